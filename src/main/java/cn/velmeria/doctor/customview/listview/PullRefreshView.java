package cn.velmeria.doctor.customview.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.customview.ScrollListViewFooter;

/**
 * 下拉刷新、上拉加载更多的ListView
 * <p>
 * The pull-down header is the list's first header view, so adapter rows start at position 1.
 * Pulling it past its height and releasing starts a refresh, reported to OnPullRefreshListener
 * (or, for a screen that registers as OnPullRefreshEndListener, to onRefreshEnd: reload from the
 * first page). Scrolling to the last row, or tapping the footer, starts a load-more while it is
 * enabled, reported to OnLoadMoreListener (or OnPullRefreshStartListener.onRefreshStart: load the
 * next page). startPullRefresh only shows the refreshing header; it does not call the listeners.
 */
public class PullRefreshView extends ListView implements AbsListView.OnScrollListener {

    /**
     * The header moves half as far as the finger.
     */
    private static final float PULL_RESISTANCE = 2.0f;

    private View headerContent;
    private TextView headerText;
    private ProgressBar headerProgress;
    private int refreshHeight;

    private ScrollListViewFooter footerView;
    private boolean footerAdded = false;

    private OnPullRefreshListener onPullRefreshListener;
    private OnPullRefreshEndListener onPullRefreshEndListener;
    private OnLoadMoreListener onLoadMoreListener;
    private OnPullRefreshStartListener onPullRefreshStartListener;
    private OnScrollListener onScrollListener;

    private boolean pullRefreshEnable = true;
    private boolean loadMoreEnable = false;
    private boolean refreshing = false;
    private boolean loadingMore = false;
    private int scrollState = SCROLL_STATE_IDLE;
    private float lastY = -1;

    public PullRefreshView(Context context) {
        super(context);
        init(context);
    }

    public PullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View header = LayoutInflater.from(context).inflate(R.layout.layout_pull_refresh_header, this, false);
        headerContent = header.findViewById(R.id.layout_pull_refresh_header_content_ll);
        headerText = (TextView) header.findViewById(R.id.layout_pull_refresh_header_text_tv);
        headerProgress = (ProgressBar) header.findViewById(R.id.layout_pull_refresh_header_pb);
        refreshHeight = getResources().getDimensionPixelSize(R.dimen.pull_refresh_header_height);
        hideHeader();
        // Not selectable, so taps on the header never reach the item click listener.
        addHeaderView(header, null, false);

        footerView = new ScrollListViewFooter(context);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        super.setOnScrollListener(this);
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        onPullRefreshListener = listener;
    }

    public void setOnPullRefreshListener(OnPullRefreshEndListener listener) {
        onPullRefreshEndListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setOnLoadMoreListener(OnPullRefreshStartListener listener) {
        onPullRefreshStartListener = listener;
    }

    /**
     * The list keeps its own scroll listener for load-more and passes every event on to this one.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    /**
     * The footer row is shown only while load-more is enabled.
     */
    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        if (enable && !footerAdded) {
            footerView.setIsLoading(false);
            addFooterView(footerView, null, false);
            footerAdded = true;
        } else if (!enable && footerAdded) {
            removeFooterView(footerView);
            footerAdded = false;
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void startPullRefresh() {
        startPullRefresh(0);
    }

    /**
     * Shows the refreshing header after delay ms; the caller starts the loading itself.
     */
    public void startPullRefresh(int delay) {
        refreshing = true;
        if (delay <= 0) {
            showRefreshing();
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshing) {
                    showRefreshing();
                }
            }
        }, delay);
    }

    public void stopPullRefresh() {
        stopPullRefresh(0);
    }

    /**
     * Ends the refresh at once and folds the header away after delay ms.
     */
    public void stopPullRefresh(int delay) {
        refreshing = false;
        if (delay <= 0) {
            hideHeader();
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!refreshing) {
                    hideHeader();
                }
            }
        }, delay);
    }

    public void stopLoadMore() {
        loadingMore = false;
        footerView.setIsLoading(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Only at the top of the list: pulling down opens the header, pushing up closes it.
                if (canPull() && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight((int) Math.max(0, getHeaderHeight() + deltaY / PULL_RESISTANCE));
                    headerText.setText(getHeaderHeight() > refreshHeight
                            ? R.string.pull_refresh_release : R.string.pull_refresh_pull_down);
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (canPull() && getHeaderHeight() > 0) {
                    if (getHeaderHeight() > refreshHeight) {
                        refreshing = true;
                        showRefreshing();
                        if (onPullRefreshListener != null) {
                            onPullRefreshListener.onPullDownRefresh(this);
                        }
                        if (onPullRefreshEndListener != null) {
                            onPullRefreshEndListener.onRefreshEnd(this);
                        }
                    } else {
                        hideHeader();
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Only a scroll by the user reaching the last row loads more; layout passes do not.
        if (scrollState != SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount >= totalItemCount
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()) {
            startLoadMore();
        }
    }

    private void startLoadMore() {
        if (!loadMoreEnable || loadingMore || refreshing) {
            return;
        }
        if (onLoadMoreListener == null && onPullRefreshStartListener == null) {
            return;
        }
        loadingMore = true;
        footerView.setIsLoading(true);
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore(this);
        }
        if (onPullRefreshStartListener != null) {
            onPullRefreshStartListener.onRefreshStart(this);
        }
    }

    /**
     * A pull only works with a refresh listener set, so a list without one never shows a header
     * that nothing would close.
     */
    private boolean canPull() {
        return pullRefreshEnable && !refreshing
                && (onPullRefreshListener != null || onPullRefreshEndListener != null);
    }

    private void showRefreshing() {
        setHeaderHeight(refreshHeight);
        headerText.setText(R.string.pull_refresh_refreshing);
        headerProgress.setVisibility(VISIBLE);
    }

    private void hideHeader() {
        setHeaderHeight(0);
        headerText.setText(R.string.pull_refresh_pull_down);
        headerProgress.setVisibility(GONE);
    }

    private int getHeaderHeight() {
        return headerContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerContent.getLayoutParams();
        params.height = height;
        headerContent.setLayoutParams(params);
    }
}
