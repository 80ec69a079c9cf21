// 替身：应用后台（Backend）里地址、设置与版本的请求与状态。
package host;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Settings ops. */
public class SettingOps {

    private final Backend backend;

    /** 用户 id → 收货地址（AddressInfo 的形状），每人一条 */
    final Map<Integer, JSONObject> addresses = new HashMap<>();
    /** 客户端版本：DCP 登录应答里的最低版本与最新版本 */
    int versionLimit;
    int versionLatest;

    SettingOps(Backend backend) {
        this.backend = backend;
    }

    /** 本块的 op_type 写进应答 r 并返回 true；不是本块的返回 false */
    boolean handle(String op, JSONObject q, JSONObject r) {
        int uid = q.getIntValue("user_id");
        switch (op) {
            case "7013": // 保存收货地址
                addresses.put(uid, Backend.obj("user_name", q.getString("user_name"), "phone_num", q.getString("phone_num"),
                        "post_code", q.getString("post_code"), "address", q.getString("address")));
                return true;
            case "7014": // 查收货地址；没有时 address 为 ""
                r.put("address_info", address(uid));
                return true;
            case "7015": // 删除收货地址
                addresses.remove(uid);
                r.put("address_info", address(uid));
                return true;
            default:
                return false;
        }
    }

    private JSONObject address(int uid) {
        JSONObject a = addresses.get(uid);
        return a != null ? a : Backend.obj("user_name", "", "phone_num", "", "post_code", "", "address", "");
    }

    // ------------------------------ 测试与后台操作用的存取 ------------------------------

    /** 该用户存着的收货地址，没有为 null */
    public JSONObject address(Backend.Account account) {
        synchronized (backend) {
            return addresses.get(account.id);
        }
    }

    /** 发布新版本：此后 DCP 登录下发的最新版本与最低版本 */
    public void setVersion(int latest, int limit) {
        synchronized (backend) {
            versionLatest = latest;
            versionLimit = limit;
        }
    }
}
