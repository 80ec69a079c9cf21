/*
 * Callback interface told which view has just started a pull refresh.
 */
package cn.velmeria.doctor.customview.listview;

/**
 * 刷新开始的回调接口
 */
public interface OnPullRefreshStartListener {
    void onRefreshStart(PullRefreshView view);
}
