/*
 * Lists bookable days, one row for each group of time slots, and lets the user pick at most one
 * slot across all rows. Each row shows the date and weekday taken from its first slot, then one
 * small view per slot. A slot is styled as selected, available or unavailable, depending on the
 * service type filter and whether a matching service relation still has room. The pick is kept in
 * selectedGroup and selectedPosition. Tapping an available slot updates them, redraws every row
 * and reports the new pair to the listener, with -1 for both when the pick is cleared.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.device.Logger2;
import cn.velmeria.doctor.R;
import cn.velmeria.doctor.volley.reqresp.entity.ScheduleServiceInfo;
import cn.velmeria.doctor.util.common.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class VisitPeriodAdapter extends BaseAdapter {

    private Context context;
    /**
     * Each inner list holds one day's slots. The caller's outer list is kept as given, and every
     * inner list must be non-empty because the date is read from its first element.
     */
    private List<List<ScheduleServiceInfo>> groups;
    /**
     * Decides which service relations count. 101001 or 101002 match relations of that exact type,
     * -1 matches any relation, and any other value makes every slot unavailable.
     */
    private int serviceType;
    /**
     * Row index and slot index of the current pick; -1 in both means nothing is picked.
     */
    private int selectedGroup;
    private int selectedPosition;
    private OnPeriodSelectListener listener;

    public VisitPeriodAdapter(Context context, int serviceType, int selectedGroup,
                              int selectedPosition, List<List<ScheduleServiceInfo>> groups, OnPeriodSelectListener listener) {
        this.context = context;
        this.serviceType = serviceType;
        this.selectedGroup = selectedGroup;
        this.selectedPosition = selectedPosition;
        this.groups = new ArrayList<List<ScheduleServiceInfo>>();
        this.groups = groups;
        this.listener = listener;
    }

    /**
     * Changing the filter redraws the rows but keeps the stored pick indices. A picked slot that
     * no longer qualifies is drawn as unavailable and cannot be tapped.
     */
    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
        notifyDataSetChanged();
    }

    @Override public int getCount() {
        return groups.size();
    }

    @Override public Object getItem(int position) {
        return groups.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        PeriodViewHolder holder = null;
        if (null != convertView && null != convertView.getTag()) {
            holder = (PeriodViewHolder) convertView.getTag();
        } else {
            holder = new PeriodViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_raise_window_visit_period, null);
            holder.periodLayout = (LinearLayout) convertView.findViewById(R.id.item_raise_window_visit_period_period_ll);
            holder.dateTv = (TextView) convertView.findViewById(R.id.item_raise_window_visit_period_date_tv);
            holder.weekTv = (TextView) convertView.findViewById(R.id.item_raise_window_visit_period_weak_tv);
            convertView.setTag(holder);
        }
        List<ScheduleServiceInfo> serviceInfoList = groups.get(position);
        // The date is the part of the first slot's begin_dt before the first space. The weekday
        // label is the week string followed by DateUtil's name for that date.
        String date = serviceInfoList.get(0).begin_dt.split(" ")[0];
        String week = context.getResources().getString(R.string.week) + DateUtil.getWeekByDate(context, date);

        holder.dateTv.setText(date);
        holder.weekTv.setText(week);

        // A reused row still holds the slot views of its previous day, so they are removed before
        // this day's slots are added.
        holder.periodLayout.removeAllViews();
        for (int i = 0; i < serviceInfoList.size(); i++) {
            boolean whetherAdd = false;
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_raise_window_visit_period_of_day, null);
            ScheduleServiceInfo info = serviceInfoList.get(i);
            TextView dayTv;
            String[] beginTimes = info.begin_dt.split(" ");
            String[] endTimes = info.end_dt.split(" ");
            // Characters 0 to 5 of the time part give hour and minute, so begin_dt and end_dt must
            // each contain a space followed by at least five characters.
            String beginTime = beginTimes[1].substring(0, 5);
            String endTime = endTimes[1].substring(0, 5);
            dayTv = (TextView) itemView.findViewById(R.id.item_raise_window_visit_period_of_day_time_tv);
            dayTv.setText(beginTime + "-" + endTime);

            // A slot with relations starts in selected or normal style and the loop below settles
            // it. A slot without any relation goes straight to the unavailable style and gets no
            // click handler.
            if (null != info.scheduing_service_relation && info.scheduing_service_relation.size() > 0) {
                if (selectedGroup == position && selectedPosition == i) {
                    dayTv.setTextColor(context.getResources().getColor(R.color.color_white));
                    dayTv.setBackgroundResource(R.drawable.ic_raise_window_schedule_type_select);
                } else {
                    dayTv.setTextColor(context.getResources().getColor(R.color.color_333333));
                    dayTv.setBackgroundResource(R.drawable.ic_raise_window_schedule_type_normal);
                }
                // Every relation that does not qualify sets the unavailable style. The first
                // qualifying relation that is not full restores the selected or normal style and
                // stops the loop, so the final look depends on whether such a relation exists.
                // With filter 101001 and relations [101002 open, 101001 open], j=0 greys the slot
                // and j=1 restores it and makes it clickable; with [101001 full] the slot stays
                // grey.
                for (int j = 0; j < info.scheduing_service_relation.size(); j++) {
                    if (((serviceType == 101001
                            || serviceType == 101002)
                            && serviceType == info.scheduing_service_relation.get(j).service_type) || serviceType == -1) {
                        if (0 == info.scheduing_service_relation.get(j).is_full) {
                            Logger2.log("VisitPeriodAdapter", "->会诊有排班");
                            if ((selectedGroup == position && selectedPosition == i)) {
                                dayTv.setBackgroundResource(R.drawable.ic_raise_window_schedule_type_select);
                                dayTv.setTextColor(context.getResources().getColor(R.color.color_white));
                            } else {
                                dayTv.setBackgroundResource(R.drawable.ic_raise_window_schedule_type_normal);
                                dayTv.setTextColor(context.getResources().getColor(R.color.color_333333));
                            }
                            whetherAdd = true;
                            break;
                        }
                    }
                    dayTv.setBackgroundResource(R.drawable.ic_raise_window_schedule_type_can_not_select);
                    dayTv.setTextColor(context.getResources().getColor(R.color.color_333333));
                }
                holder.periodLayout.addView(itemView);
                if (whetherAdd) {
                    final int group = position;
                    final int index = i;
                    // Tapping the picked slot again clears the pick to -1/-1, and tapping another
                    // slot picks it. The whole list redraws so the old pick loses its highlight,
                    // and then the listener, which must not be null, gets the new indices.
                    dayTv.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            if (selectedGroup == group && selectedPosition == index) {
                                selectedGroup = -1;
                                selectedPosition = -1;
                            } else {
                                selectedGroup = group;
                                selectedPosition = index;
                            }
                            notifyDataSetChanged();
                            listener.onPeriodSelected(selectedGroup, selectedPosition);
                        }
                    });
                }
            } else {
                dayTv.setBackgroundResource(R.drawable.ic_raise_window_schedule_type_can_not_select);
                holder.periodLayout.addView(itemView);
            }
        }
        return convertView;
    }

    /**
     * Caches a row's date, weekday and slot container, so recycled views skip the lookups.
     */
    private class PeriodViewHolder {
        private TextView dateTv;
        private TextView weekTv;
        private LinearLayout periodLayout;
    }

    /**
     * Receives the row and slot index after each tap, or -1 for both when the pick was cleared.
     */
    public interface OnPeriodSelectListener {
        void onPeriodSelected(int group, int position);
    }
}
