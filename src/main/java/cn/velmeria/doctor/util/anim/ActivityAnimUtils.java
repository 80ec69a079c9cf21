/*
 * Wraps overridePendingTransition with the slide animation pairs used when opening and closing
 * screens. A null activity is ignored.
 */
package cn.velmeria.doctor.util.anim;

import android.app.Activity;

import cn.velmeria.doctor.R;

/**
 * 界面切换动画：打开新界面从右侧推入，关闭时向右侧推出
 */
public class ActivityAnimUtils {

    /**
     * 在 startActivity 之后调用
     */
    public static void playSlideInAnim(Activity activity) {
        if (activity != null) {
            // The enter animation is applied to the incoming screen and the exit animation to the
            // outgoing one.
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * 在 finish 之后调用
     */
    public static void playSlideOutAnim(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }
}
