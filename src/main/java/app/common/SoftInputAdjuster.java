/*
 * Keeps the browser content RelativeLayout sized to the window's visible height, so it shrinks
 * when the soft keyboard covers part of the screen. attach registers a global layout listener on
 * the activity's root content view, and that listener holds the instance, so callers need not keep
 * a reference.
 */
package app.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.velmeria.doctor.R;

/**
 * 根据可见区域高度调整浏览页内容布局的高度
 */
public class SoftInputAdjuster {
    private Activity activity;
    private View contentView;
    private int lastVisibleHeight;

    private SoftInputAdjuster(Activity activity) {
        this.activity = activity;
        // The first child of android.R.id.content is the view set by setContentView, so attach
        // must run after the layout is set.
        contentView = ((FrameLayout) (activity.findViewById(android.R.id.content))).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustLayoutHeight();
            }
        });
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public static void attach(Activity activity) {
        new SoftInputAdjuster(activity);
    }

    private int getVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        int availableHeight = rect.bottom - rect.top;
        return availableHeight;
    }

    private void adjustLayoutHeight() {
        int visibleHeight = getVisibleHeight();
        // lastVisibleHeight starts at 0, so the first layout always applies a height. After that,
        // this check stops the relayout caused by setLayoutParams from repeating. Example: when
        // the keyboard opens and the visible height drops from 1800 to 1000 px, the layout height
        // is set to 1000.
        if (visibleHeight != lastVisibleHeight) {
            // The activity layout must contain a RelativeLayout with id activity_browser_content.
            RelativeLayout contentLayout = (RelativeLayout) activity.findViewById(R.id.activity_browser_content);
            int originHeight = contentLayout.getHeight();
            ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
            params.height = visibleHeight;
            contentLayout.setLayoutParams(params);
            lastVisibleHeight = visibleHeight;
        }
    }
}
