/*
 * Progress dialog whose views are created in the constructor. show always resets to the spinner
 * and the saved loading message. The dismissWith methods swap in a result icon and message, then
 * post a delayed dismiss on a main-thread handler. Every path that shows or dismisses first
 * cancels any pending delayed dismiss, so an old timer never closes a newly shown dialog.
 */
package cn.velmeria.doctor.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.velmeria.doctor.R;

/**
 * 加载对话框：显示进度圈和提示文字；dismissWithSuccess / dismissWithFailure 先显示结果图标，
 * 停留 dismissTime 毫秒后自动关闭（0 表示立即关闭）。
 */
public class CustomProgressDialog extends Dialog {

    private static final int DEFAULT_DISMISS_TIME = 1000;

    private ProgressBar progressBar;
    private ImageView resultIv;
    private TextView messageTv;

    private CharSequence message;
    private int dismissTime = DEFAULT_DISMISS_TIME;
    private boolean isConsumeKeyBack = false;

    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread wherever it was
     * posted from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            // The dialog may already have been closed by other code before the delay ends.
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public CustomProgressDialog(Context context) {
        super(context, R.style.custom_dialog_style);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_progress_dialog);
        setCanceledOnTouchOutside(false);
        progressBar = (ProgressBar) findViewById(R.id.custom_progress_dialog_pb);
        resultIv = (ImageView) findViewById(R.id.custom_progress_dialog_result_iv);
        messageTv = (TextView) findViewById(R.id.custom_progress_dialog_message_tv);
        // Starts with the layout's text, so show without setMessage keeps the default prompt.
        message = messageTv.getText();
    }

    /**
     * 加载中的提示文字
     */
    public void setMessage(CharSequence message) {
        this.message = message;
        // While a result is displayed, the new message is only saved for the next show.
        if (progressBar.getVisibility() == View.VISIBLE) {
            messageTv.setText(message);
        }
    }

    /**
     * 结果图标停留的时间（毫秒），0 表示立即关闭
     */
    public void setDismissTime(int dismissTime) {
        this.dismissTime = dismissTime;
    }

    /**
     * true：显示时屏蔽返回键（对话框不关闭，界面也收不到）
     */
    public void setIsConsumeKeyBack(boolean isConsumeKeyBack) {
        this.isConsumeKeyBack = isConsumeKeyBack;
    }

    @Override
    public void show() {
        // 每次显示都回到加载状态
        handler.removeCallbacks(dismissRunnable);
        progressBar.setVisibility(View.VISIBLE);
        resultIv.setVisibility(View.GONE);
        messageTv.setText(message);
        // An empty or null message hides the text view and leaves only the spinner.
        messageTv.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        super.show();
    }

    public void dismissWithSuccess() {
        dismissWithResult(R.drawable.ic_custom_progress_success, null);
    }

    public void dismissWithSuccess(CharSequence message) {
        dismissWithResult(R.drawable.ic_custom_progress_success, message);
    }

    public void dismissWithFailure() {
        dismissWithResult(R.drawable.ic_custom_progress_failure, null);
    }

    public void dismissWithFailure(CharSequence message) {
        dismissWithResult(R.drawable.ic_custom_progress_failure, message);
    }

    private void dismissWithResult(int iconRes, CharSequence resultMessage) {
        // A result for a dialog that is not showing is ignored, so the dialog is never shown just
        // to be closed.
        if (!isShowing()) {
            return;
        }
        // A zero or negative time skips the result icon and closes the dialog at once.
        if (dismissTime <= 0) {
            dismiss();
            return;
        }
        progressBar.setVisibility(View.GONE);
        resultIv.setImageResource(iconRes);
        resultIv.setVisibility(View.VISIBLE);
        messageTv.setText(resultMessage);
        messageTv.setVisibility(TextUtils.isEmpty(resultMessage) ? View.GONE : View.VISIBLE);
        // Removing first means a second result call restarts the delay instead of queuing two
        // dismisses.
        handler.removeCallbacks(dismissRunnable);
        handler.postDelayed(dismissRunnable, dismissTime);
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(dismissRunnable);
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        if (isConsumeKeyBack) {
            return;
        }
        super.onBackPressed();
    }
}
