/*
 * Shows a notice screen with one OK button that closes it. The screen also closes itself when the
 * message manager delivers a message of type 103 or 109. It registers with MessageManagerImpl in
 * setListeners and unregisters in onDestroy, so the manager holds this listener only during the
 * activity's lifetime.
 */
package cn.velmeria.doctor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.entity.message.BaseMessageInfo;
import cn.velmeria.doctor.manager.msg.IOnMsgStateChangeListener;
import cn.velmeria.doctor.manager.msg.MessageManagerImpl;

public class KickOffUI extends BaseActivity implements View.OnClickListener, IOnMsgStateChangeListener {

    private Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kick_off);
        initViews();
        setListeners();
    }

    private void initViews() {
        okButton = findViewById(R.id.activity_video_kick_off_ok_btn);
    }

    private void setListeners() {
        okButton.setOnClickListener(this);
        AppApplication.getInstance().getManager(MessageManagerImpl.class).regMsgStateChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.activity_video_kick_off_ok_btn) {//确定按钮
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setListeners.
        AppApplication.getInstance().getManager(MessageManagerImpl.class).unRegMsgStateChangeListener(this);
    }

    @Override
    public void onNewMessage(BaseMessageInfo baseMessageInfo) {
        // Every other message type is ignored and the screen stays open.
        if (baseMessageInfo.getMsgType() == 103 || baseMessageInfo.getMsgType() == 109) {
            finish();
        }
    }
}
