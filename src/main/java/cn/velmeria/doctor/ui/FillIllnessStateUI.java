/*
 * Runs a screen where the user describes an illness: a name and a description typed through a
 * shared bottom input bar, an appearance type picked from a list loaded over the network, attached
 * photos, and an AMR voice note of up to five minutes. It reads an ApplyAppointInfo from the
 * intent extra "key_illness_des_info" and prefills the views from it. The title-bar text button
 * writes the edits back into that object and returns it with RESULT_OK. Recording starts only
 * after the audio and storage permissions are granted; RecordThread then sets filePath and posts
 * UI changes to the main thread. A stop click or the five-minute chronometer tick ends the
 * recording through showRecordedState and then stopRecord.
 */
package cn.velmeria.doctor.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.AppointStateText;
import app.common.FileUtils;
import app.device.DensityUtil;
import app.mainthread.MainThread;
import cn.velmeria.doctor.entity.AudioConfig;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.CommonDialog;
import cn.velmeria.doctor.customview.IconButton;
import cn.velmeria.doctor.dialog.DialogItem;
import cn.velmeria.doctor.dialog.PopupDialogUtil;
import cn.velmeria.doctor.entity.ApplyAppointInfo;
import cn.velmeria.doctor.manager.AudioAdapterManager;
import cn.velmeria.doctor.manager.SdManager;
import cn.velmeria.doctor.util.imageloader.view.AsyncImageView;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.AppearReq;
import cn.velmeria.doctor.volley.reqresp.AppearResp;
import cn.velmeria.doctor.volley.reqresp.entity.AppearInfo;
import cn.velmeria.doctor.util.common.DateUtil;

import com.android.volley.VolleyError;
import com.lmmedia.MaxAmplitudeChangeListener;
import com.lmmedia.MsgAudioRecord;
import com.lmmedia.PPAmrPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * The activity is its own click listener, chronometer tick listener and EasyPermissions callback
 * target, so the overridden methods below are where those events arrive.
 */
