/*
 * A spacer view whose measured height is the system status bar height when its Activity draws
 * content beneath the status bar, and zero otherwise; its width follows the usual measure spec.
 */
package cn.velmeria.doctor.customview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏占位：窗口内容延伸到状态栏下面（透明状态栏）时，高度等于状态栏高度，否则高度为 0。
 * 背景色用 setBackgroundColor 设置。
 */
public class MyStatusBar extends View {

    public MyStatusBar(Context context) {
        super(context);
    }

    public MyStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = isContentUnderStatusBar() ? getStatusBarHeight() : 0;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    private boolean isContentUnderStatusBar() {
        Context context = getContext();
        // Unwraps wrapper contexts until an Activity is reached. A context chain with no Activity
        // returns false, which gives zero height.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return false;
        }
        Window window = ((Activity) context).getWindow();
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            return true;
        }
        return (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
    }

    private int getStatusBarHeight() {
        // Looks up the platform dimension by name; if the lookup fails the id is 0 and the height
        // falls back to 0.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
    }
}
