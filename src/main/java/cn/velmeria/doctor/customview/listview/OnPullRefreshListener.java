/*
 * Callback interface that a PullRefreshView calls when a pull-down refresh fires.
 */
package cn.velmeria.doctor.customview.listview;

/**
 * 下拉刷新回调Listener
 */
public interface OnPullRefreshListener {
    void onPullDownRefresh(PullRefreshView refreshView);
}
