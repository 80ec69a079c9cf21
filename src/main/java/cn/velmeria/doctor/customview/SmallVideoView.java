/*
 * A tile that hosts one member's video container in its video area and overlays name, signal and
 * speaking indicators; a tap on the tile is forwarded to the single registered listener along with
 * the tile itself. To move a container between tiles, the caller must call removeSurfaceView on
 * the old tile before initSmallVideo on the new one, because an Android view can have only one
 * parent.
 */
package cn.velmeria.doctor.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.entity.VideoInfo;

/**
 * 诊室中一个成员的小视频窗口。
 * 成员的视频放在一个容器（VideoInfo.getParentRl()）里，容器整个挂到本窗口的视频区：
 * initSmallVideo 挂上，removeSurfaceView 取下（取下后可以挂到大窗口）。窗口上叠着名字、
 * 信号、说话标记；房间状态 2 显示视频，其他状态（语音）盖上语音提示。tag 放成员的用户 ID。
 */
public class SmallVideoView extends RelativeLayout implements View.OnClickListener {

    private FrameLayout mVideoArea;
    private RelativeLayout mVideoParentRl;
    private TextView mVoiceModeTv;
    private TextView mNameTv;
    private ImageView mSignalIv;
    private ImageView mVoiceIv;
    private OnSmallVideoClickListener mListener;

    public SmallVideoView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_small_video_view, this, true);
        mVideoArea = (FrameLayout) findViewById(R.id.layout_small_video_area_fl);
        mVideoParentRl = (RelativeLayout) findViewById(R.id.layout_small_video_parent_rl);
        mVoiceModeTv = (TextView) findViewById(R.id.layout_small_video_voice_mode_tv);
        mNameTv = (TextView) findViewById(R.id.layout_small_video_name_tv);
        mSignalIv = (ImageView) findViewById(R.id.layout_small_video_signal_iv);
        mVoiceIv = (ImageView) findViewById(R.id.layout_small_video_voice_iv);
        setOnClickListener(this);
    }

    /**
     * 本窗口自带的视频容器
     */
    public RelativeLayout getVideoParentRl() {
        return mVideoParentRl;
    }

    /**
     * 把视频容器从本窗口取下
     */
    public void removeSurfaceView(RelativeLayout videoParent) {
        mVideoArea.removeView(videoParent);
    }

    /**
     * 把成员的视频容器挂到本窗口，显示名字和房间状态。avType 是自己的音视频类型，自己处于
     * 语音模式（1）时视频成员也按语音显示。
     */
    public void initSmallVideo(int avType, VideoInfo info) {
        // Index 0 places the container beneath any other children of the video area, and
        // MATCH_PARENT makes it fill the area.
        mVideoArea.addView(info.getParentRl(), 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setName(info.getUseName());
        int state = info.getVideoState();
        // Any avType other than 0 turns video state 2 into 3, which setRoomState treats like every
        // state other than 2 and covers with the voice-mode label. For example, state 2 with
        // avType 1 shows the label.
        if (state == 2 && avType != 0) {
            state = 3;
        }
        setRoomState(state);
    }

    public void setName(String name) {
        mNameTv.setText(name);
    }

    public void setRoomState(int state) {
        if (state == 2) {
            mVideoArea.setVisibility(View.VISIBLE);
            mVoiceModeTv.setVisibility(View.GONE);
        } else {
            // INVISIBLE rather than GONE keeps the video area's space in the layout while the
            // voice-mode label is shown over it.
            mVideoArea.setVisibility(View.INVISIBLE);
            mVoiceModeTv.setVisibility(View.VISIBLE);
        }
    }

    public void setShowVoice(boolean show) {
        mVoiceIv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 0 好，1 一般，2 差
     */
    public void setSignal(int signal) {
        // Any value other than 1 or 2, including negatives, shows the good-signal icon.
        if (signal == 2) {
            mSignalIv.setImageResource(R.drawable.ic_big_video_signal_bad);
        } else if (signal == 1) {
            mSignalIv.setImageResource(R.drawable.ic_big_video_signal_general);
        } else {
            mSignalIv.setImageResource(R.drawable.ic_big_video_signal_good);
        }
    }

    public void setSmallVideoClickListener(OnSmallVideoClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap does nothing.
        if (mListener != null) {
            mListener.onSmallVideoClicked(this);
        }
    }

    public interface OnSmallVideoClickListener {
        void onSmallVideoClicked(SmallVideoView smallVideoView);
    }
}