public class FillIllnessStateUI extends BaseActivity implements OnClickListener, Chronometer.OnChronometerTickListener, EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    /**
     * Log tag, also used as the prefix of every logInfo message in this class.
     */
    public static final String a0 = FillIllnessStateUI.class.getSimpleName();
    /**
     * All three permissions must be held before a recording thread starts; the same array is sent
     * with request code 1004.
     */
    private final String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private LinearLayout inputLayout;
    private LinearLayout recordAfterLayout;
    private EditText inputEdit;
    private EditText nameEdit;
    private EditText descEdit;
    private Button confirmButton;
    private TextView nameText;
    private TextView playText;
    private TextView maxTimeText;
    private ImageView chooseTypeImage;
    private IconButton recordStartButton;
    private IconButton recordOperationButton;
    private RelativeLayout recordStatusLayout;
    private LinearLayout picLayout;
    private Chronometer recordTimer;
    private MsgAudioRecord recorder;
    private RecordThread recordThread;
    private PPAmrPlayer player;
    private WakeLock wakeLock;

    private List<AppearInfo> appearInfos;
    private ArrayList<DialogItem> typeDialogItems;
    private ApplyAppointInfo applyInfo;
    private LayoutParams picLayoutParams;
    /**
     * Path of the current voice note; "" means there is none. RecordThread sets it before starting
     * the recorder, and the failure and delete paths clear it again.
     */
    private String filePath = "";
    /**
     * Set when the user taps the type chooser before the list has loaded, so that the
     * loadAppearTypes response opens the dialog.
     */
    private boolean choosingType;
    /**
     * Kept in step with the keyboard by the global layout listener; showInput asks for the
     * keyboard only while this is false.
     */
    private boolean inputShown;
    /**
     * Filled once in onCreate by collectEditTexts and read on every ACTION_UP in
     * dispatchTouchEvent.
     */
    private Set<EditText> editTexts;

    /**
     * elapsedRealtime at which the chronometer was started; the stop button compares against it to
     * enforce the three-second minimum.
     */
    private long recordStartTime = 0;
    /**
     * Length of the last recording in milliseconds, computed by stopTimer and copied into
     * applyInfo by fillIllnessData.
     */
    private long recordDuration = 0;
    private int picWidth = 0;
    private int picHeight = 0;
    private int picMargin = 0;

    /**
     * Which field the confirm button writes inputEdit into: -1 none, 0 the name field, 1 the
     * description field.
     */
    private int inputTarget = -1;

    /**
     * Chosen photo paths. While the screen is shown, the "path_add_pic" marker is always the last
     * entry and is drawn as the add tile.
     */
    private ArrayList<String> materialPaths;

    /**
     * Held on the activity rather than in the listener, so the navigation-bar height is measured
     * on the first layout pass only.
     */
    private boolean layoutInitialized = false;

    /**
     * Builds the recorder with the sample rate from the device audio adapter config. Its listener
     * turns each reported amplitude into one of four microphone icons on playText.
     */
    private void initRecorder() {
        AudioAdapterManager audioAdapterManager = getManager(AudioAdapterManager.class);
        AudioConfig config = audioAdapterManager.getAudioAdapter().getAudioConfig();

        recorder = new MsgAudioRecord(config.getSampleRate());
        recorder.setListener(new MaxAmplitudeChangeListener() {
            @Override
            public void onMaxAmplitudeChanged(final int amplitude) {
                // The icon change is routed through MainThread.runOnMainThread, so the views are
                // touched on the UI thread whatever thread reports the amplitude.
                MainThread.runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        // Amplitude reports that arrive after recording has stopped are dropped,
                        // so they cannot overwrite the play icon set by showRecordedState.
                        if (!recorder.isRecording()) {
                            return;
                        }

                        // Buckets: 0 gives state four, 1–30 state one, 31–80 state two, and 81–100
                        // state three. For example, 45 selects state two. Values above 100 match
                        // no branch and leave the icon as it was.
                        if (amplitude == 0) {
                            // 没声音
                            playText.setCompoundDrawablesWithIntrinsicBounds(getResources()
                                    .getDrawable(R.drawable.ic_record_mac_state_four), null, null, null);
                        } else if (amplitude > 0 && amplitude <= 30) {
                            // 1档
                            playText.setCompoundDrawablesWithIntrinsicBounds(getResources()
                                    .getDrawable(R.drawable.ic_record_mac_state_one), null, null, null);
                        } else if (amplitude > 30 && amplitude <= 80) {
                            // 2档
                            playText.setCompoundDrawablesWithIntrinsicBounds(getResources()
                                    .getDrawable(R.drawable.ic_record_mac_state_two), null, null, null);
                        } else if (amplitude <= 100) {
                            // 3档
                            playText.setCompoundDrawablesWithIntrinsicBounds(getResources()
                                    .getDrawable(R.drawable.ic_record_mac_state_three), null, null, null);
                        }
                    }
                });
            }

            @Override
            public void onPrepare() {
                logInfo(a0, a0 + "->initRecorder()->onPrepare()");
            }
        }, 80);
    }

    /**
     * Must run before initData, which writes into these views.
     */
    private void initViews() {
        inputLayout = (LinearLayout) findViewById(R.id.activity_fill_illness_state_input_ll);
        inputEdit = (EditText) findViewById(R.id.activity_fill_illness_state_input_et);
        nameEdit = (EditText) findViewById(R.id.activity_fill_illness_state_input_name_et);
        descEdit = (EditText) findViewById(R.id.activity_fill_illness_state_desc_et);
        confirmButton = (Button) findViewById(R.id.activity_fill_illness_state_confirm_btn);
        nameText = (TextView) findViewById(R.id.activity_fill_illness_state_input_name_tv);
        chooseTypeImage = (ImageView) findViewById(R.id.activity_fill_illness_state_choose_type_iv);
        picLayout = (LinearLayout) findViewById(R.id.activity_fill_illness_state_pic_ll);
        recordStartButton = (IconButton) findViewById(R.id.activity_fill_illness_state_record_start_ib);
        recordAfterLayout = (LinearLayout) findViewById(R.id.activity_fill_illness_state_record_after_ll);
        recordStatusLayout = (RelativeLayout) findViewById(R.id.activity_fill_illness_state_record_status_Rl);
        playText = (TextView) findViewById(R.id.activity_fill_illness_state_play_tv);
        recordTimer = (Chronometer) findViewById(R.id.activity_fill_illness_state_timer_cer);
        maxTimeText = (TextView) findViewById(R.id.activity_fill_illness_state_max_time_tv);
        recordOperationButton = (IconButton) findViewById(R.id.activity_fill_illness_state_record_operation_ib);
        // The fixed limit label matches the "05:00" text that onChronometerTick checks for.
        maxTimeText.setText("/05:00");
    }

    /**
     * 根据录音文件路径播放录音，当前录音时不播放录音
     *
     */
    private void playRecord() {
        // Playback is refused while recording or while already playing, so at most one player
        // session runs.
        if (recorder.isRecording()) {
            return;
        }
        if (player.isPlaying()) {
            return;
        }
        showToast(R.string.doctor_detail_record_playing);
        // Switching the label to the stop-play text makes the next tap on the status area take the
        // resetPlayState branch in onClick.
        playText.setText(getString(R.string.apply_appointment_record_stop_play));
        playText.setCompoundDrawablesWithIntrinsicBounds(getResources()
                .getDrawable(R.drawable.ic_record_audio_pause), null, null, null);
        player.setDataSource(filePath);
        player.start();
    }

    /**
     * Uses player, so it must run after initData has created it.
     */
    private void bindListeners() {
        nameEdit.setOnClickListener(this);
        descEdit.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        recordStartButton.setOnClickListener(this);
        recordOperationButton.setOnClickListener(this);
        recordStatusLayout.setOnClickListener(this);
        recordTimer.setOnChronometerTickListener(this);
        player.setOnStateListener(new PPAmrPlayer.OnStateListener() {

            @Override
            public void onStop(String path) {
                // When playback ends, the label and icon go back to "play", so the next tap on the
                // status area plays again.
                resetPlayState();
            }

            @Override
            public void onStart(String path) {
            }

            @Override
            public void onError(String path) {
            }
        });
        // The layout listener on the decor view detects the soft keyboard by watching the visible
        // window frame shrink.
        View mDecorView = getWindow().getDecorView();
        mDecorView.getViewTreeObserver().addOnGlobalLayoutListener(createLayoutListener(mDecorView, inputLayout));
    }

    /**
     * Asynchronous. On success it replaces appearInfos and, if a chooser tap is pending through
     * choosingType, opens the dialog. On failure appearInfos keeps its previous contents.
     */
    private void loadAppearTypes() {
        VolleyManager.addRequest(new AppearReq(new ResponseListener<AppearResp>() {
            @Override
            public void onResponse(AppearResp response) {
                super.onResponse(response);
                if (!response.isSucceed()) {
                    return;
                }
                appearInfos = response.data;
                if (choosingType) {
                    showTypeDialog();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * Copies the screen state into applyInfo just before it is returned by rightTextClick.
     */
    private void fillIllnessData() {
        applyInfo.setIllness(String.valueOf(nameEdit.getText()));
        applyInfo.setPatientDes(String.valueOf(descEdit.getText()));
        // Example: stored path "" and filePath "/tmp/1.amr" store the new duration and path.
        // Stored and current paths both "/tmp/1.amr" keep the duration that was saved before.
        if (TextUtils.isEmpty(applyInfo.getFilePath()) || !TextUtils.isEmpty(applyInfo.getFilePath()) && !filePath.equals(applyInfo.getFilePath())) { // 若是新录制语音才记录下录制时长及录音文件路径
            applyInfo.setRecordDuration(recordDuration); // 存录音时长
            applyInfo.setFilePath(filePath); // 存录音文件的本地路径
        }
        // Drops the add-tile marker so that only real photo paths are saved.
        materialPaths.remove("path_add_pic");
        applyInfo.setMaterailList(materialPaths);
        // These defaults remain when appearInfos is empty or when no entry's description equals
        // the chosen text.
        applyInfo.setAppealId(-1); // 如果没有找到外观诉求名称与外观诉求描述，则将外观诉求Id存为-1
        applyInfo.setAppealString(""); // 同上
        // 匹配app里的外观问题项，找对应的id
        for (AppearInfo appearInfo : appearInfos) {
            if (appearInfo.getDesc().equals(String.valueOf(nameText.getText()))) {
                applyInfo.setAppealId(appearInfo.getId());
                applyInfo.setAppealString(appearInfo.getDesc());
                break;
            }
        }
    }

    /**
     * 根据输入框中的原有内容显示输入框并设置默认文字及光标位置
     *
     */
    private void showInput(CharSequence text) {
        inputLayout.setVisibility(View.VISIBLE);
        inputEdit.setText(text);
        inputEdit.setSelection(text.length());
        inputEdit.requestFocus();
        if (!inputShown) {
            AppointStateText.showKeyboard(getSelf(), inputEdit);
        }
    }

    /**
     * 录音时其他功能不可用
     *
     */
    private void setInputsEnabled(boolean isRecording) {
        if (isRecording) {
            nameEdit.setEnabled(false);
            nameText.setEnabled(false);
            descEdit.setEnabled(false);
            picLayout.setEnabled(false);
            chooseTypeImage.setEnabled(false);
            chooseTypeImage.setClickable(false);
        } else {
            nameEdit.setEnabled(true);
            nameText.setEnabled(true);
            descEdit.setEnabled(true);
            picLayout.setEnabled(true);
            chooseTypeImage.setEnabled(true);
            chooseTypeImage.setClickable(true);
        }
    }

    /**
     * Rebuilds the items from appearInfos on every call; tapping an item writes its description
     * into nameText, which fillIllnessData later matches back to an id.
     */
    private void showTypeDialog() {
        typeDialogItems = new ArrayList<>();
        for (final AppearInfo appearInfo : appearInfos) {
            typeDialogItems.add(new DialogItem(appearInfo.getDesc(), R.layout.custom_dialog_normal) {
                @Override
                public void onClick() {
                    super.onClick();
                    nameText.setText(appearInfo.getDesc());
                }
            });
        }
        // One colour entry per item, so colorList is always the same size as typeDialogItems.
        ArrayList<Integer> colorList = new ArrayList<>();
        for (int i = 0; i < typeDialogItems.size(); i++) {
            // 设置对话框内容选项的文字颜色
            colorList.add(R.color.color_black);
        }
        Dialog dialog = PopupDialogUtil.createPopupDialog(FillIllnessStateUI.this, typeDialogItems, colorList);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Shown from RecordThread when recorder.start throws.
     */
    private void showPermissionSettingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_dialog_tip);
        builder.setMessage(R.string.apply_appointment_permission_setting_tip);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The button opens the system settings screen through the intent action string.
                Intent intent = new Intent("android.settings.SETTINGS");
                startActivity(intent);
            }
        });
        builder.create().show();
    }

    /**
     * 开始录音后的显示状态
     *
     */
    private void showRecordingState() {
        recordStartButton.setVisibility(View.GONE);
        recordAfterLayout.setVisibility(View.VISIBLE);
        playText.setText(getString(R.string.apply_appointment_recording));
        playText.setCompoundDrawablesWithIntrinsicBounds(getResources()
                .getDrawable(R.drawable.ic_record_mac_state_four), null, null, null);
    }

    /**
     * Using the same timestamp for recordStartTime and the chronometer base makes the display
     * start at 00:00 and the three-second guard measure from the same instant.
     */
    private void startTimer() {
        logInfo(a0, a0 + "->startTimer()");
        recordStartTime = SystemClock.elapsedRealtime();
        recordTimer.setBase(recordStartTime);
        recordTimer.start();
    }

    /**
     * Resets the label before stopping, so the UI shows "play" even when the player was already
     * idle.
     */
    private void resetPlayState() {
        playText.setText(getString(R.string.apply_appointment_record_play));
        playText.setCompoundDrawablesWithIntrinsicBounds(getResources()
                .getDrawable(R.drawable.ic_record_audio_paly), null, null, null);
        if (player.isPlaying()) {
            player.stop();
        }
    }

    /**
     * 停止录音，恢复输入可用，释放唤醒锁并停止计时
     *
     */
    private void stopRecord() {
        if (recorder.isRecording()) {
            recorder.stop();
        }
        // Inputs are re-enabled only if the recorder has actually left the recording state.
        if (!recorder.isRecording()) {
            setInputsEnabled(false);
        }
        // The wake lock is held only after startRecord or onPermissionsGranted, hence the isHeld
        // check before release.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        stopTimer();
    }

    /**
     * 完成录音后的显示状态
     *
     */
    private void showRecordedState() {
        playText.setText(getString(R.string.apply_appointment_record_play));
        playText.setCompoundDrawablesWithIntrinsicBounds(getResources()
                .getDrawable(R.drawable.ic_record_audio_paly), null, null, null);
        maxTimeText.setVisibility(View.GONE);
        recordOperationButton.setText(getString(R.string.apply_appointment_record_delete));
        recordOperationButton.setCompoundDrawablesWithIntrinsicBounds(getResources()
                .getDrawable(R.drawable.ic_record_audio_delete), null, null, null);
    }

    private void stopTimer() {
        logInfo(a0, a0 + "->stopTimer()");
        // Duration is the time since the base, e.g. base 10000 and now 73500 give 63500 ms.
        recordDuration = SystemClock.elapsedRealtime() - recordTimer.getBase();
        recordTimer.stop();
    }

    /**
     * 采集界面上的所有输入框，以便输入框弹出隐藏
     *
     */
    private void collectEditTexts(View view) {
        if (view instanceof EditText) {
            editTexts.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectEditTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * EasyPermissions calls this method again once request 1004 is fully granted. The isAlive
     * check keeps a second thread from starting while one is still running, since
     * onPermissionsGranted also starts one.
     */
    @AfterPermissionGranted(1004)
    private void startRecord() {
        if (EasyPermissions.hasPermissions(getSelf(), permissions)) {
            if (recordThread == null || !recordThread.isAlive()) {
                recordThread = new RecordThread();
                recordThread.start();
            }
            // The lock is not reference-counted, so repeated acquires are all undone by the single
            // release in stopRecord.
            wakeLock.acquire();
        } else {
            // Without the permissions, a rationale dialog is shown first; the outcome comes back
            // through onRequestPermissionsResult.
            PermissionRequest.Builder builder = new PermissionRequest.Builder(this, 1004, permissions);
            builder.setRationale("示范诊所想访问您的录音以及存储权限，为了帮您录音和上传录音等功能");
            builder.setPositiveButtonText(R.string.confirm);
            builder.setNegativeButtonText(R.string.cancle);
            builder.setTheme(R.style.Permission_Dialog);
            EasyPermissions.requestPermissions(builder.build());
        }
    }

    /**
     * 刷新图片列表，构造可视View，添加进屏幕中
     *
     */
    private void refreshPics() {
        picLayout.removeAllViews();
        LinearLayout ll = null;
        final int size = materialPaths.size();
        for (int i = 0; i < size; i++) {
            // A new horizontal row starts at every index divisible by four; each row after the
            // first is spaced by picMargin above.
            if (i == 0 || i % 4 == 0) {
                ll = new LinearLayout(this);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, picMargin, 0, 0);
                ll.setLayoutParams(layoutParams);
            }
            View rl = getLayoutInflater().inflate(R.layout.layout_fill_illness_pic, null);
            AsyncImageView asi = (AsyncImageView) rl.findViewById(R.id.layout_fill_illness_pic_asi);
            ImageView delete = (ImageView) rl.findViewById(R.id.layout_fill_illness_pic_delete_iv);
            // One shared LayoutParams, sized by initPicSize, gives every tile the same square size
            // and right margin.
            picLayoutParams.setMargins(0, 0, picMargin, 0);
            // The marker tile shows the add icon and opens PhotoPickerUI with request code 100,
            // handled in onActivityResult. Taps are ignored while recording.
            if (materialPaths.get(i).equals("path_add_pic")) {
                delete.setVisibility(View.GONE);
                asi.setBackgroundResource(R.drawable.ic_apply_appointment_add_pic);
                asi.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (recorder != null && recorder.isRecording()) {
                            return;
                        }
                        Intent intent = new Intent(getSelf(), PhotoPickerUI.class);
                        startActivityForResult(intent, 100);
                    }
                });
            } else {
                asi.setImageDrawable(getResources().getDrawable(R.drawable.ic_default_pic));
                asi.setImageLoadFailedDrawable(getResources().getDrawable(R.drawable.ic_default_pic));
                asi.setImageLoadingDrawable(getResources().getDrawable(R.drawable.ic_default_pic));
                asi.loadImage(materialPaths.get(i), "");
                delete.setVisibility(View.VISIBLE);
                // The tile removes its own index and then rebuilds the whole grid, so every tile's
                // captured index again matches its position in the list.
                final int finalI = i;
                delete.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        materialPaths.remove(finalI);
                        refreshPics();
                    }
                });
            }
            ll.addView(rl, picLayoutParams);
            // A row is attached when it holds four tiles or when the last path has been placed.
            if (i % 4 == 3 || i == size - 1) {
                picLayout.addView(ll);
            }
        }
    }

    /**
     * 删除已录制录音文件提示
     *
     */
    private void showDeleteDialog() {
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(this);
        builder.title(R.string.apply_appointment_record_delete_single_line);
        builder.message(R.string.apply_appointment_record_delete_message);
        builder.positiveButton(R.string.apply_appointment_record_delete_ok, new CommonDialog.CommonPositiveListener() {

            @Override
            public void onPositiveBtnClicked() {
                // Resetting the base makes the chronometer show 00:00 again.
                recordTimer.setBase(SystemClock.elapsedRealtime());
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
                filePath = "";
                recordStartButton.setVisibility(View.VISIBLE);
                recordAfterLayout.setVisibility(View.GONE);
                playText.setText(getString(R.string.apply_appointment_recording));
                playText.setCompoundDrawablesWithIntrinsicBounds(getResources()
                        .getDrawable(R.drawable.ic_record_mac_state_four), null, null, null);
                maxTimeText.setVisibility(View.VISIBLE);
                recordOperationButton.setText(getString(R.string.apply_appointment_record_stop));
                recordOperationButton.setCompoundDrawablesWithIntrinsicBounds(getResources()
                        .getDrawable(R.drawable.ic_record_audio_stop), null, null, null);
                resetPlayState();
            }
        });
        builder.negativeButton(R.string.apply_appointment_record_delete_cancel, new CommonDialog.CommonNegativeListener() {

            @Override
            public void onNegativeBtnClicked() {
            }
        });
        builder.show();
    }

    /**
     * Each layout pass compares the screen height with the bottom of the visible frame. A
     * difference means the keyboard is up, and the input bar is shown and padded above it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener createLayoutListener(final View decorView, final View inputLayout) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {

            private int navBarHeight = 0;

            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                //判断窗体可见区域大小
                decorView.getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                @SuppressWarnings("deprecation") int screenHeight = decorView.getContext().getResources()
                        .getDisplayMetrics().heightPixels;
                logInfo("FillPatientInfoUI", "getGlobalLayoutListener->height:" + screenHeight + "->r.bottom:" + r.bottom);
                // The navigation bar height is only measured on the first layout pass. Later
                // passes keep the measured navBarHeight.
                if (!layoutInitialized) {
                    layoutInitialized = true;
                    if (DensityUtil.hasNavigationBar(getSelf()) && screenHeight != r.bottom) {
                        //部分手机有虚拟导航栏，这个高度需要减去
                        navBarHeight = DensityUtil.getNavigationBarHeight(getSelf());
                    }
                }
                // Example: screenHeight 1920, r.bottom 1100 and navBarHeight 0 give 820, so the
                // keyboard counts as shown.
                int heightDifference = screenHeight - r.bottom - navBarHeight;
                if (heightDifference != 0) {
                    inputShown = true;
                    inputLayout.setVisibility(View.VISIBLE);
                    // Padding is applied only when it differs from the expected value and the
                    // bar's bottom sits at the bottom of the usable screen.
                    if (inputLayout.getPaddingBottom() != heightDifference + navBarHeight) {
                        if (inputLayout.getBottom() == screenHeight - navBarHeight) {
                            inputLayout.setPadding(0, 0, 0, heightDifference);
                        }
                    }
                } else {
                    // No difference means the keyboard is gone, so the bar is hidden and its
                    // padding cleared.
                    inputShown = false;
                    inputLayout.setPadding(0, 0, 0, 0);
                    inputLayout.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * Runs after initViews. It depends on the intent extra "key_illness_des_info" to prefill
     * fields and to read the saved recording and photo list.
     */
    private void initData() {
        appearInfos = new ArrayList<>();
        choosingType = false;
        inputShown = false;
        editTexts = new HashSet<>();
        applyInfo = (ApplyAppointInfo) getIntent().getSerializableExtra("key_illness_des_info");
        if (applyInfo != null) {
            nameEdit.setText(applyInfo.getIllness());
            descEdit.setText(applyInfo.getPatientDes());
            // An id of -1 means no appearance type was chosen, the same default that
            // fillIllnessData writes.
            if (applyInfo.getAppealId() != -1) {
                nameText.setText(applyInfo.getAppealString());
            }
        }
        player = new PPAmrPlayer();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(0x0000000a, "DPA");
        // Non-reference-counted, so several acquires are undone by one release.
        wakeLock.setReferenceCounted(false);
        filePath = applyInfo.getFilePath();
        // If a saved recording still exists on disk, the screen opens in the recorded state with
        // its duration, e.g. 95000 ms shows as 01:35.
        if (FileUtils.isFile(filePath)) {
            // 加载已录制过的录音文件路径和时长
            recordStartButton.setVisibility(View.GONE);
            recordAfterLayout.setVisibility(View.VISIBLE);
            showRecordedState();
            recordTimer.setText(DateUtil.millisecondToFormatDate("mm:ss", applyInfo.getRecordDuration()));
        }
        materialPaths = (ArrayList<String>) applyInfo.getMaterailList();
        if (materialPaths == null) {
            materialPaths = new ArrayList<>();
        }
        // 末尾的添加图片占位项
        materialPaths.add("path_add_pic");
    }

    /**
     * Tile side = (screen width − 5 margins − 2×15dp) / 4. For example, a width of 1080 px, a 30
     * px margin and 45 px give (1080 − 150 − 90) / 4 = 210.
     */
    private void initPicSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        picMargin = DensityUtil.dpToPx(this, 10);
        picWidth = (dm.widthPixels - picMargin * 5 - DensityUtil.dpToPx(this, 15) * 2) / 4;
        picHeight = picWidth;
        picLayoutParams = new LayoutParams(picWidth, picHeight);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);

        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // On ACTION_UP, the event's x/y is compared with each collected EditText's rectangle built
        // from getLocationOnScreen. If it falls in none of them, the input bar is hidden.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // 判断输入框是否被选中区域包含
            boolean inner = false;
            for (EditText editText : editTexts) {
                Rect rect = new Rect();
                int[] l = new int[2];
                editText.getLocationOnScreen(l);
                rect.set(l[0], l[1], l[0] + editText.getWidth(), l[1] + editText.getHeight());
                if (rect.contains((int) ev.getX(), (int) ev.getY())) {
                    inner = true;
                    break;
                }
            }

            if (!inner) {
                inputLayout.setVisibility(View.GONE);
                inputShown = false;
            }
        }

        return handled;
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(getSelf());
            builder.setTitle("权限授予");
            builder.setRationale("在设置-应用管理-权限中开启录音与存储权限，才能正常使用录音功能");
            builder.setNegativeButton(R.string.cancel);
            builder.setPositiveButton(R.string.confirm);
            AppSettingsDialog appSettingsDialog = builder.build();
            appSettingsDialog.show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (recordThread == null || !recordThread.isAlive()) {
            recordThread = new RecordThread();
            recordThread.start();
        }
        wakeLock.acquire();
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {

    }

    /**
     * 标题栏左按钮点击事件，返回退出
     *
     */
    @SuppressWarnings("UnusedParameters")
    public void leftClick(View view) {
        if (recorder.isRecording()) {
            showToast(R.string.apply_appointment_recording);
            return;
        }
        if (player.isPlaying()) {
            showToast(R.string.doctor_detail_record_playing);
            return;
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && data != null) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> list = data.getStringArrayListExtra("SELECTED_PHOTOS");
                // Inserting at index 0 keeps the add marker last; new photos appear before the
                // existing ones.
                materialPaths.addAll(0, list);
                refreshPics();
            }
        }
    }

    /**
     * 录音到5分钟时停止
     *
     */
    @Override
    public void onChronometerTick(Chronometer chronometer) {
        if (chronometer.getText().equals("05:00")) {
            // showRecordedState runs first so the operation button already reads "delete" when
            // recording stops.
            showRecordedState();
            stopRecord();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_fill_illness_state_record_start_ib:
                startRecord();
                break;
            // The chooser opens at once if types are loaded. Otherwise choosingType stays true and
            // the load response opens it.
            case R.id.activity_fill_illness_state_choose_type_iv:
            case R.id.activity_fill_illness_state_choose_type_rl:
                choosingType = true;
                if (appearInfos != null && appearInfos.size() > 0) {
                    showTypeDialog();
                    choosingType = false;
                } else {
                    loadAppearTypes();
                }
                break;
            // Both fields are edited through the shared bottom input; inputTarget records which
            // field the confirm button writes back to.
            case R.id.activity_fill_illness_state_input_name_et: {
                inputTarget = 0;
                showInput(nameEdit.getText());
                break;
            }
            case R.id.activity_fill_illness_state_desc_et:
                inputTarget = 1;
                showInput(descEdit.getText());
                break;
            // Copies the input text into the chosen field, then clears and hides the input bar and
            // the keyboard.
            case R.id.activity_fill_illness_state_confirm_btn:
                if (inputTarget == 0) {
                    nameEdit.setText(inputEdit.getText());
                } else if (inputTarget == 1) {
                    descEdit.setText(inputEdit.getText());
                }
                inputEdit.setText("");
                AppointStateText.hideKeyboard(getSelf());
                inputLayout.setVisibility(View.GONE);
                break;
            case R.id.activity_fill_illness_state_record_operation_ib:
                // One button acts as both stop and delete, depending on its current label.
                String buttonText = ((Button) v).getText().toString().trim();
                if (buttonText.equals(getString(R.string.apply_appointment_record_delete))) {
                    // This branch runs when filePath still holds the same String that initData
                    // read from applyInfo. The file on disk is kept, and fillIllnessData then sees
                    // a path that differs from the stored one.
                    if (filePath == applyInfo.getFilePath()) {
                        filePath = ""; // 已保存过的录音只清空当前路径，不弹出删除确认
                        // The screen goes back to its pre-recording state, as after a confirmed delete.
                        recordTimer.setBase(SystemClock.elapsedRealtime());
                        recordStartButton.setVisibility(View.VISIBLE);
                        recordAfterLayout.setVisibility(View.GONE);
                        playText.setText(getString(R.string.apply_appointment_recording));
                        playText.setCompoundDrawablesWithIntrinsicBounds(getResources()
                                .getDrawable(R.drawable.ic_record_mac_state_four), null, null, null);
                        maxTimeText.setVisibility(View.VISIBLE);
                        recordOperationButton.setText(getString(R.string.apply_appointment_record_stop));
                        recordOperationButton.setCompoundDrawablesWithIntrinsicBounds(getResources()
                                .getDrawable(R.drawable.ic_record_audio_stop), null, null, null);
                        resetPlayState();
                        return;
                    }
                    showDeleteDialog();
                    return;
                }
                long clickTime = SystemClock.elapsedRealtime();
                // A stop within 3 seconds of startTimer is ignored, so every recording lasts at
                // least about 3 seconds.
                if (clickTime - recordStartTime < 3000) {
                    return;
                }
                // A stop click changes the button to "delete" and then stops the recorder, wake
                // lock and timer.
                showRecordedState();
                stopRecord();
                break;
            // The play-area label decides the action: "recording" ignores the tap, "play" starts
            // playback, and the stop-play label stops it.
            case R.id.activity_fill_illness_state_record_status_Rl:
                String playStatus = playText.getText().toString().trim();
                if (playStatus.equals(getString(R.string.apply_appointment_recording))) {
                    return;
                } else if (playStatus.equals(getString(R.string.apply_appointment_record_play))) {
                    playRecord();
                } else {
                    resetPlayState();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_illness_state);
        initViews();
        initData();
        initPicSize();
        refreshPics();
        collectEditTexts(getWindow().getDecorView());
        bindListeners();
        initRecorder();
        loadAppearTypes();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        showRecordedState();
        stopRecord();
        resetPlayState();
        stopTimer();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (recorder.isRecording()) {
                showToast(R.string.apply_appointment_recording);
                return true;
            }
            if (player.isPlaying()) {
                showToast(R.string.doctor_detail_record_playing);
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 标题栏文字按钮点击事件，保存数据，返回界面
     *
     */
    @SuppressWarnings("UnusedParameters")
    public void rightTextClick(View view) {
        if (recorder.isRecording()) {
            return;
        }
        if (player.isPlaying()) {
            return;
        }
        fillIllnessData();
        Intent intent = new Intent();
        intent.putExtra("key_illness_des_info", applyInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Starts the recorder off the UI thread and reports success or failure back through
     * MainThread.
     */
    class RecordThread extends Thread {

        @Override
        public void run() {
            super.run();
            // Locking on the recorder makes overlapping thread runs take turns instead of starting
            // the recorder concurrently.
            synchronized (recorder) {
                // The file name comes from the current time in milliseconds, so successive
                // recordings get distinct names.
                final String fileName = System.currentTimeMillis() + ".amr";
                // The initial value is nonzero, so if start throws, the failure branch below runs.
                int result = 0x0000000a; // 默认结果状态
                String state = Environment.getExternalStorageState();
                // Without mounted external storage, only a toast is shown and the thread returns
                // without touching filePath or the views.
                if (!state.equals(Environment.MEDIA_MOUNTED)) {
                    MainThread.runOnMainThread(new Runnable() {

                        @Override
                        public void run() {
                            showToast(R.string.sdcard_unable);
                        }
                    });
                    return;
                }
                // filePath is set before start; the failure branch clears it again.
                filePath = SdManager.getInstance().getTempPath() + fileName;
                try {
                    result = recorder.start(SdManager.getInstance().getTempPath(), fileName);
                    logInfo(a0, a0 + "->RecordThread()->result:" + result);
                } catch (Exception e) {
                    e.printStackTrace();
                    MainThread.runOnMainThread(new Runnable() {

                        @Override
                        public void run() {
                            showPermissionSettingDialog();
                        }
                    });
                }
                // Success requires both a zero result and the underlying recorder being in the
                // recording state checked here.
                if (result != 0 || recorder.aRecord.getRecordingState() != 0x00000003) {
                    // The failure branch clears the path and puts every recording view back in its
                    // pre-recording state.
                    MainThread.post(new Runnable() {

                        @Override
                        public void run() {
                            filePath = "";
                            recordStartButton.setVisibility(View.VISIBLE);
                            recordAfterLayout.setVisibility(View.GONE);
                            playText.setText(getString(R.string.apply_appointment_recording));
                            playText.setCompoundDrawablesWithIntrinsicBounds(getResources()
                                    .getDrawable(R.drawable.ic_record_mac_state_four), null, null, null);
                            maxTimeText.setVisibility(View.VISIBLE);
                            recordOperationButton.setText(getString(R.string.apply_appointment_record_stop));
                            recordOperationButton.setCompoundDrawablesWithIntrinsicBounds(getResources()
                                    .getDrawable(R.drawable.ic_record_audio_stop), null, null, null);
                        }
                    });
                } else {
                    // The timer starts only after the recorder has really started, so
                    // recordStartTime and the five-minute limit count from that moment.
                    MainThread.runOnMainThread(new Runnable() {

                        @Override
                        public void run() {
                            showRecordingState();
                            setInputsEnabled(true);
                            startTimer();
                        }
                    });
                }
            }
        }
    }
}
