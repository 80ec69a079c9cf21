/*
 * Finds the running Application and checks whether it is marked debuggable.
 */
package app.device;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import cn.velmeria.doctor.app.AppApplication;

public class Utils {

    /** 系统记下的应用：AppApplication.onCreate 给 instance 赋值之前（ServerConfig.initConfig）也有 */
    public static Application getApp() {
        try {
            // Calls the static ActivityThread.currentApplication through reflection, which can
            // yield the app before AppApplication stores its own instance;
            // AppApplication.getInstance is used only when the reflection itself fails.
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return AppApplication.getInstance();
        }
    }

    public static boolean isApkInDebug() {
        Application app = getApp();
        // A null app counts as not debuggable.
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
