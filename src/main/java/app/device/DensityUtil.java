/*
 * Converts dp to pixels, reads the screen size from the system display metrics, and looks up the
 * platform navigation bar flag and height by resource name.
 */
package app.device;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp 与 px 换算、屏幕尺寸、导航栏。
 */
public class DensityUtil {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 2.75 gives 27.5
        // + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 无 Context 时按系统屏幕密度换算 */
    public static int dp2px(float dp) {
        // Resources.getSystem gives the system density, so this works without a Context but
        // ignores any per-app display override.
        return (int) (dp * getDisplayMetrics().density + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // getIdentifier returns 0 when the resource is missing, so a missing flag counts as no
        // navigation bar.
        return id > 0 && res.getBoolean(id);
    }

    public static int getNavigationBarHeight(Context context) {
        if (!hasNavigationBar(context)) {
            return 0;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // The height is 0 both when there is no bar and when the dimension resource can't be
        // found.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
