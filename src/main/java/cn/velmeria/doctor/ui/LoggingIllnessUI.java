/*
 * Shows the screen for one appointment passed in through the intent, where the doctor reaches that
 * appointment's materials. On create it reads the appointment, binds views, shows a one-time guide
 * over the material entry and requests the appointment's material list; the response is kept in
 * materialInfo and restyles the entry when any waiting or passed materials exist. Tapping the
 * entry opens one of two material screens, chosen by scheduling type, and passes along the
 * appointment and material info. The activity listens for messages from onCreate until onDestroy,
 * and a matching appointment message with a changed state starts an automatic refresh. The back
 * key and the action-bar back button both return to MainUI.
 */
package cn.velmeria.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.CustomProgressDialog;
import cn.velmeria.doctor.customview.GuideView;
import cn.velmeria.doctor.entity.message.AppointMessageInfo;
import cn.velmeria.doctor.entity.message.BaseMessageInfo;
import cn.velmeria.doctor.manager.AppointmentManager;
import cn.velmeria.doctor.manager.msg.IOnMsgStateChangeListener;
import cn.velmeria.doctor.manager.msg.MessageManagerImpl;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.MaterialInfoListReq;
import cn.velmeria.doctor.volley.reqresp.MaterialInfoListResp;
import cn.velmeria.doctor.volley.reqresp.entity.AppointBrief;

import com.android.volley.VolleyError;

public class LoggingIllnessUI extends BaseActivity implements View.OnClickListener, IOnMsgStateChangeListener {

    /**
     * Log tag taken from the class's simple name, used with logInfo in the response and message
     * handlers.
     */
    private final String                            tag          = LoggingIllnessUI.class.getSimpleName();
    private LinearLayout manageLayout;
    private ImageView manageIcon;
    private TextView manageText;
    private LinearLayout nextLayout;
    /**
     * Read once in onCreate; it may be null when the intent has no such extra, and then no
     * material request is made.
     */
    private AppointBrief appointBrief;

