// 替身：DCP 信令客户端（原生库 libdcp 及其 GK/PES 服务器）。Robolectric 影子类，接管
// PPCPJNIInterface 的三个 native 方法，对 Backend 的同一份存储做信令工作（登录认 Backend 发出的
// loginAuthKey、取 Backend 排队的消息、查余额、发 c_auth），回调投递到主线程 Looper。
package host;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obdefen.manger.CallbackInterface;
import com.obdefen.manger.PPCPJNIInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

@Implements(PPCPJNIInterface.class)
public class ShadowPPCPJNIInterface {

    static CallbackInterface callback;
    /** DCP 上已登录的用户，0 = 无 */
    static int loginUser;

    @Implementation
    protected static boolean initInterface(CallbackInterface cb, String account, String pwd, int platform) {
        callback = cb;
        return true;
    }

    @Implementation
    protected static boolean uninitInterface() {
        callback = null;
        loginUser = 0;
        return true;
    }

    @Implementation
    protected static String request(String command, String params) {
        Backend backend = Backend.start();
        JSONObject p = JSON.parseObject(params);
        int userId = p.getIntValue("_userID");
        switch (command) {
            case "setGKDomain":
                return "true";
            case "setPesInfo":
                post(0, "onPesSessionConnected", params);
                break;
            case "login": {
                Backend.Account a = backend.account(userId);
                boolean ok = a != null && a.key != null && a.key.equals(p.getString("_loginAuthKey"));
                if (ok) loginUser = userId;
                post(ok ? 0 : 1030004, "onLogin", Backend.obj("_userID", userId, "_loginAuthKey", p.getString("_loginAuthKey"),
                        "_pesAddr", "127.0.0.1:" + Backend.PES_PORT, "_pesIP", Backend.PES_IP, "_pesPort", Backend.PES_PORT,
                        "_clientVersionLimit", backend.setting.versionLimit, "_clientVersionLatest", backend.setting.versionLatest).toJSONString());
                break;
            }
            case "logout":
            case "disconnect":
                loginUser = 0;
                break;
            case "keepAlive":
                break;
            case "sendAction":
                post(0, "onSendAction", Backend.obj("_actionType", p.getIntValue("_actionType"), "_result", 0).toJSONString());
                break;
            case "getMessage": {
                List<JSONObject> list;
                synchronized (backend) {
                    list = backend.inbox.remove(userId);
                }
                post(0, "onGetMessage", Backend.obj("_count", list == null ? 0 : list.size(), "_isEnd", 1,
                        "_msgList", list == null ? new Object[0] : list).toJSONString());
                break;
            }
            case "inquireBalanceNew": {
                Backend.Account a = backend.account(userId);
                post(0, "onInquireBalanceNew", Backend.obj("_userID", userId, "_balance", a == null ? 0.0 : a.balance).toJSONString());
                break;
            }
            case "getAuthenticationInfo":
                post(0, "onGetAuthenticationInfo", Backend.obj("_userID", userId, "_auth", backend.authOf(userId)).toJSONString());
                break;
            default:
                if (!backend.room.request(command, p)) {
                    System.err.println("[host] 未实现的 DCP 命令 " + command + ": " + params);
                }
        }
        return "0";
    }

    /** Backend 发消息时调用：该用户在线就推送 onMessageNotification */
    static boolean push(int userId, JSONObject msg) {
        if (callback == null || loginUser != userId) {
            return false;
        }
        post(0, "onMessageNotification", msg.toJSONString());
        return true;
    }

    /** 服务器踢下线：该用户在线就推送 onKickOff，会话断开 */
    static void kickOff(int userId) {
        if (callback != null && loginUser == userId) {
            loginUser = 0;
            post(0, "onKickOff", Backend.obj("_userID", userId).toJSONString());
        }
    }

    static void post(final int result, final String function, final String data) {
        final CallbackInterface cb = callback;
        if (cb != null) {
            new Handler(Looper.getMainLooper()).post(() -> cb.onRecvData(result, function, data));
        }
    }
}
