/*
 * Shows a doctor's profile fetched by id, then that doctor's schedules and/or services, and routes
 * the bottom button to a login screen, a send-to-patient request or an appointment step. onCreate
 * and onNewIntent both read the intent extras through initData and then call requestDoctorDetail.
 * Its success fills the profile views and chains into requestScheduleService, whose success fills
 * the grids and calls openUpWinScheduleUI. The fields whereCom, schedulingType and pendingAutoJump
 * are set per intent and decide which grids appear and whether the schedule window opens
 * automatically, at most once per intent. onResume refetches schedules only after a profile has
 * loaded and the automatic-jump step has run.
 */
package cn.velmeria.doctor.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.TextStyleUtil;
import app.device.DensityUtil;

import c.a.a.prefs.PreferenceUtils;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.adatper.DoctorScheduleAdapter;
import cn.velmeria.doctor.adatper.ServiceAdapter;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.AppActionBar;
import cn.velmeria.doctor.customview.CustomProgressDialog;
import cn.velmeria.doctor.customview.CustomScrollView;
import cn.velmeria.doctor.customview.NoScrollGridView;
import cn.velmeria.doctor.manager.AvatarManager;
import cn.velmeria.doctor.util.imageloader.view.AsyncImageView;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.DoctorDetailReq;
import cn.velmeria.doctor.volley.reqresp.DoctorDetailResp;
import cn.velmeria.doctor.volley.reqresp.ScheduleServiceReq;
import cn.velmeria.doctor.volley.reqresp.ScheduleServiceResp;
import cn.velmeria.doctor.volley.reqresp.SendDoctorToPatientReq;
import cn.velmeria.doctor.volley.reqresp.SendDoctorToPatientResp;
import cn.velmeria.doctor.volley.reqresp.entity.DoctorBrief;
import cn.velmeria.doctor.volley.reqresp.entity.ScheduleServiceInfo;
import cn.velmeria.doctor.volley.reqresp.entity.ScheduleServiceInfoRelateInfo;

