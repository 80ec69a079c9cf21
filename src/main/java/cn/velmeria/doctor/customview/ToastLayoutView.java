/*
 * A message strip that starts hidden and is shown either with an auto-hide timer or with an action
 * button that stays until tapped. Both show methods first cancel any pending hide, so a new
 * message never inherits the previous message's countdown; the action variant posts no new hide at
 * all.
 */
package cn.velmeria.doctor.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velmeria.doctor.R;

/**
 * 诊室里的提示条。
 * showToastView(msg)：显示提示，3 秒后自动隐藏；
 * showToastView(msg, action)：提示带一个按钮（如“重试”），一直显示到按钮被点或有新的提示，
 * 点按钮时隐藏并把按钮文字交给 OnPositiveClickListener。
 */
public class ToastLayoutView extends LinearLayout implements View.OnClickListener {

    private static final int AUTO_HIDE_DELAY = 3000;

    private TextView mMessageTv;
    private TextView mActionTv;
    private OnPositiveClickListener mListener;

    /**
     * A single shared runnable, so removeCallbacks cancels exactly the hide that was posted for
     * the last plain message.
     */
    private final Runnable mHideTask = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    public ToastLayoutView(Context context) {
        this(context, null);
    }

    public ToastLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_toast_view, this, true);
        mMessageTv = (TextView) findViewById(R.id.layout_toast_view_message_tv);
        mActionTv = (TextView) findViewById(R.id.layout_toast_view_action_tv);
        mActionTv.setOnClickListener(this);
        setVisibility(View.GONE);
    }

    public void setPositiveClickListener(OnPositiveClickListener listener) {
        mListener = listener;
    }

    public void showToastView(String message) {
        removeCallbacks(mHideTask);
        mMessageTv.setText(message);
        // Hides any button left over from an earlier action message, so a plain message never
        // shows a stale action.
        mActionTv.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
        postDelayed(mHideTask, AUTO_HIDE_DELAY);
    }

    public void showToastView(String message, String action) {
        removeCallbacks(mHideTask);
        mMessageTv.setText(message);
        mActionTv.setText(action);
        mActionTv.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The strip is hidden before the callback runs, and the text passed on is whatever the
        // action view shows at the moment of the tap.
        setVisibility(View.GONE);
        if (mListener != null) {
            mListener.onPositiveClicked(mActionTv.getText().toString());
        }
    }

    public interface OnPositiveClickListener {
        void onPositiveClicked(String clickText);
    }
}
