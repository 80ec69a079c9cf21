package com.example.video.collection;

import android.graphics.Bitmap;

/**
 * 视频会话的事件（VideoCaptureAndDisplay 在主线程之外或经 Handler 回调）。
 */
public interface VideoEventCallback {

    /** 本地预览窗口的尺寸定下来了 */
    void onPreviewUISizeReset(int width, int height);

    /** 对方视频的尺寸变了 */
    void onRemoteVideoSizeReset(int width, int height);

    /** 接收缓冲的网络状态，WebrtcVp8RtpJni.kVideoJBufState* */
    void onVideoChatNetworkState(int state);

    /** captureVideoDisplay 截到的画面，失败时为 null */
    void onVideoDisplayCapturedImage(Bitmap bmp);
}