import com.android.volley.VolleyError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DoctorDetailNewUI extends BaseActivity {

    public final static String TAG = DoctorDetailNewUI.class.getSimpleName();
    /**
     * Keys are prefixed with this class's canonical name. The doctor id, where-from value and
     * appointment id keys are also reused when building intents for UpWinScheduleAndServiceUI.
     */
    public final static String EXTRA_DOCTOR_ID               = DoctorDetailNewUI.class.getCanonicalName() + ".EXTRA_DATA_DOCTOR_ID";
    public final static String EXTRA_FIRST_DOCTOR_ID         = DoctorDetailNewUI.class.getCanonicalName() + ".EXTRA_DATA_FIRST_DOCTOR_ID";
    /**
     * Read into whereCom. Value 1 turns the button into send-to-patient; 2, 3 and 4 each let
     * openUpWinScheduleUI open the schedule window once; the default 0 does neither.
     */
    public final static String EXTRA_WHERE_COM               = DoctorDetailNewUI.class.getCanonicalName() + ".EXTRA_DATA_WHERE_COM";
    public final static String EXTRA_APPOINTMENT_ID          = DoctorDetailNewUI.class.getCanonicalName() + ".EXTRA_DATA_APPOINTMENT_ID";
    /**
     * When true, startAppointmentLl is never made visible by the schedule response.
     */
    public final static String EXTRA_IS_HIDE_ORDER           = DoctorDetailNewUI.class.getCanonicalName() + ".EXTRA_DATA_IS_HIDE_ORDER";

    /**
     * When true, startAppointment hands the doctor back as an activity result and finishes instead
     * of opening BrowserUI.
     */
    public final static String KEY_IS_CHOOSE_DOCTOR          = DoctorDetailNewUI.class.getCanonicalName() + ".KEY_IS_CHOOSE_DOCTOR";
    /**
     * DepartmentIntroUI reads and forwards the choose-doctor flag under this name (DepartmentListUI
     * puts it as KEY_IS_CHOOSE_DOCTOR), so both names are one key.
     */
    public final static String EXTRA_FOR_RESULT              = KEY_IS_CHOOSE_DOCTOR;

    private int whereCom;
    private int doctorId;      //医生ID
    /**
     * Only used as the doctor id in SendDoctorToPatientReq; detail and schedule requests use
     * doctorId.
     */
    private int firstDoctorId;
    private int appointmentId;           //预约ID
    /**
     * 1 shows only the schedule grid, 2 only the service grid, and any other value shows both;
     * defaults to 1 when the intent lacks it.
     */
    private int schedulingType;    // 排班/数据提供类型

    private String doctorName;
    /**
     * Null until the first successful detail response. onResume treats non-null as "profile
     * loaded", and the appointment and grid handlers pass it on.
     */
    private DoctorDetailResp doctorDetail;     //医生信息
    /**
     * Holds every type-1 entry that has at least one relation, not only the up to four shown in
     * the grid. Grid taps send an index into this list.
     */
    private List<ScheduleServiceInfo> scheduleInfos;
    /**
     * Holds a type-2 entry once per matching relation, so an entry with two matching relations
     * appears twice.
     */
    private List<ScheduleServiceInfo> serviceInfos;

    private boolean chooseDoctor = false;      //是否是选择医生 true 是 false 不是
    private boolean hideOrder    = false;      //是否隐藏预约按钮
    /**
     * True from each initData until the first call of openUpWinScheduleUI, which clears it for
     * every whereCom. While true, onResume does not refetch schedules.
     */
    private boolean pendingAutoJump;

    private AppActionBar actionBar;

    private CustomScrollView scrollView;

    private AsyncImageView photoView;
    private LinearLayout startAppointmentLl;

    private TextView doctorNameTv;
    private TextView doctorLevelTv;
    private TextView hospitalTv;
    private TextView skillTv;
    private TextView briefTv;
    private TextView researchTv;
    private TextView careerTv;
    private TextView academicTv;
    private TextView awardTv;
    private TextView startAppointmentTv;

    private RelativeLayout briefRl;
    private RelativeLayout researchRl;
    private RelativeLayout careerRl;
    private RelativeLayout academicRl;
    private RelativeLayout awardRl;

    private NoScrollGridView scheduleGrid;
    private NoScrollGridView serviceGrid;
    private RelativeLayout scheduleRl;
    private RelativeLayout serviceRl;

    /**
     * Shown by requestDoctorDetail and dismissed when either the detail or the schedule request
     * ends.
     */
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_detail_new);

        // findViews must run before initData, which sets text on startAppointmentTv, and initLists
        // before any response, because the show methods clear the lists.
        findViews();
        initLists();
        initData(getIntent());
        setupListeners();
        // Queued after listeners are set, so the views it fills already have their handlers.
        requestDoctorDetail();//拉取医生详细信息
        registerSuicideReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reading extras sets pendingAutoJump to true again, so the reloaded profile can open
        // the schedule window once more for whereCom 2, 3 or 4.
        initData(intent);
        logInfo(TAG, "onNewIntent->mSchedulingype:" + schedulingType + "->mDoctorId:" + doctorId + "->mWhereCom" + whereCom );
        requestDoctorDetail();//拉取医生详细信息
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the fetch until a detail response has been stored, since requestDoctorDetail
        // itself chains into requestScheduleService.
        if(doctorDetail != null){
            // While the initial chain is still pending, for example on a resume right after
            // onNewIntent, this avoids a second schedule request alongside the one the detail
            // response will send.
            if(!pendingAutoJump){
                requestScheduleService();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reached after LoginMainUI, started by the button with request code 0, returns OK. It
        // reruns the same action the button would have taken for a logged-in user. requestCode is
        // not checked.
        if(resultCode == RESULT_OK){
            if(whereCom == 1){
                sendDoctorToPatient();
            }else {
                startAppointment();
            }
        }
    }

    private void initLists() {
        scheduleInfos = new ArrayList<>();
        serviceInfos = new ArrayList<>();
    }

    private void initData(Intent intent) {
        // Set before reading extras so each intent gets its own single automatic jump.
        pendingAutoJump = true;
        hideOrder = intent.getBooleanExtra(EXTRA_IS_HIDE_ORDER, false); //是否隐藏预约按钮 true 是的
        whereCom = intent.getIntExtra(EXTRA_WHERE_COM, 0);
        doctorId = intent.getIntExtra(EXTRA_DOCTOR_ID, 0);
        firstDoctorId = intent.getIntExtra(EXTRA_FIRST_DOCTOR_ID, 0);
        appointmentId = intent.getIntExtra(EXTRA_APPOINTMENT_ID, 0);
        schedulingType = intent.getIntExtra(ApplyAppointmentUI.EXTRA_SCHEDULING_TYPE_KEY, 1);

        chooseDoctor = intent.getBooleanExtra(KEY_IS_CHOOSE_DOCTOR, false);

        intent.getIntExtra(ApplyAppointmentUI.KEY_CONSULT_TYPE, 0);

        logInfo(TAG,"initData->mSchedulingype:" + schedulingType + "->mDoctorId:" + doctorId + "->mWhereCom" + whereCom );

        // Only whereCom 1 changes the button label.
        if(whereCom == 1){
            startAppointmentTv.setText(R.string.doctor_detail_send_to_phone);
        }
    }

    private void findViews() {
        actionBar = (AppActionBar) findViewById(R.id.activity_ddn_actionbar);
        scrollView = (CustomScrollView) findViewById(R.id.activity_ddn_scroll_view);
        doctorNameTv = (TextView) findViewById(R.id.activity_ddn_doctor_name_tv);
        doctorLevelTv = (TextView) findViewById(R.id.activity_ddn_doctor_class_tv);
        hospitalTv = (TextView) findViewById(R.id.activity_ddn_doctor_hosp_department_title_tv);
        photoView = (AsyncImageView) findViewById(R.id.activity_ddn_doctor_photo_aiv);
        startAppointmentLl = (LinearLayout) findViewById(R.id.activity_ddn_start_appointment_ll);
        briefTv = (TextView) findViewById(R.id.activity_ddn_brief_tv);
        researchTv = (TextView) findViewById(R.id.activity_ddn_doctor_research_direction_tv);
        careerTv = (TextView) findViewById(R.id.activity_ddn_doctor_career_tv);
        academicTv = (TextView) findViewById(R.id.activity_ddn_doctor_academic_tv);
        skillTv = (TextView) findViewById(R.id.activity_ddn_skill_content_tv);

        briefRl = (RelativeLayout) findViewById(R.id.activity_ddn_brief_rl);
        researchRl = (RelativeLayout) findViewById(R.id.activity_ddn_doctor_research_direction_rl);
        careerRl = (RelativeLayout) findViewById(R.id.activity_ddn_doctor_career_rl);
        academicRl = (RelativeLayout) findViewById(R.id.activity_ddn_doctor_academic_rl);
        awardRl = (RelativeLayout) findViewById(R.id.activity_ddn_doctor_award_rl);

        awardTv = (TextView) findViewById(R.id.activity_ddn_doctor_award_tv);
        startAppointmentTv = (TextView) findViewById(R.id.activity_ddn_start_appointment_tv);

        scheduleRl = (RelativeLayout) findViewById(R.id.activity_ddn_schedule_rl);
        serviceRl = (RelativeLayout) findViewById(R.id.activity_ddn_service_rl);
        scheduleGrid = (NoScrollGridView) findViewById(R.id.activity_ddn_divider_schedule_gv);
        serviceGrid = (NoScrollGridView) findViewById(R.id.activity_ddn_divider_service_gv);

        progressDialog = new CustomProgressDialog(this);

        // Both sections start hidden. showScheduleList and showServiceConsult make them visible
        // only when they find at least one entry to display.
        scheduleRl.setVisibility(View.GONE);
        serviceRl.setVisibility(View.GONE);
    }

    private void setupListeners() {

        scrollView.setOnScrollChangedListener(new CustomScrollView.OnScrollChangedListener() {
            @Override
            public void onScrolled(int y) {
                //y  设置一个临界值
                double scaleValue = (double) y / (DensityUtil.dpToPx(getSelf(), 256.0F) - getResources().getDimension(R.dimen.height_action_bar));
                int alpha = 0;
                // Clamps alpha to 0..255, because y can exceed the span or go negative.
                if (scaleValue >= 1) {
                    alpha = 255;
                } else if (scaleValue <= 0) {
                    alpha = 0;
                } else {
                    alpha = (int) (scaleValue * 255);
                }

                String alphaHex = "#";
                // Integer.toHexString gives one digit for 0..15, so a zero is prepended. Alpha 10
                // becomes "0a", keeping the string at the eight digits (#AARRGGBB) that
                // Color.parseColor accepts; seven digits would make it throw.
                if (alpha <= 15) {
                    alphaHex += ("0" + Integer.toHexString(alpha));
                } else {
                    alphaHex += Integer.toHexString(alpha);
                }
                // The alpha byte is followed by a fixed RGB part, so only opacity changes while
                // scrolling.
                String colorHex = alphaHex + "46d0e0";
                actionBar.setBackgroundColor(Color.parseColor(colorHex));

            }
        });

        findViewById(R.id.activity_ddn_start_appointment_tv).setOnClickListener(new View.OnClickListener() {//马上预约
            @Override
            public void onClick(View v) {

                // Visitors go to LoginMainUI for a result after the "flag_login_back" preference
                // is set. onActivityResult then performs the send or appointment step.
                if (AppApplication.getInstance().getUserInfoUsing().isVisitor()) {
                    PreferenceUtils.putBoolean("flag_login_back",true);
                    Intent intent  = new Intent(getSelf(), LoginMainUI.class);
                    intent.putExtra("where2login", "doctor_detail_to_login");
                    setResult(RESULT_OK,intent);
                    startActivityForResult(intent,0);
                }else if(whereCom == 1){
                    sendDoctorToPatient();
                }else{
                    startAppointment();
                }
            }
        });
    }

    /**
     * Limits sends to one per 60 seconds per account, because the stored timestamp key includes
     * the current user id. Example: after a successful send at time t, a tap at t+45s only shows
     * the "sent frequently" toast and queues no request.
     */
    private void sendDoctorToPatient(){
        //获取配置文件中发送的时间 超过60秒才能发送
        long time = PreferenceUtils.getLong("key_latest_send_message_time_" + AppApplication.getInstance().getUserIdUsing(), 0L);
        // With no stored time the default 0 makes the difference huge, so a first send always
        // passes this check.
        if ((System.currentTimeMillis() - time) < 60 * 1000) {
            showToast(R.string.doctor_detail_dialog_send_frequently);
            return;
        }
        VolleyManager.addRequest(new SendDoctorToPatientReq(
                firstDoctorId,
                AppApplication.getInstance().getUserIdUsing(),
                new ResponseListener<SendDoctorToPatientResp>() {
                    @Override
                    public void onResponse(SendDoctorToPatientResp response) {
                        super.onResponse(response);
                        // The timestamp is written only on success. A failed or error response
                        // does not start the 60-second window, and a failed non-error response
                        // shows no toast.
                        if(response.isSucceed()){
                            showToast(R.string.doctor_detail_dialog_send_succeed);
                            PreferenceUtils.putLong("key_latest_send_message_time_" + AppApplication.getInstance().getUserIdUsing(), System.currentTimeMillis());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        showToast(R.string.doctor_detail_dialog_send_failed);
                    }
                }
        ));
    }

    private void startAppointment(){
        // Also reached from onActivityResult, so the rapid-click check applies there too.
        if(isRapidClick()){
            return;
        }
        Intent intent = new Intent();
        // The intent only carries the full detail response back to the caller in the chooseDoctor
        // branch. Otherwise BrowserUI is opened with doctorDetail.user_id, and this intent is not
        // used.
        intent.putExtra(ApplyAppointmentUI.KEY_DOCTOR_INFO, doctorDetail);
        if(chooseDoctor){
            setResult(RESULT_OK, intent);
            finish();
        }else{
            BrowserUI.startWithDoctor(getSelf(), 0, doctorDetail.user_id);
        }
    }

    private void requestDoctorDetail(){
        // On a successful detail load the dialog stays up until requestScheduleService's callback
        // dismisses it.
        showProgress();
        VolleyManager.addRequest(new DoctorDetailReq(doctorId, new ResponseListener<DoctorDetailResp>() {
            @Override
            public void onResponse(DoctorDetailResp response) {
                super.onResponse(response);
                // A failed response leaves the previous doctorDetail and views as they were, and
                // shows no toast.
                if(response.isFailed()){
                    dismissProgress();
                    return;
                }
                doctorDetail = response;
                // Parsed from doctor_brief. Its getters drive both the visibility and the text of
                // the five profile sections below.
                DoctorBrief doctorBrief = new DoctorBrief(response.doctor_brief);

                doctorName = response.real_name;
                doctorNameTv.setText(response.real_name);
                doctorLevelTv.setText(response.doctor_level);
                // Hospital name goes on the first line; department name and title are joined with
                // no separator on the second.
                hospitalTv.setText(response.hospital_name + "\n" + response.department_name + response.doctor_title);

                AppApplication.getInstance().getManager(AvatarManager.class)
                        .displayAvatar(new AvatarManager.DisplayParams()
                                        .setUserId(doctorId)
                                        .setAvatarView(photoView)
                                        .setAvatarToken(response.avater_token)
                                        .setLoadingAvatar(R.drawable.ic_doctor_default_avatar)
                                        .setFailedAvatar(R.drawable.ic_doctor_default_avatar)
                                        .setIsRound(false)
                                        .setIsVisualize(true)
                        );

                // Trims, then collapses runs of four, three and two spaces into one, longest
                // first, and turns each remaining space into a "  |  " separator. For example, "a
                // b c" becomes "a b c" and then "a  |  b  |  c"; an empty or null skill leaves an
                // empty label.
                String skill = "";
                if(!TextUtils.isEmpty(response.doctor_skill)){
                    skill = response.doctor_skill.trim();
                    skill = skill.replace("    ", " ");
                    skill = skill.replace("   ", " ");
                    skill = skill.replace("  ", " ");
                    skill = skill.replace(" ", "  |  ");
                }
                TextStyleUtil.setColoredLabel(getSelf(), skillTv, skill,
                        R.color.color_666666, R.color.color_333333);
                // Each section is hidden when its text is empty, so no blank headed block is
                // shown.
                briefRl.setVisibility(TextUtils.isEmpty(doctorBrief.getIntroduce()) ? View.GONE : View.VISIBLE);
                researchRl.setVisibility(TextUtils.isEmpty(doctorBrief.getResearch()) ? View.GONE : View.VISIBLE);
                careerRl.setVisibility(TextUtils.isEmpty(doctorBrief.getWork_exper()) ? View.GONE : View.VISIBLE);
                academicRl.setVisibility(TextUtils.isEmpty(doctorBrief.getAcademic()) ? View.GONE : View.VISIBLE);
                awardRl.setVisibility(TextUtils.isEmpty(doctorBrief.getAwards()) ? View.GONE : View.VISIBLE);

                briefTv.setText(doctorBrief.getIntroduce());
                researchTv.setText(doctorBrief.getResearch());
                careerTv.setText(doctorBrief.getWork_exper());
                academicTv.setText(doctorBrief.getAcademic());
                awardTv.setText(doctorBrief.getAwards());
                // Chained here so the adapters and the auto-jump intent always receive a non-null
                // doctorDetail.
                requestScheduleService();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                showToast(R.string.no_network_connection);
                dismissProgress();
            }
        }));
    }

    private void requestScheduleService() {

        // Uses the schedulingType and doctorId values current when the request is queued.
        VolleyManager.addRequest(new ScheduleServiceReq(schedulingType, doctorId, new ResponseListener<ScheduleServiceResp>() {
            @Override
            public void onResponse(ScheduleServiceResp response) {
                super.onResponse(response);
                // Grids and lists change only for a successful, non-empty response; otherwise the
                // grids from any earlier load stay as they were.
                if (response.isSucceed()) {
                    if (response.data != null && response.data.size() > 0) {
                        if (schedulingType == 1) {//排班
                            showScheduleList(response);
                        }else if (schedulingType == 2) {//图文问诊
                            showServiceConsult(response);
                        } else {
                            showScheduleList(response);
                            showServiceConsult(response);
                        }
                    }
                }

                // Runs for any non-error response, including failed or empty ones.
                if (!hideOrder) {
                    startAppointmentLl.setVisibility(View.VISIBLE);
                }
                dismissProgress();

                // Called for every non-error response, so the pending jump is consumed even when
                // the lists are empty. On a network error it is not reached, and pendingAutoJump
                // stays true, which keeps onResume from refetching.
                openUpWinScheduleUI();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                dismissProgress();
                showToast(R.string.no_network_connection);
            }
        }));
    }

    /**
     * Builds one intent with the shared extras, but starts the window only for whereCom 4, 2 or 3
     * while pendingAutoJump is true. It clears the flag in every case.
     */
    private void openUpWinScheduleUI(){

        logInfo(TAG,"requestScheduleService->mWhereCom:" + whereCom + "->PAGE_TYPE_AGAIN_CONSULT:4");

        Intent intent = new Intent(getSelf(), UpWinScheduleAndServiceUI.class);
        intent.putExtra(UpWinScheduleAndServiceUI.KEY_DOCTOR_INFO, doctorDetail);
        intent.putExtra(UpWinScheduleAndServiceUI.KEY_SCHEDULE_INFO, (Serializable) scheduleInfos);
        intent.putExtra(UpWinScheduleAndServiceUI.KEY_SERVICE_INFO, (Serializable) serviceInfos);
        intent.putExtra(EXTRA_DOCTOR_ID, doctorId);
        intent.putExtra(EXTRA_WHERE_COM, whereCom);

        // For whereCom 4 the page's own schedulingType and appointment id are forwarded.
        if((whereCom == 4) && pendingAutoJump){

            pendingAutoJump = false;

            intent.putExtra(ApplyAppointmentUI.EXTRA_SCHEDULING_TYPE_KEY, schedulingType);
            intent.putExtra(EXTRA_APPOINTMENT_ID, appointmentId);

            startActivity(intent);
            overridePendingTransition(R.anim.raise_window_up_in,-1);

        }else if((whereCom == 2) && pendingAutoJump){

            pendingAutoJump = false;

            // whereCom 2 and 3 both force scheduling type 1; they differ only in the
            // KEY_SERVICE_TYPE value, 101002 versus -1.
            intent.putExtra(ApplyAppointmentUI.EXTRA_SCHEDULING_TYPE_KEY, 1);
            intent.putExtra(UpWinScheduleAndServiceUI.KEY_SERVICE_TYPE, 101002);

            startActivity(intent);
            overridePendingTransition(R.anim.raise_window_up_in,-1);

        }else if((whereCom == 3) && pendingAutoJump){

            pendingAutoJump = false;

            intent.putExtra(ApplyAppointmentUI.EXTRA_SCHEDULING_TYPE_KEY, 1);
            intent.putExtra(UpWinScheduleAndServiceUI.KEY_SERVICE_TYPE, -1);

            startActivity(intent);
            overridePendingTransition(R.anim.raise_window_up_in,-1);
        }
        // Clears the flag for any whereCom, so from here on onResume refetches schedules.
        pendingAutoJump = false;
    }

    private void showProgress() {
        // Avoids showing the same dialog twice when a new intent triggers another detail request
        // while it is up.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismissWithSuccess();
        }
    }

    private void showScheduleList(final ScheduleServiceResp response){
        // Only type-1 entries with a non-empty relation list are kept. Each goes into
        // scheduleInfos, and also into the displayed list if any of its relations has is_full 0
        // and fewer than four are shown. sourceIndexs maps each grid position to the entry's index
        // in scheduleInfos. For example, with A (all full), B (open) and C (open), scheduleInfos
        // is [A,B,C], the grid shows [B,C], and sourceIndexs is [1,2].
        scheduleInfos.clear();
        //最多显示4个还有号的排班
        List<ScheduleServiceInfo> scheduleServiceInfos = new ArrayList<>();
        List<Integer> sourceIndexs = new ArrayList<>();
        for (int i = 0; i < response.data.size(); i++) {
            ScheduleServiceInfo info = response.data.get(i);
            if (1 == info.scheduing_type) {
                List<ScheduleServiceInfoRelateInfo> infoRelateInfos = info.scheduing_service_relation;
                if (infoRelateInfos != null && infoRelateInfos.size() > 0) {
                    scheduleInfos.add(info);
                    // The break adds each entry to the grid at most once, even when several of its
                    // relations are open.
                    for (int j = 0; j < infoRelateInfos.size(); j++) {
                        if (scheduleServiceInfos.size() < 4 && 0 == infoRelateInfos.get(j).is_full) {
                            scheduleServiceInfos.add(info);
                            sourceIndexs.add(scheduleInfos.size() - 1);
                            break;
                        }
                    }
                }
            }
        }
        // With no open entry the method returns before touching visibility, so a section still
        // hidden stays hidden.
        if(scheduleServiceInfos.size() <= 0){
            return;
        }
        scheduleRl.setVisibility(View.VISIBLE);
        DoctorScheduleAdapter scheduleAdapter = new DoctorScheduleAdapter(getSelf(), doctorDetail, scheduleServiceInfos);
        scheduleGrid.setAdapter(scheduleAdapter);
        scheduleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(isRapidClick()){
                    return;
                }
                Intent intent = new Intent(getSelf(), UpWinScheduleAndServiceUI.class);
                intent.putExtra(UpWinScheduleAndServiceUI.KEY_DOCTOR_INFO, doctorDetail);
                intent.putExtra(UpWinScheduleAndServiceUI.KEY_SCHEDULE_INFO, (Serializable) scheduleInfos);
                // Sends the index into the full scheduleInfos list, not the grid position, so the
                // receiver can select the tapped entry among all schedules.
                intent.putExtra(UpWinScheduleAndServiceUI.KEY_SCHEDULE_INDEX, (Serializable) sourceIndexs.get(position));
                intent.putExtra(ApplyAppointmentUI.EXTRA_SCHEDULING_TYPE_KEY, 1);
                intent.putExtra(EXTRA_DOCTOR_ID, doctorId);
                intent.putExtra(EXTRA_WHERE_COM, whereCom);
                intent.putExtra(EXTRA_APPOINTMENT_ID, appointmentId);
                startActivity(intent);
                overridePendingTransition(R.anim.raise_window_up_in,-1);
            }
        });
    }

    private void showServiceConsult(final ScheduleServiceResp response) {

        // Keeps type-2 entries that have a relation with service_type 102001, adding them to
        // serviceInfos once per such relation. Both lists grow together until the display list
        // reaches two, so the grid's items are the first two of serviceInfos.
        serviceInfos.clear();

        List<ScheduleServiceInfo> serviceServiceInfos = new ArrayList<>();
        for (int i = 0; i < response.data.size(); i++) {
            ScheduleServiceInfo info = response.data.get(i);
            if (2 == info.scheduing_type) {
                List<ScheduleServiceInfoRelateInfo> infoRelateInfos = info.scheduing_service_relation;
                if (infoRelateInfos != null && infoRelateInfos.size() > 0) {
                    for (int j = 0; j < infoRelateInfos.size(); j++) {

                        if (102001 == infoRelateInfos.get(j).service_type) {
                            serviceInfos.add(info);
                            if(serviceServiceInfos.size() < 2){
                                serviceServiceInfos.add(info);
                            }
                        }

                    }
                }
            }
        }

        // With nothing to show the method returns before touching visibility, leaving the section
        // as it was.
        if(serviceServiceInfos.size() <= 0){
            return;
        }

        serviceRl.setVisibility(View.VISIBLE);
        logInfo(TAG,"setImageConsultData->serviceInfos:" + serviceServiceInfos);
        //只显示两个
        ServiceAdapter serviceAdapter = new ServiceAdapter(getSelf(), doctorDetail, serviceServiceInfos);
        serviceGrid.setAdapter(serviceAdapter);
        serviceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if(isRapidClick()){
                    return;
                }

                //图文问诊
                Intent intent = new Intent(getSelf(), UpWinScheduleAndServiceUI.class);
                intent.putExtra(UpWinScheduleAndServiceUI.KEY_DOCTOR_INFO, doctorDetail);
                intent.putExtra(UpWinScheduleAndServiceUI.KEY_SERVICE_INFO, (Serializable) serviceInfos);

                // The grid position can be used directly because the displayed items are the first
                // two elements of serviceInfos.
                intent.putExtra(UpWinScheduleAndServiceUI.KEY_SERVICE_INDEX, position);

                // Fixed at 2 for service taps. Unlike the schedule grid, no appointment id is
                // passed here.
                intent.putExtra(ApplyAppointmentUI.EXTRA_SCHEDULING_TYPE_KEY, 2);
                intent.putExtra(EXTRA_DOCTOR_ID, doctorId);
                intent.putExtra(EXTRA_WHERE_COM, whereCom);

                startActivity(intent);
                overridePendingTransition(R.anim.raise_window_up_in,-1);
            }
        });
    }
}
