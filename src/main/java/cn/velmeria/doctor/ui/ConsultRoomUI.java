/*
 * Runs the screen for a multi-party video consultation room, from joining the room to leaving it.
 * After the window first gains focus, the screen checks the network and the camera and microphone
 * permissions, then asks the room manager to join. The join callback builds one VideoInfo per
 * member, places each member either in the big window or in a small tile, starts the video session
 * and capture, subscribes to member streams and claims a microphone seat. State shared across the
 * callbacks includes videoInfoMap keyed by user id, the big window's tag holding the shown user id
 * (-1 for none), memberSeats, and the idle flag that lets only one room request run at a time.
 * Engine statistics and room callbacks are posted to the main thread before they touch views.
 * Every exit goes through exitRoom, and onSelfExitRoom then decides whether to rejoin, open the
 * report screen or finish.
 */
package cn.velmeria.doctor.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.opengl.GLException;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c.a.a.prefs.PreferenceUtils;
import app.common.AppointStateText;
import app.device.DensityUtil;
import app.mainthread.MainThread;
import cn.velmeria.doctor.entity.AudioAdapter;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.CommonDialog;
import cn.velmeria.doctor.customview.ConfirmItemDialog;
import cn.velmeria.doctor.customview.ConsultWaitDialog;
import cn.velmeria.doctor.customview.CustomProgressDialog;
import cn.velmeria.doctor.customview.SlideMenu;
import cn.velmeria.doctor.customview.SmallVideoView;
import cn.velmeria.doctor.customview.ToastLayoutView;
import cn.velmeria.doctor.customview.VideoOptionDialog;
import cn.velmeria.doctor.entity.VideoInfo;
import cn.velmeria.doctor.entity.VideoRoomMember;
import cn.velmeria.doctor.entity.message.BaseMessageInfo;
import cn.velmeria.doctor.entity.message.CallMessageInfo;
import cn.velmeria.doctor.entity.message.DoctorSkipMessageInfo;
import cn.velmeria.doctor.manager.AudioAdapterManager;
import cn.velmeria.doctor.manager.AvatarManager;
import cn.velmeria.doctor.manager.ConsultRoomManager;
import cn.velmeria.doctor.manager.ConsultRoomManagerImpl;
import cn.velmeria.doctor.manager.LocalNotificationManager;
import cn.velmeria.doctor.manager.VideoRoomResultInfo;
import cn.velmeria.doctor.manager.msg.IOnMsgStateChangeListener;
import cn.velmeria.doctor.manager.msg.MessageManagerImpl;
import cn.velmeria.doctor.receiver.CallInReceiver;
import cn.velmeria.doctor.receiver.NetStateReceiver;
import cn.velmeria.doctor.util.imageloader.view.AsyncImageView;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.AppointmentDetailNewReq;
import cn.velmeria.doctor.volley.reqresp.AppointmentDetailNewResp;
import cn.velmeria.doctor.volley.reqresp.DoctorDetailReq;
import cn.velmeria.doctor.volley.reqresp.DoctorDetailResp;
import cn.velmeria.doctor.volley.reqresp.RecordNetReq;
import cn.velmeria.doctor.volley.reqresp.RecordNetResp;
import cn.velmeria.doctor.volley.reqresp.entity.AppointBrief;
import cn.velmeria.doctor.volley.reqresp.entity.AppointExtendInfo;
import cn.velmeria.doctor.volley.reqresp.entity.DoctorInfo;
import cn.velmeria.doctor.volley.reqresp.entity.PatientBrief;
import app.device.Logger2;

