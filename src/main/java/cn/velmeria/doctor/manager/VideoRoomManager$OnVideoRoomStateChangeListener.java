package cn.velmeria.doctor.manager;

/**
 * Reports the outcome of a room request: the action, a result code and the parsed room details.
 */
public interface VideoRoomManager$OnVideoRoomStateChangeListener {
    void onVideoRoomStateChanged(int action, int result, VideoRoomResultInfo info);
}
