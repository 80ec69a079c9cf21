/*
 * Single-method callback that receives the PullRefreshView being refreshed by a pull-down.
 */
package cn.velmeria.doctorlibrary.customview.listview;

public interface OnPullRefreshListener {
    void onPullDownRefresh(PullRefreshView pullRefreshView);
}
