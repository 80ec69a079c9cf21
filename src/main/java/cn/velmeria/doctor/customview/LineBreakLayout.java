/*
 * Places children left to right in rows, wrapping a child to a new row when it would pass the
 * available width. onMeasure computes each child's rectangle into map and derives the total
 * height, and onLayout places children from those stored rectangles, so layout depends on a prior
 * measure pass. mLeft, mTop, mRight and mBottom act as a running cursor shared by onMeasure and
 * nextLine.
 */
package cn.velmeria.doctor.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.device.DensityUtil;

import cn.velmeria.doctor.app.AppApplication;

import java.util.Hashtable;

public class LineBreakLayout extends ViewGroup {

    int mLeft, mRight, mTop, mBottom;
    /**
     * Keyed by child view; onLayout skips any child without an entry.
     */
    Hashtable<View, ItemBounds> map = new Hashtable<>();

    public LineBreakLayout(Context context) {
        super(context);
    }

    public LineBreakLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemBounds bounds = map.get(child);
            if (bounds != null) {
                child.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxY = 0;
        int itemCountInLine = 0;
        mLeft = mRight = 0;
        // Top and bottom both start at a 10.37dp top margin, so with no children the measured
        // height is that margin alone.
        mBottom = mTop = DensityUtil.dpToPx(AppApplication.getInstance(), 10.37f);
        for (int i = 0; i < getChildCount(); i++) {
            itemCountInLine += 1;
            View child = getChildAt(i);
            // A spec of 0 is UNSPECIFIED, so each child takes its natural size whatever the
            // parent's width.
            child.measure(0, 0);
            mRight = mLeft + child.getMeasuredWidth();
            // The first child in a row never wraps, even if wider than maxWidth; later ones wrap
            // on overflow. Example: maxWidth 300, previous child ends at 200, gap about 10, next
            // child 120 wide gives right 330 > 300, so it moves down.
            if (itemCountInLine > 1 && mRight > maxWidth) {
                nextLine(child);
                itemCountInLine = 1;
            } else {
                if (itemCountInLine == 0 && mRight > maxWidth) {
                    mRight = maxWidth;
                }
                mBottom = mTop + child.getMeasuredHeight();
            }
            map.put(child, new ItemBounds(mLeft, mTop, mRight, mBottom));

            // The next child starts after a 6.67dp horizontal gap.
            mLeft = mRight + DensityUtil.dpToPx(AppApplication.getInstance(), 6.67f);
        }
        // Height is the bottom of the last child placed, with no bottom margin added; width always
        // takes the full spec size.
        maxY = mBottom;
        setMeasuredDimension(maxWidth, maxY);
    }

    private void nextLine(View child) {
        mLeft = 0;
        // The new row starts 6.67dp below mBottom, which holds the bottom of the last child
        // measured rather than the tallest one in the row.
        mTop = mBottom + DensityUtil.dpToPx(AppApplication.getInstance(), 6.67f);
        mRight = mLeft + child.getMeasuredWidth();
        mBottom = mTop + child.getMeasuredHeight();
    }


    private class ItemBounds {
        int left, top, right, bottom;

        public ItemBounds(int l, int t, int r, int b) {
            left = l;
            top = t;
            right = r;
            bottom = b;
        }
    }
}