    private CustomProgressDialog                    progressDialog;
    /**
     * Stays null until a successful material response arrives, so a tap on the entry before that
     * passes a null extra.
     */
    private MaterialInfoListResp                    materialInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_communicate);

        // The appointment must be loaded before requestMaterialInfo, which reads its id.
        loadAppointFromIntent();
        // Views and the progress dialog must exist before listeners are set, the guide targets
        // manageLayout and the request shows the dialog.
        initViews();
        registerListeners();

        showMaterialGuide();

        requestMaterialInfo();
    }


    private void loadAppointFromIntent() {
        appointBrief = (AppointBrief) getIntent().getSerializableExtra(AppointBrief.class.getCanonicalName());
    }

    private void initViews() {
        manageLayout = (LinearLayout) findViewById(R.id.activity_pre_communicate_material_manager_ll);
        manageIcon = (ImageView) findViewById(R.id.activity_pre_communicate_material_manager_iv);
        manageText = (TextView) findViewById(R.id.activity_pre_communicate_material_manager_tv);
        nextLayout = (LinearLayout) findViewById(R.id.activity_pre_communicate_next_ll);
        progressDialog = new CustomProgressDialog(this);
    }

    private void registerListeners() {
        manageLayout.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
        // Paired with the unregister in onDestroy so the message manager does not keep calling a
        // destroyed activity.
        AppApplication.getInstance().getManager(MessageManagerImpl.class).regMsgStateChangeListener(this);
    }

    private void showMaterialGuide() {
        // Points a top-side rectangular guide at the material entry, and setShowOnce asks
        // GuideView to display it only once.
        GuideView.Builder.newInstance(this).setTargetView(manageLayout).setOffset(3).setDirection(GuideView.Direction.TOP)
                .setShape(GuideView.Shape.RECTANGULAR).setHighlightRadius(1)
                .setArrowImage(R.drawable.ic_guide_wait_material_arrow).setTipImage(R.drawable.ic_guide_wait_image_material_tip)
                .setKnownImage(R.drawable.ic_guide_i_known).setShowOnce().build().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in registerListeners.
        AppApplication.getInstance().getManager(MessageManagerImpl.class).unRegMsgStateChangeListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is redirected; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, MainUI.class);
            // CLEAR_TOP plus the extras hand MainUI option type 0 and tab type 1, and finish()
            // removes this screen from the stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(MainUI.EXTRA_OPTION_TYPE, 0);
            intent.putExtra(MainUI.EXTRA_TAB_TYPE, 1);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackClick(View v) {
        // Does the same as the back key in onKeyDown, so both exits land on the same MainUI tab.
        Intent intent = new Intent(this, MainUI.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(MainUI.EXTRA_OPTION_TYPE, 0);
        intent.putExtra(MainUI.EXTRA_TAB_TYPE, 1);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.activity_pre_communicate_material_manager_ll:
                Intent intent = new Intent();
                intent.putExtra(AppointBrief.class.getCanonicalName(), appointBrief);
                intent.putExtra(WaitDoctorUI.imageMaterialKey, materialInfo);
                // The type defaults to 1 when the appointment or its extends is missing; for
                // example, a null appointBrief gives 1 and opens UploadMedicalHistoryUI, while
                // scheduing_type 2 opens ImageMedicalManageUI.
                int scheduingType = appointBrief!=null && appointBrief.appointment_extends!=null ? appointBrief.appointment_extends.scheduing_type:1;
                if (scheduingType==2) {
                    intent.setClass(getSelf(), ImageMedicalManageUI.class);
                } else {
                    intent.setClass(getSelf(), UploadMedicalHistoryUI.class);
                }
                startActivity(intent);
                break;

        }
    }

    private void requestMaterialInfo() {
        // Without an appointment there is no id to query, so no dialog is shown and the entry
        // keeps its layout style.
        if (appointBrief == null) {
            return;
        }
        // The dialog is dismissed on both the response and the error path.
        progressDialog.show();
        MaterialInfoListReq req = new MaterialInfoListReq(appointBrief.appointment_id, new ResponseListener<MaterialInfoListResp>() {

            @Override
            public void onResponse(MaterialInfoListResp response) {
                super.onResponse(response);
                // A null or failed response leaves materialInfo and the entry style unchanged.
                if (response != null && !response.isFailed()) {
                    logInfo(tag, "requestMaterialInfoList->auxiliary_checkstate_notispass:" + response.auxiliary_checkstate_notispass);
                    materialInfo = response;
                    // The entry is restyled when either list exists and is non-empty; for example,
                    // an empty state_wait with a state_pass of size 1 still counts.
                    if (materialInfo.material_list != null && ((materialInfo.material_list.state_wait != null && materialInfo.material_list.state_wait.size() > 0)
                            || (materialInfo.material_list.state_pass != null && materialInfo.material_list.state_pass.size() > 0))) {
                        setMaterialEntryState(true);
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                progressDialog.dismiss();
            }
        });
        VolleyManager.addRequest(req);
    }

    /**
     * True switches the entry to a white background with blue text and icon; false switches to a
     * blue button with white text and icon.
     */
    private void setMaterialEntryState(boolean hasUploadState) {
        if (hasUploadState) {
            manageLayout.setBackgroundResource(R.drawable.bg_blue_stroke_white_solid_round_corner);
            manageText.setTextColor(getResources().getColor(R.color.color_32b2c9));
            manageIcon.setImageResource(R.drawable.ic_material_manage_blue);
        } else {
            manageLayout.setBackgroundResource(R.drawable.bg_blue_roundcorner_btn);
            manageText.setTextColor(getResources().getColor(R.color.color_white));
            manageIcon.setImageResource(R.drawable.ic_material_manage_white);
        }
    }


    @Override
    public void onNewMessage(BaseMessageInfo newMessage) {
        // Only message types 41 to 45 are handled, and the cast below depends on them being
        // AppointMessageInfo.
        if (newMessage.getMsgType() != 41 && newMessage.getMsgType() != 42 &&
                newMessage.getMsgType() != 43 && newMessage.getMsgType() != 44 &&
                newMessage.getMsgType() != 45 ) {
            return;
        }
        AppointMessageInfo msgInfo = (AppointMessageInfo) newMessage;
        logInfo(tag, "onNewMessage()预约消息：" + msgInfo.toString() + "预约id=" + msgInfo.getAppintmentId());
        // Messages for other appointments are ignored by comparing ids.
        if (appointBrief.appointment_id != msgInfo.getAppintmentId()) {
            return;
        }

        //丢弃状态为15 reason为2的消息
        if (msgInfo.getStat() == 15 && msgInfo.getStatReason() == 2) {
            return;
        }
        // Nothing is done when stat and reason both equal those already held; for example, stat 3
        // reason 0 against stat 3 reason 0 is ignored, while stat 3 reason 1 goes on.
        if ((appointBrief.appointment_stat == msgInfo.getStat()) && (appointBrief.stat_reason == msgInfo.getStatReason())) {
            return;
        }
        // The dialog stays up until AppointmentManager reports the refresh result.
        progressDialog.show();
        AppApplication.getInstance().getManager(AppointmentManager.class).autoRefreshSkip(this, appointBrief, new AppointmentManager.OnSkipResultCallback() {
            @Override
            public void onSkipResult(boolean result) {
                // The callback can arrive after the screen is closing or gone, so the dialog is
                // only touched while the activity is alive.
                if (isFinishing() || isFinished() || isActivityDestroyed()) {
                    return;
                }
                progressDialog.dismissWithSuccess();
            }
        });

    }
}
