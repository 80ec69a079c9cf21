/*
 * Contract for sending messages and fetching offline ones, with callbacks that receive each server
 * result code and its JSON text.
 */
package cn.velmeria.doctor.manager.msg;

public interface MessageManager {
	void sendMessage(int senderId, int receiverId, byte msgType, String msgContent);

	void onSendMessage(int result, String msgContent);

	// 获取离线消息
	void getMessage();

	void onGetMessage(int result, String msgContent);

	void onMessageNotification(int result, String msgContent);
}
