/*
 * Renders a read-only medical record from an appointment-detail response carried in the fragment
 * arguments. onCreateView reads the response, inflates the layout and caches its views, then
 * showMedicalRecord decides whether to replace the no-record panel with the record panel. When it
 * does, control runs showPatientInfo, then setHistories, and only after the history loop do
 * showBodyExamine, showCurePlan and showRecoverState run, in that order. Apart from the cure-plan
 * container, the code only ever makes views visible, so any section it skips keeps the visibility
 * the layout gives it. Requests tagged with TAG are cancelled in onStop.
 */
package cn.velmeria.doctor.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.StringUtil;
import app.device.DensityUtil;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.BaseFragment;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.AppointmentDetailNewResp;
import cn.velmeria.doctor.volley.reqresp.entity.DrugPlan;
import cn.velmeria.doctor.volley.reqresp.entity.PatientHist;

import java.util.List;

public class MedicalFragment extends BaseFragment {
    /**
     * Serves as the log tag and as the tag passed to VolleyManager.cancelAll in onStop.
     */
    public static final String TAG = MedicalFragment.class.getSimpleName();

    private View rootView;
    /**
     * Response read from the arguments. Every display method dereferences it and its patient_info
     * directly, so it must be present before showMedicalRecord runs.
     */
    private AppointmentDetailNewResp detail;
    private View requestHeader;
    private TextView requestText;
    private View historyNowHeader;
    private TextView historyNowText;
    private View historyPastHeader;
    private TextView historyPastText;
    private View individualHeader;
    private TextView individualText;
    private View marryHeader;
    private TextView marryText;
    private View historyOperationHeader;
    private TextView historyOperationText;
    private View menstruationHeader;
    private LinearLayout menstruationLayout;
    private View familyHeader;
    private TextView familyText;
    private View allergyHeader;
    private TextView allergyText;

    /**
     * Container for the vital-sign rows; its child TextViews are looked up only when
     * showBodyExamine decides to show it.
     */
    private LinearLayout bodyExamineLayout;

