/*
 * Gives a ViewPager a depth effect. A page leaving to the left slides normally. A page on the
 * right is held in place while it fades and scales up toward full size. Off-screen pages are made
 * fully transparent.
 */
package cn.velmeria.doctor.util.anim;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * ViewPager 翻页效果：向左滑出的页面正常移动，向右滑出的页面原地淡出并缩小（“纵深”效果）
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    /**
     * The scale of the right-hand page when it is a full page away. It grows linearly to 1 as the
     * page reaches the center.
     */
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        if (position < -1) {
            // 完全在左侧看不见
            page.setAlpha(0f);
        } else if (position <= 0) {
            // 当前页向左移出：默认滑动
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else if (position <= 1) {
            // 下一页：抵消滑动留在原地，淡入并放大
            page.setAlpha(1 - position);
            // Cancels the pager's own slide. For example, at position 0.5 with a 1080 px page,
            // translationX is -540, so the page stays centered.
            page.setTranslationX(pageWidth * -position);
            // At position 0.5, the scale is 0.75 + 0.25 × 0.5 = 0.875 and alpha is 0.5. At
            // position 1, both reach their minimums of 0.75 and 0.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else {
            // 完全在右侧看不见
            page.setAlpha(0f);
        }
    }
}
