/*
 * Shows a confirmation dialog with a patient's appointment details and two buttons.
 * AppointDialogBuilder writes names, phone, id, doctor, time, money, scheduling type and button
 * callbacks into the static mDialogParams, then create constructs the dialog. The constructor sets
 * the layout, finds the views and copies the texts in setContent. Button callbacks are looked up
 * in the static params only when clicked. A dialog's clicks therefore use whatever params the most
 * recent builder holds at that moment.
 */
package cn.velmeria.doctor.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.velmeria.doctor.R;

/**
 * 预约信息弹窗
 */

public class AppointDialog extends Dialog implements View.OnClickListener {
    private TextView mNameTv,mPhoneTv,mIdTv,mDoctorTv,mTimeTv,mMoneyTv,mSchedulingTypeTv,mTimeTitleTv,mSchedulingTitleTv;
    private Button mPositiveBtn,mNagativeBtn;

    private Context mContext;

    /**
     * Static, so every instance shares one set of parameters. The constructor reads it through
     * setContent, so AppointDialogBuilder fills it before a dialog is created.
     */
    private static DialogParams mDialogParams;

    /**
     * Dialogs are made through the builder, whose constructor must have filled mDialogParams
     * before setContent reads it.
     */
    protected AppointDialog( Context context) {
        super(context);
        mContext = context;

        this.setCanceledOnTouchOutside(false);
        // The title feature is requested before setContentView, as Android requires window
        // features to be set before content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_appoint_dialog);

        initView();

        setContent();
        
    }

    private void initView() {
        mNameTv = findViewById(R.id.layout_appoint_dialog_name_tv);
        mPhoneTv = findViewById(R.id.layout_appoint_dialog_phone_tv);
        mIdTv = findViewById(R.id.layout_appoint_dialog_id_tv);
        mDoctorTv = findViewById(R.id.layout_appoint_dialog_doctor_tv);
        mSchedulingTypeTv = findViewById(R.id.layout_appoint_dialog_consult_type_tv);
        mSchedulingTitleTv = findViewById(R.id.layout_appoint_dialog_consult_type_title_tv);
        mTimeTv = findViewById(R.id.layout_appoint_dialog_time_tv);
        mTimeTitleTv = findViewById(R.id.layout_appoint_dialog_time_title_tv);
        mMoneyTv = findViewById(R.id.layout_appoint_dialog_money_tv);
        mPositiveBtn = findViewById(R.id.layout_appoint_dialog_positive_btn);
        mNagativeBtn = findViewById(R.id.layout_appoint_dialog_negative_btn);
    }
    

    /**
     * A null field leaves the layout's own text in that view.
     */
    private void setContent() {
        if (mDialogParams.name != null)
            mNameTv.setText(mDialogParams.name);
        if (mDialogParams.phone != null)
            mPhoneTv.setText(mDialogParams.phone);
        if (mDialogParams.id != null)
            mIdTv.setText(mDialogParams.id);
        if (mDialogParams.doctor != null)
            mDoctorTv.setText(mDialogParams.doctor);
        if (mDialogParams.money != null)
            mMoneyTv.setText(mDialogParams.money);
        if (mDialogParams.time != null) {
            mTimeTv.setText(mDialogParams.time);
            // Scheduling type 1 labels the time as the appointment time. Any other value,
            // including the default 0, labels it as the service time.
            if (mDialogParams.schedulingType == 1) {
                mTimeTitleTv.setText(mContext.getString(R.string.dialog_appointment_time));
            } else {
                mTimeTitleTv.setText(mContext.getString(R.string.dialog_appointment_service));
            }

        }
        // The scheduling type row is visible only for type 1 and is hidden for every other value.
        if (mDialogParams.schedulingType == 1) {
            mSchedulingTypeTv.setVisibility(View.VISIBLE);
            mSchedulingTitleTv.setVisibility(View.VISIBLE);
            mSchedulingTypeTv.setText(mContext.getResources().getString(R.string.raise_window_select_medical_consultation));
        }else {
            mSchedulingTypeTv.setVisibility(View.GONE);
            mSchedulingTitleTv.setVisibility(View.GONE);
        }

        mPositiveBtn.setOnClickListener(this);
        mNagativeBtn.setOnClickListener(this);
    }
    

    /**
     * The fields are private but still readable by the dialog and the builder, because all three
     * types share one enclosing class.
     */
    public static class DialogParams {
        private String name,phone,id,doctor;
        private int schedulingType;
        private String time,money;

        private PositiveBtnListener positiveListener;
        private NegativeBtnListener negativeListener;
    }

    /**
     * Every chained call writes to the shared static params, as CommonDialog's builder does.
     */
    public static class AppointDialogBuilder {
        Context context;

        public AppointDialogBuilder(Context context) {
            this.context = context;
            // A new builder replaces the shared params with blank ones: null strings, type 0 and
            // no listeners.
            mDialogParams = new DialogParams();
        }

        public AppointDialogBuilder patient(String name, String phone, String id) {
            mDialogParams.name = name;
            mDialogParams.phone = phone;
            mDialogParams.id = id;
            return this;
        }

        public AppointDialogBuilder doctor(String doctor) {
            mDialogParams.doctor = doctor;
            return this;
        }

        public AppointDialogBuilder time(String time) {
            mDialogParams.time = time;
            return this;
        }

        public AppointDialogBuilder schedulingType(int schedulingType) {
            mDialogParams.schedulingType = schedulingType;
            return this;
        }

        public AppointDialogBuilder money(String money) {
            mDialogParams.money = money;
            return this;
        }

        public AppointDialogBuilder positiveListener(PositiveBtnListener positiveListener) {
            mDialogParams.positiveListener = positiveListener;
            return this;
        }

        public AppointDialogBuilder negativeListener(NegativeBtnListener negativeListener) {
            mDialogParams.negativeListener = negativeListener;
            return this;
        }

        public AppointDialog create() {
            // The texts are copied when the dialog is constructed, so builder calls made after
            // create change only the listeners that are used on a click.
            return new AppointDialog(context);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_appoint_dialog_positive_btn) {
            // The positive listener is called without a null check, so positiveListener must be
            // set before this button can be tapped.
            mDialogParams.positiveListener.onPositiveBtnClicked();
            this.dismiss();
        }else {
            if (mDialogParams.negativeListener != null)
                mDialogParams.negativeListener.onNegativeBtnClicked();
            this.dismiss();
        }
    }

    public interface PositiveBtnListener {
        void onPositiveBtnClicked();
    }

    public interface NegativeBtnListener {
        void onNegativeBtnClicked();
    }
}
