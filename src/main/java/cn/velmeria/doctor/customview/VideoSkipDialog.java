/*
 * Non-cancelable notice dialog with a message and a single OK button. Its views exist only after
 * onCreate, which runs on the first show, so setMsg works only once the dialog has been shown.
 * Clicking OK dismisses the dialog first and then calls the optional listener.
 * setCancelable(false) stops back presses and outside taps from closing it.
 */
package cn.velmeria.doctor.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.velmeria.doctor.R;

public class VideoSkipDialog extends Dialog implements View.OnClickListener {

    private TextView  mMsg;
    private Button    mOkBtn;

    private OkClickListener mOnPositiveClickListener;

    public VideoSkipDialog(Context context) {
        this(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public VideoSkipDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void initView() {
        mMsg = (TextView) findViewById(R.id.layout_video_skip_message);
        mOkBtn = (Button) findViewById(R.id.layout_video_skip_ok_btn);
    }

    private void regListener() {
        mOkBtn.setOnClickListener(this);
    }

    /**
     * mMsg stays null until onCreate has run, so this must be called after show.
     */
    public void setMsg(String msg) {
        mMsg.setText(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_video_skip_ok_btn:
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closing.
                dismiss();
                if (mOnPositiveClickListener != null) {
                    mOnPositiveClickListener.onPositiveClick();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video_skip_dialog);

        initView();
        regListener();
        // Back presses and outside taps no longer close the dialog.
        setCancelable(false);
    }

    public void setOnPositiveClickListener(OkClickListener listener) {
        mOnPositiveClickListener = listener;
    }

    public interface OkClickListener {
        void onPositiveClick();
    }
}
