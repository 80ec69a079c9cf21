/*
 * Receives each callback from the PpcpListener/CallbackInterface layer as a numeric type, a
 * function name and a data string, and forwards it to an application manager chosen by that name.
 * Session and login events go to the user manager. Results of the user's own room requests and
 * events about other room members go to ConsultRoomManagerImpl, each tagged with a fixed numeric
 * code. Message, balance and authentication events go to their own managers, and a few room events
 * are also copied to VideoRoomManagerImpl after the ConsultRoomManagerImpl call. Managers are
 * looked up again on every callback, so no state is held between calls.
 */
package cn.velmeria.doctor.manager;

import app.device.Logger2;

import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.manager.msg.MessageManagerImpl;

import com.obdefen.manger.CallbackInterface;
import com.obdefen.manger.PpcpListener;

public class DcpListener implements PpcpListener, CallbackInterface {
	private final String TAG = DcpListener.class.getSimpleName();

	/** The older video room (VideoRoomUI) gets the room results and member events too; each manager answers only its own pending requests. */
	private VideoRoomManagerImpl videoRoom() {
		// Looked up from the application on each call rather than cached, so whichever manager is
		// registered when the callback arrives is the one used.
		return AppApplication.getInstance().getManager(VideoRoomManagerImpl.class);
	}
	@Override
	public void onRecvData(int type, String function, String data) {
		// function must be non-null, since a null name throws NullPointerException on this first
		// equals call. Every callback except onMemberSpeaking is logged with its type, name and
		// payload.
		if(!function.equals("onMemberSpeaking")){
			Logger2.log(TAG, TAG + "->onRecvData()->result:" + type + ", funcName:" + function + ", json:" + data);
		}
		// The second argument is a code that the user manager reads: 1 for a session connection
		// and 6 for a login result. A name that matches none of the branches below falls through
		// and is dropped after the log line above.
		if (function.equals("onPesSessionConnected")) {
			AppApplication.getInstance().getUserManager()
					.onRecvData(type, 1, data);
		} else if (function.equals("onLogin")) {
			AppApplication.getInstance().getUserManager()
					.onRecvData(type, 6, data);
		} else if (function.equals("onKickOff")) {
			AppApplication.getInstance().getUserManager()
					.onKickOff(type, data);
		} else if (function.equals("onOffline")) {
			AppApplication.getInstance().getUserManager()
					.onOffline(type, data);
		} else if (function.equals("onSendAction")) {
			AppApplication.getInstance().getUserManager()
					.onSendAction(type, data);
		} else if (function.equals("onSelfJoinVideoRoom")) {
			// Own-request results use codes 0 to 9, 13 and 14. ConsultRoomManagerImpl takes (type,
			// code, data) while VideoRoomManagerImpl takes (code, type, data), so the two calls
			// pass the same values in swapped positions: a join with type 2 reaches them as (2, 0,
			// data) and (0, 2, data).
			AppApplication.getInstance().getManager(ConsultRoomManagerImpl.class)
			.onRecvSelfReqData(type, 0, data);
			videoRoom().onRecvSelfReqData(0, type, data);
		} else if (function.equals("onSelfExitVideoRoom")) {
			AppApplication.getInstance().getManager(ConsultRoomManagerImpl.class)
			.onRecvSelfReqData(type, 1, data);
			videoRoom().onRecvSelfReqData(1, type, data);
		} 
		else if (function.equals("onSelfChangeAVType")) {
			AppApplication.getInstance().getManager(ConsultRoomManagerImpl.class)
			.onRecvSelfReqData(type, 2, data);
			videoRoom().onRecvSelfReqData(2, type, data);
		} 
		else if (function.equals("onSelfSendVideoRoomMessage")) {
			AppApplication.getInstance().getManager(ConsultRoomManagerImpl.class)
			.onRecvSelfReqData(type, 3, data);
			videoRoom().onRecvSelfReqData(3, type, data);
		} 
		else if (function.equals("onSelfMavSubscribe")) {
			// From here on, own-request results go only to ConsultRoomManagerImpl. Only join,
			// exit, AV-type change and message sending also reach VideoRoomManagerImpl.
			AppApplication.getInstance().getManager(ConsultRoomManagerImpl.class)
			.onRecvSelfReqData(type, 4, data);
		} 
		else if (function.equals("onSelfVideoSubscribe")){
			// Codes are not in chain order: video subscribe is 13 and seat state is 14, placed
			// between subscribe (4) and unsubscribe (5). Each name maps to its own code, so the
			// order of the branches does not matter.
			AppApplication.getInstance().getManager(ConsultRoomManagerImpl.class)
			.onRecvSelfReqData(type, 13, data);
		}
		else if (function.equals("onSelfChangeSeatState")){
			AppApplication.getInstance().getManager(ConsultRoomManagerImpl.class)
			.onRecvSelfReqData(type, 14, data);
		}
		else if (function.equals("onSelfMavDisSubscribe")) {
			AppApplication.getInstance().getManager(ConsultRoomManagerImpl.class)
			.onRecvSelfReqData(type, 5, data);
		}
		else if (function.equals("onSelfChangeSelfAVType")) {
			AppApplication.getInstance().getManager(ConsultRoomManagerImpl.class)
			.onRecvSelfReqData(type, 6, data);
		}
		else if (function.equals("onSelfGetRoomMember")) {
			AppApplication.getInstance().getManager(ConsultRoomManagerImpl.class)
			.onRecvSelfReqData(type, 7, data);
		}
		else if (function.equals("onSelfForbidSpeak")) {
			AppApplication.getInstance().getManager(ConsultRoomManagerImpl.class)
			.onRecvSelfReqData(type, 8, data);
		}
		else if (function.equals("onSelfSeparateMember")) {
			AppApplication.getInstance().getManager(ConsultRoomManagerImpl.class)
			.onRecvSelfReqData(type, 9, data);
		}
		//members
		else if (function.equals("onMemberJoinVideoRoom")){
			// Member events use codes from 101 up, kept apart from the own-request codes.
			// VideoRoomManagerImpl gets only join, exit and AV-type change, as (0, n, data) with n
			// from 0 to 2, so the callback's type is not passed to it.
			AppApplication.getInstance().getManager(ConsultRoomManagerImpl.class)
			.onRecvMemberData(type, 101, data);
			videoRoom().onRecvMemberData(0, 0, data);
		}
		else if (function.equals("onMemberExitVideoRoom")){
			AppApplication.getInstance().getManager(ConsultRoomManagerImpl.class)
			.onRecvMemberData(type, 102, data);
			videoRoom().onRecvMemberData(0, 1, data);
		}
		else if (function.equals("onMemberChangeAVType")){
			AppApplication.getInstance().getManager(ConsultRoomManagerImpl.class)
			.onRecvMemberData(type, 103, data);
			videoRoom().onRecvMemberData(0, 2, data);
		}
		else if (function.equals("onMemberSendMessage")){
			AppApplication.getInstance().getManager(ConsultRoomManagerImpl.class)
			.onRecvMemberData(type, 104, data);
		}
		else if (function.equals("onVideoRoomShutDown")){
			// Room shutdown is 112; interrupted users (111) and room operations (115) come later
			// in the chain.
			AppApplication.getInstance().getManager(ConsultRoomManagerImpl.class)
			.onRecvMemberData(type, 112, data);
		}
		else if (function.equals("onMemberReserveEnd")){
			AppApplication.getInstance().getManager(ConsultRoomManagerImpl.class)
			.onRecvMemberData(type, 105, data);
		}
		else if (function.equals("onMemberSubscribe")){
			AppApplication.getInstance().getManager(ConsultRoomManagerImpl.class)
			.onRecvMemberData(type, 106, data);
		}
		else if (function.equals("onMemberDisSubscribe")){
			AppApplication.getInstance().getManager(ConsultRoomManagerImpl.class)
			.onRecvMemberData(type, 107, data);
		}
		else if (function.equals("onAVTypeChanged")){
			AppApplication.getInstance().getManager(ConsultRoomManagerImpl.class)
			.onRecvMemberData(type, 108, data);
		}
		else if (function.equals("onMemberForbidSpeak")){
			AppApplication.getInstance().getManager(ConsultRoomManagerImpl.class)
			.onRecvMemberData(type, 109, data);
		}
		else if (function.equals("onMemberSeparated")){
			AppApplication.getInstance().getManager(ConsultRoomManagerImpl.class)
			.onRecvMemberData(type, 110, data);
		}
		else if (function.equals("onMemberSeatStateChanged")) {
			AppApplication.getInstance().getManager(ConsultRoomManagerImpl.class)
			.onRecvMemberData(type, 113, data);
		}
		else if (function.equals("onMemberSpeaking")) {
			// onMemberSpeaking events still reach the manager like the others, even though they
			// are left out of the log.
			AppApplication.getInstance().getManager(ConsultRoomManagerImpl.class)
			.onRecvMemberData(type, 114, data);
		}
		else if (function.equals("onUserInterrupted")) {
			AppApplication.getInstance().getManager(ConsultRoomManagerImpl.class)
			.onRecvMemberData(type, 111, data);
		}
		// reserve interface
		else if (function.equals("onReserveInvate")) {
			AppApplication.getInstance().getManager(ConsultRoomManagerImpl.class).onReserveInvate(type, data);
		}

		else if (function.equals("onGetMessage")){
			AppApplication.getInstance().getManager(MessageManagerImpl.class).onGetMessage(type, data);
		}
		else if (function.equals("onMessageNotification"))
		{
			AppApplication.getInstance().getManager(MessageManagerImpl.class).onMessageNotification(type, data);
		}
		else if (function.equals("onInquireBalanceNew"))
		{
			// The balance query result arrives as onInquireBalanceNew but is passed to
			// AccountManager.onInquireBalance.
			AppApplication.getInstance().getManager(AccountManager.class).onInquireBalance(type, data);
		}
		else if (function.equals("onBalanceChangeNotification"))
		{
			AppApplication.getInstance().getManager(AccountManager.class).onBalanceChangeNotification(type, data);
		}
		else if (function.equals("onSendMessage"))
		{
			AppApplication.getInstance().getManager(MessageManagerImpl.class).onSendMessage(type, data);
		}
		else if (function.equals("onGetAuthenticationInfo"))
		{
			// AuthenticationManager is reached through its own getInstance rather than through
			// AppApplication.getManager.
			AuthenticationManager.getInstance().onGetAuthenticationInfo(type, data);
		}
		else if (function.equals("onRoomOperation")){
			// Room operations share the member-data path, with code 115.
			AppApplication.getInstance().getManager(ConsultRoomManagerImpl.class)
					.onRecvMemberData(type, 115, data);
		}
	}
}
