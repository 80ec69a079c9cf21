/*
 * Handles a tap on a free time slot in DoctorScheduleUI. In change-schedule mode, it sends a
 * ChangeScheduleReq for the UI's appointment. On success, it opens PaymentUI, sends message 6
 * through HandlerRegistry, finishes the screen and sends the UI's suicide broadcast. Otherwise it
 * builds a ConsultInfo from the slot and the schedule response stored by ScheduleResponseListener
 * and opens ApplyAppointmentUI. Taps that isRapidClick rejects are dropped.
 */
package cn.velmeria.doctor.ui;

import android.content.Intent;
import android.view.View;

import com.android.volley.VolleyError;

import app.mainthread.HandlerRegistry;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.entity.ConsultInfo;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.ChangeScheduleReq;
import cn.velmeria.doctor.volley.reqresp.ChangeScheduleResp;
import cn.velmeria.doctor.volley.reqresp.entity.DoctorSchedule;

/**
 * 点一个有号的时间段：改约时把订单改到这个时段（之后重新支付），否则带着这个时段去填写会诊申请
 */
class TimeSlotClickListener implements View.OnClickListener {

    private final DoctorScheduleUI ui;
    /**
     * An index into ui.scheduleResp.doctor_scheduing_list, used only to read that day's week
     * label.
     */
    private final int dayScheduleId;
    private final int scheduleId;
    private final DoctorSchedule.Schedule schedule;

    TimeSlotClickListener(DoctorScheduleUI ui, int dayScheduleId, int scheduleId, DoctorSchedule.Schedule schedule) {
        this.ui = ui;
        this.dayScheduleId = dayScheduleId;
        this.scheduleId = scheduleId;
        this.schedule = schedule;
    }

    @Override
    public void onClick(View v) {
        if (ui.isRapidClick()) {
            return;
        }
        // The UI's changeScheduleFlag selects between moving an existing appointment and starting
        // a new application.
        if (ui.changeScheduleFlag) {
            // The appointment id is kept as a string on the UI. Integer.parseInt throws
            // NumberFormatException if it is not numeric, and this happens before any request is
            // sent.
            final int appointmentId = Integer.parseInt(ui.appointmentId);
            ui.showProgress();
            // Sends the appointment id and the slot's parsed scheduing_id with 101001, which is
            // the same value the other branch stores as serviceType.
            VolleyManager.addRequest(new ChangeScheduleReq(appointmentId, Integer.parseInt(schedule.scheduing_id), 101001,
                    new ResponseListener<ChangeScheduleResp>() {
                        @Override
                        public void onResponse(ChangeScheduleResp response) {
                            super.onResponse(response);
                            ui.hideProgress();
                            // On success, PaymentUI receives the same appointment id. The schedule
                            // screen is then finished, so Back does not return to it.
                            if (response.isSucceed()) {
                                Intent intent = new Intent(ui, PaymentUI.class);
                                intent.putExtra(PaymentUI.EXTRA_APPOINTMENT_ID, appointmentId);
                                ui.startActivity(intent);
                                HandlerRegistry.send(6);
                                ui.finish();
                                ui.sendSuicideBroadcast();
                            } else {
                                // The server's error field is shown as it is, after an "error: "
                                // prefix.
                                ui.showToast("error: " + response.error);
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            ui.hideProgress();
                            ui.showToast(R.string.no_network_connection);
                        }
                    }));
        } else {
            // consultType 1, serviceType 101001 and isTriageCenter false are fixed for every slot
            // booked from this screen.
            ConsultInfo consultInfo = new ConsultInfo();
            consultInfo.consultType = 1;
            consultInfo.serviceType = 101001;
            consultInfo.isTriageCenter = false;
            consultInfo.scheduletId = Integer.parseInt(schedule.scheduing_id);
            // begin_dt is split on its first space into date and time. For a value shaped like
            // "yyyy-MM-dd 09:30:00", date gets the part before the space and startTime gets
            // "09:30".
            consultInfo.date = schedule.begin_dt.split(" ")[0];
            // Reads the week from the day entry at dayScheduleId, so scheduleResp must already be
            // set by ScheduleResponseListener.
            consultInfo.weak = ui.scheduleResp.doctor_scheduing_list.get(dayScheduleId).week;
            consultInfo.startTime = schedule.begin_dt.split(" ")[1].substring(0, 5);
            consultInfo.endTime = schedule.end_dt.split(" ")[1].substring(0, 5);
            // admission_price arrives as a string and is parsed to a float. A value that is not
            // numeric throws here.
            consultInfo.pay = Float.parseFloat(schedule.admission_price);
            consultInfo.doctorName = ui.scheduleResp.real_name;
            Intent intent = new Intent(ui, ApplyAppointmentUI.class);
            intent.putExtra(ApplyAppointmentUI.KEY_CONSULT_INFO, consultInfo);
            ui.startActivity(intent);
        }
    }
}
