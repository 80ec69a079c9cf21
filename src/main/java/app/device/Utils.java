package app.device;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import cn.velmeria.doctor.app.AppApplication;

public class Utils {

    public static Application getApp() {
        return AppApplication.getInstance();
    }

    public static boolean isApkInDebug() {
        Application app = getApp();
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
