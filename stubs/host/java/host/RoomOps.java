// 替身：应用后台（Backend）里视频诊室的请求与状态：诊室成员、座位、音视频模式，DCP 的诊室命令，
// 以及医生一侧（呼叫患者、进出诊室、结束会诊）的控制面，测试用它扮演医生。
package host;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Consultation room ops. */
public class RoomOps {

    private final Backend backend;

    /** 诊室号 → 成员（_userID, _userName, _userType, _avType, _seat, _status），按进入先后 */
    final Map<Integer, Map<Integer, JSONObject>> rooms = new HashMap<>();
    /** 发给不在本机的成员（医生一侧）的诊室事件与 DCP 消息，按收件人：{function, data} */
    public final Map<Integer, List<JSONObject>> received = new HashMap<>();
    /** 2033 记下的网络差的订单号 */
    public final List<String> badNetworkReports = new ArrayList<>();

    RoomOps(Backend backend) {
        this.backend = backend;
    }

    /** 1023 里的排队：同一排班里排在这个订单前面、还在等医生（状态 5–9、无原因；8/2 是退款）的有几个，预计时间为排班开始 */
    JSONObject queue(JSONObject a) {
        int index = 0;
        for (JSONObject o : backend.appointments.values()) {
            if (o.getIntValue("scheduing_id") == a.getIntValue("scheduing_id")
                    && o.getIntValue("appointment_id") < a.getIntValue("appointment_id")
                    && o.getIntValue("appointment_stat") >= 5 && o.getIntValue("appointment_stat") <= 9
                    && o.getIntValue("stat_reason") == 0) {
                index++;
            }
        }
        String begin = a.getJSONObject("doctor_scheduing").getString("begin_dt");
        return Backend.obj("index", "" + index, "future_time", begin);
    }

    /** 本块的 op_type 写进应答 r 并返回 true；不是本块的返回 false */
    boolean handle(String op, JSONObject q, JSONObject r) {
        switch (op) {
            case "2033": // 诊室里网络差的记录
                badNetworkReports.add(q.getString("appointment_id"));
                r.putAll(Backend.obj("appointment_id", q.getString("appointment_id"), "user_id", q.getString("user_id"),
                        "client_version", q.getString("client_version")));
                return true;
            default:
                return false;
        }
    }

