// 替身：应用后台（Backend）里地址、设置与版本的请求与状态。
package host;

import com.alibaba.fastjson.JSONObject;

/** Settings ops (issue 12). */
public class SettingOps {

    private final Backend backend;

    SettingOps(Backend backend) {
        this.backend = backend;
    }

    /** 本块的 op_type 写进应答 r 并返回 true；不是本块的返回 false */
    boolean handle(String op, JSONObject q, JSONObject r) {
        return false;
    }
}
