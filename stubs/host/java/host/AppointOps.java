// 替身：应用后台（Backend）里订单与资料的请求与状态：建单、订单详情、资料（按审核状态分组）、
// 增删与提交审核、驳回原因、关联病历、诉求类型，以及上传地址（dfs…/upload）收文件、按 dfs 路径（3004、3010）发回文件。
package host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Appointment and material ops. */
public class AppointOps {

    /** 资料审核状态：0 已上传未提交，1 合格，2 不合格，3 审核中 */
    public static final int CHECK_NEW = 0, CHECK_PASS = 1, CHECK_FAIL = 2, CHECK_WAIT = 3;

    private final Backend backend;
    /** 订单 id → 资料图片（MaterialCheckInfo 的形状） */
    final Map<Integer, List<JSONObject>> materials = new HashMap<>();
    /** 订单 id → 驳回原因（MaterialFailure） */
    final Map<Integer, List<JSONObject>> failures = new HashMap<>();
    /** 订单 id → 关联的订单 id */
    final Map<Integer, List<Integer>> relations = new HashMap<>();
    /** 用户 id + task_id → 已建的订单 id（重发的 100132 不再建单） */
    final Map<String, Integer> created = new HashMap<>();
    /** 服务器文件名 → 内容 */
    final Map<String, byte[]> files = new HashMap<>();
    /** 诉求类型（100161）、改约须知（7001）与助理（5013），见 appoint.json */
    private final JSONArray appeals;
    private final JSONObject assistant;
    private final String alterNotice;
    private int nextFile = 1;

