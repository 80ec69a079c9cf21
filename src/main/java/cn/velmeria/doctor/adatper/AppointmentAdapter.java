/*
 * Fills a list view with one card per appointment, showing status text, patient details, a payment
 * button and a new-message marker. The adapter keeps the caller's list by reference, and
 * appendAppointments and replaceAppointments change that same list and then ask the view to
 * redraw. getView inflates each card and fills it through AppointmentViewHolder. Styling and
 * labels are picked from the appointment's status, status reason, service type and scheduling
 * type. The first card also triggers a guide overlay, and every card asks AppointmentManager
 * whether its appointment has new messages, showing the marker when the answer is 1.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.AppointStateText;
import app.device.DensityUtil;
import app.device.Logger2;
import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.customview.GuideView;
import cn.velmeria.doctor.manager.AppointmentManager;
import cn.velmeria.doctor.ui.PaymentUI;
import cn.velmeria.doctor.volley.reqresp.entity.AppointBrief;

import java.util.List;

/**
 * 预约主页列表
 */

public class AppointmentAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied, so the caller's list is the one that append and replace
     * modify.
     */
    private List<AppointBrief> appointments;

    public AppointmentAdapter(Context context, List<AppointBrief> appoints2) {
        this.context = context;
        this.appointments = appoints2;
    }

    /**
     * Adds to the end of the shared list and redraws, so rows already shown keep their positions.
     */
    public void appendAppointments(List<AppointBrief> appoints) {
        this.appointments.addAll(appoints);
        notifyDataSetChanged();
    }

    /**
     * The list is cleared before the new items are added, so passing the adapter's own list object
     * leaves it empty; pass a separate list.
     */
    public void replaceAppointments(List<AppointBrief> appoints) {
        this.appointments.clear();
        this.appointments.addAll(appoints);
        notifyDataSetChanged();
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
        // A fresh card is inflated on every call and the incoming convertView is dropped, so its
        // tag is always null here and a new holder is built each time; styling set further down
        // therefore never carries over from another row.
        convertView = inflater.inflate(R.layout.item_appoint_info, null);
        AppointmentViewHolder holder;
        if (convertView != null && convertView.getTag() != null) {
            holder = (AppointmentViewHolder) convertView.getTag();
        } else {
            holder = new AppointmentViewHolder(convertView);
            convertView.setTag(holder);
        }

        final AppointBrief brief = appointments.get(position);
        int appointStat = brief.appointment_stat;
        int statReason = brief.stat_reason;

        // Fallbacks used when the appointment has no extended info are service type 101001 and
        // scheduling type 1, which select the plain consult label and hide the return-visit tag
        // below.
        int serviceType = 101001;
        int schedulingType = 1;
        if (brief.appointment_extends != null) {
            serviceType = brief.appointment_extends.service_type;
            schedulingType = brief.appointment_extends.scheduing_type;
        }

        // Only status 15 with reason 2 changes the look: the bottom bar is hidden, the top gets a
        // grey background and the texts turn grey. Status 8 with reason 2, and other status-15
        // reasons apart from 3, pass the outer test but keep the default styling.
        if ((appointStat == 8 && statReason == 2) ||
                (appointStat == 15 && statReason != 3)) {

            if (appointStat == 15 && statReason == 2) {
                holder.bottomRl.setVisibility(View.GONE);
                holder.topRl.setBackgroundResource(R.drawable.bg_appoint_info_top_grey);
                holder.flowNameTv.setTextColor(context.getResources().getColor(R.color.color_666666));
                holder.patientNameTv.setTextColor(context.getResources().getColor(R.color.color_666666));
                holder.cureIllnessTv.setTextColor(context.getResources().getColor(R.color.color_666666));
                holder.tipTv.setTextColor(context.getResources().getColor(R.color.color_333333));
            }
        }

        Logger2.log("AppointmentAdapter", "->getView->appointBrief->" + position + ":" + brief);

        // The tip line here and the state text further down both come from AppointStateText, using
        // the same scheduling and service types chosen above.
        String text = AppointStateText.getAppointTipText(context, brief, schedulingType, serviceType);

        holder.tipTv.setText(text);

        // The first card gets 13dp of extra space at the top and the last card 13dp at the bottom.
        // With a single item, position 0 is matched first, so only the top padding is applied.
        if (position == 0) {
            // 第一个item
            holder.containerRl.setPadding(0, DensityUtil.dpToPx(context, 13.0F), 0, 0);
            // The guide overlay is anchored on the first card each time that row is bound.
            holder.showGuide(convertView);
        } else if (position == (appointments.size() - 1)) {
            // 最后一个
            holder.containerRl.setPadding(0, 0, 0, DensityUtil.dpToPx(context, 13.0F));
        } else {
            // 其他
            holder.containerRl.setPadding(0, 0, 0, 0);
        }

        // The id is turned into a string before it is put into the formatted number label.
        holder.numTv.setText(context.getString(R.string.appoint_num, brief.appointment_id + ""));
        text = AppointStateText.getAppointStateText(context, brief, schedulingType, serviceType);
        // Service types 101004 and 101003 show the return-visit tag, and every other type hides
        // it.
        if (101004 == serviceType
                || 101003 == serviceType) {
            holder.returnVisitTv.setVisibility(View.VISIBLE);
        } else {
            holder.returnVisitTv.setVisibility(View.GONE);
        }
        holder.flowNameTv.setText(text);
        // Scheduling type 2 labels the row as an imaging consult; every other value, including the
        // default 1, uses the plain consult label.
        if (2 == schedulingType) {
            holder.visitModeTv.setVisibility(View.VISIBLE);
            holder.visitModeTv.setText(R.string.relate_record_imaging_consult);
        } else {
            holder.visitModeTv.setVisibility(View.VISIBLE);
            holder.visitModeTv.setText(R.string.relate_record_consult);
        }
        // patient_info is read without a null check, so every brief must carry patient info.
        holder.patientNameTv.setText(brief.patient_info.real_name);
        holder.cureIllnessTv.setText(brief.patient_info.first_cure_result);

        // The payment button appears only when paystate.state is the string "0" and the status is
        // not 1; while it is shown, the detail button uses a different background.
        if ("0".equals(brief.paystate.state) && 1 != brief.appointment_stat) {
            holder.paymentFeesTv.setVisibility(View.VISIBLE);
            holder.seeDetailTv.setBackgroundResource(R.drawable.bg_see_details);
        } else {
            holder.paymentFeesTv.setVisibility(View.GONE);
            holder.seeDetailTv.setBackgroundResource(R.drawable.bg_appoint_info_bottom);
        }
        // Opens the payment screen with the whole brief as an extra under AppointBrief's canonical
        // class name, and the receiving screen has to read it back under that same key.
        holder.paymentFeesTv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, PaymentUI.class);
                intent.putExtra(AppointBrief.class.getCanonicalName(), brief);
                context.startActivity(intent);
            }
        });
        // Asks the manager, row by row, whether this appointment has new messages. On code 1 the
        // marker is shown and the brief's new_state becomes "1"; any other code leaves both
        // unchanged.
        AppApplication.getInstance().getManager(AppointmentManager.class).getAppointNewMsg(brief.appointment_id,
                new AppointmentManager.OnGetNewMessageCallback() {
                    @Override public void onGetNewMessage(int code) {
                        if (code == 1) {
                            holder.newMsgIv.setVisibility(View.VISIBLE);
                            brief.new_state = code + "";
                        }
                    }
                });
        return convertView;
    }

    /**
     * Looks up each widget of item_appoint_info once, so getView can set them through fields.
     */
    class AppointmentViewHolder {
        RelativeLayout containerRl;
        ViewGroup topRl;
        ViewGroup bottomRl;
        TextView visitModeTv;
        TextView returnVisitTv;
        TextView numTv;
        TextView flowNameTv;
        TextView tipTv;
        TextView patientNameTv;
        TextView cureIllnessTv;
        TextView seeDetailTv;
        ImageView newMsgIv;
        TextView paymentFeesTv;

        public AppointmentViewHolder(View view) {
            containerRl = (RelativeLayout) view.findViewById(R.id.item_appoint_container_rl);
            topRl = (ViewGroup) view.findViewById(R.id.item_appoint_top_rl);
            bottomRl = (ViewGroup) view.findViewById(R.id.item_appoint_bottom_rl);
            returnVisitTv = (TextView) view.findViewById(R.id.item_appoint_return_visit_iv);
            visitModeTv = (TextView) view.findViewById(R.id.item_appoint_visit_mode_tv);
            numTv = (TextView) view.findViewById(R.id.item_appoint_num_tv);
            flowNameTv = (TextView) view.findViewById(R.id.item_appoint_flow_name_tv);
            patientNameTv = (TextView) view.findViewById(R.id.item_appoint_patient_name_tv);
            cureIllnessTv = (TextView) view.findViewById(R.id.item_appoint_cure_illness_tv);
            tipTv = (TextView) view.findViewById(R.id.item_appoint_tip_tv);
            newMsgIv = (ImageView) view.findViewById(R.id.item_appoint_new_msg_iv);
            paymentFeesTv = (TextView) view.findViewById(R.id.item_appoint_payment_fees);
            seeDetailTv = (TextView) view.findViewById(R.id.item_appoint_see_detail_tv);
        }

        /**
         * Called from getView for position 0 on every bind, so whether the overlay appears again
         * depends on the builder's show-once setting.
         */
        public void showGuide(View view) {
            GuideView.GuideBuilder.newInstance(context).setTargetView(view)
                    .setArrowPosition(GuideView.GuideArrowPosition.BOTTOM)
                    .setHighlightShape(GuideView.GuideHighlightShape.RECTANGULAR).setArrowImage(R.drawable.ic_guide_consult_arrow)
                    .setTipImage(R.drawable.ic_guide_consult_infot_tip).setKnownImage(R.drawable.ic_guide_i_known)
                    .setGuideIndex(1).setShowOnce().build().show();
        }
    }
}
