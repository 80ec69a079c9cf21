/*
 * A linear layout that slides down by a set distance and back again, using a 300 ms translation
 * animation that alternates on each toggle call.
 */
package cn.velmeria.doctor.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 诊室底部可收起的菜单：toggle() 把整个菜单向下滑出 scrollLength（底部按钮栏的高度）或滑回。
 * 菜单贴着屏幕底部，滑出后只剩按钮栏上面的内容（小视频条）留在屏幕上。
 */
public class SlideMenu extends LinearLayout {

    private static final int SLIDE_DURATION = 300;

    /**
     * Stays 0 until setScrollLength is called, and until then toggle produces no visible movement.
     */
    private int mScrollLength;
    private boolean mHidden;

    public SlideMenu(Context context) {
        super(context);
    }

    public SlideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollLength(int scrollLength) {
        mScrollLength = scrollLength;
    }

    public void toggle() {
        mHidden = !mHidden;
        animate().translationY(mHidden ? mScrollLength : 0).setDuration(SLIDE_DURATION).start();
    }
}
