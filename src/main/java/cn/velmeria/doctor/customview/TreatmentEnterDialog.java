/*
 * Presents two consultation entry rows plus a dismiss area in a translucent, title-less dialog and
 * reports the chosen row to caller-supplied callbacks. The constructor stores the two listeners,
 * onCreate inflates the layout, looks up the three views and registers this class as their click
 * handler. onClick picks the action by view id: the consultation and image-consultation rows call
 * their listener and then close the dialog, while the dismiss area only closes it.
 */
package cn.velmeria.doctor.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.velmeria.doctor.R;

public class TreatmentEnterDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private ConsultListener mConsultListener;
    private ImageConsultListener mImageListener;
    private LinearLayout mRemoteConsultationLl;
    private LinearLayout mRemoteImageLl;
    private RelativeLayout mDismissRl;

    /**
     * Both listeners are invoked without null checks, so callers pass non-null ones for any row a
     * user can tap.
     */
    public TreatmentEnterDialog(Context context, ConsultListener consultListener, ImageConsultListener imageListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mContext = context;
        this.mConsultListener = consultListener;
        this.mImageListener = imageListener;
    }

    private void initView() {
        mRemoteConsultationLl = (LinearLayout) findViewById(R.id.treatment_dialog_remote_consultation_ll);
        mRemoteImageLl = (LinearLayout) findViewById(R.id.treatment_dialog_remote_image_consultation_ll);
        mDismissRl = (RelativeLayout) findViewById(R.id.treatment_dialog_dismiss_rl);
    }

    private void registerListener() {
        mDismissRl.setOnClickListener(this);
        mRemoteConsultationLl.setOnClickListener(this);
        mRemoteImageLl.setOnClickListener(this);
        // Touches outside the dialog window also cancel it, in addition to the explicit dismiss
        // area.
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_treatment_enter_dialog);
        initView();
        registerListener();
    }

    /**
     * Each listener runs before dismiss(), so it is called while the dialog is still showing; ids
     * not listed fall through and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.treatment_dialog_dismiss_rl:
                dismiss();
                break;
            case R.id.treatment_dialog_remote_consultation_ll:
                mConsultListener.onConsult();
                dismiss();
                break;
            case R.id.treatment_dialog_remote_image_consultation_ll:
                mImageListener.onImageConsult();
                dismiss();
                break;
        }
    }

    public interface ConsultListener {
        void onConsult();
    }

    public interface ImageConsultListener {
        void onImageConsult();
    }
}
