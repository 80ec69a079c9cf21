/*
 * Backs a list of report entries with one row per ReportListInfo and reuses row views through a
 * holder stored as the view's tag. Each call to notifyDataSetChanged first sorts the held list by
 * appointment id, highest first. That includes the call addAll makes after swapping in a new list.
 * getView binds each row through ViewHolder, which fills the text fields and registers a click
 * that opens ResultReportUI with that row's entry.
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
import cn.velmeria.doctor.util.common.TextViewUtil;
import cn.velmeria.doctor.volley.reqresp.entity.ReportListInfo;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyReportListAdapter extends BaseAdapter {

    public static final String TAG = MyReportListAdapter.class.getSimpleName();

    private Context mContext;
    /**
     * Held by reference, so sorting in notifyDataSetChanged reorders the list the caller passed
     * in, and addAll replaces this reference.
     */
    private List<ReportListInfo> mData;

    public MyReportListAdapter(Context context, List<ReportListInfo> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an entry's id changes when the list is re-sorted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A null convertView means there is no recycled row, so inflate one and attach a new
        // holder as its tag so later reuse skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_report_list, null);
            holder = new ViewHolder();
            holder.initView(convertView);
            convertView.setTag(holder);
        }
        // On reuse the holder is recovered from the tag set at inflation.
        holder = holder == null ? (ViewHolder) convertView.getTag() : holder;

        holder.fillData(position);

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        Collections.sort(mData, new Comparator<ReportListInfo>() {
            @Override
            public int compare(ReportListInfo lhs, ReportListInfo rhs) {

                // Sorts descending by appointment id: for ids 5 and 9, compare(5, 9) returns 1, so
                // 9 sorts before 5, and equal ids keep their order because Collections.sort is
                // stable.
                return lhs.appointment_id != rhs.appointment_id ? (lhs.appointment_id > rhs.appointment_id ? -1 : 1) : 0;
            }
        });
        // Sorting happens before the superclass call so that rows rebind in the new order.
        super.notifyDataSetChanged();
    }

    public void addAll(List<ReportListInfo> reportListInfoList) {
        // A null or empty list is ignored and the current rows stay; otherwise the new list
        // replaces the old one rather than extending it.
        if (reportListInfoList != null && reportListInfoList.size() > 0) {
            mData = reportListInfoList;
            notifyDataSetChanged();
        }

    }

    private class ViewHolder {
        private TextView appID;
        private TextView genderAge;
        private TextView name;
        private TextView diseaseName;
        private RelativeLayout itemClick;
        private TextView recure;
        private View space;

        private void initView(View view) {
            appID = (TextView) view.findViewById(R.id.item_my_report_list_appid_tv);
            genderAge = (TextView) view.findViewById(R.id.item_my_report_list_gender_age_tv);
            name = (TextView) view.findViewById(R.id.item_my_report_list_name_tv);
            diseaseName = (TextView) view.findViewById(R.id.item_my_report_list_disease_name_tv);
            itemClick = (RelativeLayout) view.findViewById(R.id.item_my_report_list_click_rl);
            recure = (TextView) view.findViewById(R.id.item_my_report_list_recure_tv);
            space = view.findViewById(R.id.item_my_report_list_bottom_space);

        }

        private void fillData(int position) {
            ReportListInfo info = mData.get(position);
            // Only these two service type codes show the recure label; for any other code, GONE
            // removes it from the layout.
            if (info.appointment_extends.service_type == 101003
                    || info.appointment_extends.service_type == 101004) {
                recure.setVisibility(View.VISIBLE);
            } else {
                recure.setVisibility(View.GONE);
            }

            //init data
            TextViewUtil.setTextAfterColon(mContext, appID, info.appointment_id + "");
            // Gender 0 maps to the male string and any other value to female, followed by the age
            // text.
            genderAge.setText(mContext.getString(info.patient_info.gender == 0 ? R.string.gender_male : R.string.gender_female) + " " + info.patient_info.age);
            // INVISIBLE rather than GONE keeps the row's layout space when age is null, empty or
            // "0".
            if (info.patient_info.age == null || TextUtils.isEmpty(info.patient_info.age) || TextUtils.equals("0", info.patient_info.age)){
                genderAge.setVisibility(View.INVISIBLE);
            }else {
                genderAge.setVisibility(View.VISIBLE);
            }
            name.setText(info.patient_info.real_name);
            diseaseName.setText(info.patient_info.first_cure_result);
            // Only the last row shows the bottom spacer; with 3 entries that is position 2.
            space.setVisibility(position == mData.size() - 1 ? View.VISIBLE : View.GONE);
            // The listener is registered again on every bind, so a recycled row opens the entry
            // now at its own position.
            regListener(position);
        }

        private void regListener(final int position) {
            itemClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ResultReportUI.class);
                    intent.putExtra(ResultReportUI.EXTRA_DATA_PAGE, 1);
                    // Reads the entry at click time using the position captured at bind.
                    intent.putExtra(ResultReportUI.EXTRA_DATA_REPORT_BRIEF, (Serializable) mData.get(position));
                    mContext.startActivity(intent);

                }
            });
        }
    }
}
