/*
 * Treats the app as in the foreground whenever the application singleton reports a nonzero
 * activity count.
 */
package cn.velmeria.doctor.app;

import android.content.Context;

public class LoginChecker {

    /**
     * 是否有界面在前台
     */
    public static boolean isAppInForeground(Context context, String phone) {
        AppApplication appApplication = AppApplication.getInstance();
        int activityCount = appApplication.getActivityCount();
        return activityCount != 0;
    }
}
