/*
 * Turns each room command into a JSON payload and sends it through the shared dcp client, then
 * routes what comes back. For the client's own requests, the listener passed in is stored under a
 * request code before sending, taken out when onRecvSelfReqData gets that code, and called on the
 * main thread. Seat results go to the registered seat listener, and member events from
 * onRecvMemberData go to the registered member listener. joinVideoRoom must come first, because
 * videoSubscribe, changeSeatState and selfInterrupted take their room number from it.
 */
package cn.velmeria.doctor.manager;

import android.util.SparseArray;

import app.device.Logger2;
import app.mainthread.MainThread;

import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.entity.VideoRoomMember;

import com.obdefen.manger.PpcpInterface;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频诊室：dcp 回来的自己请求的结果交给发请求时的监听，成员事件交给登记的成员监听。
 */
public class ConsultRoomManagerImpl extends BaseManager implements ConsultRoomManager {

    private static final String TAG = "ConsultRoomManagerImpl";

    /** 自己请求的请求码，与 DcpListener 转给 onRecvSelfReqData 的编号一致 */
    private static final int REQUEST_JOIN_VIDEO_ROOM = 0;
    private static final int REQUEST_EXIT_VIDEO_ROOM = 1;
    private static final int REQUEST_CHANGE_SELF_AV_TYPE = 6;
    private static final int REQUEST_GET_ROOM_MEMBER = 7;
    private static final int REQUEST_VIDEO_SUBSCRIBE = 13;

    /** 按请求码（与 DcpListener 的编号一致）保存发请求时给的监听 */
    private final SparseArray<OnRoomSelfStateChangeListener> selfListeners = new SparseArray<>();
    /**
     * Receives result code 14 no matter which call caused it, since changeSeatState stores no
     * listener of its own. While it is null, seat results are dropped.
     */
    private OnRoomSelfStateChangeListener seatListener;
    /**
     * Only one member listener at a time; events arriving while it is null are dropped.
     */
    private OnRoomMemberStateChangeListener memberListener;
    /** joinVideoRoom 时记下的诊室号，不带诊室号的请求用它 */
    private int roomId;

    public ConsultRoomManagerImpl(AppApplication app) {
        super(app);
    }

    public void registerMemberChangeListener(OnRoomMemberStateChangeListener listener) {
        memberListener = listener;
    }

    public void unRegisterMemberChangeListener() {
        memberListener = null;
    }

    public void registerSelfChangeSeatListener(OnRoomSelfStateChangeListener listener) {
        seatListener = listener;
    }

    public void unRegisterSelfChangeSeatListener() {
        seatListener = null;
    }

    @Override
    public void joinVideoRoom(int reserveId, int roomId, int userType, String userName, OnRoomSelfStateChangeListener listener) {
        // Stored before the request is built, even if dcp later turns out to be unavailable, so
        // later room-less calls use this number.
        this.roomId = roomId;
        try {
            JSONObject json = new JSONObject();
            json.put("_reserveID", reserveId);
            json.put("_roomID", roomId);
            json.put("_userName", userName);
            json.put("_userType", userType);
            // Sends the build's version code as the client version.
            json.put("_clientVersion", VersionManager.getInstance().getCurentClientVersion());
            request("joinVideoRoom", json, REQUEST_JOIN_VIDEO_ROOM, listener);
        } catch (JSONException e) {
            // On a JSON error nothing is sent and the listener is never called.
            e.printStackTrace();
        }
    }

