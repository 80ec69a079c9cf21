// 替身：应用后台（Backend）里支付、退款与发票的请求与状态。
// 余额就是 Backend.Account.balance（DCP 的余额查询也报它）；只有测试代码能给账号余额。
// 支付宝、微信的下单只记下商户订单：这里收不到支付方的到账通知，订单一直未付，4002 只从余额扣款。
package host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Payment ops. */
public class PayOps {

    private final Backend backend;
    private final JSONObject data;
    /** 商户订单号 → 订单（6104/6106 下单，6105 记下客户端报的结果） */
    final Map<String, JSONObject> orders = new HashMap<>();
    /** user id → 账户流水（4009），新的在前 */
    final Map<Integer, List<JSONObject>> transactions = new HashMap<>();
    /** 已开的发票（7012） */
    public final List<JSONObject> invoices = new ArrayList<>();
    /** 重发的请求（同一 task_id）得到同一个应答 */
    private final Map<String, JSONObject> answered = new HashMap<>();

    PayOps(Backend backend) {
        this.backend = backend;
        try {
            data = JSON.parseObject(new String(Backend.resource("pay.json"), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** 账户流水（4009 的 AccountInfo），新的在前 */
    public synchronized List<JSONObject> transactions(int userId) {
        return transactions.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    /** 后台给账号充值：加余额，记一条充值流水（测试代码用） */
    public synchronized void recharge(Backend.Account account, double amount) {
        account.balance += amount;
        record(account.id, "1", "充值", amount, 0);
    }

    /** 后台处理退款：0 已提交 → 1 处理中 → 2 已完成 */
    public synchronized void setRefundState(int appointmentId, int state) {
        JSONObject a = backend.appointments.get(appointmentId);
        JSONObject refund = a.getJSONObject("user_refund_order");
        refund.put("refund_state", state);
        if (refund.getString("insert_dt") == null) refund.put("insert_dt", now());
    }

    /** 本块的 op_type 写进应答 r 并返回 true；不是本块的返回 false */
    boolean handle(String op, JSONObject q, JSONObject r) {
        int uid = q.getIntValue("user_id");
        String again = uid + "/" + op + "/" + q.getString("task_id");
        if (answered.containsKey(again)) {
            r.putAll(answered.get(again));
            return true;
        }
        switch (op) {
            case "5019": { // 服务价格与付款截止时间
                JSONObject a = mine(q.getIntValue("app_id"), uid, r);
                if (a == null) break;
                JSONArray packages = a.getJSONArray("scheduing_service_relation");
                JSONObject p = packages.isEmpty() ? new JSONObject() : packages.getJSONObject(0);
                JSONObject payState = (JSONObject) a.getJSONObject("paystate").clone();
                payState.put("nowtime", "" + System.currentTimeMillis() / 1000);
                String label = p.getString("package_label");
                r.putAll(Backend.obj("appointment_id", "" + a.get("appointment_id"),
                        "pay_value", a.getJSONObject("patient_order_info").getString("pay_value"), "insert_dt", now(),
                        "pkinfo", Backend.obj("name", p.getString("package_name"), "remark", p.getString("package_desc"),
                                "label", label == null || label.isEmpty() ? new JSONArray() : label.split(",")),
                        "paystate", payState));
                break;
            }
            case "4002": { // 付款：从账户余额扣；不在待付款状态或已过截止时间为 -102
                JSONObject a = mine(q.getIntValue("appointment_id"), uid, r);
                if (a == null) break;
                JSONObject payState = a.getJSONObject("paystate");
                if (a.getIntValue("appointment_stat") != 2 || System.currentTimeMillis() / 1000 > payState.getLongValue("endtime")) {
                    r.put("code", "-102");
                    break;
                }
                Backend.Account acc = backend.account(uid);
                double price = a.getJSONObject("patient_order_info").getDoubleValue("pay_value");
                if (acc == null || acc.balance < price) {
                    r.putAll(Backend.obj("code", "-1", "error", "余额不足"));
                    break;
                }
                acc.balance -= price;
                String payDt = now();
                a.getJSONObject("patient_order_info").put("pay_dt", payDt);
                payState.put("state", "1");
                int[] next = next(a.getIntValue("appointment_stat"), a.getIntValue("stat_reason"));
                a.put("appointment_stat", next[0]);
                a.put("stat_reason", next[1]);
                record(uid, "2", "支付预约单", -price, a.getIntValue("appointment_id"));
                r.putAll(Backend.obj("appointment_id", "" + a.get("appointment_id"), "pay_value", "" + price, "pay_dt", payDt));
                break;
            }
            case "6104":   // 支付宝下单
            case "6106": { // 微信下单
                JSONObject a = mine(q.getIntValue("appointment_id"), uid, r);
                if (a == null) break;
                String id = "M" + backend.nextId++;
                String dt = now();
                orders.put(id, Backend.obj("merchant_order_id", id, "user_id", uid, "appointment_id", a.get("appointment_id"),
                        "amount", q.getString("amount"), "trade_dt", dt, "order_type", op.equals("6104") ? "2" : "3",
                        "trade_status", "0"));
                String notify = "http://dpws.mainsite.example/notify";
                r.putAll(Backend.obj("merchant_order_id", id, "amount", q.getString("amount"), "trade_dt", dt, "notify_url", notify));
                if (op.equals("6104")) {
                    // Alipay's app payment string carries sign_type and sign parameters and
                    // URL-encodes each value; this stub builds it unsigned and unencoded.
                    r.put("response", "app_id=" + data.getString("alipay_app_id") + "&method=alipay.trade.app.pay&charset=utf-8"
                            + "&notify_url=" + notify + "&timestamp=" + dt.replace(' ', '+')
                            + "&biz_content={\"out_trade_no\":\"" + id + "\",\"total_amount\":\"" + q.getString("amount") + "\"}");
                } else {
                    String prepay = "wx" + Backend.md5(id).substring(0, 24);
                    String nonce = Backend.md5(id + dt).substring(0, 16);
                    r.putAll(Backend.obj("appid", data.getString("wechat_app_id"), "partener_id", data.getString("wechat_partner_id"),
                            "prepay_id", prepay, "nonce_str", nonce, "wxresult", Backend.obj("return_code", "SUCCESS",
                                    "result_code", "SUCCESS", "prepay_id", prepay, "nonce_str", nonce, "trade_type", "APP")));
                }
                break;
            }
            case "6105": { // 客户端报支付结果：记下；钱只在支付方通知到账后才进账户（这里没有这样的通知）
                JSONObject o = orders.get(q.getString("merchant_order_id"));
                if (o == null || o.getIntValue("user_id") != uid) {
                    r.putAll(Backend.obj("code", "-1", "error", "订单不存在"));
                    break;
                }
                o.put("client_trade_status", q.getString("trade_status"));
                r.put("error", "");
                break;
            }
            case "5020": // 退款须知
                r.put("remark", data.getString("refund_notice"));
                break;
            case "5014": { // 申请退款
                JSONObject a = mine(q.getIntValue("app_id"), uid, r);
                if (a == null) break;
                a.put("user_refund_order", Backend.obj("appointment_id", a.get("appointment_id"),
                        "refund_state", q.getIntValue("refund_state"), "insert_dt", now()));
                break;
            }
            case "5015": { // 退款状态
                JSONObject a = mine(q.getIntValue("app_id"), uid, r);
                if (a == null) break;
                JSONObject refund = a.getJSONObject("user_refund_order");
                r.putAll(Backend.obj("appointment_id", a.get("appointment_id"), "refund_state", refund.get("refund_state"),
                        "insert_dt", refund.getString("insert_dt"), "orderinfo", Backend.obj("appointment_id", "" + a.get("appointment_id"),
                                "pay_value", a.getJSONObject("patient_order_info").getString("pay_value"),
                                "package_id", "" + a.getJSONArray("scheduing_service_relation").getJSONObject(0).get("package_id"),
                                "insert_dt", a.getJSONObject("patient_order_info").getString("pay_dt"))));
                break;
            }
            case "7012": { // 开发票：逗号分隔的预约单
                String header = q.getString("invoice_header_info");
                if (header == null || header.trim().isEmpty()) {
                    r.put("code", "-998");
                    break;
                }
                List<JSONObject> list = new ArrayList<>();
                for (String id : String.valueOf(q.getString("appointment_id")).split(",")) {
                    JSONObject a = mine(Integer.parseInt(id.trim()), uid, r);
                    if (a == null) return true;
                    list.add(a);
                }
                for (JSONObject a : list) {
                    a.getJSONObject("appointment_invoice").put("is_issue", 0);
                }
                JSONObject invoice = (JSONObject) q.clone();
                invoice.put("insert_dt", now());
                invoices.add(invoice);
                break;
            }
            case "4009": { // 账户流水，分页
                List<JSONObject> all = transactions(uid);
                int size = q.getIntValue("pagesize");
                int from = Math.max(q.getIntValue("pageindex") - 1, 0) * size;
                r.put("list", size <= 0 ? all : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
                break;
            }
            default:
                return false;
        }
        answered.put(again, (JSONObject) r.clone());
        return true;
    }

    /** 这个用户的订单；不是他的（或没有）时应答 -1 并返回 null */
    private JSONObject mine(int appointmentId, int uid, JSONObject r) {
        JSONObject a = backend.appointments.get(appointmentId);
        if (a == null || a.getIntValue("user_id") != uid) {
            Backend.fail(r, "");
            return null;
        }
        return a;
    }

    /** 5011 表里的下一步：cfg_order 加一、cfg_second_order 为 0 的那一行 */
    private int[] next(int state, int reason) {
        JSONArray actions = backend.seed.getJSONArray("actions");
        for (Object o : actions) {
            JSONObject row = (JSONObject) o;
            if (row.getIntValue("appointment_state") == state && row.getIntValue("stat_reason") == reason) {
                for (Object o2 : actions) {
                    JSONObject n = (JSONObject) o2;
                    if (n.getIntValue("cfg_order") == row.getIntValue("cfg_order") + 1 && n.getIntValue("cfg_second_order") == 0) {
                        return new int[]{n.getIntValue("appointment_state"), n.getIntValue("stat_reason")};
                    }
                }
            }
        }
        return new int[]{state, reason};
    }

    private void record(int uid, String type, String desc, double value, int appointmentId) {
        int id = backend.nextId++;
        transactions(uid).add(0, Backend.obj("change_id", id, "change_type", type, "change_desc", desc, "change_type_remark", desc,
                "order_value", "" + Math.round(value * 100), // 分 "op_id", "" + uid, "op_id_type", "1", "order_id", "" + appointmentId,
                "appointment_id", appointmentId, "insert_dt", now(), "doctor_id", 0));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
