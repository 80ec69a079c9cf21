/*
 * Ignores the duration each caller asks for and always scrolls over 300 ms; the single-argument
 * constructor keeps Scroller's default interpolator.
 */
package cn.velmeria.doctor.customview;

import android.content.Context;
import android.widget.Scroller;

/**
 * ViewPager 的滚动器：翻页用固定的时长。
 */
public class ViewPagerScroller extends Scroller {

    public ViewPagerScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, 300);
    }
}