    @Override
    public void exitVideoRoom(int roomId, OnRoomSelfStateChangeListener listener) {
        try {
            JSONObject json = new JSONObject();
            json.put("_roomID", roomId);
            request("exitVideoRoom", json, REQUEST_EXIT_VIDEO_ROOM, listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void changeSelfAVType(int roomId, int avType, OnRoomSelfStateChangeListener listener) {
        try {
            JSONObject json = new JSONObject();
            json.put("_roomID", roomId);
            json.put("_avType", avType);
            request("changeSelfAVType", json, REQUEST_CHANGE_SELF_AV_TYPE, listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getRoomMember(int roomId, OnRoomSelfStateChangeListener listener) {
        try {
            JSONObject json = new JSONObject();
            json.put("_roomID", roomId);
            request("getRoomMember", json, REQUEST_GET_ROOM_MEMBER, listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void videoSubscribe(List<VideoRoomMember> members, OnRoomSelfStateChangeListener listener) {
        try {
            JSONArray memberList = new JSONArray();
            // Only each member's user ID is sent; an empty list sends an empty _memberList array.
            for (VideoRoomMember member : members) {
                JSONObject item = new JSONObject();
                item.put("_userID", member.getUserId());
                memberList.put(item);
            }
            JSONObject json = new JSONObject();
            // Uses the room stored by joinVideoRoom rather than a parameter; before any join this
            // is 0.
            json.put("_roomID", roomId);
            json.put("_memberList", memberList);
            request("videoSubscribe", json, REQUEST_VIDEO_SUBSCRIBE, listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void changeSeatState(byte seat) {
        try {
            JSONObject json = new JSONObject();
            // Room number also comes from joinVideoRoom.
            json.put("_roomID", roomId);
            json.put("_seat", seat);
            // 结果 onSelfChangeSeatState（14）交给 seatListener
            request("changeSeatState", json, -1, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pauseMic(boolean pause) {
        try {
            JSONObject json = new JSONObject();
            // Unlike the other room commands, no room number is sent with this one.
            json.put("_pause", pause ? 1 : 0);
            request("pauseMic", json, -1, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void selfInterrupted(int interruptType) {
        try {
            JSONObject json = new JSONObject();
            json.put("_roomID", roomId);
            json.put("_interruptType", interruptType);
            request("selfInterrupted", json, -1, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPccParam(String pccType, String noiseType, int mute, int gain) {
        try {
            JSONObject json = new JSONObject();
            json.put("_pccType", pccType);
            json.put("_noiseType", noiseType);
            json.put("_mute", mute);
            json.put("_gain", gain);
            request("setPccParam", json, -1, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发出 dcp 请求。监听在发出前按请求码存好（回调可能在 Request 返回前就到）；requestType 为 -1
     * 的请求没有自己的结果监听。dcp 不可用时什么也不做。
     */
    private void request(String command, JSONObject json, int requestType, OnRoomSelfStateChangeListener listener) {
        // Fetched for every request, so a dcp client that failed to open earlier is retried here.
        PpcpInterface dcp = getDcpInterface();
        if (dcp == null) {
            // With no client, the listener is not stored and will never be called.
            return;
        }
        if (listener != null) {
            // Locked because onRecvSelfReqData reads and removes entries on the dcp callback
            // thread. Only one listener is kept per code. A second request of the same code before
            // the first result replaces the stored listener, so the newer listener gets that first
            // result.
            synchronized (selfListeners) {
                selfListeners.put(requestType, listener);
            }
        }
        Logger2.info(TAG, TAG + "->" + command + "()->json:" + json);
        dcp.Request(command, json.toString());
    }

    /**
     * Only logs the invitation; nothing is forwarded to any listener.
     */
    public void onReserveInvate(int result, String data) {
        Logger2.info(TAG, TAG + "->onReserveInvate()->result:" + result + ", data:" + data);
    }

    public void onRecvSelfReqData(final int result, final int requestType, String data) {
        // Parsed on the calling thread before dispatch. parseJson never returns null, so listeners
        // always get an object.
        final VideoRoomResultInfo info = VideoRoomResultInfo.parseJson(data);
        final OnRoomSelfStateChangeListener listener;
        synchronized (selfListeners) {
            // Code 14 is read from seatListener and every other code from the stored map. The
            // remove under the same lock means each stored listener is called at most once; for 14
            // there is never a stored entry to remove.
            listener = requestType == 14 ? seatListener : selfListeners.get(requestType);
            selfListeners.remove(requestType);
        }
        if (listener == null) {
            return;
        }
        // Callbacks run on the main thread, so listeners may touch the UI.
        MainThread.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                switch (requestType) {
                    case REQUEST_JOIN_VIDEO_ROOM:
                        listener.onSelfJoinRoom(result, info);
                        break;
                    case REQUEST_EXIT_VIDEO_ROOM:
                        listener.onSelfExitRoom(result, info);
                        break;
                    case 2:
                    case REQUEST_CHANGE_SELF_AV_TYPE:
                        listener.onSelfChangeAVType(result, info);
                        break;
                    case REQUEST_GET_ROOM_MEMBER:
                        listener.onSelfGetRoomMember(result, info);
                        break;
                    case REQUEST_VIDEO_SUBSCRIBE:
                        listener.onSelfVideoSubscribe(result, info);
                        break;
                    case 14:
                        listener.onSelfChangeSeatState(result, info);
                        break;
                    // Any other code lands here after its listener was already removed, so that
                    // listener gets no call at all.
                    default:
                        break;
                }
            }
        });
    }

    public void onRecvMemberData(int result, final int eventType, String data) {
        // Read once into a local, so an unregister on another thread cannot null it between the
        // check and the main-thread call.
        final OnRoomMemberStateChangeListener listener = memberListener;
        // Member events with a non-zero result are discarded before parsing.
        if (result != 0 || listener == null) {
            return;
        }
        final VideoRoomResultInfo info = VideoRoomResultInfo.parseJson(data);
        MainThread.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                switch (eventType) {
                    // Only codes 101, 102, 103, 108, 112, 113, 114 and 115 reach a callback; any
                    // other event code is ignored.
                    case 101:
                        listener.onMemberJoinRoom(info);
                        break;
                    case 102:
                        listener.onMemberExitRoom(info);
                        break;
                    case 103:
                        listener.onMemberChangeAvType(info);
                        break;
                    case 108:
                        listener.onSpecialMemberChangeAVType(info);
                        break;
                    case 112:
                        listener.onShutDown(info);
                        break;
                    case 113:
                        listener.onMemberSeatStateChange(info);
                        break;
                    case 114:
                        listener.onMemberSpeaking(info);
                        break;
                    case 115:
                        listener.onRoomOperation(info);
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
