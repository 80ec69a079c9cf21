/*
 * Closes the NoReportUI it was built with on any click, returning to the previous screen.
 */
package cn.velmeria.doctor.ui;

import android.view.View;

/**
 * NoReportUI 标题的点击：关闭页面返回上一页
 */
class NoReportClickListener implements View.OnClickListener {

    private final NoReportUI activity;

    NoReportClickListener(NoReportUI activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