import com.android.volley.VolleyError;
import com.velmeria.video.LMVLog;
import com.velmeria.video.LMVideoMgr;
import com.velmeria.video.VideoRendererGui;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class ConsultRoomUI extends BaseActivity
        implements View.OnClickListener, ToastLayoutView.OnPositiveClickListener, SmallVideoView.OnSmallVideoClickListener,
        IOnMsgStateChangeListener, CallInReceiver.OnCallStateChangeListener, NetStateReceiver.OnNetStateChangeListener,
        EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    /**
     * The simple class name also serves as the prefix of every intent extra key below, as the wake
     * lock tag, and as the log tag throughout the class.
     */
    private static final String TAG = ConsultRoomUI.class.getSimpleName();
    /**
     * Intent extra keys that callers fill when they start this screen. loadIntentData reads them
     * in onCreate. The appointment info extra must be present, because initSelfView reads its
     * appointment_id right away.
     */
    public static final String EXTRA_DATA_KEY_APPOINTMENT_ID = (TAG + ".EXTRA_DATA_KEY_APPOINTMENT_ID");
    public static final String EXTRA_DATA_KEY_APPOINTMENT_INFO = (TAG + ".extra_data_key_appointment_info");
    public static final String EXTRA_DATA_KEY_CALL_TYPE = (TAG + ".EXTRA_DATA_KEY_CALL_TYPE");
    public static final String EXTRA_DATA_KEY_ACTION = (TAG + ".EXTRA_DATA_KEY_ACTION");
    public static final String EXTRA_DATA_KEY_USER_TYPE = (TAG + ".EXTRA_DATA_KEY_USER_TYPE");
    /**
     * Both permissions are requested together under request code 106. The join only starts once
     * EasyPermissions reports that all of them are held.
     */
    private final String[] permissions = new String[] {
        "android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
    /**
     * Current appointment. It is replaced when a call for another appointment is accepted or
     * silently adopted. Its appointment_id is matched against finish message 17 and also keys the
     * welcome-shown preference.
     */
    private AppointmentDetailNewResp appointmentDetail;
    private ConsultWaitDialog.OnWaitClickListener listener;
    /**
     * Message type that started or last reached this screen. parseCallMessage overwrites it, and a
     * value of 109 makes onLayoutReady show the assistant-entered toast after the first join
     * check.
     */
    private int lastMsgType;
    /**
     * Our own user type, sent with the join request and used for the self tile label. Types 6 and
     * 7 get fixed names and never claim a microphone seat on join.
     */
    private int userType;
    private DoctorInfo doctorInfo;
    private DoctorInfo attendingDoctorInfo;
    /**
     * Room id taken from appointment_extends. It is passed to the join, exit, AV change and member
     * list requests. A call for another appointment with the same room id is adopted without a
     * dialog.
     */
    private int roomId;
    private LMVideoMgr videoMgr;
    /**
     * Server-assigned ssrc for our outgoing video, taken from the join result. It is used as the
     * output ssrc of the session and stored on the self VideoInfo.
     */
    private int videoSsrc;
    private int appointmentId;
    /**
     * Our own mode. onSelfChangeAVType starts capture for 0 and stops it for 1, so 0 is video and
     * 1 is voice only. The value survives a rejoin, and onSelfJoinRoom asks for voice again when
     * it is 1.
     */
    private int avType;
    private ConsultRoomManager roomManager;
    private AudioAdapterManager audioManager;
    private String remoteIP;
    private int remoteVideoPort;
    /**
     * True from a successful join until the exit, a network loss or a shutdown. Member callbacks,
     * the buttons and the call-in handling all check it.
     */
    private boolean inRoom;
    /**
     * Keeps record requests from overlapping. requestRecord clears it, and either the response or
     * the error sets it back.
     */
    private boolean recordRequestIdle;
    /**
     * User id to seat number. Seat 0 means no microphone, and 1 to 9 are real seats. findFreeSeat
     * searches the values, and onMemberSpeaking maps seat n to bit n-1 of the speaking mask.
     */
    private SparseArray<Byte> memberSeats;
    /**
     * Set by finishConsult so that a successful exit is handled as the end of the consultation
     * rather than a plain leave. onSelfExitRoom clears it on both success and failure.
     */
    private boolean endingConsult;
    private BroadcastReceiver headsetReceiver;
    private PowerManager.WakeLock wakeLock;
    private ConsultRoomManager.OnRoomSelfStateChangeListener selfStateListener;
    private LMVideoMgr.LMVideoEvents videoEvents;
    private LinearLayout bottomLl;
    /**
     * 1 means the loudspeaker is on and 0 means it is off. The headset receiver forces 0 when a
     * headset is plugged in and 1 when it is removed, and the speaker button flips it otherwise.
     */
    private int speakerMode;
    /**
     * True while we hold a seat above 0. It mirrors the last seat result and drives
     * updateMicButton, which pauses the microphone whenever this is false.
     */
    private boolean micOpen;
    private boolean headsetPlugged;
    private LinearLayout smallWindowLl;
    private LinearLayout smallVideoLl;
    private RelativeLayout bigVideoRl;
    private LinearLayout bigVideoInfoLl;
    private TextView nameTv;
    private ImageView userAvatarIv;
    private ImageView networkIv;
    private TextView timeTv;
    private ImageView hideShowBtn;
    private TextView modeVoiceTipTv;
    private TextView hospitalTv;
    private TextView userTypeTv;
    private RelativeLayout screenRl;
    private ToastLayoutView toastView;
    private ImageView voiceIv;
    private ConsultWaitDialog waitDialog;
    private TextView appointmentIdTv;
    /**
     * A nonzero value marks an exit that is part of moving to another room, so onSelfExitRoom
     * resets the views and joins again instead of finishing. Accepting a call sets it to 1, and a
     * successful join sets it back to 0.
     */
    private int leaveAction;
    /**
     * Set when the room forces a seat change on us (operations 10 and 11), so that a failure of
     * that change does not show the user-facing microphone error toast.
     */
    private boolean micActionPending;
    private CommonDialog commonDialog;
    private TextView exitRoomTv;
    private SlideMenu bottomMenu;
    private TextView camTv;
    private TextView micTv;
    private TextView voiceTv;
    private TextView avModeTv;
    /**
     * Set by doctor-skip message 108. While it is set, a call for a different appointment opens
     * the call screen even though we are still in the room.
     */
    private boolean doctorSkipped;

    /**
     * User id to VideoInfo, which holds the surface view, the renderer, the current container, the
     * ssrc, the state (2 video, 3 voice) and the display names. addSelfVideo and addVideoInfo fill
     * it, and removeMember takes entries out.
     */
    private Map<Integer, VideoInfo> videoInfoMap;
    private CustomProgressDialog progressDialog;
    private RelativeLayout welcomeRl;
    /**
     * Timer for the 10-second request timeout. startJoinTimeout replaces it on each call, and
     * cancelJoinTimeout cancels whichever timer is current.
     */
    private Timer timer;

    private float lastLostRate;
    /**
     * Counts capture-statistics results that map to signal level 1 or 2. Good results do not lower
     * it. At 30, with no record request already in flight, requestRecord is sent, and only a
     * successful response resets it to 0.
     */
    private int badNetCount;
    private int selfUserId;

    /**
     * Makes the focus-driven join check in onLayoutReady run only once, no matter how often the
     * window regains focus.
     */
    private boolean layoutReady;
    private boolean enableVideo;
    private boolean enableAudio;
    /**
     * Cleared when capture start reports result 3 for the matching branch. When both this flag and
     * frontCameraAvailable are false, changeSelfAvType refuses every mode change.
     */
    private boolean backCameraAvailable;
    private boolean frontCameraAvailable;
    private boolean useBackCamera;
    /**
     * Gates updateNetStats. It is switched on 100 ms after a successful join and off as soon as an
     * exit is requested.
     */
    private boolean statsEnabled;

    /**
     * Flag polled by the timer AsyncTask. Every read and write happens inside a block synchronized
     * on the field's current value.
     */
    private Boolean timeRunning;
    private AsyncTask<String, String, String> timerTask;
    private long elapsedSeconds;
    private boolean operating;
    /**
     * True when no room request is outstanding. Join, exit, AV change and seat change set it
     * false. Their result callbacks, finishConsult or the 10-second timeout set it back to true,
     * so only one of these requests is in flight at a time.
     */
    private boolean idle;

    /**
     * Set after the exit request is sent. Another exitRoom call while it is set finishes the
     * activity at once instead of sending a second request.
     */
    private boolean exiting;
    /**
     * Cleared while a tile grows into the big window, so that video size callbacks do not resize
     * surfaces in the middle of the animation. The animation's end sets it back.
     */
    private boolean layoutAdjustable;
    /**
     * onSelfGetRoomMember applies a member list only while this is set, which ties each result to
     * the request made after a failed seat change.
     */
    private boolean requestingMembers;
    /**
     * Set once the user confirms the finish dialog. It blocks further onMessage handling and the
     * microphone, speaker, mode and camera buttons. It also lets onSelfExitRoom open the report
     * screen.
     */
    private boolean finishShown;
    private int lastSignal;

    /**
     * Sets the defaults before onCreate runs. The headset receiver is created here as a field, so
     * that registerReceivers and onDestroy register and unregister the same instance.
     */
    public ConsultRoomUI() {
        new HashMap<>();
        lastLostRate = 0.0F;
        userType = 0;
        layoutReady = false;
        timeRunning = Boolean.FALSE;
        statsEnabled = false;
        inRoom = false;
        avType = 0;
        operating = false;
        idle = true;
        exiting = false;
        doctorSkipped = false;
        endingConsult = false;
        enableVideo = true;
        enableAudio = true;
        backCameraAvailable = true;
        frontCameraAvailable = true;
        speakerMode = 1;
        micOpen = false;
        useBackCamera = false;
        recordRequestIdle = true;
        lastSignal = -1;
        layoutAdjustable = true;
        requestingMembers = false;
        leaveAction = 0;
        micActionPending = false;
        // Reacts to wired headset plug changes. The state extra 1 (plugged in) turns the
        // loudspeaker off and 0 (unplugged) turns it on. updateSpeakerButton applies the change to
        // the audio manager as well as to the button.
        headsetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent) {
                if (paramAnonymousIntent.getAction().equals("android.intent.action.HEADSET_PLUG")) {
                    // A missing state extra reads as -1 and falls into the default branch, which
                    // ignores the broadcast.
                    switch (paramAnonymousIntent.getIntExtra("state", -1)) {
                        default:
                            return;
                        case 1:
                            logInfo(ConsultRoomUI.TAG, ConsultRoomUI.TAG + "->插耳机");
                            headsetPlugged = true;
                            speakerMode = 0;
                            updateSpeakerButton();
                            return;
                        case 0:
                            logInfo(ConsultRoomUI.TAG, ConsultRoomUI.TAG + "->拔出耳机");
                            headsetPlugged = false;
                            speakerMode = 1;
                            updateSpeakerButton();
                            return;
                    }
                }
                // The Bluetooth action is only logged and changes no state.
                if (paramAnonymousIntent.getAction().equals("android.bluetooth.profile.extra.STATE")) {
                    logInfo("广播：android.bluetooth.profile.extra.STATE");
                }
            }
        };
    }

    /**
     * Receives events from the LMVideoMgr engine. Handlers that read or change views post their
     * work to the main thread first, and the rest only log or compute sizes.
     */
    private class InnerLMVideoEvents implements LMVideoMgr.LMVideoEvents {
        /**
         * Handles the capture start result in two branches keyed on useBackCamera. If it is set,
         * any result other than 0 or 2 switches us to voice, and result 3 also clears
         * frontCameraAvailable. If it is clear, result 0 does nothing. A nonzero result with video
         * enabled clears backCameraAvailable on 3 and sets useBackCamera, which onSelfJoinRoom
         * checks before calling toggleCamera. With video disabled, a nonzero result switches us to
         * voice.
         */
        @Override
        public void onVideoCaptureStarted(int result) {
            logInfo(TAG, "视频捕获（输出）结果：" + result);
            logInfo(TAG, "InnerLMVideoEvents->mFlagUseBackCam：" + useBackCamera + "->mEnableVideo：" + enableVideo);
            // 当视频捕获开启时，走该回调中处理自己的音视频状态
            if (useBackCamera) {
                if (result != 0 && result != 2) {
                    if (result == 3) {
                        frontCameraAvailable = false;
                    }
                    changeSelfAvType(1);
                }
            } else {
                if (result == 0) {
                    MainThread.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                } else if (enableVideo) {
                    if (result == 3) {
                        backCameraAvailable = false;
                    }
                    useBackCamera = true;
                } else {
                    changeSelfAvType(1);
                }
            }
        }

        @Override
        public void onVideoCaptureStopped() {
            logInfo(TAG, "视频捕获（输出）结束");
        }

        @Override
        public void onVideoSessionStarted(int result) {
            logInfo(TAG, "启动视频会话结果：" + result);
        }

        @Override
        public void onVideoSessionStopped() {
            logInfo(TAG, "视频会话结束");
        }

        @Override
        public void onVideoDisplayStarted(long paramAnonymousLong, int result) {
            logInfo(TAG, "视频播放（输入）结果：" + result);
        }

        @Override
        public void onVideoDisplayStopped(long paramAnonymousLong) {
            logInfo(TAG, "视频播放（输入）结束");
        }

        @Override
        public void onDisplayingImageCaptured(long paramAnonymousLong, final Bitmap bitmap) {
            logInfo(TAG, "视频播放截图完成");
        }

        /**
         * Finds the member whose stream ssrc matches by scanning videoInfoMap on the main thread,
         * then updates that member's signal icon. Members in voice state 3 always show level 0. If
         * the member is in the big window, its rate is also kept for the capture statistics.
         */
        @Override
        public void onPlayStreamStatisticGot(final long ssrc, final float lostRate, int receiveFps,
                                             final float userLostRate, int receiveBitrate, int bufferLength, boolean needAdjust) {
            logInfo(TAG, "InnerLMVideoEvents->onPlayStreamLostRateGet->l" + ssrc + "->v" + lostRate + "->v1:" + userLostRate);
            if (videoInfoMap == null) {
                return;
            }
            MainThread.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    int videoId = (int) bigVideoRl.getTag();
                    VideoInfo videoInfo = null;
                    Iterator<Map.Entry<Integer, VideoInfo>> iterator = videoInfoMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, VideoInfo> entry = iterator.next();
                        if (entry.getValue() != null && entry.getValue().getSsrc() == ssrc) {
                            videoInfo = entry.getValue();
                            break;
                        }
                    }
                    if (videoInfo == null) {
                        return;
                    }
                    logInfo(TAG, "InnerLMVideoEvents->onPlayStreamLostRateGet->videoInfo.getSsrc():" + videoInfo.getSsrc() +
                            "->videoInfo.getUseId:" + videoInfo.getUseId());
                    // For example, a lostRate of 0.3 on a member in video state 2 gives level 1,
                    // while the same rate on a member in state 3 gives level 0.
                    int level = videoInfo.getVideoState() == 3 ? 0 : mapSignalLevel(lostRate);
                    setSignal(videoInfo.getUseId(), level);
                    if (videoInfo.getUseId() == videoId) {
                        // Stores the fourth argument (userLostRate) of the big-window member only.
                        // onCaptureStreamStatisticGot compares against it.
                        lastLostRate = userLostRate;
                    }
                }
            });
        }

        /**
         * Sets our own signal level. When we are in the big window, only the capture loss counts.
         * Otherwise the worse of the capture loss and the big-window member's rate counts. For
         * example, 0.05 against 0.6 uses 0.6 and gives level 2.
         */
        @Override
        public void onCaptureStreamStatisticGot(final float lostRate, int paramAnonymousInt) {
            logInfo(TAG, "InnerLMVideoEvents->onCaptureStreamLostRateGet->v" + lostRate);
            MainThread.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    int signal;
                    if (isMainScreenSelf()) {
                        signal = mapSignalLevel(lostRate);
                    } else {
                        signal = mapSignalLevel(lostRate > lastLostRate ? lostRate : lastLostRate);
                    }
                    setSignal(selfUserId, signal);
                    // Any level other than good adds one to the running count. Since
                    // updateNetStats requests capture statistics once per timer tick, this counts
                    // bad ticks over the whole session rather than in a row.
                    if (signal == 1 || signal == 2) {
                        badNetCount++;
                    }
                    if (badNetCount >= 30 && recordRequestIdle) {
                        requestRecord();
                    }
                    if (inRoom && avType == 0) {
                        if (NetStateReceiver.getCurrentNetType(getSelf()) != -1 && lastSignal == signal) {
                        }
                    }
                }
            });
        }

        /**
         * Stops the session when the heartbeat times out and offers a retry toast. Pressing retry
         * reaches onPositiveClicked, which resets the views and joins again.
         */
        @Override
        public void onAlivePacketTimeOut() {
            logInfo(TAG, "视频模块与视频服务器之间的心跳包超时");
            stopVideoSession();
            MainThread.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    toastView.showToastView(getString(R.string.room_state_net_disconnected),
                            getString(R.string.room_state_btn_retry));
                }
            });
        }

        @Override
        public void onVideoNetworkState(long paramAnonymousLong, int paramAnonymousInt) {
        }

        @Override
        public void onVideoRenderStatistic(long paramAnonymousLong, int paramAnonymousInt, boolean paramAnonymousBoolean) {
        }

        /**
         * The engine reports the decoded frame size of a remote stream, and adjustSurfaceSize fits
         * the view to that aspect ratio.
         */
        @Override
        public void onDisplayVideoSizeReset(GLSurfaceView view, long ssrc, int width, int height) {
            LMVLog.info("<<LMVideoEvents>> Displaying video size notified: ssrc = " + ssrc + ", width = " + width
                    + ", height = " + height);
            adjustSurfaceSize(view, width, height);
        }

        @Override
        public void onCapturePlaybackVideoSizeReset(GLSurfaceView view, int width, int height) {
            LMVLog.info("<<LMVideoEvents>> Video capture playback video size notified: width = " + width + ", height = "
                    + height);
            // A zero size is skipped because adjustSurfaceSize divides by width and height.
            if (width == 0 || height == 0) {
                return;
            }
            adjustSurfaceSize(view, width, height);
        }
    }

    /**
     * Receives the results of our own room requests: join, subscribe, exit, member list, seat
     * change and AV change. Most handlers set idle back to true first, so that the next request
     * can go out.
     */
    private class InnerRoomSelfStateListener implements ConsultRoomManager.OnRoomSelfStateChangeListener {
        /**
         * On success, the steps run in an order that matters. The member views are built first,
         * and addSelfVideo must run before startVideoCapture because capture reads the self entry
         * from videoInfoMap. The audio mode, the subscription and the seat claim follow, then the
         * timers. A failure either retries or shows the retry toast.
         */
        @Override
        public void onSelfJoinRoom(int result, VideoRoomResultInfo resultInfo) {
            idle = true;
            cancelJoinTimeout();
            logInfo(TAG, "InnerRoomSelfStateListener->onSelfJoinRoom->result" + result + "->resultInfo:" + resultInfo);
            if (result == 0) {
                leaveAction = 0;
                toastView.showToastView(getString(R.string.room_state_going));
                showWelcome(appointmentDetail);
                getHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        hideWelcome();
                    }

                }, 3000L);
                // Server address, port and our output ssrc come from this result, and
                // startVideoSession reads them a few lines later.
                inRoom = true;
                remoteIP = resultInfo.getPvsIP();
                remoteVideoPort = resultInfo.getVideoPort();
                videoSsrc = resultInfo.getVideoSsrc();
                boolean doctorInRoom = false;
                // Two passes are needed. The first finds out whether the doctor is present and
                // puts members that have the audio status bit straight into the big window. The
                // second hands the remaining non-type-2 members to addMemberVideoOrSmall, which
                // needs the doctor flag to choose between the big window and a tile.
                if (resultInfo.getMemberList() != null) {
                    for (VideoRoomMember member : resultInfo.getMemberList()) {
                        if (member.getUserId() == doctorInfo.user_id) {
                            doctorInRoom = true;
                        }
                        if (hasAudioStatus(member.getStatus())) {
                            addMemberVideo(member);
                            memberSeats.put(member.getUserId(), member.getSeat());
                        }
                    }
                    for (VideoRoomMember member : resultInfo.getMemberList()) {
                        if (member.getUserType() == 2) {
                            continue;
                        }
                        if (!hasAudioStatus(member.getStatus())) {
                            addMemberVideoOrSmall(doctorInRoom, member);
                            memberSeats.put(member.getUserId(), member.getSeat());
                        }
                    }
                }
                // With no doctor in the list, a waiting dialog is shown. A later call message for
                // this appointment dismisses it.
                if (!doctorInRoom) {
                    waitDialog = new ConsultWaitDialog(getSelf(), appointmentDetail, 0, listener);
                    waitDialog.show();
                }
                addSelfVideo();
                startVideoSession();
                startVideoCapture();
                // A voice mode carried over from before a rejoin is requested again once capture
                // has started.
                if (avType == 1) {
                    changeSelfAvType(1);
                }
                // Sets the loudspeaker from the wired headset state first, then forces it off if
                // the user had already switched the speaker off.
                audioManager.setMode("afterVoice");
                if (((AudioManager) getSelf().getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn()) {
                    audioManager.setMode("speakerOff");
                } else {
                    audioManager.setMode("speakerOn");
                }
                if (speakerMode != 1) {
                    audioManager.setMode("speakerOff");
                }

                // Asks for the stream ssrcs of all members. onSelfVideoSubscribe receives them and
                // starts display.
                roomManager.videoSubscribe(resultInfo.getMemberList(), selfStateListener);
                updateMicButton();
                // Types 6 and 7 never claim a seat. Anyone else takes the lowest free seat, and a
                // full room (findFreeSeat returns 0) gets the mic-closed toast one second later.
                // changeSeat goes through because idle was set true at the start of this callback.
                if (resultInfo.getUserType() != 6 && resultInfo.getUserType() != 7 && findFreeSeat() != 0) {
                    changeSeat(findFreeSeat());
                } else if (resultInfo.getUserType() == 6 || resultInfo.getUserType() == 7 || findFreeSeat() == 0) {
                    MainThread.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toastView.showToastView(getString(R.string.consult_room_state_close_mic));
                        }
                    }, 1000);
                }

                MainThread.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateCameraButton();
                    }
                }, 2000);
                if (frontCameraAvailable && useBackCamera && avType == 0) {
                    videoMgr.toggleCamera();
                }
                // The elapsed-time ticker, which also drives the network statistics, and the
                // 10-second auto-hide of the bottom menu both start only after a successful join.
                startTimer();
                startAutoHideTimer();
                // Statistics collection is held back for 100 ms, so that the first statistics tick
                // does not run before the session is up.
                MainThread.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        statsEnabled = true;
                    }
                }, 100);
            } else {
                // Result 5 schedules one more join attempt after one second, provided no other
                // path has entered the room in the meantime.
                if (result == 5) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!inRoom) {
                                checkNetworkAndRequestPermission();
                            }
                        }
                    }, 1000L);
                } else {
                    // Any other failure offers the disconnected toast with a retry button.
                    if (result == 7 || result == 8 || result == 9 || result == 10 || result == 11
                            || result == 12 || result == 6) {
                        toastView.showToastView(getString(R.string.room_state_net_disconnected),
                                getString(R.string.room_state_btn_retry));
                    } else {
                        toastView.showToastView(getString(R.string.room_state_net_disconnected),
                                getString(R.string.room_state_btn_retry));
                    }
                }
            }
        }

        /**
         * For each returned ssrc that is nonzero and not our own, stores it on the member's
         * VideoInfo and starts display. Each listed user is expected to have an entry in
         * videoInfoMap already.
         */
        @Override
        public void onSelfVideoSubscribe(int result, VideoRoomResultInfo resultInfo) {
            logInfo(TAG, ("onSelfVideoSubscribe->result:" + result + "->resultInfo:" + resultInfo));
            if (resultInfo == null) {
                return;
            }
            if (resultInfo.getSsrcList() == null || resultInfo.getSsrcList().size() <= 0) {
                return;
            }
            for (int i = 0; i < resultInfo.getSsrcList().size(); i++) {
                if (resultInfo.getSsrcList().get(i).getSsrc() != 0
                        && resultInfo.getSsrcList().get(i).getUseId() != selfUserId) {
                    videoInfoMap.get(resultInfo.getSsrcList().get(i).getUseId())
                            .setSsrc(resultInfo.getSsrcList().get(i).getSsrc());
                    startDisplay(videoInfoMap.get(resultInfo.getSsrcList().get(i).getUseId()));
                }
            }
        }

        /**
         * On success, a pending leaveAction resets the views and joins again. A consultation
         * ending with finishShown opens the report screen with a brief copy of the appointment.
         * Ending without finishShown, as on a doctor skip, waits for the skip dialog's button. Any
         * other exit finishes. On failure only endingConsult is cleared, and exiting stays set.
         */
        @Override
        public void onSelfExitRoom(int result, VideoRoomResultInfo resultInfo) {
            idle = true;
            cancelJoinTimeout();
            stopTimer();
            if (result == 0) {
                logInfo(TAG, "onVideoRoomStateChanged（）->成功退出视频房间");
                inRoom = false;
                AppApplication.getInstance().setInVideoRoom(false);
                if (leaveAction != 0) {
                    exiting = false;
                    resetRoom();
                    checkNetworkAndRequestPermission();
                } else {
                    if (endingConsult) {
                        endingConsult = false;
                        if (finishShown) {
                            // Builds the brief appointment for WaitReportUI from the current
                            // detail: id, extends, and the patient's name, age and gender.
                            AppointBrief appointment = new AppointBrief();
                            appointment.appointment_id = appointmentId;
                            appointment.appointment_extends = new AppointExtendInfo();
                            appointment.appointment_extends = appointmentDetail.appointment_extends;
                            appointment.patient_info = new PatientBrief();
                            appointment.patient_info.real_name = appointmentDetail.patient_info.real_name;
                            appointment.patient_info.age = appointmentDetail.patient_info.age;
                            appointment.patient_info.gender = appointmentDetail.patient_info.gender;
                            Intent intent = new Intent(getSelf(), WaitReportUI.class);
                            intent.putExtra(AppointBrief.class.getCanonicalName(), appointment);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
            } else {
                endingConsult = false;
            }
        }

        /**
         * Applies a member list only when requestRequest was made by requestRoomMembers, and then
         * resyncs the seat table and our own mic state from it.
         */
        @Override
        public void onSelfGetRoomMember(int result, VideoRoomResultInfo resultInfo) {
            logDebug("onSelfGetRoomMember-->result:" + result + "-->resultInfo:" + resultInfo);
            if (result == 0 && requestingMembers) {
                requestingMembers = false;
                updateSeatsFromMembers(resultInfo);
            }
        }

        /**
         * A seat above 0 means our microphone is open. On failure, the error toast names the
         * action the user attempted, unless the change was forced by the room. The room member
         * list is then requested, so that micOpen and memberSeats match the server again.
         */
        @Override
        public void onSelfChangeSeatState(int result, VideoRoomResultInfo resultInfo) {
            logDebug("onSelfChangeSeatState->result:" + result + "->resultInfo:" + resultInfo);
            idle = true;
            if (result == 0) {
                micActionPending = false;
                if (resultInfo.getSeat() > 0) {
                    micOpen = true;
                    toastView.showToastView(getString(R.string.consult_room_state_open_mic));
                } else {
                    micOpen = false;
                    toastView.showToastView(getString(R.string.consult_room_state_close_mic));
                }
                memberSeats.put(selfUserId, resultInfo.getSeat());
                updateMicButton();
            } else {
                if (!micActionPending) {
                    toastView.showToastView(getString(micOpen ? R.string.consult_room_state_close_mic_error
                            : R.string.consult_room_state_open_mic_error));
                }
                requestRoomMembers();
                micActionPending = false;
            }
        }

        /**
         * On success, updates the mode button, then restarts capture with the config saved by
         * startVideoCapture for mode 0, or stops capture for mode 1. The self state and the
         * on-screen states are refreshed to match. A failure shows the result padded to three
         * digits, for example 7 becomes "007".
         */
        @Override
        public void onSelfChangeAVType(int result, VideoRoomResultInfo resultInfo) {
            cancelJoinTimeout();
            idle = true;
            if (result == 0) {
                avType = resultInfo.getAvType();
                updateAvModeButton(avType == 0);
                if (avType == 0) {
                    videoInfoMap.get(selfUserId).setVideoState(2);
                    videoMgr.startVideoCapture(videoInfoMap.get(selfUserId).getCaptureConfig());
                    refreshRoomState(2);
                    toastView.showToastView(getString(R.string.consult_room_toast_change_video));
                } else if (avType == 1) {
                    videoInfoMap.get(selfUserId).setVideoState(3);
                    stopVideoCapture();
                    refreshRoomState(3);
                    toastView.showToastView(getString(R.string.consult_room_toast_change_voice));
                }
            } else {
                toastView.showToastView(String.format("%03d", result) + getString(R.string.video_room_switch_mode_failed));
            }
        }
    }

    /**
     * Receives pushes about other members and room operations. Most handlers do nothing unless
     * inRoom is set.
     */
    private class MemberStateListener implements ConsultRoomManager.OnRoomMemberStateChangeListener {

        /**
         * Members of user type 2 are ignored here, just as they are skipped when members are
         * placed and when a member joins.
         */
        @Override
        public void onMemberChangeAvType(VideoRoomResultInfo resultInfo) {
            Logger2.log(TAG, ("->onMemberChangeAvType"));
            if (!inRoom) {
                return;
            }
            if (resultInfo.getUserType() != 2) {
                onMemberAvTypeChanged(resultInfo.getUserID(), resultInfo.getAvType());
            }
        }

        /**
         * The seat is always released. If the leaving id is our own nonzero id, we exit and open
         * the kicked-off screen. For anyone else with an entry, the views and the entry are
         * removed.
         */
        @Override
        public void onMemberExitRoom(VideoRoomResultInfo resultInfo) {
            logError("member" + (resultInfo != null ? resultInfo.getUserID() : "") + " exit room");
            if (resultInfo == null) {
                return;
            }
            if (inRoom) {
                memberSeats.remove(resultInfo.getUserID());
                if (resultInfo.getUserID() != 0 && selfUserId == resultInfo.getUserID()) {
                    exitRoom();
                    Intent intent = new Intent(getSelf(), KickOffUI.class);
                    startActivity(intent);
                    finish();
                } else if (videoInfoMap.get(resultInfo.getUserID()) != null) {
                    removeMember(resultInfo.getUserID());
                }
            }
        }

        /**
         * Records the member's seat. For a non-type-2 member, builds a member record, using fixed
         * names for types 6 and 7, subscribes to its stream and adds it with hasDoctor true. That
         * means only the doctor can take an empty big window this way.
         */
        @Override
        public void onMemberJoinRoom(VideoRoomResultInfo resultInfo) {
            logError("member" + (resultInfo != null ? resultInfo.getUserID() : "") + " join room");
            if (resultInfo == null) {
                return;
            }
            if (inRoom) {
                memberSeats.put(resultInfo.getUserID(), resultInfo.getSeat());
                if (resultInfo.getUserType() != 2) {
                    VideoRoomMember member = new VideoRoomMember();
                    member.setUserId(resultInfo.getUserID());
                    member.setUserType(resultInfo.getUserType());
                    if (member.getUserType() == 6) {
                        member.setUserName(getString(R.string.consult_room_mdt_doctor));
                    } else if (member.getUserType() == 7) {
                        member.setUserName(getString(R.string.consult_room_mdt_family));
                    } else {
                        member.setUserName(resultInfo.getUserName());
                    }
                    List<VideoRoomMember> members = new ArrayList<>();
                    members.add(member);
                    roomManager.videoSubscribe(members, selfStateListener);
                    addMember(member);
                }
            }
        }

        /**
         * Keeps the seat table in step with the room, so that findFreeSeat and the speaking
         * indicators stay accurate.
         */
        @Override
        public void onMemberSeatStateChange(VideoRoomResultInfo resultInfo) {
            memberSeats.put(resultInfo.getUserID(), resultInfo.getSeat());
        }

        /**
         * The seat state is a bit mask in which seat n is bit n-1. For example, speakers in seats
         * 1 and 3 give 0b101 = 5. The member in seat 3 tests mask 4, and 5 & 4 = 4, so that member
         * is shown as speaking. Members without a seat are skipped.
         */
        @Override
        public void onMemberSpeaking(VideoRoomResultInfo resultInfo) {
            for (Map.Entry<Integer, VideoInfo> entry : videoInfoMap.entrySet()) {
                int seat = (memberSeats.get(entry.getKey()) != null ? memberSeats.get(entry.getKey()) : 0);
                if (seat >= 1) {
                    int shift = seat - 1;
                    int mask = 0x1 << shift;
                    // 座位号对应说话状态位
                    setVoiceIndicator(entry.getValue().getUseId(), (resultInfo.getSeatState() & mask) == mask);
                }
            }
        }

        /**
         * Carries out a mode change requested by the room, through the same checks and idle gate
         * as a user request.
         */
        @Override
        public void onSpecialMemberChangeAVType(VideoRoomResultInfo resultInfo) {
            changeSelfAvType(resultInfo.getAvType());
        }

        /**
         * Dispatches on operation code: 13 an assistant enters, 12 a member leaves, 9 a member is
         * removed, 10 and 11 force our microphone off or on (marked as forced), and 8 puts a
         * member on the main screen. Other codes are ignored.
         */
        @Override
        public void onRoomOperation(VideoRoomResultInfo resultInfo) {
            Logger2.log(TAG, "onRoomOperation->roomResultInfo:" + resultInfo.getOperation() + ",mBigVideoRl.getTag():" + (int) bigVideoRl.getTag());
            Logger2.log(TAG, "onRoomOperation->roomResultInfo.getUserID():" + resultInfo.getUserID() + ",mUserId:" + selfUserId);
            if (resultInfo == null) {
                return;
            }
            switch (resultInfo.getOperation()) {
                case 13:
                    showAssistantEnter(resultInfo);
                    break;
                case 12:
                    handleMemberLeave(resultInfo.getUserID());
                    break;
                case 9:
                    handleMemberKicked(resultInfo);
                    break;
                case 10:
                    if (resultInfo.getUserID() == selfUserId) {
                        micActionPending = true;
                        changeSeat((byte) 0);
                    }
                    break;
                case 11:
                    if (resultInfo.getUserID() == selfUserId) {
                        micActionPending = true;
                        changeSeat(findFreeSeat());
                    }
                    break;
                case 8:
                    switchMainScreen(resultInfo);
                    break;
                default:
                    break;
            }
        }

        /**
         * The room has shut us down. The session stops, inRoom is cleared, and the retry toast is
         * offered.
         */
        @Override
        public void onShutDown(VideoRoomResultInfo resultInfo) {
            stopVideoSession();
            inRoom = false;
            toastView.showToastView(getString(R.string.room_state_net_disconnected),
                    getString(R.string.room_state_btn_retry));
        }
    }

    /**
     * Renderer that can copy one frame. requestSnapshot stores the size and the callback and
     * raises pending. The next onDrawFrame on the GL thread reads the pixels after the normal
     * draw, hands the bitmap to the callback on that thread, and clears pending. pending is
     * volatile because the UI thread writes it and the GL thread reads it.
     */
    private static class VideoSnapshotRenderer extends VideoRendererGui {

        private SnapshotCallback callback;
        private volatile boolean pending;
        private int viewWidth;
        private int viewHeight;

        public interface SnapshotCallback {
            void onSnapshot(Bitmap bmp);
        }

        public VideoSnapshotRenderer(GLSurfaceView surface, Context context) {
            super(surface, context);
        }

        /**
         * glReadPixels fills the rows bottom-up, so row i is written to row h-1-i (for h = 4, row
         * 0 becomes row 3). The swap keeps alpha and green and exchanges the low byte with the
         * third byte, so 0x80112233 becomes 0x80332211. On GLException the method returns null,
         * and the callback then receives null.
         */
        private Bitmap readBitmap(int x, int y, int w, int h, GL10 gl) {
            int[] buf = new int[(w * h)];
            int[] fixedBuf = new int[(w * h)];

            IntBuffer byteBuffer = IntBuffer.wrap(buf);
            byteBuffer.position(0);
            try {
                gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, byteBuffer);
                // 上下翻转并交换红蓝通道
                for (int i = 0; i < h; i++) {
                    int offset1 = i * w;
                    int offset2 = (h - i - 1) * w;
                    for (int j = 0; j < w; j++) {
                        int texturePixel = buf[(offset1 + j)];
                        int blue = (texturePixel >> 16) & 0xFF;
                        int red = (texturePixel << 16) & 0xFF0000;
                        int pixel = (texturePixel & 0xFF00FF00) | red | blue;
                        fixedBuf[(offset2 + j)] = pixel;
                    }
                }
            } catch (GLException e) {
                return null;
            }
            Bitmap bitmap = Bitmap
                    .createBitmap(fixedBuf, w, h, Bitmap.Config.ARGB_8888);
            return bitmap;
        }

        /**
         * Arms a one-shot capture of a viewWidth by viewHeight area starting at the origin. A
         * second request before the next frame replaces the first.
         */
        public void requestSnapshot(int viewWidth, int viewHeight, SnapshotCallback callback) {
            this.viewWidth = viewWidth;
            this.viewHeight = viewHeight;
            this.callback = callback;
            pending = true;
        }

        /**
         * The snapshot is taken after super draws, so it holds the frame that has just been
         * rendered.
         */
        @Override
        public void onDrawFrame(GL10 gl) {
            super.onDrawFrame(gl);

            if (pending) {
                Bitmap bitmap = readBitmap(0, 0, viewWidth, viewHeight, gl);
                callback.onSnapshot(bitmap);
                pending = false;
            }
        }
    }

    /**
     * Every gain of focus calls onLayoutReady, whose layoutReady flag makes the join check run
     * only the first time.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            onLayoutReady();
        }
    }

    /**
     * requestWindowFeature must run before setContentView. loadIntentData must run before the
     * later steps, because it creates the map and the managers that they use. initSelfView needs
     * both the bound views and appointmentDetail.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AppApplication.getInstance().setInVideoRoom(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Points the volume keys at the voice-call stream for the length of this screen.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        AppApplication.getInstance().getManager(LocalNotificationManager.class).cancleAllNotification();
        setContentView(R.layout.activity_consult_room);

        initVideoMgr();
        loadIntentData();
        bindViews();
        initSelfView();
        applyAudioParams();
        bindClickListeners();
        registerReceivers();
        postFinishMessage();
    }

    /**
     * Reads the extras and creates the per-room objects. roomId and doctorInfo stay unset when the
     * appointment info extra is missing.
     */
    private void loadIntentData() {
        appointmentId = getIntent().getIntExtra(EXTRA_DATA_KEY_APPOINTMENT_ID, 0);
        appointmentDetail = (AppointmentDetailNewResp) getIntent().getSerializableExtra(EXTRA_DATA_KEY_APPOINTMENT_INFO);
        getIntent().getIntExtra(EXTRA_DATA_KEY_ACTION, 0);
        lastMsgType = getIntent().getIntExtra(EXTRA_DATA_KEY_CALL_TYPE, 0);
        userType = getIntent().getIntExtra(EXTRA_DATA_KEY_USER_TYPE, 0);
        if (appointmentDetail != null) {
            doctorInfo = appointmentDetail.doctor_info;
            roomId = appointmentDetail.appointment_extends.room_id;
        }
        videoInfoMap = new HashMap<Integer, VideoInfo>();
        selfStateListener = new InnerRoomSelfStateListener();
        videoEvents = new InnerLMVideoEvents();
        memberSeats = new SparseArray<>();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen bright. onResume acquires the lock and onPause releases it, which keeps
        // the two calls balanced.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
        roomManager = AppApplication.getInstance().getManager(ConsultRoomManagerImpl.class);
        audioManager = AppApplication.getInstance().getManager(AudioAdapterManager.class);
        progressDialog = new CustomProgressDialog(this);
        progressDialog.setCancelable(false);
        selfUserId = AppApplication.getInstance().getUserIdUsing();
    }

    private void bindViews() {
        screenRl = (RelativeLayout) findViewById(R.id.activity_consult_room_screen_rl);
        toastView = (ToastLayoutView) findViewById(R.id.activity_consult_room_toast_tlv);
        bigVideoRl = (RelativeLayout) findViewById(R.id.activity_consult_room_big_video_rl);
        bigVideoInfoLl = (LinearLayout) findViewById(R.id.activity_consult_room_bigVideo_info_ll);
        modeVoiceTipTv = (TextView) findViewById(R.id.activity_consult_room_mode_voice_tip_tv);
        smallWindowLl = (LinearLayout) findViewById(R.id.activity_consult_room_small_window_ll);
        hideShowBtn = (ImageView) findViewById(R.id.activity_consult_room_hide_show_video_btn);
        smallVideoLl = (LinearLayout) findViewById(R.id.activity_consult_room_small_video_ll);
        exitRoomTv = (TextView) findViewById(R.id.activity_consult_room_exit_room_tv);
        timeTv = (TextView) findViewById(R.id.activity_consult_room_time_tv);
        appointmentIdTv = (TextView) findViewById(R.id.activity_consult_room_appointment_id_tv);
        userAvatarIv = (ImageView) findViewById(R.id.activity_consult_room_user_avatar_iv);
        userTypeTv = (TextView) findViewById(R.id.activity_consult_room_user_type_tv);
        nameTv = (TextView) findViewById(R.id.activity_consult_room_name_tv);
        hospitalTv = (TextView) findViewById(R.id.activity_consult_room_hospital_tv);
        networkIv = (ImageView) findViewById(R.id.activity_consult_room_network_iv);
        voiceIv = (ImageView) findViewById(R.id.activity_consult_room_voice_iv);
        bottomMenu = (SlideMenu) findViewById(R.id.activity_consult_room_bottom_sm);
        bottomLl = (LinearLayout) findViewById(R.id.activity_consult_room_bottom_ll);
        voiceTv = (TextView) findViewById(R.id.activity_consult_room_voice_tv);
        micTv = (TextView) findViewById(R.id.activity_consult_room_mic_tv);
        avModeTv = (TextView) findViewById(R.id.activity_consult_room_av_mode_tv);
        camTv = (TextView) findViewById(R.id.activity_consult_room_cam_tv);
        welcomeRl = (RelativeLayout) findViewById(R.id.activity_consult_room_welcome_rl);
    }

    /**
     * State 2 means video unless we are in voice mode, in which case the tile shows 3. Any state
     * other than 2 is passed through unchanged.
     */
    private void setSmallRoomState(SmallVideoView paramSmallVideoView, int state) {
        if (state != 2) {
            paramSmallVideoView.setRoomState(state);
        } else if (avType == 0) {
            paramSmallVideoView.setRoomState(2);
        } else {
            paramSmallVideoView.setRoomState(3);
        }
    }

    /**
     * Registers the call-state listener, the network listener and the headset broadcast. onDestroy
     * undoes each of these registrations.
     */
    private void registerReceivers() {
        CallInReceiver.registerCallStateListener(this);
        IntentFilter headsetFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        headsetFilter.addAction("android.intent.action.HEADSET_PLUG");
        headsetFilter.addAction("android.bluetooth.profile.extra.STATE");
        registerReceiver(headsetReceiver, headsetFilter);
        NetStateReceiver.registerNetStateListener(this);
    }

    /**
     * Subscribes to message 17, which onMessage treats as the end of the appointment.
     */
    private void postFinishMessage() {
        registerMessage(17);
    }

    /**
     * Besides the view clicks, registers this screen with the message manager and the room
     * manager. onDestroy unregisters both.
     */
    private void bindClickListeners() {
        screenRl.setOnClickListener(this);
        exitRoomTv.setOnClickListener(this);
        hideShowBtn.setOnClickListener(this);
        voiceTv.setOnClickListener(this);
        micTv.setOnClickListener(this);
        avModeTv.setOnClickListener(this);
        camTv.setOnClickListener(this);
        toastView.setPositiveClickListener(this);
        AppApplication.getInstance().getManager(MessageManagerImpl.class).regMsgStateChangeListener(this);
        roomManager.registerMemberChangeListener(new MemberStateListener());
        roomManager.registerSelfChangeSeatListener(selfStateListener);
        listener = new ConsultWaitDialog.OnWaitClickListener() {
            @Override
            public void onLeaveClicked() {
            }
        };
    }

    /**
     * The big window's tag starts at -1, meaning empty. The code casts this tag to int in many
     * places, so it must always hold an Integer.
     */
    private void initSelfView() {
        hideShowBtn.setSelected(true);
        appointmentIdTv.setText(getString(R.string.consult_room_appointment_id, appointmentDetail.appointment_id + ""));
        bigVideoRl.setTag(-1);
    }

    /**
     * The audio mode is reset before anything else is torn down. The listener and receiver
     * registrations are then undone and the ticker is stopped.
     */
    @Override
    protected void onDestroy() {
        audioManager.setMode("reset");
        super.onDestroy();
        AppApplication.getInstance().getManager(MessageManagerImpl.class).unRegMsgStateChangeListener(this);
        roomManager.unRegisterMemberChangeListener();
        roomManager.unRegisterSelfChangeSeatListener();
        AppApplication.getInstance().setInVideoRoom(false);
        CallInReceiver.unregisterCallStateListener(this);
        unregisterReceiver(headsetReceiver);
        NetStateReceiver.unregisterNetStateListener(this);
        stopTimer();
        videoMgr = null;
    }

    /**
     * The back key never leaves the screen directly. It opens the exit confirmation instead.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showExitDialog();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirming calls exitRoom. Once an exit is already under way, confirming again finishes the
     * activity at once.
     */
    private void showExitDialog() {
        VideoOptionDialog.Builder builder = new VideoOptionDialog.Builder(this);
        builder.setMessage(getString(R.string.room_exit_dialog_message));
        builder.setPositiveClickListener(new VideoOptionDialog.PositiveClickListener() {

            @Override
            public void onPositiveClick() {
                exitRoom();
            }

        });
        builder.setNegativeClickListener(new VideoOptionDialog.NegativeClickListener() {

            @Override
            public void onNegativeClick() {
            }

        });
        builder.buildAndShow();
    }

    /**
     * -1 means the device has lost its network. The session stops, inRoom is cleared and retry is
     * offered. refreshVideoStates(0, true) refreshes only when someone other than us is in the big
     * window, and setBigVideoState ignores state 0.
     */
    @Override
    public void onNetworkStateChanged(int state) {
        logInfo(TAG, TAG + "->onNetworkStateChanged()->本地网络状态（-1，断网）" + state);
        if (state == -1) {
            stopVideoSession();
            inRoom = false;
            toastView.showToastView(getString(R.string.room_state_net_disconnected),
                    getString(R.string.room_state_btn_retry));
            refreshVideoStates(0, true);
        }
    }

    /**
     * Does nothing after the finish has been confirmed. Message 17 counts only when arg1 equals
     * the current appointment id. Confirming its dialog sets finishShown and starts finishConsult,
     * whose successful exit opens the report screen.
     */
    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        if (finishShown) {
            return;
        }
        logInfo(TAG, TAG + "->handleMessage()->消息类型" + msg.what);
        switch (msg.what) {
            case 17:
                if (msg.arg1 != appointmentDetail.appointment_id) {
                    break;
                }
                ConfirmItemDialog.ConfirmItemBuilder builder = new ConfirmItemDialog.ConfirmItemBuilder(this);
                builder.setTitleRes(R.string.room_state_finish);
                builder.setMessage(getString(R.string.video_room_complete_wait_visit, doctorInfo.real_name));
                builder.setPositiveButtonDefaultBg(R.string.common_confirm, new ConfirmItemDialog.OnPositiveBtnClickListener() {

                    @Override
                    public void onPositiveBtnClicked() {
                        finishShown = true;
                        toastView.showToastView(getString(R.string.room_state_finish));
                        finishConsult();
                    }
                });
                builder.create().show();
                break;
            default:
                break;
        }
    }

    /**
     * Forces idle to true and cancels the timeout, so that the exit request goes out even while
     * another request is outstanding.
     */
    private void finishConsult() {
        idle = true;
        cancelJoinTimeout();
        endingConsult = true;
        exitRoom();
    }

    /**
     * During a phone call (off hook) the microphone is paused and the room is told 1. When the
     * phone goes idle again, the microphone returns to the micOpen state and the room is told 2.
     * Ringing changes nothing.
     */
    @Override
    public void onCallStateChanged(int state) {
        switch (state) {
            case TelephonyManager.CALL_STATE_OFFHOOK:
                roomManager.pauseMic(true);
                roomManager.selfInterrupted(1);
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                roomManager.pauseMic(!micOpen);
                roomManager.selfInterrupted(2);
                break;
        }
    }

    /**
     * Messages for the current appointment: 103 and 109 are calls and 108 is a doctor skip. For
     * another appointment, a call opens the incoming-call screen when the doctor has skipped us or
     * we are out of the room.
     */
    @Override
    public void onNewMessage(final BaseMessageInfo messageInfo) {
        logInfo(TAG, TAG + "->onNewMessage()->mAppointmentID:" + appointmentId + "->baseMessageInfo:" + messageInfo);
        if (messageInfo == null) {
            return;
        }
        if (appointmentId == messageInfo.getAppintmentId()) {
            if (messageInfo.getMsgType() != 103 && messageInfo.getMsgType() != 109) {
                if (messageInfo.getMsgType() == 108) {
                    // A skip ends the consultation without finishShown, so onSelfExitRoom does not
                    // finish the screen. The dialog's button does that instead.
                    BaseMessageInfo skipInfo = (DoctorSkipMessageInfo) messageInfo;
                    if (appointmentId == skipInfo.getAppintmentId()) {
                        doctorSkipped = true;
                        finishConsult();
                        VideoOptionDialog.Builder builder = new VideoOptionDialog.Builder(getSelf());
                        builder.setMessage(getString(R.string.room_skip_dialog_message));
                        builder.setPositiveClickListener(new VideoOptionDialog.PositiveClickListener() {

                            @Override
                            public void onPositiveClick() {
                                logInfo(TAG, TAG + "->onNewMessage()->SMS_TYPE_DOCTOR_SKIP_VIDEO后置");
                                finish();
                            }

                        });
                        builder.buildAndShow();
                    }
                }
            } else {
                // A call may name a different appointment from the one the message was addressed
                // to, because type 109 carries its own aid in JSON.
                final CallMessageInfo callInfo = parseCallMessage(messageInfo);
                // A call for this same appointment joins only when we are out of the room and the
                // screen is resumed and not finishing, then drops the waiting dialog.
                if (Integer.valueOf(callInfo.getAppointId()).intValue() == appointmentId) {
                    if (!inRoom && !isFinishing() && !isActivityDestroyed() && isActivityResumed()) {
                        checkNetworkAndRequestPermission();
                        if (waitDialog != null) {
                            waitDialog.dismiss();
                        }
                    }
                } else {
                    // A call for another appointment first loads that appointment's details.
                    // Sharing our room id means it is adopted silently and joined if we are out.
                    // Any other room prompts the user through showCallDialog.
                    int callAppointmentId = Integer.valueOf(callInfo.getAppointId());
                    ResponseListener<AppointmentDetailNewResp> responseListener = new ResponseListener<AppointmentDetailNewResp>() {
                        @Override
                        public void onResponse(AppointmentDetailNewResp response) {
                            super.onResponse(response);
                            if (response.isFailed()) {
                                return;
                            }
                            if (response != null) {
                                AppointExtendInfo extendInfo = response.appointment_extends;
                                if (extendInfo != null) {
                                    if (extendInfo.room_id == roomId) {
                                        userType = callInfo.getUserType();
                                        appointmentDetail = response;
                                        appointmentId = response.appointment_id;
                                        doctorInfo = response.doctor_info;
                                        attendingDoctorInfo = response.attending_doctor_info;
                                        if (inRoom) {
                                            return;
                                        }
                                        checkNetworkAndRequestPermission();
                                        if (waitDialog != null) {
                                            waitDialog.dismiss();
                                        }
                                    } else {
                                        showCallDialog(response, messageInfo.getSenderID(), callInfo.getUserType());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                        }
                    };
                    VolleyManager.addRequest(new AppointmentDetailNewReq(callAppointmentId, responseListener));
                }
            }
        } else if (messageInfo.getMsgType() == 103 || messageInfo.getMsgType() == 109) {
            CallMessageInfo callInfo = parseCallMessage(messageInfo);
            // The message belongs to another appointment. Leaving for VideoCallUI requires the
            // call to name a different appointment as well.
            if (Integer.valueOf(callInfo.getAppointId()).intValue() != appointmentId && (doctorSkipped || !inRoom)) {
                Intent intent = new Intent(getSelf(), VideoCallUI.class);
                intent.putExtra(VideoCallUI.KEY_PAGE_TYPE, 0);
                intent.putExtra(VideoCallUI.KEY_CALL_TIME, Long.valueOf(callInfo.getCallDate()));
                intent.putExtra(VideoCallUI.KEY_CALL_APPOINTMENT_ID, callInfo.getAppointId());
                intent.putExtra(VideoCallUI.KEY_CALL_DOCTOR_ID, callInfo.getDoctorId());
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Type 109 carries JSON with aid, uid, cd and ut. Missing keys become "", "", "0" and 0. Any
     * other type is expected to already be a CallMessageInfo and is cast. Each call also records
     * the type in lastMsgType.
     */
    private CallMessageInfo parseCallMessage(BaseMessageInfo messageInfo) {
        CallMessageInfo callInfo = new CallMessageInfo();
        lastMsgType = messageInfo.getMsgType();
        if (messageInfo.getMsgType() == 109) {
            try {
                JSONObject json = new JSONObject(messageInfo.getMsgContent());
                callInfo.setAppointId(json.optString("aid"));
                callInfo.setDoctorId(json.optString("uid", ""));
                callInfo.setCallDate(String.valueOf(json.optLong("cd", 0L)));
                callInfo.setUserType(json.optInt("ut", 0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            callInfo = (CallMessageInfo) messageInfo;
        }
        return callInfo;
    }

    /**
     * Shows at most one call dialog, and none while finishing. A Timer closes it on the UI thread
     * after 60 seconds. Here the positive button refuses the call and the negative button accepts
     * it.
     */
    private void showCallDialog(final AppointmentDetailNewResp response, final int senderId, final int callUserType) {
        if (isFinishing()) {
            return;
        }
        if (commonDialog != null && commonDialog.isShowing()) {
            return;
        }
        final Timer dismissTimer = new Timer();
        dismissTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                dismissTimer.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (commonDialog != null && commonDialog.isShowing()) {
                            commonDialog.dismiss();
                        }
                    }
                });
            }
        }, 60000L);
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(getSelf());
        builder.title(R.string.consult_room_call_title);
        builder.message(response.doctor_info.real_name + "\n" + response.doctor_info.hospital_name + "\n"
                + response.doctor_info.department_name);
        builder.positiveButton(R.string.doctor_call_refuse, new CommonDialog.CommonPositiveListener() {
            @Override
            public void onPositiveBtnClicked() {
                sendRefuseMsg(response.appointment_id, senderId);
            }
        });
        builder.negativeButton(R.string.doctor_call_accept, new CommonDialog.CommonNegativeListener() {
            @Override
            public void onNegativeBtnClicked() {
                // Accepting adopts the new appointment. When we are in a room,
                // exitRoomForAction(1) leaves it, and onSelfExitRoom then joins the new room.
                // Otherwise the join starts right away.
                userType = callUserType;
                appointmentDetail = response;
                appointmentId = response.appointment_id;
                doctorInfo = response.doctor_info;
                attendingDoctorInfo = response.attending_doctor_info;
                roomId = response.appointment_extends.room_id;
                if (inRoom) {
                    exitRoomForAction(1);
                    return;
                }
                checkNetworkAndRequestPermission();
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
            }
        });
        commonDialog = builder.show();
    }

    /**
     * Sends a type 104 message to the caller, with a JSON body holding our id, the caller's id and
     * the appointment id.
     */
    private void sendRefuseMsg(int appointId, int peerUserId) {
        logInfo(TAG, TAG + "->sendRefuseMsg()");
        int userId = AppApplication.getInstance().getUserInfoUsing().userId;
        try {
            JSONObject json = new JSONObject();
            json.put("smsType", 104);
            json.put("uid", userId);
            json.put("puid", peerUserId);
            json.put("aid", appointId);
            logInfo(TAG, TAG + "->sendRefuseMsg()->jsonObject:" + json);
            AppApplication.getInstance().getManager(MessageManagerImpl.class)
                    .sendMessage(userId, Integer.valueOf(peerUserId), (byte) 104, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses the engine and releases the wake lock, checking first that it is held so that an
     * unacquired lock is not released.
     */
    @Override
    protected void onPause() {
        super.onPause();
        videoMgr.pause();
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * The engine is resumed only in the room and in video mode, and any exception from it is
     * printed and ignored. The wake lock is taken on every resume, to match the release in
     * onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (inRoom && avType == 0) {
                videoMgr.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        wakeLock.acquire();
    }

    /**
     * Posted so that the bottom bar has been measured by the time its height sets the slide menu's
     * scroll length. The first join check then runs.
     */
    private void onLayoutReady() {
        getHandler().post(new Runnable() {

            @Override
            public void run() {
                if (!layoutReady) {
                    layoutReady = true;
                    bottomMenu.setScrollLength(bottomLl.getHeight());
                    checkNetworkAndRequestPermission();
                    if (lastMsgType == 109) {

                        toastView.showToastView(getString(R.string.doctor_assistant_into));
                    }
                }
            }
        });
    }

    /**
     * Once 10 seconds pass, idle is set back to true on the handler's thread, so that a reply that
     * never comes does not block later requests. The result callbacks cancel this timer.
     */
    private void startJoinTimeout() {
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                getHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        idle = true;
                    }
                });
            }
        }, 10000L);
    }

    private void cancelJoinTimeout() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Starts the elapsed-time ticker. The background loop sleeps 500 ms, checks the flag,
     * publishes, then sleeps another 500 ms, so there is about one tick per second. Each tick
     * requests network statistics and shows the next elapsed second.
     */
    private void startTimer() {
        setTimeVisible(true);
        synchronized (timeRunning) {
            timeRunning = true;
        }
        timerTask = new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... paramArrayOfString) {
                while (true) {
                    SystemClock.sleep(500);
                    synchronized (timeRunning) {
                        if (!timeRunning) {
                            break;
                        }
                    }
                    publishProgress();
                    SystemClock.sleep(500);
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
                updateNetStats();
                synchronized (timeRunning) {
                    if (timeRunning) {
                        timeTv.setText(formatTime(elapsedSeconds++));
                        return;
                    }
                    return;
                }
            }
        };
        timerTask.execute();
    }

    /**
     * Clearing the flag ends the loop within about 500 ms, and cancel(true) also interrupts the
     * sleep.
     */
    private void stopTimer() {
        synchronized (timeRunning) {
            timeRunning = false;
        }
        if (timerTask != null) {
            timerTask.cancel(true);
        }
    }

    /**
     * Requests our capture statistics and the play statistics of every other member that has an
     * ssrc. A member in video state with no ssrc yet is subscribed again on each tick until one
     * arrives. Results come back through InnerLMVideoEvents.
     */
    private void updateNetStats() {
        if (videoMgr == null || !statsEnabled) {
            return;
        }
        videoMgr.getCaptureStreamStatistic();
        for (Map.Entry<Integer, VideoInfo> entry : videoInfoMap.entrySet()) {
            if (entry.getKey() == selfUserId) {
                continue;
            }
            if (entry.getValue().getSsrc() != 0) {
                logInfo(TAG, TAG + "->startGetNetState()->userId:" + entry.getKey() + "->ssrc:" + entry.getValue().getSsrc());
                videoMgr.getPlayStreamStatistic(entry.getValue().getSsrc());
            } else {
                if (2 == entry.getValue().getVideoState()) {
                    VideoRoomMember info = new VideoRoomMember();
                    info.setUserId(entry.getKey());
                    List<VideoRoomMember> members = new ArrayList<>();
                    members.add(info);
                    roomManager.videoSubscribe(members, selfStateListener);
                }
            }
        }
    }

    /**
     * Formats seconds as minutes and seconds with two-digit padding and no hours. For example, 125
     * gives "02:05" and 6000 gives "100:00".
     */
    private String formatTime(long second) {
        long minute = second / 60;
        long remainder = second % 60;
        String minuteStr = "" + (minute > 9 ? minute : "0" + minute);
        String secondStr = "" + (remainder > 9 ? remainder : "0" + remainder);
        return minuteStr + ":" + secondStr;
    }

    /**
     * Loss of 0.1 or less is level 0, up to 0.5 is level 1, and above that is level 2, the order
     * setSignalIcon draws as good, general and bad. For example, 0.1 gives 0 and 0.11 gives 1.
     */
    private int mapSignalLevel(float lostRate) {
        double rate = lostRate;
        return rate <= 0.1 ? 0 : rate <= 0.5 ? 1 : 2;
    }

    /**
     * Tapping the screen toggles the bottom menu. The microphone, speaker, camera and mode buttons
     * do nothing outside the room or after finishShown. The microphone button takes the lowest
     * free seat or releases ours by asking for seat 0.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_consult_room_screen_rl:
                bottomMenu.toggle();
                break;
            case R.id.activity_consult_room_exit_room_tv:
                showExitDialog();
                break;
            case R.id.activity_consult_room_mic_tv:
                if (!inRoom || operating || finishShown) {
                    break;
                }
                if (enableAudio) {
                    if (!micOpen) {
                        if (findFreeSeat() != 0) {
                            changeSeat(findFreeSeat());
                        } else {
                            toastView.showToastView(getString(R.string.consult_room_state_no_seat_tips));
                        }
                    } else {
                        changeSeat((byte) 0);
                    }
                } else {
                    showPermissionDialog(false);
                }
                break;
            case R.id.activity_consult_room_voice_tv:
                if (!inRoom || headsetPlugged || operating || finishShown) {
                    if (headsetPlugged) {
                        toastView.showToastView(getString(R.string.room_unable_speaker));
                    }
                    break;
                }
                // Flips between 1 and 0: (1+1)%2 = 0 and (0+1)%2 = 1.
                speakerMode = (speakerMode + 1) % 2;
                updateSpeakerButton();
                if (speakerMode == 0) {
                    toastView.showToastView(getString(R.string.consult_room_toast_close_outside));
                } else {
                    toastView.showToastView(getString(R.string.consult_room_toast_open_outside));
                }
                break;
            case R.id.activity_consult_room_av_mode_tv:
                if (!inRoom || finishShown) {
                    break;
                }
                changeSelfAvType(avType != 0 ? 0 : 1);
                break;
            case R.id.activity_consult_room_cam_tv:
                if (!inRoom || operating || finishShown) {
                    break;
                }
                switchCamera();
                break;
            // The selected state chooses the direction. Selected slides the strip out by its
            // width, and not selected slides it back. The end of the animation flips the
            // selection.
            case R.id.activity_consult_room_hide_show_video_btn:
                if (smallVideoLl.getChildCount() > 0) {
                    if (hideShowBtn.isSelected()) {
                        slideSmallVideos(smallVideoLl.getWidth());
                    } else {
                        slideSmallVideos(-smallVideoLl.getWidth());
                    }
                } else {
                    hideShowBtn.setSelected(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Tapping a tile swaps that member into the big window.
     */
    @Override
    public void onSmallVideoClicked(SmallVideoView smallView) {
        swapToMainScreen(smallView);
    }

    /**
     * Retry goes ahead only on network types 1 or 2. The views and the seat table are reset, and
     * joinVideoRoom is called directly. On other types the disconnected toast is shown again.
     */
    @Override
    public void onPositiveClicked(String clickText) {
        logInfo(TAG, TAG + "->onPositiveClicked()->clickText:" + clickText);
        if ((getString(R.string.room_state_btn_retry)).equals(clickText)) {
            if (NetStateReceiver.getCurrentNetType(AppApplication.getInstance()) == 1 ||
                    NetStateReceiver.getCurrentNetType(this) == 2) {
                logInfo(TAG, TAG + "->onPositiveClicked()->NetStateReceiver.getCurrentNetType(this):" +
                        NetStateReceiver.getCurrentNetType(AppApplication.getInstance()) + "->mStateAVMode:" + avType);
                resetRoom();
                joinVideoRoom();
            } else {
                toastView.showToastView(getString(R.string.room_state_net_disconnected),
                        getString(R.string.room_state_btn_retry));
            }
        }
    }

    /**
     * Checks run in order: permission for the requested mode, then whether any camera is usable.
     * The request goes out only when idle, with the 10-second timeout running, and its result
     * arrives in onSelfChangeAVType.
     */
    private void changeSelfAvType(int avType) {
        if (avType == 0 && !enableVideo) {
            toastView.showToastView(getString(R.string.room_no_video_permission));
        } else if (avType == 1 && !enableAudio) {
            toastView.showToastView(getString(R.string.room_no_audio_permission));
        } else if (!backCameraAvailable && !frontCameraAvailable) {
            toastView.showToastView(getString(R.string.room_camera_abnormal));
            logInfo(TAG, "changeSelfAvType（）->异常");
        } else if (idle) {
            idle = false;
            startJoinTimeout();
            logInfo(TAG, "changeSelfAvType（）->切换模式" + avType);
            roomManager.changeSelfAVType(roomId, avType, selfStateListener);
        }
    }

    /**
     * When an exit is already pending, the activity finishes at once. Otherwise, and only when
     * idle, statistics and the session are stopped before the exit request is sent.
     */
    private void exitRoom() {
        if (exiting) {
            finish();
        } else if (idle) {
            idle = false;
            startJoinTimeout();
            logInfo(TAG, "exitVideoRoom（）->请求退出视频房间");
            statsEnabled = false;
            stopVideoSession();
            roomManager.exitVideoRoom(roomId, selfStateListener);
            exiting = true;
        }
    }

    /**
     * Records why we are leaving, so that onSelfExitRoom can tell a room switch from a plain exit.
     */
    private void exitRoomForAction(int action) {
        leaveAction = action;
        exitRoom();
    }

    /**
     * Fits the video's aspect ratio inside a box: the full screen for the big-window member,
     * otherwise a 100×75 dp tile. For a 1080×1920 box and 640×480 video, 1080×480 < 640×1920, so
     * the height becomes 480×1080/640 = 810, giving 1080×810 centred. The engine calls this off
     * the main thread, so the layout change is posted.
     */
    private void adjustSurfaceSize(final GLSurfaceView surfaceView, final int width, final int height) {
        logInfo(TAG, "adjustSurfaceSize");
        if (!layoutAdjustable) {
            return;
        }
        MainThread.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                int rawWidth;
                int rawHeight;
                int bigVideoId = (int) bigVideoRl.getTag();
                if (videoInfoMap.get(bigVideoId) != null && surfaceView == videoInfoMap.get(bigVideoId).getGlSurfaceView()) {
                    rawWidth = DensityUtil.getScreenWidth();
                    rawHeight = DensityUtil.getScreenHeight();
                } else {
                    rawWidth = AppointStateText.dpToPx(getSelf(), 100.0F);
                    rawHeight = AppointStateText.dpToPx(getSelf(), 75.0F);
                }
                logInfo(TAG, ("adjustSurfaceSize（）->rawWidth:" + rawWidth + "->rawHeight:" + rawHeight));
                RelativeLayout.LayoutParams params;
                if (rawWidth * height > width * rawHeight) {
                    rawWidth = width * rawHeight / height;
                } else {
                    rawHeight = height * rawWidth / width;
                }
                params = new RelativeLayout.LayoutParams(rawWidth, rawHeight);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                surfaceView.setLayoutParams(params);
            }
        });
    }

    /**
     * Forwards the result to EasyPermissions, which calls the granted or denied callbacks and
     * reruns the method annotated with 106.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void joinVideoRoom() {
        roomManager.joinVideoRoom(appointmentId, roomId, userType, "", selfStateListener);
    }

    /**
     * Joins only when idle. requestPermissions also joins after a grant through its annotation,
     * and whichever runs first clears idle, so only one join goes out.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (idle) {
            toastView.showToastView(getString(R.string.video_room_joining));
            idle = false;
            startJoinTimeout();
            logInfo(TAG, ("加入视频房间，预约号=" + appointmentId));
            joinVideoRoom();
        }
    }

    /**
     * Only a permanent denial opens the system settings prompt. Otherwise nothing happens until
     * the next network or call-message check asks again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
            builder.setTitle("权限授予");
            builder.setRationale("在设置-应用管理-权限中开启相机和麦克风权限，才能正常使用视频房间功能");
            builder.setNegativeButton(R.string.cancel);
            builder.setPositiveButton(R.string.confirm);
            builder.build().show();
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
    }

    @Override
    public void onRationaleDenied(int requestCode) {
    }

    /**
     * Here avType is the member's new mode, and this.avType is our own. Video gives the member
     * state 2, and video with no ssrc yet also subscribes. In voice mode we show state 1 for
     * everyone, whether in a tile or in the big window.
     */
    private void onMemberAvTypeChanged(int userId, int avType) {
        int bigVideoId = (int) bigVideoRl.getTag();
        int state;
        if (avType == 0) {
            state = 2;
        } else {
            state = 3;
        }
        if (videoInfoMap.get(userId) == null) {
            return;
        }
        videoInfoMap.get(userId).setVideoState(state);
        if (avType == 0 && videoInfoMap.get(userId).getSsrc() == 0) {
            VideoRoomMember info = new VideoRoomMember();
            info.setUserId(userId);
            List<VideoRoomMember> members = new ArrayList<>();
            members.add(info);
            roomManager.videoSubscribe(members, selfStateListener);
        }
        if (bigVideoId != userId) {
            for (int i = 0; i < smallVideoLl.getChildCount(); i++) {
                if (((int) smallVideoLl.getChildAt(i).getTag()) == userId) {
                    ((SmallVideoView) smallVideoLl.getChildAt(i))
                            .setRoomState(this.avType == 1 ? 1 : state);
                    break;
                }
            }
        } else {
            setBigVideoState(this.avType == 1 ? 1 : state);
        }
    }

    private void hideWelcome() {
        welcomeRl.setVisibility(View.GONE);
    }

    /**
     * Works only in video mode. It refuses when the back camera is in use and marked unavailable.
     * Otherwise it flips the flag, updates the label and toggles the camera in the engine.
     */
    public void switchCamera() {
        if (avType == 0) {
            if (useBackCamera && !backCameraAvailable) {
                logInfo(TAG, ("toggleCamera（）->异常"));
                toastView.showToastView(getString(R.string.room_camera_abnormal));
                return;
            }
            useBackCamera = !useBackCamera;
            updateCameraButton();
            videoMgr.toggleCamera();
        } else {
            toastView.showToastView(getString(R.string.video_room_using_audio_mode));
        }
    }

    /**
     * The label names the camera the button would switch to, and each call also shows a toast
     * naming the camera now in use.
     */
    private void updateCameraButton() {
        if (useBackCamera) {
            camTv.setText(getString(R.string.consult_room_front_camera));
            toastView.showToastView(getString(R.string.consult_room_toast_change_back_cam));
        } else {
            camTv.setText(getString(R.string.consult_room_back_camera));
            toastView.showToastView(getString(R.string.consult_room_toast_change_front_cam));
        }
    }

    public void showPermissionDialog(boolean video) {
        VideoOptionDialog.Builder builder = new VideoOptionDialog.Builder(getSelf());
        builder.setMessage(getString(video ? R.string.video_room_permission_camera :
                R.string.video_room_permission_microphone));
        builder.setPositiveClickListener(new VideoOptionDialog.PositiveClickListener() {

            @Override
            public void onPositiveClick() {
            }

        });
        builder.buildAndShow();
    }

    /**
     * Shows the welcome panel once per appointment. The preference key is the fixed prefix plus
     * the appointment id, and it is saved before the panel appears, so a rejoin will not show it
     * again. Doctor details come from the response argument when present.
     */
    public void showWelcome(AppointmentDetailNewResp response) {
        boolean shown = PreferenceUtils.getBoolean("FLAG_VIDEO_ROOM_WELCOME_ALREADY" + appointmentDetail.appointment_id, false);
        if (!shown) {
            PreferenceUtils.putBoolean("FLAG_VIDEO_ROOM_WELCOME_ALREADY" + appointmentDetail.appointment_id, true);
            welcomeRl.setVisibility(View.VISIBLE);
            if (response != null) {
                DoctorInfo info = response.doctor_info;
                if (info != null) {
                    // 头像
                    AsyncImageView avatarAiv = (AsyncImageView) welcomeRl.findViewById(R.id.layout_video_room_welcome_avatar_aiv);
                    TextView nameTv = (TextView) welcomeRl.findViewById(R.id.layout_video_room_welcome_name_tv);
                    TextView levelTv = (TextView) welcomeRl.findViewById(R.id.layout_video_room_welcome_level_tv);
                    TextView hospitalTv = (TextView) welcomeRl.findViewById(R.id.layout_video_room_welcome_hospital_tv);
                    TextView departmentTv = (TextView) welcomeRl.findViewById(R.id.layout_video_room_welcome_department_tv);
                    nameTv.setText(info.real_name);
                    levelTv.setText(info.doctor_level);
                    hospitalTv.setText(info.doctor_hospital_info.hospital_name);
                    departmentTv.setText(info.doctor_department_info.department_name + "-" + info.doctor_title);
                    AppApplication.getInstance().getManager(AvatarManager.class).displayAvatar(new AvatarManager.DisplayParams()
                            .setUserId(info.user_id).setAvatarView(avatarAiv).setAvatarToken(info.avater_token)
                            .setIsRound(false).setIsVisualize(true));
                }
            }
            welcomeRl.findViewById(R.id.layout_video_room_welcome_close_iv).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    hideWelcome();
                }
            });
        }
    }

    /**
     * videoMgr is checked for null because onDestroy sets it to null.
     */
    public void stopVideoCapture() {
        if (videoMgr != null) {
            videoMgr.stopVideoCapture();
        }
    }

    public void stopVideoSession() {
        if (videoMgr != null) {
            videoMgr.stopVideoSession();
        }
    }

    /**
     * The remote address, port and output ssrc come from the last successful join result, so this
     * must run after onSelfJoinRoom has stored them. The local peer-to-peer port is 0.
     */
    private void startVideoSession() {
        LMVideoMgr.LMVideoSessionConfig sessionConfig = new LMVideoMgr.LMVideoSessionConfig();
        sessionConfig.mRemoteIP = remoteIP;
        sessionConfig.mRemoteVideoPort = remoteVideoPort;
        sessionConfig.mP2pLocalVideoPort = 0;
        sessionConfig.mVideoOutputSsrc = videoSsrc;
        videoMgr.startVideoSession(sessionConfig, videoEvents);
    }

    /**
     * Moves the whole small-window strip horizontally over 500 ms. For a strip 320 px wide, hiding
     * animates from 0 to 320 and showing from 320 to 0. The button and the tiles are disabled
     * until the animation ends.
     */
    private void slideSmallVideos(float paramFloat) {
        hideShowBtn.setEnabled(false);
        if (smallVideoLl.getChildCount() > 0) {
            PropertyValuesHolder localPropertyValuesHolder = paramFloat > 0.0F
                    ? PropertyValuesHolder.ofFloat("translationX", 0.0F, paramFloat)
                    : PropertyValuesHolder.ofFloat("translationX", -paramFloat, 0.0F);
            ObjectAnimator localObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(smallWindowLl, new PropertyValuesHolder[]{localPropertyValuesHolder});
            localObjectAnimator.setDuration(500L);
            localObjectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator paramAnonymousAnimator) {
                    super.onAnimationEnd(paramAnonymousAnimator);
                    setSmallVideosEnabled(true);
                    smallWindowLl.clearAnimation();
                    hideShowBtn.setEnabled(true);
                    hideShowBtn.setSelected(!hideShowBtn.isSelected());
                }

                @Override
                public void onAnimationStart(Animator paramAnonymousAnimator) {
                    super.onAnimationStart(paramAnonymousAnimator);
                    setSmallVideosEnabled(false);
                }
            });
            localObjectAnimator.start();
            return;
        }
        hideShowBtn.setEnabled(true);
    }

    /**
     * Applies speakerMode to the audio manager and to the button. The label names the action the
     * next tap performs.
     */
    private void updateSpeakerButton() {
        Drawable drawable = getResources().getDrawable(speakerMode == 1 ?
                R.drawable.ic_video_room_speaker_open : R.drawable.ic_video_room_speaker_close);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        audioManager.setMode(speakerMode == 1 ? "speakerOn" : "speakerOff");
        // 改变颜色
        voiceTv.setCompoundDrawables(null, drawable, null, null);
        voiceTv.setTextColor(
                speakerMode == 1 ? getResources().getColor(R.color.color_26aaff) : getResources().getColor(R.color.color_99ffffff));
        voiceTv.setText(getString(speakerMode == 1 ? R.string.consult_room_close_outside :
                R.string.consult_room_open_outside));

    }

    /**
     * Shows or hides the speaking marker on the tile of this user, or on the big window when the
     * user is shown there.
     */
    private void setVoiceIndicator(int userId, boolean speaking) {
        if ((int) bigVideoRl.getTag() != userId) {
            for (int i = 0; i < smallVideoLl.getChildCount(); i++) {
                if ((int) smallVideoLl.getChildAt(i).getTag() == userId) {
                    ((SmallVideoView) smallVideoLl.getChildAt(i)).setShowVoice(speaking);
                    break;
                }
            }
        } else {
            setVoiceIconVisible(speaking);
        }
    }

    private void setVoiceIconVisible(boolean visible) {
        voiceIv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears our seat, the seat table and all video views before a rejoin. The videoInfoMap
     * entries stay, and the next join overwrites them by user id.
     */
    private void resetRoom() {
        micOpen = false;
        memberSeats.clear();
        bigVideoRl.setTag(-1);
        bigVideoRl.removeAllViews();
        smallVideoLl.removeAllViews();
        refreshRoomState(2);
    }

    private void setSmallVideosEnabled(boolean enabled) {
        for (int i = 0; i < smallVideoLl.getChildCount(); i++) {
            smallVideoLl.getChildAt(i).setEnabled(enabled);
        }
    }

    /**
     * Skips users with no entry or no ssrc. Stores the display config on the entry and starts
     * display. A stream that is in the big window is then set to play state 0.
     */
    private void startDisplay(VideoInfo videoInfo) {

        logInfo(TAG, ("setVideoDisPlay()->videoInfo:" + videoInfo));
        int userId = videoInfo.getUseId();
        logInfo(TAG, ("setVideoDisPlay()->userId:" + userId + "->ssrcList.get(i).getSsrc():"
                + videoInfo.getSsrc()));
        if (videoInfoMap.get(userId) == null || videoInfo.getSsrc() == 0) {
            return;
        }
        videoInfoMap.get(userId).setSsrc(videoInfo.getSsrc());
        logInfo(TAG, ("setVideoDisPlay()->mVideoInfoMap.get(userId).getSsrc():"
                + videoInfoMap.get(userId).getSsrc()));
        LMVideoMgr.LMVideoDisplayConfig displayConfig = new LMVideoMgr.LMVideoDisplayConfig();
        displayConfig.mVideoView = videoInfoMap.get(userId).getGlSurfaceView();
        displayConfig.mRender = videoInfoMap.get(userId).getRendererGui();
        displayConfig.mPlayStreamSsrc = videoInfo.getSsrc();
        videoInfoMap.get(userId).setDisplayConfig(displayConfig);
        videoMgr.startVideoDisplay(displayConfig);
        if ((int) bigVideoRl.getTag() == userId) {
            setPlayStreamState(videoInfo, false);
        }
    }

    /**
     * Passes 0 for a stream moved into the big window and 1 for one moved to a tile. Our own
     * stream and streams without an ssrc are left alone.
     */
    private void setPlayStreamState(VideoInfo header, boolean display) {
        if (header.getUseId() != selfUserId && header.getSsrc() != 0) {
            videoMgr.setPlayStreamState(header.getSsrc(), !display ? 0 : 1);
        }
    }

    /**
     * Passes the device-specific audio parameters held by the audio adapter to the room manager
     * during onCreate, before any join.
     */
    private void applyAudioParams() {
        AudioAdapter audioAdapter = audioManager.getAudioAdapter();
        String pccType = audioAdapter.getAudioParams().getPccType();
        String noiseType = audioAdapter.getAudioParams().getNoiseType();
        int mute = audioAdapter.getAudioParams().getMute();
        int gain = audioAdapter.getAudioParams().getGain();
        roomManager.setPccParam(pccType, noiseType, mute, gain);
    }

    /**
     * The self entry must already exist, because the surface, the renderer and the container come
     * from it. The config is saved on the entry so that onSelfChangeAVType can restart capture
     * with the same settings: resolution type 2, front camera, portrait, up to 800 bitrate and 15
     * fps.
     */
    private void startVideoCapture() {
        LMVideoMgr.LMVideoCaptureConfig captureConfig = new LMVideoMgr.LMVideoCaptureConfig();
        captureConfig.mVideoView = videoInfoMap.get(selfUserId).getGlSurfaceView();
        captureConfig.mRender = videoInfoMap.get(selfUserId).getRendererGui();
        captureConfig.mSurfaceViewContainer = videoInfoMap.get(selfUserId).getParentRl();
        captureConfig.mVideoResolutionType = 2;
        captureConfig.mUsingFrontCamera = true;
        captureConfig.mUIOrientation = LMVideoMgr.UIOrientationType.kUIOrientationPortrait;
        captureConfig.mRTPCodecType = 96;
        captureConfig.mMaxBitRate = 800;
        captureConfig.mMinBitrate = 0;
        captureConfig.mFps = 15;
        videoInfoMap.get(selfUserId).setCaptureConfig(captureConfig);
        videoMgr.startVideoCapture(captureConfig);
    }

    /**
     * Sends the record request for this appointment. recordRequestIdle stays false until either
     * the response or the error arrives, and only a successful response resets badNetCount.
     */
    public void requestRecord() {
        recordRequestIdle = false;
        VolleyManager.addRequest(new RecordNetReq(String.valueOf(appointmentId), new ResponseListener<RecordNetResp>() {
            @Override
            public void onResponse(RecordNetResp response) {
                super.onResponse(response);
                recordRequestIdle = true;
                if (response.isSucceed()) {
                    badNetCount = 0;
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                recordRequestIdle = true;
            }
        }));
    }

    /**
     * LMVideoMgr is a singleton, so its log is set up before init and this screen keeps the shared
     * instance.
     */
    private void initVideoMgr() {
        LMVideoMgr.getInstance().initLog(4, -1, null);
        LMVideoMgr.getInstance().init(this);
        videoMgr = LMVideoMgr.getInstance();
    }

    /**
     * Without a network nothing happens, and a later network event or call message will try again.
     * Otherwise the in-call audio mode is set before permissions are checked.
     */
    private void checkNetworkAndRequestPermission() {
        if (NetStateReceiver.isNetworkAvailable(AppApplication.getInstance())) {
            audioManager.setMode("processIncall");
            requestPermissions();
        }
    }

    /**
     * The annotation makes EasyPermissions call this again after request 106 is granted. If the
     * permissions are held and we are idle, the join starts with the 10-second timeout. If not,
     * the rationale dialog asks for both permissions.
     */
    @AfterPermissionGranted(106)
    private void requestPermissions() {
        if (EasyPermissions.hasPermissions(getSelf(), permissions)) {
            if (idle) {
                toastView.showToastView(getString(R.string.video_room_joining));
                idle = false;
                startJoinTimeout();
                logInfo(TAG, ("加入视频房间，预约号=" + appointmentId));
                joinVideoRoom();
            }
        } else {
            PermissionRequest.Builder builder = new PermissionRequest.Builder(this, 106, permissions);
            builder.setRationale("示例健康想访问您的相机以及麦克风，为了帮您视频通话等功能");
            builder.setPositiveButtonText(R.string.confirm);
            builder.setNegativeButtonText(R.string.cancle);
            builder.setTheme(R.style.Permission_Dialog);
            EasyPermissions.requestPermissions(builder.build());
        }
    }

    /**
     * The self entry starts in video state 2 with the server-assigned ssrc and always goes to a
     * small tile. User types 6 and 7 get fixed names, and anyone else is labelled with the
     * patient's name.
     */
    private void addSelfVideo() {
        GLSurfaceView localGLSurfaceView = new GLSurfaceView(this);
        VideoSnapshotRenderer localVideoSnapshotRenderer = new VideoSnapshotRenderer(localGLSurfaceView, this);
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setVideoState(2);
        videoInfo.setSsrc(videoSsrc);
        videoInfo.setUseId(selfUserId);
        videoInfo.setUserType(userType);
        if (userType == 6) {
            videoInfo.setUseName(getString(R.string.consult_room_mdt_doctor));
        } else if (userType == 7) {
            videoInfo.setUseName(getString(R.string.consult_room_mdt_family));
        } else {
            videoInfo.setUseName(appointmentDetail.patient_info.real_name);
        }
        videoInfo.setGlSurfaceView(localGLSurfaceView);
        videoInfo.setRendererGui(localVideoSnapshotRenderer);
        videoInfoMap.put(selfUserId, videoInfo);
        addSmallVideo(videoInfoMap.get(selfUserId));
    }

    private void setTimeVisible(boolean paramBoolean) {
        timeTv.setVisibility(paramBoolean ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Toggles the bottom menu once, 10 seconds after a successful join. Because it toggles, a menu
     * the user has already hidden appears again.
     */
    private void startAutoHideTimer() {
        new CountDownTimer(10000, 10000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                bottomMenu.toggle();
            }
        }.start();
    }

    /**
     * Applies one state to the big window and refreshes every tile with its own stored state.
     */
    private void refreshRoomState(final int state) {
        refreshVideoStates(state, false);
    }

    /**
     * With onlyWhenOtherOnBig set, nothing changes while we are in the big window. Each tile's
     * state is read from videoInfoMap by its tag, so each tile needs an entry there.
     */
    private void refreshVideoStates(int state, boolean onlyWhenOtherOnBig) {
        int bigVideoId = (int) bigVideoRl.getTag();
        if (!onlyWhenOtherOnBig) {
            setBigVideoState(state);
        } else if (selfUserId != bigVideoId) {
            setBigVideoState(state);
        }
        for (int i = 0; i < smallVideoLl.getChildCount(); i++) {
            int videoState = videoInfoMap.get((int) smallVideoLl.getChildAt(i).getTag()).getVideoState();
            if (!onlyWhenOtherOnBig) {
                setSmallRoomState((SmallVideoView) smallVideoLl.getChildAt(i), videoState);
            } else if (selfUserId != bigVideoId) {
                setSmallRoomState((SmallVideoView) smallVideoLl.getChildAt(i), videoState);
            }
        }
    }

    /**
     * Pauses the microphone whenever micOpen is false, then sets the icon, colour and label. The
     * label names the next action.
     */
    private void updateMicButton() {
        Drawable drawable = getResources().getDrawable(micOpen ?
                R.drawable.ic_video_room_mic_open : R.drawable.ic_video_room_mic_close);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        roomManager.pauseMic(!micOpen);
        // 改变颜色
        micTv.setCompoundDrawables(null, drawable, null, null);
        micTv.setTextColor(
                micOpen ? getResources().getColor(R.color.color_26aaff) : getResources().getColor(R.color.color_99ffffff));
        micTv.setText(getString(micOpen ? R.string.consult_room_close_microphone :
                R.string.consult_room_open_microphone));
    }

    /**
     * Returns the lowest seat from 1 to 9 that no value in memberSeats holds, or 0 when all nine
     * are taken. For example, with seats 1, 2 and 4 taken it returns 3.
     */
    private byte findFreeSeat() {
        for (byte seat = 1; seat <= 9; seat++) {
            int index = memberSeats.indexOfValue(seat);
            if (index < 0) {
                return seat;
            }
        }
        return (byte) 0;
    }

    /**
     * Seat 0 releases our seat. The request goes out only when idle, and its result comes back
     * through onSelfChangeSeatState.
     */
    private void changeSeat(byte seat) {
        if (idle) {
            idle = false;
            roomManager.changeSeatState(seat);
        }
    }

    /**
     * Marks the request as ours, so that onSelfGetRoomMember applies the reply.
     */
    private void requestRoomMembers() {
        requestingMembers = true;
        roomManager.getRoomMember(roomId, selfStateListener);
    }

    /**
     * Members of type 2 stay out of the seat table. Our own row sets micOpen from whether our seat
     * is above 0, and refreshes the mic button.
     */
    private void updateSeatsFromMembers(VideoRoomResultInfo resultInfo) {
        if (resultInfo != null && resultInfo.getMemberList() != null && resultInfo.getMemberList().size() != 0) {
            for (VideoRoomMember member : resultInfo.getMemberList()) {
                if (member.getUserType() != 2) {
                    memberSeats.put(member.getUserId(), member.getSeat());
                }
                if (member.getUserId() == selfUserId) {
                    micOpen = member.getSeat() > 0;
                    updateMicButton();
                }
            }
        }
    }

    /**
     * Tests status bit 0x2. For example, status 0x0A has this bit and also the 0x8 bit tested
     * below.
     */
    private boolean hasAudioStatus(byte status) {
        return (status & 2) != 0;
    }

    private boolean hasMuteStatus(byte status) {
        return (status & 8) != 0;
    }

    private void addMember(VideoRoomMember member) {
        addMemberVideoOrSmall(true, member);
    }

    /**
     * The entry is always created. A member with status bit 0x8 gets no view. An empty big window
     * goes to the doctor, or to a type 4 member when no doctor is present, and everyone else gets
     * a tile.
     */
    private void addMemberVideoOrSmall(boolean hasDoctor, VideoRoomMember member) {
        addVideoInfo(member);
        if (hasMuteStatus(member.getStatus())) {
            return;
        }
        if ((int) bigVideoRl.getTag() == -1 && ((4 == member.getUserType() && !hasDoctor)
                || doctorInfo.user_id == member.getUserId())) {
            showMemberInBigWindow(member);
        } else {
            addSmallVideo(videoInfoMap.get(member.getUserId()));
        }
    }

    /**
     * The leave toast is built before the entry is removed, because getUserTypeName reads the
     * entry. The member's view is then taken out of the big window or the tile strip, and the
     * renderer is destroyed.
     */
    private void removeMember(int userId) {
        toastView.showToastView(getString(R.string.room_leave, getUserTypeName(userId)));
        if ((int) bigVideoRl.getTag() != userId) {
            for (int i = 0; i < smallVideoLl.getChildCount(); i++) {
                if ((int) smallVideoLl.getChildAt(i).getTag() == userId) {
                    smallVideoLl.removeView(smallVideoLl.getChildAt(i));
                    break;
                }
            }
            if (smallVideoLl.getChildCount() <= 0) {
                hideShowBtn.setSelected(true);
            }
        } else {
            bigVideoRl.removeView(videoInfoMap.get(userId).getParentRl());
            bigVideoInfoLl.setVisibility(View.GONE);
            bigVideoRl.setVisibility(View.VISIBLE);
            modeVoiceTipTv.setVisibility(View.GONE);
            bigVideoRl.setTag(-1);
        }
        VideoInfo info = videoInfoMap.remove(userId);
        if (info != null) {
            info.destroyRendererGui();
        }
    }

    /**
     * Unlike removeMember, this only removes the member's views, and the VideoInfo stays in
     * videoInfoMap. An emptied big window goes back to tag -1.
     */
    private void handleMemberLeave(int userId) {
        toastView.showToastView(getString(R.string.doctor_assistant_leave));
        int bigVideoId = (int) bigVideoRl.getTag();
        if (bigVideoId != userId) {
            for (int i = 0; i < smallVideoLl.getChildCount(); i++) {
                if ((int) smallVideoLl.getChildAt(i).getTag() == userId) {
                    smallVideoLl.removeView(smallVideoLl.getChildAt(i));
                    break;
                }
            }
            if (smallVideoLl.getChildCount() <= 0) {
                hideShowBtn.setSelected(true);
            }
            return;
        }
        bigVideoRl.removeView(videoInfoMap.get(userId).getParentRl());
        bigVideoInfoLl.setVisibility(View.GONE);
        bigVideoRl.setVisibility(View.VISIBLE);
        modeVoiceTipTv.setVisibility(View.GONE);
        bigVideoRl.setTag(-1);
    }

    /**
     * Drops the member's seat. If we were the one removed, we exit and show the kicked-off screen.
     * Any other member with an entry is removed from the views and the map.
     */
    private void handleMemberKicked(VideoRoomResultInfo resultInfo) {
        memberSeats.remove(resultInfo.getUserID());
        if (selfUserId == resultInfo.getUserID()) {
            exitRoom();
            startActivity(new Intent(getSelf(), KickOffUI.class));
            finish();
        } else if (videoInfoMap.get(resultInfo.getUserID()) != null) {
            removeMember(resultInfo.getUserID());
        }
    }

    /**
     * If the big window is empty, the member's surface moves into a new full-size dark container,
     * sized by fitSurfaceToScreen, and the labels and tag are set. Otherwise the member gets a
     * tile. The member is expected to have an entry in videoInfoMap.
     */
    private void showAssistantEnter(VideoRoomResultInfo resultInfo) {
        VideoInfo videoInfo = videoInfoMap.get(resultInfo.getUserID());
        if ((int) bigVideoRl.getTag() == -1) {
            bigVideoInfoLl.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            RelativeLayout parentLayout = new RelativeLayout(this);
            parentLayout.setLayoutParams(layoutParams);
            parentLayout.setBackgroundColor(getResources().getColor(R.color.color_2f2f2f));
            bigVideoRl.addView(parentLayout);
            if (videoInfo.getParentRl() != null) {
                videoInfo.getParentRl().removeAllViews();
                fitSurfaceToScreen(videoInfo);
            }
            videoInfo.setParentRl(parentLayout);
            videoInfoMap.get(videoInfo.getUseId()).getParentRl().addView(videoInfo.getGlSurfaceView());
            setUserTypeIcon(videoInfo.getUserType());
            if (videoInfo.getUserType() == 6) {
                nameTv.setText(getString(R.string.consult_room_mdt_doctor));
            } else if (videoInfo.getUserType() == 7) {
                nameTv.setText(getString(R.string.consult_room_mdt_family));
            } else {
                fetchDoctorInfo(videoInfo.getUseId());
            }
            bigVideoRl.setTag(videoInfo.getUseId());
            hospitalTv.setText(videoInfoMap.get(videoInfo.getUseId()).getHospitalName());
            setBigVideoState(videoInfoMap.get(videoInfo.getUseId()).getVideoState());
        } else {
            addSmallVideo(videoInfo);
        }
        toastView.showToastView(getString(R.string.doctor_assistant_into));
    }

    /**
     * Scales the surface's current size to fit the screen and centres it. For a 1080×1920 screen
     * and a 300×225 view, 1080×225 < 1920×300, so the scale is 3.6 and the view becomes 1080×810
     * with margins of 555 top and 0 left.
     */
    private void fitSurfaceToScreen(VideoInfo videoInfo) {
        int screenWidth = DensityUtil.getScreenWidth();
        int screenHeight = DensityUtil.getScreenHeight();
        int width = videoInfo.getGlSurfaceView().getWidth();
        int height = videoInfo.getGlSurfaceView().getHeight();
        double scale = screenWidth * height < screenHeight * width
                ? Float.valueOf("" + Double.valueOf("" + screenWidth) / Double.valueOf("" + width)).floatValue()
                : Float.valueOf("" + Double.valueOf("" + screenHeight) / Double.valueOf("" + height)).floatValue();
        int scaledWidth = (int) (width * scale);
        int scaledHeight = (int) (height * scale);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(scaledWidth, scaledHeight);
        layoutParams.topMargin = (screenHeight - scaledHeight) / 2;
        layoutParams.leftMargin = (screenWidth - scaledWidth) / 2;
        videoInfoMap.get(videoInfo.getUseId()).getGlSurfaceView().setLayoutParams(layoutParams);
    }

    /**
     * A request to put us on the main screen is ignored. Otherwise the matching tile, if there is
     * one, is swapped in, and a toast names the member's type.
     */
    private void switchMainScreen(VideoRoomResultInfo resultInfo) {
        if (resultInfo.getUserID() == selfUserId) {
            return;
        }
        for (int i = 0; i < smallVideoLl.getChildCount(); i++) {
            if ((int) smallVideoLl.getChildAt(i).getTag() == resultInfo.getUserID()) {
                swapToMainScreen((SmallVideoView) smallVideoLl.getChildAt(i));
                break;
            }
        }
        toastView.showToastView(getString(R.string.room_switch_main_screen, getUserTypeName(resultInfo.getUserID())));
    }

    private boolean isMainScreenSelf() {
        return (int) bigVideoRl.getTag() == selfUserId;
    }

    /**
     * Creates the entry and puts the member straight into the big window.
     */
    private void addMemberVideo(VideoRoomMember member) {
        addVideoInfo(member);
        showMemberInBigWindow(member);
    }

    /**
     * Builds a new surface and snapshot renderer for the member, replacing any earlier entry for
     * that id. Mode 0 sets state 2, and any other mode sets state 3.
     */
    private void addVideoInfo(VideoRoomMember member) {
        GLSurfaceView localGLSurfaceView = new GLSurfaceView(this);
        VideoRendererGui localVideoSnapshotRenderer = new VideoSnapshotRenderer(localGLSurfaceView, this);
        VideoInfo localVideoInfo = new VideoInfo();
        localVideoInfo.setUseId(member.getUserId());
        localVideoInfo.setUserType(member.getUserType());
        localVideoInfo.setUseName(member.getUserName());
        localVideoInfo.setGlSurfaceView(localGLSurfaceView);
        localVideoInfo.setRendererGui(localVideoSnapshotRenderer);
        localVideoInfo.setVideoState(member.getAvType() == 0 ? 2 : 3);
        videoInfoMap.put(member.getUserId(), localVideoInfo);
    }

    /**
     * Adds a new full-size container to the big window without removing earlier ones, and points
     * the tag at this member. Types 6 and 7 get fixed names, and any other type loads its doctor
     * details.
     */
    private void showMemberInBigWindow(VideoRoomMember member) {
        bigVideoInfoLl.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
        RelativeLayout localRelativeLayout = new RelativeLayout(this);
        bigVideoRl.addView(localRelativeLayout, localLayoutParams);
        videoInfoMap.get(member.getUserId()).setParentRl(localRelativeLayout);
        videoInfoMap.get(member.getUserId()).getParentRl().addView(videoInfoMap.get(member.getUserId()).getGlSurfaceView(), localLayoutParams);
        bigVideoRl.setTag(member.getUserId());
        setUserTypeIcon(member.getUserType());
        if (member.getUserType() == 6) {
            nameTv.setText(getString(R.string.consult_room_mdt_doctor));
        } else if (member.getUserType() == 7) {
            nameTv.setText(getString(R.string.consult_room_mdt_family));
        } else {
            fetchDoctorInfo(member.getUserId());
        }
        hospitalTv.setText(videoInfoMap.get(member.getUserId()).getHospitalName());
        setBigVideoState(videoInfoMap.get(member.getUserId()).getVideoState());
    }

    /**
     * State 2 shows the video only when we are the big-window user or the big member is in video
     * state. State 3 hides the video and shows the voice tip. Other values change nothing.
     */
    private void setBigVideoState(int state) {
        switch (state) {
            default:
                break;
            case 2:
                if (selfUserId == (int) bigVideoRl.getTag() ||
                        selfUserId != (int) bigVideoRl.getTag() &&
                                videoInfoMap.get((int) bigVideoRl.getTag()) != null &&
                                videoInfoMap.get((int) bigVideoRl.getTag()).getVideoState() == 2) {
                    bigVideoRl.setVisibility(View.VISIBLE);
                    modeVoiceTipTv.setVisibility(View.INVISIBLE);
                }
                break;
            case 3:
                bigVideoRl.setVisibility(View.INVISIBLE);
                modeVoiceTipTv.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Covers user types 0, 1, 3, 4, 6 and 7. Any other type leaves the previous icon and label in
     * place.
     */
    private void setUserTypeIcon(int userType) {
        if (userType == 3) {
            userAvatarIv.setImageResource(R.drawable.ic_big_video_super_expert);
            userTypeTv.setText(getString(R.string.consult_room_higher_class_doctor));
        } else if (userType == 1) {
            userAvatarIv.setImageResource(R.drawable.ic_big_video_first_expert);
            userTypeTv.setText(getString(R.string.consult_room_first_doctor));
        } else if (userType == 0) {
            userAvatarIv.setImageResource(R.drawable.ic_big_video_patient_icon);
            userTypeTv.setText(getString(R.string.consult_room_patient));
        } else if (userType == 4) {
            userAvatarIv.setImageResource(R.drawable.ic_big_video_patient_icon);
            userTypeTv.setText(getString(R.string.consult_room_doctor_assistant));
        } else if (userType == 6) {
            userAvatarIv.setImageResource(R.drawable.ic_big_video_super_expert);
            userTypeTv.setText(getString(R.string.consult_room_mdt));
        } else if (userType == 7) {
            userAvatarIv.setImageResource(R.drawable.ic_big_video_patient_icon);
            userTypeTv.setText(getString(R.string.consult_room_mdt));
        }
    }

    /**
     * true means video mode. The label names the mode the button switches to.
     */
    private void updateAvModeButton(boolean paramBoolean) {
        Drawable localDrawable = getResources().getDrawable(paramBoolean ? R.drawable.ic_video_room_video
                : R.drawable.ic_video_room_voice);
        localDrawable.setBounds(0, 0, localDrawable.getMinimumWidth(), localDrawable.getMinimumHeight());
        avModeTv.setCompoundDrawables(null, localDrawable, null, null);
        avModeTv.setTextColor(getResources().getColor(
                paramBoolean ? R.color.color_26aaff : R.color.color_99ffffff));
        avModeTv.setText(getString(paramBoolean ? R.string.consult_room_voice_model :
                R.string.consult_room_video_model));
    }

    /**
     * Adds the member's container at the tapped tile's screen position. It then hands off to
     * animateToFullScreen, which grows it to full screen.
     */
    private void showBigVideo(VideoInfo videoInfo, int marginLeft, int marginTop) {
        // The big surface goes under the tile surfaces, which use media overlay. Size callbacks
        // are held off until the animation ends. The container starts at the tile's screen
        // position.
        bigVideoRl.setVisibility(View.VISIBLE);
        modeVoiceTipTv.setVisibility(View.GONE);
        videoInfo.getGlSurfaceView().setZOrderMediaOverlay(false);
        layoutAdjustable = false;
        ViewGroup.MarginLayoutParams marginLayoutParams1 = new ViewGroup.MarginLayoutParams(videoInfo.getGlSurfaceView().getLayoutParams());
        marginLayoutParams1.setMargins(marginLeft, marginTop, 0, 0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginLayoutParams1);
        bigVideoRl.addView(videoInfo.getParentRl(), layoutParams);
        ViewGroup.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
        videoInfo.getGlSurfaceView().setLayoutParams(localLayoutParams);
        animateToFullScreen(videoInfo, marginLeft, marginTop);
    }

    /**
     * Level 2 draws the bad icon and level 1 the general icon. Every other value draws the good
     * icon.
     */
    private void setSignalIcon(int signal) {
        if (signal == 2) {
            networkIv.setImageResource(R.drawable.ic_big_video_signal_bad);
        } else if (signal == 1) {
            networkIv.setImageResource(R.drawable.ic_big_video_signal_general);
        } else {
            networkIv.setImageResource(R.drawable.ic_big_video_signal_good);
        }
    }

    /**
     * Detaches the surface from its previous container, moves it into the new tile and tags the
     * tile with the user id. The surface is drawn as a media overlay so that it shows above the
     * big video. Each tile is 100×75 dp with a 10 dp right margin.
     */
    private void addSmallVideo(VideoInfo info) {
        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
        SmallVideoView localSmallVideoView = new SmallVideoView(this);
        if (info.getParentRl() != null) {
            info.getParentRl().removeAllViews();
        }
        info.setParentRl(localSmallVideoView.getVideoParentRl());
        localSmallVideoView.getVideoParentRl().addView(info.getGlSurfaceView(), localLayoutParams);
        localSmallVideoView.removeSurfaceView(localSmallVideoView.getVideoParentRl());
        localSmallVideoView.setTag(info.getUseId());
        localSmallVideoView.setSmallVideoClickListener(this);
        localSmallVideoView.initSmallVideo(avType, info);

        videoInfoMap.get(info.getUseId()).getGlSurfaceView().setZOrderMediaOverlay(true);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppointStateText.dpToPx(this, 100.0F),
                AppointStateText.dpToPx(this, 75.0F));
        layoutParams.setMargins(0, 0, AppointStateText.dpToPx(this, 10.0F), 0);
        smallVideoLl.addView(localSmallVideoView, layoutParams);
        if (info.getUserType() == 6) {
            localSmallVideoView.setName(getString(R.string.consult_room_mdt_doctor));
        } else if (info.getUserType() == 7) {
            localSmallVideoView.setName(getString(R.string.consult_room_mdt_family));
        } else {
            fetchDoctorInfo(info.getUseId());
        }
    }

    /**
     * Routes the level to the big-window icon or to the user's tile. A user without a view is
     * ignored.
     */
    private void setSignal(int userId, int signal) {
        int bigVideoId = (int) bigVideoRl.getTag();
        logInfo(TAG, "setVideoSignal->videoId:" + bigVideoId + "->mVideoLl.getChildCount():" + smallVideoLl.getChildCount());
        if (bigVideoId != userId) {
            for (int i = 0; i < smallVideoLl.getChildCount(); i++) {
                if ((int) smallVideoLl.getChildAt(i).getTag() == userId) {
                    ((SmallVideoView) smallVideoLl.getChildAt(i)).setSignal(signal);
                    break;
                }
            }
        } else {
            setSignalIcon(signal);
        }
    }

    /**
     * The reply is matched by the response's user_id, not the requested id. Names are applied to
     * wherever the user is shown when the reply arrives. A network error only shows a toast.
     */
    private void fetchDoctorInfo(final int userId) {
        logInfo(TAG, TAG + "->getDoctorFromNet()->获取医生信息");
        VolleyManager.addRequest(new DoctorDetailReq(userId, new ResponseListener<DoctorDetailResp>() {
            @Override
            public void onResponse(DoctorDetailResp response) {
                super.onResponse(response);
                logInfo(TAG, TAG + "->getDoctorFromNet()->response:" + response);
                if (response.isFailed()) {
                    return;
                }
                if (videoInfoMap.get(response.user_id) != null) {
                    videoInfoMap.get(response.user_id).setHospitalName(response.hospital_name);
                    videoInfoMap.get(response.user_id).setUseName(response.real_name);
                    if (response.user_id != (int) bigVideoRl.getTag()) {
                        for (int i = 0; i < smallVideoLl.getChildCount(); i++) {
                            if ((int) smallVideoLl.getChildAt(i).getTag() == response.user_id) {
                                int type = videoInfoMap.get(response.user_id).getUserType();
                                if (type == 6) {
                                    ((SmallVideoView) smallVideoLl.getChildAt(i)).setName(getString(R.string.consult_room_mdt_doctor));
                                } else if (type == 7) {
                                    ((SmallVideoView) smallVideoLl.getChildAt(i)).setName(getString(R.string.consult_room_mdt_family));
                                } else {
                                    ((SmallVideoView) smallVideoLl.getChildAt(i)).setName(response.real_name);
                                }
                                break;
                            }
                        }
                    } else {
                        nameTv.setText(response.real_name);
                        hospitalTv.setText(response.hospital_name);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                showToast(R.string.no_network_connection);
            }
        }));
    }

    /**
     * The user must have an entry in videoInfoMap. Types outside 0, 1, 3, 4, 6 and 7 give an empty
     * name.
     */
    private String getUserTypeName(int userId1) {
        int type = videoInfoMap.get(userId1).getUserType();
        String name = "";
        switch (type) {
            case 0:
                name = getString(R.string.consult_room_patient);
                break;
            case 1:
                name = getString(R.string.consult_room_first_doctor);
                break;
            case 3:
                name = getString(R.string.consult_room_higher_class_doctor);
                break;
            case 4:
                name = getString(R.string.consult_room_doctor_assistant);
                break;
            case 6:
                name = getString(R.string.consult_room_doctor);
                break;
            case 7:
                name = getString(R.string.consult_room_family);
                break;
        }
        return name;
    }

    /**
     * Reads the tile's screen position before detaching its surface, so that the animation can
     * start there. If someone is in the big window, that member takes over the tile and their
     * stream is set to tile play state. Otherwise the tile is removed. The labels, the tag and the
     * animation follow.
     */
    private void swapToMainScreen(SmallVideoView smallVideoView) {
        toastView.showToastView(getString(R.string.room_switch_main_screen, getUserTypeName((int) smallVideoView.getTag())));
        int smallVideoId = (int) smallVideoView.getTag();
        int bigVideoId = (int) bigVideoRl.getTag();
        if (videoInfoMap != null && videoInfoMap.get(smallVideoId).getGlSurfaceView() != null) {
            int[] location = new int[2];
            videoInfoMap.get(smallVideoId).getGlSurfaceView().getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            smallVideoView.removeSurfaceView(videoInfoMap.get(smallVideoId).getParentRl());
            if (videoInfoMap != null && bigVideoId != -1 && videoInfoMap.get(bigVideoId) != null
                    && videoInfoMap.get(bigVideoId).getGlSurfaceView() != null) {
                bigVideoRl.removeView(videoInfoMap.get(bigVideoId).getParentRl());
                videoInfoMap.get(bigVideoId).getGlSurfaceView().setZOrderMediaOverlay(true);
                smallVideoView.initSmallVideo(avType, videoInfoMap.get(bigVideoId));
                smallVideoView.setTag(videoInfoMap.get(bigVideoId).getUseId());
                setPlayStreamState(videoInfoMap.get(bigVideoId), true);
            } else {
                bigVideoInfoLl.setVisibility(View.VISIBLE);
                smallVideoLl.removeView(smallVideoView);
                if (smallVideoLl.getChildCount() <= 0) {
                    hideShowBtn.setSelected(true);
                }
            }
            setUserTypeIcon(videoInfoMap.get(smallVideoId).getUserType());
            if (videoInfoMap.get(smallVideoId).getUserType() == 6) {
                nameTv.setText(getString(R.string.consult_room_mdt_doctor));
            } else if (videoInfoMap.get(smallVideoId).getUserType() == 7) {
                nameTv.setText(getString(R.string.consult_room_mdt_family));
            } else {
                nameTv.setText(videoInfoMap.get(smallVideoId).getUseName());
            }
            hospitalTv.setText(!TextUtils.isEmpty(videoInfoMap.get(smallVideoId).getHospitalName()) ?
                    videoInfoMap.get(smallVideoId).getHospitalName() : "");
            bigVideoRl.setTag(videoInfoMap.get(smallVideoId).getUseId());
            showBigVideo(videoInfoMap.get(smallVideoId), left, top);
            setPlayStreamState(videoInfoMap.get(smallVideoId), false);
        }

    }

    /**
     * Grows the container from the tapped tile's screen position (tileLeft, tileTop) to fill
     * the screen while keeping its aspect ratio. Take a 1080×1920 screen and a 300×225 tile at
     * (100,1600). The scale is 1080/300 = 3.6, left is 100, and top is 1600-(1920-810)/2 = 1045.
     * The container ends at 1080×810 with margins x = 0 and y = 555.
     */
    private void animateToFullScreen(final VideoInfo videoInfo, final int tileLeft, final int tileTop) {
        int screenWidth = DensityUtil.getScreenWidth();
        int screenHeight = DensityUtil.getScreenHeight();
        final int width = videoInfo.getGlSurfaceView().getWidth();
        final int height = videoInfo.getGlSurfaceView().getHeight();
        float scale;
        float left;
        float top;
        if (screenWidth * height < screenHeight * width) {
            scale = Float.valueOf("" + Double.valueOf("" + screenWidth) / Double.valueOf("" + width));
            left = tileLeft;
            top = tileTop - (screenHeight - height * scale) / 2.0F;
        } else {
            scale = Float.valueOf("" + Double.valueOf("" + screenHeight) / Double.valueOf("" + height));
            left = tileLeft - (screenWidth - width * scale) / 2.0F;
            top = tileTop;
        }
        String scaleLog = "smallVideoAnimation->scale:" + scale;
        // Scales about the container's centre, since both pivots are 0.5 relative to the view
        // itself.
        ScaleAnimation localScaleAnimation = new ScaleAnimation(1.0F, scale, 1.0F, scale, 1, 0.5F, 1, 0.5F);
        float f3 = scale - 1.0F;
        // With the example in the method's comment, the end offsets are -100 + 150×2.6 = 290 on x
        // and -1045 + 112.5×2.6 = -752.5 on y.
        TranslateAnimation localTranslateAnimation = new TranslateAnimation(1.0F, -left + width / 2.0F * f3, 1.0F, -top + height / 2.0F * f3);
        final ImageView localImageView = new ImageView(getSelf());
        AnimationSet localAnimationSet = new AnimationSet(false);
        localAnimationSet.addAnimation(localScaleAnimation);
        localAnimationSet.addAnimation(localTranslateAnimation);
        localAnimationSet.setDuration(900L);
        final float f1 = left;
        final float f2 = top;
        final float f4 = scale;
        localAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation paramAnonymousAnimation) {
                setSmallVideosEnabled(true);
                // The final margins equal the tile position minus left and top, which centres the
                // scaled container on the axis that did not fill the screen.
                int x = (int) (tileLeft - f1);
                int y = (int) (tileTop - f2);
                float scaledWidth = width * f4;
                int scaledHeight = (int) (height * f4);
                videoInfo.getParentRl().clearAnimation();
                RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams((int) scaledWidth, scaledHeight);
                localLayoutParams.setMargins(x, y, x, y);
                videoInfo.getParentRl().setLayoutParams(localLayoutParams);
                // The end of the animation re-enables size callbacks, applies the final layout and
                // sets the big-window state. In voice mode that state is always the voice tip.
                layoutAdjustable = true;
                setBigVideoState(avType == 1 ? 3 : videoInfo.getVideoState());
                MainThread.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        videoInfo.getParentRl().removeView(localImageView);
                    }
                }, 100);
            }

            @Override
            public void onAnimationRepeat(Animation paramAnonymousAnimation) {
            }

            @Override
            public void onAnimationStart(Animation paramAnonymousAnimation) {
                setSmallVideosEnabled(false);
                // A still image covers the GL surface while it moves. For a live video member it
                // is a snapshot copied on the next frame, otherwise a black fill. The cover is
                // removed 100 ms after the animation ends.
                if (videoInfo.getVideoState() == 2) {
                    ((VideoSnapshotRenderer) videoInfo.getRendererGui()).requestSnapshot(width, height, new VideoSnapshotRenderer.SnapshotCallback() {
                        @Override
                        public void onSnapshot(final Bitmap bitmap) {
                            MainThread.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    localImageView.setImageBitmap(bitmap);
                                    RelativeLayout.LayoutParams videoFrameParams = new RelativeLayout.LayoutParams(-1, -1);
                                    videoInfo.getParentRl().addView(localImageView, videoFrameParams);
                                }
                            });
                        }
                    });
                } else {
                    localImageView.setImageResource(R.color.color_000000);
                    RelativeLayout.LayoutParams videoFrameParams = new RelativeLayout.LayoutParams(-1, -1);
                    videoInfo.getParentRl().addView(localImageView, videoFrameParams);
                }
            }
        });
        videoInfo.getParentRl().startAnimation(localAnimationSet);
    }
}
