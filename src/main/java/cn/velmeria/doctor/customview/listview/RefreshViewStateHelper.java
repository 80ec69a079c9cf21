/*
 * Keeps the refresh and load-more state, and the two enable flags, outside the PullRefreshView, so
 * a view bound later through initState shows the same state. Its two private listeners are
 * installed on the view and drop repeat triggers while a request is running. A subclass supplies
 * the work and the adapter, then must call stopLoadMore or stopRefresh when done, or every later
 * trigger of that kind is ignored.
 */
package cn.velmeria.doctor.customview.listview;

import android.widget.BaseAdapter;

/**
 * Title: 辅助类，便于子类重写PULL_UP_REFRESH或PULL_DOWN_REFRESH触发时的响应<br>
 * Description: 正在加载更多或正在刷新时忽略重复的回调<br>
 */
public abstract class RefreshViewStateHelper {

    /**
     * Set only between initState and uninitState; each setter checks it for null, so changes made
     * while detached are only stored and are applied by the next initState.
     */
    private PullRefreshView pullRefreshView;

    /**
     * 是否正在加载更多
     */
    private boolean isLoadMore = false;

    /**
     * 是否正在下拉刷新
     */
    private boolean isRefresh = false;

    /**
     * 是否允许加载更多
     */
    private boolean loadMoreEnable = false;

    /**
     * 是否允许下拉刷新
     */
    private boolean refreshEnable = true;

    /**
     * Sets isLoadMore before calling the subclass, so further load-more callbacks from the view
     * are dropped until stopLoadMore clears the flag.
     */
    private OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {

        @Override
        public void onLoadMore(PullRefreshView refreshView) {
            //正在加载更多，直接返回
            if (isLoadMore) {
                return;
            }
            isLoadMore = true;
            RefreshViewStateHelper.this.onLoadMore();
        }
    };

    /**
     * Same guard as the load-more listener, but for refresh, cleared by stopRefresh.
     */
    private OnPullRefreshListener onPullRefreshListener = new OnPullRefreshListener() {

        @Override
        public void onPullDownRefresh(PullRefreshView refreshView) {
            //正在下拉刷新, 直接返回
            if (isRefresh) {
                return;
            }
            isRefresh = true;//将状态设置为正在下拉刷新
            RefreshViewStateHelper.this.onPullDownRefresh();
        }
    };

    /**
     * 子类必须重写， 接口，用于触发加载更多
     */
    public abstract void onLoadMore();

    /**
     * 子类必须重写， 接口，用于触发刷新
     */
    public abstract void onPullDownRefresh();

    /**
     * 子类必须重写，返回列表使用的adapter
     * @return BaseAdapter
     */
    public abstract BaseAdapter getAdapter();

    /**
     * 初始化布局
     * @param pullRefreshView PullRefreshView
     */
    public void initState(PullRefreshView pullRefreshView) {
        this.pullRefreshView = pullRefreshView;
        pullRefreshView.setOnLoadMoreListener(onLoadMoreListener);
        pullRefreshView.setOnPullRefreshListener(onPullRefreshListener);

        // Replays stored state onto a newly bound view; if a refresh is still running, the
        // indicator is shown with delay 0 and the subclass is not called again.
        if (isRefresh) { //仍在刷新时，重新绑定后显示刷新状态
            pullRefreshView.setLoadMoreEnable(loadMoreEnable);
            pullRefreshView.setPullRefreshEnable(refreshEnable);
            pullRefreshView.startPullRefresh(0);
        } else if (isLoadMore) { //仍在加载更多时，重新绑定后显示加载更多
            // Refresh is turned off here whatever refreshEnable holds; stopLoadMore restores it.
            pullRefreshView.setLoadMoreEnable(true);
            pullRefreshView.setPullRefreshEnable(false);
        } else {
            pullRefreshView.setLoadMoreEnable(loadMoreEnable);
            pullRefreshView.setPullRefreshEnable(refreshEnable);
        }

        BaseAdapter adapter = getAdapter();
        pullRefreshView.setAdapter(adapter);
    }

    /**
     * 清除对PullRefreshView的引用
     */
    public void uninitState() {
        pullRefreshView = null;
    }

    /**
     * 设置是否允许加载更多
     * @param enable boolean
     */
    public void setloadmoreEnable(boolean enable) {
        loadMoreEnable = enable;
        if(pullRefreshView != null){
            pullRefreshView.setLoadMoreEnable(enable);
        }
    }

    /**
     * 设置是否允许下拉刷新
     * @param enable boolean
     */
    public void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
        if(pullRefreshView != null){
            pullRefreshView.setPullRefreshEnable(enable);
        }
    }

    /**
     * 停止加载更多
     */
    public void stopLoadMore() {
        if (!isLoadMore) {
            return;
        }
        isLoadMore = false;
        if(pullRefreshView != null){
            pullRefreshView.stopLoadMore();
            // Puts back the stored refresh flag, undoing the forced disable from initState's
            // load-more branch.
            pullRefreshView.setPullRefreshEnable(refreshEnable);
        }
    }

    /**
     * 停止下拉刷新
     */
    public void stopRefresh() {
        // Uses a default delay of 400.
        stopRefresh(400);
    }

    /**
     * 停止下拉刷新
     * @param delay int
     */
    public void stopRefresh(int delay) {
        if (!isRefresh) {
            return;
        }
        isRefresh = false;
        if(pullRefreshView != null){
            pullRefreshView.stopPullRefresh(delay);
        }
    }

    /**
     * 开始下拉刷新，可用于初始时进行刷新
     */
    public void startRefresh() {
        startRefresh(400);
    }

    /**
     * 开始下拉刷新，可用于初始时进行刷新
     * @param delay int
     */
    public void startRefresh(int delay) {
        if (isRefresh) {
            return;
        }
        // The flag is set before onPullDownRefresh runs, so the view callback fired by
        // startPullRefresh is dropped; the subclass is called even while detached.
        isRefresh = true;
        if(pullRefreshView != null){
            pullRefreshView.startPullRefresh(delay);
        }
        onPullDownRefresh();
    }
}
