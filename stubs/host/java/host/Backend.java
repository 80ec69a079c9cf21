// 替身：应用的后台服务（ServerConfig 里的 ndws/dws/duws/dpws/clientapi/dfs 各主机）。
// 127.0.0.1 上的一个小 HTTP 服务器；start() 把 JVM 的 http.proxyHost/http.proxyPort 指向它，
// 应用的每个 HTTP 请求都经代理到这里，请求行带完整 URL，按主机和路径分派。
package host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

    /** 登录应答和 6016 里的 PES 地址 127.0.0.1:15001（只是回显，没有这个服务） */
    static final long PES_IP = 2130706433L;
    static final int PES_PORT = 15001;

    /** 一个账号；测试可直接读写字段 */
    public static class Account {
        public int id;
        public String name;     // user_name：手机号账号为 "86"+11 位，第三方账号为 openid
        public String type;     // accounttype：2 手机，4 QQ，7 合作网站，8 微信
        public String pwd;      // md5(密码)
        public String key;      // 最近一次登录发出的 loginAuthKey
        public boolean active;  // 注册完成
        public double balance;  // 余额（元）
    }

    private static Backend instance;

    public final JSONObject seed;
    // 各业务的请求与状态，一块一个文件
    public final AccountOps account = new AccountOps(this);
    public final BrowseOps browse = new BrowseOps(this);
    public final AppointOps appoint = new AppointOps(this);
    public final PayOps pay = new PayOps(this);
    public final RoomOps room = new RoomOps(this);
    public final ReportOps report = new ReportOps(this);
    public final SettingOps setting = new SettingOps(this);

    final Map<String, Account> accounts = new HashMap<>(); // 手机号账号按 name，第三方按 type:name
    final Map<Integer, Account> users = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();     // name → 最近发出的验证码
    final Map<Integer, String> auths = new HashMap<>();    // user id → c_auth
    final Map<Integer, JSONObject> appointments = new LinkedHashMap<>();
    final Map<Integer, List<JSONObject>> notices = new HashMap<>(); // 1029 消息中心，取后清空
    final Map<Integer, List<JSONObject>> inbox = new HashMap<>();          // 等 DCP getMessage 取走
    private final Random random = new Random();
    final byte[] png;
    private final ServerSocket server;
    int nextId = 1000;

    private Backend() throws IOException {
        // 种子里的 {d+N} 换成今天之后第 N 天，排班总在将来
        Matcher m = Pattern.compile("\\{d\\+(\\d+)\\}").matcher(new String(resource("seed.json"), StandardCharsets.UTF_8));
        StringBuffer text = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(text, LocalDate.now().plusDays(Integer.parseInt(m.group(1))).toString());
        }
        seed = JSON.parseObject(m.appendTail(text).toString());
        png = resource("placeholder.png");
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    daemon(() -> serve(s));
                } catch (IOException e) {
                    // 已关闭
                }
            }
        });
    }

    /** 启动（只一次）并把 HTTP 代理指向本服务器 */
    public static synchronized Backend start() {
        if (instance == null) {
            try {
                instance = new Backend();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.server.getLocalPort()));
        System.clearProperty("http.nonProxyHosts");
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            try {
                instance.server.close();
            } catch (IOException e) {
                // ignore
            }
            instance = null;
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    public int port() {
        return server.getLocalPort();
    }

    // ------------------------------ 测试与后台操作用的存取 ------------------------------

    /** 按 11 位手机号找账号 */
    public synchronized Account account(String phone) {
        return accounts.get("86" + phone);
    }

    public synchronized Account account(int userId) {
        return users.get(userId);
    }

    /** 建一个已注册的手机号账号 */
    public synchronized Account addAccount(String phone, String password) {
        Account a = newAccount("86" + phone, "86" + phone, "2");
        a.pwd = md5(password);
        a.active = true;
        return a;
    }

    /** 最近发给这个手机号的验证码 */
    public synchronized String verifyCode(String phone) {
        return codes.get("86" + phone);
    }

    /** 用户的 c_auth（DCP getAuthenticationInfo 下发） */
    public synchronized String authOf(int userId) {
        return auths.computeIfAbsent(userId, k -> md5("auth" + k + random.nextLong()));
    }

    public synchronized JSONObject appointment(int appointmentId) {
        return appointments.get(appointmentId);
    }

    /** 建一个订单（AppointBrief 的形状），排班和价格取该医生的第一个排班 */
    public synchronized JSONObject addAppointment(int userId, int doctorId, int state, int reason) {
        int id = nextId++;
        JSONObject doctor = doctorInfo(doctorId);
        JSONObject schedule = new JSONObject();
        JSONArray packages = new JSONArray();
        for (Object o : seed.getJSONArray("schedules")) {
            JSONObject s = (JSONObject) o;
            if (s.getIntValue("doctor_id") == doctorId) {
                packages = s.getJSONArray("scheduing_service_relation");
                schedule = obj("scheduing_id", s.get("scheduing_id"), "begin_dt", s.get("begin_dt"), "end_dt", s.get("end_dt"),
                        "admission_price", packages.getJSONObject(0).getString("admission_price"),
                        "admission_num", s.getString("admission_num"), "now_num", "0");
                break;
            }
        }
        long now = System.currentTimeMillis() / 1000;
        JSONObject a = obj("appointment_id", id, "user_id", userId, "doctor_user_id", doctorId, "patient_desc", "",
                "appointment_stat", state, "stat_reason", reason, "scheduing_id", schedule.getIntValue("scheduing_id"),
                "new_state", "1", "patient_info", new JSONObject(), "doctor_info", doctor,
                "doctor_appointment_dt", obj("appointment_id", id, "doctor_user_id", doctorId, "recure_num", 0, "doctor_info", doctor,
                        "cure_dt", schedule.getString("begin_dt")),
                "user_refund_order", obj("refund_state", -1),
                "paystate", obj("state", "0", "begintime", "" + now, "nowtime", "" + now, "endtime", "" + (now + 1800), "lastdate", ""),
                "appointment_extends", obj("appointment_id", id, "scheduing_type", 1, "service_type", 101001, "room_id", id,
                        "superior_appointment_id", "0", "top_appointment_id", "0"),
                "appointment_invoice", obj("appointment_id", "" + id, "is_issue", -1),
                "patient_order_info", obj("pay_value", packages.isEmpty() ? 0 : packages.getJSONObject(0).get("admission_price"), "pay_dt", ""),
                "doctor_scheduing", schedule, "scheduing_service_relation", packages);
        appointments.put(id, a);
        return a;
    }

    /** 后台改订单状态，并给用户发一条订单变更消息：41 预约与取消，42 资料审核，43 会诊，44 复诊，45 报告 */
    public synchronized void setAppointState(int appointmentId, int state, int reason) {
        JSONObject a = appointments.get(appointmentId);
        a.put("appointment_stat", state);
        a.put("stat_reason", reason);
        int type = state >= 3 && state <= 5 ? 42 : state >= 6 && state <= 9 ? 43 : state == 11 ? 44 : state == 10 || (state >= 12 && state <= 14) ? 45 : 41;
        sendMessage(a.getIntValue("user_id"), type, obj("appointment_id", appointmentId, "aid", appointmentId,
                "ap_stat", state, "stat_reason", reason, "c", "您的订单状态已更新"));
    }

    /** 发一条消息：进 1029 消息中心；用户在 DCP 上在线时立即推送，否则等 getMessage 取 */
    public synchronized void sendMessage(int userId, int msgType, JSONObject content) {
        content.put("st", String.valueOf(msgType));
        int seq = nextId++;
        JSONObject m = obj("_senderID", 10001, "_recverID", userId, "_seqID", seq, "_msgID", seq,
                "_sendDT", System.currentTimeMillis(), "_msgType", msgType, "_msgContent", content.toJSONString());
        notices.computeIfAbsent(userId, k -> new ArrayList<>()).add(m);
        if (!ShadowPPCPJNIInterface.push(userId, m)) {
            inbox.computeIfAbsent(userId, k -> new ArrayList<>()).add(m);
        }
    }

    // ------------------------------ HTTP ------------------------------

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String line = readLine(in);
            if (line.isEmpty()) return;
            String method = line.substring(0, line.indexOf(' '));
            String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
            String host = "";
            int length = 0;
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                String k = h.substring(0, h.indexOf(':')).trim();
                String v = h.substring(h.indexOf(':') + 1).trim();
                headers.put(k.toLowerCase(), v);
                if (k.equalsIgnoreCase("Host")) host = v;
                if (k.equalsIgnoreCase("Content-Length")) length = Integer.parseInt(v);
            }
            byte[] body = in.readNBytes(length);
            if (target.startsWith("http://")) { // 经代理：绝对 URL
                target = target.substring(7);
                int i = target.indexOf('/');
                host = i < 0 ? target : target.substring(0, i);
                target = i < 0 ? "/" : target.substring(i);
            }
            host = host.replaceAll(":.*", "");
            OutputStream out = s.getOutputStream();
            if (appoint.http(method, host, target, headers, in, body, out) || account.http(host, target, out)) {
                return;
            } else if (host.matches("(\\w+-)?dfs\\..*")) { // 图片下载：一律给占位图
                send(out, 200, "image/png", png, target.startsWith("/3002/") ? "token: 1" : null);
            } else if (method.equals("POST")) {
                send(out, 200, "application/json; charset=UTF-8", JSON.toJSONString(dispatch(parse(body)),
                        SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8), null);
            } else {
                send(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 请求体 = "json=" + JSON（不做 url 编码）；解析失败再按 url 编码解一次 */
    private static JSONObject parse(byte[] body) throws IOException {
        String text = new String(body, StandardCharsets.UTF_8);
        try {
            return JSON.parseObject(text.replaceFirst("^json=", ""));
        } catch (RuntimeException e) {
            return JSON.parseObject(URLDecoder.decode(text, "UTF-8").replaceFirst("^json=", ""));
        }
    }

    static void send(OutputStream out, int status, String type, byte[] data, String header) throws IOException {
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + data.length + "\r\nCache-Control: no-store\r\ncode: 0\r\n"
                + (header == null ? "" : header + "\r\n") + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.UTF_8));
        out.write(data);
        out.flush();
    }

    // ------------------------------ 业务 ------------------------------

    synchronized JSONObject dispatch(JSONObject q) {
        String op = String.valueOf(q.getString("op_type"));
        JSONObject r = obj("op_type", op, "task_id", q.getString("task_id"), "code", "0");
        int uid = q.getIntValue("user_id");
        String name = q.getString("user_name");
        Account a = accounts.get(name);
        switch (op) {
            case "5011": // 订单状态配置表
                JSONArray rows = new JSONArray();
                for (Object o : seed.getJSONArray("actions")) {
                    JSONObject row = (JSONObject) ((JSONObject) o).clone();
                    row.put("client_version", q.getString("client_version"));
                    rows.add(row);
                }
                r.put("list", rows);
                r.put("token", "1");
                break;
            case "1001":
                r.put("token", "1");
                r.put("list", seed.get("banners"));
                break;
            case "100158":
                r.put("data", seed.get("marquee"));
                break;
            case "100159": {
                JSONArray all = seed.getJSONArray("stories");
                int n = q.getIntValue("content_num");
                r.put("data", n > 0 && n < all.size() ? all.subList(0, n) : all);
                r.put("more_url", seed.get("story_more_url"));
                break;
            }
            case "100160":
                r.put("data", seed.get("hospital_rank"));
                break;
            case "6101":
                r.putAll(obj("app_key", md5("appkey" + uid), "expir_date", "2099-12-31 23:59:59", "p_type", "1"));
                break;
            case "6016":
                r.put("data", obj("ip_address", PES_IP, "ip_port", PES_PORT, "is_activation", 1, "remark", ""));
                break;
            case "1020": { // 订单列表；带 pageindex 时分页，is_finish 1 = 还有下一页
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject o : appointments.values()) {
                    if (o.getIntValue("user_id") == uid) mine.add(0, o);
                }
                int size = q.getIntValue("pagesize");
                int from = (q.getIntValue("pageindex") - 1) * size;
                if (size > 0 && from >= 0) {
                    r.put("is_finish", from + size < mine.size() ? 1 : 0);
                    mine = mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size()));
                }
                r.put("list", mine);
                break;
            }
            case "1029": { // 消息中心：系统/活动消息与订单消息，取后清空
                JSONArray web = new JSONArray();
                JSONArray sms = new JSONArray();
                List<JSONObject> mine = notices.remove(uid);
                for (JSONObject m : mine == null ? new ArrayList<JSONObject>() : mine) {
                    JSONObject e = new JSONObject();
                    for (String k : m.keySet()) e.put(k, String.valueOf(m.get(k)));
                    e.put("st", e.get("_msgType"));
                    int t = m.getIntValue("_msgType");
                    (t == 20 || t == 22 ? web : sms).add(e);
                }
                r.put("website_content_list", web);
                r.put("sys_sms_info_list", sms);
                break;
            }
            case "6001": // RegAccountReq：注册取验证码
                if (a != null && a.active) {
                    fail(r, "1030001");
                } else {
                    if (a == null) a = newAccount(name, name, "2");
                    sendCode(r, a);
                }
                break;
            case "6003": // RegCodeReq：accounttype 1 注册重发，2 短信登录，3 找回密码，4 绑定手机
                String type = q.getString("accounttype");
                if ((a == null || !a.active) && ("2".equals(type) || "3".equals(type))) {
                    fail(r, "1030000");
                } else {
                    if (a == null) a = newAccount(name, name, "2");
                    sendCode(r, a);
                }
                break;
            case "6002": { // 校验验证码：0/1 注册，2 短信登录，3 重设密码，5 只校验
                String t = q.getString("request_type");
                if (!String.valueOf(codes.get(name)).equals(q.getString("verify_code"))) {
                    fail(r, "1010030");
                } else if ("5".equals(t)) {
                    r.put("reson", "");
                } else if ("2".equals(t) || "3".equals(t)) {
                    if (a == null || !a.active) {
                        fail(r, "1030000");
                    } else {
                        codes.remove(name); // 用过的验证码作废
                        if ("3".equals(t)) a.pwd = q.getString("password");
                        String key = a.key;
                        login(r, a);
                        if (key != null && key.equals(q.getString("sid"))) { // 已登录的本人改密码：会话不变
                            a.key = key;
                            r.put("loginAuthKey", key);
                        }
                    }
                } else {
                    codes.remove(name);
                    if (a == null) a = newAccount(name, name, "2");
                    a.pwd = q.getString("password");
                    a.active = true;
                    login(r, a);
                }
                break;
            }
            case "6006": // 手机号 + 密码登录
                if (a == null || !a.active) {
                    fail(r, "1030000");
                } else if (!a.pwd.equals(q.getString("user_pwd"))) {
                    fail(r, "1030002");
                } else {
                    login(r, a);
                }
                break;
            case "6007": { // 按账号登录：手机号账号须已注册，第三方账号没有就建
                String t = q.getString("accounttype");
                if (!"2".equals(t)) {
                    a = accounts.get(t + ":" + name);
                    if (a == null) {
                        a = newAccount(t + ":" + name, name, t);
                        a.pwd = q.getString("user_pwd");
                        a.active = true;
                    }
                }
                if (a == null || !a.active) {
                    fail(r, "1030000");
                } else {
                    login(r, a);
                }
                break;
            }
            default:
                if (!account.handle(op, q, r) && !browse.handle(op, q, r) && !appoint.handle(op, q, r) && !pay.handle(op, q, r)
                        && !room.handle(op, q, r) && !report.handle(op, q, r) && !setting.handle(op, q, r)) {
                    System.err.println("[host] 未实现的 op_type " + op + ": " + q);
                    r.put("code", "-1");
                }
        }
        return r;
    }

    Account newAccount(String key, String name, String type) {
        Account a = new Account();
        a.id = nextId++;
        a.name = name;
        a.type = type;
        accounts.put(key, a);
        users.put(a.id, a);
        return a;
    }

    void sendCode(JSONObject r, Account a) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(a.name, code);
        System.err.println("[host] 验证码 " + a.name + ": " + code);
        r.put("userID", String.valueOf(a.id));
        r.put("reson", "");
    }

    /** 登录成功：发新的 loginAuthKey（DCP login 只认它） */
    void login(JSONObject r, Account a) {
        a.key = md5("key" + a.id + random.nextLong());
        r.putAll(obj("userID", "" + a.id, "user_name", a.name, "loginAuthKey", a.key, "pesIP", "" + PES_IP,
                "pesPort", "" + PES_PORT, "pesAddr", "127.0.0.1:" + PES_PORT, "reson", ""));
    }

    static void fail(JSONObject r, String reason) {
        r.putAll(obj("code", "-1", "reson", reason, "reason", reason));
    }

    /** DoctorInfo 的形状：种子医生加上医院、科室名称 */
    JSONObject doctorInfo(int doctorId) {
        JSONObject d = new JSONObject();
        for (Object o : seed.getJSONArray("doctors")) {
            if (((JSONObject) o).getIntValue("user_id") == doctorId) d.putAll((JSONObject) o);
        }
        String hospital = name("hospitals", "hospital_id", d.getString("hospital_id"), "hospital_name");
        String department = name("departments", "department_id", d.getString("department_id"), "department_name");
        d.putAll(obj("hospital_name", hospital, "department_name", department, "doctor_picture_sign_list", new JSONArray(),
                "doctor_hospital_info", obj("hospital_name", hospital), "doctor_department_info", obj("department_name", department)));
        return d;
    }

    private String name(String table, String idKey, String id, String nameKey) {
        for (Object o : seed.getJSONArray(table)) {
            if (((JSONObject) o).getString(idKey).equals(id)) return ((JSONObject) o).getString(nameKey);
        }
        return "";
    }

    // ------------------------------ 小工具 ------------------------------

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static byte[] resource(String name) throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("/host/" + name)) {
            return in.readAllBytes();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') b.write(c);
        }
        return b.toString("UTF-8");
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "host-backend");
        t.setDaemon(true);
        t.start();
    }
}
