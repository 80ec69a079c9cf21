/*
 * Shows a patient's waiting screen for one appointment, switching between a remote-consult layout
 * and an image-consult layout. onCreate reads the AppointBrief from the intent, then starts the
 * doctor-detail and appointment-detail requests. A successful appointment-detail response sets
 * schedulingType and lays out the screen, then chains into the material-list request. That
 * response picks the button styling and a guide overlay, and for non-image types fills the
 * schedule view. appointBrief, appointmentDetail, materialInfoList, schedulingType and one shared
 * progress dialog are read across these callbacks. Appointment messages arriving while the screen
 * is not resumed are deferred through needRefreshOnResume and handled in onResume.
 */
package cn.velmeria.doctor.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c.a.a.prefs.PreferenceUtils;
import app.common.AppointStateText;
import app.common.CommonUtils;
import app.common.DateUtils;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.AppActionBar;
import cn.velmeria.doctor.customview.ConfirmItemDialog;
import cn.velmeria.doctor.customview.CustomProgressDialog;
import cn.velmeria.doctor.customview.DrawableCenterTextView;
import cn.velmeria.doctor.customview.GuideView;
import cn.velmeria.doctor.customview.ImageConsultIntroductionDialog;
import cn.velmeria.doctor.customview.ScrollGridView;
import cn.velmeria.doctor.entity.message.AppointMessageInfo;
import cn.velmeria.doctor.entity.message.BaseMessageInfo;
import cn.velmeria.doctor.manager.AppointmentManager;
import cn.velmeria.doctor.manager.AssistantManager;
import cn.velmeria.doctor.manager.AvatarManager;
import cn.velmeria.doctor.manager.msg.IOnMsgStateChangeListener;
import cn.velmeria.doctor.manager.msg.MessageManagerImpl;
import cn.velmeria.doctor.receiver.NetStateReceiver;
import cn.velmeria.doctor.util.imageloader.view.AsyncImageView;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.AddMaterialResp;
import cn.velmeria.doctor.volley.reqresp.AppointmentDetailNewReq;
import cn.velmeria.doctor.volley.reqresp.AppointmentDetailNewResp;
import cn.velmeria.doctor.volley.reqresp.DoctorDetailReq;
import cn.velmeria.doctor.volley.reqresp.DoctorDetailResp;
import cn.velmeria.doctor.volley.reqresp.MaterialInfoListReq;
import cn.velmeria.doctor.volley.reqresp.MaterialInfoListResp;
import cn.velmeria.doctor.volley.reqresp.entity.AppointBrief;
import cn.velmeria.doctor.volley.reqresp.entity.Schedule;

import com.android.volley.VolleyError;

/****
 * @desc 等待接诊页面
 */
public class WaitDoctorUI extends BaseActivity implements View.OnClickListener, IOnMsgStateChangeListener {
    /**
     * The simple class name, "WaitDoctorUI", is used as the log tag and as the prefix of the two
     * keys below.
     */
    private static final String logTag = WaitDoctorUI.class.getSimpleName();
    /**
     * Suffix of a per-appointment preference key: the appointment id is put in front, so id 88
     * gives "88WaitDoctorUI.user_informed_consent_medical", and each appointment keeps its own
     * shown/not-shown flag.
     */
    public static final String informedConsentKey = logTag + ".user_informed_consent_medical";
    /**
     * Extra key under which materialInfoList is handed to ImageMedicalManageUI.
     */
    public static final String imageMaterialKey = logTag + ".image_material";
    //成员变量
    private AppActionBar actionBar;//标题
    private LinearLayout remoteConsultLayout;//远程会诊布局
    private LinearLayout imageConsultLayout;//图文咨询布局
    private TextView imageConsultNameTv;//图文咨询套餐类型
    private TextView imageConsultTipTv;//图文咨询提示
    private TextView tipTitleTv;//预约时间或者图文咨询标题
    private TextView tipDateTv;//预约日期
    private TextView tipTimeTv;//预约时间段
    private TextView predictTimeTv;//预计就诊时间提示
    private Button testEnvironmentBtn;//测试环境按钮
    private TextView testEnvironmentTipTv;//底部按钮提示
    private Button addMaterialBtn;//补充资料按钮
    private Button addRecureMaterialBtn;//续问补充资料按钮
    private AsyncImageView avatarView;//头像
    private TextView nameTv;//名称
    private TextView titleTv;//头衔
    private TextView hospitalTv;//医院
    private TextView jobTv;//职位
    private DrawableCenterTextView materialManagerView;//资料管理
    private TextView enterRoomTv;//进入咨询室
    private TextView returnVisitIconTv;//复诊图标
    private RelativeLayout doctorInfoLayout;//医生信息
    /**
     * Starts at 101001 in readIntentData and is replaced by the value from the appointment detail.
     * The value 2 selects the image-consult branches in the layout, the material response, the
     * test button and the material manager.
     */
    private int schedulingType;//预约类型
    private AppointBrief appointBrief;//预约信息
    /**
     * Null until the appointment-detail request succeeds; startConsultRoom returns early while it
     * is null.
     */
    private AppointmentDetailNewResp appointmentDetail;//预约详情
    /**
     * Assigned only in the material response when schedulingType is 2, so the remote-consult path
     * passes no material list on.
     */
    private MaterialInfoListResp materialInfoList;//上传资料的列表
    private CustomProgressDialog progressDialog;//进度条
    /**
     * Latest appointment message from onNewMessage; refreshAppointmentStatus reads it.
     */
    private AppointMessageInfo appointMessageInfo;//预约消息
    /**
     * Both add-material clicks return without doing anything while this is null.
     */
    private AddMaterialResp addMaterialResp;
    /**
     * Set when an appointment message arrives while the screen is not resumed, so onResume can
     * process it. Cleared only by the skip callback in refreshAppointmentStatus.
     */
    private boolean needRefreshOnResume = false;

