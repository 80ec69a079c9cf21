// 替身：应用后台（Backend）里报告与消息的请求与状态。
package host;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** Report and message ops. */
public class ReportOps {

    private final Backend backend;
    /** 订单 id → 医生写的报告：complex_suggest、guide_report_dt、recure_num、texts:[文字留言]、voices:[语音留言]、pictures:[图片留言] */
    final Map<Integer, JSONObject> reports = new HashMap<>();
    /** 订单 id → 医生助理（5013 的形状） */
    final Map<Integer, JSONObject> assistants = new HashMap<>();

    ReportOps(Backend backend) {
        this.backend = backend;
    }

    // ------------------------------ 控制面（医生、助理、系统） ------------------------------

    /** 医生写报告（意见和一条文字留言）：订单进入“报告已出”（10），并推送订单变更消息 */
    public void writeReport(int appointmentId, String suggest, String message) {
        write(appointmentId, suggest, "texts", "diagnosis_picture", "", "content", message, "ex_type", "2");
    }

    /** 医生写报告（意见和一条语音留言：AMR 文件 name，seconds 秒）：文件放进文件服务，从 3010 下载 */
    public void writeReport(int appointmentId, String suggest, String name, byte[] amr, int seconds) {
        synchronized (backend) {
            backend.appoint.files.put(name, amr);
        }
        write(appointmentId, suggest, "voices", "diagnosis_picture", name, "file_type", "2", "remark", "" + seconds);
    }

    /** 医生写报告（意见和一张图片留言：图片文件 name）：文件放进文件服务，从 3010 下载 */
    public void writeReport(int appointmentId, String suggest, String name, byte[] picture) {
        synchronized (backend) {
            backend.appoint.files.put(name, picture);
        }
        write(appointmentId, suggest, "pictures", "diagnosis_picture", name, "file_type", "1", "remark", "");
    }

    /** 医生写病历：主诉、现病史（history_type 1）和一项用药（药名、服法、时间），订单详情（1023）发回 */
    public void writeRecord(int appointmentId, String request, String history, String drug, String way, String time) {
        synchronized (backend) {
            JSONObject a = backend.appointments.get(appointmentId);
            a.getJSONObject("patient_info").put("first_cure_desc", request);
            ((JSONArray) a.computeIfAbsent("patient_history_info_list", k -> new JSONArray())).add(Backend.obj("history_type", "1", "history_desc", history));
            ((JSONArray) a.computeIfAbsent("patient_drug_plan_list", k -> new JSONArray())).add(Backend.obj("drug_name", drug, "drug_way", way, "drug_dt", time));
        }
    }

    /** 报告加一条留言（texts 文字 / voices 语音 / pictures 图片，按序号排） */
    private void write(int appointmentId, String suggest, String kind, Object... fields) {
        synchronized (backend) {
            JSONObject r = reports.computeIfAbsent(appointmentId, k -> Backend.obj("texts", new JSONArray(), "voices", new JSONArray(), "pictures", new JSONArray()));
            int num = r.getJSONArray("texts").size() + r.getJSONArray("voices").size() + r.getJSONArray("pictures").size() + 1;
            r.put("complex_suggest", suggest);
            r.put("guide_report_dt", now());
            r.put("recure_num", num);
            JSONObject m = Backend.obj(fields);
            m.putAll(Backend.obj("appointment_id", "" + appointmentId, "recure_num", "" + num, "insert_dt", now()));
            r.getJSONArray(kind).add(m);
        }
        backend.setAppointState(appointmentId, 10, 0);
    }

    public JSONObject report(int appointmentId) {
        synchronized (backend) {
            return reports.get(appointmentId);
        }
    }

    /** 给订单指定医生助理 */
    public void setAssistant(int appointmentId, int assistantId, String name, String phone) {
        synchronized (backend) {
            assistants.put(appointmentId, Backend.obj("appointment_id", appointmentId, "user_id", assistantId,
                    "user_name", name, "avater_file", "", "phone_num", phone));
        }
    }

    /** 系统发给用户的一条消息：20 系统通知，22 活动资讯（带标题和链接） */
    public void notice(int userId, int type, String title, String text) {
        backend.sendMessage(userId, type, Backend.obj("c", text, "title", title, "f", "", "lu", ""));
    }

    /** 医生助理给订单的患者发就诊提醒（105） */
    public void remind(int appointmentId, String text) {
        JSONObject a = backend.appointment(appointmentId);
        JSONObject assistant = assistants.get(appointmentId);
        backend.sendMessage(a.getIntValue("user_id"), 105, Backend.obj("aid", appointmentId, "c", text,
                "gduid", assistant == null ? "" : assistant.getString("user_id"),
                "un", a.getJSONObject("patient_info").getString("real_name")));
    }

    // ------------------------------ 请求 ------------------------------

