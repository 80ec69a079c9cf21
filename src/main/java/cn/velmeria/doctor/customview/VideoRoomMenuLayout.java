/*
 * Side panel container that slides a left and a right content view horizontally in opposite
 * directions, and shows or hides an overlay view along with them. toggle starts one Scroller per
 * panel and invalidates. The framework then calls computeScroll on each draw, which moves the
 * panels to the Scroller positions until both Scrollers finish. The two content views and the
 * overlay must be set before toggle or showHideOverLayer is called. Scroll lengths set while the
 * panels are hidden wait in temporary fields, so the next opening slide uses the same distance as
 * the close before it.
 */
package cn.velmeria.doctor.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * 视频房间侧滑面板
 */

public class VideoRoomMenuLayout extends RelativeLayout {

    private Scroller mScrollerL;
    private Scroller mScrollerR;

    // 向左滑动的长度
    private int mScrollLengthL;

    // 向右滑动的长度
    private int mScrollLengthR;

    // 标识menu是否已经打开或关闭
    private boolean mIsShown = true;

    // 采用临时变量辅助原长度变量
    private int mScrollLengthLTemp;

    private int mScrollLengthRTemp;

    /**
     * True from toggle until computeScroll finds both Scrollers finished; toggle ignores any call
     * while it is set.
     */
    private boolean mIsProcessing = false;

    // 左侧内容视图
    private View mContentL;

    // 右侧内容视图
    private View mContentR;

    // 覆盖层视图
    private View mOverLayer;

    public VideoRoomMenuLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        mScrollerL = new Scroller(getContext(), new DecelerateInterpolator());
        mScrollerR = new Scroller(getContext(), new DecelerateInterpolator());
        // Starts in the shown state, so the first toggle closes the panels.
        mIsShown = true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Counts the finished Scrollers; a count of 2 means both panels have stopped.
        int tag = 0;
        if (mScrollerL.computeScrollOffset()) {
            mContentL.scrollTo(mScrollerL.getCurrX(), mScrollerL.getCurrY());
            // invalidate schedules another draw, and thus another computeScroll, until this
            // Scroller ends.
            invalidate();
        } else {
            tag++;
        }

        if (mScrollerR.computeScrollOffset()) {
            mContentR.scrollTo(mScrollerR.getCurrX(), mScrollerR.getCurrY());
            invalidate();
        } else {
            tag++;
        }

        // Pending lengths are adopted only while open and idle. For example, calling
        // setScrollLengthLeft(300) while closed with 200 in use: reopening still slides by 200,
        // then 300 becomes the length for the next close.
        if (tag == 2) {
            mIsProcessing = false;
            if (mIsShown) {
                mScrollLengthL = mScrollLengthLTemp;
                mScrollLengthR = mScrollLengthRTemp;
            }
        }

    }

    /**
     * Overrides View.isShown, so it reports the panel state instead of the view's visibility in
     * the hierarchy.
     */
    @Override
    public boolean isShown() {
        return mIsShown;
    }

    public void setContentViewLeft(View contentL) {
        mContentL = contentL;
    }

    public void setContentViewRight(View contentR) {
        mContentR = contentR;
    }

    public void setOverLayer(View overLayer, boolean isShown) {
        mOverLayer = overLayer;
        showHideOverLayer(isShown);
    }

    public void setScrollLengthLeft(int scrollLengthL) {
        mScrollLengthLTemp = scrollLengthL;
        if (mIsShown) {
            mScrollLengthL = mScrollLengthLTemp;
        }
    }

    public void setScrollLengthRight(int scrollLengthR) {
        mScrollLengthRTemp = scrollLengthR;
        if (mIsShown) {
            mScrollLengthR = mScrollLengthRTemp;
        }
    }

    public void showHideOverLayer(boolean isShown) {
        mOverLayer.setVisibility(isShown ? VISIBLE : GONE);
    }

    public void toggle() {

        if (mIsProcessing) {
            return;
        }
        mIsProcessing = true;
        // Opening reverses the previous close from the current scroll position, giving the left
        // content a delta of -mScrollLengthL and the right content +mScrollLengthR.
        if (!mIsShown) {
            mOverLayer.setVisibility(VISIBLE);
            mScrollerL.startScroll(mContentL.getScrollX(), mContentL.getScrollY(), -mScrollLengthL, 0);

            mScrollerR.startScroll(mContentR.getScrollX(), mContentR.getScrollY(), mScrollLengthR, 0);
            // The flag flips when the slide starts, not when it ends, so isShown reports the
            // target state during the animation.
            mIsShown = true;
            invalidate();
        } else {
            // Closing scrolls the left content by +mScrollLengthL, which moves it leftwards, and
            // the right content by -mScrollLengthR, which moves it rightwards.
            mOverLayer.setVisibility(GONE);
            mScrollerL.startScroll(mContentL.getScrollX(), mContentL.getScrollY(), mScrollLengthL, 0);

            mScrollerR.startScroll(mContentR.getScrollX(), mContentR.getScrollY(), -mScrollLengthR, 0);
            mIsShown = false;
            invalidate();
        }
    }

    public VideoRoomMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoRoomMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
