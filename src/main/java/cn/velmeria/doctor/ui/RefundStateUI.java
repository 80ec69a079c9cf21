/*
 * Shows one appointment's details with its refund progress and lets the user submit a refund
 * request. The AppointBrief and its list position come from the intent built by RefundNoticeUI. A
 * refund_state of 0, 1 or 2 selects the submitted, processing or finished view; any other value
 * shows only the appointment info with the submit button. A separate request fills in the paid
 * amount. Submitting goes through a confirmation dialog and then RefundSubmitReq; on success the
 * page switches to the submitted view, the cached appointment is updated, and message 16 with the
 * position lets the notice list drop that row.
 */
package cn.velmeria.doctor.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import c.a.a.prefs.PreferenceUtils;
import app.common.AppointStateText;
import app.mainthread.HandlerRegistry;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.AppActionBar;
import cn.velmeria.doctor.customview.CommonDialog;
import cn.velmeria.doctor.customview.CustomProgressDialog;
import cn.velmeria.doctor.manager.AppointmentManager;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.ServiceInfoReq;
import cn.velmeria.doctor.volley.reqresp.ServiceInfoResp;
import cn.velmeria.doctor.volley.reqresp.entity.AppointBrief;
import cn.velmeria.doctor.volley.reqresp.refund.RefundSubmitReq;
import cn.velmeria.doctor.volley.reqresp.refund.RefundSubmitResp;
import app.device.Logger2;

import com.android.volley.VolleyError;

public class RefundStateUI extends BaseActivity implements View.OnClickListener {
    private final String tag = RefundStateUI.class.getSimpleName();

    private TextView titleTv;
    private TextView contentTv;

    private TextView numTv;
    private TextView timeTv;
    private TextView typeTv;
    private TextView visitTv;
    private TextView nameTv;
    private TextView cureInfoTv;
    private TextView appointStateTv;

    private LinearLayout refundLayout;
    private LinearLayout appointInfoLayout;

    private TextView textTv;
    private TextView tipTv;
    private TextView secondTipTv;
    private Button submitBtn;