    /** DCP 命令里本块的（视频诊室）做完返回 true；回调用 ShadowPPCPJNIInterface.post */
    synchronized boolean request(String command, JSONObject p) {
        int self = ShadowPPCPJNIInterface.loginUser;
        int roomId = p.getIntValue("_roomID");
        switch (command) {
            case "joinVideoRoom": {
                Map<Integer, JSONObject> room = room(roomId);
                room.put(self, Backend.obj("_userID", self, "_userName", p.getString("_userName"),
                        "_userType", p.getIntValue("_userType") == 0 ? 2 : p.getIntValue("_userType"),
                        "_avType", 0, "_seat", 0, "_status", 0));
                current.put(self, roomId);
                List<Object> others = new ArrayList<>(room.values());
                others.remove(room.get(self));
                JSONObject r = Backend.obj("_roomID", roomId, "_userID", self, "_userType", room.get(self).get("_userType"),
                        "_pvsIP", "127.0.0.1", "_videoPort", 20000 + roomId % 1000, "_videoSsrc", ssrc(self),
                        "_memberList", new JSONArray(others));
                ShadowPPCPJNIInterface.post(0, "onSelfJoinVideoRoom", r.toJSONString());
                toOthers(roomId, self, "onMemberJoinVideoRoom", room.get(self));
                return true;
            }
            case "exitVideoRoom": {
                JSONObject m = room(roomId).remove(self);
                current.remove(self);
                ShadowPPCPJNIInterface.post(0, "onSelfExitVideoRoom", Backend.obj("_roomID", roomId, "_userID", self).toJSONString());
                if (m != null) {
                    toOthers(roomId, self, "onMemberExitVideoRoom", m);
                }
                return true;
            }
            case "changeAVType":
            case "changeSelfAVType": {
                JSONObject m = room(roomId).get(self);
                if (m == null) {
                    ShadowPPCPJNIInterface.post(7, command.equals("changeAVType") ? "onSelfChangeAVType" : "onSelfChangeSelfAVType", "{}");
                    return true;
                }
                m.put("_avType", p.getIntValue("_avType"));
                ShadowPPCPJNIInterface.post(0, command.equals("changeAVType") ? "onSelfChangeAVType" : "onSelfChangeSelfAVType", m.toJSONString());
                toOthers(roomId, self, "onMemberChangeAVType", m);
                return true;
            }
            case "changeSeatState": {
                JSONObject m = room(roomId).get(self);
                int seat = p.getIntValue("_seat");
                boolean taken = false;
                for (JSONObject o : room(roomId).values()) {
                    taken |= seat != 0 && o != m && o.getIntValue("_seat") == seat;
                }
                if (m == null || taken) {
                    ShadowPPCPJNIInterface.post(1, "onSelfChangeSeatState", Backend.obj("_seat", seat).toJSONString());
                    return true;
                }
                m.put("_seat", seat);
                ShadowPPCPJNIInterface.post(0, "onSelfChangeSeatState", m.toJSONString());
                toOthers(roomId, self, "onMemberSeatStateChanged", m);
                return true;
            }
            case "getRoomMember":
                ShadowPPCPJNIInterface.post(0, "onSelfGetRoomMember", Backend.obj("_roomID", roomId,
                        "_memberList", new JSONArray(new ArrayList<Object>(room(roomId).values()))).toJSONString());
                return true;
            case "videoSubscribe": {
                JSONArray ssrcs = new JSONArray();
                Map<Integer, JSONObject> room = room(roomId);
                for (Object o : p.getJSONArray("_memberList")) {
                    int uid = ((JSONObject) o).getIntValue("_userID");
                    JSONObject m = room.get(uid);
                    ssrcs.add(Backend.obj("_userID", uid, "_ssrc", m != null && m.getIntValue("_avType") == 0 ? ssrc(uid) : 0));
                }
                ShadowPPCPJNIInterface.post(0, "onSelfVideoSubscribe", Backend.obj("_roomID", roomId, "_ssrcList", ssrcs).toJSONString());
                return true;
            }
            case "sendVideoRoomMessage": {
                JSONObject m = Backend.obj("_roomID", roomId, "_userID", self, "_msg", p.getString("_msg"));
                ShadowPPCPJNIInterface.post(0, "onSelfSendVideoRoomMessage", m.toJSONString());
                toOthers(roomId, self, "onMemberSendMessage", m);
                return true;
            }
            case "pauseMic":
            case "setPccParam":
                return true;
            case "selfInterrupted": {
                Integer in = current.get(self);
                if (in != null) {
                    toOthers(in, self, "onUserInterrupted", Backend.obj("_userID", self, "_interruptType", p.getIntValue("_interruptType")));
                }
                return true;
            }
            case "sendMessage": { // 发给另一个用户（医生）的 DCP 消息，如拒接 104/110
                JSONObject m = Backend.obj("_senderID", p.getIntValue("_senderID"), "_recverID", p.getIntValue("_recverID"),
                        "_seqID", p.get("_seqID"), "_msgType", p.getIntValue("_msgType"), "_msgContent", p.getString("_msgContent"));
                received.computeIfAbsent(p.getIntValue("_recverID"), k -> new ArrayList<>())
                        .add(Backend.obj("function", "onMessageNotification", "data", m));
                ShadowPPCPJNIInterface.post(0, "onSendMessage", Backend.obj("_seqID", p.get("_seqID"), "_result", 0).toJSONString());
                return true;
            }
            default:
                return false;
        }
    }

