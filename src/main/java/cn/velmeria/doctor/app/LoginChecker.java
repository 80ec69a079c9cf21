package cn.velmeria.doctor.app;

import android.content.Context;

public class LoginChecker {

    /**
     * 是否已登录
     */
    public static boolean isLoggedIn(Context context, String phone) {
        AppApplication appApplication = AppApplication.getInstance();
        int activityCount = appApplication.getActivityCount();
        return activityCount != 0;
    }
}
