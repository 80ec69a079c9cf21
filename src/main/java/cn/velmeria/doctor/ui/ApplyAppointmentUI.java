/*
 * Runs the form for applying for a consultation appointment. readIntentData fills an
 * ApplyAppointInfo from the launch extras, and the patient, illness and doctor child screens later
 * change it through onActivityResult. The refresh methods redraw each section from that object. On
 * commit, submitAppointment queues an AppointmentSubmitTask on the shared UploadManager. The
 * uploadListener then handles its result, starts uploadPictures when there are pictures, and
 * counts per-file callbacks until gotoLoggingIllnessUI opens the next screen and finishes this
 * one. isSubmitting is true while the loading overlay shows, and the back key does nothing during
 * that time.
 */
package cn.velmeria.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c.a.a.prefs.PreferenceUtils;
import c.a.a.upload.AppointmentSubmitTask;
import c.a.a.upload.MaterialUploadTask;
import c.a.a.upload.RequestParams;
import c.a.a.upload.UploadListener;
import c.a.a.upload.UploadManager;
import c.a.a.upload.UploadTask;
import app.common.AppointStateText;
import app.common.FileUtils;
import app.image.ImageFiles;
import app.device.DensityUtil;
import app.image.ImageLoader2;
import app.mainthread.HandlerRegistry;
import app.device.task.BackgroundTask;
import app.device.task.TaskResult;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.customview.CommonDialog;
import cn.velmeria.doctor.entity.ApplyAppointInfo;
import cn.velmeria.doctor.entity.ConsultInfo;
import cn.velmeria.doctor.manager.AvatarManager;
import cn.velmeria.doctor.manager.SdManager;
import cn.velmeria.doctor.util.imageloader.view.AsyncImageView;
import cn.velmeria.doctor.volley.reqresp.AppointmentSubmitResp;
import cn.velmeria.doctor.volley.reqresp.DoctorDetailResp;
import cn.velmeria.doctor.volley.reqresp.entity.AppointBrief;
import cn.velmeria.doctor.volley.reqresp.entity.AppointExtendInfo;
import cn.velmeria.doctor.volley.reqresp.entity.DoctorInfo;
import cn.velmeria.doctor.volley.reqresp.entity.HospitalRankInfo;
import cn.velmeria.doctor.util.common.DateUtil;
import app.common.HashUtil;
import app.device.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener and radio-group listener. appointInfo holds the form
 * state and is the single source for every refresh method and for the submitted task.
 */
