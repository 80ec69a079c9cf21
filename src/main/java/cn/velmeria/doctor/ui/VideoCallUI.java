/*
 * Shows the incoming video-call screen for one appointment, for either a doctor call (103) or an
 * assistant call (109), using details read from the launching Intent. onCreate binds the views,
 * wires the buttons and starts two independent network requests, one for the caller's details and
 * one for the appointment detail, plus the ringing state. The responses may arrive in either
 * order, and both can refill the not-accepted tip, so showNoCallTip checks every field it reads.
 * While ringing, a 60-second timer plays the ringtone and vibrates, then switches to the
 * not-accepted layout. Accept and enter-room open ConsultRoomUI only once the appointment detail
 * is loaded, and onDestroy stops the timer, vibration and player.
 */
package cn.velmeria.doctor.ui;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.DateUtils;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.manager.AvatarManager;
import cn.velmeria.doctor.manager.msg.MessageManagerImpl;
import cn.velmeria.doctor.receiver.NetStateReceiver;
import cn.velmeria.doctor.util.imageloader.view.AsyncImageView;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.AppointmentDetailNewReq;
import cn.velmeria.doctor.volley.reqresp.AppointmentDetailNewResp;
import cn.velmeria.doctor.volley.reqresp.DoctorDetailReq;
import cn.velmeria.doctor.volley.reqresp.DoctorDetailResp;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoCallUI extends BaseActivity implements View.OnClickListener
{
    private final String TAG = VideoCallUI.class.getSimpleName();
    /**
     * Each key is the canonical class name followed by a suffix, so senders must use these
     * constants to fill the extras.
     */
    public static final String KEY_PAGE_TYPE = VideoCallUI.class.getCanonicalName() + "key_page_type";
    public static final String KEY_DOCTOR_CALL_TYPE = VideoCallUI.class.getCanonicalName() + "key_doctor_call_type";
    public static final String KEY_CALL_TIME = VideoCallUI.class.getCanonicalName() + "key_call_time";
    /**
     * The appointment-id and doctor-id extras are read as strings and parsed to int in
     * readIntentExtras.
     */
    public static final String KEY_CALL_APPOINTMENT_ID = VideoCallUI.class.getCanonicalName()
            + "key_call_appointment_id";
    public static final String KEY_CALL_DOCTOR_ID = VideoCallUI.class.getCanonicalName() + "key_call_doctor_id";
    public static final String KEY_CALL_USER_TYPE = VideoCallUI.class.getCanonicalName() + "key_call_user_type";
    /**
     * This is the same string as KEY_DOCTOR_CALL_TYPE, so a value put under either name is read
     * back as mDoctorCallType.
     */
    public static final String KEY_MSG_TYPE = KEY_DOCTOR_CALL_TYPE;// 呼叫消息的类型就是呼叫类型（103 医生，109 医助）

    /**
     * 0 means ringing and 1 means the call was not accepted; handleCallState acts only on these
     * two values.
     */
    private int pageType = 0;
    /**
     * Multiplied by 1000 before it is passed to DateUtils.formatDateTime for the tip text.
     */
    private long callTime = 0;

    /**
     * mGoingLayout is shown while ringing; handleCallState(1) hides it and shows mNoAcceptLayout
     * in its place.
     */
    private LinearLayout mGoingLayout;
    private LinearLayout mNoAcceptLayout;

    private TextView mInviteEnterRoomTv;// 显示邀请状态的文本
    private AsyncImageView mDoctorAvatar;// 医生头像
    private TextView mDoctorNameTv;// 医生名字
    private TextView mDoctorLevelTv;// 医生等级
    private TextView mDoctorHospitalTv;// 医生所属医院
    private TextView mDoctorJobTv;// 医生所属科室和职称
    private TextView mPatientNameTv;// 患者名字
    private TextView mPatientIllnessTv;// 患者病情

    private TextView mNoAcceptTipTv;
    private ImageButton mAcceptBtn;
    private ImageButton mRefuseBtn;
    private Button mCloseBtn;
    private Button mEnterRoomBtn;

    /**
     * Stays null until the appointment request succeeds, and accept and enter-room return early
     * while it is null.
     */
    private AppointmentDetailNewResp mAppointmentInfo;
    private int mAppointmentId;
    private int mDoctorCallType;// 呼叫医生的状态(109：医助;103:医生)

    private int mDoctorId;// 医生id
    /**
     * Set only by a successful doctor-detail response; showNoCallTip uses its real_name for
     * assistant calls and falls back to an empty name while it is null.
     */
    private DoctorDetailResp mDoctorTemp;// 医生信息
    /**
     * Not used here except to pass it unchanged to ConsultRoomUI.
     */
    private int mUserType;

    private MediaPlayer mMediaPlayer;
    private Vibrator mVibrator;
    /**
     * Created only when pageType is 0, so onDestroy null-checks it before cancelling.
     */
    private CountDownTimer mCallTimer;

    /**
     * Only calls registerMessage(14); onMessage below finishes the activity on any message that
     * reaches it.
     */
    private void setVideoWindowFlags()
    {
        registerMessage(14);
    }

    private void loadDoctorAvatar(DoctorDetailResp doctorInfo)
    {
        // The default doctor drawable serves as both the loading image and the failure image, and
        // the avatar is drawn round.
        AppApplication.getInstance().getManager(AvatarManager.class).displayAvatar(new AvatarManager.DisplayParams().setUserId(doctorInfo.user_id).setAvatarView(mDoctorAvatar)
                .setAvatarToken(doctorInfo.avater_token).setLoadingAvatar(R.drawable.ic_doctor_default_avatar)
                .setFailedAvatar(R.drawable.ic_doctor_default_avatar).setIsRound(true));
    }

    private void requestDoctorDetail(int docId)
    {
        VolleyManager.addRequest(new DoctorDetailReq(docId, new ResponseListener<DoctorDetailResp>()
        {

            @Override
            public void onResponse(DoctorDetailResp response)
            {
                super.onResponse(response);
                // A null or failed response leaves the placeholder views as they are and leaves
                // mDoctorTemp null.
                if (response == null || response.isFailed())
                    return;
                mDoctorTemp = response;
                // The assistant's tip names the assistant, so it is filled again once they are known.
                if (mDoctorCallType == 109)
                    showNoCallTip();
                // A NullPointerException anywhere in this block is printed and skips the remaining
                // view updates; updates already made stay on screen.
                try
                {
                    loadDoctorAvatar(response);
                    mDoctorNameTv.setText(response.real_name);
                    mDoctorLevelTv.setText(mDoctorCallType == 109 ? getString(R.string.doctor_call_doctor_assistant) : response.doctor_level);
                    mDoctorHospitalTv.setText(response.hospital_name);
                    if (mDoctorCallType == 109)
                    {
                        mDoctorJobTv.setVisibility(View.GONE);
                    }else
                    {
                        mDoctorJobTv.setVisibility(View.VISIBLE);
                        mDoctorJobTv.setText(response.department_name + response.doctor_title);
                    }
                } catch (NullPointerException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error)
            {
                super.onErrorResponse(error);
            }
        }));
    }

    private void showPatientInfo(AppointmentDetailNewResp response)
    {
        // Without patient_info the placeholder texts stay. A null name shows as empty, and a null
        // illness leaves the previous text.
        if (response.patient_info == null)
            return;
        String realName = response.patient_info.real_name;
        mPatientNameTv.setText(getString(R.string.doctor_call_patient,realName != null ? realName : ""));
        String firstCureResult = response.patient_info.first_cure_result;
        if(firstCureResult != null)
        {
            mPatientIllnessTv.setText(firstCureResult);
        }
    }

    private void requestAppointmentDetail()
    {
        VolleyManager.addRequest(new AppointmentDetailNewReq(mAppointmentId, new ResponseListener<AppointmentDetailNewResp>()
        {

            @Override
            public void onResponse(AppointmentDetailNewResp response)
            {
                super.onResponse(response);
                // A failed response leaves mAppointmentInfo null, so the accept and enter-room
                // buttons stay inert.
                if(response.isFailed())
                    return;
                // Stored before the tip is built because showNoCallTip reads this field rather
                // than the parameter.
                mAppointmentInfo = response;

                showPatientInfo(response);
                String docName = "";
                String patientName = "";
                // docName is read first, so if only patient_info is null the doctor name is kept
                // and patientName stays empty; if doctor_info is null both stay empty.
                try
                {
                    docName = mAppointmentInfo.doctor_info.real_name;
                    patientName = mAppointmentInfo.patient_info.real_name;
                } catch (NullPointerException e)
                {
                    e.printStackTrace();
                }
                String time = DateUtils.formatDateTime(VideoCallUI.this, callTime*1000L);
                // Doctor calls fill the tip here. Assistant calls get it from showNoCallTip, which
                // needs mDoctorTemp.
                if(mDoctorCallType == 103)
                    mNoAcceptTipTv.setText(getString(R.string.doctor_call_invite_no_call, docName, time, patientName));
                else
                    showNoCallTip();
            }

            @Override
            public void onErrorResponse(VolleyError error)
            {
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * Both id extras must hold decimal strings, because Integer.valueOf throws on null or
     * non-numeric text and nothing here catches it. The int extras default to 0, which means
     * ringing for pageType and the non-assistant branches for mDoctorCallType.
     */
    private void readIntentExtras()
    {
        pageType = getIntent().getIntExtra(KEY_PAGE_TYPE, 0);
        mDoctorCallType = getIntent().getIntExtra(KEY_DOCTOR_CALL_TYPE, 0);
        logInfo(TAG, "initData->mDoctorCallType:" + mDoctorCallType);
        callTime = getIntent().getLongExtra(KEY_CALL_TIME, 0L);
        mAppointmentId = Integer.valueOf(getIntent().getStringExtra(KEY_CALL_APPOINTMENT_ID));
        mDoctorId = Integer.valueOf(getIntent().getStringExtra(KEY_CALL_DOCTOR_ID));
        mUserType = getIntent().getIntExtra(KEY_CALL_USER_TYPE, 0);
    }

    /**
     * Must run after readIntentExtras, because the invite text depends on mDoctorCallType.
     */
    private void initViews()
    {
        mGoingLayout = (LinearLayout) findViewById(R.id.activity_video_call_going_ll);
        mNoAcceptLayout = (LinearLayout) findViewById(R.id.activity_video_call_no_accept_ll);
        mInviteEnterRoomTv = (TextView) findViewById(R.id.activity_video_call_invite_enter_room_tv);
        mDoctorAvatar = (AsyncImageView) findViewById(R.id.activity_video_call_doctor_avatar_aiv);
        mDoctorNameTv = (TextView) findViewById(R.id.activity_video_call_doctor_name_tv);
        mDoctorLevelTv = (TextView) findViewById(R.id.activity_video_call_doctor_level_tv);
        mDoctorHospitalTv = (TextView) findViewById(R.id.activity_video_call_doctor_hospital_tv);
        mDoctorJobTv = (TextView) findViewById(R.id.activity_video_call_doctor_job_tv);
        mPatientNameTv = (TextView) findViewById(R.id.activity_video_call_patient_name_tv);
        mPatientIllnessTv = (TextView) findViewById(R.id.activity_video_call_patient_illness_tv);

        mNoAcceptTipTv = (TextView) findViewById(R.id.activity_video_call_no_accept_tip_tv);
        mAcceptBtn = (ImageButton) findViewById(R.id.activity_video_call_accept_ib);
        mRefuseBtn = (ImageButton) findViewById(R.id.activity_video_call_refuse_ib);
        mCloseBtn = (Button) findViewById(R.id.activity_video_call_close_btn);
        mEnterRoomBtn = (Button) findViewById(R.id.activity_video_call_enter_room_btn);

        logInfo(TAG, "initView->mDoctorCallType:" + mDoctorCallType);
        mInviteEnterRoomTv.setText(getString(mDoctorCallType == 109 ? R.string.doctor_assistant_call_invite : R.string.doctor_call_invite));
        // Shows the patient label with an empty name until the appointment detail fills it in.
        mPatientNameTv.setText(getString(R.string.doctor_call_patient, ""));
    }

    /**
     * Plays the system default ringtone in a loop on the ring stream, but only when the ring
     * volume is non-zero. Otherwise the player is created but never prepared. Any exception is
     * printed and the call screen goes on silently, and onDestroy still releases the player.
     */
    private void startRingtone()
    {
        try
        {
            mMediaPlayer = new MediaPlayer();
            Uri setDataSource = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            mMediaPlayer.setDataSource(getSelf(), setDataSource);
            final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0)
            {
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                mMediaPlayer.setLooping(true);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void setClickListeners()
    {
        mAcceptBtn.setOnClickListener(this);
        mRefuseBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        mEnterRoomBtn.setOnClickListener(this);
    }

    /**
     * onClick passes mDoctorId here, and this value is sent both as puid and as the message
     * receiver.
     */
    private void sendRefuseMsg(int appointmentId, int patientUid)
    {
        logInfo(TAG, TAG + "->sendRefuseMsg()");
        // The sender is the signed-in user taken from getUserInfoUsing.
        int uid = AppApplication.getInstance().getUserInfoUsing().userId;
        int smsType;
        try
        {
            // 110：拒绝医助呼叫；104：拒绝医生呼叫
            smsType =  (mDoctorCallType == 109 ? 110 : 104);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("smsType", smsType);
            jsonObject.put("uid", uid);
            jsonObject.put("puid", patientUid);
            jsonObject.put("aid", appointmentId);
            logInfo(TAG, TAG + "->sendRefuseMsg()->jsonObject:" + jsonObject);
            // The type is narrowed to a byte, which holds both 104 and 110 unchanged; the JSON
            // body carries the same type as smsType.
            AppApplication.getInstance().getManager(MessageManagerImpl.class).sendMessage(uid, Integer.valueOf(patientUid), (byte) smsType, jsonObject.toString());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the not-accepted text only when the appointment detail and both its patient_info and
     * doctor_info are present, and otherwise writes an empty string. It is called from the doctor
     * response for assistant calls, from the appointment response for calls other than 103, and
     * from handleCallState(1). For an assistant call whose appointment arrives first, the tip
     * shows an empty assistant name until the doctor response calls it again.
     */
    private void showNoCallTip()
    {
        String tip = "";
        if(mAppointmentInfo != null && mAppointmentInfo.patient_info != null && mAppointmentInfo.doctor_info != null)
        {
            String patientName = mAppointmentInfo.patient_info.real_name; // 患者姓名
            String docName;
            String time = DateUtils.formatDateTime(VideoCallUI.this, callTime*1000L); // 时间
            // 医助呼叫
            if(mDoctorCallType == 109)
            {
                docName = mDoctorTemp != null? mDoctorTemp.real_name : ""; // 医助姓名
                tip = getString(R.string.doctor_call_invite_no_call_assistant, docName, time, patientName);
            }else   // 医生呼叫
            {
                docName = mAppointmentInfo.doctor_info.real_name; // 医生姓名
                tip = getString(R.string.doctor_call_invite_no_call, docName, time, patientName);
            }
        }

       // Always overwrites the view, so a call made before the appointment loads clears the tip to
       // empty.
       mNoAcceptTipTv.setText(tip);
    }

    /**
     * Any pageType other than 0 or 1 changes nothing, which leaves the going layout visible with
     * no timer.
     */
    private void handleCallState(int pageType)
    {
        switch (pageType)
        {
            case 0:// 呼叫中
                startRingtone();
                startVibrate();
                // Runs for 60 * 1000 = 60000 ms; the 1000 ms ticks are ignored, and only onFinish
                // acts.
                mCallTimer = new CountDownTimer(60 * 1000, 1000)
                {

                    @Override
                    public void onTick(long millisUntilFinished)
                    {
                    }

                    @Override
                    public void onFinish()
                    {
                        // Switches to the not-accepted layout first, then stops vibration and
                        // sound; the player is stopped but only released in onDestroy.
                        VideoCallUI.this.handleCallState(1);
                        if (mVibrator != null && mVibrator.hasVibrator())
                            mVibrator.cancel();
                        if (mMediaPlayer != null && mMediaPlayer.isPlaying())
                            mMediaPlayer.stop();
                    }
                }.start();
                break;
            case 1:// 不能接收状态
                mGoingLayout.setVisibility(View.GONE);
                mNoAcceptLayout.setVisibility(View.VISIBLE);
                showNoCallTip();
                break;

        }
    }

    private void startVibrate()
    {
        // Vibrator.vibrate with repeat index 2 plays the whole pattern once and then loops from
        // index 2 (600 ms off, 1000 ms on) until cancel is called.
        long[] pattern =
        { 600, 1000, 600, 1000 }; // 停止 开启 停止 开启
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mVibrator.vibrate(pattern, 2);
    }

    @Override
    public void onMessage(Message msg)
    {
        super.onMessage(msg);
        // Finishes regardless of what the message holds.
        finish();
    }

    @Override
    public void onClick(View v)
    {
        // Repeated taps within the rapid-click window are dropped, so ConsultRoomUI is not started
        // twice.
        if(isRapidClick())
            return;
        Intent intent;
        switch (v.getId())
        {
            case R.id.activity_video_call_accept_ib:// 接受医生视频
                // Does nothing until the appointment detail has loaded.
                if(mAppointmentInfo == null)
                    return;
                intent = new Intent(this, ConsultRoomUI.class);
                intent.putExtra(ConsultRoomUI.EXTRA_DATA_KEY_APPOINTMENT_ID, mAppointmentId);
                intent.putExtra(ConsultRoomUI.EXTRA_DATA_KEY_APPOINTMENT_INFO, mAppointmentInfo);
                intent.putExtra(ConsultRoomUI.EXTRA_DATA_KEY_ACTION, 1);
                intent.putExtra(ConsultRoomUI.EXTRA_DATA_KEY_CALL_TYPE, mDoctorCallType);
                intent.putExtra(ConsultRoomUI.EXTRA_DATA_KEY_USER_TYPE, mUserType);
                startActivity(intent);
                // Finishing triggers onDestroy, which stops the ringtone and vibration.
                finish();
                break;
            case R.id.activity_video_call_refuse_ib:// 拒绝视频
                // The refusal is sent without checking the network, and the screen closes right
                // after.
                sendRefuseMsg(mAppointmentId, mDoctorId);
                finish();
                break;
            case R.id.activity_video_call_close_btn:// 关闭
                finish();
                break;
            case R.id.activity_video_call_enter_room_btn:// 进入房间
            {
                // Only the enter-room path checks the network and keeps the screen open with a
                // toast when it is down.
                if (!NetStateReceiver.isNetworkAvailable(this))
                {
                    showToast(R.string.net_disconnect_try_again);
                    return;
                }
                if (mAppointmentInfo == null)
                    return;
                intent = new Intent(this, ConsultRoomUI.class);
                intent.putExtra(ConsultRoomUI.EXTRA_DATA_KEY_APPOINTMENT_ID, mAppointmentId);
                intent.putExtra(ConsultRoomUI.EXTRA_DATA_KEY_APPOINTMENT_INFO, mAppointmentInfo);
                intent.putExtra(ConsultRoomUI.EXTRA_DATA_KEY_CALL_TYPE, mDoctorCallType);
                intent.putExtra(ConsultRoomUI.EXTRA_DATA_KEY_USER_TYPE, mUserType);
                // The action extra is set to 1 only for assistant calls; doctor calls leave it
                // unset here, unlike the accept path, which always sets it.
                if(mDoctorCallType == 109)
                    intent.putExtra(ConsultRoomUI.EXTRA_DATA_KEY_ACTION, 1);
                startActivity(intent);
                finish();
            }
                break;
            default:
                break;
        }
    }

    /**
     * readIntentExtras must come first because initViews and both requests use its fields. With
     * pageType 1, handleCallState runs showNoCallTip before any response exists, so the tip starts
     * empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_call);
        readIntentExtras();
        initViews();
        setVideoWindowFlags();
        setClickListeners();

        requestDoctorDetail(mDoctorId);
        handleCallState(pageType);
        requestAppointmentDetail();
    }

    /**
     * The player is stopped only if it is playing but is always released, so a player that was
     * created but never prepared is freed too.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mCallTimer != null)
            mCallTimer.cancel();
        if(mVibrator != null && mVibrator.hasVibrator())
            mVibrator.cancel();
        if(mMediaPlayer != null && mMediaPlayer.isPlaying())
            mMediaPlayer.stop();
        if(mMediaPlayer != null)
            mMediaPlayer.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the screen closes only through its buttons, a timeout-free close,
        // or onMessage.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
