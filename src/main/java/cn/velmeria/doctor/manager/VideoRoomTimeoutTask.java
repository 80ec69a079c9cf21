/*
 * Ends a video-room request that got no answer in time. It takes the listener stored for the code
 * and reports result -1 with an all-default reply.
 */
package cn.velmeria.doctor.manager;

/**
 * 在主线程上处理请求超时：该类请求不再等待，监听收到结果码 -1。
 */
class VideoRoomTimeoutTask implements Runnable {

    private final VideoRoomManagerImpl manager;
    private final int requestType;

    VideoRoomTimeoutTask(VideoRoomManagerImpl manager, int requestType) {
        this.manager = manager;
        this.requestType = requestType;
    }

    @Override
    public void run() {
        VideoRoomManager.OnVideoRoomStateChangeListener listener = manager.pendingListeners.remove(requestType);
        // If the result task ran first, the listener is already gone and nothing is called.
        if (listener != null) {
            listener.onVideoRoomStateChanged(-1, requestType, VideoRoomResultInfo.parseJson(null));
        }
    }
}
