// 替身：应用后台（Backend）里支付、退款与发票的请求与状态。
package host;

import com.alibaba.fastjson.JSONObject;

/** Payment ops (issue 9). */
public class PayOps {

    private final Backend backend;

    PayOps(Backend backend) {
        this.backend = backend;
    }

    /** 本块的 op_type 写进应答 r 并返回 true；不是本块的返回 false */
    boolean handle(String op, JSONObject q, JSONObject r) {
        return false;
    }
}
