/*
 * Declares the video-room operations and the two callback interfaces their outcomes come back
 * through. Operations that take an OnRoomSelfStateChangeListener report through that listener once
 * the server answers. changeSeatState reports through the listener given to
 * registerSelfChangeSeatListener instead. pauseMic, selfInterrupted and setPccParam take no
 * listener at all. Changes made by other members arrive on the listener given to
 * registerMemberChangeListener.
 */
package cn.velmeria.doctor.manager;

import cn.velmeria.doctor.entity.VideoRoomMember;

import java.util.List;

/**
 * 视频诊室：自己的请求结果和诊室成员的变化。
 */
public interface ConsultRoomManager {

    /**
     * Each method gets the server's result code and the parsed reply; ConsultRoomManagerImpl calls
     * them on the main thread.
     */
    interface OnRoomSelfStateChangeListener {
        void onSelfJoinRoom(int result, VideoRoomResultInfo resultInfo);

        void onSelfExitRoom(int result, VideoRoomResultInfo resultInfo);

        void onSelfChangeAVType(int result, VideoRoomResultInfo resultInfo);

        void onSelfChangeSeatState(int result, VideoRoomResultInfo resultInfo);

        void onSelfGetRoomMember(int result, VideoRoomResultInfo resultInfo);

        void onSelfVideoSubscribe(int result, VideoRoomResultInfo resultInfo);
    }

    /**
     * These callbacks carry no result code because ConsultRoomManagerImpl drops member events
     * whose result is non-zero.
     */
    interface OnRoomMemberStateChangeListener {
        void onMemberJoinRoom(VideoRoomResultInfo resultInfo);

        void onMemberExitRoom(VideoRoomResultInfo resultInfo);

        void onMemberChangeAvType(VideoRoomResultInfo resultInfo);

        void onSpecialMemberChangeAVType(VideoRoomResultInfo resultInfo);

        void onMemberSeatStateChange(VideoRoomResultInfo resultInfo);

        void onMemberSpeaking(VideoRoomResultInfo resultInfo);

        void onRoomOperation(VideoRoomResultInfo resultInfo);

        void onShutDown(VideoRoomResultInfo resultInfo);
    }

    /**
     * 加入诊室：reserveId 预约号，roomId 诊室号，userType 参会身份
     */
    void joinVideoRoom(int reserveId, int roomId, int userType, String userName, OnRoomSelfStateChangeListener listener);

    void exitVideoRoom(int roomId, OnRoomSelfStateChangeListener listener);

    /**
     * avType 0 视频，1 语音
     */
    void changeSelfAVType(int roomId, int avType, OnRoomSelfStateChangeListener listener);

    void getRoomMember(int roomId, OnRoomSelfStateChangeListener listener);

    /**
     * 订阅成员的视频流，结果里带各成员的 ssrc
     */
    void videoSubscribe(List<VideoRoomMember> members, OnRoomSelfStateChangeListener listener);

    /**
     * 占用座位 seat（1-9）开麦，0 让出座位；结果交给 registerSelfChangeSeatListener 登记的监听
     */
    void changeSeatState(byte seat);

    void pauseMic(boolean pause);

    /**
     * 自己被电话打断：1 开始，2 结束
     */
    void selfInterrupted(int interruptType);

    /**
     * 音频处理参数（机型适配）
     */
    void setPccParam(String pccType, String noiseType, int mute, int gain);

    /**
     * Only one member listener is kept, and registering again replaces it.
     */
    void registerMemberChangeListener(OnRoomMemberStateChangeListener listener);

    void unRegisterMemberChangeListener();

    /**
     * This is also a single slot, and its onSelfChangeSeatState receives every seat result.
     */
    void registerSelfChangeSeatListener(OnRoomSelfStateChangeListener listener);

    void unRegisterSelfChangeSeatListener();
}
