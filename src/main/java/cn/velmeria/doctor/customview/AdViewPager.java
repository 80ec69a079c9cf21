/*
 * Turns a ViewPager into an endless, optionally auto-advancing banner. setAdapter(BaseAdapter)
 * wraps the real adapter in LoopPagerAdapter, which reports count * mBase pages, and starts at the
 * middle page. getCurrentItem, setCurrentItem and InfinitePageChangeListener convert between that
 * raw index and the real one, so callers only see 0 to count-1. init swaps ViewPager's scroller by
 * reflection so each page change animates in 300 ms. play and stop drive a Handler runnable that
 * advances one page per period and skips the step while the user is dragging.
 */
package cn.velmeria.doctor.customview;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.BaseAdapter;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * description: 广告页面
 */
public class AdViewPager extends ViewPager {

    private int mDelayMillis;

    public AdViewPager(Context context) {
        super(context);
        init(context);
    }

    public AdViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Multiplier for the reported page count. With 3 real items the pager has 30000 pages and
     * starts at page 15000.
     */
    private int mBase = 10000;
    private FixedDurationScroller mScroller = null;
    private boolean mIsPlaying = false;
    private boolean mIsScrolling = false;
    private boolean mScrollAble = true;

    private Handler mHandler;
    private BaseAdapter mBaseAdapter;
    private OnPageChangeListener mPageChangeListener;

    public class FixedDurationScroller extends Scroller {

