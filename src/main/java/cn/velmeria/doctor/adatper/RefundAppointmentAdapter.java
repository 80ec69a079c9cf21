/*
 * Renders refund appointment orders, one item_refund_appointment row per AppointBrief. Each row
 * shows the order number, consultation kind, scheduled time, patient name, first-cure result and a
 * state text from AppointStateText. getView reads the service and scheduling type from the
 * appointment's extends and falls back to defaults when they are missing. Those two values pick
 * the consultation label, the time format, the state text and whether the visit label shows.
 * getAppointments hands back the backing list itself rather than a copy.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.volley.reqresp.entity.AppointBrief;
import app.common.AppointStateText;

import java.util.List;

/**
 * 描述：退款预约订单列表适配器
 */
public class RefundAppointmentAdapter extends BaseAdapter {

    private Context context;
    private List<AppointBrief> appointments;

    public RefundAppointmentAdapter(Context context, List<AppointBrief> appointments) {
        this.context = context;
        this.appointments = appointments;
    }

    /**
     * <p>Title:getAppointments  </p>
     * <p>Description: 获取列表数据</p>
     */
    public List<AppointBrief> getAppointments() {
        return appointments;
    }

    @Override
    public int getCount() {
        return appointments.size();
    }

    @Override
    public Object getItem(int position) {
        return appointments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and the passed convertView is not reused. The tag is
        // therefore empty here, and the else branch below builds a holder for each row.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.item_refund_appointment, null);

        AppointmentHolder holder = null;
        if (convertView != null && convertView.getTag() != null) {
            holder = (AppointmentHolder) convertView.getTag();
        } else {
            holder = new AppointmentHolder(convertView);
            convertView.setTag(holder);
        }

        // Defaults used when appointment_extends is null: the NullPointerException is caught and
        // these values stay in place.
        int serviceType = 101001;
        int scheduingType = 1;
        AppointBrief brief = appointments.get(position);
        // 预约类型-服务类别
        try {
            serviceType = brief.appointment_extends.service_type;
            scheduingType = brief.appointment_extends.scheduing_type;
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // A refund_state of 2 switches the number and refund-state texts to white. Other states
        // keep the colors from the freshly inflated layout.
        if (brief.user_refund_order.refund_state == 2) {
            holder.numView.setTextColor(context.getResources().getColor(R.color.color_white));
            holder.refundStateView.setTextColor(context.getResources().getColor(R.color.white));
        }
        holder.numView.setText(context.getString(R.string.refund_appoint_num, brief.appointment_id));
        // Scheduling type 2 selects the invoice_treatment_image label. Any other value, including
        // the default 1, selects invoice_treatment_remote.
        holder.cureTypeView.setText(context.getString(R.string.refund_appoint_type,
                scheduingType == 2 ?
                        context.getString(R.string.invoice_treatment_image) :
                        context.getString(R.string.invoice_treatment_remote)));
        // A time is formatted only when begin_dt is longer than 11 characters, enough for a date,
        // a space and part of a time. Otherwise the time line gets an empty value.
        if (brief.doctor_scheduing != null && brief.doctor_scheduing.begin_dt != null
                && brief.doctor_scheduing.begin_dt.length() > 11) {
            // Type 1 with a long enough end_dt shows a range. With begin_dt ending 08:00:00 and
            // end_dt ending 09:30:00, the last three characters are dropped from both and end_dt
            // is read from index 11, giving the begin date followed by 08:00-09:30. When
            // AppointStateText.isNoTimeRange reports no range, the unknown-time text is shown
            // instead.
            if (scheduingType == 1 && brief.doctor_scheduing.end_dt != null
                    && brief.doctor_scheduing.end_dt.length() > 11) {
                if (AppointStateText.isNoTimeRange(brief.doctor_scheduing.begin_dt,
                        brief.doctor_scheduing.end_dt)) {
                    holder.dtView.setText(context.getString(R.string.invoice_treatment_time,
                            context.getString(R.string.doctor_schedule_time_un_known)));
                } else {
                    holder.dtView.setText(context.getString(R.string.invoice_treatment_time,
                            brief.doctor_scheduing.begin_dt == null ?
                                    "" :
                                    brief.doctor_scheduing.begin_dt.substring(0, brief.doctor_scheduing.begin_dt.length() - 3)
                                            + "-" + brief.doctor_scheduing.end_dt.substring(11,
                                    brief.doctor_scheduing.end_dt.length() - 3)));
                }
            } else {
                // Other scheduling types, and type 1 without a usable end_dt, show only begin_dt
                // minus its last three characters.
                holder.dtView.setText(context.getString(R.string.invoice_treatment_time,
                        brief.doctor_scheduing.begin_dt == null ?
                                "" :
                                brief.doctor_scheduing.begin_dt.substring(0, brief.doctor_scheduing.begin_dt.length() - 3)));
            }

        } else {
            holder.dtView.setText(context.getString(R.string.invoice_treatment_time, ""));
        }
        // A null patient name or first-cure result is shown as an empty string. patient_info
        // itself must be non-null.
        holder.nameView.setText(
                context.getString(R.string.refund_appoint_name, brief.patient_info.real_name == null ? "" : brief.patient_info.real_name));
        // 治疗方案
        holder.cureInfoView.setText(context.getString(R.string.refund_appoint_disease_name, brief.patient_info.first_cure_result == null ? "" : brief.patient_info.first_cure_result));

        String appointState = AppointStateText.getAppointStateText(context, brief, scheduingType, serviceType);
        holder.appointStateView.setText(context.getString(R.string.refund_appoint_state, appointState));
        // Service types 101003 and 101004 make the visit label visible. For other types it keeps
        // the visibility set in the inflated layout.
        if (serviceType == 101003 || serviceType == 101004) {
            holder.visitView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class AppointmentHolder {
        TextView numView;
        TextView cureTypeView;
        TextView refundStateView;
        TextView nameView;
        TextView dtView;
        TextView cureInfoView;
        TextView appointStateView;
        TextView visitView;

        public AppointmentHolder(View view) {
            ViewGroup headerLayout = (ViewGroup) view.findViewById(R.id.item_refund_appointment_header_rl);
            numView = (TextView) view.findViewById(R.id.item_refund_appointment_num_tv);
            cureTypeView = (TextView) view.findViewById(R.id.item_refund_appointment_cure_type_tv);
            refundStateView = (TextView) view.findViewById(R.id.item_refund_appointment_refund_state_tv);
            nameView = (TextView) view.findViewById(R.id.item_refund_appointment_name_tv);
            dtView = (TextView) view.findViewById(R.id.item_refund_appointment_dt_tv);
            cureInfoView = (TextView) view.findViewById(R.id.item_refund_appointment_cure_info_tv);
            appointStateView = (TextView) view.findViewById(R.id.item_refund_appointment_appoint_state_tv);
            visitView = (TextView) view.findViewById(R.id.item_refund_appointment_visit_tv);
        }
    }
}
