/*
 * Delivers one dcp result for the video room on the main thread. It takes the listener stored for
 * the request code, stops that request's timeout, and passes on the parsed reply.
 */
package cn.velmeria.doctor.manager;

/**
 * 在主线程上把 DCP 返回的自身请求结果交给发请求时登记的监听，并停掉该请求的超时。
 */
class VideoRoomSelfReqTask implements Runnable {

    private final VideoRoomManagerImpl manager;
    private final int result;
    private final int requestType;
    private final String data;

    VideoRoomSelfReqTask(VideoRoomManagerImpl manager, int result, int requestType, String data) {
        this.manager = manager;
        this.result = result;
        this.requestType = requestType;
        this.data = data;
    }

    @Override
    public void run() {
        VideoRoomManager.OnVideoRoomStateChangeListener listener = manager.pendingListeners.remove(requestType);
        if (listener == null) {
            // No listener means the request already timed out or none was stored, and the result
            // is dropped.
            return;
        }
        manager.requestTimeoutHelper.cancel(requestType);
        listener.onVideoRoomStateChanged(result, requestType, VideoRoomResultInfo.parseJson(data));
    }
}
