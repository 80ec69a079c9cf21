/*
 * Shows a translucent notice with a confirm button and a checkbox. onCreate inflates the layout,
 * finds both views and registers the button; tapping it notifies the PositiveBtnListener and then
 * dismisses the dialog. Callers read the checkbox state through isTipNext.
 */
package cn.velmeria.doctor.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import cn.velmeria.doctor.R;

public class MedicalInformationDialog extends Dialog implements View.OnClickListener {

    private Button mPositiveBtn;
    private CheckBox mCheckBox;
    private PositiveBtnListener mListener;

    public MedicalInformationDialog(Context context, PositiveBtnListener positiveBtnListener) {
        // Uses the translucent, no-title platform theme.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mListener = positiveBtnListener;
    }

    private void initRegister() {
        mPositiveBtn.setOnClickListener(this);
    }

    private void initView() {
        mPositiveBtn = (Button) findViewById(R.id.layout_medical_information_dialog_positive_btn);
        mCheckBox = (CheckBox) findViewById(R.id.layout_medical_information_dialog_is_tip_cb);
    }

    /**
     * Valid only after onCreate has run, because mCheckBox is assigned there.
     */
    public boolean isTipNext() {
        return mCheckBox.isChecked();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_medical_information_dialog);
        initView();
        initRegister();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_medical_information_dialog_positive_btn:
                // The listener runs before dismiss, so it can still call isTipNext.
                mListener.onPositiveBtnClicked();
                dismiss();
                break;
        }
    }

    public interface PositiveBtnListener {
        void onPositiveBtnClicked();
    }
}