    /**
     * Outer cure-plan container; it is the only view this class ever sets to GONE.
     */
    private LinearLayout curePlanOutLayout;
    private View curePlanHeader;
    private LinearLayout curePlanLayout;
    private TextView medicalHeader;
    private LinearLayout medicalLayout;
    private TextView operationHeader;
    private TextView operationText;
    private TextView physicalHeader;
    private TextView physicalText;
    private View recoverStateHeader;
    private TextView recoverStateText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: detail must be read before showMedicalRecord uses it, and bindViews can
        // only run once rootView has been inflated.
        readArguments();
        rootView = inflater.inflate(R.layout.fragment_medical, container, false);
        bindViews();
        showMedicalRecord();
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        VolleyManager.cancelAll(TAG);
    }

    private void addDrugView(LinearLayout parent, String drug, String dose,
                             String treatment) {
        // The row is inflated with no parent, so it gets no layout params from its XML root. Only
        // rows after the first receive explicit params below.
        View childView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_report_medical_cure_plan, null);
        TextView drugName = (TextView) childView.findViewById(R.id.layout_report_medical_cure_plan_drug);
        TextView drugDose = (TextView) childView.findViewById(R.id.layout_report_medical_cure_plan_dosage);
        TextView drugTreatment = (TextView) childView.findViewById(R.id.layout_report_medical_cure_plan_treatment);

        drugName.setText(getString(R.string.medical_record_cure_method_medicine_drug, drug));
        drugDose.setText(getString(R.string.medical_record_cure_method_medicine_dosage, dose));
        drugTreatment.setText(getString(R.string.medical_record_cure_method_medicine_treatment, treatment));
        // A non-zero child count means a row already exists, so the top margin falls only between
        // rows: the first drug gets none, and the second and later rows get 13dp each.
        if (parent.getChildCount() > 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, DensityUtil.dpToPx(getActivity(), 13.0F), 0, 0);
            childView.setLayoutParams(layoutParams);
        }

        parent.addView(childView);
    }

    /**
     * Fills the physical, operation and drug parts independently. showContainer records whether at
     * least one of them had data.
     */
    private void showCurePlan() {
        boolean showContainer = false;

        // patient_physical_plan and patient_operation_plan are dereferenced without a null check,
        // while the drug list below is checked.
        if (!StringUtil.isEmpty(detail.patient_physical_plan.physical_way)) {
            physicalHeader.setVisibility(View.VISIBLE);
            physicalText.setVisibility(View.VISIBLE);
            showContainer = true;
            physicalText.setText(detail.patient_physical_plan.physical_way);
        }

        if (!StringUtil.isEmpty(detail.patient_operation_plan.operation_way)) {
            operationHeader.setVisibility(View.VISIBLE);
            operationText.setVisibility(View.VISIBLE);
            showContainer = true;
            operationText.setText(detail.patient_operation_plan.operation_way);
        }

        if (detail.patient_drug_plan_list != null && !detail.patient_drug_plan_list.isEmpty()) {
            medicalHeader.setVisibility(View.VISIBLE);
            medicalLayout.setVisibility(View.VISIBLE);
            showContainer = true;

            // Adds one row per plan in list order, passing drug_name as the drug, drug_way as the
            // dose and drug_dt as the treatment.
            for (DrugPlan plan : detail.patient_drug_plan_list) {
                addDrugView(medicalLayout, plan.drug_name, plan.drug_way, plan.drug_dt);
            }

        }

        // The header is shown even when no part has data. In that case only the outer container is
        // hidden.
        show(curePlanHeader);
        if (showContainer) {
            show(curePlanOutLayout);
            show(curePlanLayout);
        } else {
            curePlanOutLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches each history item by its numeric history_type. Type 6 is split into the
     * menstruation fields, and types 1–5, 8 and 9 go to a header/text pair. Any other type, 7
     * included, is ignored. A non-numeric type throws NumberFormatException.
     */
    private void setHistories(List<PatientHist> list) {
        for (PatientHist item : list) {
            String text = item.history_desc;
            logInfo(TAG, TAG + "->setHistories()->text:" + text);
            if (Integer.parseInt(item.history_type) == 6) {
                // The bracket is a character class holding only '|', so a value made only of
                // pipes, such as the separators with every field blank, is treated as empty and
                // gets the default text.
                if (text != null && text.matches("[|||]+")) {
                    text = "";
                }
                show(menstruationHeader);
                if (!TextUtils.isEmpty(text)) {
                    show(menstruationLayout);
                    // The -1 limit keeps trailing empty fields. "13|||28|||5|||||||" yields [13,
                    // 28, 5, "", ""], which has the five entries the lookups below need. Without
                    // the limit it shrinks to three, and index 3 throws. Index 0 is the start age,
                    // 1 the cycle, 2 the days, 3 the remarks and 4 the last period.
                    String[] textArray = text.split("\\|\\|\\|", -1);
                    ((TextView) rootView.findViewById(R.id.fpmrd_relative_materials_history_menstruation_start_age_tv)).setText(textArray[0]);
                    ((TextView) rootView.findViewById(R.id.fpmrd_relative_materials_history_menstruation_days_tv)).setText(textArray[2]);
                    ((TextView) rootView.findViewById(R.id.fpmrd_relative_materials_history_menstruation_cycle_tv)).setText(textArray[1]);
                    ((TextView) rootView.findViewById(R.id.fpmrd_relative_materials_history_menstruation_last_tv)).setText(textArray[4]);
                    ((TextView) rootView.findViewById(R.id.fpmrd_relative_materials_history_menstruation_remarks_tv)).setText(textArray[3]);
                } else {
                    ((TextView) menstruationHeader).setText(((TextView) menstruationHeader).getText().toString() + getString(R.string.patient_medical_default));
                }
            } else {
                // Both stay null for unmapped types, which makes the check below skip the item.
                View header = null;
                TextView content = null;
                switch (Integer.parseInt(item.history_type)) {
                    case 1:
                        header = historyNowHeader;
                        content = historyNowText;
                        break;
                    case 2:
                        header = allergyHeader;
                        content = allergyText;
                        break;
                    case 3:
                        header = familyHeader;
                        content = familyText;
                        break;
                    case 4:
                        header = historyPastHeader;
                        content = historyPastText;
                        break;
                    case 5:
                        header = historyOperationHeader;
                        content = historyOperationText;
                        break;
                    case 8:
                        header = individualHeader;
                        content = individualText;
                        break;
                    case 9:
                        header = marryHeader;
                        content = marryText;
                        break;
                }
                if (header != null && content != null) {
                    show(header);
                    // A non-empty description fills and shows the content view. Otherwise the
                    // default string is appended to the header's current label, and the content
                    // view is left as laid out.
                    if (!TextUtils.isEmpty(text)) {
                        show(content);
                        content.setText(text);
                    } else {
                        ((TextView) header).setText(((TextView) header).getText().toString() + getString(R.string.patient_medical_default));
                    }
                }
            }
        }
        // These three run once, after every history item is handled, so they are reached only
        // through this method.
        showBodyExamine();
        showCurePlan();
        showRecoverState(detail.patient_info.first_cure_situ);
    }

    private void showPatientInfo() {
        // On the path from onCreateView, showMedicalRecord has already required first_cure_desc to
        // be non-empty, so this block always runs there.
        if (!TextUtils.isEmpty(detail.patient_info.first_cure_desc)) {
            show(requestHeader);
            show(requestText);

            requestText.setText(detail.patient_info.first_cure_desc);
        }

        // The list is passed straight through. setHistories iterates it with no null check.
        setHistories(detail.patient_history_info_list);
    }

    private void readArguments() {
        // The key is the response class's simple name. If no arguments were set, getArguments()
        // returns null and this line throws.
        detail = (AppointmentDetailNewResp) getArguments().get(AppointmentDetailNewResp.class.getSimpleName());
        if (detail != null) {
            logError(TAG, detail.toString());
        }
    }

    /**
     * Caches every view once per inflation. The cure-plan children are looked up inside
     * curePlanLayout, so their ids resolve within that container.
     */
    private void bindViews() {
        requestHeader = rootView.findViewById(R.id.fpmrd_relative_materials_main_request_header_tv);
        requestText = (TextView) rootView.findViewById(R.id.fpmrd_relative_materials_main_request_tv);
        historyNowHeader = rootView.findViewById(R.id.fpmrd_relative_materials_history_now_header_tv);
        historyNowText = (TextView) rootView.findViewById(R.id.fpmrd_relative_materials_history_now_tv);
        historyPastHeader = rootView.findViewById(R.id.fpmrd_relative_materials_history_past_header_tv);
        historyPastText = (TextView) rootView.findViewById(R.id.fpmrd_relative_materials_history_past_tv);
        individualHeader = rootView.findViewById(R.id.fpmrd_relative_materials_history_individual_header_tv);
        individualText = (TextView) rootView.findViewById(R.id.fpmrd_relative_materials_history_individual_tv);
        marryHeader = rootView.findViewById(R.id.fpmrd_relative_materials_history_marry_header_tv);
        marryText = (TextView) rootView.findViewById(R.id.fpmrd_relative_materials_history_marry_tv);
        historyOperationHeader = rootView.findViewById(R.id.fpmrd_relative_materials_history_operation_header_tv);
        historyOperationText = (TextView) rootView.findViewById(R.id.fpmrd_relative_materials_history_operation_tv);
        menstruationHeader = rootView.findViewById(R.id.fpmrd_relative_materials_history_menstruation_header_tv);
        menstruationLayout = (LinearLayout) rootView.findViewById(R.id.fpmrd_relative_materials_history_menstruation_ll);
        familyHeader = rootView.findViewById(R.id.fpmrd_relative_materials_history_family_header_tv);
        familyText = (TextView) rootView.findViewById(R.id.fpmrd_relative_materials_history_family_tv);
        allergyHeader = rootView.findViewById(R.id.fpmrd_relative_materials_history_allergy_header_tv);
        allergyText = (TextView) rootView.findViewById(R.id.fpmrd_relative_materials_history_allergy_tv);

        bodyExamineLayout = (LinearLayout) rootView.findViewById(R.id.fpmrd_relative_materials_body_examine_ll);

        curePlanOutLayout = (LinearLayout) rootView.findViewById(R.id.fpmrd_relative_materials_cure_plan_out_ll);
        curePlanHeader = rootView.findViewById(R.id.fpmrd_relative_materials_cure_plan_header_tv);
        curePlanLayout = (LinearLayout) rootView.findViewById(R.id.fpmrd_relative_materials_cure_plan_ll);
        medicalHeader = (TextView) curePlanLayout.findViewById(R.id.layout_report_cure_plan_medical_header_tv);
        medicalLayout = (LinearLayout) curePlanLayout.findViewById(R.id.layout_report_cure_plan_medical_ll);
        operationHeader = (TextView) curePlanLayout.findViewById(R.id.layout_report_cure_plan_operation_header_tv);
        operationText = (TextView) curePlanLayout.findViewById(R.id.layout_report_cure_plan_operation_tv);
        physicalHeader = (TextView) curePlanLayout.findViewById(R.id.layout_report_cure_plan_physical_header_tv);
        physicalText = (TextView) curePlanLayout.findViewById(R.id.layout_report_cure_plan_physical_tv);

        recoverStateHeader = rootView.findViewById(R.id.fpmrd_relative_materials_recover_state_header_tv);
        recoverStateText = (TextView) rootView.findViewById(R.id.fpmrd_relative_materials_recover_state_tv);
    }

    private void showMedicalRecord() {
        /*** 判断detail.patient_info.first_cure_desc和detail.patient_history_info_list，
         * 当第一项不为空,且存在history_type = 1并且history_desc不为空的记录时，显示fpmrd_medical_rl **/
        if (TextUtils.isEmpty(detail.patient_info.first_cure_desc)) {
            // Each early return leaves the layout's default panels as they are, with the no-record
            // panel untouched.
            return;
        }

        List<PatientHist> patient_history_info_list = detail.patient_history_info_list;
        // A null or empty list returns here, so setHistories never receives null from this path.
        if (patient_history_info_list == null || patient_history_info_list.size() <= 0) {
            return;
        }

        boolean hasHistoryNow = false;
        for (PatientHist history : patient_history_info_list) {
            // Compares the type as the text "1", while setHistories parses it as an integer.
            if (history.history_type.equals("1") && !TextUtils.isEmpty(history.history_desc)) {
                hasHistoryNow = true;
                break;
            }
        }
        if (!hasHistoryNow) {
            return;
        }

        // Swaps the no-record panel for the record panel before any section is filled.
        rootView.findViewById(R.id.fpmrd_no_medical_rl).setVisibility(View.GONE);
        rootView.findViewById(R.id.fpmrd_medical_rl).setVisibility(View.VISIBLE);

        showPatientInfo();
    }

    private void showBodyExamine() {
        // The block is skipped only when all seven values are empty. If any one is present, every
        // field is shown, with a missing value shown as empty.
        if (TextUtils.isEmpty(detail.patient_info.height)
                && TextUtils.isEmpty(detail.patient_info.weight)
                && TextUtils.isEmpty(detail.patient_info.temperature)
                && TextUtils.isEmpty(detail.patient_info.pluse)
                && TextUtils.isEmpty(detail.patient_info.breath)
                && TextUtils.isEmpty(detail.patient_info.hypertension)
                && TextUtils.isEmpty(detail.patient_info.hypotension)) {
            return;
        }

        show(bodyExamineLayout);
        // Row views are looked up inside bodyExamineLayout rather than rootView.
        TextView heightTv = (TextView) bodyExamineLayout.findViewById(R.id.layout_medical_body_examine_height_tv);
        TextView weightTv = (TextView) bodyExamineLayout.findViewById(R.id.layout_medical_body_examine_weight_tv);
        TextView temperatureTv = (TextView) bodyExamineLayout.findViewById(R.id.layout_medical_body_examine_temperature_tv);
        TextView pluseTv = (TextView) bodyExamineLayout.findViewById(R.id.layout_medical_body_examine_pulse_tv);
        TextView breathTv = (TextView) bodyExamineLayout.findViewById(R.id.layout_medical_body_examine_breath_tv);
        TextView tensionTv = (TextView) bodyExamineLayout.findViewById(R.id.layout_medical_body_examine_tension_tv);

        heightTv.setText(getString(R.string.body_examine_height, detail.patient_info.height == null ? "" : detail.patient_info.height));
        weightTv.setText(getString(R.string.body_examine_weight, detail.patient_info.weight == null ? "" : detail.patient_info.weight));
        temperatureTv.setText(getString(R.string.body_examine_temperature, detail.patient_info.temperature == null ? "" : detail.patient_info.temperature));
        pluseTv.setText(getString(R.string.body_examine_pulse, detail.patient_info.pluse == null ? "" : detail.patient_info.pluse));
        breathTv.setText(getString(R.string.body_examine_breath, detail.patient_info.breath == null ? "" : detail.patient_info.breath));
        // Blood pressure is rendered as high/low. A hypertension of "120" with a null hypotension
        // gives "120/".
        tensionTv.setText(getString(R.string.body_examine_tension, (detail.patient_info.hypertension == null ? "" : detail.patient_info.hypertension) + "/" + (detail.patient_info.hypotension == null ? "" : detail.patient_info.hypotension)));
    }

    private void showRecoverState(String situation) {
        boolean showText = false;
        String text = "";
        // A null or empty situation maps to 998, which matches no case, so the header gets the
        // default suffix. A non-numeric value throws NumberFormatException.
        int situ = StringUtil.isEmpty(situation) ? 998 : Integer.parseInt(situation);
        switch (situ) {
            case 1:
                text = getString(R.string.recure_good);
                showText = true;
                break;
            case 2:
                text = getString(R.string.recure_normal);
                showText = true;
                break;
            case 3:
                text = getString(R.string.recure_bad);
                showText = true;
                break;
        }

        // The header is always shown. Only codes 1, 2 and 3 produce a visible value.
        show(recoverStateHeader);
        // The isEmpty check also covers a matched case whose string resource resolves to empty
        // text, which falls back to the default suffix.
        if (showText && !TextUtils.isEmpty(text)) {
            show(recoverStateText);
            recoverStateText.setText(text);
        } else {
            ((TextView) recoverStateHeader).setText(((TextView) recoverStateHeader).getText().toString() + getString(R.string.patient_medical_default));
        }
    }

    /**
     * Only ever sets VISIBLE. Hiding is done inline where it is needed.
     */
    private void show(View view) {
        view.setVisibility(View.VISIBLE);
    }
}
