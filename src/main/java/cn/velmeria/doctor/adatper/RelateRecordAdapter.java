/*
 * Lists medical records linked to a consultation, one item_relate_record row per RelateRecordInfo.
 * Each row shows patient name, consultation kind and a two-line date. Tapping a row's info area
 * opens ResultReportUI for that record. The list starts from the constructor, and updateRecords
 * swaps it and redraws. On click, fields from doctor_appointment_relat, patient_info_relat and
 * appointment_extends_relat are copied into a new ReportListInfo, which is sent to the report
 * screen with page number 1.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.ui.ResultReportUI;
import cn.velmeria.doctor.volley.reqresp.entity.RelateRecordInfo;
import cn.velmeria.doctor.volley.reqresp.entity.ReportListInfo;
import app.device.Logger2;

import java.util.List;

public class RelateRecordAdapter extends BaseAdapter {
    private Context context;
    private List<RelateRecordInfo> records;

    public RelateRecordAdapter(Context context, List<RelateRecordInfo> mConsultList) {
        this.context = context;
        records = mConsultList;
        Logger2.d("RelateRecordAdapter", "->mConsultList:" + mConsultList);
    }

    /**
     * 更新关联病历列表数据
     *
     */
    public void updateRecords(List<RelateRecordInfo> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelateRecordHolder holder = null;
        // Views are looked up once per inflated row and cached in the holder stored in the tag. An
        // untagged recycled view is inflated again.
        if (convertView == null || convertView.getTag() == null) {
            holder = new RelateRecordHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_relate_record, null);
            holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.item_relate_record_info_ll);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_relate_record_name_tv);
            holder.consultTypeView = (TextView) convertView.findViewById(R.id.item_relate_record_consult_type_tv);
            holder.dateView = (TextView) convertView.findViewById(R.id.item_relate_record_date_tv);
            convertView.setTag(holder);
        } else {
            holder = (RelateRecordHolder) convertView.getTag();
        }
        holder.infoLayout.setVisibility(View.INVISIBLE);
        final RelateRecordInfo info = records.get(position);
        holder.infoLayout.setVisibility(View.VISIBLE);
        // The name is cleared when there is no patient info, so a recycled row does not keep the
        // previous patient's name.
        if (info.patient_info_relat != null && !"".equals(info.patient_info_relat)) {
            holder.nameView.setText(info.patient_info_relat.real_name);
        } else {
            holder.nameView.setText("");
        }
        // op_time must be at least 10 characters long. The first four characters go on one line
        // and characters 5 to 9 on the next, so a value shaped yyyy-MM-dd HH:mm:ss shows yyyy
        // above MM-dd.
        if (!TextUtils.isEmpty(info.op_time)) {
            String date = info.op_time.substring(0, 4);
            String hour = info.op_time.substring(5, 10);
            holder.dateView.setText(date + "\n" + hour);
        } else {
            holder.dateView.setText("");
        }
        Logger2.d("RelateRecordAdapter", "getView->info.appointment_extends_relat.scheduing_type:" + info.appointment_extends_relat.scheduing_type);
        // Scheduling types 1 and 2 pick the two consultation labels, and any other value clears
        // the text. appointment_extends_relat must be non-null, since it is already read for the
        // log line above.
        if (info.appointment_extends_relat.scheduing_type == 1) {
            holder.consultTypeView.setText(context.getResources().getText(R.string.remote_consultation));
        } else if (info.appointment_extends_relat.scheduing_type == 2) {
            holder.consultTypeView.setText(context.getResources().getText(R.string.remote_image_consultation));
        } else {
            holder.consultTypeView.setText("");
        }
        // The listener is set again on every bind and captures this row's info, so a recycled row
        // opens the record it currently shows.
        holder.infoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 初始化数据
                ReportListInfo reportInfo = new ReportListInfo();
                // Only the appointment fields the report screen receives are copied. Patient info
                // and extends are passed as the same objects held by the record.
                reportInfo.appointment_id = info.doctor_appointment_relat.appointment_id; //预约id
                reportInfo.user_id = info.doctor_appointment_relat.user_id;
                reportInfo.patient_desc = info.doctor_appointment_relat.patient_desc;
                reportInfo.appointment_stat = info.doctor_appointment_relat.appointment_stat;
                reportInfo.stat_reason = info.doctor_appointment_relat.stat_reason;
                reportInfo.patient_info = info.patient_info_relat;
                reportInfo.appointment_extends = info.appointment_extends_relat;
                Intent intent = new Intent(context, ResultReportUI.class);
                // Page 1 and the built ReportListInfo travel as Intent extras under the keys
                // defined on ResultReportUI. This requires ReportListInfo to be Serializable or
                // Parcelable for putExtra to accept it.
                intent.putExtra(ResultReportUI.EXTRA_DATA_PAGE, 1);
                intent.putExtra(ResultReportUI.EXTRA_DATA_REPORT_BRIEF, reportInfo);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private class RelateRecordHolder {
        private LinearLayout infoLayout;
        private TextView nameView;
        private TextView consultTypeView;
        private TextView dateView;
    }
}
