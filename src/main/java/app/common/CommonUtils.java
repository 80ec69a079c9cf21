/*
 * Static helpers for request signing and nonces, dp conversion, the app version name, DNS lookup
 * and keyboard hiding. Signing and nonce generation both hash a string through HashUtil; the other
 * helpers are independent and share no state.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import c.a.a.upload.RequestParams;

import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.ServerConfig;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.SecureRandom;

/**
 * 程序通用的静态功能类
 */
public final class CommonUtils {
    static {
        String brand = Build.BRAND;
        brand = brand.toLowerCase();
    }

    /**
     * 签名请求参数: the content already holds the request's own nonce (its session id), so the
     * receiver can compute the same signature
     */
    public static String signRequest(RequestParams params) {
        String msg = params.getSignContent();
        return HashUtil.digestOfString(msg);
    }

    /**
     * 生产发送请求随机数
     */
    public static String generateNonce() {
        // A new SecureRandom is made on each call, and its long is appended to
        // SystemInfo.getNonceSeed() before hashing, so repeated calls with the same seed hash
        // different input in practice.
        SecureRandom rand = new SecureRandom();
        String msg = SystemInfo.getNonceSeed() + rand.nextLong();
        return HashUtil.digestOfString(msg);
    }

    /**
     * dp转px工具
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. Example: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28.0, so the result is 28.
        return (int) (dp * density + 0.5F);
    }

    /**
     * 获取版本名称
     *
     * @return 版本名称
     */
    public static String getVersionName() {
        // Returns the empty string if the package lookup fails.
        String versionName = "";
        try {
            versionName = AppApplication.getInstance().getPackageManager().getPackageInfo(AppApplication.getInstance().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 将域名转换为ip地址
     *
     * @param domain 域名
     * @return ip地址
     */
    public static String getHostAddress(String domain) {
        InetAddress address = null;
        try {
            // getByName performs a blocking name lookup. On UnknownHostException the address stays
            // null, and the method falls back to ServerConfig.entryHost.
            address = InetAddress.getByName(domain);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        if (address == null) {
            return ServerConfig.entryHost;
        } else {
            return address.getHostAddress().toString();
        }
    }

    /**
     * 隐藏键盘
     *
     * @param activity activity
     * @return true：隐藏键盘  false：键盘未打开
     */
    public static final boolean hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // Returns whatever hideSoftInputFromWindow reports; the method also returns false when
            // no view has focus.
            return imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return false;
    }
}
