/*
 * Wraps one VideoCaptureAndDisplay for a relayed video session. Start hands the layouts and stream
 * settings to it, and the other methods pause, resume or end the session.
 */
package com.example.video.collection;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 旧视频诊室的音视频会话：视频的采集、编码发送、接收解码和显示交给 VideoCaptureAndDisplay
 * （原生部分是 WebrtcVp8RtpJni 和 LibyuvJni）。
 */
public class VideoChat {

    public enum UIOrientationType {
        kUIOrientationPortrait, kUIOrientationReversePortrait, kUIOrientationLandscape, kUIOrientationReverseLandscape
    }

    public enum CameraAvailableTypes {
        kCameraNone, kCameraFront, kCameraBack, kCameraBackAndFront
    }

    private final VideoCaptureAndDisplay video;

    public VideoChat(Context context, VideoEventCallback eventCallback) {
        video = new VideoCaptureAndDisplay(context, eventCallback);
    }

    /**
     * 开始与视频服务器中转的会话：本地采集显示在 localLayout，对方视频显示在 remoteLayout。返回 0 表示成功。
     * 音频参数（端口、负载类型、ssrc、录音源、播放流）属于音频通道。
     */
    public int startRelayingVideoChat(RelativeLayout remoteLayout, RelativeLayout localLayout, boolean useFrontCamera,
            int wantedWidth, int wantedHeight, int bitrate, int maxFramerate, String serverAddress, int videoPort,
            int videoPayloadType, int audioPort, int audioPayloadType, int videoSsrc, int audioSsrc, int audioSource,
            int streamType, UIOrientationType orientation) {
        // localLayout is passed before remoteLayout. The audio port, payload type, ssrc, source
        // and stream type are not forwarded, and fixed 0 and false fill their own argument slots.
        // The return value is whatever startVideo reports.
        return video.startVideo(localLayout, remoteLayout, useFrontCamera, wantedWidth, wantedHeight, bitrate, maxFramerate,
                serverAddress, videoPort, 0, videoPayloadType, videoSsrc, false, orientation);
    }

    /** 恢复视频（回到界面、切回视频模式） */
    public void startVideo() {
        // Resuming takes the same path as an activity returning to the foreground.
        video.onActivityResume();
    }

    /** 暂停视频（离开界面、切到语音模式） */
    public void stopVideo() {
        // Pausing takes the activity-pause path, so the session stays open until stopVideoChat.
        video.onActivityPause();
    }

    /** 结束会话 */
    public void stopVideoChat() {
        video.stopVideo();
    }
}
