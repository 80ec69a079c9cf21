/*
 * Waiting dialog that shows the appointment's doctor and can be closed only from its single
 * button, which notifies the listener before dismissing.
 */
package cn.velmeria.doctor.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.volley.reqresp.AppointmentDetailNewResp;

/**
 * 诊室中等待医生：医生还没进入诊室时显示本预约的医生，提示耐心等待。
 * 医生进入（或呼叫）时由诊室关闭；点“知道了”先通知监听再关闭。
 */
public class ConsultWaitDialog extends Dialog implements View.OnClickListener {

    private final AppointmentDetailNewResp mAppointment;
    /** 等待类型，0：医生尚未进入诊室（目前唯一的用法） */
    private final int mWaitType;
    private final OnWaitClickListener mListener;

    public ConsultWaitDialog(Context context, AppointmentDetailNewResp appointment, int waitType,
                             OnWaitClickListener listener) {
        // The translucent no-title theme leaves only the layout visible.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mAppointment = appointment;
        mWaitType = waitType;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_consult_wait_dialog);
        TextView doctorTv = (TextView) findViewById(R.id.layout_consult_wait_doctor_tv);
        // Without an appointment or doctor info, the text keeps its layout default instead of
        // failing.
        if (mAppointment != null && mAppointment.doctor_info != null) {
            doctorTv.setText(getContext().getString(R.string.consult_wait_doctor,
                    mAppointment.doctor_info.real_name, mAppointment.doctor_info.hospital_name));
        }
        findViewById(R.id.layout_consult_wait_leave_btn).setOnClickListener(this);
        // Not cancelable, so the back key does not close it; only the button or the owning screen
        // does.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // Only the leave button registers this handler, so every click here comes from that
        // button; the listener is optional.
        if (mListener != null) {
            mListener.onLeaveClicked();
        }
        dismiss();
    }

    public interface OnWaitClickListener {
        void onLeaveClicked();
    }
}
