// 替身：应用后台（Backend）里账号的请求与状态。
package host;

import com.alibaba.fastjson.JSONObject;

/** Account ops (issue 6). */
public class AccountOps {

    private final Backend backend;

    AccountOps(Backend backend) {
        this.backend = backend;
    }

    /** DCP 上已登录的用户，0 = 无 */
    public int dcpUser() {
        return ShadowPPCPJNIInterface.loginUser;
    }

    /** 本块的 op_type 写进应答 r 并返回 true；不是本块的返回 false */
    boolean handle(String op, JSONObject q, JSONObject r) {
        return false;
    }
}