    /**
     * Must run before any request, because every request reads appointBrief. If the extra is
     * absent, appointBrief is null and the toString call below throws.
     */
    private void readIntentData() {
        schedulingType = 101001;
        // The extra key is the class's canonical name, the same key openMaterialManage uses when
        // it forwards the brief.
        appointBrief = (AppointBrief) getIntent().getSerializableExtra(AppointBrief.class.getCanonicalName());
        logInfo(logTag, "displayDate->mAppointBrief:" + appointBrief.toString());
        // One dialog is shared by all three requests and by refreshAppointmentStatus, so each of
        // them checks isShowing before showing or dismissing it.
        progressDialog = new CustomProgressDialog(this);
    }

    /**
     * Looks up views from the layout set in onCreate, so it must run after setContentView.
     */
    private void bindViews() {
        actionBar = findViewById(R.id.activity_wait_doctor_title_bar_dab);
        remoteConsultLayout = findViewById(R.id.activity_wait_doctor_remote_consult_ll);//远程会诊布局
        imageConsultLayout = findViewById(R.id.activity_wait_doctor_image_consult_ll); //图文会诊布局
        tipTitleTv = findViewById(R.id.activity_wait_doctor_tip_title_tv);//标题
        imageConsultNameTv = findViewById(R.id.activity_wait_doctor_image_consult_name_tv);//图文咨询套餐名称
        imageConsultTipTv = findViewById(R.id.activity_wait_doctor_image_consult_tip_tv);  //图文咨询套餐资料信息提示tip（待传,待通过）
        tipDateTv = findViewById(R.id.activity_wait_doctor_tip_date_tv); //日期
        tipTimeTv = findViewById(R.id.activity_wait_doctor_tip_time_tv); //时间
        predictTimeTv = findViewById(R.id.activity_wait_doctor_predict_time_tv);//tip提示
        testEnvironmentBtn = findViewById(R.id.activity_wait_doctor_test_environment_btn);
        testEnvironmentTipTv = findViewById(R.id.activity_wait_doctor_test_environment_tip_btn);
        TextView addMaterialTv = findViewById(R.id.activity_wait_doctor_add_material_tv);
        addMaterialBtn = findViewById(R.id.activity_wait_doctor_add_material_btn);
        TextView adviceTipTv = findViewById(R.id.activity_wait_doctor_advice_tip);
        TextView adviceOriginalTv = findViewById(R.id.activity_wait_doctor_advice_original_tv);
        ScrollGridView originalSgv = findViewById(R.id.activity_wait_doctor_original_sgv);
        addRecureMaterialBtn = findViewById(R.id.activity_wait_doctor_add_recure_material_btn);
        avatarView = findViewById(R.id.activity_wait_doctor_avatar_aiv); //医生头像
        nameTv = findViewById(R.id.activity_wait_doctor_name_tv); //名称
        titleTv = findViewById(R.id.activity_wait_doctor_title_tv); //头衔
        hospitalTv = findViewById(R.id.activity_wait_doctor_hospital_tv); //医院
        jobTv = findViewById(R.id.activity_wait_doctor_job_tv); //科室
        materialManagerView = findViewById(R.id.activity_wait_doctor_material_manager_dctv);
        enterRoomTv = findViewById(R.id.activity_wait_doctor_enter_room_tv);
        returnVisitIconTv = findViewById(R.id.activity_wait_doctor_return_visit_icon_tv);
        doctorInfoLayout = findViewById(R.id.activity_wait_doctor_info_rl);
        //底部添加布局
        LinearLayout addLayout = findViewById(R.id.activity_wait_doctor_add_ll); //补充资料
        LinearLayout recureLayout = findViewById(R.id.activity_wait_recure_ll);//续问布局
        LinearLayout bottomLayout = findViewById(R.id.activity_wait_doctor_bottom_ll); //底部布局
    }

