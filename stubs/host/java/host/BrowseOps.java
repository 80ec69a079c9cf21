// 替身：应用后台（Backend）里医院、科室、医生与排班的请求与状态。
// 目录数据来自 seed.json（hospitals/departments/doctors/schedules）和 seed-browse.json（地区、专家、同级价格…）。
package host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Browsing ops. */
public class BrowseOps {

    /** 1021 专家列表每页条数 */
    static final int PAGE = 10;

    private final Backend backend;
    final JSONObject seed;
    /** 7010 发到患者手机的医生：[doctor_id, patient_id] */
    final List<int[]> sent = new ArrayList<>();

    BrowseOps(Backend backend) {
        this.backend = backend;
        try {
            seed = JSON.parseObject(new String(Backend.resource("seed-browse.json"), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** 发给这位患者手机的医生 id（7010） */
    public synchronized List<Integer> sentDoctors(int patientId) {
        List<Integer> out = new ArrayList<>();
        for (int[] s : sent) {
            if (s[1] == patientId) out.add(s[0]);
        }
        return out;
    }

    /** 本块的 op_type 写进应答 r 并返回 true；不是本块的返回 false */
    boolean handle(String op, JSONObject q, JSONObject r) {
        switch (op) {
            case "7007": { // 科室列表
                JSONArray list = new JSONArray();
                for (Object o : backend.seed.getJSONArray("departments")) {
                    if ("1".equals(((JSONObject) o).getString("is_display"))) list.add(o);
                }
                r.put("department_list", list);
                return true;
            }
            case "1032": { // 科室介绍
                JSONObject d = find("departments", "department_id", q.getString("department_id"));
                if (d == null) {
                    Backend.fail(r, "");
                    return true;
                }
                r.putAll(Backend.obj("department_id", d.getString("department_id"), "department_name", d.getString("department_name"),
                        "short_desc", d.getString("short_desc"), "level_list", new JSONArray(), "piclist", d.getJSONArray("piclist")));
                return true;
            }
            case "1103": // 地区
                r.put("area_list", seed.getJSONArray("areas"));
                return true;
            case "7017": { // 地区里的医院
                String area = q.getString("area");
                JSONArray list = new JSONArray();
                for (Object o : backend.seed.getJSONArray("hospitals")) {
                    if (empty(area) || area.equals(((JSONObject) o).getString("hospital_province"))) list.add(o);
                }
                r.put("hospital_list", list);
                return true;
            }
            case "7016": { // 按科室、擅长疾病、职称、地区、医院筛选医生
                JSONArray list = new JSONArray();
                for (Object o : backend.seed.getJSONArray("doctors")) {
                    JSONObject d = (JSONObject) o;
                    JSONObject h = find("hospitals", "hospital_id", d.getString("hospital_id"));
                    if (matches(q.getString("department_id"), d.getString("department_id"))
                            && (empty(q.getString("department_disease")) || d.getString("doctor_skill").contains(q.getString("department_disease")))
                            && matches(q.getString("doctor_level"), d.getString("doctor_title"))
                            && matches(q.getString("area"), h == null ? "" : h.getString("hospital_province"))
                            && matches(q.getString("hospital_id"), d.getString("hospital_id"))) {
                        list.add(doctor(d.getIntValue("user_id")));
                    }
                }
                r.put("doctor_list", list);
                return true;
            }
            case "1021": { // 专家列表，pageindex "0" 起，nextpage "-1" 为最后一页
                JSONArray ids = seed.getJSONArray("lead_doctors");
                int page = Integer.parseInt(empty(q.getString("pageindex")) ? "0" : q.getString("pageindex"));
                JSONArray list = new JSONArray();
                for (int i = page * PAGE; i < Math.min(ids.size(), (page + 1) * PAGE); i++) {
                    list.add(doctor(ids.getIntValue(i)));
                }
                r.put("list", list);
                r.put("nextpage", (page + 1) * PAGE < ids.size() ? String.valueOf(page + 1) : "-1");
                return true;
            }
            case "1033": { // 同科室同区域的医生
                JSONArray list = new JSONArray();
                for (Object o : backend.seed.getJSONArray("doctors")) {
                    JSONObject d = (JSONObject) o;
                    if (matches(q.getString("department_id"), d.getString("department_id")) && matches(q.getString("region"), d.getString("region"))) {
                        list.add(doctor(d.getIntValue("user_id")));
                    }
                }
                r.put("list", list);
                r.put("nextpage", "-1");
                return true;
            }
            case "7011": { // 按省份找医生
                JSONArray list = new JSONArray();
                for (Object o : backend.seed.getJSONArray("doctors")) {
                    JSONObject d = (JSONObject) o;
                    JSONObject h = find("hospitals", "hospital_id", d.getString("hospital_id"));
                    if (h != null && h.getString("hospital_province").equals(q.getString("province"))) {
                        list.add(doctor(d.getIntValue("user_id")));
                    }
                }
                r.put("data", list);
                return true;
            }
            case "1003": { // 医生详情
                int id = q.getIntValue("doc_user_id");
                JSONObject d = find("doctors", "user_id", String.valueOf(id));
                if (d == null) {
                    Backend.fail(r, "");
                    return true;
                }
                JSONObject info = doctor(id);
                JSONObject h = find("hospitals", "hospital_id", d.getString("hospital_id"));
                for (String k : new String[]{"hospital_address", "hospital_desc", "hospital_phone", "hospital_url"}) {
                    info.put(k, h.getString(k));
                }
                JSONArray diseases = seed.getJSONObject("diseases").getJSONArray(String.valueOf(id));
                info.put("disease_list", diseases == null ? new JSONArray() : diseases);
                info.remove("doctor_picture_sign_list");
                info.remove("doctor_hospital_info");
                info.remove("doctor_department_info");
                r.putAll(info);
                return true;
            }
            case "7008": { // 医生的排班(1)与图文服务(2)，其他类型两者都给
                int type = q.getIntValue("scheduing_type");
                String doctorId = q.getString("doctor_id");
                JSONArray list = new JSONArray();
                for (Object o : backend.seed.getJSONArray("schedules")) {
                    JSONObject s = (JSONObject) o;
                    if (s.getString("doctor_id").equals(doctorId) && (type != 1 && type != 2 || s.getIntValue("scheduing_type") == type)) {
                        list.add(withCounts(s));
                    }
                }
                r.put("data", list);
                return true;
            }
            case "1034": { // 医生按天的排班（DoctorScheduleUI）
                JSONObject d = find("doctors", "user_id", q.getString("doctor_id"));
                if (d == null) {
                    Backend.fail(r, "");
                    return true;
                }
                r.putAll(doctor(d.getIntValue("user_id")));
                r.remove("doctor_picture_sign_list");
                Map<String, JSONObject> days = new LinkedHashMap<>();
                for (Object o : backend.seed.getJSONArray("schedules")) {
                    JSONObject s = (JSONObject) o;
                    if (!s.getString("doctor_id").equals(q.getString("doctor_id")) || s.getIntValue("scheduing_type") != 1) continue;
                    String day = s.getString("begin_dt").split(" ")[0];
                    JSONObject dayObj = days.computeIfAbsent(day, k -> Backend.obj("day", k,
                            "week", "日一二三四五六".substring(LocalDate.parse(k).getDayOfWeek().getValue() % 7).substring(0, 1), "list", new JSONArray()));
                    int used = booked(s.getIntValue("scheduing_id"));
                    dayObj.getJSONArray("list").add(Backend.obj("scheduing_id", s.getString("scheduing_id"), "begin_dt", s.getString("begin_dt"),
                            "end_dt", s.getString("end_dt"),
                            "admission_price", s.getJSONArray("scheduing_service_relation").getJSONObject(0).getString("admission_price"),
                            "admission_num", s.getString("admission_num"), "now_num", String.valueOf(used),
                            "surplus_num", String.valueOf(s.getIntValue("admission_num") - used)));
                }
                r.put("doctor_scheduing_list", new JSONArray(new ArrayList<Object>(days.values())));
                return true;
            }
            case "8029": { // 同级别医生的服务价格
                JSONArray list = new JSONArray();
                for (Object o : seed.getJSONArray("grade_prices")) {
                    JSONObject g = (JSONObject) o;
                    if (g.getIntValue("first_grade_id") == q.getIntValue("first_grade_id")
                            && g.getIntValue("second_grade_id") == q.getIntValue("second_grade_id")) {
                        list.add(g);
                    }
                }
                r.put("grade_relation_list", list);
                return true;
            }
            case "7010": // 把医生发到患者手机
                if (find("doctors", "user_id", q.getString("doctor_id")) == null || backend.account(q.getIntValue("patient_id")) == null) {
                    Backend.fail(r, "");
                } else {
                    sent.add(new int[]{q.getIntValue("doctor_id"), q.getIntValue("patient_id")});
                }
                return true;
            case "1035": { // 改约：订单换到同一医生的另一个排班与服务，之后重新支付
                JSONObject a = backend.appointment(q.getIntValue("appointment_id"));
                JSONObject s = find("schedules", "scheduing_id", q.getString("scheduing_id"));
                JSONObject pkg = null;
                if (s != null) {
                    for (Object o : s.getJSONArray("scheduing_service_relation")) {
                        if (((JSONObject) o).getIntValue("service_type") == q.getIntValue("service_type")) pkg = (JSONObject) o;
                    }
                }
                if (a == null || a.getIntValue("user_id") != q.getIntValue("user_id")) {
                    Backend.fail(r, "");
                    r.put("error", "appointment");
                } else if (pkg == null || !s.getString("doctor_id").equals(a.getString("doctor_user_id"))) {
                    Backend.fail(r, "");
                    r.put("error", "schedule");
                } else if (booked(s.getIntValue("scheduing_id")) >= s.getIntValue("admission_num")) {
                    Backend.fail(r, "");
                    r.put("error", "full");
                } else {
                    a.put("scheduing_id", s.getIntValue("scheduing_id"));
                    a.put("doctor_scheduing", Backend.obj("scheduing_id", s.get("scheduing_id"), "begin_dt", s.get("begin_dt"), "end_dt", s.get("end_dt"),
                            "admission_price", pkg.getString("admission_price"), "admission_num", s.getString("admission_num"),
                            "now_num", String.valueOf(booked(s.getIntValue("scheduing_id")))));
                    a.getJSONObject("doctor_appointment_dt").put("cure_dt", s.get("begin_dt"));
                    a.put("scheduing_service_relation", new JSONArray(java.util.Collections.singletonList(pkg)));
                    a.getJSONObject("appointment_extends").put("service_type", pkg.getIntValue("service_type"));
                    a.getJSONObject("patient_order_info").put("pay_value", pkg.get("admission_price"));
                    long now = System.currentTimeMillis() / 1000; // 新的付款期限，同新建的订单
                    a.getJSONObject("paystate").putAll(Backend.obj("state", "0", "begintime", "" + now, "nowtime", "" + now, "endtime", "" + (now + 1800)));
                    r.put("error", "");
                }
                return true;
            }
            default:
                return false;
        }
    }

    /** 医生（DoctorInfo 的形状），简介按应用的格式给成 JSON 文本 */
    private JSONObject doctor(int id) {
        JSONObject d = backend.doctorInfo(id);
        String brief = d.getString("doctor_brief");
        if (brief != null && !brief.startsWith("{")) {
            JSONObject b = Backend.obj("introduce", brief);
            JSONObject more = seed.getJSONObject("briefs").getJSONObject(String.valueOf(id));
            if (more != null) b.putAll(more);
            d.put("doctor_brief", b.toJSONString());
        }
        return d;
    }

    /** 排班加上已约人数，约满的服务标 is_full */
    private JSONObject withCounts(JSONObject s) {
        JSONObject c = (JSONObject) JSON.parse(s.toJSONString());
        int used = booked(c.getIntValue("scheduing_id"));
        for (Object o : c.getJSONArray("scheduing_service_relation")) {
            ((JSONObject) o).put("appointment_count", used);
            ((JSONObject) o).put("is_full", used >= c.getIntValue("admission_num") ? 1 : 0);
        }
        return c;
    }

    /** 约了这个排班的订单数 */
    private int booked(int scheduleId) {
        int n = 0;
        for (JSONObject a : backend.appointments.values()) {
            if (a.getIntValue("scheduing_id") == scheduleId) n++;
        }
        return n;
    }

    JSONObject find(String table, String key, String value) {
        for (Object o : backend.seed.getJSONArray(table)) {
            if (String.valueOf(((JSONObject) o).get(key)).equals(value)) return (JSONObject) o;
        }
        return null;
    }

    /** 空条件不筛 */
    private static boolean matches(String wanted, String value) {
        return empty(wanted) || wanted.equals(value);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
