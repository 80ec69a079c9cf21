/*
 * Feeds a list of appointment briefs into an AdapterView as selectable invoice rows. It keeps the
 * chosen appointment ids in a Set that it shares with the caller. getView binds each brief's
 * number, patient, disease, type, time and state text, and paints its bill icon pressed when the
 * id is in the set. Tapping the icon, or routing a row click through onItemClick, adds or removes
 * the id, repaints only that icon and reports the whole set to the SelectionListener. setBriefs
 * swaps the list and asks for a redraw, but the selection set is not cleared.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.AppointStateText;
import app.device.Logger2;
import cn.velmeria.doctor.R;
import cn.velmeria.doctor.volley.reqresp.entity.AppointBrief;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("deprecation")
public class InvoiceAdapter2 extends BaseAdapter {
    private Context context;
    private List<AppointBrief> briefs;
    /**
     * Selected appointment ids. The constructor stores the caller's set itself, so additions and
     * removals here are visible to the caller and to the listener, which receives this same
     * instance.
     */
    private Set<Integer> selectedIds;
    private SelectionListener listener;

    /**
     * Called after every toggle with the live selection set, not a copy.
     */
    public interface SelectionListener {
        void onSelectionChanged(Set<Integer> selectedIds);
    }

    /**
     * Toggles the brief at position in the selection and repaints the bill icon inside the clicked
     * row view directly, so no notifyDataSetChanged is needed. view must be a row produced by
     * getView, or the icon lookup finds nothing.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        if (selectedIds.contains(briefs.get(position).appointment_id)) {
            selectedIds.remove(briefs.get(position).appointment_id);
            view.findViewById(R.id.item_invoice_info_bill_iv).setBackgroundResource(R.drawable.ic_invoice_unpressed);
        } else {
            selectedIds.add(briefs.get(position).appointment_id);
            view.findViewById(R.id.item_invoice_info_bill_iv).setBackgroundResource(R.drawable.ic_invoice_pressed);
        }
        Logger2.log("SelectRecordAdapter", "onItemClickListener->mRecordSet.size()" + selectedIds.size());
        listener.onSelectionChanged(selectedIds);
    }

    /**
     * listener must be non-null, since both toggle paths call it unconditionally, and briefs must
     * be non-null before the first getCount.
     */
    public InvoiceAdapter2(Context context, int screenWidth, Set<Integer> selectedIds,
                           List<AppointBrief> briefs, SelectionListener listener) {
        this.context = context;
        this.selectedIds = new HashSet<>();
        this.selectedIds = selectedIds;
        this.briefs = briefs;
        this.listener = listener;
    }

    /**
     * Replaces the backing list and triggers a rebind. Ids in selectedIds that match no brief in
     * the new list stay in the set.
     */
    public void setBriefs(List<AppointBrief> briefs) {
        this.briefs = briefs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return briefs.size();
    }

    @Override
    public Object getItem(int position) {
        return briefs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        InvoiceHolder holder;

        // A view without a holder tag is inflated fresh rather than reused.
        if (convertView == null || convertView.getTag() == null) {
            holder = new InvoiceHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_invoice, null);
            holder.numberTv = (TextView) convertView.findViewById(R.id.item_invoice_info_number_tv);
            holder.typeTv = (TextView) convertView.findViewById(R.id.item_invoice_info_type_tv);
            holder.visitTv = (TextView) convertView.findViewById(R.id.item_invoice_info_visit_tv);
            holder.applyTv = (TextView) convertView.findViewById(R.id.item_invoice_info_apply_tv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.item_invoice_info_name_tv);
            holder.diseaseTv = (TextView) convertView.findViewById(R.id.item_invoice_info_disease_tv);
            holder.processTv = (TextView) convertView.findViewById(R.id.item_invoice_info_process_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.item_invoice_info_time_tv);
            holder.billIv = (ImageView) convertView.findViewById(R.id.item_invoice_info_bill_iv);
            holder.moneyLl = (LinearLayout) convertView.findViewById(R.id.item_invoice_info_money_ll);

            // Invoice rows hide the apply text and money block and always show the bill icon.
            // These are set only at inflation, so recycled rows keep them.
            holder.applyTv.setVisibility(View.GONE);
            holder.moneyLl.setVisibility(View.GONE);
            holder.billIv.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (InvoiceHolder) convertView.getTag();
        }

        // Reset to unpressed first because a recycled row may still show the previous item's
        // pressed icon. The loop below presses it again only if this brief is selected.
        holder.billIv.setBackgroundResource(R.drawable.ic_invoice_unpressed);

        AppointBrief item = briefs.get(position);

        // Defaults used when appointment_extends is null: the NullPointerException from reading it
        // is caught and these values are kept.
        int service_type = 101001;
        int scheduing_type = 1;
        // Fall back to defaults when the appointment extension data is missing
        try {
            service_type = item.appointment_extends.service_type;
            scheduing_type = item.appointment_extends.scheduing_type;
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        // A linear scan over the set, which has the same effect as a contains check on
        // appointment_id.
        for (int id : selectedIds) {
            if (item.appointment_id == id) {
                holder.billIv.setBackgroundResource(R.drawable.ic_invoice_pressed);
                break;
            }
        }

        holder.numberTv.setText(String.format(context.getString(R.string.invoice_treatment_number), item.appointment_id));
        holder.nameTv.setText(String.format(context.getString(R.string.invoice_patient_name), item.patient_info.real_name));
        holder.diseaseTv.setText(String.format(context.getString(R.string.invoice_disease_name), item.patient_info.first_cure_result));
        String strTypeTv = null;
        String strTimeTv = null;

        // Type 2 rows show the begin time only. For a begin_dt shaped like 'yyyy-MM-dd HH:mm:ss',
        // substring(0, 16) gives 'yyyy-MM-dd HH:mm'. A null or empty begin_dt yields an empty
        // time.
        if (scheduing_type == 2) {
            strTypeTv = context.getString(R.string.relate_record_imaging_consult);
            if (item.doctor_scheduing.begin_dt == null || item.doctor_scheduing.begin_dt.equals("")) {
                strTimeTv = "";
            } else {
                strTimeTv = item.doctor_scheduing.begin_dt.substring(0, 16);
            }
        } else {
            strTypeTv = context.getString(R.string.relate_record_consult);
            if (item.doctor_scheduing.begin_dt == null || item.doctor_scheduing.begin_dt.equals("") ||
                    item.doctor_scheduing.end_dt == null || item.doctor_scheduing.end_dt.equals("")) {
                strTimeTv = "";
            } else {
                // Other types show a date and a time span: the date part of begin_dt, the
                // common_space string, begin's HH:mm, a dash, then end's HH:mm. Inputs shaped
                // 'yyyy-MM-dd HH:mm:ss' give 'yyyy-MM-dd' + space + 'HH:mm-HH:mm'.
                strTimeTv = item.doctor_scheduing.begin_dt.split(" ")[0] + context.getResources().getString(R.string.common_space) + item.doctor_scheduing.begin_dt.split(" ")[1].substring(0, 5)
                        + "-" + item.doctor_scheduing.end_dt.split(" ")[1].substring(0, 5);
            }
        }
        holder.typeTv.setText(String.format(context.getString(R.string.invoice_treatment_type), strTypeTv));
        holder.timeTv.setText(String.format(context.getString(R.string.invoice_treatment_time), strTimeTv));
        // The state label depends on both the resolved scheduing_type and service_type, so the
        // defaults above are used when extension data is missing.
        String strProcessTv = AppointStateText.getAppointStateText(context, item, scheduing_type, service_type);

        holder.processTv.setText(String.format(context.getString(R.string.invoice_process_state), strProcessTv));

        // A new listener is attached on every bind, so the captured position always matches the
        // brief now shown in this recycled row.
        holder.billIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set.remove returns false when the id was absent, so one call both tests and
                // deselects. Only in that case is the id added and the icon pressed.
                if (!selectedIds.remove(briefs.get(position).appointment_id)) {
                    selectedIds.add(briefs.get(position).appointment_id);
                    v.setBackgroundResource(R.drawable.ic_invoice_pressed);
                } else {
                    v.setBackgroundResource(R.drawable.ic_invoice_unpressed);
                }
                listener.onSelectionChanged(selectedIds);
            }
        });

        // The visit label appears only for these two service types, so the 101001 default hides
        // it.
        if (service_type == 101003 || service_type == 101004) {
            holder.visitTv.setVisibility(View.VISIBLE);
        } else {
            holder.visitTv.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the row's child views on the row's tag, so reuse skips findViewById.
     */
    private class InvoiceHolder {
        ImageView billIv;
        TextView numberTv;
        TextView typeTv;
        TextView visitTv;
        TextView applyTv;
        TextView nameTv;
        TextView diseaseTv;
        TextView processTv;
        TextView timeTv;
        LinearLayout moneyLl;
    }
}
