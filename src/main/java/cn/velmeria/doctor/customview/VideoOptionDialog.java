/*
 * Confirmation dialog with a message, an OK button and an optional cancel button, built through
 * the nested Builder. The Builder writes into one static DialogParam shared by every instance. Its
 * constructor replaces that object, its setters fill it, and buildAndShow creates the dialog and
 * shows it. Showing the dialog runs onCreate, which inflates the layout, finds the views, hooks
 * both buttons to onClick, then copies the pending parameters into the instance and clears the
 * static. Because that field is shared, one Builder should be configured and shown before the next
 * Builder is created, or the later values replace the earlier ones.
 */
package cn.velmeria.doctor.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velmeria.doctor.R;

/**
 * 视频房间中的选项对话框
 */
public class VideoOptionDialog extends Dialog implements View.OnClickListener {

    /**
     * Pending parameters from the most recent Builder; null once a dialog has consumed them or a
     * button has been clicked.
     */
    private static DialogParam mParam;

    private ImageView mIcon;

    private TextView mMsg;

    private Button mOkBtn;

    private Button mCancelBtn;

    private PositiveClickListener    mOnPositiveClickListener;
    private NegativeClickListener    mOnNegativeClickListener;


    public VideoOptionDialog(Context context) {
        this(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public VideoOptionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    private void initView() {
        mIcon = (ImageView) findViewById(R.id.layout_video_option_icon_iv);
        mMsg = (TextView) findViewById(R.id.layout_video_option_message);
        mOkBtn = (Button) findViewById(R.id.layout_video_option_ok_btn);
        mCancelBtn = (Button) findViewById(R.id.layout_video_option_cancel_btn);
    }

    private void regListener() {
        mOkBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    /**
     * Must run after initView, since it writes to the found views; with no pending parameters it
     * returns early and the layout defaults stay.
     */
    private void setContent() {
        if (mParam == null) {
            return;
        }
        if (mParam.icon != null) {
            mIcon.setVisibility(View.VISIBLE);
        }
        mMsg.setText(mParam.message);
        // A listener from the Builder replaces one set earlier through setOnPositiveClickListener
        // only when it is non-null.
        if (mParam.positiveListener != null) {
            mOnPositiveClickListener = mParam.positiveListener;
        }
        if (mParam.negativeListener != null) {
            mOnNegativeClickListener = mParam.negativeListener;
        }
        // Without a negative listener the cancel button is removed, leaving OK as the only button.
        if (mParam.negativeListener == null) {
            mCancelBtn.setVisibility(View.GONE);
        }
        // Cleared so that a dialog created later without a new Builder does not pick up these
        // values.
        mParam = null;


    }

    @Override
    public void onClick(View v) {
        // Each button runs its listener before dismissing; clearing mParam also drops any Builder
        // state that was set up while this dialog was open.
        switch (v.getId()) {
            case R.id.layout_video_option_cancel_btn:
                if (mOnNegativeClickListener != null) {
                    mOnNegativeClickListener.onNegativeClick();
                }
                dismiss();
                mParam = null;
                break;
            case R.id.layout_video_option_ok_btn:
                if (mOnPositiveClickListener != null) {
                    mOnPositiveClickListener.onPositiveClick();
                }
                dismiss();
                mParam = null;
                break;
        }
    }

    /**
     * Runs on the first show rather than in the constructor, so the views and listeners exist only
     * once the dialog has been shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video_option_dialog);

        initView();
        regListener();
        setContent();
    }

    public void setOnPositiveClickListener(PositiveClickListener listener) {
        mOnPositiveClickListener = listener;
    }

    public interface PositiveClickListener {
        void onPositiveClick();
    }
    public interface NegativeClickListener {
        void onNegativeClick();
    }

    public static class Builder {

        Context mContext;

        public Builder(Context context) {
            mContext = context;
            // Replacing the shared object discards the parameters of any earlier Builder whose
            // dialog was never shown.
            VideoOptionDialog.mParam = new DialogParam();
        }

        /**
         * Private, so callers can only obtain a dialog through buildAndShow, which also shows it.
         */
        private VideoOptionDialog build() {
            return new VideoOptionDialog(mContext);
        }

        public Builder setMessage(String msg) {
            VideoOptionDialog.mParam.message = msg;
            return this;
        }

        public Builder setNegativeClickListener(NegativeClickListener listener) {
            VideoOptionDialog.mParam.negativeListener = listener;
            return this;
        }

        public Builder setPositiveClickListener(PositiveClickListener listener) {
            VideoOptionDialog.mParam.positiveListener = listener;
            return this;
        }

        public VideoOptionDialog buildAndShow() {
            VideoOptionDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    /**
     * Holder for the values handed from the Builder to the dialog through the static field.
     */
    public static class DialogParam {
        public Drawable icon;
        public String message;
        public PositiveClickListener positiveListener;
        public NegativeClickListener negativeListener;
    }
}
