/*
 * Stand-in for uk.co.senab.photoview.HackyViewPager. It belongs to the PhotoView sample app, not to
 * the PhotoView library (com.github.chrisbanes.photoview:library:1.2.4) the app uses, so it is
 * written here.
 */
package uk.co.senab.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for PhotoView pages. A multi-touch zoom can make ViewPager throw
 * IllegalArgumentException ("pointerIndex out of range") in onInterceptTouchEvent; the event is
 * then not intercepted instead of crashing.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
