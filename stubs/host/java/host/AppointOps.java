// 替身：应用后台（Backend）里订单与资料的请求与状态。
package host;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/** Appointment and material ops (issue 8). */
public class AppointOps {

    private final Backend backend;

    AppointOps(Backend backend) {
        this.backend = backend;
    }

    /** 本块的 op_type 写进应答 r 并返回 true；不是本块的返回 false */
    boolean handle(String op, JSONObject q, JSONObject r) {
        return false;
    }

    /** 本块的 HTTP 请求（上传、已存文件的下载）自己应答并返回 true；body 是按 Content-Length 读的请求体 */
    boolean http(String method, String host, String target, Map<String, String> headers, InputStream in, byte[] body,
            OutputStream out) throws IOException {
        return false;
    }
}
