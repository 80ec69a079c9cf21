/*
 * Replaces the height constraint on every measure pass so the grid reports the height of all its
 * rows, while width constraints pass through unchanged.
 */
package cn.velmeria.doctor.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid view that measures its full height, for use inside a scrolling container.
 */
public class ScrollGridView extends GridView {

    public ScrollGridView(Context context, AttributeSet attrs ) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size the MeasureSpec size bits can hold, so the parent's height
        // limit is ignored.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    public ScrollGridView(Context context) {
        super(context);
    }

    public ScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