public class ApplyAppointmentUI extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Used both as the log tag and as the prefix of most log messages.
     */
    public static final String          TAG                 = ApplyAppointmentUI.class.getSimpleName();
    /**
     * Each key is the canonical class name with the suffix appended directly, for example
     * "cn.velmeria.doctor.ui.ApplyAppointmentUIkey_doctor_info".
     */
    public static final String          EXTRA_DATA_SCHEDULING_TYPE         = ApplyAppointmentUI.class.getCanonicalName()
            + "extra_data_scheduling_type";
    /**
     * Int extra read once in readIntentData and passed to applyExpertType; the default 0 hits no
     * case there, which leaves the level text empty. The same value is forwarded to
     * ExpertsDetailsUI from onClick.
     */
    public static final String          KEY_CONSULT_TYPE      = ApplyAppointmentUI.class.getCanonicalName()
            + "key_consult_type";
    /**
     * Carries a serializable DoctorDetailResp, both in the launch intent and in the result
     * returned for GET_DESIGNATE_DOCTOR_CODE.
     */
    public static final String          KEY_DOCTOR_INFO           = ApplyAppointmentUI.class.getCanonicalName()
            + "key_doctor_info";
    /**
     * HospitalRankInfo used only when no doctor is set: it gives the submitted hospital and
     * department ids and the triage label text.
     */
    public static final String          KEY_HOME_HOSPITAL_LIST      = ApplyAppointmentUI.class.getCanonicalName()
            + "key_home_hospital_list";
    /**
     * Index into hospitalRankInfo.hospital_list, defaulting to 0; submitAppointment and
     * refreshDoctorView both read that list entry.
     */
    public static final String          KEY_HOME_HOSPITAL_LIST_POSITION = ApplyAppointmentUI.class.getCanonicalName()
            + "key_home_hospital_list_position";
    /**
     * Read into fromWhere: 1 shows the hospital abbreviation on the triage label, 2 adds the
     * department name, and any other value keeps the generic tip string.
     */
    public static final String          PATH_ADD_FORM_WHERE   = ApplyAppointmentUI.class.getCanonicalName()
            + "path_add_form_where";
    /**
     * Optional ConsultInfo; when present it overrides the scheduling type and supplies the
     * scheduling id and service type of the submit task.
     */
    public static final String          KEY_CONSULT_INFO = ApplyAppointmentUI.class.getCanonicalName()
            + "key_consult_info";
    /**
     * Scheduling type read by DepartmentListUI, DoctorDetailNewUI and UpWinScheduleAndServiceUI;
     * the same extra this screen puts as EXTRA_DATA_SCHEDULING_TYPE, so it shares its key.
     */
    public static final String          EXTRA_SCHEDULING_TYPE_KEY = EXTRA_DATA_SCHEDULING_TYPE;
    public static final String          EXTRA_SOURCE_TYPE = ApplyAppointmentUI.class.getCanonicalName()
            + "extra_source_type";
    /**
     * View references bound in findViews. Each section has a "no" and "have" pair whose visibility
     * the refresh methods swap based on whether appointInfo holds data.
     */
    private TextView                    expertLevelTv;
    private TextView                    consultTypeTv;
    private ImageView                   chooseTypeIv;
    private RadioGroup                  chooseTypeRg;
    private TextView                    noDoctorTv;
    private RelativeLayout              haveDoctorRl;
    private AsyncImageView              avatarAiv;
    private TextView                    doctorNameTv;
    private TextView                    doctorTitleTv;
    private TextView                    hospitalTv;
    private TextView                    departmentTv;
    private TextView                    doctorLevelTv;
    private RelativeLayout              noPatientInfoLl;
    private LinearLayout                havePatientInfoLl;
    private TextView                    patientNameTv;
    private TextView                    patientTelTv;
    private TextView                    patientInfoChangeTv;
    private RelativeLayout              noIllnessInfoLl;
    private LinearLayout                haveIllnessInfoLl;
    private TextView                    illnessInfoChangeTv;
    private TextView                    illnessTv;
    private TextView                    appealTv;
    private TextView                    patientDesTv;
    private TextView                    durationTv;
    private TextView                    uploadPicNameTv;
    private Button                      commitBtn;
    private LinearLayout                loadingLayoutLl;
    private TextView                    loadingTextTv;
    private RadioButton                triageRb;
    private TextView                    doctorChangeTv;
    private LinearLayout                durationLl;
    private LinearLayout                uploadPicLl;
    private Animation                   fadeInAnimation;
    private Animation                   fadeOutAnimation;
    /**
     * Obtained in registerUploadListener, which onCreate calls last; submission and picture upload
     * both queue their tasks here.
     */
    private UploadManager               uploadManager;
    /**
     * Kept from the successful submit result; gotoLoggingIllnessUI reads its appointment_id, so it
     * must be set before navigation.
     */
    private AppointmentSubmitResp submitResp;
    /**
     * Progress counter shown as "uploadedCount/uploadTotal". showLoading resets it to 0 and sets
     * the total to the picture count. Each per-file callback adds one, and reaching the total ends
     * the flow; with 3 pictures the text goes "0/3", "1/3", "2/3", "3/3" and then navigation
     * follows.
     */
    private int                         uploadedCount;
    private int                         uploadTotal;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to decide which
     * part of appointInfo to update.
     */
    public static final int             GET_PATIENT_INFO_CODE   = 1;
    public static final int             GET_ILLNESS_STATE_CODE  = 2;
    public static final int             GET_DESIGNATE_DOCTOR_CODE    = 3;

    /**
     * Shared by every thumbnail in refreshPictureViews; initPictureLayout computes the size and
     * margin from the screen width before any thumbnail is added.
     */
    private LinearLayout.LayoutParams   picLayoutParams;
    private int                    picWidth                 = 0;
    private int                    picHeight                 = 0;
    private int                    picMargin              = 0;
    private int                    fromWhere;
    /**
     * 0 means a designated doctor and 1 means triage. refreshDoctorView and showSubmitConfirm both
     * branch on it.
     */
    private int                    designateType;
    private int                    consultType;
    private HospitalRankInfo       hospitalRankInfo;
    private int                    hospitalPosition;
    private ApplyAppointInfo       appointInfo;
    private ConsultInfo            consultInfo;
    /**
     * True from showLoading until hideLoading; onKeyDown swallows the back key while it is set.
     */
    private boolean                isSubmitting         = false;
    /**
     * Separates the picture phase from the submit phase in the listener: per-file callbacks count
     * only while it is true, and onTaskFailed reports an error only while it is false.
     */
    private boolean                isUploadingPictures            = false;

    /** 上传监听回调 */
    private UploadListener uploadListener            = new UploadListener() {

                                                        @Override
                                                        public void onFileUploadFailed(UploadTask task, RequestParams params, Throwable error) {
                                                            super.onFileUploadFailed(task, params, error);
                                                            Logger2.logI(TAG, "onFileUploadFailed-->");
                                                            if (isUploadingPictures) {
                                                                uploadedCount++;
                                                                loadingTextTv.setText(uploadedCount + "/" + uploadTotal);
                                                                if (uploadedCount == uploadTotal) {
                                                                    hideLoading();
                                                                    gotoLoggingIllnessUI();
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onTaskResult(UploadTask task, Object result) {
                                                            super.onTaskResult(task, result);
                                                            if (task instanceof AppointmentSubmitTask
                                                                    && result instanceof AppointmentSubmitResp) {
                                                                submitResp = (AppointmentSubmitResp) result;
                                                                if (submitResp.isSucceed()) {
                                                                    if (appointInfo.getMaterailList() != null
                                                                            && appointInfo.getMaterailList().size() > 0) {
                                                                        uploadPictures(appointInfo.getMaterailList(), submitResp.appointment_id);
                                                                    } else {
                                                                        hideLoading();
                                                                        gotoLoggingIllnessUI();
                                                                    }
                                                                } else {
                                                                    hideLoading();
                                                                    showToast(R.string.no_network_connection);
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onFileUploadSuccess(UploadTask task, RequestParams params) {
                                                            super.onFileUploadSuccess(task, params);
                                                            Logger2.logI(TAG, "onFileUploadSuccess-->");
                                                            if (isUploadingPictures) {
                                                                uploadedCount++;
                                                                loadingTextTv.setText(uploadedCount + "/" + uploadTotal);
                                                                if (uploadedCount == uploadTotal) {
                                                                    hideLoading();
                                                                    gotoLoggingIllnessUI();
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onTaskFailed(UploadTask task, Throwable error) {
                                                            super.onTaskFailed(task, error);
                                                            if (!isUploadingPictures) {
                                                                hideLoading();
                                                                showToast(R.string.no_network_connection);
                                                            }
                                                        }
                                                    };

    /**
     * Builds an AppointBrief for LoggingIllnessUI from submitResp and appointInfo, so it must only
     * run after a successful submit. It stores the current time in preferences under a key ending
     * with the current user id, then calls sendSuicideBroadcast and HandlerRegistry.send(24)
     * before starting the next screen. It returns RESULT_OK to the caller and finishes.
     */
    private void gotoLoggingIllnessUI() {
        Intent intent = new Intent(this, LoggingIllnessUI.class);

        AppointBrief brief = new AppointBrief();
        brief.appointment_id = submitResp.appointment_id;
        brief.appointment_stat = 1;
        brief.stat_reason = 0;
        // doctor_info is always set; its user_id is copied only when a doctor was designated and
        // otherwise keeps its default.
        brief.doctor_info = new DoctorInfo();
        if (appointInfo.getDoctorInfo() != null) {
            brief.doctor_info.user_id = appointInfo.getDoctorInfo().user_id;
        }
        AppointExtendInfo appointExtendInfo = new AppointExtendInfo();
        appointExtendInfo.scheduing_type = appointInfo.getSchedulingType();
        brief.appointment_extends = appointExtendInfo;

        intent.putExtra(AppointBrief.class.getCanonicalName(), brief);
        PreferenceUtils.putLong("key_latest_apply_appoint_time_"
                + AppApplication.getInstance().getUserInfoUsing().userId, System.currentTimeMillis());
        sendSuicideBroadcast();
        HandlerRegistry.send(24);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 上传图片
     */
    private void uploadPictures(final List<String> paths, final int appointmentId) {
        logInfo(TAG, TAG + "->startUpload()->" + (paths == null ? "paths == null" : paths.toString()));
        if (paths == null || paths.isEmpty()) {
            logError(TAG, "startUpload()->paths == null || paths.isEmpty()");
            return;
        }
        isUploadingPictures = true;
        // One task carries every file; fileList is filled on the background thread and attached in
        // runOnUIThread, which runs after the loop finishes.
        final MaterialUploadTask uploadRequest = new MaterialUploadTask(appointmentId, 0);
        final List<RequestParams> fileList = new ArrayList<RequestParams>();
        new BackgroundTask<Void>() {

            @Override
            protected void runOnBackground(TaskResult<Void> result) {
                super.runOnBackground(result);
                for (String orginPath : paths) {
                    if (TextUtils.isEmpty(orginPath)) {
                        continue;
                    }
                    // 复制文件到指定地址
                    String time = "" + System.currentTimeMillis();
                    // The new name is a digest of the current time plus a random number, followed
                    // by the original file name. For "/sdcard/DCIM/a.PNG" this gives
                    // "<digest>/a.PNG", because lastIndexOf keeps the separator. getOrderPicPath
                    // then places it for the appointment.
                    String targetPath = HashUtil.digestOfString(time + Math.random() * 1000);
                    targetPath = targetPath + orginPath.substring(orginPath.lastIndexOf((File.separator)));
                    targetPath = SdManager.getInstance().getOrderPicPath(targetPath, appointmentId);
                    // Text after the last dot, for example "PNG"; it is matched case-insensitively
                    // against png, jpeg and jpg.
                    String suffixName = targetPath.substring(targetPath.lastIndexOf(".") + 1);
                    Logger2.log(TAG, TAG + "->startUpload()->\u6587\u4ef6\u540e\u7f00\u540d:" + suffixName);
                    if (suffixName.matches("[pP][nN][gG]") || suffixName.matches("[jJ][pP][eE][gG]")
                            || suffixName.matches("[jJ][pP][gG]")) {
                        // Image files are renamed to a jpg extension and written through
                        // ImageFiles.compress; for example "x/a.PNG" becomes "x/a.jpg".
                        targetPath = targetPath.replace(suffixName, "jpg");

                        // 图片压缩
                        ImageFiles.compress(orginPath, targetPath);
                    } else {
                        // Any other extension is copied byte for byte under its original suffix.
                        FileUtils.copyFile(orginPath, targetPath);
                    }

                    ImageFiles.createThumbnail(targetPath);
                    ImageLoader2.getInstance().cancelByKey(targetPath);

                    // Every entry uses the task's own file key, so the server receives all
                    // pictures under one field name.
                    fileList.add(new RequestParams(uploadRequest.getFileKey(), targetPath));
                }
            }

            @Override
            protected void runOnUIThread(TaskResult<Void> result) {
                super.runOnUIThread(result);
                // If every path was empty nothing is queued, so the per-file callbacks never fire.
                if (fileList.isEmpty()) {
                    return;
                }

                uploadRequest.setFileIndex(0);
                uploadRequest.setFileList(fileList);
                uploadManager.addTask(uploadRequest);
            }

        }.execute();
    }

    /**
     * Rebuilds the thumbnail grid with three pictures per row. A new row starts at each index
     * divisible by 3, and a row is attached after its third picture or after the last one. With 5
     * pictures, row one (0 to 2) is added at i = 2 and row two (3 and 4) at i = 4. It relies on
     * initPictureLayout having set picLayoutParams and picMargin.
     */
    private void refreshPictureViews() {
        uploadPicLl.removeAllViews();
        int size = (appointInfo.getMaterailList() != null) ? appointInfo.getMaterailList().size() : 0;
        LinearLayout linearLayout = null;
        for (int i = 0; i < size; i++) {
            // 每行3个,控制行
            if (i == 0 || i % 3 == 0) {
                linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Bottom margin equal to picMargin separates the rows; the right margin on each
                // picture separates the columns.
                lp.setMargins(0, 0, 0, picMargin);
                linearLayout.setLayoutParams(lp);
            }

            // 动态创建图片控件
            AsyncImageView imageView = new AsyncImageView(this);
            // 控制该控件的位置
            picLayoutParams.setMargins(0, 0, picMargin, 0);
            // 控制图片加载显示
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_default_pic));
            imageView.setImageLoadFailedDrawable(getResources().getDrawable(R.drawable.ic_default_pic));
            imageView.setImageLoadingDrawable(getResources().getDrawable(R.drawable.ic_default_pic));
            // Each view loads the local path stored in the material list; the default drawable
            // covers the loading and failure states.
            imageView.loadImage(appointInfo.getMaterailList().get(i), "");
            linearLayout.addView(imageView, picLayoutParams);

            // 一个ll布局控制一行
            if (i % 3 == 2 || i == size - 1) {
                uploadPicLl.addView(linearLayout);
            }
        }
    }

    /**
     * 判断所填写的信息是否完整
     */
    private boolean isFormComplete() {
        // 疾病不能为空
        if (TextUtils.isEmpty(appointInfo.getIllness())) {
            return false;
        }

        // 申诉不能为空
        if (appointInfo.getAppealId() == -1) {
            return false;
        }

        // 病情描述和录音二者有其一不为空
        if (TextUtils.isEmpty(appointInfo.getPatientDes()) && TextUtils.isEmpty(appointInfo.getFilePath())) {
            return false;
        }

        // 不能没有图片
        if (appointInfo.getMaterailList() == null || appointInfo.getMaterailList().size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Sets the expert type and derives the scheduling type and labels. The default is scheduling 1
     * with the video label, and type 1 switches to scheduling 2 with the image label. Types 2 to 4
     * only change the level text, and any other value leaves it empty. For example, 3 gives
     * national expert, scheduling 1 and video consult.
     */
    private void applyExpertType(int expertType) {
        appointInfo.setExpertType(expertType);
        appointInfo.setSchedulingType(1);
        String consultationType = getString(R.string.apply_consultation_video_consult);
        String expertest = "";
        switch (expertType) {
            case 1:
                appointInfo.setSchedulingType(2);
                expertest = getString(R.string.apply_consultation_famous_doctor);
                consultationType = getString(R.string.apply_consultation_image_consult);
                break;

            case 2:
                expertest = getString(R.string.apply_consultation_international_expert);
                break;

            case 3:
                expertest = getString(R.string.apply_consultation_national_expert);
                break;

            case 4:
                expertest = getString(R.string.apply_consultation_provincial_expert);
                break;

            default:
                break;
        }

        expertLevelTv.setText(expertest);
        consultTypeTv.setText(consultationType);
    }

    /**
     * Clears isSubmitting so the back key works again, then hides the overlay with the fade-out
     * animation.
     */
    private void hideLoading() {
        isSubmitting = false;
        loadingLayoutLl.setVisibility(View.GONE);
        loadingLayoutLl.startAnimation(fadeOutAnimation);
    }

    private void loadAnimations() {
        fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shadow_alpha_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shadow_alpha_out);

    }

    /**
     * Needs findViews to have run, because it writes to views through applyExpertType and the
     * refresh methods. It runs before bindListeners, so checking a radio button here does not fire
     * onCheckedChanged and does not open the doctor picker. A ConsultInfo is applied after
     * applyExpertType, so its type wins: consultType 2 shows image consult and anything else shows
     * video.
     */
    private void readIntentData() {
        hospitalRankInfo = (HospitalRankInfo) getIntent().getSerializableExtra(KEY_HOME_HOSPITAL_LIST);
        hospitalPosition = getIntent().getIntExtra(KEY_HOME_HOSPITAL_LIST_POSITION, 0);
        fromWhere = getIntent().getIntExtra(PATH_ADD_FORM_WHERE, 0);
        appointInfo = new ApplyAppointInfo();

        consultType = getIntent().getIntExtra(KEY_CONSULT_TYPE, 0);
        consultInfo = (ConsultInfo) getIntent().getSerializableExtra(KEY_CONSULT_INFO);
        applyExpertType(consultType);
        if (consultInfo != null) {
            appointInfo.setSchedulingType(consultInfo.consultType);
            consultTypeTv.setText(consultInfo.consultType == 2 ? R.string.apply_consultation_image_consult : R.string.apply_consultation_video_consult);
        }

        // The patient and illness refreshes do not read designateType; the value that counts is
        // the one set just after them.
        designateType = -1;
        refreshPatientView();
        refreshIllnessView();

        designateType = 1;
        // A doctor in the launch extras selects the designate mode; without one, the screen starts
        // in triage mode.
        if (getIntent().getSerializableExtra(KEY_DOCTOR_INFO) != null) {
            appointInfo.setDoctorInfo((DoctorDetailResp) getIntent().getSerializableExtra(KEY_DOCTOR_INFO));
            designateType = 0;
            RadioButton radioButton = (RadioButton) findViewById(R.id.activity_apply_appointment_designate_rb);
            radioButton.setChecked(true);
        } else {
            triageRb.setChecked(true);
        }
        // Called last, after designateType and the doctor are final, so the doctor section matches
        // the checked radio button.
        refreshDoctorView();
    }

    /**
     * The listener is added to a manager shared across the application, which is why onDestroy
     * must remove it.
     */
    private void registerUploadListener() {
        uploadManager = AppApplication.getInstance().getManager(UploadManager.class);
        uploadManager.addListener(uploadListener);
    }

    /**
     * Computes a square thumbnail size so that three fit beside the upload label: (screen width −
     * label width − 70 dp − 2 × margin) / 3. For example, with a 1080 px screen, a 180 px label,
     * 70 dp = 210 px and a 30 px margin, each side is (1080 − 180 − 210 − 60) / 3 = 210 px.
     */
    private void initPictureLayout() {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED specs gives the label's natural width even before the first
        // layout pass.
        uploadPicNameTv.measure(w, h);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;

        picMargin = DensityUtil.dpToPx(this, 10.0F);
        picWidth = picHeight = (width - uploadPicNameTv.getMeasuredWidth() - DensityUtil.dpToPx(this, 70.0F) - picMargin * 2) / 3;
        picLayoutParams = new LinearLayout.LayoutParams(picWidth, picHeight);
    }

    private void findViews() {
        expertLevelTv = (TextView) findViewById(R.id.activity_apply_appointment_level_tv);
        noDoctorTv = (TextView) findViewById(R.id.activity_apply_appointment_no_doctor_tv);
        haveDoctorRl = (RelativeLayout) findViewById(R.id.activity_apply_appointment_have_doctor_rl);
        avatarAiv = (AsyncImageView) findViewById(R.id.activity_apply_appointment_avatar_aiv);
        doctorNameTv = (TextView) findViewById(R.id.activity_apply_appointment_name_tv);
        doctorTitleTv = (TextView) findViewById(R.id.activity_apply_appointment_title_tv);
        hospitalTv = (TextView) findViewById(R.id.activity_apply_appointment_hosp_tv);
        departmentTv = (TextView) findViewById(R.id.activity_apply_appointment_dep_title_tv);
        doctorLevelTv = (TextView) findViewById(R.id.activity_apply_appointment_doctor_level_tv);
        consultTypeTv = (TextView) findViewById(R.id.activity_apply_appointment_type_tv);
        chooseTypeIv = (ImageView) findViewById(R.id.activity_apply_appointment_choose_type_iv);
        chooseTypeRg = (RadioGroup) findViewById(R.id.activity_apply_appointment_choose_type_rg);
        noPatientInfoLl = (RelativeLayout) findViewById(R.id.activity_apply_appointment_no_patient_info_ll);
        havePatientInfoLl = (LinearLayout) findViewById(R.id.activity_apply_appointment_have_patient_info_ll);
        patientNameTv = (TextView) findViewById(R.id.activity_apply_appointment_new_patient_input_name_tv);
        patientTelTv = (TextView) findViewById(R.id.activity_apply_appointment_tel_input_name_tv);
        patientInfoChangeTv = (TextView) findViewById(R.id.activity_apply_appointment_patient_info_change_tv);
        noIllnessInfoLl = (RelativeLayout) findViewById(R.id.activity_apply_appointment_no_illness_info_ll);
        haveIllnessInfoLl = (LinearLayout) findViewById(R.id.activity_apply_appointment_have_illness_info_ll);
        illnessInfoChangeTv = (TextView) findViewById(R.id.activity_apply_appointment_illness_info_change_tv);
        illnessTv = (TextView) findViewById(R.id.activity_apply_appointment_illness_input_name_tv);
        appealTv = (TextView) findViewById(R.id.activity_apply_appointment_appeal_input_name_tv);
        patientDesTv = (TextView) findViewById(R.id.activity_apply_appointment_patient_des_tv);
        durationTv = (TextView) findViewById(R.id.activity_apply_appointment_duration_tv);
        durationLl = (LinearLayout) findViewById(R.id.activity_apply_appointment_duration_ll);
        uploadPicNameTv = (TextView) findViewById(R.id.activity_apply_appointment_upload_pic_name_tv);
        uploadPicLl = (LinearLayout) findViewById(R.id.activity_apply_appointment_upload_pic_ll);
        commitBtn = (Button) findViewById(R.id.activity_apply_appointment_commit_btn);
        loadingLayoutLl = (LinearLayout) findViewById(R.id.activity_apply_appointment_loading_layout_ll);
        loadingTextTv = (TextView) findViewById(R.id.activity_apply_appointment_loading_text_tv);
        triageRb = (RadioButton) findViewById(R.id.activity_apply_appointment_triage_rb);
        doctorChangeTv = (TextView) findViewById(R.id.activity_apply_appointment_doctor_change_tv);
    }

    /**
     * Checks run in order and stop at the first failure with a toast. The name must be non-blank,
     * and the phone must be non-blank, numeric by AppointStateText.isNumeric and exactly 11
     * characters. An incomplete form returns false only after opening the confirm dialog, which
     * can still submit by itself.
     */
    private boolean checkInput() {
        if (patientNameTv.getText().toString().trim().equals("")) {
            showToast(getString(R.string.apply_appointment_input_name));
            return false;
        }
        String tel = patientTelTv.getText().toString().trim();
        if (tel.equals("")) {
            showToast(getString(R.string.apply_appointment_input_phone));
            return false;
        }
        if (!AppointStateText.isNumeric(tel) || tel.length() != 11) {
            showToast(R.string.user_phone_number_error_tip);
            return false;
        }
        // 判断信息是否完整
        if (!isFormComplete()) {
            showSubmitConfirm();
            return false;
        }
        return true;
    }

    /**
     * Registered after readIntentData so the initial radio selection does not trigger navigation.
     */
    private void bindListeners() {
        chooseTypeIv.setOnClickListener(this);
        chooseTypeRg.setOnCheckedChangeListener(this);
        patientInfoChangeTv.setOnClickListener(this);
        illnessInfoChangeTv.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
        noPatientInfoLl.setOnClickListener(this);
        noIllnessInfoLl.setOnClickListener(this);
        loadingLayoutLl.setOnClickListener(this);
        doctorChangeTv.setOnClickListener(this);
    }

    /**
     * Builds the submit task from appointInfo. A recording path becomes the task's single file.
     * With a designated doctor, the doctor's ids are used. Otherwise the hospital id comes from
     * the selected hospitalRankInfo entry, and the department id is set only when it is positive.
     * The task is queued and its result arrives in uploadListener.onTaskResult.
     */
    private void submitAppointment() {
        AppointmentSubmitTask task = new AppointmentSubmitTask();

        // 录音文件
        if (!TextUtils.isEmpty(appointInfo.getFilePath())) {
            List<RequestParams> fileList = new ArrayList<RequestParams>();
            fileList.add(new RequestParams(task.getFileKey(), appointInfo.getFilePath()));
            task.setFileList(fileList);
        }
        task.setPatientDesc(appointInfo.getPatientDes());// 病情描述
        task.setDiseaseName(appointInfo.getIllness());// 患者疾病
        task.setRealName(appointInfo.getName());
        task.setPhoneNum(appointInfo.getPhone());
        task.setOrderType(0);
        task.setRemark("");
        task.setScheduingType(appointInfo.getSchedulingType());
        task.setClientVersion(101002);
        task.setAppealId(appointInfo.getAppealId());
        task.setExpertType(appointInfo.getExpertType());// 会诊类型
        // Without a ConsultInfo the scheduling id and service type stay at whatever the task holds
        // by default.
        if (consultInfo != null) {
            task.setScheduingId(consultInfo.scheduletId);// 排班
            task.setServiceType(consultInfo.serviceType);// 服务类型
        }

        if (appointInfo.getDoctorInfo() != null) {
            task.setDoctorId(appointInfo.getDoctorInfo().user_id);
            task.setHospitalId(appointInfo.getDoctorInfo().hospital_id);
            task.setDepartmentId(appointInfo.getDoctorInfo().department_id);
        } else {
            if (hospitalRankInfo != null) {
                task.setHospitalId("" + hospitalRankInfo.hospital_list.get(hospitalPosition).hospital_id);
                if (hospitalRankInfo.department_id > 0) {
                    task.setDepartmentId(hospitalRankInfo.department_id + "");
                }
            }
        }
        task.setUserId(String.valueOf(AppApplication.getInstance().getUserInfoUsing().getUserId()));
        uploadManager.addTask(task);
    }

    /**
     * 设置请指定医生的样式
     */
    private void refreshDoctorView() {
        logInfo(TAG, TAG + "->setDoctorInfoView->mAppointmentNewInfo:" + appointInfo);
        if (designateType == 0 && appointInfo.getDoctorInfo() != null && appointInfo.getDoctorInfo().user_id != 0
                && !TextUtils.isEmpty(appointInfo.getDoctorInfo().real_name)) {
            logInfo(TAG, TAG + "->setDoctorInfoView->have:");

            AppApplication.getInstance()
                    .getManager(AvatarManager.class)
                    .displayAvatar(
                            new AvatarManager.DisplayParams().setUserId(appointInfo.getDoctorInfo().user_id).setAvatarView(avatarAiv)
                                    .setAvatarToken(appointInfo.getDoctorInfo().avater_token)
                                    .setLoadingAvatar(R.drawable.ic_doctor_default_avatar)
                                    .setFailedAvatar(R.drawable.ic_doctor_default_avatar).setIsRound(false));
            doctorNameTv.setText(appointInfo.getDoctorInfo().real_name);
            doctorLevelTv.setText(appointInfo.getDoctorInfo().doctor_level);
            hospitalTv.setText(appointInfo.getDoctorInfo().hospital_name);
            departmentTv.setText(appointInfo.getDoctorInfo().department_name);
            doctorTitleTv.setText(appointInfo.getDoctorInfo().doctor_title);

            haveDoctorRl.setVisibility(View.VISIBLE);
            noDoctorTv.setVisibility(View.GONE);
            findViewById(R.id.activity_apply_appointment_doctor_view).setVisibility(View.VISIBLE);
        } else if (designateType == 1) {// 未指定
            logInfo(TAG, TAG + "->setDoctorInfoView->no:");
            haveDoctorRl.setVisibility(View.GONE);
            noDoctorTv.setVisibility(View.VISIBLE);
            findViewById(R.id.activity_apply_appointment_doctor_view).setVisibility(View.VISIBLE);

            String content = getString(R.string.apply_appointment_patient_doctor_tip);
            if (fromWhere == 1) {
                // fromWhere 1 or 2 relies on hospitalRankInfo having been passed in with a valid
                // hospitalPosition.
                content = hospitalRankInfo.hospital_list.get(hospitalPosition).hospital_abbr;
            } else if (fromWhere == 2) {
                content = hospitalRankInfo.hospital_list.get(hospitalPosition).hospital_abbr + " " + hospitalRankInfo.department_name;
            }

            noDoctorTv.setText(content);
        }
    }

    /**
     * Shows the empty prompt only when illness, appeal, description, recording and pictures are
     * all unset; any one of them switches to the filled section. The duration row appears only if
     * the recording file exists on disk and its duration is positive, formatted with the pattern
     * "mm:ss".
     */
    private void refreshIllnessView() {
        logInfo(TAG, TAG + "->setIllnessStateView->mAppointmentNewInfo:" + appointInfo);
        if (appointInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(appointInfo.getIllness()) && appointInfo.getAppealId() == -1 && TextUtils.isEmpty(appointInfo.getPatientDes())
                && TextUtils.isEmpty(appointInfo.getFilePath()) && (appointInfo.getMaterailList() == null || appointInfo.getMaterailList().size() <= 0)) {
            noIllnessInfoLl.setVisibility(View.VISIBLE);
            haveIllnessInfoLl.setVisibility(View.GONE);
            illnessInfoChangeTv.setVisibility(View.GONE);
        } else {
            illnessTv.setText(appointInfo.getIllness());
            appealTv.setText(appointInfo.getAppealString());
            patientDesTv.setText(appointInfo.getPatientDes());

            noIllnessInfoLl.setVisibility(View.GONE);
            haveIllnessInfoLl.setVisibility(View.VISIBLE);
            illnessInfoChangeTv.setVisibility(View.VISIBLE);

            // 更新页面上录音相关的显示
            // SDCARD上有录音文件，并且有录音时长
            if (FileUtils.isFile(appointInfo.getFilePath()) && appointInfo.getRecordDuration() > 0) {
                durationLl.setVisibility(View.VISIBLE);
                durationTv.setText(DateUtil.millisecondToFormatDate("mm:ss", appointInfo.getRecordDuration()));
            } else {
                durationLl.setVisibility(View.GONE);
            }

            // 更新页面上图片相关的显示
            if (appointInfo.getMaterailList() != null && appointInfo.getMaterailList().size() > 0) {
                // initPictureLayout must run first because refreshPictureViews reads
                // picLayoutParams and picMargin.
                initPictureLayout();
                refreshPictureViews();
            } else {
                uploadPicLl.removeAllViews();
            }
        }
    }

    /**
     * The filled section appears as soon as either the name or the phone is set; checkInput later
     * reads these text views rather than appointInfo.
     */
    private void refreshPatientView() {
        logInfo(TAG, TAG + "->setPatientInfoView->mAppointmentNewInfo:" + appointInfo);
        if (appointInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(appointInfo.getName()) && TextUtils.isEmpty(appointInfo.getPhone())) {
            havePatientInfoLl.setVisibility(View.GONE);
            noPatientInfoLl.setVisibility(View.VISIBLE);
            patientInfoChangeTv.setVisibility(View.GONE);
        } else {
            patientNameTv.setText(appointInfo.getName());
            patientTelTv.setText(appointInfo.getPhone());
            havePatientInfoLl.setVisibility(View.VISIBLE);
            noPatientInfoLl.setVisibility(View.GONE);
            patientInfoChangeTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The builder's positive slot carries the cancel label and does nothing, so the dialog just
     * closes. The negative slot carries the confirm label and runs the same showLoading and
     * submitAppointment steps as a complete form.
     */
    private void showSubmitConfirm() {
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(this);
        builder.title(R.string.dialog_appointment_submit_confirm);
        builder.message(designateType == 0 ? R.string.dialog_appointment_submit_confirm_has_doctor_tips
                : R.string.dialog_appointment_submit_confirm_no_doctor_tips);
        builder.positiveButton(R.string.common_cancel, new CommonDialog.CommonPositiveListener() {

            @Override
            public void onPositiveBtnClicked() {

            }
        });
        builder.negativeButton(R.string.common_confirm, new CommonDialog.CommonNegativeListener() {

            @Override
            public void onNegativeBtnClicked() {
                showLoading();
                submitAppointment();
            }
        });
        builder.show();
    }

    /**
     * Must run before submitAppointment so uploadTotal and uploadedCount are ready before any
     * callback arrives. Without pictures the counter text is hidden, since the flow ends right
     * after the submit result.
     */
    private void showLoading() {
        isSubmitting = true;
        // 没有图片不显示上传中
        if (appointInfo.getMaterailList() != null && appointInfo.getMaterailList().size() > 0) {
            loadingTextTv.setVisibility(View.VISIBLE);
            uploadTotal = appointInfo.getMaterailList().size();
            uploadedCount = 0;
            loadingTextTv.setText(uploadedCount + "/" + uploadTotal);// 上传状态
        } else {
            loadingTextTv.setVisibility(View.GONE);
        }

        loadingLayoutLl.setVisibility(View.VISIBLE);
        loadingLayoutLl.startAnimation(fadeInAnimation);
    }

    /**
     * A result other than RESULT_OK changes nothing, except for the doctor picker: if no doctor
     * with a non-zero user_id is held, the triage radio is checked again. That fires
     * onCheckedChanged, which clears the doctor and sets triage mode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            // 取消指定医生，设置为分诊
            if (requestCode == GET_DESIGNATE_DOCTOR_CODE) {
                if (appointInfo != null && appointInfo.getDoctorInfo() != null && appointInfo.getDoctorInfo().user_id != 0) {

                } else {
                    triageRb.setChecked(true);
                }
            }
            return;
        }
        ApplyAppointInfo info;
        switch (requestCode) {
            case GET_PATIENT_INFO_CODE:// 选择就诊人
                // The keys match the extras this screen sends to FillPatientInfoUI in onClick.
                appointInfo.setName(data.getStringExtra("key_patient_name"));
                appointInfo.setPhone(data.getStringExtra("key_patient_tel"));
                refreshPatientView();
                break;

            case GET_DESIGNATE_DOCTOR_CODE:// 指定医生
                // An OK result without a doctor falls back to triage through the radio listener,
                // the same way a cancelled result does.
                if (data == null || data.getSerializableExtra(KEY_DOCTOR_INFO) == null) {
                    triageRb.setChecked(true);
                } else {
                    appointInfo.setDoctorInfo((DoctorDetailResp) (data
                            .getSerializableExtra(KEY_DOCTOR_INFO)));
                    refreshDoctorView();
                }
                break;

            case GET_ILLNESS_STATE_CODE:// 选择病情
                // The returned object replaces appointInfo as a whole, so every field, not just
                // the illness data, now comes from what FillIllnessStateUI sent back. The old
                // recording file is deleted first, but only when it exists and the new info points
                // to a different path.
                info = (ApplyAppointInfo) data.getSerializableExtra("key_illness_des_info");
                // 删除旧的录音文件
                if (!TextUtils.isEmpty(appointInfo.getFilePath()) && FileUtils.isFile(appointInfo.getFilePath())
                        && !appointInfo.getFilePath().equals(info.getFilePath())) {
                    File file = new File(appointInfo.getFilePath());
                    if (file.exists()) {
                        file.delete();
                    }
                }
                appointInfo = info;
                refreshIllnessView();
                break;

            default:
                break;
        }
    }

    /**
     * Fires only when the checked button changes. Designate sets mode 0 and opens DepartmentListUI
     * for a result with a scheduling type of -1. Triage clears the doctor and redraws the section
     * in mode 1.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Intent intent;
        switch (checkedId) {
            case R.id.activity_apply_appointment_designate_rb:// 指定医生
                designateType = 0;
                AppointStateText.hideKeyboard(this);
                intent = new Intent(this, DepartmentListUI.class);
                intent.putExtra(DoctorDetailNewUI.KEY_IS_CHOOSE_DOCTOR, true);
                intent.putExtra(EXTRA_DATA_SCHEDULING_TYPE, -1);
                startActivityForResult(intent, GET_DESIGNATE_DOCTOR_CODE);
                break;

            case R.id.activity_apply_appointment_triage_rb:// 分诊
                appointInfo.setDoctorInfo(null);
                designateType = 1;
                refreshDoctorView();
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by the cases; each case sets its own target class and extras.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.activity_apply_appointment_choose_type_ll:// 选择会诊类型
            case R.id.activity_apply_appointment_choose_type_iv:
                AppointStateText.hideKeyboard(this);
                intent.setClass(this, ExpertsDetailsUI.class);
                intent.putExtra(ExpertsDetailsUI.KEY_IS_HIDE_APPLY, true);
                intent.putExtra(KEY_CONSULT_TYPE, consultType);
                startActivity(intent);
                break;

            // The three ids for the patient section all open FillPatientInfoUI with the current
            // name and phone, so the child screen starts from what is shown.
            case R.id.activity_apply_appointment_no_patient_info_ll:
            case R.id.activity_apply_appointment_patient_info_tip_iv:
            case R.id.activity_apply_appointment_patient_info_change_tv:
                AppointStateText.hideKeyboard(this);
                intent.setClass(this, FillPatientInfoUI.class);
                intent.putExtra("key_patient_name", String.valueOf(patientNameTv.getText()));
                intent.putExtra("key_patient_tel", String.valueOf(patientTelTv.getText()));
                startActivityForResult(intent, GET_PATIENT_INFO_CODE);
                break;

            case R.id.activity_apply_appointment_no_illness_info_ll:
            case R.id.activity_apply_appointment_illness_info_change_tv:
            case R.id.activity_apply_appointment_illness_info_tip_iv:
                AppointStateText.hideKeyboard(this);
                intent.setClass(this, FillIllnessStateUI.class);
                intent.putExtra("key_illness_des_info", appointInfo);
                startActivityForResult(intent, GET_ILLNESS_STATE_CODE);
                break;

            // Opens the same picker as the designate radio button, so a chosen doctor can be
            // replaced without toggling modes.
            case R.id.activity_apply_appointment_doctor_change_tv:
                AppointStateText.hideKeyboard(this);
                intent.setClass(this, DepartmentListUI.class);
                intent.putExtra(DoctorDetailNewUI.KEY_IS_CHOOSE_DOCTOR, true);
                intent.putExtra(EXTRA_DATA_SCHEDULING_TYPE, -1);
                startActivityForResult(intent, GET_DESIGNATE_DOCTOR_CODE);

                break;

            case R.id.activity_apply_appointment_commit_btn:
                // A complete form is submitted at once; validation errors stop here, and an
                // incomplete form continues through the confirm dialog.
                if (checkInput()) {
                    showLoading();
                    submitAppointment();
                }
                break;

            case R.id.activity_apply_appointment_expert_instruction_iv: {
                Intent indent = new Intent(this, BrowserUI.class);
                indent.putExtra("title", getString(R.string.apply_appointment_triage_instruction));
                indent.putExtra("url_name", ServerConfig.triageUrl);
                startActivity(indent);
            }
            break;

            default:
                break;
        }
    }

    /**
     * The order matters: views are found before readIntentData writes to them, and listeners are
     * bound after it so the initial radio check stays silent. The upload listener is registered
     * last, before any submit can happen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_appointment);
        findViews();
        readIntentData();
        loadAnimations();
        bindListeners();
        registerUploadListener();

    }

    /**
     * Removing the listener stops the shared manager from calling back into this finished screen's
     * views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        uploadManager.removeListener(uploadListener);
    }

    /**
     * While submitting, back presses are consumed so the user cannot leave before the result or
     * picture callbacks finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 提交申请过程中，点击返回键，不做任何操作
        if (keyCode == KeyEvent.KEYCODE_BACK && isSubmitting) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


}
