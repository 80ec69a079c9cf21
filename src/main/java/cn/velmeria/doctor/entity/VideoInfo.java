/*
 * Holds one room member's identity together with the Android views and the renderer that show that
 * member's video, plus the LMVideoMgr capture and display configs. The setters only store
 * references. The one behaviour is destroyRendererGui: it tells LMVideoMgr to stop displaying the
 * stream named in the display config, then drops the config and the renderer.
 */
package cn.velmeria.doctor.entity;

import android.opengl.GLSurfaceView;
import android.widget.RelativeLayout;

import com.velmeria.video.LMVideoMgr;
import com.velmeria.video.VideoRendererGui;

/**
 * 诊室中一个成员的视频窗口信息
 */
public class VideoInfo {

    private int useId;                      //用户ID
    private String useName;                 //用户名
    private int userType;                   //用户类型
    private int ssrc;                       //视频流 ssrc，0 表示尚未订阅到
    private int videoState;                 //视频状态 2:视频 3:语音
    private String hospitalName;            //医院名称
    /**
     * destroyRendererGui leaves this layout and glSurfaceView in place, so the views stay
     * referenced after the renderer is released.
     */
    private RelativeLayout parentRl;        //视频窗口的父布局
    private GLSurfaceView glSurfaceView;    //视频显示控件
    private VideoRendererGui rendererGui;   //视频渲染器
    private LMVideoMgr.LMVideoCaptureConfig captureConfig;  //自己的视频采集配置（切回视频模式时重新采集用）
    /**
     * Has no getter, so destroyRendererGui is its only reader.
     */
    private LMVideoMgr.LMVideoDisplayConfig displayConfig;  //成员视频的播放配置

    public VideoInfo() {
    }

    public int getUseId() {
        return useId;
    }

    public void setUseId(int useId) {
        this.useId = useId;
    }

    public String getUseName() {
        return useName;
    }

    public void setUseName(String useName) {
        this.useName = useName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getSsrc() {
        return ssrc;
    }

    public void setSsrc(int ssrc) {
        this.ssrc = ssrc;
    }

    public int getVideoState() {
        return videoState;
    }

    public void setVideoState(int videoState) {
        this.videoState = videoState;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public RelativeLayout getParentRl() {
        return parentRl;
    }

    public void setParentRl(RelativeLayout parentRl) {
        this.parentRl = parentRl;
    }

    public GLSurfaceView getGlSurfaceView() {
        return glSurfaceView;
    }

    public void setGlSurfaceView(GLSurfaceView glSurfaceView) {
        this.glSurfaceView = glSurfaceView;
    }

    public VideoRendererGui getRendererGui() {
        return rendererGui;
    }

    public void setRendererGui(VideoRendererGui rendererGui) {
        this.rendererGui = rendererGui;
    }

    public LMVideoMgr.LMVideoCaptureConfig getCaptureConfig() {
        return captureConfig;
    }

    public void setCaptureConfig(LMVideoMgr.LMVideoCaptureConfig captureConfig) {
        this.captureConfig = captureConfig;
    }

    public void setDisplayConfig(LMVideoMgr.LMVideoDisplayConfig displayConfig) {
        this.displayConfig = displayConfig;
    }

    /**
     * 成员离开时调用：停止向渲染器送该成员的视频流，并释放渲染器
     */
    public void destroyRendererGui() {
        // After the first call displayConfig is null, so a repeated call skips stopVideoDisplay
        // and only clears rendererGui again.
        if (displayConfig != null) {
            // The stream stopped is the one named in displayConfig.mPlayStreamSsrc, not the ssrc
            // field of this object.
            LMVideoMgr.getInstance().stopVideoDisplay(displayConfig.mPlayStreamSsrc);
            displayConfig = null;
        }
        // Cleared even when no display config was ever set.
        rendererGui = null;
    }
}
