// 替身：应用后台（Backend）里视频诊室的请求与状态。
package host;

import com.alibaba.fastjson.JSONObject;

/** Consultation room ops (issue 10). */
public class RoomOps {

    private final Backend backend;

    RoomOps(Backend backend) {
        this.backend = backend;
    }

    /** 本块的 op_type 写进应答 r 并返回 true；不是本块的返回 false */
    boolean handle(String op, JSONObject q, JSONObject r) {
        return false;
    }

    /** DCP 命令里本块的（视频诊室）做完返回 true；回调用 ShadowPPCPJNIInterface.post */
    boolean request(String command, JSONObject p) {
        return false;
    }
}
