/*
 * Binds a list of AppointBrief records to invoice rows in an Android ListView, one row per
 * appointment. getView inflates a row or reuses one through a ViewHolder kept in the view tag. It
 * then fills in the treatment number, type, patient, diagnosis, progress state, time, amount and
 * an invoice status area from the record. The host supplies the list through the constructor or
 * setAppointments and registers an OnBillClickListener, which receives the record whenever the
 * bill icon is tapped. The icon image follows the record's isChecked flag on every bind.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.AppointStateText;
import app.device.Logger2;
import cn.velmeria.doctor.R;
import cn.velmeria.doctor.volley.reqresp.entity.AppointBrief;
import cn.velmeria.doctor.volley.reqresp.entity.Schedule;

import java.util.List;

public class InvoiceAdapter extends BaseAdapter {
    /**
     * Log tag passed to Logger2 for the issue-state trace.
     */
    String className = InvoiceAdapter.class.getSimpleName();
    private Context context;
    private List<AppointBrief> appointments;
    private OnBillClickListener billClickListener;
    private LayoutInflater inflater;


    public InvoiceAdapter(Context context, List<AppointBrief> list) {
        this.context = context;
        this.appointments = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return appointments.size();
    }

    @Override
    public AppointBrief getItem(int position) {
        return appointments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Swaps the backing list without calling notifyDataSetChanged, so the list view shows the new
     * data only after the caller triggers a refresh.
     */
    public void setAppointments(List<AppointBrief> appointments) {
        this.appointments = appointments;
    }

    /**
     * The click handler calls this listener every time, so it has to be set before a row whose
     * bill icon is visible can be tapped.
     */
    public void setOnBillClickListener(OnBillClickListener billClickListener) {
        this.billClickListener = billClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without a tag is handled like a missing one, so every view that reaches
        // the else branch carries a ViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_invoice, null);
            holder.numberTv = (TextView) convertView.findViewById(R.id.item_invoice_info_number_tv);
            holder.typeTv = (TextView) convertView.findViewById(R.id.item_invoice_info_type_tv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.item_invoice_info_name_tv);
            holder.diseaseTv = (TextView) convertView.findViewById(R.id.item_invoice_info_disease_tv);
            holder.processTv = (TextView) convertView.findViewById(R.id.item_invoice_info_process_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.item_invoice_info_time_tv);
            holder.moneyTv = (TextView) convertView.findViewById(R.id.item_invoice_info_money_tv);
            holder.visitTv = (TextView) convertView.findViewById(R.id.item_invoice_info_visit_tv);
            holder.applyTv = (TextView) convertView.findViewById(R.id.item_invoice_info_apply_tv);
            holder.billIv = (ImageView) convertView.findViewById(R.id.item_invoice_info_bill_iv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AppointBrief appointBrief = appointments.get(position);
        // These fallbacks are kept when appointment_extends is null. Both fields are read from the
        // same object, so either both reads succeed or both defaults stay.
        int serviceType = 101001;
        int scheduleType = 1;
        try {
            serviceType = appointBrief.appointment_extends.service_type;
            scheduleType = appointBrief.appointment_extends.scheduing_type;
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        holder.numberTv.setText(context.getString(R.string.invoice_treatment_number, appointBrief.appointment_id));
        // Schedule type 2 selects the image-treatment label. Every other value, including the
        // fallback 1, selects the remote label.
        holder.typeTv.setText(context.getString(R.string.invoice_treatment_type,
                context.getString(scheduleType == 2 ?
                        R.string.invoice_treatment_image : R.string.invoice_treatment_remote)));
        holder.nameTv.setText(context.getString(R.string.invoice_patient_name, appointBrief.patient_info.real_name));
        // A null first_cure_result is shown as an empty string rather than the literal "null" that
        // string formatting would produce.
        holder.diseaseTv.setText(context.getString(R.string.invoice_disease_name,
                appointBrief.patient_info.first_cure_result == null ? "" : appointBrief.patient_info.first_cure_result));
        // The progress text comes from AppointStateText, which receives the same resolved schedule
        // and service types that the rest of the row uses.
        String appointState = AppointStateText.getAppointStateText(context, appointBrief, scheduleType, serviceType);
        holder.processTv.setText(context.getString(R.string.invoice_process_state, appointState));
        // The time text needs a begin_dt longer than 11 characters; otherwise the row shows the
        // time label with an empty value.
        if (appointBrief.doctor_scheduing != null && appointBrief.doctor_scheduing.begin_dt != null
                && appointBrief.doctor_scheduing.begin_dt.length() > 11) {
            // With schedule type 1 and a usable end_dt, the row shows a range: begin_dt without
            // its last three characters, a dash, then end_dt from index 11 without its last three.
            // For values shaped "yyyy-MM-dd HH:mm:ss" this gives "yyyy-MM-dd HH:mm-HH:mm". Other
            // schedule types show only the trimmed begin time.
            if (scheduleType == 1 && appointBrief.doctor_scheduing.end_dt != null &&
                    appointBrief.doctor_scheduing.end_dt.length() > 11) {
                holder.timeTv.setText(context.getString(R.string.invoice_treatment_time,
                        appointBrief.doctor_scheduing.begin_dt != null ?
                                appointBrief.doctor_scheduing.begin_dt.substring(
                                        0,
                                        appointBrief.doctor_scheduing.begin_dt.length() - 3) + "-" +
                                        appointBrief.doctor_scheduing.end_dt.substring(
                                                11,
                                                appointBrief.doctor_scheduing.end_dt.length() - 3) : ""));
            } else holder.timeTv.setText(context.getString(R.string.invoice_treatment_time,
                    appointBrief.doctor_scheduing.begin_dt != null ?
                            appointBrief.doctor_scheduing.begin_dt.substring(
                                    0,
                                    appointBrief.doctor_scheduing.begin_dt.length() - 3) : ""));
        } else holder.timeTv.setText(context.getString(R.string.invoice_treatment_time, ""));
        holder.moneyTv.setText(context.getString(R.string.invoice_treatment_money, appointBrief.patient_order_info.pay_value));

        // The icon is set again from isChecked on every bind, because a recycled row keeps the
        // previous item's image.
        if (appointBrief.isChecked()) {
            holder.billIv.setImageResource(R.drawable.ic_invoice_pressed);
        } else {
            holder.billIv.setImageResource(R.drawable.ic_invoice_unpressed);
        }

        // is_issue decides which control appears. The values -1 and 3 show the selectable bill
        // icon. The values 0 and 1 show the apply text. The value 2 shows the already-issued text,
        // with the icon hidden.
        int isIssue = appointBrief.appointment_invoice.is_issue;
        Logger2.log(className, "---->InvoiceAdapter->isIssue:" + isIssue);
        if (isIssue == -1 || isIssue == 3) {
            holder.billIv.setVisibility(View.VISIBLE);
            holder.applyTv.setVisibility(View.GONE);
        } else {
            if (isIssue == 0) {
                holder.billIv.setVisibility(View.GONE);
                holder.applyTv.setText(R.string.invoice_treatment_apply);
                holder.applyTv.setVisibility(View.VISIBLE);
            } else if (isIssue == 1) {
                holder.billIv.setVisibility(View.GONE);
                holder.applyTv.setText(R.string.invoice_treatment_apply);
                holder.applyTv.setVisibility(View.VISIBLE);
            } else if (isIssue == 2) {
                holder.billIv.setVisibility(View.GONE);
                holder.applyTv.setText(R.string.invoice_treatment_already_issued);
                holder.applyTv.setVisibility(View.VISIBLE);
            }
        }
        // The visit label is shown only for service types 101003 and 101004. It is hidden for all
        // others, including the fallback 101001.
        if ((serviceType == 101003) ||
                (serviceType == 101004)) {
            holder.visitTv.setVisibility(View.VISIBLE);
        } else {
            holder.visitTv.setVisibility(View.GONE);
        }
        // The handler flips the icon image at once, based on the current isChecked value, then
        // hands the record to the listener. The record's flag is not changed here, so the listener
        // decides the new state and the next bind redraws the icon from it.
        holder.billIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appointBrief.isChecked()) {
                    holder.billIv.setImageResource(R.drawable.ic_invoice_unpressed);
                } else {
                    holder.billIv.setImageResource(R.drawable.ic_invoice_pressed);
                }
                billClickListener.onBillClick(appointBrief);
            }
        });
        Logger2.log("InvoiceAdapter", "getView->info:" + appointBrief);
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        TextView diseaseTv;
        ImageView billIv;
        TextView nameTv;
        TextView numberTv;
        TextView processTv;
        TextView timeTv;
        TextView typeTv;
        TextView visitTv;
        TextView applyTv;
        TextView moneyTv;
    }

    /**
     * Callback for taps on a row's bill icon; it receives the AppointBrief bound to that row.
     */
    public interface OnBillClickListener {
        void onBillClick(AppointBrief info);
    }
}