    private AppointBrief appointBrief;
    /**
     * Row index in RefundNoticeUI's list, 0 when the extra is absent; it is sent back as arg1 of
     * the dispatched message.
     */
    private int appointmentPosition;
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_state);
        // Must run first because the service-info request and updateRefundState both read
        // appointBrief, and the progress dialog is created here.
        readIntentExtras();
        initViews();
        bindListeners();
        requestServiceInfo();
        // Runs after initViews because every branch writes into the views found there.
        updateRefundState();
    }


    private void readIntentExtras() {
        appointBrief = (AppointBrief) getIntent().getSerializableExtra(AppointBrief.class.getCanonicalName());
        appointmentPosition = getIntent().getIntExtra("key_appointment_position", 0);
        //initialize custom progress dialog
        progressDialog = new CustomProgressDialog(this);
    }

    private void initViews() {
        titleTv = (TextView) findViewById(R.id.activity_refund_state_title_tv);
        contentTv = (TextView) findViewById(R.id.activity_refund_state_content_tv);

        numTv = (TextView) findViewById(R.id.item_refund_state_num_tv);
        typeTv = (TextView) findViewById(R.id.item_refund_state_type_tv);
        visitTv = (TextView) findViewById(R.id.item_refund_state_visit_tv);
        timeTv = (TextView) findViewById(R.id.item_refund_state_time_tv);
        nameTv = (TextView) findViewById(R.id.item_refund_state_name_tv);
        cureInfoTv = (TextView) findViewById(R.id.item_refund_state_cure_info_tv);
        appointStateTv = (TextView) findViewById(R.id.item_refund_state_appoint_state_tv);

        textTv = (TextView) findViewById(R.id.activity_refund_state_text_tv);
        tipTv = (TextView) findViewById(R.id.activity_refund_state_tip_tv);
        secondTipTv = (TextView) findViewById(R.id.activity_refund_state_second_tip_tv);
        submitBtn = (Button) findViewById(R.id.item_refund_state_submit_btn);

        appointInfoLayout = (LinearLayout) findViewById(R.id.activity_refund_state_appoint_info_ll);
        refundLayout = (LinearLayout) findViewById(R.id.activity_refund_state_refund_ll);
        AppActionBar actionBar = (AppActionBar) findViewById(R.id.activity_refund_state_title_bar_dab);
    }

    private void updateRefundState() {
        // Each of the three known states calls showAppointInfo first and then overlays the refund
        // block; state 2 also stores true under "key_flag_refund_finish" before drawing.
        int refundState = appointBrief.user_refund_order.refund_state;
        if (refundState == 0) {
            showRefundSubmitted();
        } else if (1 == refundState) {
            showRefundProcessing();
        } else if (2 == refundState) {
            PreferenceUtils.putBoolean("key_flag_refund_finish", true);
            showRefundFinished();
        } else {
            // Any other state leaves the submit button as laid out, so only this branch offers a
            // new refund request.
            showAppointInfo();
        }
    }

    private void bindListeners() {
        submitBtn.setOnClickListener(this);
    }

    private void requestServiceInfo() {
        // Runs independently of updateRefundState. The paid amount appears whenever a successful
        // response arrives, and an error leaves the content text unchanged.
        VolleyManager.addRequest(new ServiceInfoReq(appointBrief.appointment_id, new ResponseListener<ServiceInfoResp>() {
            @Override
            public void onResponse(ServiceInfoResp infoResp) {
                super.onResponse(infoResp);
                if (infoResp.isSucceed()) {
                    contentTv.setText(infoResp.pay_value);
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }));
    }

    /**
     * <p>
     * 处理退款中状态
     * <p/>
     */
    private void showRefundProcessing() {
        showAppointInfo();
        appointInfoLayout.setVisibility(View.VISIBLE);
        refundLayout.setVisibility(View.VISIBLE);
        // All three refund views hide the button, so only the else branch of updateRefundState
        // leaves it available.
        submitBtn.setVisibility(View.GONE);
        titleTv.setText(getString(R.string.refund_money));
        textTv.setText(getString(R.string.refund_state_dealing));
        tipTv.setText(getString(R.string.refund_state_dealing_desc));
    }

    /**
     * <p>
     * 处理已提交状态
     * <p/>
     */
    private void showRefundSubmitted() {
        showAppointInfo();
        appointInfoLayout.setVisibility(View.VISIBLE);
        refundLayout.setVisibility(View.VISIBLE);
        submitBtn.setVisibility(View.GONE);
        titleTv.setText(getString(R.string.refund_money));
        textTv.setText(getString(R.string.refund_state_submit));
        tipTv.setText(getString(R.string.refund_state_submit_desc));
    }

    /**
     * <p>
     * 处理已完成状态
     * <p/>
     */
    private void showRefundFinished() {
        showAppointInfo();
        appointInfoLayout.setVisibility(View.VISIBLE);
        refundLayout.setVisibility(View.VISIBLE);
        submitBtn.setVisibility(View.GONE);
        // The finished view uses a different title string from the submitted and processing views.
        // It is the only one of the three that shows the second tip line.
        titleTv.setText(getString(R.string.refund_appoint_money));
        textTv.setText(getString(R.string.refund_state_finished));
        tipTv.setText(getString(R.string.refund_state_finished_desc1));
        secondTipTv.setText(R.string.refund_state_finished_desc2);
        secondTipTv.setVisibility(View.VISIBLE);
    }

    /**
     * <p>
     * 显示预约单信息
     * </p>
     */
    private void showAppointInfo() {
        appointInfoLayout.setVisibility(View.VISIBLE);
        // These defaults remain when appointment_extends is null, because the NullPointerException
        // is caught before either assignment. Scheduling type 1 then selects the remote text, and
        // service type 101001 leaves the visit line untouched.
        int serviceType = 101001;
        int schedulingType = 1;
        try {
            serviceType = appointBrief.appointment_extends.service_type;
            schedulingType = appointBrief.appointment_extends.scheduing_type;
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // Only scheduling type 2 picks invoice_treatment_image; every other value, including the
        // default 1, picks invoice_treatment_remote.
        typeTv.setText(getString(R.string.refund_appoint_type, getString(schedulingType == 2 ? R.string.invoice_treatment_image : R.string.invoice_treatment_remote)));
        numTv.setText(getString(R.string.refund_appoint_num, appointBrief.appointment_id));
        // The visit line is made visible only for service types 101003 and 101004. It is never
        // hidden here, so for other types it keeps its layout visibility.
        if (serviceType == 101003 || serviceType == 101004) {
            visitTv.setVisibility(View.VISIBLE);
        }

        Logger2.log(tag, "displayApplyRefund->mAppointBrief:" + appointBrief);

        // When AppointStateText.isNoTimeRange reports no range for the schedule's begin and end,
        // the unknown-time string is shown instead of cure_dt.
        if (AppointStateText.isNoTimeRange(appointBrief.doctor_scheduing.begin_dt, appointBrief.doctor_scheduing.end_dt)) {
            timeTv.setText(getString(R.string.invoice_treatment_time, getString(R.string.doctor_schedule_time_un_known)));
        } else {
            timeTv.setText(getString(R.string.invoice_treatment_time, appointBrief.doctor_appointment_dt.cure_dt));
        }
        // A null name or a null first cure result is formatted as an empty string rather than the
        // text "null".
        nameTv.setText(getString(R.string.refund_appoint_name, appointBrief.patient_info.real_name == null ? "" : appointBrief.patient_info.real_name));
        cureInfoTv.setText(getString(R.string.refund_appoint_disease_name, appointBrief.patient_info.first_cure_result == null ? "" : appointBrief.patient_info.first_cure_result));
        // The state text is derived from the brief together with the scheduling and service types,
        // which may be the defaults set above.
        appointStateTv.setText(getString(R.string.refund_appoint_state, AppointStateText.getAppointStateText(this, appointBrief, schedulingType, serviceType)));
    }

    private void showRefundConfirmDialog() {
        CommonDialog.CommonDialogBuilder commonDialogBuilder = new CommonDialog.CommonDialogBuilder(this);
        commonDialogBuilder.title(R.string.refund_dialog_title);
        commonDialogBuilder.message(R.string.refund_dialog_message);
        commonDialogBuilder.positiveButton(R.string.refund_dialog_ok, new CommonDialog.CommonPositiveListener() {
            @Override
            public void onPositiveBtnClicked() {
                progressDialog.show();
                // The appointment id and 0 are sent. On success the page and the local cache are
                // set to the state that updateRefundState maps to showRefundSubmitted.
                VolleyManager.addRequest(new RefundSubmitReq(appointBrief.appointment_id, 0, new ResponseListener<RefundSubmitResp>() {
                    @Override
                    public void onResponse(RefundSubmitResp refundSubmitResp) {
                        super.onResponse(refundSubmitResp);
                        // The progress dialog is cancelled in both the response and the error
                        // callback.
                        progressDialog.cancel();
                        if (refundSubmitResp.isSucceed()) {
                            showRefundSubmitted();
                            // Records refund value 0 for this appointment in AppointmentManager,
                            // the same source that RefundNoticeUI and RelateRecordUI read their
                            // lists from.
                            AppApplication.getInstance().getManager(AppointmentManager.class).updateAppointmentRefund(appointBrief.appointment_id, 0);
                            Message message = new Message();
                            // 16 is the code RefundNoticeUI registers for, and arg1 tells it which
                            // row to remove.
                            message.what = 16;
                            message.arg1 = appointmentPosition;
                            HandlerRegistry.dispatch(message);
                        } else {
                            // On failure the page keeps its current view and the button is enabled
                            // for another attempt.
                            submitBtn.setEnabled(true);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                        submitBtn.setEnabled(true);
                        progressDialog.cancel();
                    }
                }));

            }
        });
        commonDialogBuilder.negativeButton(R.string.refund_dialog_cancel, new CommonDialog.CommonNegativeListener() {
            @Override
            public void onNegativeBtnClicked() {

            }
        });
        commonDialogBuilder.show();
    }

    /**
     * Only submitBtn is registered with this listener, so any click here opens the confirmation
     * dialog.
     */
    @Override
    public void onClick(View v) {
        //申请退款
        showRefundConfirmDialog();
    }
}
