/*
 * Returns false from onInterceptTouchEvent, so this ScrollView never takes over a gesture that a
 * child is handling. It scrolls only from events that reach its own onTouchEvent because no child
 * consumed them.
 */
package cn.velmeria.doctor.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class UninterceptScrollView extends ScrollView {

    public UninterceptScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UninterceptScrollView(Context context) {
        super(context);
    }

    public UninterceptScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

}
