/*
 * Runs a consultation screen where the user joins a doctor's video room, holds a relayed video or
 * voice call, and browses the doctor's recipe messages. onCreate reads the appointment and doctor
 * ids from the intent, builds the views and asks VideoRoomManagerImpl to join. The join result,
 * delivered to onVideoRoomStateChanged, starts the VideoChat engine with the server-supplied
 * address, ports and ssrc values. After that, changes arrive by several routes: handler messages
 * in onMessage, engine callbacks for network quality and video sizes, and listeners for local
 * network, incoming calls and new messages. Many of these routes end in showRoomState, which
 * redraws a shared overlay from the flags doctorJoined, doctorLeft, relayStarted and
 * currentAvType. Leaving is also a request: the activity finishes only when a successful exit
 * result comes back.
 */
package cn.velmeria.doctor.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.adatper.RecipeAdapter;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.AppHelper;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.DoctorInfoDialog;
import cn.velmeria.doctor.customview.VideoOptionDialog;
import cn.velmeria.doctor.customview.ViewPagerScroller;
import cn.velmeria.doctor.entity.message.BaseMessageInfo;
import cn.velmeria.doctor.entity.message.RecipeMessageInfo;
import cn.velmeria.doctor.manager.AudioAdapterManager;
import cn.velmeria.doctor.manager.AvatarManager;
import cn.velmeria.doctor.manager.LocalNotificationManager;
import cn.velmeria.doctor.manager.VideoRoomManager;
import cn.velmeria.doctor.manager.VideoRoomManagerImpl;
import cn.velmeria.doctor.manager.VideoRoomResultInfo;
import cn.velmeria.doctor.manager.msg.IOnMsgStateChangeListener;
import cn.velmeria.doctor.manager.msg.MessageManagerImpl;
import cn.velmeria.doctor.manager.msg.MessageProtocol;
import cn.velmeria.doctor.receiver.CallInReceiver;
import cn.velmeria.doctor.receiver.NetStateReceiver;
import app.common.DateUtils;
import app.mainthread.MainThread;
import app.mainthread.HandlerRegistry;
import cn.velmeria.doctor.util.imageloader.view.AsyncImageView;
import app.device.Logger2;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.AppointmentDetailNewResp;
import cn.velmeria.doctor.volley.reqresp.DoctorDetailReq;
import cn.velmeria.doctor.volley.reqresp.DoctorDetailResp;
import cn.velmeria.doctor.volley.reqresp.RecordNetReq;
import cn.velmeria.doctor.volley.reqresp.RecordNetResp;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.entity.AudioConfig;

import com.android.volley.Response.Listener;
import com.example.video.collection.VideoChat;
import com.example.video.collection.VideoEventCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频诊室界面
 */
