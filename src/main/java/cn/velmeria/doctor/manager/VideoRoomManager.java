package cn.velmeria.doctor.manager;

/**
 * Outbound room requests each carry a listener for their outcome. The on* methods are the inbound
 * side, called with room events and request results.
 */
public interface VideoRoomManager {

	/**
	 * Reports the outcome of a room request: the result code, the request type and the parsed room details.
	 */
	public interface OnVideoRoomStateChangeListener {
		void onVideoRoomStateChanged(int result, int reqType, VideoRoomResultInfo info);
	}
	/**
	 * 加入视频房间
	 * 
	 * @param reserveId
	 *            用于加入预约期间的房间
	 * @param userName
	 *            用户名称
	 * @param listener
	 */
	public void joinVideoRoom(int reserveId, String userName, OnVideoRoomStateChangeListener listener);

	/**
	 * 退出视频房间
	 * 
	 * @param roomId
	 * @param listener
	 */
	public void exitVideoRoom(int roomId, OnVideoRoomStateChangeListener listener);

	/**
	 * 切换音视频模式
	 * 
	 * @param roomId
	 * @param avType
	 * @param listener
	 */
	public void changeAVType(int roomId, int avType, OnVideoRoomStateChangeListener listener);

	/**
	 * 向房间成员发送消息
	 * 
	 * @param roomId
	 * @param message
	 * @param listener
	 */
	public void sendVideoRoomMessage(int roomId, String message, OnVideoRoomStateChangeListener listener);

	/**
	 * 收到其他成员的请求
	 * 
	 * @param reserveId
	 * @param data
	 */
	public void onReserveInvate(int reserveId, String data);

	/**
	 * 收到自身请求返回结果
	 * 
	 * @param requestType
	 * @param result
	 * @param data
	 */
	public void onRecvSelfReqData(final int requestType, final int result, String data);

	/**
	 * 收到视频房间其他成员的请求
	 * 
	 * @param requestType
	 * @param memberId
	 * @param data
	 */
	public void onRecvMemberData(int requestType, int memberId, String data);
}
