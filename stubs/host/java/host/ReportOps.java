// 替身：应用后台（Backend）里报告与消息的请求与状态。
package host;

import com.alibaba.fastjson.JSONObject;

/** Report and message ops (issue 11). */
public class ReportOps {

    private final Backend backend;

    ReportOps(Backend backend) {
        this.backend = backend;
    }

    /** 本块的 op_type 写进应答 r 并返回 true；不是本块的返回 false */
    boolean handle(String op, JSONObject q, JSONObject r) {
        return false;
    }
}
