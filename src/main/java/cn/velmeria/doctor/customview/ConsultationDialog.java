/*
 * Shows the consultation popup from its own layout and sends button clicks to the callbacks held
 * in a DialogParams object. onClick splits clicks into the positive button and everything else:
 * the positive path always closes the dialog, while the other path closes it only when
 * dismissOnNegative is set.
 */
package cn.velmeria.doctor.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import cn.velmeria.doctor.R;

/**
 * 功能：会诊弹框
 */

public class ConsultationDialog extends Dialog implements View.OnClickListener {

    /**
     * Holds both callbacks and the negative-dismiss flag, and onClick reads it on every click, so
     * it has to be filled in before any click arrives.
     */
    DialogParams mDialogParams;

    public interface NegativeClickListener {
        void onNegativeClick();
    }

    public interface PositiveClickListener {
        void onPositiveClick();
    }

    public static class DialogParams {
        private PositiveClickListener positiveListener;
        private NegativeClickListener negativeListener;
        private boolean dismissOnNegative;
    }

    @Override
    public void onClick(View v) {
        // Every other clicked view takes the negative branch, not only a negative button.
        if (v.getId() == R.id.layout_common_dialog_positive_btn) {
            mDialogParams.positiveListener.onPositiveClick();
            dismiss();
        } else {
            mDialogParams.negativeListener.onNegativeClick();
            if (mDialogParams.dismissOnNegative) {
                dismiss();
            }
        }

    }


    protected ConsultationDialog(Context context) {
        // Defaults to the platform's translucent theme without a title bar.
        this(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    protected ConsultationDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ConsultationDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so that the later setup steps can find its views.
        setContentView(R.layout.layout_consultation_dialog);
        initView();
        setContent();
    }

    private void initView(){

    }

    private void setContent(){

    }

}
