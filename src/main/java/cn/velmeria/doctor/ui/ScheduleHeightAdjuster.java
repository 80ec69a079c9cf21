/*
 * Copies the laid-out height of the row that holds a day's date label onto the time-strip view, so
 * both columns match. It does nothing once the activity is finishing.
 */
package cn.velmeria.doctor.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 一天的日程表排好后，把左侧时间条拉到和当天日期栏一样高
 */
class ScheduleHeightAdjuster implements Runnable {

    private final DoctorScheduleUI ui;
    private final View clip;
    private final TextView date;

    ScheduleHeightAdjuster(DoctorScheduleUI ui, View clip, TextView date) {
        this.ui = ui;
        this.clip = clip;
        this.date = date;
    }

    @Override
    public void run() {
        // The activity may have started finishing before this runs, so it stops without touching
        // views.
        if (ui.isFinishing()) {
            return;
        }
        // The day row is taken to be the date label's direct parent, so this depends on that
        // layout nesting.
        View day = (View) date.getParent();
        ViewGroup.LayoutParams params = clip.getLayoutParams();
        // A height of zero means the row has not been laid out yet. The strip is left unchanged
        // rather than being set to zero.
        if (params != null && day != null && day.getHeight() > 0) {
            params.height = day.getHeight();
            clip.setLayoutParams(params);
        }
    }
}
