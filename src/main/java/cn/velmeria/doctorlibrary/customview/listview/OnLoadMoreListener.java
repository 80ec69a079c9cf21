/*
 * Single-method callback that receives the PullRefreshView requesting more content.
 */
package cn.velmeria.doctorlibrary.customview.listview;

public interface OnLoadMoreListener {
    void onLoadMore(PullRefreshView pullRefreshView);
}
