/*
 * Shows a two-option popup, reschedule or refund. onCreate sets the layout, finds both text views
 * and sends their clicks to onClick. onClick runs the callback stored by the matching setter and
 * then closes the dialog. If no callback is set for the tapped option, the tap does nothing and
 * the dialog stays open. A caller sets the callbacks and then shows the dialog.
 */
package cn.velmeria.doctor.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.velmeria.doctor.R;

/**
 * 操作弹窗
 */

public class ActionbarOptionDialog extends Dialog implements View.OnClickListener {
    private TextView mRescheduleTv,refundTv;

    public ActionbarOptionDialog(Context context) {
        // With no theme given, the dialog uses the action-bar window style.
        this(context, R.style.actionbar_window_style);
    }

    public ActionbarOptionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    private RescheduleClickListener mRescheduleClickListener;


    /**
     * The views exist only after setContentView has run, so onCreate calls this after setting the
     * layout.
     */
    private void initView() {
        mRescheduleTv = findViewById(R.id.actionbar_option_window_reschedule_tv);
        refundTv = findViewById(R.id.actionbar_option_window_refund_tv);
    }

    private void regListener() {
        mRescheduleTv.setOnClickListener(this);
        refundTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_option_window_reschedule_tv:
                // The dismiss sits inside the null check, so a tap with no reschedule callback
                // leaves the dialog open.
                if (mRescheduleClickListener != null) {
                    mRescheduleClickListener.onRescheduleClicked();
                    ActionbarOptionDialog.this.dismiss();
                }
                break;
            case R.id.actionbar_option_window_refund_tv:
                if (mRefundClickListener != null) {
                    mRefundClickListener.onRefundClicked();
                    ActionbarOptionDialog.this.dismiss();
                }
                break;
            default:break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_actionbar_option_window);

        // A tap outside the window cancels the dialog without calling either callback.
        setCanceledOnTouchOutside(true);

        initView();
        // This must follow initView, because it uses the views that initView finds.
        regListener();
    }


    private RefundClickListener mRefundClickListener;
    public interface RefundClickListener {
        void onRefundClicked();
    }

    public void setmRefundClickListener(RefundClickListener mRefundClickListener) {
        this.mRefundClickListener = mRefundClickListener;
    }

    public interface RescheduleClickListener {
        void onRescheduleClicked();
    }

    public void setmRescheduleClickListener(RescheduleClickListener mRescheduleClickListener) {
        this.mRescheduleClickListener = mRescheduleClickListener;
    }
}
