/*
 * Supplies the running build's version code, keeps the latest and minimum versions set from
 * outside, and opens the download page. The two outside versions are static, so they are shared by
 * all callers whether or not getInstance was used, and they read 0 until set.
 */
package cn.velmeria.doctor.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.velmeria.doctor.BuildConfig;
import cn.velmeria.doctor.app.ServerConfig;

/**
 * 客户端版本：当前版本号，以及登录时服务器给出的最新版本和最低版本。
 */
public class VersionManager {

    private static VersionManager instance;
    private static int clientVersionLatest;
    private static int clientVersionLimit;

    public static synchronized VersionManager getInstance() {
        if (instance == null) {
            instance = new VersionManager();
        }
        return instance;
    }

    public static int getClientVersionLatest() {
        return clientVersionLatest;
    }

    public static void setClientVersionLatest(int version) {
        clientVersionLatest = version;
    }

    public static int getClientVersionLimit() {
        return clientVersionLimit;
    }

    public static void setClientVersionLimit(int version) {
        clientVersionLimit = version;
    }

    public int getCurentClientVersion() {
        return BuildConfig.VERSION_CODE;
    }

    /**
     * 打开新版本的下载地址。
     */
    public void upgrade(Context context) {
        // NEW_TASK lets a non-Activity context start this; if no app can view the URL,
        // startActivity throws.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ServerConfig.downloadUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