public class VideoRoomUI extends BaseActivity implements View.OnClickListener,
        VideoRoomManager.OnVideoRoomStateChangeListener, IOnMsgStateChangeListener,
        CallInReceiver.OnCallStateChangeListener, NetStateReceiver.NetworkStateChangedListener, VideoEventCallback {
    /**
     * 视频房间状态-正常视频中
     */
    public static final int ROOM_STATE_GOING = 0;

    /**
     * 视频房间状态-视频网络不稳定，建议切换为语音
     */
    public static final int ROOM_STATE_NET_UNSTABLE = 1;

    /**
     * 视频房间状态-视频网络失败，可重新进入诊室
     */
    public static final int ROOM_STATE_NET_FAIL = 2;

    /**
     * 视频房间状态-医生已离开房间
     */
    public static final int ROOM_STATE_DOCTOR_LEAVE = 3;

    /**
     * 视频房间状态-重新连接中
     */
    public static final int ROOM_STATE_LOADING = 4;

    /**
     * 视频房间状态-进入诊室中
     */
    public static final int ROOM_STATE_CREATE = 5;

    /**
     * 视频房间状态-医生未进入诊室
     */
    public static final int ROOM_STATE_DOCTOR_NO_IN = 6;

    /**
     * 改约或者订单已经无效
     */
    public static final int ROOM_STATE_UNUSED = 7;

    /**
     * 预约已超过有效期
     */
    public static final int ROOM_STATE_TIMEOUT = 8;

    /**
     * 本疗程已结束
     */
    public static final int ROOM_STATE_SEE_COMPLETE_NORMAL = 9;

    /**
     * 本疗程已结束,请续约
     */
    public static final int ROOM_STATE_SEE_COMPLETE_RECURE = 10;

    /**
     * 援助医生带入预约id<br>
     * 该id必须为int类型
     */
    public static final String EXTRA_DATA_KEY_APPOINTMENT_ID = "cn.velmeria.doctor.ui.videoroomui.extra_data_key_appointment_id";

    /**
     * 援助医生的id<br>
     * 该id必须为int类型
     */
    public static final String EXTRA_DATA_KEY_DOCTOR_ID = "cn.velmeria.doctor.ui.videoroomui.extra_data_key_doctor_id";

    /**
     * 约诊详情数据<br>
     * 该数据必须为<cite>AppointmentDetailNewResp<cite>类型
     */
    public static final String EXTRA_DATA_KEY_APPOINTMENT = "cn.velmeria.doctor.ui.videoroomui.extra_data_key_appointment";

    /**
     * 网络不佳达到该次数时上报
     */
    public static final int NET_BAD_LIMIT = 30;

    /**
     * Used as the log tag on every log line and as the wake lock tag in initData.
     */
    final String tag = VideoRoomUI.class.getSimpleName();
    // 当前模式：0为视频，1为语音
    private int currentAvType = 0;
    /**
     * Created in initVideoChat with this activity as its event callback, and set back to null
     * after a successful exit, so every later use checks for null first.
     */
    private VideoChat videoChat;
    /**
     * Set in initVideoChat; joinRoom, exitRoom and the mode-switch clicks all go through it, so it
     * must be assigned before the first joinRoom call in onCreate.
     */
    private VideoRoomManagerImpl videoRoomManager;

    private RelativeLayout previewLayout;
    private TextView modeSwitchText;
    private RelativeLayout recipeEntryLayout;
    private RelativeLayout recipeLayout;
    private ImageView prevRecipeButton;
    private ImageView nextRecipeButton;
    private ViewPager recipePager;
    RelativeLayout localVideoLayout;
    RelativeLayout remoteVideoLayout;
    private TextView exitButton;
    ImageView recipeNewDot;
    /**
     * Holds the recipes shown in the pager. The load callback appends to it, while live messages
     * from onNewMessage are inserted at index 0, so newer arrivals appear first.
     */
    List<RecipeMessageInfo> recipeMessages = new ArrayList<RecipeMessageInfo>();
    private ImageButton closeRecipeButton;
    private TextView noRecipeText;
    /**
     * Falls back to 0 when the intent has no such extra; it is sent with every join, exit and
     * mode-change request and compared with incoming message ids.
     */
    private int appointmentId;
    /**
     * Read without a null check by onMessage cases 17 and 18 and by the doctor-not-in state, so
     * the intent must carry this extra.
     */
    private AppointmentDetailNewResp appointmentDetail;
    TextView voiceModeHint;
    /**
     * Also used in onMessage to apply only mode changes made by the doctor, and seeded into
     * doctorDetail so the detail request knows which doctor to load.
     */
    private int doctorId;
    private LinearLayout statusLayout;
    private TextView statusText;
    private TextView actionButton;
    private ImageView voiceIcon;
    private LinearLayout doctorInfoLayout;
    private AsyncImageView doctorAvatar;
    private TextView doctorName;
    private LinearLayout stateLayout;
    private TextView stateCodeText;
    private TextView stateTitle;
    private TextView stateDetail;
    private RelativeLayout overlayLayout;
    AudioAdapterManager audioAdapterManager;
    /**
     * Stores the last result of any room request, not only joins; when nonzero, the fail banner
     * and showStateCode prefix their text with it as a three-digit code.
     */
    private int resultCode;
    // 是否已开始语音或视频
    private boolean relayStarted = false;
    // 医生是否加入诊室
    private boolean doctorJoined = false;
    // 医生是否离开
    private boolean doctorLeft = false;
    /**
     * Created in initData, acquired in onResume and released in onPause, so it is held only while
     * the screen is in the foreground.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Set in onDestroy so showExitDialog and showErrorDialog do nothing once the activity is gone
     * and cannot attach a dialog to a dead window.
     */
    private boolean destroyed = false;
    /**
     * Filled by initBlacklist and read only by isBlacklistedDevice, which matches entries ignoring
     * case.
     */
    private List<String> blacklistDevices;
    /**
     * Starts at -1 so the first engine network state that passes the filter in
     * onVideoChatNetworkState counts as a change and updates the banner.
     */
    private int lastNetworkState = -1;
    /**
     * 网络不佳提示次数
     */
    int badNetworkCount;
    /**
     * 是否进行不好网络反馈
     */
    boolean badNetworkReportEnabled = true;
    /**
     * 视频通话中断网状态
     */
    private boolean networkLost = false;
    /**
     * When true, the next updateAvMode call skips its "switched" toast and clears the flag. It is
     * set again on each successful join, so the mode applied right after joining does not toast.
     */
    private boolean firstModeSwitch = true;
    /**
     * 断网恢复后重新唤起视频
     */
    boolean resumedAfterNetwork = false;
    /**
     * 约诊是否已结束:<br>
     * 本疗程结束，请续约<br>
     * 本疗程结束，祝您早日康复
     */
    private boolean appointmentEnded = false;
    /**
     * 耳机状态广播接收器
     */
    BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        // Runs on the main thread for the broadcasts registered in registerHeadsetReceiver, which
        // cover both becoming-noisy and headset-plug actions.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the becoming-noisy action changes anything here; a headset-plug broadcast
            // reaches this method and is left as it is.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                //耳机断开，停止播放
                if (audioAdapterManager != null) {
                    audioAdapterManager.setMode("speakerOff");
                }
            }
        }
    };

    /**
     * Receives the ids registered in registerMessages and updates flags and the overlay. The
     * doctor join/leave, mode change and course-complete cases come from outside this screen.
     */
    @Override
    public void onMessage(Message msg) {
        // Lets the base activity see the message first; the switch below only adds this screen's
        // handling.
        super.onMessage(msg);
        logInfo(tag, tag + "->handleMessage()->消息类型" + msg.what);
        switch (msg.what) {
        case 0:
            logInfo(tag, tag + "->收到医生加入消息!是否曾加入过:" + doctorJoined);

            // Both flags are set together so that updateAvMode, showExitDialog and
            // onVideoChatNetworkState treat the doctor as present from now on.
            doctorJoined = true;
            doctorLeft = false;

            // Showing the going state first clears any earlier banner such as doctor-left or
            // doctor-not-in.
            showRoomState(VideoRoomUI.ROOM_STATE_GOING);
            //视频模式下显示本地视频窗口
            if (currentAvType == VideoRoomManagerImpl.AV_TYPE_VIDEO) {
                // The small local preview appears only once someone is on the other side; it is
                // hidden again when the doctor leaves.
                localVideoLayout.setVisibility(View.VISIBLE);
            } else {//语音模式下显示语音提示
                voiceModeHint.setVisibility(View.VISIBLE);
            }
            break;
        case 1:
            // The reverse pair of case 0: doctorLeft makes updateAvMode show the doctor-left
            // banner instead of the going one.
            doctorJoined = false;
            doctorLeft = true;
            //如果是在视频模式,隐藏小窗口
            if (currentAvType == VideoRoomManagerImpl.AV_TYPE_VIDEO) {
                localVideoLayout.setVisibility(View.GONE);
            }
            // If the course-complete state is already on screen, it stays there; otherwise the
            // doctor-left banner replaces whatever was shown.
            if (!appointmentEnded) {
                showRoomState(ROOM_STATE_DOCTOR_LEAVE);
            }
            break;
        case 2:// 音视频模式变化消息
            // The bundle carries a VideoRoomResultInfo under the manager's result key; the cast
            // and getAvType assume it is present.
            Bundle b = msg.getData();
            VideoRoomResultInfo info = (VideoRoomResultInfo) b
                    .get(VideoRoomManagerImpl.EXTRA_DATA_KEY_RESULT_INFO);
            byte avType = info.getAvType();
            //医生切换了模式时更新界面
            if (info.getUserID() == doctorId && currentAvType != avType) {
                currentAvType = avType;
                updateAvMode();
            }
            break;
        case 4:
            // Showing this state also stops the chat if the relay is running, and offers the
            // rejoin button.
            showRoomState(VideoRoomUI.ROOM_STATE_NET_FAIL);
            break;
        case 5:
            // Only sends the exit request; the screen finishes later, in the exit branch of
            // onVideoRoomStateChanged, once the server confirms.
            exitRoom();
            showToast(R.string.tip_save_message);
            break;
        case 18:
            // Applies only when arg1 carries this screen's appointment id; appointment_id is
            // converted with Integer.valueOf for the comparison. This case ends the course with a
            // renewal prompt.
            if (msg.arg1 == Integer.valueOf(appointmentDetail.appointment_id)) {
                if (relayStarted && videoChat != null) {
                    // The chat is stopped only if it was started and the engine still exists, then
                    // appointmentEnded keeps later doctor-left messages from covering this state.
                    videoChat.stopVideoChat();
                }
                appointmentEnded = true;
                showRoomState(ROOM_STATE_SEE_COMPLETE_RECURE);
            }
            break;
        case 17:
            // Same steps as case 18, but ends with the normal course-complete text instead of the
            // renewal one.
            if (msg.arg1 == Integer.valueOf(appointmentDetail.appointment_id)) {
                if (relayStarted && videoChat != null) {
                    videoChat.stopVideoChat();
                }
                appointmentEnded = true;
                showRoomState(ROOM_STATE_SEE_COMPLETE_NORMAL);
            }
            break;
        default:
            break;
        }
    }

    /**
     * The deprecation warning is suppressed for the whole lifecycle method; the calls below run
     * before and after super.onCreate in a required order.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        logInfo(tag, tag + "->onCreate()");

        // Marks the application as being in the video room. onDestroy and a successful exit clear
        // the mark again.
        AppApplication.getInstance().setInVideoRoom(true);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        //停止所有的通知
        AppApplication.getInstance().getManager(LocalNotificationManager.class).cancleAllNotification();
        //设置成通话音量
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        // The layout must exist before initViews can look up its views.
        setContentView(R.layout.videoroom_ui);


        // The order matters here. Views must exist before initVideoChat shows the create state.
        // The manager from initVideoChat is needed by joinRoom. doctorDetail from initData is
        // needed by loadDoctorDetail.
        initData();
        initViews();
        initVideoChat();
        bindListeners();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerHeadsetReceiver();
        // Registers the message ids that onMessage handles; without this the handler would not
        // deliver them.
        registerMessages();
        // 建立网络连接
        joinRoom();
        // Asynchronous; the callback fills the pager whenever the stored recipes are returned.
        loadRecipes();
        // Starts a detail request only because initData left real_name empty; a later call after a
        // successful load does nothing.
        loadDoctorDetail();
    }

    @Override
    protected void onResume() {
        logInfo(tag, tag + "->onResume()");

        // The base class runs its resume handling before the engine is restarted.
        super.onResume();
        //用于视频会话的恢复
        try {
            // Restarts the engine's video after onPause stopped it. If this throws, the catch
            // below also skips the reconnect check.
            videoChat.startVideo();
            //判断网络是否是从断网重连
            if (resumedAfterNetwork) {
                resumedAfterNetwork = false;
                // Recomputed rather than cleared, so if the network dropped again before resuming,
                // a later recovery still triggers a rejoin.
                networkLost = !NetStateReceiver.isNetworkAvailable(this);
                joinRoom();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //保持屏幕常亮
        wakeLock.acquire();
    }

    @Override
    public void onClickTopBar(View v) {
        super.onClickTopBar(v);
    }

    @Override
    protected void onStop() {
        // Only logs; stopping the engine happens in onPause.
        logInfo(tag, tag + "->onStop()");
        super.onStop();
    }

    @Override
    protected void onPause() {
        logInfo(tag, tag + "->onPause()");
        super.onPause();
        //中断视频
        try {
            if (videoChat != null) {
                // Stops only video capture and display; the room connection is kept so onResume
                // can call startVideo again.
                videoChat.stopVideo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pairs with the acquire in onResume so the screen is no longer forced on while the
        // activity is paused.
        wakeLock.release();
    }

    @Override
    protected void onDestroy() {
        logInfo(tag, tag + "->onDestroy()");
        super.onDestroy();
        // Set right after super.onDestroy so any late callback that tries to open a dialog sees it
        // and returns.
        destroyed = true;

        AppApplication.getInstance().setInVideoRoom(false);
        // Undoes the registration made in bindListeners so this destroyed activity gets no more
        // new-message callbacks.
        AppApplication.getInstance().getManager(MessageManagerImpl.class).unRegMsgStateChangeListener(this);
        //去掉网络变化的监听
        NetStateReceiver.unregisterNetStateListener(this);
        //去掉来电监听
        CallInReceiver.unregisterCallStateListener(this);
        // Undoes registerHeadsetReceiver; unregistering a receiver that was never registered would
        // throw, so the two calls must stay paired.
        unregisterReceiver(headsetReceiver);

    }

    private void initData() {
        AppApplication.getInstance().getManager(AudioAdapterManager.class).refreshData(false);
        // Both ids default to 0 when the extras are missing.
        appointmentId = getIntent().getIntExtra(EXTRA_DATA_KEY_APPOINTMENT_ID, 0);
        doctorId = getIntent().getIntExtra(EXTRA_DATA_KEY_DOCTOR_ID, 0);
        appointmentDetail = (AppointmentDetailNewResp) getIntent().getSerializableExtra(EXTRA_DATA_KEY_APPOINTMENT);
        // A placeholder holding only user_id, so real_name is null and the first loadDoctorDetail
        // call sends a request.
        doctorDetail = new DoctorDetailResp();
        doctorDetail.user_id = doctorId;

        logInfo(tag, tag + "->initData()->预约id：" + appointmentId + ",医生id：" + doctorId);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness, and ON_AFTER_RELEASE
        // keeps it on for a short while after release instead of turning off at once.
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, tag);
        audioAdapterManager = AppApplication.getInstance().getManager(AudioAdapterManager.class);

        // Records an offline start so that, when the network returns, onNetworkStateChanged treats
        // it as a recovery and rejoins.
        if (!NetStateReceiver.isNetworkAvailable(this)) {
            networkLost = true;
        }

        initBlacklist();
    }

    private void initBlacklist() {
        // A fresh list with a single device string; isBlacklistedDevice compares against it
        // ignoring case.
        blacklistDevices = new ArrayList<String>();
        blacklistDevices.add("Huawei_HUAWEI_HUAWEI B199");
    }

    private void initViews() {
        previewLayout = (RelativeLayout) findViewById(R.id.layout_preview);
        modeSwitchText = (TextView) findViewById(R.id.text_mode);
        recipeEntryLayout = (RelativeLayout) findViewById(R.id.layout_pic);
        recipeLayout = (RelativeLayout) findViewById(R.id.layout_recipe);
        prevRecipeButton = (ImageView) findViewById(R.id.button_left);
        nextRecipeButton = (ImageView) findViewById(R.id.button_right);
        recipePager = (ViewPager) findViewById(R.id.pager_recipe);
        localVideoLayout = (RelativeLayout) findViewById(R.id.layout_localVideo);
        remoteVideoLayout = (RelativeLayout) findViewById(R.id.layout_remoteVideo);
        exitButton = (TextView) findViewById(R.id.text_exit);
        recipeNewDot = (ImageView) findViewById(R.id.image_dot);
        closeRecipeButton = (ImageButton) findViewById(R.id.button_close);
        noRecipeText = (TextView) findViewById(R.id.text_no_content);
        voiceModeHint = (TextView) findViewById(R.id.text_voice_mode);
        statusLayout = (LinearLayout) findViewById(R.id.layout_status);
        statusText = (TextView) findViewById(R.id.text_status);
        // The view is looked up as a Button but stored in a TextView field, which works because
        // Button extends TextView.
        actionButton = (Button) findViewById(R.id.text_action);
        voiceIcon = (ImageView) findViewById(R.id.image_voice);
        doctorAvatar = (AsyncImageView) findViewById(R.id.image_avatar);
        doctorName = (TextView) findViewById(R.id.text_doctor);
        stateLayout = (LinearLayout) findViewById(R.id.layout_state);
        stateCodeText = (TextView) findViewById(R.id.text_state_code);
        stateTitle = (TextView) findViewById(R.id.text_state_title);
        stateDetail = (TextView) findViewById(R.id.text_state_detail);
        overlayLayout = (RelativeLayout) findViewById(R.id.layout_overlay);
        doctorInfoLayout = (LinearLayout) findViewById(R.id.layout_doctor_info);

        // Uses a selector drawable so the icon can change appearance with the view's state.
        voiceIcon.setImageResource(R.drawable.selector_bg_voice_video);
    }

    private void initVideoChat() {
        // Needs the views from initViews, because showRoomState writes to the overlay and state
        // texts.
        showRoomState(ROOM_STATE_CREATE);
        // The second argument registers this activity as the engine's event callback, which drives
        // onPreviewUISizeReset, onRemoteVideoSizeReset and onVideoChatNetworkState.
        videoChat = new VideoChat(this, this);
        // The manager is shared through the application; joinRoom needs it next.
        videoRoomManager = AppApplication.getInstance().getManager(VideoRoomManagerImpl.class);
    }

    private void bindListeners() {
        // Every clickable view routes to onClick, which tells them apart by view id.
        modeSwitchText.setOnClickListener(this);
        recipeEntryLayout.setOnClickListener(this);
        prevRecipeButton.setOnClickListener(this);
        nextRecipeButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        closeRecipeButton.setOnClickListener(this);
        recipeLayout.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        doctorInfoLayout.setOnClickListener(this);
        //接收到消息后的回调
        AppApplication.getInstance().getManager(MessageManagerImpl.class).regMsgStateChangeListener(this);
        //网络变化的回调
        NetStateReceiver.registerNetStateListener(this);
        //来电变化的回调
        CallInReceiver.registerCallStateListener(this);
    }

    private void registerHeadsetReceiver() {
        // The headset receiver is registered for both the noisy and the headset-plug actions.
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);// 监听音频输出变为外放事件
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);// 监听耳机插拔事件
        registerReceiver(headsetReceiver, intentFilter);
    }

    /**
     * Keep this list in step with the cases in onMessage.
     */
    private void registerMessages() {
        // Each registered id is passed to onMessage; ids with no matching case fall into its
        // default branch.
        registerMessage(0);
        registerMessage(1);
        registerMessage(2);
        registerMessage(3);
        registerMessage(4);
        registerMessage(5);
        registerMessage(17);
        registerMessage(18);
    }

    /**
     * 建立网络连接
     */
    final void joinRoom() {
        // Without a network no request is sent and the fail banner appears at once, offering the
        // rejoin button.
        if (NetStateReceiver.isNetworkAvailable(this)) {
            // The result comes back asynchronously to onVideoRoomStateChanged as a join request.
            videoRoomManager.joinVideoRoom(appointmentId, "", this);
        } else {
            showRoomState(ROOM_STATE_NET_FAIL);
        }
    }

    private void loadRecipes() {
        // Fetches the stored recipe messages for this doctor and appointment; the callback appends
        // them and rebuilds the pager.
        AppApplication.getInstance().getManager(MessageManagerImpl.class)
                .getRecipeMessages(doctorId, appointmentId, new MessageManagerImpl.OnGetRecipeMessageCallback() {
                    @Override
                    public void onGetRecipeMessageStateChanged(List<RecipeMessageInfo> messages) {
                        recipeMessages.addAll(messages);
                        //刷新处方开药的界面
                        refreshRecipeViews();
                    }
                });
    }

    private boolean isBlacklistedDevice(String device) {
        // Returns true if any entry equals the device string ignoring case. A null list or no
        // match gives false, and the loop keeps checking after a match.
        boolean isBlacklisted = false;
        if (blacklistDevices != null) {
            for (String black : blacklistDevices) {
                if (black.equalsIgnoreCase(device)) {
                    isBlacklisted = true;
                    logInfo(tag, tag + "->黑名单设备：" + device);
                }
            }
        }
        return isBlacklisted;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        // Taps that come too soon after the previous one are dropped, so one double tap cannot
        // send two mode-change or join requests.
        if (isRapidClick()) {
            return;
        }
        switch (v.getId()) {
        case R.id.text_mode:
            logInfo(tag, tag + "->切换模式");
            // Mode switching needs the server, so an offline tap only shows a toast.
            if (!NetStateReceiver.isNetworkAvailable(this)) {
                showToast(R.string.tip_network_error);
                return;
            }
            // Requests the other mode. The screen does not change here; it changes when the
            // change-type result arrives and calls updateAvMode.
            int av_type = currentAvType == VideoRoomManagerImpl.AV_TYPE_VIDEO ? VideoRoomManagerImpl.AV_TYPE_VOICE : VideoRoomManagerImpl.AV_TYPE_VIDEO;
            videoRoomManager.changeAVType(appointmentId, av_type, this);

            break;
        case R.id.layout_pic:
            // Opens the recipe panel and shows either the pager or the empty text, depending on
            // whether any recipe is loaded.
            recipeLayout.setVisibility(View.VISIBLE);
            if (recipeMessages.size() == 0) {
                recipePager.setVisibility(View.GONE);
                noRecipeText.setVisibility(View.VISIBLE);
            } else {
                noRecipeText.setVisibility(View.GONE);
                recipePager.setVisibility(View.VISIBLE);

                // Recipes are marked read on the server only when the new-recipe dot was showing,
                // so reopening the panel sends no extra update.
                if (recipeNewDot.getVisibility() == View.VISIBLE) {
                    recipeNewDot.setVisibility(View.GONE);
                    AppApplication.getInstance().getManager(MessageManagerImpl.class)
                            .updateRecipeMessagesToReaded(appointmentId);
                }
            }

            break;
        case R.id.button_right:
            turnRecipePage(true);
            break;
        case R.id.button_left:
            turnRecipePage(false);
            break;
        case R.id.text_action:
            // The action button's meaning is taken from its current text, which showRoomState
            // sets: switch-to-audio in the unstable state, rejoin in the fail state.
            if (TextUtils.equals(actionButton.getText().toString(), getString(R.string.switch_to_audio))) {
                if (!NetStateReceiver.isNetworkAvailable(this)) {
                    showToast(R.string.tip_network_error);
                    return;
                }
                videoRoomManager.changeAVType(appointmentId, VideoRoomManagerImpl.AV_TYPE_VOICE, this);
            } else if (TextUtils.equals(actionButton.getText().toString(), getString(R.string.rejoin_room))) {
                // Shows the reconnecting banner first. When offline, the join is delayed 5000 ms
                // to give the network time to return; online it runs on the next loop.
                showRoomState(ROOM_STATE_LOADING);
                int delay = 0;
                if (!NetStateReceiver.isNetworkAvailable(this)) {
                    delay = 5000;
                }
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        joinRoom();
                    }
                }, delay);
            }
            break;
        case R.id.text_exit:
            // Leaving may need confirmation; showExitDialog decides by whether the doctor is in
            // the room.
            showExitDialog();
            break;
        case R.id.layout_doctor_info:
            showDoctorInfo();
            break;
        case R.id.button_close:
            recipeLayout.setVisibility(View.GONE);
            break;
        }
    }

    /**
     * 切换处方笺页面
     *
     * @param prevOrNext true为下一个，false为上一个
     */
    private void turnRecipePage(boolean prevOrNext) {
        // Walks the pager in a loop: true moves forward and false moves back. With three pages,
        // next from index 2 goes to 0 and previous from index 0 goes to 2.
        if (recipeMessages.size() == 0) {
            return;
        }
        int index = recipePager.getCurrentItem();
        // The last index comes from the adapter that refreshRecipeViews set, which has one page
        // per recipe message.
        int lastIndex = recipePager.getAdapter().getCount() - 1;
        if (prevOrNext) {
            index = index == lastIndex ? 0 : ++index;
        } else {
            index = index == 0 ? lastIndex : --index;
        }
        recipePager.setCurrentItem(index);
    }

    /**
     * 更新音视频模式,不reset只更新ui
     */
    private void updateAvMode() {
        // Redraws the screen for currentAvType without touching the room connection; the engine
        // only has its video stopped or started.
        logInfo(tag, tag + "->切换为" + (currentAvType == VideoRoomManagerImpl.AV_TYPE_VOICE ? "语音" : "视频") + "模式"
                + ", 医生是否加入：" + doctorJoined);
        //判断是否是在语音模式
        if (currentAvType == VideoRoomManagerImpl.AV_TYPE_VOICE) {
            // setCompoundDrawables uses the drawable's current bounds, so they are set to its
            // minimum size first or the icon would not be drawn.
            Drawable drawable = getResources().getDrawable(R.drawable.bg_video_switch_phone);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            modeSwitchText.setCompoundDrawables(null, drawable, null, null);
            modeSwitchText.setText(R.string.switch_to_video);
            statusLayout.setVisibility(View.GONE);
            // The voice hint shows when the doctor is in the room or the relay is running;
            // otherwise the voice screen stays bare.
            if (doctorJoined) {
                voiceModeHint.setVisibility(View.VISIBLE);
            }
            localVideoLayout.setVisibility(View.GONE);
            remoteVideoLayout.setVisibility(View.GONE);
            if (relayStarted) {
                voiceModeHint.setVisibility(View.VISIBLE);
            }
            // The first call after a join is silent; after that every switch toasts.
            if (firstModeSwitch) {
                firstModeSwitch = false;
            } else {
                Toast.makeText(VideoRoomUI.this, R.string.tip_switch_to_voice, Toast.LENGTH_LONG).show();
            }
            try {
                // In voice mode the engine's video is stopped; an exception is only printed.
                videoChat.stopVideo();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.bg_video_switch_video);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            modeSwitchText.setCompoundDrawables(null, drawable, null, null);
            modeSwitchText.setText(R.string.switch_to_audio);
            voiceModeHint.setVisibility(View.GONE);
            // Video can resume only on a running relay; if startVideo throws, the engine's video
            // is stopped and the retry dialog offers a fresh join.
            if (relayStarted) {
                remoteVideoLayout.setVisibility(View.VISIBLE);
                try {
                    videoChat.startVideo();
                } catch (Exception e) {
                    e.printStackTrace();
                    videoChat.stopVideo();
                    showErrorDialog();
                }
            }
            if (doctorJoined) {
                showRoomState(ROOM_STATE_GOING);
                localVideoLayout.setVisibility(View.VISIBLE);
            }
            if (!firstModeSwitch) {
                Toast.makeText(VideoRoomUI.this, R.string.tip_switch_to_video, Toast.LENGTH_LONG).show();
            } else {
                firstModeSwitch = false;
            }
        }
        // Final banner choice that overrides the branches above. Offline always shows the fail
        // state; online, doctor-left wins over doctor-joined; with neither flag set, the current
        // banner stays.
        if (NetStateReceiver.isNetworkAvailable(this)) {
            if (doctorLeft) {
                showRoomState(ROOM_STATE_DOCTOR_LEAVE);
            } else if (doctorJoined) {
                showRoomState(ROOM_STATE_GOING);
            }
        } else {
            showRoomState(ROOM_STATE_NET_FAIL);
        }
    }

    /**
     * 视频房间请求结果回调
     */
    @Override
    public void onVideoRoomStateChanged(int result, int reqType, VideoRoomResultInfo resultInfo) {
        // Single callback for join, exit and mode-change requests, told apart by reqType; result 0
        // means success for each.
        logInfo(tag, tag + "->onVideoRoomStateChanged()" + "->result:" + result + ", reqType:" + reqType + ", resultInfo:"
                + resultInfo);
        // Kept for showRoomState and showStateCode, so a failed request's code appears on later
        // fail or detail banners.
        resultCode = result;
        switch (reqType) {
        case VideoRoomManagerImpl.REQUEST_TYPE_JOIN_VIDEO_ROOM:// 进入诊室
            if (result == 0) {
                try {
                    // Clears the notification with id 0 once the room is joined.
                    AppApplication.getInstance().getManager(LocalNotificationManager.class).cancleNotification(0);
                    // The audio adapter modes run in a set order: processIncall before the relay
                    // starts, afterVoice after it, then speaker routing by headset state.
                    audioAdapterManager.setMode("processIncall");
                    // The record source and stream type from this config are passed straight into
                    // startRelayingVideoChat, so it must be read before the relay starts.
                    AudioConfig audioConfig = audioAdapterManager.getAudioAdapter().getAudioConfig();
                    logInfo(tag, tag + "->onVideoRoomStateChanged()->sourceType:" + audioConfig.getRecordSourceType() + ", streamType:" + audioConfig.getStreamType());
                    //开始音视频连接
                    relayStarted = videoChat.startRelayingVideoChat(remoteVideoLayout, localVideoLayout, true,
                            352, 288, 280, 15, resultInfo.getPvsIP(), resultInfo.getVideoPort(), resultInfo.getVideoRTPPT(),
                            resultInfo.getAudioPort(), resultInfo.getAudioRTPPT(), resultInfo.getVideoSsrc(), resultInfo.getAudioSsrc(),
                            audioConfig.getRecordSourceType(),
                            audioConfig.getStreamType(),
                            VideoChat.UIOrientationType.kUIOrientationLandscape) == 0;
                    // Once the relay call returns, the audio adapter moves to its after-voice
                    // mode, whatever the outcome.
                    audioAdapterManager.setMode("afterVoice");
                    // A wired headset keeps audio off the speaker; without one the speaker is
                    // turned on.
                    if (((AudioManager) getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn()) {
                        audioAdapterManager.setMode("speakerOff");
                    } else {
                        audioAdapterManager.setMode("speakerOn");
                    }


                    Logger2.log(tag, tag
                            + "->onVideoRoomStateChanged()->isStart:" + relayStarted);

                    // startRelayingVideoChat returning 0 is treated as started; any other value
                    // leads to the fail banner below.
                    if (relayStarted) {
                        remoteVideoLayout.setVisibility(View.VISIBLE);
                        previewLayout.setVisibility(View.VISIBLE);
                        // The room reports the current mode. firstModeSwitch is reset so this
                        // updateAvMode call does not show a "switched" toast.
                        currentAvType = resultInfo.getAvType();
                        firstModeSwitch = true;
                        updateAvMode();
                        // A non-empty member list means the doctor is already in the room, so the
                        // going state shows at once instead of waiting for message 0.
                        if (resultInfo.getMemberList().size() > 0) {
                            doctorJoined = true;
                            doctorLeft = false;
                            if (currentAvType == VideoRoomManagerImpl.AV_TYPE_VIDEO) {
                                localVideoLayout.setVisibility(View.VISIBLE);
                            }
                            showRoomState(ROOM_STATE_GOING);
                        } else {
                            // No doctor yet: the local preview is hidden and the doctor-not-in
                            // state shows the appointment time read from appointmentDetail.
                            localVideoLayout.setVisibility(View.GONE);
                            showRoomState(ROOM_STATE_DOCTOR_NO_IN);
                        }

                    } else {
                        showRoomState(ROOM_STATE_NET_FAIL);
                    }
                } catch (Exception e) {
                    // Any exception during startup stops the engine's video and offers the retry
                    // dialog, which shows the loading state and joins again.
                    e.printStackTrace();
                    if (videoChat != null) {
                        videoChat.stopVideo();
                    }

                    showErrorDialog();
                }
            } else if (result == 5) {
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 1000);
            } else if (result == 7 || result == 8 || result == 9 || result == 10 || result == 11 || result == 12
                    || result == 6) {
                showRoomState(ROOM_STATE_UNUSED);
            } else {

                // Any other nonzero result shows the fail banner with its code, for example result
                // 3 gives the prefix 003.
                showRoomState(ROOM_STATE_NET_FAIL);
            }
            break;
        case VideoRoomManagerImpl.REQUEST_TYPE_EXIT_VIDEO_ROOM:// 退出诊室
            if (result == 0) {
                // Cleared first so any callback that arrives before finish sees the doctor as
                // gone.
                doctorJoined = false;
                try {
                    if (videoChat != null) {
                        videoChat.stopVideoChat();
                        // Clearing videoChat makes later null checks, in onPause, the exit dialog
                        // and onMessage, skip the stopped engine.
                        videoChat = null;
                        // The audio mode is reset only when the engine was still present and was
                        // stopped here.
                        audioAdapterManager.setMode("reset");
                    }
                    // The screen closes only after the server confirms the exit; a failed exit
                    // keeps the user in the room with a toast.
                    finish();
                    AppApplication.getInstance().setInVideoRoom(false);
                    // After a course-completion end, message 21 is sent through HandlerRegistry as
                    // this screen closes.
                    if (appointmentEnded) {
                        HandlerRegistry.send(21);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showToast(R.string.tip_exit_fail);
            }
            break;
        case VideoRoomManagerImpl.REQUEST_TYPE_CHANGE_AV_TYPE:// 切换音视频模式
            if (result == 0) {
                // The mode is taken from the server's answer, not from the request, so the screen
                // always matches the confirmed state.
                currentAvType = resultInfo.getAvType();
                updateAvMode();
            } else {
                showToast(R.string.tip_network_error);
            }
            break;

        }
    }

    /**
     * 刷新所有处方
     */
    final void refreshRecipeViews() {
        // Clears the old pages before a new adapter and page list are built from recipeMessages.
        recipePager.removeAllViews();

        List<View> lists = new ArrayList<View>();
        // The pager or the empty text is shown by whether any recipe exists; a non-empty list also
        // marks this appointment's recipes read.
        if ((recipeMessages == null) || (recipeMessages.isEmpty())) {
            noRecipeText.setVisibility(View.VISIBLE);
            recipePager.setVisibility(View.GONE);
        } else {
            noRecipeText.setVisibility(View.GONE);
            recipePager.setVisibility(View.VISIBLE);

            AppApplication.getInstance().getManager(MessageManagerImpl.class)
                    .updateRecipeMessagesToReaded(appointmentId);
        }

        // One page per recipe with a "(position/total)" label; with three recipes the second page
        // reads (2/3).
        for (int i = 0; i < recipeMessages.size(); i++) {
            RecipeMessageInfo recipe = recipeMessages.get(i);
            // Inflated with no parent; the adapter adds each page to the pager when it is shown.
            View v = getLayoutInflater().inflate(R.layout.recipe_item, null);
            TextView indexText = ((TextView) v.findViewById(R.id.pager_index));
            TextView nameText = (TextView) v.findViewById(R.id.text_drug_name);
            TextView doseText = (TextView) v.findViewById(R.id.text_drug_dose);
            indexText.setText("(" + (i + 1) + "/" + recipeMessages.size() + ")");
            nameText.setText(recipe.getDrugName());
            doseText.setText(recipe.getDose());
            lists.add(v);
        }

        // A fresh adapter over the new page list replaces the old one on every refresh.
        RecipeAdapter adapter = new RecipeAdapter(lists);
        recipePager.setAdapter(adapter);
        // The scroller is swapped after each setAdapter call.
        replaceViewPagerScroller();
    }

    /**
     * 替换viewpagerScroller的参数
     */
    private void replaceViewPagerScroller() {
        // 通过反射替换ViewPager的滚动器
        Field mField = null;
        try {
            // Reflects on ViewPager's private mScroller field; if that field cannot be found or
            // set, the exception is printed and the default scroller stays.
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(recipePager.getContext());
            mField.set(recipePager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出房间
     */
    final void exitRoom() {
        // Sends the request only; the exit branch of onVideoRoomStateChanged stops the engine and
        // finishes on success.
        videoRoomManager.exitVideoRoom(appointmentId, this);
    }

    /**
     * 预览尺寸重置
     */
    @Override
    public void onPreviewUISizeReset(final int w, final int h) {
        // Engine callback; the reported size only gates the zero case, since the preview box has a
        // fixed size.
        logInfo(tag, tag + "->onPreviewUISizeReset()" + "->width:" + w + ", height:" + h);
        // A zero width or height is ignored, which avoids applying a box for a preview that has no
        // size yet.
        if ((w == 0) || (h == 0)) {
            return;
        }
        // Layout changes are posted to the main thread because the engine may call back from
        // another thread.
        MainThread.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // 本地视频窗口宽100dp，宽高比4:3
                int width = (int) (100 * getResources().getDisplayMetrics().density);
                // Integer division runs before the multiply. At density 2.0 the width is 200 px
                // and the height 200/4*3 = 150; at 1.5 the width is 150 and the height 37*3 = 111.
                localVideoLayout.getLayoutParams().height = width / 4 * 3;
                localVideoLayout.getLayoutParams().width = width;
            }
        });

    }

    @Override
    public void onRemoteVideoSizeReset(final int w, final int h) {
        // Zero sizes are skipped; otherwise the remote video box takes the reported width and
        // height as pixel values.
        if ((w == 0) || (h == 0)) {
            return;
        }

        MainThread.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                ViewGroup.LayoutParams params = remoteVideoLayout.getLayoutParams();
                params.width = w;
                params.height = h;
                // Setting the params back asks the view to lay out again with the new size.
                remoteVideoLayout.setLayoutParams(params);
            }
        });
    }

    /**
     * 视频网络状态更新
     */
    @Override
    public void onVideoChatNetworkState(int state) {
        Logger2.log(tag, tag + "->onVideoChatNetworkState()->state:" + state);

        // States 1 and 2 both count as bad. The count only grows and is never reset while this
        // screen lives.
        if (state == 1 || state == 2) {
            badNetworkCount++;
        }
        logInfo(tag, tag + "->onVideoChatNetworkState()->网络不佳次数：" + badNetworkCount);

        // The 30th bad state sends one report; the flag then blocks further reports unless the
        // server answers with a failure.
        if (badNetworkCount >= NET_BAD_LIMIT && badNetworkReportEnabled) {
            reportBadNetwork();
        }

        // 仅在视频模式、医生已加入、本地有网络且状态变化时更新界面
        if (currentAvType != VideoRoomManagerImpl.AV_TYPE_VIDEO || !doctorJoined
                || NetStateReceiver.getCurrentNetType(this) == -1
                || lastNetworkState == state) {
            return;
        }

        // Recorded only after passing the filter, so states seen in voice mode or before the
        // doctor joins are not remembered.
        lastNetworkState = state;

        // State 2 shows the unstable banner with a switch-to-audio button; any other new state
        // returns to the going banner. Both are posted to the main thread.
        if (state == 2) {
            MainThread.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showRoomState(ROOM_STATE_NET_UNSTABLE);
                }
            });
        } else {
            MainThread.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showRoomState(ROOM_STATE_GOING);
                }
            });
        }
    }

    @Override
    public void onVideoDisplayCapturedImage(Bitmap bmp) {

    }

    /**
     * 返回键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back never leaves directly: it first closes an open recipe panel, otherwise it goes
        // through the exit dialog, and it always consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (recipeLayout.getVisibility() == View.VISIBLE) {
                recipeLayout.setVisibility(View.GONE);
                return true;
            }
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 消息监听的回调
     */
    @Override
    public void onNewMessage(BaseMessageInfo message) {
        logInfo(tag, tag + "->onNewMessage()->" + message);

        // 只处理本预约的处方消息
        if ((appointmentId != message.getAppintmentId())
                || (message.getMsgType() != 102)) {
            return;
        }

        // With the panel closed the new-recipe dot appears; with it open the recipe is seen at
        // once, so it is marked read instead.
        if (recipeLayout.getVisibility() == View.GONE) {
            recipeNewDot.setVisibility(View.VISIBLE);
        } else {
            AppApplication.getInstance().getManager(MessageManagerImpl.class)
                    .updateRecipeMessagesToReaded(appointmentId);
        }
        // The parsed message is cast to a recipe and put first, so the newest recipe takes the
        // first page after the rebuild.
        recipeMessages.add(0, (RecipeMessageInfo) MessageProtocol.parseMessage(message));
        refreshRecipeViews();
    }

    // 退出对话框
    private void showExitDialog() {
        logInfo(tag, tag + "->showExitDialog()");
        // Skipped once destroyed, since a dialog cannot be shown on a finished activity.
        if (!destroyed) {
            // With no doctor present the exit request is sent straight away; only an active
            // consultation asks for confirmation.
            if (!doctorJoined) {
                exitRoom();
            } else {
                VideoOptionDialog.Builder dialog = new VideoOptionDialog.Builder(VideoRoomUI.this);
                dialog.setMessage(getString(R.string.room_exit_dialog_message));
                dialog.setPositiveClickListener(new VideoOptionDialog.PositiveClickListener() {
                    @Override
                    public void onPositiveClick() {
                        try {
                            if (videoChat != null) {
                                // The engine is stopped before the exit request so the call ends
                                // right away, even if the server's exit answer is slow.
                                videoChat.stopVideoChat();
                            }
                            exitRoom();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                dialog.buildAndShow();
            }

        }
    }

    private void showErrorDialog() {
        // The retry dialog has only a yes button, which shows the loading state and sends a new
        // join.
        if (!destroyed) {
            AlertDialog dialog = new AlertDialog.Builder(VideoRoomUI.this).setTitle(R.string.tip_notice)
                    .setMessage(R.string.video_chat_error_retry)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showRoomState(ROOM_STATE_LOADING);
                            joinRoom();
                        }
                    }).create();
            dialog.show();
        }
    }

    @Override
    public void onNetworkStateChanged(int curState) {
        logInfo(tag, tag + "->onNetworkStateChanged()->本地网络状态（-1，断网）" + curState);

        // -1 is the offline state: the fail banner shows and networkLost marks that a later
        // recovery must rejoin.
        if (curState == -1) {
            showRoomState(ROOM_STATE_NET_FAIL);
            networkLost = true;
        } else if (networkLost) {
            // In the background the rejoin is deferred to onResume through resumedAfterNetwork.
            if (!AppHelper.isAppRunningForeground(this, getPackageName())) {
                logInfo(tag, tag + "->onNetworkStateChanged()->视频诊室处于后台");
                resumedAfterNetwork = true;
            } else {
                logInfo(tag, tag + "->onNetworkStateChanged()->视频诊室处于前台");
                // In the foreground the doctor details are fetched if they were never loaded, then
                // the join runs after a 5000 ms wait for the network to settle.
                loadDoctorDetail();
                networkLost = false;
                showRoomState(ROOM_STATE_LOADING);
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        joinRoom();
                    }
                }, 5000);
            }
        }
    }

    private void showRoomState(int state) {
        // Each call starts by hiding the detail layout and voice icon and showing the overlay;
        // each case then turns on only what it needs.
        stateLayout.setVisibility(View.GONE);
        voiceIcon.setVisibility(View.GONE);
        overlayLayout.setVisibility(View.VISIBLE);
        switch (state) {
        case ROOM_STATE_GOING:
            statusLayout.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.GONE);
            statusText.setTextColor(getResources().getColor(R.color.white));
            statusText.setText(getString(R.string.video_going));
            // In voice mode the overlay stays with the voice icon; in video mode it is hidden so
            // the remote video is uncovered.
            if (currentAvType == VideoRoomManagerImpl.AV_TYPE_VOICE) {
                voiceIcon.setVisibility(View.VISIBLE);
            } else {
                overlayLayout.setVisibility(View.GONE);
            }
            break;
        case ROOM_STATE_NET_UNSTABLE:
            // Only video mode shows this banner; in voice mode this call leaves just the reset
            // views.
            if (currentAvType == VideoRoomManagerImpl.AV_TYPE_VIDEO) {
                statusLayout.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.VISIBLE);
                statusText.setTextColor(getResources().getColor(R.color.white));
                statusText.setText(getString(R.string.video_poor_network));
                actionButton.setText(R.string.switch_to_audio);
                overlayLayout.setVisibility(View.GONE);
            }
            break;
        case ROOM_STATE_NET_FAIL:
            // A fail state ends a running chat, so a later rejoin starts a fresh relay.
            if (relayStarted && videoChat != null) {
                videoChat.stopVideoChat();
            }

            statusLayout.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);
            statusText.setTextColor(getResources().getColor(R.color.main_color));
            if (resultCode != 0) {
                // A nonzero code is padded to three digits in front of the message, for example 7
                // gives "007".
                statusText.setText(String.format("%03d", resultCode) + getString(R.string.video_nonsupport_retry));
            } else {
                statusText.setText(getString(R.string.video_nonsupport_retry));
            }
            actionButton.setText(R.string.rejoin_room);
            break;
        case ROOM_STATE_DOCTOR_LEAVE:
            statusLayout.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.GONE);
            statusText.setTextColor(getResources().getColor(R.color.main_color));
            statusText.setText(getString(R.string.tip_doctor_leave_room));
            break;
        case ROOM_STATE_LOADING:
            // The status layout keeps its current visibility; only the text and the hidden button
            // change.
            actionButton.setVisibility(View.GONE);
            statusText.setTextColor(Color.WHITE);
            statusText.setText(getString(R.string.network_retry));
            break;
        default:
            // The remaining states use the full-screen detail layout in showRoomStateDetail.
            showRoomStateDetail(state);
            break;
        }
    }

    /**
     * 加载医生详情
     */
    private void loadDoctorDetail() {
        // Sends a request only while no name is known; the response updates the header first and
        // then replaces the cached details.
        if (doctorDetail.real_name == null || doctorDetail.real_name.isEmpty()) {
            VolleyManager.addRequest(new DoctorDetailReq(doctorId, new ResponseListener<DoctorDetailResp>() {

                @Override
                public void onResponse(DoctorDetailResp response) {
                    updateDoctorInfo(response);
                    doctorDetail = response;
                }
            }));
        }
    }

    /**
     * 更新医生信息
     */
    private void updateDoctorInfo(DoctorDetailResp response) {
        // Shows the doctor's avatar as a round image, with the default avatar used both while
        // loading and when loading fails.
        AppApplication.getInstance()
                .getManager(AvatarManager.class)
                .displayAvatar(
                        new AvatarManager.DisplayParams()
                                .setUserId(
                                        response.user_id)
                                .setAvatarView(doctorAvatar).setAvatarToken(response.avater_token)
                                .setLoadingAvatar(R.drawable.ic_default_avatar)
                                .setFailedAvatar(R.drawable.ic_default_avatar).setIsRound(true));
        doctorName.setText(response.real_name);
    }

    /**
     * 医生信息
     */
    DoctorDetailResp doctorDetail;

    /**
     * 显示医生信息
     */
    private void showDoctorInfo() {
        // A missing name starts a request, but the dialog is built right away from the current
        // doctorDetail, which the response replaces later.
        if (doctorDetail.real_name == null || doctorDetail.real_name.isEmpty()) {
            loadDoctorDetail();
        }
        // The job line joins department and title, with a null part treated as empty text.
        new DoctorInfoDialog.Builder(this).setName(doctorDetail.real_name).setLevel(doctorDetail.doctor_level)
                .setHospital(doctorDetail.hospital_name)
                .setJob((doctorDetail.department_name == null ? "" : doctorDetail.department_name)
                        + (doctorDetail.doctor_title == null ? "" : doctorDetail.doctor_title)).setId(doctorDetail.user_id)
                .setToken(doctorDetail.avater_token).show();
    }

    /**
     * 显示视频房间详细
     *
     * @param state 视频房间状态
     */
    private void showRoomStateDetail(int state) {
        // Hides the status banner and shows the detail layout with its detail text; the code view
        // is turned back on only by showStateCode.
        statusLayout.setVisibility(View.GONE);
        stateLayout.setVisibility(View.VISIBLE);
        stateDetail.setVisibility(View.VISIBLE);
        stateCodeText.setVisibility(View.GONE);
        switch (state) {
        case ROOM_STATE_SEE_COMPLETE_NORMAL:
            stateTitle.setText(getString(R.string.video_see_complete));
            stateDetail.setText(getString(R.string.video_see_complete_detail));
            break;
        case ROOM_STATE_SEE_COMPLETE_RECURE:
            stateTitle.setText(getString(R.string.video_see_complete));
            stateDetail.setText(getString(R.string.video_see_complete_detail_renewal));
            break;
        case ROOM_STATE_TIMEOUT:
            stateTitle.setText(getString(R.string.video_see_error_timeout));
            stateDetail.setText(getString(R.string.video_see_error_tip));
            break;
        case ROOM_STATE_UNUSED:
            showStateCode();
            stateTitle.setText(getString(R.string.video_see_error_unused));
            stateDetail.setVisibility(View.GONE);
            break;
        case ROOM_STATE_CREATE:
            showStateCode();
            stateTitle.setText(getString(R.string.video_see_createing));
            stateDetail.setVisibility(View.GONE);
            break;
        case ROOM_STATE_DOCTOR_NO_IN:
            stateTitle.setText(getString(R.string.video_see_no_in));
            // Parses the appointment's cure time and formats it into the hint, so
            // appointmentDetail and its cure_dt must be present.
            String dateStr = DateUtils.formatDateTime(this, DateUtils.parseDateTime(appointmentDetail.doctor_appointment_dt.cure_dt));
            stateDetail.setText(getString(R.string.video_see_cure_date_tip, dateStr));
            break;
        }
    }

    /**
     * 显示状态码
     */
    private void showStateCode() {
        // The code view appears only for a nonzero result, for example 12 shows "012"; with 0 it
        // stays hidden.
        if (resultCode != 0) {
            stateCodeText.setVisibility(View.VISIBLE);
            stateCodeText.setText(String.format("%03d", resultCode));
        }
    }

    /**
     * 网络状况差反馈
     */
    private void reportBadNetwork() {
        // The flag is cleared before the request is sent, so further bad states during the request
        // do not send duplicates.
        badNetworkReportEnabled = false;
        VolleyManager.addRequest(new RecordNetReq(String.valueOf(appointmentId), new ResponseListener<RecordNetResp>() {

            @Override
            public void onResponse(RecordNetResp response) {
                String errorCode = response.code;
                // Code "0" is success and the reporting flag stays off for the rest of this
                // screen.
                if ("0".equals(errorCode)) {
                    Logger2.log(tag, tag + "->onVideoChatNetworkState()->视频聊天网络差提交成功！");
                } else {
                    Logger2.log(tag, tag + "->onVideoChatNetworkState()->视频聊天网络差提交失败！" + errorCode);
                    // On a failure code reporting is turned back on; since the count is already at
                    // or above the limit, the next bad state retries at once.
                    badNetworkReportEnabled = true;
                }
            }
        }));
    }

    @Override
    public void onCallStateChanged(int state) {
        // Only a ringing call acts; idle and off-hook states are ignored.
        if (state != TelephonyManager.CALL_STATE_RINGING) {
            return;
        }
        //有来电的时候调用退出通话
        videoRoomManager.exitVideoRoom(appointmentId, this);
        // The exit request is sent and the fail banner stops the chat locally; a successful exit
        // result then finishes the screen.
        showRoomState(ROOM_STATE_NET_FAIL);
    }
}