    /** 用户 → 他所在的诊室 */
    private final Map<Integer, Integer> current = new HashMap<>();

    private Map<Integer, JSONObject> room(int roomId) {
        return rooms.computeIfAbsent(roomId, k -> new LinkedHashMap<>());
    }

    private static int ssrc(int userId) {
        return 0x10000 + userId;
    }

    /** 诊室事件发给其他成员：本机登录的用户经 DCP 回调，其他人（医生一侧）记进 received */
    private void toOthers(int roomId, int from, String function, JSONObject data) {
        for (int uid : new ArrayList<>(room(roomId).keySet())) {
            if (uid == from) {
                continue;
            }
            if (uid == ShadowPPCPJNIInterface.loginUser) {
                ShadowPPCPJNIInterface.post(0, function, data.toJSONString());
            } else {
                received.computeIfAbsent(uid, k -> new ArrayList<>()).add(Backend.obj("function", function, "data", data));
            }
        }
    }

    // ------------------------------ 医生一侧（控制面） ------------------------------

    /** 订单的医生呼叫患者：给患者发一条 103 呼叫消息（在线即推送）；ut 是患者进诊室的身份（2 患者） */
    public void callPatient(int appointmentId) {
        JSONObject a = backend.appointment(appointmentId);
        backend.sendMessage(a.getIntValue("user_id"), 103, Backend.obj("aid", "" + appointmentId,
                "uid", "" + a.getIntValue("doctor_user_id"), "cd", System.currentTimeMillis() / 1000, "ut", 2));
    }

    /** 订单的医生进入诊室（视频、占一个空座位），诊室里的其他成员收到 onMemberJoinVideoRoom */
    public synchronized void doctorJoins(int appointmentId) {
        JSONObject a = backend.appointment(appointmentId);
        int roomId = a.getJSONObject("appointment_extends").getIntValue("room_id");
        int doctorId = a.getIntValue("doctor_user_id");
        int seat = 1;
        for (JSONObject o : room(roomId).values()) {
            seat = Math.max(seat, o.getIntValue("_seat") + 1);
        }
        JSONObject m = Backend.obj("_userID", doctorId, "_userName", a.getJSONObject("doctor_info").getString("real_name"),
                "_userType", 4, "_avType", 0, "_seat", seat, "_status", 0);
        room(roomId).put(doctorId, m);
        current.put(doctorId, roomId);
        toOthers(roomId, doctorId, "onMemberJoinVideoRoom", m);
    }

    /** 医生结束会诊：订单转到 10（等报告），患者收到订单变更消息；医生离开诊室 */
    public synchronized void finish(int appointmentId) {
        JSONObject a = backend.appointment(appointmentId);
        backend.setAppointState(appointmentId, 10, 0);
        int roomId = a.getJSONObject("appointment_extends").getIntValue("room_id");
        int doctorId = a.getIntValue("doctor_user_id");
        JSONObject m = room(roomId).remove(doctorId);
        current.remove(doctorId);
        if (m != null) {
            toOthers(roomId, doctorId, "onMemberExitVideoRoom", m);
        }
    }

    /** 医生把患者请出诊室：患者离开，诊室里的人（包括患者自己）收到他的 onMemberExitVideoRoom */
    public synchronized void removePatient(int appointmentId) {
        JSONObject a = backend.appointment(appointmentId);
        int roomId = a.getJSONObject("appointment_extends").getIntValue("room_id");
        int patientId = a.getIntValue("user_id");
        JSONObject m = room(roomId).get(patientId);
        if (m != null) {
            toOthers(roomId, 0, "onMemberExitVideoRoom", m);
            room(roomId).remove(patientId);
            current.remove(patientId);
        }
    }

    /** 诊室里的成员（userId → 成员 JSON） */
    public synchronized Map<Integer, JSONObject> members(int roomId) {
        return new LinkedHashMap<>(room(roomId));
    }
}
