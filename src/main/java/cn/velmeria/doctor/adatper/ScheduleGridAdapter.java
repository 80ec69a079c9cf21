/*
 * Supplies a grid with one cell per ScheduleServiceInfo, showing the date, a weekday label and the
 * start-end time. getView reuses the ViewHolder of a tagged convertView, or else inflates
 * item_doctor_schedule_new and attaches a new holder. setData then splits each record's begin_dt
 * and end_dt into a date part and a time part.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.util.common.DateUtil;
import cn.velmeria.doctor.volley.reqresp.DoctorDetailResp;
import cn.velmeria.doctor.volley.reqresp.entity.ScheduleServiceInfo;

import java.util.List;

public class ScheduleGridAdapter extends BaseAdapter {
    private Context mContext;
    private DoctorDetailResp mDoctorInfo;
    private List<ScheduleServiceInfo> mInfos;

    public ScheduleGridAdapter(Context context, DoctorDetailResp doctorInfo, List<ScheduleServiceInfo> scheduleServiceInfoList) {
        mContext = context;
        mDoctorInfo = doctorInfo;
        mInfos = scheduleServiceInfoList;
    }

    @Override
    public int getCount() {
        return mInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a convertView that already carries a holder tag is reused; otherwise a fresh row
        // and holder are built.
        ViewHolder holder = null;
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_doctor_schedule_new, null);
            holder.initView(convertView);
            convertView.setTag(holder);
        }
        holder.setData(mInfos.get(position));
        return convertView;
    }

    private class ViewHolder {
        TextView date;
        TextView weak;
        TextView time;

        private void initView(View contentView) {
            date = (TextView) contentView.findViewById(R.id.item_doctor_schedule_new_date);
            weak = (TextView) contentView.findViewById(R.id.item_doctor_schedule_new_weak);
            time = (TextView) contentView.findViewById(R.id.item_doctor_schedule_new_time);
        }

        private void setData(ScheduleServiceInfo scheduleServiceInfo) {
            // Expects a date and a time separated by one space. For "yyyy-MM-dd HH:mm:ss", split
            // puts the time at index 1 and substring(0, 5) keeps "HH:mm". A value with no space
            // throws ArrayIndexOutOfBoundsException.
            String begin_time = scheduleServiceInfo.begin_dt.split(" ")[1].substring(0, 5);
            String end_time = scheduleServiceInfo.end_dt.split(" ")[1].substring(0, 5);
            // The date half of begin_dt is shown as is and also passed to DateUtil.getWeekByDate,
            // whose result follows the R.string.week text.
            String scheduleDate = scheduleServiceInfo.begin_dt.split(" ")[0];
            date.setText(scheduleDate);
            weak.setText(mContext.getResources().getString(R.string.week)
                    +DateUtil.getWeekByDate(scheduleDate));
            time.setText(begin_time + "-" + end_time);
        }
    }
}
