/*
 * Lists report summaries for a ListView, sorted with the highest appointment id first whenever
 * notifyDataSetChanged runs. updateReports swaps in a page's list and triggers that sort. The
 * inner ViewHolder fills one row and wires its tap to open ResultReportUI with the chosen report.
 * Sorting happens in place on whatever list the adapter holds, so the caller's list is reordered
 * too.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.ui.ResultReportUI;
import cn.velmeria.doctor.volley.reqresp.entity.ReportListInfo;

import app.common.TextStyleUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReportListAdapter extends BaseAdapter {

    private Context context;

    private List<ReportListInfo> reports;

    /**
     * The given list is shown in its own order until the first notifyDataSetChanged sorts it.
     */
    public ReportListAdapter(Context context, List<ReportListInfo> reportList) {
        super();
        this.context = context;
        this.reports = reportList;
    }

    /**
     * A null or empty page is ignored, keeping the current list and order.
     */
    public void updateReports(List<ReportListInfo> pageReportList) {
        if (pageReportList == null || pageReportList.size() <= 0) {
            return;
        }
        this.reports = pageReportList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return reports.size();
    }

    @Override
    public Object getItem(int position) {
        return reports.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_report_list, null);
            holder = new ViewHolder();
            holder.findViews(convertView);
            convertView.setTag(holder);
        }

        // holder is set only when a row was just inflated; a recycled row supplies it from its
        // tag.
        holder = holder == null ? (ViewHolder) convertView.getTag() : holder;
        holder.bind(position);

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Sorts descending by appointment_id, so ids 5, 9, 7 become 9, 7, 5. The explicit
        // comparison avoids the overflow that subtracting ints can cause.
        Collections.sort(reports, new Comparator<ReportListInfo>() {
            @Override
            public int compare(ReportListInfo lhs, ReportListInfo rhs) {
                int left = lhs.appointment_id;
                int right = rhs.appointment_id;
                if (left == right) {
                    return 0;
                }
                return left > right ? -1 : 1;
            }
        });
        // Sorting before notifying makes getView read the reordered list.
        super.notifyDataSetChanged();
    }

    private class ViewHolder {
        private TextView appointmentIdText;
        private TextView genderAgeText;
        private TextView patientNameText;
        private TextView diseaseNameText;
        private RelativeLayout clickLayout;
        private TextView recureText;
        private View bottomSpace;

        private void bind(int position) {
            ReportListInfo report = reports.get(position);
            // Visibility is set in both branches because a recycled row may still carry the other
            // state.
            if (report.appointment_extends.service_type == 101003 || report.appointment_extends.service_type == 101004) {
                recureText.setVisibility(View.VISIBLE);
            } else {
                recureText.setVisibility(View.GONE);
            }
            TextStyleUtil.setLabelValue(context, appointmentIdText, report.appointment_id + "");
            // Gender 0 maps to the male string and any other value to the female string; the age
            // is appended as given.
            genderAgeText.setText(context.getString(report.patient_info.gender == 0 ? R.string.gender_male : R.string.gender_female) + " "
                    + report.patient_info.age);
            String showGender = report.patient_info.age;
            // A missing, empty or "0" age hides the gender-age line with INVISIBLE, so the line
            // still takes its space.
            if (showGender == null || TextUtils.isEmpty(showGender) || TextUtils.equals("0", report.patient_info.age)) {
                genderAgeText.setVisibility(View.INVISIBLE);
            } else {
                genderAgeText.setVisibility(View.VISIBLE);
            }

            patientNameText.setText(report.patient_info.real_name);
            diseaseNameText.setText(report.patient_info.first_cure_result);
            // The bottom spacer appears only under the last row, for example position 4 of 5.
            bottomSpace.setVisibility(position == reports.size() - 1 ? View.VISIBLE : View.GONE);
            setReportClickListener(position);
        }

        private void findViews(View view) {
            appointmentIdText = (TextView) view.findViewById(R.id.item_my_report_list_appid_tv);
            genderAgeText = (TextView) view.findViewById(R.id.item_my_report_list_gender_age_tv);
            patientNameText = (TextView) view.findViewById(R.id.item_my_report_list_name_tv);
            diseaseNameText = (TextView) view.findViewById(R.id.item_my_report_list_disease_name_tv);
            clickLayout = (RelativeLayout) view.findViewById(R.id.item_my_report_list_click_rl);
            recureText = (TextView) view.findViewById(R.id.item_my_report_list_recure_tv);
            bottomSpace = view.findViewById(R.id.item_my_report_list_bottom_space);
        }

        private void setReportClickListener(final int position) {
            // The captured position is read at tap time, so the report opened is whichever one
            // sits at that index after any later re-sort.
            clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent reportIntent = new Intent(context, ResultReportUI.class);
                    reportIntent.putExtra(ResultReportUI.EXTRA_DATA_PAGE, 1);
                    // The cast throws if the report is not Serializable; page 1 is sent with the
                    // report.
                    reportIntent.putExtra(ResultReportUI.EXTRA_DATA_REPORT_BRIEF, (Serializable) reports.get(position));
                    context.startActivity(reportIntent);
                }
            });
        }

    }
}
