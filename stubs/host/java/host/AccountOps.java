// 替身：应用后台（Backend）里账号的请求与状态，以及合作网站（"39"）的登录服务。
package host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/** Account ops. */
public class AccountOps {

    /** 合作网站的登录服务（GET thirdService.ashx?action=AppLogin） */
    static final String PARTNER_HOST = "login.example";
    /** 应用加密密码用的 DES 密钥（UserManagerImpl.login39App） */
    static final String PARTNER_DES_KEY = "YOUR_DES_KEY";

    private final Backend backend;
    /** 合作网站的账号：登录名 → 密码（明文）、TypeID */
    private final Map<String, String[]> partners = new HashMap<>();

    AccountOps(Backend backend) {
        this.backend = backend;
    }

    // ------------------------------ 测试与后台操作用的存取 ------------------------------

    /** DCP 上已登录的用户，0 = 无 */
    public int dcpUser() {
        return ShadowPPCPJNIInterface.loginUser;
    }

    /** 合作网站上开一个账号，返回它的 TypeID（应用以 accounttype 7 登录时的账号名） */
    public synchronized int addPartnerAccount(String loginName, String password) {
        int typeId = backend.nextId++;
        partners.put(loginName, new String[]{password, String.valueOf(typeId)});
        return typeId;
    }

    /** 这个账号在另一台设备上登录：发新的 loginAuthKey，本机的 DCP 会话被踢下线 */
    public void loginElsewhere(int userId) {
        synchronized (backend) {
            Backend.Account a = backend.account(userId);
            a.key = Backend.md5("elsewhere" + a.id + System.nanoTime());
        }
        ShadowPPCPJNIInterface.kickOff(userId);
    }

    // ------------------------------ 请求 ------------------------------

    /** 本块的 op_type 写进应答 r 并返回 true；不是本块的返回 false */
    boolean handle(String op, JSONObject q, JSONObject r) {
        Backend.Account me = backend.users.get(q.getIntValue("user_id"));
        switch (op) {
            case "6008": // 修改密码：旧密码须对
                if (me == null || !me.active || me.key == null || !me.key.equals(q.getString("sid"))) {
                    Backend.fail(r, "1030004");
                } else if (!me.pwd.equals(q.getString("oldpwd"))) {
                    Backend.fail(r, "1030002");
                } else {
                    me.pwd = q.getString("newpwd");
                    r.putAll(Backend.obj("user_id", "" + me.id, "newpwd", me.pwd, "reason", ""));
                }
                return true;
            case "6011": { // 查账号：user_id "0" = 没有；bindInfo 列出同一用户名下的账号类型
                String type = q.getString("accounttype");
                String name = q.getString("user_name");
                Backend.Account a = backend.accounts.get("2".equals(type) ? name : type + ":" + name);
                if (a == null || !a.active) {
                    r.putAll(Backend.obj("user_id", "0", "bindInfo", "", "reason", ""));
                } else {
                    r.putAll(Backend.obj("user_id", "" + a.id, "bindInfo", bindInfo(a), "reason", ""));
                }
                return true;
            }
            case "6012": { // 第三方账号绑定手机号（验证码须是最近发给这个手机号的）
                String phone = q.getString("bindphone");
                Backend.Account third = backend.accounts.get(q.getString("accounttype") + ":" + q.getString("accountlink"));
                Backend.Account owner = backend.accounts.get(phone);
                if (!String.valueOf(backend.codes.get(phone)).equals(q.getString("verifycode"))) {
                    Backend.fail(r, "1010030");
                } else if (third == null && (owner == null || !owner.active)) {
                    Backend.fail(r, "1030003");
                } else {
                    backend.codes.remove(phone);
                    if (owner != null && owner.active) { // 手机号已注册：第三方账号（新的就此建立）归到它名下
                        backend.accounts.put(q.getString("accounttype") + ":" + q.getString("accountlink"), owner);
                        if (third != null) backend.users.remove(third.id);
                    } else { // 手机号未注册：手机号归到第三方账号名下
                        if (owner != null) backend.users.remove(owner.id);
                        backend.accounts.put(phone, third);
                        third.pwd = q.getString("password");
                    }
                    r.putAll(Backend.obj("bindPhone", phone, "reason", ""));
                }
                return true;
            }
            case "6018": // 注销：登录凭证作废
                if (me != null && me.key != null && me.key.equals(q.getString("sid"))) {
                    me.key = null;
                } else {
                    Backend.fail(r, "1030004");
                }
                return true;
            default:
                return false;
        }
    }

    /** 同一用户名下的账号类型，如 "2,8" */
    private String bindInfo(Backend.Account a) {
        TreeSet<String> types = new TreeSet<>();
        for (Map.Entry<String, Backend.Account> e : backend.accounts.entrySet()) {
            if (e.getValue() == a) types.add(e.getKey().contains(":") ? e.getKey().substring(0, e.getKey().indexOf(':')) : "2");
        }
        return String.join(",", types);
    }

    /** 合作网站的登录服务；不是它的请求返回 false */
    boolean http(String host, String target, OutputStream out) throws IOException {
        if (!host.equals(PARTNER_HOST)) {
            return false;
        }
        Map<String, String> p = new HashMap<>();
        for (String kv : target.substring(target.indexOf('?') + 1).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        JSONObject r;
        synchronized (backend) {
            String[] account = partners.get(String.valueOf(p.get("loginname")));
            if (!"AppLogin".equals(p.get("action")) || account == null) {
                r = Backend.obj("Success", false, "TypeID", 0, "Info", "用户不存在", "Redirect", "");
            } else if (!account[0].equals(decrypt(String.valueOf(p.get("pwd"))))) {
                r = Backend.obj("Success", false, "TypeID", 0, "Info", "密码错误", "Redirect", "");
            } else {
                r = Backend.obj("Success", true, "TypeID", Integer.parseInt(account[1]), "Info", "", "Redirect", "",
                        "Data", new Object[]{Backend.obj("pid", Integer.parseInt(account[1]), "UserName", p.get("loginname"),
                                "Phone", p.get("loginname"), "NickName", p.get("loginname"), "PicUrl", "")});
            }
        }
        Backend.send(out, 200, "application/json; charset=UTF-8", JSON.toJSONString(r).getBytes(StandardCharsets.UTF_8), null);
        return true;
    }

    /** 应用上传的密码：DES/CBC 密文的十六进制 */
    private static String decrypt(String hex) {
        try {
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            byte[] key = PARTNER_DES_KEY.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(key, 0, 8));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
