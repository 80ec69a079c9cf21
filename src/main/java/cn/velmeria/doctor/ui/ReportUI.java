/*
 * Shows one appointment's report from the Intent, then lets the user confirm payment and finish
 * the appointment, or share it. onCreate runs initData, initViews, bindListeners and requestDetail
 * in that order. initData must come first because view setup reads appointBrief and accepted, and
 * the listeners and the request need the views and the progress dialog. requestDetail chains two
 * network calls, appointment detail then the follow-up message list, and each fills its own part
 * of the layout. confirmPayAndFinish chains a payment confirmation and a finish request the same
 * way, while IUiListener receives QQ login and share results after initData registers this
 * activity.
 */
package cn.velmeria.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c.a.a.prefs.PreferenceUtils;
import app.common.ReportViewBinder;
import app.mainthread.HandlerRegistry;
import app.device.DensityUtil;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.AppActionBar;
import cn.velmeria.doctor.customview.CommonDialog;
import cn.velmeria.doctor.customview.CustomProgressDialog;
import cn.velmeria.doctor.manager.AppointmentManager;
import cn.velmeria.doctor.manager.AssistantManager;
import cn.velmeria.doctor.manager.ShareManager;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.AppointmentDetailNewReq;
import cn.velmeria.doctor.volley.reqresp.AppointmentDetailNewResp;
import cn.velmeria.doctor.volley.reqresp.FinishAppointmentReq;
import cn.velmeria.doctor.volley.reqresp.FinishAppointmentResp;
import cn.velmeria.doctor.volley.reqresp.PayConfirmOrRefundReq;
import cn.velmeria.doctor.volley.reqresp.PayConfirmOrRefundResp;
import cn.velmeria.doctor.volley.reqresp.RecureInfoListReq;
import cn.velmeria.doctor.volley.reqresp.RecureInfoListResp;
import cn.velmeria.doctor.volley.reqresp.entity.AppointBrief;

