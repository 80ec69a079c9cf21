/*
 * Colors the status bar of the given activity's window. The color call does nothing unless tinting
 * was switched on first and the device runs Lollipop or later.
 */
package ui.statusbar.tint;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色。
 */
public class StatusBarTint {

    private final Window window;
    private boolean enabled;

    public StatusBarTint(Activity activity) {
        window = activity.getWindow();
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStatusBarTintColor(int color) {
        // The enabled field starts false, so a color set before setStatusBarTintEnabled(true) is
        // ignored and not applied later.
        if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
