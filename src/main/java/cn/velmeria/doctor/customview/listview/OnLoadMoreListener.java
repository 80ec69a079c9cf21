/*
 * Callback interface that a PullRefreshView calls when more items should load.
 */
package cn.velmeria.doctor.customview.listview;

/**
 * 加载更多回调监听器
 */
public interface OnLoadMoreListener {
    void onLoadMore(PullRefreshView refreshView);
}