    /** 本块的 op_type 写进应答 r 并返回 true；不是本块的返回 false */
    boolean handle(String op, JSONObject q, JSONObject r) {
        int uid = q.getIntValue("user_id");
        switch (op) {
            case "1024": { // 医生留言（文字、语音、图片）
                JSONObject a = mine(q.getIntValue("appointment_id"), uid, r);
                if (a == null) return true;
                JSONObject rep = reports.get(a.getIntValue("appointment_id"));
                JSONArray list = new JSONArray();
                if (rep != null) {
                    list.add(Backend.obj("doctor_user_id", a.getString("doctor_user_id"), "cure_dt", rep.getString("guide_report_dt"),
                            "recure_num", rep.getString("recure_num"), "recure_desc", rep.getString("complex_suggest"),
                            "diagnosis_report_dt", rep.getString("guide_report_dt"), "app_pic_list", new JSONArray(),
                            "doctor_info", a.get("doctor_info"), "reportlist", rep.getJSONArray("pictures"), "audiolist", rep.getJSONArray("voices"),
                            "recurelist", rep.getJSONArray("texts")));
                }
                r.putAll(Backend.obj("appointment_id", a.get("appointment_id"), "appointment_stat", a.getString("appointment_stat"),
                        "stat_reason", a.get("stat_reason"), "list", list));
                return true;
            }
            case "4004": { // 接诊记录
                JSONObject a = mine(q.getIntValue("app_id"), uid, r);
                if (a == null) return true;
                JSONObject rep = reports.get(a.getIntValue("appointment_id"));
                JSONArray list = new JSONArray();
                if (rep != null) {
                    list.add(Backend.obj("recure_num", rep.getString("recure_num"), "cure_dt", rep.getString("guide_report_dt"),
                            "diagnosis_report_dt", rep.getString("guide_report_dt"), "recure_desc", rep.getString("complex_suggest")));
                }
                r.putAll(Backend.obj("appointment_id", a.getString("appointment_id"),
                        "complex_suggest", rep == null ? "" : rep.getString("complex_suggest"), "list", list));
                return true;
            }
            case "5021": // 医生留言图片
                if (mine(q.getIntValue("app_id"), uid, r) != null) {
                    r.put("list", reports.getOrDefault(q.getIntValue("app_id"), Backend.obj("pictures", new JSONArray())).get("pictures"));
                }
                return true;
            case "1027": { // 报告（病历）列表：用户的全部订单
                JSONArray list = new JSONArray();
                for (JSONObject a : backend.appointments.values()) {
                    if (a.getIntValue("user_id") == uid) {
                        list.add(Backend.obj("appointment_id", a.get("appointment_id"), "user_id", uid,
                                "patient_desc", a.get("patient_desc"), "appointment_stat", a.get("appointment_stat"),
                                "stat_reason", a.get("stat_reason"), "patient_info", a.get("patient_info"),
                                "user_refund_order", a.get("user_refund_order"), "appointment_extends", a.get("appointment_extends"),
                                "scheduing_service_relation", a.get("scheduing_service_relation")));
                    }
                }
                r.put("list", list);
                return true;
            }
            case "4003": { // trade_state 1：患者确认报告（须已出报告）
                JSONObject a = mine(q.getIntValue("appointment_id"), uid, r);
                if (a == null) return true;
                int state = a.getIntValue("appointment_stat");
                if (q.getIntValue("trade_state") != 1 || !reports.containsKey(a.getIntValue("appointment_id"))
                        || state < 10 || state == 11 || state > 13) {
                    Backend.fail(r, "-102");
                    return true;
                }
                a.getJSONObject("patient_order_info").put("trade_state", 1);
                r.put("appointment_id", a.get("appointment_id"));
                return true;
            }
            case "1019": { // 完成订单：须先确认报告
                JSONObject a = mine(q.getIntValue("appointment_id"), uid, r);
                if (a == null) return true;
                if (a.getJSONObject("patient_order_info").getIntValue("trade_state") != 1) {
                    Backend.fail(r, "-102");
                    return true;
                }
                a.put("appointment_stat", 14);
                a.put("stat_reason", 0);
                r.put("appointment_id", a.getString("appointment_id"));
                return true;
            }
            default:
                return false;
        }
    }

    /** 1023 的形状：订单本身（含医生写的病史与用药），加上报告意见、分享地址；没写的诊疗计划为空 */
    JSONObject detail(JSONObject a) {
        JSONObject d = (JSONObject) a.clone();
        JSONObject rep = reports.get(a.getIntValue("appointment_id"));
        d.put("doctor_diagnosis_record", Backend.obj("complex_suggest", rep == null ? "" : rep.getString("complex_suggest"),
                "guide_report_dt", rep == null ? "" : rep.getString("guide_report_dt")));
        d.put("shareurl", Backend.obj("report", "http://help.mainsite.example/report/" + a.get("appointment_id"),
                "app", "http://help.mainsite.example/app"));
        d.putIfAbsent("patient_physical_plan", Backend.obj("physical_way", ""));
        d.putIfAbsent("patient_operation_plan", Backend.obj("operation_way", ""));
        d.putIfAbsent("patient_drug_plan_list", new JSONArray());
        d.putIfAbsent("patient_history_info_list", new JSONArray());
        d.putIfAbsent("is_recure", 0);
        d.putIfAbsent("attending_doctor_info", a.get("doctor_info")); // 首诊医生：本替身的订单只有一位医生
        return d;
    }

    /** 该用户的订单；不是就写失败 */
    private JSONObject mine(int appointmentId, int uid, JSONObject r) {
        JSONObject a = backend.appointments.get(appointmentId);
        if (a == null || a.getIntValue("user_id") != uid) {
            Backend.fail(r, "-102");
            return null;
        }
        return a;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