import com.android.volley.VolleyError;
import com.lmmedia.PPAmrPlayer;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportUI extends BaseActivity implements View.OnClickListener, IUiListener {
    public static final String TAG = ReportUI.class.getSimpleName();
    /**
     * Intent boolean extra, false when absent; when true, initViews hides the accept area.
     */
    public static final String EXTRA_DATA_ACCEPTED = TAG + ".EXTRA_DATA_ACCEPTED";

    /* Header */
    private AppActionBar actionBar;
    private TextView hospitalText;
    private TextView recureText;
    private RelativeLayout headerLayout;

    /* Bottom */
    private RelativeLayout bottomBar;

    /* Content */
    private LinearLayout messageLayout;
    private RelativeLayout signLayout;
    private LinearLayout doctorLayout;

    /* Share */
    private LinearLayout shareLayout;
    private TextView shareFriendsText;

    private CustomProgressDialog progressDialog;
    private PPAmrPlayer amrPlayer;
    private AppointBrief appointBrief;
    /**
     * Set only after a successful detail response and null until then. The share click checks it
     * first, while the right action-bar button passes whatever it currently holds.
     */
    private AppointmentDetailNewResp appointmentDetail;
    private RecureInfoListResp recureInfo;

    /**
     * Copied from EXTRA_DATA_ACCEPTED in initData.
     */
    private boolean accepted;

    /**
     * Binds the header from the brief at once, then loads details behind one progress dialog that
     * spans both requests. The message list request is sent only after a successful detail
     * response, and the dialog is dismissed as a success only when that second response arrives.
     * Any network error, or a null or unsuccessful detail response, dismisses it as a failure
     * instead.
     */
    private void requestDetail() {
        progressDialog.show();
        ReportViewBinder.bindAppointmentHeader(this, appointBrief, headerLayout);
        ResponseListener<AppointmentDetailNewResp> listener = new ResponseListener<AppointmentDetailNewResp>() {
            @Override
            public void onResponse(AppointmentDetailNewResp response) {
                super.onResponse(response);
                // On a null or unsuccessful response the follow-up list request is never sent.
                if(response != null && response.isSucceed()) {
                    appointmentDetail = response;
                    ReportViewBinder.bindSignature(appointmentDetail.doctor_diagnosis_record.guide_report_dt,
                            appointmentDetail.doctor_info.doctor_picture_sign_list, signLayout);
                    ReportViewBinder.bindDoctorInfo(getSelf(), appointmentDetail.doctor_info, doctorLayout, true);
                    // Sent only after the detail succeeded, so signature and doctor info are bound
                    // before the message list.
                    RecureInfoListReq recureInfoListReq = new RecureInfoListReq(
                            appointBrief.appointment_id,
                            new ResponseListener<RecureInfoListResp>() {
                                @Override
                                public void onResponse(RecureInfoListResp response) {
                                    super.onResponse(response);
                                    if(response != null && response.isSucceed()) {
                                        recureInfo = response;
                                        ReportViewBinder.populateMessages(getSelf(), amrPlayer, recureInfo, messageLayout);
                                    }
                                    // Dismissed as a success even when the list response is null
                                    // or unsuccessful; populateMessages is then skipped and the
                                    // message area stays unfilled.
                                    progressDialog.dismissWithSuccess();
                                }

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    super.onErrorResponse(error);
                                    progressDialog.dismissWithFailure();
                                    showToast(R.string.no_network_connection);
                                }
                            }
                    );
                    VolleyManager.addRequest(recureInfoListReq);
                } else {
                    progressDialog.dismissWithFailure();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                progressDialog.dismissWithFailure();
                showToast(R.string.no_network_connection);
            }
        };
        AppointmentDetailNewReq req = new AppointmentDetailNewReq(appointBrief.appointment_id, listener);
        VolleyManager.addRequest(req);
    }

    /**
     * Looks up the views, then sets the title and header text by service type. It reads
     * appointBrief and accepted, so initData must have run.
     */
    private void initViews() {
        /* Header */
        actionBar = (AppActionBar) findViewById(R.id.activity_report_actionbar);
        hospitalText = (TextView) findViewById(R.id.activity_report_header).findViewById(R.id.item_report_header_39hosp_tv);
        recureText = (TextView) findViewById(R.id.activity_report_header).findViewById(R.id.item_report_header_is_recure_tv);
        headerLayout = (RelativeLayout) findViewById(R.id.activity_report_header);

        /* Bottom */
        bottomBar = (RelativeLayout) findViewById(R.id.activity_report_bottom_bar);

        /* Content */
        messageLayout = (LinearLayout) findViewById(R.id.layout_report_message_ll);
        signLayout = (RelativeLayout) findViewById(R.id.activity_report_sign_rl);
        doctorLayout = (LinearLayout) findViewById(R.id.activity_report_doctor_ll);

        /* Share */
        shareLayout = (LinearLayout) findViewById(R.id.activity_report_share_layout);
        // Looked up inside shareLayout, not the whole content view.
        shareFriendsText = (TextView) shareLayout.findViewById(R.id.layout_share_2_friends_tv);

        // The accept area is shown only while accepted is false.
        findViewById(R.id.activity_report_accept_rl).setVisibility(accepted ? View.GONE : View.VISIBLE);
        /* Init */
        shareLayout.setPadding(DensityUtil.dpToPx(this, 13.3f), DensityUtil.dpToPx(this, 13.3f), DensityUtil.dpToPx(this, 13.3f), 0);
        // Default title, replaced below for two service type codes.
        actionBar.setTitleText(getString(R.string.report_consult_idea_title));
        hospitalText.setText(R.string.report_consult_idea_title);

        // appointment_extends is not null-checked here; the NullPointerException catch lets setup
        // continue with the default title when the extension is missing.
        try{
            if(appointBrief.appointment_extends.service_type == 101002 || appointBrief.appointment_extends.service_type == 101004) {
                actionBar.setTitleText(getString(R.string.report_medical_consult_idea));
                hospitalText.setText(R.string.report_medical_consult_idea);
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }


        // Null-checked explicitly. The recure label shows only for the two listed service type
        // codes and is hidden otherwise, including when there is no extension.
        if (appointBrief.appointment_extends != null && (appointBrief.appointment_extends.service_type == 101003
                || appointBrief.appointment_extends.service_type == 101004)) {
            recureText.setVisibility(View.VISIBLE);
        } else {
            recureText.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the launch extras and builds the objects the rest of the activity uses. appointBrief
     * is the Serializable extra keyed by AppointBrief's canonical class name. The progress dialog
     * is made non-cancelable, so the user cannot close it while requests run.
     */
    private void initData() {
        appointBrief = (AppointBrief) getIntent().getSerializableExtra(AppointBrief.class.getCanonicalName());
        accepted = getIntent().getBooleanExtra(EXTRA_DATA_ACCEPTED, false);

        progressDialog = new CustomProgressDialog(this);
        progressDialog.setCancelable(false);

        // Registers this activity so onComplete, onError and onCancel receive QQ login and share
        // results.
        getShareManager().setQQAuthListener(this);
        amrPlayer = new PPAmrPlayer();
    }

    /**
     * Runs from the bottom bar. It sends PayConfirmOrRefundReq with 1 as its second argument, and
     * only on success sends FinishAppointmentReq. Once both succeed, a dialog asks the user to
     * confirm. An error or unsuccessful response at either step dismisses the progress dialog as a
     * failure and leaves the screen open.
     */
    private void confirmPayAndFinish() {
        progressDialog.show();
        VolleyManager.addRequest(new PayConfirmOrRefundReq(appointBrief.appointment_id, 1,
                new ResponseListener<PayConfirmOrRefundResp>() {
                    @Override
                    public void onResponse(PayConfirmOrRefundResp response) {
                        super.onResponse(response);
                        if (response.isSucceed()) {
                            VolleyManager.addRequest(new FinishAppointmentReq(appointBrief.appointment_id,
                                    new ResponseListener<FinishAppointmentResp>() {
                                        @Override
                                        public void onResponse(FinishAppointmentResp response) {
                                            super.onResponse(response);
                                            if (response.isSucceed()) {
                                                progressDialog.dismissWithSuccess();
                                                CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(getSelf());
                                                builder.centerMessage(true);
                                                builder.title(R.string.report_finish_title_in);
                                                builder.message(R.string.report_finish_confirm_finish_in);
                                                builder.positiveButton(R.string.report_finish_yes,
                                                                new CommonDialog.CommonPositiveListener() {
                                                                    @Override
                                                                    public void onPositiveBtnClicked() {
                                                                        // The flag key is per user. For user ID "42" it is
                                                                        // "key_appointment_state_changed_42".
                                                                        String userID = String.valueOf(AppApplication.getInstance().getUserInfoUsing().getUserId());
                                                                        String key = "key_appointment_state_changed_" + userID;
                                                                        PreferenceUtils.putBoolean(key, true);
                                                                        AppApplication.getInstance().getManager(AppointmentManager.class).getLatestAppointment();
                                                                        Message message = new Message();
                                                                        message.what = 6;
                                                                        message.arg1 = 1;
                                                                        HandlerRegistry.dispatch(message);
                                                                        finish();
                                                                    }
                                                                });
                                                builder.show();
                                            } else {
                                                progressDialog.dismissWithFailure();
                                            }
                                        }

                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            super.onErrorResponse(error);
                                            progressDialog.dismissWithFailure();
                                        }
                                    }));
                        } else {
                            progressDialog.dismissWithFailure();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        progressDialog.dismissWithFailure();
                    }
                }));
    }

    /**
     * The bottom bar and the share text both route to onClick, which dispatches by view id.
     */
    private void bindListeners() {
        bottomBar.setOnClickListener(this);
        shareFriendsText.setOnClickListener(this);

        actionBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Passes appointmentDetail as it stands, so it is null if requestDetail has not yet
        // succeeded.
        actionBar.setOnRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AssistantManager manager = AppApplication.getInstance().getManager(AssistantManager.class);
                manager.reqAssistantDoctor(getSelf(), appointBrief.appointment_id, appointmentDetail);
            }
        });
    }

    /**
     * ShareManager.isLogin() decides whether the callback concerns a login or a share. Login
     * errors are only logged; share errors are also shown in a toast with the SDK's message. The
     * getShareManager() result is unused, because isLogin is called statically.
     */
    @Override
    public void onError(UiError uiError) {
        getShareManager();
        if (ShareManager.isLogin()) {
            logError("QQ Login", "onError-> " + "code: " + uiError.errorCode + ", msg: " + uiError.errorMessage + ", detail: " + uiError.errorDetail);
        } else {
            logError("QQ Share", "onError-> " + "code: " + uiError.errorCode + ", msg: " + uiError.errorMessage + ", detail: " + uiError.errorDetail);
            showToast(getString(R.string.share_failed) + " Error: " + uiError.errorMessage);
        }
    }

    /**
     * For a login, the result's string form is parsed as JSON and saved, then the login callback
     * gets onResult(2, true). A JSONException only prints the stack trace, so that callback is not
     * notified. For a share, success is toasted.
     */
    @Override
    public void onComplete(Object o) {
        getShareManager();
        if (ShareManager.isLogin()) {
            logError("QQ Login", "onComplete-> " + o.toString());
            try {
                ShareManager.saveLoginInfo(new JSONObject(o.toString()));
                getShareManager();
                ShareManager.getLoginCallBack().onResult(2, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            logError("QQ Share", "onComplete-> " + o.toString());
            showToast(getString(R.string.share_successful));
        }
    }

    @Override
    public void onWarning(int i) {

    }

    /**
     * Only the three listed request codes are forwarded to the Tencent SDK, which then reports the
     * outcome through this activity's onComplete, onError or onCancel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11101 || requestCode == 10103 || requestCode == 10104)
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    /**
     * A cancelled login is only logged; a cancelled share also shows a toast.
     */
    @Override
    public void onCancel() {
        getShareManager();
        if (ShareManager.isLogin()) {
            logError("QQ Login", "onCancel");
        } else {
            logError("QQ Share", "onCancel");
            showToast(getString(R.string.share_cancel));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_report_bottom_bar:
                confirmPayAndFinish();
                break;
            case R.id.layout_share_2_friends_tv:
                // Does nothing until the detail response has arrived, because the share URL comes
                // from appointmentDetail.
                if (appointmentDetail != null) getShareManager().shareApp(appointmentDetail.shareurl.app);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShareEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        initData();
        initViews();
        bindListeners();
        requestDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops any audio still playing from the message list so playback does not outlive the
        // screen, then resets ReportViewBinder.
        if (amrPlayer.isPlaying()) amrPlayer.stop();
        ReportViewBinder.reset();
    }
}
