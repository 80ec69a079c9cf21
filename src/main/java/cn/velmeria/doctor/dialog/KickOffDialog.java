/*
 * Activity that shows a title and message from string resources with one button. The button
 * relaunches MainUI with a cleared back stack and then finishes this activity. The back key is
 * consumed, so the button is the only way the user leaves this screen.
 */
package cn.velmeria.doctor.dialog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.ui.MainUI;

/**
 * 抢踢Dialog
 */
public class KickOffDialog extends BaseActivity {

    private TextView titleTv;
    private TextView messageTv;
    private Button positiveBtn;

    /**
     * This must run after setContentView in onCreate, otherwise the lookups find no views and the
     * setText calls fail.
     */
    private void initViews() {
        titleTv = (TextView) findViewById(R.id.layout_kickoff_dialog_title_tv);
        messageTv = (TextView) findViewById(R.id.layout_kickoff_dialog_message_tv);
        positiveBtn = (Button) findViewById(R.id.layout_kickoff_dialog_positive_btn);
        titleTv.setText(R.string.title_dialog_tip);
        messageTv.setText(R.string.account_login_at_other_place_tip);
    }

    private void bindListeners() {
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP removes the activities above an existing MainUI, and NEW_TASK lets the
                // launch work from any task. The two int extras are passed under MainUI's own
                // keys.
                Intent intent = new Intent(KickOffDialog.this, MainUI.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(MainUI.EXTRA_OPTION_TYPE, 1);
                intent.putExtra(MainUI.EXTRA_TAB_TYPE, 0);
                startActivity(intent);
                finish();
            }
        });
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_kickoff_dialog);
        initViews();
        bindListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity cannot be dismissed without the
        // button. Every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
