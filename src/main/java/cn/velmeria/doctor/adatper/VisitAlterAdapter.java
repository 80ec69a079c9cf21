/*
 * Fills a list view with appointment rows showing treatment time, appointment number, treatment
 * type, patient name, illness and state text. getView inflates each row and reads the service and
 * scheduling types from the appointment's extended info, falling back to defaults when that info
 * is missing. It formats the time window from the schedule's begin and end strings, and the state
 * text comes from AppointStateText. getAppointments hands back the same list the adapter renders.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.common.AppointStateText;
import cn.velmeria.doctor.R;
import cn.velmeria.doctor.volley.reqresp.entity.AppointBrief;
import app.device.Logger2;

import java.util.List;

public class VisitAlterAdapter extends BaseAdapter {
    private Context context;
    private List<AppointBrief> appointments;

    public VisitAlterAdapter(Context context, List<AppointBrief> appointments) {
        this.context = context;
        this.appointments = appointments;
    }

    /**
     * Returns the live list, so changes made through it show up once the adapter is told to
     * redraw.
     */
    public List<AppointBrief> getAppointments() {
        return appointments;
    }

    @Override public int getCount() {
        return appointments.size();
    }

    @Override public Object getItem(int position) {
        return appointments.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each row is inflated fresh, so the tag check below always builds a new holder and
        // nothing from earlier rows is reused.
        convertView = inflater.inflate(R.layout.item_visit_appointment, null);
        VisitAlterViewHolder holder;
        if (convertView != null && convertView.getTag() != null) {
            holder = (VisitAlterViewHolder) convertView.getTag();
        } else {
            holder = new VisitAlterViewHolder(convertView);
            convertView.setTag(holder);
        }

        // defaults used when the appointment has no extended info
        int serviceType = 101001, schedulingType = 1;
        final AppointBrief brief = appointments.get(position);
        // A missing appointment_extends throws NullPointerException on the first read, which is
        // caught, so both types keep their defaults.
        try {
            serviceType = brief.appointment_extends.service_type;
            schedulingType = brief.appointment_extends.scheduing_type;
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        Logger2.log("VisitAlterAdapter", "getView->appointBrief:" + brief);
        /* 治疗时间 */
        if (null == brief.doctor_scheduing || null == brief.doctor_scheduing.begin_dt
                || brief.doctor_scheduing.begin_dt.length() <= 11) {
            holder.cureDtTv.setText(context.getString(R.string.invoice_treatment_time, ""));
        } else {
            // Only scheduling type 1 with a usable end time shows a range. If AppointStateText
            // reports no time range, the unknown-time text is used. Otherwise begin loses its last
            // 3 characters and end keeps characters 11 up to its last 3, so values shaped like
            // yyyy-MM-dd HH:mm:ss running from 09:00:00 to 10:30:00 show as that date with
            // 09:00-10:30.
            if (schedulingType == 1
                    && null != brief.doctor_scheduing.end_dt
                    && brief.doctor_scheduing.end_dt.length() > 11) {
                if (AppointStateText.isNoTimeRange(brief.doctor_scheduing.begin_dt, brief.doctor_scheduing.end_dt)) {
                    holder.cureDtTv.setText(
                            context.getString(R.string.invoice_treatment_time, context.getString(R.string.doctor_schedule_time_un_known)));
                } else {
                    String time = null == brief.doctor_scheduing.begin_dt ? ""
                            : brief.doctor_scheduing.begin_dt.substring(0, brief.doctor_scheduing.begin_dt.length() - 3) + "-"
                                    + brief.doctor_scheduing.end_dt.substring(11, brief.doctor_scheduing.end_dt.length() - 3);
                    holder.cureDtTv.setText(
                            context.getString(R.string.invoice_treatment_time, time));
                }
            } else {
                // Other scheduling types, and type 1 without a usable end time, show only the
                // begin value minus its last 3 characters.
                holder.cureDtTv.setText(context.getString(R.string.invoice_treatment_time,
                        null == brief.doctor_scheduing.begin_dt ? ""
                                : brief.doctor_scheduing.begin_dt.substring(0, brief.doctor_scheduing.begin_dt.length() - 3)));
            }
        }

        /* 预约单号 */
        holder.numTv.setText(context.getString(R.string.refund_appoint_num, brief.appointment_id));

        /* 治疗类型 */
        holder.cureTypeTv.setText(context.getString(R.string.refund_appoint_type,
                context.getString(schedulingType == 2
                        ? R.string.invoice_treatment_image
                        : R.string.invoice_treatment_remote)));

        /* 患者姓名 */
        holder.nameTv.setText(context.getString(R.string.refund_appoint_name,
                null == brief.patient_info.real_name ? "" : brief.patient_info.real_name));

        /* 病情信息 */
        holder.cureInfoTv.setText(context.getString(R.string.refund_appoint_disease_name,
                null == brief.patient_info.first_cure_result ? "" : brief.patient_info.first_cure_result));

        /* 预约状态 */
        String text = AppointStateText.getAppointStateText(context, brief, schedulingType, serviceType);
        // The state text is put into the refund_appoint_state format string, not shown on its own.
        holder.stateTv.setText(context.getString(R.string.refund_appoint_state, text));

        // Only service types 101003 and 101004 make the visit label visible; other rows keep the
        // visibility the layout declares, because each row is freshly inflated.
        if (serviceType == 101003
                || serviceType == 101004) {
            holder.visitTv.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Holds the row's text views, looked up once from item_visit_appointment.
     */
    class VisitAlterViewHolder {
        TextView cureDtTv;
        TextView cureTypeTv;
        TextView numTv;
        TextView nameTv;
        TextView cureInfoTv;
        TextView stateTv;
        TextView visitTv;

        public VisitAlterViewHolder(View view) {
            cureDtTv = (TextView) view.findViewById(R.id.item_visit_appointment_cure_dt_tv);
            cureTypeTv = (TextView) view.findViewById(R.id.item_visit_appointment_cure_type_tv);
            numTv = (TextView) view.findViewById(R.id.item_visit_appointment_num_tv);
            nameTv = (TextView) view.findViewById(R.id.item_visit_appointment_name_tv);
            cureInfoTv = (TextView) view.findViewById(R.id.item_visit_appointment_cure_info_tv);
            stateTv = (TextView) view.findViewById(R.id.item_visit_appointment_appoint_state_tv);
            visitTv = (TextView) view.findViewById(R.id.item_visit_appointment_visit_tv);
        }
    }
}