    AppointOps(Backend backend) {
        this.backend = backend;
        try {
            JSONObject data = JSON.parseObject(new String(Backend.resource("appoint.json"), StandardCharsets.UTF_8));
            appeals = data.getJSONArray("appeals");
            assistant = data.getJSONObject("assistant");
            alterNotice = data.getString("alter_notice");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------ 控制面（助理/审核一方） ------------------------------

    /** 订单的资料图片 */
    public List<JSONObject> materials(int appointmentId) {
        synchronized (backend) {
            return new ArrayList<>(materials.getOrDefault(appointmentId, new ArrayList<>()));
        }
    }

    /** 用户的订单，先建的在前 */
    public List<JSONObject> appointmentsOf(int userId) {
        List<JSONObject> mine = new ArrayList<>();
        synchronized (backend) {
            for (JSONObject a : backend.appointments.values()) {
                if (a.getIntValue("user_id") == userId) mine.add(a);
            }
        }
        return mine;
    }

    /** 已收到的文件 */
    public byte[] file(String name) {
        synchronized (backend) {
            return files.get(name);
        }
    }

    /** 助理收到并审核通过一项影像资料（图文会诊的 DICOM 链接） */
    public void addCheckedMaterial(int appointmentId, String name, String dicom) {
        synchronized (backend) {
            materials.computeIfAbsent(appointmentId, k -> new ArrayList<>()).add(Backend.obj("appointment_id", appointmentId,
                    "material_id", backend.nextId++, "material_name", name, "material_type", 1, "material_pic", "",
                    "material_dt", now(), "check_state", CHECK_PASS, "check_name", "", "recure_num", 0, "dicom", dicom,
                    "audit_desc", "", "insert_dt", now()));
        }
    }

    /** 审核驳回：审核中的资料记为不合格，记下原因，订单回到 (4,3) 重新上传，并推送消息 */
    public void rejectMaterials(int appointmentId, String reason) {
        synchronized (backend) {
            for (JSONObject m : materials.getOrDefault(appointmentId, new ArrayList<>())) {
                if (m.getIntValue("check_state") == CHECK_WAIT) {
                    m.put("check_state", CHECK_FAIL);
                    m.put("audit_desc", reason);
                }
            }
            failures.computeIfAbsent(appointmentId, k -> new ArrayList<>()).add(Backend.obj("remind_id", "" + backend.nextId++,
                    "appointment_id", "" + appointmentId, "remind_desc", reason, "insert_dt", now()));
            backend.setAppointState(appointmentId, 4, 3);
        }
    }

    // ------------------------------ 请求 ------------------------------

    /** 本块的 op_type 写进应答 r 并返回 true；不是本块的返回 false */
    boolean handle(String op, JSONObject q, JSONObject r) {
        int uid = q.getIntValue("user_id");
        int id = q.containsKey("appointment_id") ? q.getIntValue("appointment_id") : q.getIntValue("app_id");
        JSONObject a = backend.appointments.get(id);
        switch (op) {
            case "100132": { // 提交预约申请
                Integer done = created.get(uid + ":" + q.getString("task_id"));
                if (done == null) {
                    a = backend.addAppointment(uid, q.getIntValue("doctor_id"), 1, 0);
                    done = a.getIntValue("appointment_id");
                    created.put(uid + ":" + q.getString("task_id"), done);
                    a.put("patient_desc", q.getString("patient_desc"));
                    a.put("patient_info", Backend.obj("real_name", q.getString("real_name"), "phone_num", q.getString("phone_num"),
                            "gender", 0, "card_no", q.getString("card_no")));
                    a.put("disease_name", q.getString("disease_name"));
                    a.put("cure_desc", q.getIntValue("cure_desc"));
                    a.put("file_path", q.getString("file_path"));
                    a.put("hospital_id", q.getString("hospital_id"));
                    a.put("department_id", q.getString("department_id"));
                    a.put("insert_dt", now());
                    a.getJSONObject("appointment_extends").put("scheduing_type", q.getIntValue("scheduing_type"));
                    if (q.getIntValue("service_type") > 0) {
                        a.getJSONObject("appointment_extends").put("service_type", q.getIntValue("service_type"));
                    }
                    JSONObject s = backend.browse.find("schedules", "scheduing_id", q.getString("scheduing_id"));
                    for (Object o : s == null ? new JSONArray() : s.getJSONArray("scheduing_service_relation")) { // 用户所选的排班与服务
                        JSONObject pkg = (JSONObject) o;
                        if (pkg.getIntValue("service_type") != q.getIntValue("service_type")) continue;
                        a.put("scheduing_id", s.getIntValue("scheduing_id"));
                        a.put("doctor_scheduing", Backend.obj("scheduing_id", s.get("scheduing_id"), "begin_dt", s.get("begin_dt"), "end_dt", s.get("end_dt"),
                                "admission_price", pkg.getString("admission_price"), "admission_num", s.getString("admission_num"), "now_num", "0"));
                        a.put("scheduing_service_relation", new JSONArray(Arrays.asList(pkg)));
                        a.getJSONObject("doctor_appointment_dt").put("cure_dt", s.get("begin_dt"));
                        a.getJSONObject("patient_order_info").put("pay_value", pkg.get("admission_price"));
                    }
                }
                a = backend.appointments.get(done);
                r.putAll(Backend.obj("appointment_id", done, "user_id", uid, "pay_password", "", "share_password", "",
                        "serial_number", done, "predict_cure_dt", ""));
                return true;
            }
            case "1023": // 订单详情
                if (!mine(a, uid, r)) return true;
                r.putAll(backend.report.detail(a));
                r.putAll(Backend.obj("code", "0", "op_type", op, "is_recure", 0,
                        "doctor_disease_detail", Backend.obj("disease_name", a.getString("disease_name")),
                        "attending_doctor_info", a.get("doctor_info"), "doctor_appointment_dt_pre", a.get("doctor_appointment_dt"),
                        "doctor_scheduing_appointnum", backend.room.queue(a)));
                return true;
            case "1011": { // 旧版订单详情
                if (!mine(a, uid, r)) return true;
                JSONObject p = a.getJSONObject("patient_info");
                r.putAll(Backend.obj("appointment_id", "" + id, "user_id", "" + uid, "real_name", p.getString("real_name"),
                        "phone_num", p.getString("phone_num"), "doctor_user_id", a.getString("doctor_user_id"),
                        "appointment_stat", a.getString("appointment_stat"), "suggest_list", new JSONArray(),
                        "patient_hist", new JSONArray(), "material_list", new JSONArray(), "drug_plan", new JSONArray()));
                return true;
            }
            case "5023": // 订单与资料
                if (!mine(a, uid, r)) return true;
                r.putAll(brief(a));
                r.put("material_list", grouped(id));
                return true;
            case "1013": { // 最近的订单
                JSONObject latest = null;
                for (JSONObject o : backend.appointments.values()) {
                    if (o.getIntValue("user_id") == uid) latest = o;
                }
                if (latest == null) {
                    r.put("code", "-102");
                } else {
                    r.putAll(brief(latest));
                    r.put("material_list", new JSONArray());
                }
                return true;
            }
            case "1026": // 资料，按审核状态分组
                if (!mine(a, uid, r)) return true;
                int failed = 0;
                for (JSONObject m : materials.getOrDefault(id, new ArrayList<>())) {
                    if (m.getIntValue("check_state") == CHECK_FAIL) failed++;
                }
                r.putAll(Backend.obj("appointment_id", "" + id, "is_recure", "0", "appointment_stat", a.getString("appointment_stat"),
                        "stat_reason", a.getString("stat_reason"), "material_list", grouped(id), "auxiliary_checkstate_notispass", failed));
                return true;
            case "1028": { // 病历资料
                if (!mine(a, uid, r)) return true;
                JSONArray pics = new JSONArray();
                JSONArray checks = new JSONArray();
                for (JSONObject m : materials.getOrDefault(id, new ArrayList<>())) {
                    pics.add(m.getString("material_pic"));
                    checks.add(m);
                }
                JSONArray list = new JSONArray();
                if (!checks.isEmpty()) {
                    list.add(Backend.obj("material_id", 0, "material_type", 0, "material_name", "病历资料", "recure_num", "0",
                            "material_pic", pics, "patient_auxiliary_check_list", checks));
                }
                r.putAll(Backend.obj("appointment_id", id, "is_recure", 0, "appointment_stat", a.getIntValue("appointment_stat"),
                        "stat_reason", a.getIntValue("stat_reason"), "material_list", list, "disease_auxiliary_check_list", new JSONArray()));
                return true;
            }
            case "1015": { // 某一项资料的图片
                if (!mine(a, uid, r)) return true;
                JSONArray list = new JSONArray();
                for (JSONObject m : materials.getOrDefault(id, new ArrayList<>())) {
                    if (m.getIntValue("material_id") == q.getIntValue("material_id")) list.add(m);
                }
                r.put("list", list);
                return true;
            }
            case "1008": // 登记一张已上传的资料图片
                if (!mine(a, uid, r)) return true;
                if (!files.containsKey(q.getString("material_pic"))) {
                    Backend.fail(r, "");
                    return true;
                }
                materials.computeIfAbsent(id, k -> new ArrayList<>()).add(Backend.obj("appointment_id", id,
                        "material_id", q.getIntValue("material_id"), "material_name", "", "material_type", 0,
                        "material_pic", q.getString("material_pic"), "material_dt", q.getString("material_dt"),
                        "check_state", CHECK_NEW, "check_name", "", "recure_num", q.getIntValue("recure_num"),
                        "dicom", "", "audit_desc", "", "insert_dt", now()));
                return true;
            case "1016": { // 删除资料图片；审核中与合格的不能删
                if (!mine(a, uid, r)) return true;
                List<JSONObject> list = materials.getOrDefault(id, new ArrayList<>());
                boolean removed = list.removeIf(m -> m.getString("material_pic").equals(q.getString("material_pic"))
                        && m.getIntValue("check_state") != CHECK_WAIT && m.getIntValue("check_state") != CHECK_PASS);
                if (!removed) Backend.fail(r, "");
                r.put("appointment_id", "" + id);
                r.put("material_id", q.getString("material_id"));
                return true;
            }
            case "5024": { // 提交审核：未审的与不合格的资料送审，订单进入审核中
                if (!mine(a, uid, r)) return true;
                for (JSONObject m : materials.getOrDefault(id, new ArrayList<>())) {
                    int s = m.getIntValue("check_state");
                    if (s == CHECK_NEW || s == CHECK_FAIL) m.put("check_state", CHECK_WAIT);
                }
                failures.remove(id);
                backend.setAppointState(id, 4, 0);
                return true;
            }
            case "5017": // 驳回原因
                r.put("list", failures.getOrDefault(id, new ArrayList<>()));
                return true;
            case "7005": { // 关联病历
                if (!mine(a, uid, r)) return true;
                List<Integer> ids = new ArrayList<>();
                for (String s : String.valueOf(q.getString("relation_ids")).split(",")) {
                    if (s.trim().matches("\\d+")) ids.add(Integer.parseInt(s.trim()));
                }
                relations.put(id, ids);
                return true;
            }
            case "7006": { // 已关联的病历
                JSONArray data = new JSONArray();
                for (int other : relations.getOrDefault(id, new ArrayList<>())) {
                    JSONObject o = backend.appointments.get(other);
                    if (o == null) continue;
                    data.add(Backend.obj("relation_id", other, "relation_dt", now(),
                            "doctor_appointment_relat", Backend.obj("appointment_id", other, "user_id", o.get("user_id"),
                                    "doctor_user_id", o.get("doctor_user_id"), "patient_desc", o.get("patient_desc"),
                                    "appointment_stat", o.get("appointment_stat"), "stat_reason", o.get("stat_reason"),
                                    "insert_dt", o.getString("insert_dt"), "is_recure", 0),
                            "patient_info_relat", o.get("patient_info"), "appointment_extends_relat", o.get("appointment_extends"),
                            "doctor_appointment_dt_relat", o.get("doctor_appointment_dt"), "op_time", now()));
                }
                r.put("data", data);
                return true;
            }
            case "7001": // 改约须知
                r.put("remark", alterNotice);
                return true;
            case "5013": // 订单的助理
                if (!mine(a, uid, r)) return true;
                r.putAll(backend.report.assistants.getOrDefault(id, assistant));
                r.put("appointment_id", id);
                return true;
            case "100161": // 诉求类型
                r.put("data", appeals);
                return true;
            default:
                return false;
        }
    }

    /** 订单存在且属于该用户；否则写失败应答 */
    private static boolean mine(JSONObject a, int uid, JSONObject r) {
        if (a == null || a.getIntValue("user_id") != uid) {
            Backend.fail(r, "");
            r.put("code", "-102");
            return false;
        }
        return true;
    }

    private JSONObject brief(JSONObject a) {
        JSONObject p = a.getJSONObject("patient_info");
        return Backend.obj("appointment_id", a.getString("appointment_id"), "user_id", a.getString("user_id"),
                "doctor_user_id", a.getString("doctor_user_id"), "patient_desc", a.getString("patient_desc"),
                "file_path", a.getString("file_path"), "appointment_stat", a.getString("appointment_stat"),
                "stat_reason", a.getString("stat_reason"), "disease_name", a.getString("disease_name"),
                "real_name", p.getString("real_name"), "phone_num", p.getString("phone_num"), "is_recure", "0",
                "insert_dt", a.getString("insert_dt"));
    }

    /** MaterialLists：state_true 未提交，state_wait 审核中，state_pass 合格，state_fail 不合格 */
    private JSONObject grouped(int id) {
        JSONObject g = Backend.obj("state_wait", new JSONArray(), "state_pass", new JSONArray(), "state_fail", new JSONArray(),
                "state_noup", new JSONArray(), "state_true", new JSONArray());
        String[] keys = {"state_true", "state_pass", "state_fail", "state_wait"};
        for (JSONObject m : materials.getOrDefault(id, new ArrayList<>())) {
            g.getJSONArray(keys[m.getIntValue("check_state")]).add(m);
        }
        return g;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ------------------------------ 文件 ------------------------------

    /** 本块的 HTTP 请求（上传、已存文件的下载）自己应答并返回 true；body 是按 Content-Length 读的请求体 */
    boolean http(String method, String host, String target, Map<String, String> headers, InputStream in, byte[] body,
            OutputStream out) throws IOException {
        if (!host.matches("(\\w+-)?dfs\\..*")) {
            return false;
        }
        if (target.startsWith("/upload")) { // 上传：?json= 之后是请求参数，请求体是文件（或 multipart 的第一个文件）
            String query = target.contains("json=") ? target.substring(target.indexOf("json=") + 5) : "{}";
            JSONObject q = JSON.parseObject(query.startsWith("{") ? query : URLDecoder.decode(query, "UTF-8"));
            JSONObject r = Backend.obj("op_type", q.getString("op_type"), "task_id", q.getString("task_id"), "code", "0");
            byte[] data = fileOf(headers.getOrDefault("content-type", ""), body);
            String original = String.valueOf(q.getString("file_name"));
            String ext = original.contains(".") ? original.substring(original.lastIndexOf('.')) : "";
            String name;
            synchronized (backend) {
                name = "f" + q.getString("user_id") + "_" + (nextFile++) + ext;
                files.put(name, data);
            }
            r.putAll(Backend.obj("file_name", name, "filename", name, "file_path", name, "name", name, "path", name));
            Backend.send(out, 200, "application/json; charset=UTF-8", r.toJSONString().getBytes(StandardCharsets.UTF_8), null);
            return true;
        }
        if (target.startsWith("/3010/0/")) { // 医生留言的文件：3010/0/<文件名>/<订单号>
            byte[] data = file(target.split("/")[3]);
            if (data != null) {
                Backend.send(out, 200, "application/octet-stream", data, null);
                return true;
            }
        }
        if (target.startsWith("/3004/")) { // 资料图片与其缩略图（_s 给原图）
            String name = target.substring(target.lastIndexOf('/') + 1);
            byte[] data = file(name);
            if (data == null) data = file(name.replaceFirst("_s(\\.[^.]*)?$", "$1"));
            if (data != null) {
                Backend.send(out, 200, "image/jpeg", data, null);
                return true;
            }
        }
        return false;
    }

    /** multipart 取第一个文件的内容，否则整个请求体就是文件 */
    private static byte[] fileOf(String type, byte[] body) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return body;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", text.indexOf("filename=")) + 4;
        int end = text.indexOf("\r\n--" + type.substring(b + 9).replace("\"", ""), start);
        return start < 4 || end < 0 ? body : Arrays.copyOfRange(body, start, end);
    }
}
