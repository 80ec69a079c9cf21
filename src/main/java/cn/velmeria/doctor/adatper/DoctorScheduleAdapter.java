/*
 * Lists a doctor's schedule slots, one row per ScheduleServiceInfo, showing the start date, the
 * weekday and the start-end time range. The list passed to the constructor is used as is and never
 * replaced. Each row's holder is stored in its view tag. bindData splits the begin_dt and end_dt
 * strings to fill the three text views.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.volley.reqresp.DoctorDetailResp;
import cn.velmeria.doctor.volley.reqresp.entity.ScheduleServiceInfo;
import app.common.DateUtils;

import java.util.List;

public class DoctorScheduleAdapter extends BaseAdapter {

    private Context                     context;
    private List<ScheduleServiceInfo> services;

    public DoctorScheduleAdapter(Context context, DoctorDetailResp response, List<ScheduleServiceInfo> services) {
        this.context = context;
        this.services = services;
    }

    @Override
    public int getCount() {
        return services.size();
    }

    @Override
    public Object getItem(int position) {
        return services.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScheduleHolder scheduleHolder = null;
        // A view is reused only if it already carries a holder in its tag. Otherwise a fresh
        // item_doctor_schedule_new row is inflated and tagged.
        if (convertView == null || convertView.getTag() == null) {
            scheduleHolder = new ScheduleHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_doctor_schedule_new, null);
            scheduleHolder.findViews(convertView);
            convertView.setTag(scheduleHolder);
        } else {
            scheduleHolder = (ScheduleHolder) convertView.getTag();
        }
        scheduleHolder.bindData(services.get(position));
        return convertView;
    }

    private class ScheduleHolder {
        TextView dateView;
        TextView weekView;
        TextView timeView;

        private void findViews(View view) {
            dateView = (TextView) view.findViewById(R.id.item_doctor_schedule_new_date);
            weekView = (TextView) view.findViewById(R.id.item_doctor_schedule_new_weak);
            timeView = (TextView) view.findViewById(R.id.item_doctor_schedule_new_time);
        }

        private void bindData(ScheduleServiceInfo scheduleServiceInfo) {
            String time;
            String date;

            // Both timestamps need a space followed by at least five characters. The time part is
            // cut to hh:mm: a slot with times 08:30:00 and 11:00:00 is shown as 08:30-11:00.
            String beginTime = scheduleServiceInfo.begin_dt.split(" ")[1].substring(0, 5);
            String endTime = scheduleServiceInfo.end_dt.split(" ")[1].substring(0, 5);
            // The text before the space is shown as the date and is also passed to
            // DateUtils.getWeekdayChinese. The result is appended after the localized week string.
            String beginDate = scheduleServiceInfo.begin_dt.split(" ")[0];
            date = beginDate;
            time = beginTime + "-" + endTime;

            dateView.setText(date);

            weekView.setText(context.getResources().getString(R.string.week)
                    + DateUtils.getWeekdayChinese(date));

            timeView.setText(time);
        }
    }
}