    /**
     * Needs bindViews to have run first, since it dereferences the bound views.
     */
    private void bindListeners() {
        testEnvironmentBtn.setOnClickListener(this);
        addMaterialBtn.setOnClickListener(this);
        addRecureMaterialBtn.setOnClickListener(this);
        materialManagerView.setOnClickListener(this);
        doctorInfoLayout.setOnClickListener(this);
        enterRoomTv.setOnClickListener(this);
        //注册消息监听器
        AppApplication.getInstance().getManager(MessageManagerImpl.class).regMsgStateChangeListener(this);
        actionBar.setOnRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //设置actionBar 点击事件
        actionBar.setOnRightBtnClickListener(v -> {
            if (isRapidClick()) {
                return;
            }
            logInfo(logTag, "onActionBarClickListener->" + "FUNCTION_BUTTON_RIGHT");
            AppApplication.getInstance().getManager(AssistantManager.class).reqAssistantDoctor(getSelf(), appointBrief.appointment_id, appointmentDetail);
        });
    }

    /**
     * @description 获取预约详情
     */
    private void requestAppointmentDetail() {
        // requestDoctorDetail already showed the dialog in onCreate, so it is only shown again if
        // it is not up.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        VolleyManager.addRequest(new AppointmentDetailNewReq(appointBrief.appointment_id, new ResponseListener<AppointmentDetailNewResp>() {
            @Override
            public void onResponse(AppointmentDetailNewResp response) {
                super.onResponse(response);
                // On success the dialog stays up on purpose. The chain goes on through
                // displaySchedulingType into requestMaterialInfo, whose response dismisses it.
                // Only failure and network error dismiss it here.
                if (response.isSucceed()) {
                    appointmentDetail = response;
                    displaySchedulingType();
                } else if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }));
    }

    /**
     * @description 展示预约类型
     */
    private void displaySchedulingType() {
        // For type 2, hides the enter-room button and the remote layout, and turns the material
        // manager into a plain blue button by clearing its drawables and padding. It then shows
        // the first package name and the image-consult texts. Other types only set the waiting
        // titles here; their layout visibility is set later in refreshWaitingView.
        schedulingType = appointmentDetail.appointment_extends.scheduing_type;
        logInfo(logTag, "displayDate->mSchedulingType:" + schedulingType);
        if (schedulingType == 2) {
            //隐藏底部按钮
            enterRoomTv.setVisibility(View.GONE);
            remoteConsultLayout.setVisibility(View.GONE); //隐藏远程会诊布局
            materialManagerView.setCompoundDrawables(null, null, null, null);
            materialManagerView.setBackgroundResource(R.drawable.bg_blue_roundcorner_btn);
            materialManagerView.setTextColor(getResources().getColor(R.color.color_white));
            materialManagerView.setPadding(0, 0, 0, 0);
            // Needs scheduing_service_relation to have at least one entry; only the first package
            // name is shown.
            imageConsultNameTv.setText(appointmentDetail.scheduing_service_relation.get(0).package_name); //套餐名称
            imageConsultLayout.setVisibility(View.VISIBLE);
            materialManagerView.setVisibility(View.VISIBLE);
            actionBar.setTitleText(getString(R.string.appoint_state_wait_image_consult));
            tipTitleTv.setText(R.string.wait_doctor_image_consult_title); //主标题为图文会诊
            testEnvironmentBtn.setText(getResources().getString(R.string.image_consult_explain));
            testEnvironmentTipTv.setText(getResources().getString(R.string.image_consult_tip_text));
        } else {
            // For every type other than 2, the remote layout and schedule text are filled by
            // refreshWaitingView once the material request completes.
            actionBar.setTitleText(getString(R.string.appoint_state_wait_doctor));
            tipTitleTv.setText(R.string.wait_doctor_appoint_time);
            testEnvironmentBtn.setText(getResources().getString(R.string.wait_doctor_upload_test));
            testEnvironmentTipTv.setText(getResources().getString(R.string.wait_doctor_tip_info));
        }
        //请求资料列表
        requestMaterialInfo();
    }

    //显示等待接诊内容
    private void refreshWaitingView() {
        // Only reached for types other than 2, from the material response or its error path, so
        // appointmentDetail is already set.
        actionBar.setTitleText(getString(R.string.appoint_state_wait_doctor)); //标题
        remoteConsultLayout.setVisibility(View.VISIBLE); //主页面
        imageConsultLayout.setVisibility(View.GONE);   //图文隐藏
        Schedule doctorScheduger = appointmentDetail.doctor_scheduing;
        if (doctorScheduger != null) {
            try {
                // If AppointStateText reports no time range, the date and the predicted-time line
                // are hidden, not removed, which keeps the layout's space, and a fixed
                // unknown-time text is shown.
                if (AppointStateText.isNoTimeRange(doctorScheduger.begin_dt, doctorScheduger.end_dt)) {
                    tipDateTv.setVisibility(View.INVISIBLE);
                    predictTimeTv.setVisibility(View.INVISIBLE);
                    tipTimeTv.setText(R.string.doctor_schedule_time_un_known);
                } else {
                    tipDateTv.setVisibility(View.VISIBLE);
                    predictTimeTv.setVisibility(View.VISIBLE);
                    // Expects "date time" strings split on one space, keeping the first five
                    // characters of the time. For example, a begin of "<date> 09:30:00" and an end
                    // of "<date> 10:00:00" give the date part and "09:30~10:00". A string without
                    // a space or with a shorter time throws, and the catch below handles it.
                    String schedulingDate = doctorScheduger.begin_dt.split(" ")[0];
                    String schedulingTimeBegin = doctorScheduger.begin_dt.split(" ")[1].substring(0, 5);
                    String[] split = doctorScheduger.end_dt.split(" ");
                    String schedulingTimeEnd = split[1].substring(0, 5);
                    tipDateTv.setText(schedulingDate);
                    tipTimeTv.setText(schedulingTimeBegin + "~" + schedulingTimeEnd);
                    // If the schedule has not started yet, a no-queue-number text is shown.
                    // Otherwise the queue index and the predicted time from
                    // doctor_scheduing_appointnum are shown.
                    long startTime = DateUtils.parseDateTime(doctorScheduger.begin_dt);
                    //咨询开始时间晚于当前时间
                    if (System.currentTimeMillis() < startTime) {
                        predictTimeTv.setText(R.string.wait_doctor_no_num);
                    } else {
                        String predictNum = appointmentDetail.doctor_scheduing_appointnum.index;
                        // A null future_time puts an empty time into the formatted string; a
                        // non-null one is cut to HH:mm in the same way as the schedule times.
                        String futureTime = appointmentDetail.doctor_scheduing_appointnum.future_time != null
                                ? appointmentDetail.doctor_scheduing_appointnum.future_time.split(" ")[1].substring(0, 5) : "";
                        predictTimeTv.setText(getString(R.string.wait_doctor_exist_num, predictNum, futureTime));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //展示按钮
        testEnvironmentBtn.setText(R.string.wait_doctor_test_environment);
        testEnvironmentTipTv.setText(R.string.wait_doctor_tip_info);
        // Read from the intent's appointBrief, not from the fetched appointment detail.
        int serviceType = appointBrief.appointment_extends.service_type;
        if (serviceType == 101003 || serviceType == 101004) {
            returnVisitIconTv.setVisibility(View.VISIBLE); //复诊图标是否显示
        } else {
            returnVisitIconTv.setVisibility(View.GONE);
        }
    }

    //医生信息
    private void displayDoctorInfo(DoctorDetailResp result) {
        // department_name and doctor_title are joined with no separator; Java string concatenation
        // would render a null field as "null".
        nameTv.setText(result.real_name);
        titleTv.setText(result.doctor_level);
        hospitalTv.setText(result.hospital_name);
        jobTv.setText(result.department_name + result.doctor_title);
    }

    //医生头像显示
    private void displayDoctorAvatar(DoctorDetailResp response) {
        // user_id is parsed with Integer.valueOf, so a non-numeric id throws
        // NumberFormatException. The same blank default avatar is used while loading and on
        // failure, drawn round.
        AppApplication.getInstance().getManager(AvatarManager.class).displayAvatar(new AvatarManager.DisplayParams()
                .setUserId(Integer.valueOf(response.user_id)).setAvatarView(avatarView).setAvatarToken(response.avater_token)
                .setLoadingAvatar(R.drawable.ic_doctor_default_avatar_with_blank)
                .setFailedAvatar(R.drawable.ic_doctor_default_avatar_with_blank).setIsRound(true));
    }

    //申请资料获取
    private void requestMaterialInfo() {
        // Guards a null appointBrief, though readIntentData has already dereferenced it on the
        // normal path.
        if (appointBrief == null) {
            return;
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        VolleyManager.addRequest(new MaterialInfoListReq(appointBrief.appointment_id, new ResponseListener<MaterialInfoListResp>() {
            @Override
            public void onResponse(MaterialInfoListResp response) {
                // Dismissing here closes the dialog that requestAppointmentDetail left open on
                // success.
                super.onResponse(response);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A null or failed response returns after dismissing the dialog. For non-image
                // types the waiting view is then not filled, unlike the error path below.
                if (response == null || response.isFailed()) {
                    return;
                }
                // Branches on schedulingType as already updated by displaySchedulingType, which
                // ran before this request was sent.
                if (schedulingType == 2) {
                    materialInfoList = response;
                    // Any material in either the waiting or the passed list counts as uploaded.
                    // For example, an empty state_wait with one state_pass entry shows the
                    // uploaded tip and the right-button guide. A null material_list, or both lists
                    // null or empty, shows the not-uploaded text and the upload guide.
                    if (null != materialInfoList.material_list && ((materialInfoList.material_list.state_wait != null && materialInfoList.material_list.state_wait.size() > 0)
                            || (materialInfoList.material_list.state_pass != null && materialInfoList.material_list.state_pass.size() > 0))) {
                        imageConsultTipTv.setText(getResources().getString(R.string.wait_doctor_image_consult_tip));
                        showRightButtonGuide();
                    } else {
                        imageConsultTipTv.setText(getResources().getString(R.string.wait_doctor_image_medical_not_upload));
                        showMaterialUploadGuide();
                    }
                } else {
                    // A value of 1 makes the material manager the filled button and shows the
                    // material guide. A value of 0 makes enter-room the filled button and shows
                    // the test-environment guide. Any other value skips both the styling and the
                    // guides, but the waiting view is still filled.
                    int isPass = response.auxiliary_checkstate_notispass;
                    if (isPass == 1) {
                        updateConsultButtons(false);
                        showImageMaterialGuide();
                    } else if (isPass == 0) {
                        updateConsultButtons(true);
                        showTestEnvironmentGuide();
                    }
                    refreshWaitingView(); //显示等待接诊页面
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // On network error, non-image types still render the waiting view from the
                // appointment detail already loaded; image consult keeps the tip unchanged.
                if (schedulingType != 2) {
                    refreshWaitingView(); //显示等待接诊页面
                }
            }
        }));
    }

    //请求医生信息
    private void requestDoctorDetail() {
        // Shows the shared dialog unconditionally; it is the first request started in onCreate.
        progressDialog.show();
        VolleyManager.addRequest(new DoctorDetailReq(appointBrief.doctor_info.user_id, new ResponseListener<DoctorDetailResp>() {
            @Override
            public void onResponse(DoctorDetailResp response) {
                super.onResponse(response);
                // A null or failed response returns silently, leaving the doctor fields as the
                // layout defines them.
                if (response == null || response.isFailed()) {
                    return;
                }
                displayDoctorInfo(response);
                displayDoctorAvatar(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }));
    }

    /**
     * Reached only as the follow-up to the test-environment guide, pointing at the action bar's
     * right button with a circular highlight.
     */
    private void showActionBarGuide() {
        GuideView.GuideBuilder b = GuideView.GuideBuilder.newInstance(this);
        b.setTargetView(actionBar.getRightButton())
                .setArrowPosition(GuideView.GuideArrowPosition.LEFT_BOTTOM)
                .setHighlightShape(GuideView.GuideHighlightShape.CIRCULAR)
                .setArrowImage(R.drawable.ic_guide_wait_info_arrow)
                .setTipImage(R.drawable.ic_guide_wait_info_tip)
                .setKnownImage(R.drawable.ic_guide_i_known)
                .prepare()
                .build().show();
    }

    /**
     * When the user finishes this guide, the finish listener opens the action-bar guide, so two
     * overlays appear one after the other.
     */
    private void showTestEnvironmentGuide() {
        GuideView.GuideBuilder builder = GuideView.GuideBuilder.newInstance(WaitDoctorUI.this);
        builder.setTargetView(testEnvironmentBtn)
                .setArrowPosition(GuideView.GuideArrowPosition.LEFT_BOTH_SIDES)
                .setHighlightShape(GuideView.GuideHighlightShape.RECTANGULAR)
                .setHighlightRadius(1)
                .setArrowImage(R.drawable.ic_guide_wait_testl_arrow)
                .setTipImage(R.drawable.ic_guide_wait_test_tip)
                .setKnownImage(R.drawable.ic_guide_i_known)
                .setOnGuideFinishListener(new GuideView.OnGuideFinishListener() {

                    @Override
                    public void onGuideFinished() {
                        showActionBarGuide();
                    }
                })
                .prepare()
                .build().show();
    }

    /**
     * Style 2 overlay for image consult with nothing uploaded yet. The tip image is shifted 30dp
     * horizontally, converted to pixels with CommonUtils.dpToPx so the offset scales with screen
     * density.
     */
    private void showMaterialUploadGuide() {
        GuideView.GuideBuilder builder = GuideView.GuideBuilder.newInstance(WaitDoctorUI.this);
        builder.setTargetView(materialManagerView)
                .setStyle(2)
                .setArrowPosition(GuideView.GuideArrowPosition.TOP)
                .setHighlightShape(GuideView.GuideHighlightShape.RECTANGULAR)
                .setHighlightRadius(10)
                .setArrowImage(R.drawable.ic_guide_down_left_right_arrow)
                .setTipImage(R.drawable.ic_guide_wait_image_material_tip)
                .setKnownImage(R.drawable.ic_guide_i_known)
                .setTipOffset(CommonUtils.dpToPx(this, 30.0F), 0)
                .prepare()
                .build().show();
    }

    /**
     * Same target and images as showActionBarGuide but with style 1 and no follow-up; used for
     * image consult once material exists.
     */
    private void showRightButtonGuide() {
        GuideView.GuideBuilder b = GuideView.GuideBuilder.newInstance(this);
        b.setTargetView(actionBar.getRightButton())
                .setStyle(1)
                .setArrowPosition(GuideView.GuideArrowPosition.LEFT_BOTTOM)
                .setHighlightShape(GuideView.GuideHighlightShape.CIRCULAR)
                .setArrowImage(R.drawable.ic_guide_wait_info_arrow)
                .setTipImage(R.drawable.ic_guide_wait_info_tip)
                .setKnownImage(R.drawable.ic_guide_i_known)
                .prepare()
                .build().show();
    }

    /**
     * Shown for non-image types when the material response reports a value of 1, pointing at the
     * material manager.
     */
    private void showImageMaterialGuide() {
        GuideView.GuideBuilder builder = GuideView.GuideBuilder.newInstance(WaitDoctorUI.this);
        builder.setTargetView(materialManagerView)
                .setStyle(1)
                .setArrowPosition(GuideView.GuideArrowPosition.TOP)
                .setHighlightShape(GuideView.GuideHighlightShape.RECTANGULAR)
                .setHighlightRadius(1)
                .setArrowImage(R.drawable.ic_guide_wait_material_arrow)
                .setTipImage(R.drawable.ic_guide_wait_image_material_tip)
                .setKnownImage(R.drawable.ic_guide_i_known)
                .prepare()
                .build().show();
    }

    /**
     * Swaps which of the two bottom buttons is filled blue and which is outlined. true gives an
     * outlined material manager with a blue icon and a filled enter-room button; false is the
     * reverse with a white icon. Both buttons are made visible in every case.
     */
    private void updateConsultButtons(boolean isAddVisible) {
        if (isAddVisible) {
            materialManagerView.setBackgroundResource(R.drawable.bg_blue_stroke_white_solid_round_corner);
            materialManagerView.setTextColor(getResources().getColor(R.color.color_32b2c9));
            Drawable material_manage = getResources().getDrawable(R.drawable.ic_material_manage_blue);
            materialManagerView.setCompoundDrawablesWithIntrinsicBounds(material_manage, null, null, null);

            enterRoomTv.setBackgroundResource(R.drawable.bg_blue_roundcorner_btn);
            enterRoomTv.setTextColor(getResources().getColor(R.color.color_white));
        } else {
            materialManagerView.setBackgroundResource(R.drawable.bg_blue_roundcorner_btn);
            materialManagerView.setTextColor(getResources().getColor(R.color.color_white));
            Drawable material_manage = getResources().getDrawable(R.drawable.ic_material_manage_white);
            materialManagerView.setCompoundDrawablesWithIntrinsicBounds(material_manage, null, null, null);

            enterRoomTv.setBackgroundResource(R.drawable.bg_blue_stroke_white_solid_round_corner);
            enterRoomTv.setTextColor(getResources().getColor(R.color.color_32b2c9));
        }
        materialManagerView.setGravity(Gravity.CENTER_VERTICAL);
        materialManagerView.setVisibility(View.VISIBLE);
        enterRoomTv.setVisibility(View.VISIBLE);
    }

    /**
     * Needs appointMessageInfo to be set. Both callers run only after onNewMessage has assigned
     * it. Messages for any other appointment id are ignored.
     */
    private void refreshAppointmentStatus() {
        if (Integer.valueOf(appointBrief.appointment_id).intValue() == appointMessageInfo.getAppintmentId()) {
            // This status and reason pair closes the screen at once. It is checked before the
            // early returns below, so it applies whatever the brief's own status is.
            if ((Integer.valueOf(appointMessageInfo.getStat()).intValue() == 15) && (appointMessageInfo.getStatReason() == 2)) {
                this.finish();
                return;
            }
            // Compared against the brief from the intent, which this screen never updates. A brief
            // status of 2 ignores all messages except the closing pair above.
            int stat = appointBrief.appointment_stat;
            if (stat == 2) {
                return;
            }
            // Skips messages that repeat the brief's state. For example, brief 3/0 with message
            // 3/0 returns here, while message 4/0 goes on to the refresh. needRefreshOnResume is
            // left as it was on every early return, so a deferred message is checked again on each
            // later resume.
            if (stat == appointMessageInfo.getStat() && appointBrief.stat_reason == appointMessageInfo
                    .getStatReason()) {
                return;
            }
            progressDialog.show();
            AppointmentManager appointmentMgr = AppApplication.getInstance().getManager
                    (AppointmentManager.class);
            // The dialog is dismissed only if the activity is still alive when the callback fires.
            // The deferred flag is cleared whether or not the skip succeeded.
            appointmentMgr.autoRefreshSkip(this, appointBrief, new AppointmentManager.OnSkipResultCallback() {
                @Override
                public void onSkipResult(boolean isSuccess) {
                    if (!isFinishing() && !isFinished() && !isActivityDestroyed()) {
                        progressDialog.dismissWithSuccess();
                    }
                    needRefreshOnResume = false;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        logInfo(logTag, logTag + "->" + "onClick()");
        // Drops taps that isRapidClick rejects before any branch runs.
        if (isRapidClick()) {
            return;
        }
        // One Intent is shared by the branches; each branch that navigates sets its own target
        // class.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.activity_wait_doctor_test_environment_btn:                     //测试环境页面
                // The same button opens an introduction dialog for image consult and the
                // environment test screen otherwise, which matches the texts set in
                // displaySchedulingType.
                if (schedulingType == 2) {   //图文会诊
                    ImageConsultIntroductionDialog dialog = new ImageConsultIntroductionDialog(getSelf());
                    dialog.show();
                } else {
                    intent.setClass(getSelf(), EnvironmentTestUI.class);
                    startActivity(intent);
                }
                break;
            case R.id.activity_wait_doctor_add_recure_material_btn:                                      //资料补充页面（普通续问）
                // Both add-material buttons open the same screen with the same extras, and both
                // return early while addMaterialResp is null.
                if (addMaterialResp == null) {
                    return;
                }
                intent.setClass(this, UploadAddMaterialUI.class);
                intent.putExtra("UploadDetailUI_appointment", appointmentDetail);
                intent.putExtra("UploadDetailUI_recure_num", addMaterialResp.recure_num);
                startActivity(intent);
                break;
            case R.id.activity_wait_doctor_add_material_btn:                                              //补充材料页面（待接诊）
                if (addMaterialResp == null) {
                    return;
                }
                intent.setClass(this, UploadAddMaterialUI.class);
                intent.putExtra("UploadDetailUI_appointment", appointmentDetail);
                intent.putExtra("UploadDetailUI_recure_num", addMaterialResp.recure_num);
                startActivity(intent);
                break;
            case R.id.activity_wait_doctor_enter_room_tv:                                                //进入咨询室
                // Without a network connection, a toast is shown and neither the consent dialog
                // nor the room is opened.
                if (!NetStateReceiver.isNetworkAvailable(this)) {
                    showToast(R.string.no_network_connection);
                    return;
                }
                // The consent dialog appears once per appointment. The flag is written before the
                // dialog is shown, so closing it without confirming still counts as shown, and the
                // next tap enters the room directly. Only the positive button starts the room from
                // the dialog.
                boolean isShownInformedDialog = PreferenceUtils.getBoolean(
                        appointmentDetail.appointment_id + informedConsentKey, false);
                if (!isShownInformedDialog) {
                    PreferenceUtils.putBoolean(appointmentDetail.appointment_id + informedConsentKey, true);
                    ConfirmItemDialog.ConfirmItemBuilder builder = new ConfirmItemDialog.ConfirmItemBuilder(
                            this);
                    builder.setTitleRes(R.string.dialog_upload_medical_title);
                    builder.setMessageRes(R.string.dialog_into_video_room_config);
                    builder.setPositiveButtonDefaultBg(R.string.dialog_upload_medical_config,
                            new ConfirmItemDialog.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClicked() {
                                    startConsultRoom();
                                }
                            });
                    builder.create().show();
                    return;
                }
                startConsultRoom();
                break;
            case R.id.activity_wait_doctor_material_manager_dctv:                                      //资料管理
                // Which screen opens depends on schedulingType; see openMaterialManage.
                openMaterialManage();
                break;
            case R.id.activity_wait_doctor_info_rl:                                                    //打开医生信息
                // Opens the doctor's profile with scheduling type 0 and with ordering hidden.
                intent.setClass(this, DoctorDetailNewUI.class);
                intent.putExtra(DoctorDetailNewUI.EXTRA_DOCTOR_ID, appointBrief.doctor_info.user_id);  //医生ID
                intent.putExtra(ApplyAppointmentUI.EXTRA_SCHEDULING_TYPE_KEY, 0);
                intent.putExtra(DoctorDetailNewUI.EXTRA_IS_HIDE_ORDER, true);
                startActivity(intent);
                break;
        }
    }

    //打开进入咨询
    private void startConsultRoom() {
        // Returns early if the detail has not loaded yet. Otherwise it passes the id parsed to an
        // Integer together with the whole detail.
        if (appointmentDetail == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, ConsultRoomUI.class);
        intent.putExtra(ConsultRoomUI.EXTRA_DATA_KEY_APPOINTMENT_ID,
                Integer.valueOf(appointmentDetail.appointment_id));
        intent.putExtra(ConsultRoomUI.EXTRA_DATA_KEY_APPOINTMENT_INFO,
                appointmentDetail);
        startActivity(intent);
    }

    //点击打开资料管理（图文与会诊）
    private void openMaterialManage() {
        // Image consult forwards the brief and materialInfoList, which is still null if the list
        // request failed. Other types forward the brief and the appointment detail under a literal
        // key.
        if (schedulingType == 2) {                //图文咨询
            Intent intent = new Intent();
            intent.setClass(this, ImageMedicalManageUI.class);
            intent.putExtra(AppointBrief.class.getCanonicalName(), appointBrief);
            intent.putExtra(imageMaterialKey, materialInfoList);
            startActivity(intent);
        } else {                                                                //远程会诊
            Intent intent = new Intent();
            intent.putExtra(AppointBrief.class.getCanonicalName(), appointBrief);
            intent.putExtra("appointment_detail_new_resp", appointmentDetail);
            intent.setClass(this, UploadMedicalHistoryUI.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout first, then intent data, views and listeners. The two
        // requests are then in flight together, and their responses can arrive in either order.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_doctor);
        readIntentData();
        bindViews();
        bindListeners();
        requestDoctorDetail();         //请求医生信息
        requestAppointmentDetail();    //请求预约详情
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the message manager from calling this activity after it is
        // destroyed; the shared dialog is also closed if still up.
        super.onDestroy();
        // 注销消息监听器
        AppApplication.getInstance().getManager(MessageManagerImpl.class).unRegMsgStateChangeListener(this);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onNewMessage(BaseMessageInfo msg) {
        // Only these five message types are handled, and each is cast to AppointMessageInfo; other
        // types are ignored.
        if (msg.getMsgType() == 41
                || msg.getMsgType() == 42
                || msg.getMsgType() == 43
                || msg.getMsgType() == 44
                || msg.getMsgType() == 45) {
            appointMessageInfo = (AppointMessageInfo) msg;
            logInfo(logTag, "onNewMessage()" + "预约消息：" + appointMessageInfo.toString()
                    + "预约id=" + appointMessageInfo.getAppintmentId());

            // 当前界面不处于前台，记录有新预约消息标志，界面resume后再进行更新
            if (!isResumed()) {
                needRefreshOnResume = true;
                return;
            }
            refreshAppointmentStatus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Processes a message deferred while paused. The flag stays set until an auto-refresh
        // callback clears it.
        if (needRefreshOnResume) {
            refreshAppointmentStatus();
        }
    }
}