        public FixedDurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The requested duration is ignored, so every smooth scroll takes 300 ms.
            super.startScroll(startX, startY, dx, dy, 300);
        }
    }

    /* (非 Javadoc)
     * @see android.support.v4.view.ViewPager#getCurrentItem()
     */
    public int getCurrentItem() {
        // With no real adapter, or an empty one, the raw index is returned, which also avoids a
        // modulo by zero.
        if (mBaseAdapter == null || mBaseAdapter.getCount() == 0) {
            return super.getCurrentItem();
        } else {
            // Subtracting the middle page and taking a double modulo gives a non-negative real
            // index. With count 3, raw 15000 gives 0, raw 14999 gives 2 (-1 % 3 = -1, +3 = 2) and
            // raw 15004 gives 1.
            return ((super.getCurrentItem() - ((mBaseAdapter.getCount() * mBase) / 2)) % mBaseAdapter.getCount() + mBaseAdapter.getCount())
                    % mBaseAdapter.getCount();
        }
    }

    /**
     * 设置Adapter的大小为真实数量的mBase倍，这样Item可以一直往下翻。 真实的Adapter包含在LoopPagerAdapter中。
     */
    public void setAdapter(BaseAdapter adapter) {
        // The runnable is stopped before the adapter is swapped. play must be called again to
        // resume.
        if (mIsPlaying == true) {
            stop();
        }
        mBaseAdapter = adapter;
        super.setAdapter(new LoopPagerAdapter(mBaseAdapter));
        // Starting in the middle leaves about count * mBase / 2 pages of room in each direction.
        super.setCurrentItem(mBaseAdapter.getCount() * mBase / 2);
        // The internal listener is installed here. A listener passed to setOnPageChangeListener
        // after this call is forwarded real positions.
        super.setOnPageChangeListener(new InfinitePageChangeListener());
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Clearing the real adapter makes the overrides behave like a plain ViewPager.
        mPageChangeListener = null;
        mBaseAdapter = null;
        super.setAdapter(adapter);
    }

    /**
     * 获取真实Adapter的数量
     */
    public int getCount() {
        // Requires an adapter set with setAdapter(BaseAdapter).
        return mBaseAdapter.getCount();
    }

    /**
     * ViewPager所使用的PagerAdapter，LoopPagerAdapter只是简单的代理
     */
    private class LoopPagerAdapter extends PagerAdapter {

        private BaseAdapter adapter;
        private int cachedCount;
        private View cachedView;

        public LoopPagerAdapter(BaseAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            // instantiateItem reads cachedCount, which is refreshed here.
            cachedCount = adapter.getCount();
            return cachedCount * mBase;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * Hands out the last removed page once, then clears it, so a single view is never given
         * back twice.
         */
        private View takeCachedView() {
            View view = cachedView;
            cachedView = null;
            return view;
        }

        public void destroyItem(View container, int position, Object view) {
            View modelview = (View) view;
            ((ViewPager) container).removeView(modelview);
            // The removed page is kept so that the next instantiateItem can pass it to getView as
            // the view to reuse.
            cachedView = modelview;
        }

        public Object instantiateItem(View container, int position) {
            // The raw position is mapped to a real index with the same formula as getCurrentItem,
            // then the reused view, if any, is filled in.
            View modelView = adapter.getView(((position - ((cachedCount * mBase) / 2)) % cachedCount + cachedCount) % cachedCount, takeCachedView(), null);
            ((ViewPager) container).addView(modelView);
            return modelView;
        }
    }

    /**
     * 设置viewPager是否可滑动
     * @param scan true/false
     */
    public void setScanScroll(boolean scan) {
        mScrollAble = scan;
    }

    public boolean ismIsPlaying() {
        return mIsPlaying;
    }

    public void scrollTo(int x, int y) {
        // ViewPager moves its pages through scrollTo, so when this is false the content stays
        // where it is.
        if (mScrollAble) {
            super.scrollTo(x, y);
        }
    }

    /**
     * 设置ViewPager的滚动速度
     */
    private void init(Context context) {
        mHandler = new Handler();
        try {
            Field mField;
            // Replaces ViewPager's private scroller field with the fixed-duration one. If the
            // reflection fails, the stack trace is printed and the default scroller stays.
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            mScroller = new FixedDurationScroller(getContext(), new AccelerateDecelerateInterpolator());
            mField.set(this, mScroller);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * InfinitePageChangeListener, 拦截真正的OnPageChangeListener。
     * 并将position还原为真正的位置。
     */
    private class InfinitePageChangeListener implements OnPageChangeListener {
        public void onPageSelected(int position) {
            if(mPageChangeListener != null && mBaseAdapter != null){
                // Raw positions are converted to real ones before reaching the caller's listener.
                mPageChangeListener.onPageSelected(((position - ((mBaseAdapter.getCount() * mBase) / 2)) % mBaseAdapter.getCount() + mBaseAdapter.getCount())
                        % mBaseAdapter.getCount());
            }
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if(mPageChangeListener != null && mBaseAdapter != null){
                mPageChangeListener.onPageScrolled(((position - ((mBaseAdapter.getCount() * mBase) / 2)) % mBaseAdapter.getCount() + mBaseAdapter.getCount())
                        % mBaseAdapter.getCount(), positionOffset, positionOffsetPixels);
            }
        }
        public void onPageScrollStateChanged(int state) {
            if(mBaseAdapter != null && mPageChangeListener != null){
                // The scroll state is forwarded unchanged because it carries no position.
                mPageChangeListener.onPageScrollStateChanged(state);
            }
            // The runnable reads this flag so that it does not advance while a drag or settle is
            // in progress.
            if (state != ViewPager.SCROLL_STATE_IDLE) {
                mIsScrolling = true;// 正在滑动
            } else {
                mIsScrolling = false;//静止
            }
        }
    }

    /**
     * 设置了真实Adapter时，监听由InfinitePageChangeListener转发，position为真实位置。
     *
     * @param listener
     */
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Forwarding only happens once a real adapter exists, so a listener set before
        // setAdapter(BaseAdapter) goes straight to ViewPager and receives raw positions.
        if (mBaseAdapter != null) {
            this.mPageChangeListener = listener;
        } else {
            super.setOnPageChangeListener(listener);
        }
    }

    /**
     * 设置了真实Adapter时，将真实位置换算为循环Adapter中的位置
     *
     * @param item
     */
    public void setCurrentItem(int item) {
        if (mBaseAdapter != null) {
            // Adds the difference between real indexes to the raw index. With count 3 at raw 15004
            // (real 1), setCurrentItem(0) goes to 15003. setCurrentItem(3) from real 2 goes one
            // raw page forward, so the banner wraps to real 0.
            super.setCurrentItem(super.getCurrentItem() + (item - getCurrentItem()));
        } else {
            super.setCurrentItem(item);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent inMotionEvent) {
        ViewParent parent = getParent();
        switch (inMotionEvent.getAction()) {
            // While a finger is down, the parent is asked not to intercept, so an enclosing scroll
            // container does not take the horizontal swipe.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.onTouchEvent(inMotionEvent);
    }

    public void play(final int delayMillis) {
        mDelayMillis = delayMillis;
        // Any pending run is removed first, so repeated play calls do not stack timers.
        mHandler.removeCallbacks(runnable);
        mIsPlaying = true;
        mHandler.postDelayed(runnable, delayMillis);
    }

    public void stop() {
        mIsPlaying = false;
        mHandler.removeCallbacks(runnable);
    }

    private Runnable runnable = new Runnable() {
        public void run() {
            if (mIsPlaying) {
                // The runnable reposts itself before advancing. The timer keeps going during a
                // drag, and only the page step is skipped.
                mHandler.postDelayed(runnable, mDelayMillis);
                if (mBaseAdapter != null) {
                    if (!mIsScrolling) {//正在滑动的时候就不自动轮播了
                        setCurrentItem(getCurrentItem() + 1);
                    }
                }
            }
        }
    };
}
