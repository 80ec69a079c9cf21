/*
 * Sends video-room requests (join, exit, audio/video switch and room message) as JSON strings
 * through the DCP interface, and routes the answers back to listeners. Each request stores its
 * listener in pendingListeners under its request-type constant and starts a timeout under the same
 * key. While that key is present, new requests of the same type are dropped. Replies to this
 * client's own requests and timeouts are posted to the main thread as tasks; data from other
 * members is parsed and broadcast through HandlerRegistry. onAllManagerCreated must run before any
 * request method, because the timeout helper is created there.
 */
package cn.velmeria.doctor.manager;

import android.os.Bundle;

import cn.velmeria.doctor.app.AppApplication;
import app.mainthread.MainThread;
import app.mainthread.HandlerRegistry;
import app.device.Logger2;
import app.mainthread.TimeoutHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoRoomManagerImpl extends BaseManager implements VideoRoomManager, TimeoutHelper.TimeoutListener<Integer> {
	private final String TAG = VideoRoomManagerImpl.class.getSimpleName();
	/**
	 * The four request types are both the keys of pendingListeners and the items handed to the
	 * timeout helper, so a reply or timeout can be matched to its listener.
	 */
	public static final int REQUEST_TYPE_JOIN_VIDEO_ROOM = 0;
	public static final int REQUEST_TYPE_EXIT_VIDEO_ROOM = 1;
	public static final int REQUEST_TYPE_CHANGE_AV_TYPE = 2;
	public static final int REQUEST_TYPE_SEND_VIDEO_ROOM_MESSAGE = 3;

	public static final String EXTRA_DATA_KEY_RESULT_INFO = "cn.velmeria.doctor.manager.VideoRoomManagerImpl.result_info";

	public static final int AV_TYPE_VIDEO = 0;
	public static final int AV_TYPE_VOICE = 1;

	public static final int USER_TYPE_PATIENT = 0;

	/**
	 * Wait limit passed to the timeout helper for every request type.
	 */
	public static final int MAX_REQUEST_WAIT_TIME = 45000;
	TimeoutHelper<Integer> requestTimeoutHelper;// 请求超时辅助类
	/**
	 * One listener per request type; until an entry is removed, every new request of that type
	 * returns without sending.
	 */
	Map<Integer, OnVideoRoomStateChangeListener> pendingListeners;

	private AppApplication appApplication;

	public VideoRoomManagerImpl(AppApplication app) {
		super(app);
		this.pendingListeners = new HashMap<Integer, OnVideoRoomStateChangeListener>();
		this.appApplication = app;
	}

	@Override
	public void onAllManagerCreated() {
		super.onAllManagerCreated();
		// Created here rather than in the constructor, so a request method called before this
		// point would find it null.
		requestTimeoutHelper = new TimeoutHelper<Integer>();
		requestTimeoutHelper.setListener(this);
	}

	@Override
	public void joinVideoRoom(int reserveId, String userName, OnVideoRoomStateChangeListener listener) {
		// Without a DCP interface the call returns silently and the listener is never called.
		if (getDcpInterface() == null) {
			return;
		}
		if (pendingListeners.containsKey(REQUEST_TYPE_JOIN_VIDEO_ROOM)) {
			return;
		}
		// Join is only sent when the application already reports being in a video room; otherwise
		// the call returns with no callback.
		if (!AppApplication.getInstance().isInVideoRoom()) {
			return;
		}
		try {
			JSONObject json = new JSONObject();
			// The reservation id is sent as both the reservation id and the room id.
			json.put("_reserveID", reserveId);
			json.put("_roomID", reserveId);
			json.put("_userName", userName);
			json.put("_userType", USER_TYPE_PATIENT);// 参加视频房间默认为病人端
			
			int version = VersionManager.getInstance().getCurentClientVersion();
			json.put("_clientVersion", version);
			Logger2.log(TAG, TAG + "->joinVideoRoom()->json:" + json.toString());
			// The listener and the timeout are registered before the request goes out, so a reply
			// can always be matched to them.
			pendingListeners.put(REQUEST_TYPE_JOIN_VIDEO_ROOM, listener);
			requestTimeoutHelper.start(REQUEST_TYPE_JOIN_VIDEO_ROOM, MAX_REQUEST_WAIT_TIME);
			getDcpInterface().Request("joinVideoRoom", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void exitVideoRoom(int roomId, OnVideoRoomStateChangeListener listener) {
		if (getDcpInterface() == null) {
			return;
		}
		if (pendingListeners.containsKey(REQUEST_TYPE_EXIT_VIDEO_ROOM)) {
			return;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("_roomID", roomId);
			Logger2.log(TAG, TAG + "->exitVideoRoom()->json:" + json.toString());
			pendingListeners.put(REQUEST_TYPE_EXIT_VIDEO_ROOM, listener);
			requestTimeoutHelper.start(REQUEST_TYPE_EXIT_VIDEO_ROOM, MAX_REQUEST_WAIT_TIME);
			getDcpInterface().Request("exitVideoRoom", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void changeAVType(int roomId, int avType, OnVideoRoomStateChangeListener listener) {
		if (getDcpInterface() == null) {
			return;
		}
		if (pendingListeners.containsKey(REQUEST_TYPE_CHANGE_AV_TYPE)) {
			return;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("_roomID", roomId);
			json.put("_avType", avType);
			Logger2.log(TAG, TAG + "->changeAVType()->json:" + json.toString());
			pendingListeners.put(REQUEST_TYPE_CHANGE_AV_TYPE, listener);
			requestTimeoutHelper.start(REQUEST_TYPE_CHANGE_AV_TYPE, MAX_REQUEST_WAIT_TIME);
			getDcpInterface().Request("changeAVType", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void sendVideoRoomMessage(int roomId, String message, OnVideoRoomStateChangeListener listener) {
		if (getDcpInterface() == null) {
			return;
		}
		if (pendingListeners.containsKey(REQUEST_TYPE_SEND_VIDEO_ROOM_MESSAGE)) {
			return;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("_roomID", roomId);
			json.put("_msg", message);
			Logger2.log(TAG, TAG + "->sendVideoRoomMessage()->json:" + json.toString());
			pendingListeners.put(REQUEST_TYPE_SEND_VIDEO_ROOM_MESSAGE, listener);
			requestTimeoutHelper.start(REQUEST_TYPE_SEND_VIDEO_ROOM_MESSAGE, MAX_REQUEST_WAIT_TIME);
			getDcpInterface().Request("sendVideoRoomMessage", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReserveInvate(int reserveId, String data) {
	}

	@Override
	public void onRecvSelfReqData(final int requestType, final int result, String data) {
		// The task constructor takes the result before the request type, which is the reverse of
		// this method's parameter order.
		MainThread.runOnMainThread(new VideoRoomSelfReqTask(this, result, requestType, data));
	}

	@Override
	public void onRecvMemberData(int requestType, int result, String data) {
		// Only member request type 0 is forwarded. The second int is used as the message code
		// passed to HandlerRegistry.
		if (requestType == 0) {
			VideoRoomResultInfo info = VideoRoomResultInfo.parseJson(data);
			Bundle bundle = new Bundle();
			// putSerializable requires VideoRoomResultInfo to be Serializable; receivers read it
			// back under EXTRA_DATA_KEY_RESULT_INFO.
			bundle.putSerializable(EXTRA_DATA_KEY_RESULT_INFO, info);
			HandlerRegistry.sendWithData(result, bundle);
		}
	}

	@Override
	public void onTimeout(TimeoutHelper<Integer> helper, Integer requestItem) {
		// requestItem is the request-type constant that was passed to start(), and it is handed on
		// to the task that runs on the main thread.
		MainThread.runOnMainThread(new VideoRoomTimeoutTask(this, requestItem));
	}
}
