/*
 * Shows the records related to an appointment as a vertical stack of cards. onCreateView reads the
 * appointment detail from the arguments, builds a padded vertical LinearLayout as the whole view,
 * and calls loadRecords. loadRecords requests the related records by appointment id and keeps a
 * successful response in relateRecord. fillRecords then inflates one card per record into that
 * layout, and a later onCreateView reuses the kept response instead of sending the request again.
 * Each card's button opens ResultReportUI for that record and finishes the hosting activity.
 */
package cn.velmeria.doctor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.device.DensityUtil;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.BaseFragment;
import cn.velmeria.doctor.ui.ResultReportUI;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.AppointmentDetailNewResp;
import cn.velmeria.doctor.volley.reqresp.RelateRecordReq;
import cn.velmeria.doctor.volley.reqresp.RelateRecordResp;
import cn.velmeria.doctor.volley.reqresp.entity.AppointExtendInfo;
import cn.velmeria.doctor.volley.reqresp.entity.RelateRecordInfo;
import cn.velmeria.doctor.volley.reqresp.entity.ReportListInfo;

import com.android.volley.VolleyError;

public class RelateMedicalFragment extends BaseFragment {

    /**
     * Set in readArguments; loadRecords reads its appointment_id when building the request, so it
     * must be present by then.
     */
    private AppointmentDetailNewResp appointmentDetail;
    /**
     * Set only from a successful response; while it is null, loadRecords sends the request, and a
     * failed request leaves it null so the next view creation tries again.
     */
    private RelateRecordResp relateRecord;

    /**
     * Recreated by every onCreateView; fillRecords adds cards to whichever instance is current.
     */
    private LinearLayout container;

    /**
     * Runs from the network callback as well as directly, so it returns when the fragment has no
     * activity, since inflating and getString need one.
     */
    private void fillRecords() {
        if (getActivity() == null)
            return;

        for(final RelateRecordInfo record : relateRecord.data) {
            // Records with relation_id 0 get no card.
            if (record.relation_id == 0)
                continue;

            // Inflated without a parent, so the card has no layout params of its own until the
            // margin step below sets some.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_relate_medical, null);
            ImageView schedulingTypeImage = (ImageView) view.findViewById(R.id.item_relate_medical_scheduing_type_iv);
            TextView serviceTypeText = (TextView) view.findViewById(R.id.item_relate_medical_service_type_tv);
            TextView isRecureText = (TextView) view.findViewById(R.id.item_relate_medical_is_recure_tv);
            TextView appointmentText = (TextView) view.findViewById(R.id.item_relate_medical_appoint_state_tv);
            TextView descText = (TextView) view.findViewById(R.id.item_relate_medical_disease_tv);
            TextView finishTimeText = (TextView) view.findViewById(R.id.item_relate_medical_finish_time_tv);
            TextView numberText = (TextView) view.findViewById(R.id.item_relate_medical_number_tv);
            TextView nameText = (TextView) view.findViewById(R.id.item_relate_medical_name_tv);
            Button checkReportButton = (Button) view.findViewById(R.id.item_relate_medical_check_medical_btn);

            // scheduing_type 2 selects the imaging-consult label and tag icon; every other value
            // uses the plain consult ones.
            if (record.appointment_extends_relat.scheduing_type == 2) {
                serviceTypeText.setText(R.string.relate_record_imaging_consult);
                schedulingTypeImage.setImageResource(R.drawable.ic_relate_tag_imaging_consult);
            } else {
                serviceTypeText.setText(R.string.relate_record_consult);
                schedulingTypeImage.setImageResource(R.drawable.ic_relate_tag_consult);
            }
            int serviceType = record.appointment_extends_relat.service_type;
            // The recure label is made visible only for service types 101003 and 101004; otherwise
            // its visibility is left as the layout sets it.
            if (serviceType == 101003
                    || serviceType == 101004) {
                isRecureText.setVisibility(View.VISIBLE);
            }
            appointmentText.setText(record.doctor_appointment_relat.appointment_stat_remark);
            descText.setText(record.patient_info_relat.first_cure_result);
            // op_time is cut to its first 16 characters, so a non-empty value shorter than that
            // makes substring throw; an empty or null one shows an empty time.
            finishTimeText.setText(getString(R.string.relate_record_consult_finish_time,
                    !TextUtils.isEmpty(record.op_time) ? record.op_time.substring(0, 16) : ""));
            numberText.setText(getString(R.string.relate_record_consult_number, record.relation_id));
            nameText.setText(record.patient_info_relat.real_name);
            checkReportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies into a fresh ReportListInfo only the fields set here; patient_info is
                    // passed by reference, while the extends info is a new object that gets the
                    // service and scheduling type.
                    ReportListInfo reportInfo = new ReportListInfo();
                    reportInfo.appointment_id = record.relation_id;
                    reportInfo.appointment_stat = record.doctor_appointment_relat.appointment_stat;
                    reportInfo.stat_reason = record.doctor_appointment_relat.stat_reason;
                    reportInfo.patient_info = record.patient_info_relat;
                    reportInfo.appointment_extends = new AppointExtendInfo();
                    reportInfo.appointment_extends.service_type = record.appointment_extends_relat.service_type;
                    reportInfo.appointment_extends.scheduing_type = record.appointment_extends_relat.scheduing_type;
                    Intent intent = new Intent(getActivity(), ResultReportUI.class);
                    // Page 1 is sent as the page extra together with the record brief.
                    intent.putExtra(ResultReportUI.EXTRA_DATA_PAGE, 1);
                    intent.putExtra(ResultReportUI.EXTRA_DATA_REPORT_BRIEF, reportInfo);
                    getActivity().startActivity(intent);

                    // The hosting activity finishes right after starting the report screen, so
                    // going back does not return to it.
                    getActivity().finish();
                }
            });

            // Only cards after the first get a 6dp top margin; for three records that is no
            // margin, then 6dp, then 6dp.
            if (container.getChildCount() > 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, DensityUtil.dpToPx(getActivity(), 6.0F), 0, 0);
                view.setLayoutParams(params);
            }
            container.addView(view);

        }
    }

    private void readArguments() {
        // The detail is stored under its class's simple name as the key.
        appointmentDetail= (AppointmentDetailNewResp) getArguments().get(AppointmentDetailNewResp.class.getSimpleName());
    }

    private void loadRecords() {
        if (relateRecord == null) {
            VolleyManager.addRequest(new RelateRecordReq(appointmentDetail.appointment_id, new
                    ResponseListener<RelateRecordResp>() {
                        @Override
                        public void onResponse(RelateRecordResp response) {
                            super.onResponse(response);
                            if (response.isSucceed()) {
                                relateRecord = response;
                                fillRecords();
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // An error only reaches the listener's base handling, so no card is
                            // added.
                            super.onErrorResponse(error);
                        }
                    }));
        } else {
            fillRecords();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readArguments();
        this.container = new LinearLayout(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.container.setOrientation(LinearLayout.VERTICAL);
        this.container.setLayoutParams(params);
        this.container.setBackgroundResource(R.drawable.bg_stroke_no_top);
        // Pads 6.7dp on the left, top and right and 13.3dp at the bottom, converted to pixels for
        // this screen.
        this.container.setPadding(DensityUtil.dpToPx(getActivity(), 6.7f), DensityUtil.dpToPx(getActivity(), 6.7f), DensityUtil.dpToPx(getActivity(), 6.7f), DensityUtil.dpToPx(getActivity(), 13.3f));
        // Called after the layout exists, because fillRecords runs at once here when a response is
        // already kept.
        loadRecords();
        return this.container;
    }

}
