/*
 * Wraps a Pullable child, such as PullListView, between a header hint and a footer hint that are
 * created in code. The hints are added only once inflation finishes. While the user drags,
 * onInterceptTouchEvent takes over the gesture once it passes the touch slop in a direction the
 * child allows. onTouchEvent then decides on release from the total drag distance. A pull longer
 * than one hint row sets a busy flag, shows the hint and calls the listener. No new pull starts
 * until the caller clears the flag with refreshFinish or loadMoreFinish.
 */
package cn.velmeria.doctor.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velmeria.doctor.R;

/**
 * 下拉刷新、上拉加载：包住一个 Pullable 控件，顶部和底部各有一行提示文字。
 * 拉动超过提示行的高度松手即回调 OnRefreshListener，结束后由调用方 refreshFinish / loadMoreFinish。
 */
public class PullToRefreshLayout extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    /**
     * The height of each hint row in dp. It is also the drag distance needed to trigger a refresh
     * or a load.
     */
    private static final int HINT_HEIGHT_DP = 48;

    private final TextView headerView;
    private final TextView footerView;
    private final int hintHeight;
    private OnRefreshListener listener;
    private float downY;
    private boolean refreshing;
    private boolean loading;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Converts dp to pixels with the screen density and truncates the result. For example, a
        // density of 2.0 gives 96 px.
        hintHeight = (int) (HINT_HEIGHT_DP * getResources().getDisplayMetrics().density);
        headerView = createHint(R.string.pull_to_refresh);
        footerView = createHint(R.string.pull_to_load_more);
    }

    private TextView createHint(int text) {
        TextView hint = new TextView(getContext());
        hint.setGravity(Gravity.CENTER);
        hint.setText(text);
        hint.setVisibility(GONE);
        return hint;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views come from the layout XML, so the hints can only be placed once they
        // exist. The header goes in at index 0, above the content, and the footer is appended
        // after it.
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, hintHeight));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, hintHeight));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the first direct child that implements Pullable. It returns null if there is none,
     * and in that case touches are never intercepted.
     */
    private Pullable getPullable() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Pullable) {
                return (Pullable) child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Pullable pullable = getPullable();
        // While a refresh or a load is running, no gesture is intercepted, so the child keeps
        // scrolling normally.
        if (pullable == null || refreshing || loading) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The DOWN position is stored here because onTouchEvent only receives the later
            // events. It measures the drag from this same downY.
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // The drag is taken over only after it exceeds the system touch slop and the child can
            // pull in that direction. A positive dy is a pull down and a negative dy is a pull up.
            return (dy > slop && pullable.canPullDown()) || (dy < -slop && pullable.canPullUp());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Nothing changes while the finger moves. The decision is made only when the finger is
        // lifted or the gesture is cancelled.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            float dy = ev.getY() - downY;
            // For example, with hintHeight at 96 px, releasing at dy 120 starts a refresh and dy
            // -120 starts a load. Any |dy| up to 96 does nothing. Without a listener, neither case
            // fires.
            if (dy > hintHeight && listener != null) {
                refreshing = true;
                headerView.setText(R.string.pull_refreshing);
                headerView.setVisibility(VISIBLE);
                listener.onRefresh(this);
            } else if (dy < -hintHeight && listener != null) {
                loading = true;
                footerView.setText(R.string.pull_loading);
                footerView.setVisibility(VISIBLE);
                listener.onLoadMore(this);
            }
        }
        // Every event is consumed once this layout owns the gesture, so the child sees none of the
        // rest of it.
        return true;
    }

    /** 上拉时没有更多数据 */
    public void setLoadHintText() {
        // The footer stays visible with this text until loadMoreFinish hides it again.
        footerView.setText(R.string.pull_no_more);
        footerView.setVisibility(VISIBLE);
    }

    public void refreshFinish(boolean succeed) {
        // Clears the busy flag so that onInterceptTouchEvent accepts pulls again. The header text
        // is reset for the next time it is shown.
        refreshing = false;
        headerView.setText(R.string.pull_to_refresh);
        headerView.setVisibility(GONE);
    }

    public void loadMoreFinish(boolean succeed) {
        // Clears the loading flag and hides the footer. This also hides any "no more" text set by
        // setLoadHintText.
        loading = false;
        footerView.setText(R.string.pull_to_load_more);
        footerView.setVisibility(GONE);
    }
}
