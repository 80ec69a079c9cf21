/*
 * Fills DoctorScheduleUI from a schedule response. It hides the progress indicator first, then
 * sets the doctor's name and title, the hospital and department line, and one block per scheduled
 * day. It shows the empty state when the request fails or no days come back, and a toast on a
 * network error.
 */
package cn.velmeria.doctor.ui;

import com.android.volley.VolleyError;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.reqresp.DoctorScheduleResp;

/**
 * 医生日程表应答：填医生姓名、医院科室和日程表，没有排班时显示空状态
 */
class ScheduleResponseListener extends ResponseListener<DoctorScheduleResp> {

    private final DoctorScheduleUI ui;

    ScheduleResponseListener(DoctorScheduleUI ui) {
        this.ui = ui;
    }

    @Override
    public void onResponse(DoctorScheduleResp response) {
        super.onResponse(response);
        ui.hideProgress();
        // On a failed response, no field or view is updated and only the empty state is shown.
        if (response.isFailed()) {
            ui.showEmptyState(true);
            return;
        }
        // The response is kept on the UI so that TimeSlotClickListener can later read real_name
        // and the day list from it.
        ui.scheduleResp = response;
        ui.doctorNameView.setText(response.real_name + " " + response.doctor_title);
        // A missing hospital or department object becomes an empty string, so the line can be just
        // one name plus a space.
        ui.departmentView.setText((response.doctor_hospital_info == null ? "" : response.doctor_hospital_info.hospital_name)
                + " " + (response.doctor_department_info == null ? "" : response.doctor_department_info.department_name));
        // Old day blocks are removed first, so a repeated response replaces the schedule instead
        // of adding to it.
        ui.scheduleContainer.removeAllViews();
        // A null day list counts as zero days and leads to the empty state below.
        int days = response.doctor_scheduing_list == null ? 0 : response.doctor_scheduing_list.size();
        for (int i = 0; i < days; i++) {
            ui.addDaySchedule(response.doctor_scheduing_list.get(i), i);
        }
        ui.showEmptyState(days == 0);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        ui.hideProgress();
        ui.showToast(R.string.no_network_connection);
    }
}
