/*
 * Callback interface told which view has just finished a pull refresh.
 */
package cn.velmeria.doctor.customview.listview;

/**
 * 刷新结束的回调接口
 */
public interface OnPullRefreshEndListener {

    void onRefreshEnd(PullRefreshView view);

}
