/*
 * Shows a doctor's bookable schedule. Each resume reads the intent extras and requests the
 * schedule over Volley, with a progress dialog shown meanwhile. Days are added as rows by
 * addDaySchedule. Each row holds one time-slot view per schedule entry, with a split line between
 * slots. Slots with remaining numbers get a TimeSlotClickListener, and full ones stay unclickable.
 * The department link opens DepartmentIntroUI from scheduleResp, or from the department extras
 * while scheduleResp is null; changeScheduleFlag keeps this screen open after that jump.
 */
package cn.velmeria.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.NumberUtil;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.CustomProgressDialog;
import cn.velmeria.doctor.util.common.TextViewUtil;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.DoctorScheduleReq;
import cn.velmeria.doctor.volley.reqresp.DoctorScheduleResp;
import cn.velmeria.doctor.volley.reqresp.entity.DoctorSchedule;

import java.util.List;

public class DoctorScheduleUI extends BaseActivity implements View.OnClickListener {
    public static final String TAG = DoctorScheduleUI.class.getSimpleName();
    public static final String EXTRA_DATA_DOCTOR_ID = TAG + ".EXTRA_DATA_DOCTOR_ID";
    public static final String EXTRA_DATA_DEPARTMENT_ID = TAG + ".EXTRA_DATA_DEPARTMENT_ID";
    public static final String EXTRA_DATA_DEPARTMENT_NAME = TAG + ".EXTRA_DATA_DEPARTMENT_NAME";
    /**
     * Senders must use these constants: the last two keys join TAG and the name without the dot
     * that the first three use.
     */
    public static final String EXTRA_FLAG_CHANGE_SCHEDULE = TAG + "EXTRA_FLAG_CHANGE_SCHEDULE";
    public static final String EXTRA_DATA_APPOINTMENT_ID = TAG + "EXTRA_DATA_APPOINTMENT_ID";

    TextView doctorNameView, departmentView, priceView;

    LinearLayout scheduleContainer;// 日程表容器
    private View loadingView;

    private TextView departmentLinkView;// 科室链接

    private CustomProgressDialog progressDialog;

    /**
     * Starts null and keeps its last non-empty value across intents.
     */
    private String doctorId = null;// 医生ID
    private String departmentId;// 科室ID
    private String departmentName;// 科室名称

    /**
     * Once set true from an intent, it stays true for the life of the activity; see
     * loadIntentExtras.
     */
    boolean changeScheduleFlag;// 是否为改签日程表
    String appointmentId;// 服务ID
    /**
     * Read by onClick; while it is null, the department link falls back to the intent extras.
     */
    DoctorScheduleResp scheduleResp;// 医生日程表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_doctor_schedule);
        initViews();
        bindListeners();
        registerSuicideReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets the following onResume read the new extras.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Extras are re-read and the schedule is requested again on every resume, including a
        // return from another screen.
        loadIntentExtras();
        requestSchedule();
    }

    private void loadIntentExtras() {
        // An empty or missing extra leaves the previous value in place, so a later intent without
        // a doctor id keeps the earlier one.
        String value = getIntent().getStringExtra(EXTRA_DATA_DOCTOR_ID);
        if (!TextUtils.isEmpty(value)) {
            doctorId = value;
        }

        value = getIntent().getStringExtra(EXTRA_DATA_DEPARTMENT_ID);
        if (!TextUtils.isEmpty(value)) {
            departmentId = value;
        }

        value = getIntent().getStringExtra(EXTRA_DATA_DEPARTMENT_NAME);
        if (!TextUtils.isEmpty(value)) {
            departmentName = value;
        }

        // Rescheduling state is only taken from the intent while the flag is false. After an
        // intent with the flag true and appointment id A, a later plain intent keeps true and A.
        if (!changeScheduleFlag) {
            changeScheduleFlag = getIntent().getBooleanExtra(EXTRA_FLAG_CHANGE_SCHEDULE, false);
            appointmentId = getIntent().getStringExtra(EXTRA_DATA_APPOINTMENT_ID);
        }
    }

    private void initViews() {
        doctorNameView = (TextView) findViewById(R.id.ui_doctor_schedule_tv_name);
        departmentView = (TextView) findViewById(R.id.ui_doctor_schedule_tv_department);
        priceView = (TextView) findViewById(R.id.ui_doctor_schedule_tv_price);
        departmentLinkView = (TextView) findViewById(R.id.ui_doctor_schedule_tv_department_link);
        loadingView = findViewById(R.id.ui_doctor_schedule_rl_loading);
        scheduleContainer = (LinearLayout) findViewById(R.id.ui_doctor_schedule_ll_container);

        progressDialog = new CustomProgressDialog(this);
    }

    private void bindListeners() {
        departmentLinkView.setOnClickListener(this);
    }

    private void requestSchedule() {
        showProgress();
        // The response goes to ScheduleResponseListener; doctorId can still be null here if no
        // intent supplied one.
        VolleyManager.addRequest(new DoctorScheduleReq(doctorId, new ScheduleResponseListener(this)));
    }

    /**
     * 添加某天的日程表
     *
     * @param schedule      当天日程表数据
     * @param dayScheduleId 该天日程表的唯一标示
     */
    final void addDaySchedule(DoctorSchedule schedule, int dayScheduleId) {
        // The row is inflated with no parent and then appended to scheduleContainer; this method
        // only appends and never clears rows added earlier.
        View dayScheduleView = getLayoutInflater().inflate(R.layout.view_day_schedule, null);
        View scheduleClipView = dayScheduleView.findViewById(R.id.view_day_schedule_iv_time);
        TextView dateView = (TextView) dayScheduleView.findViewById(R.id.view_day_schedule_tv_date);
        LinearLayout container = (LinearLayout) dayScheduleView.findViewById(R.id.view_day_schedule_ll_container);

        // A day of the form yyyy-MM-dd is shown as yyyy.MM.dd, and the next line shows the week
        // label followed by schedule.week.
        dateView.setText(schedule.day.replace("-", ".") + "\n" + getString(R.string.doctor_schedule_week) + schedule.week);

        List<DoctorSchedule.Schedule> scheduleList = schedule.list;
        if (scheduleList != null) {
            // The inflated container is cleared before slots are added, so only this day's entries
            // appear; with a null list the layout's own children stay.
            container.removeAllViews();

            for (int i = 0; i < scheduleList.size(); i++) {
                // The loop index becomes the slot id, so dayScheduleId together with the index
                // identifies one slot.
                addTimeSlot(scheduleList.get(i), container, dayScheduleId, i);
            }
        }

        scheduleContainer.addView(dayScheduleView);

        // Posted to the handler so the height adjustment runs after this call returns, once the
        // row is already in the container.
        getHandler().post(new ScheduleHeightAdjuster(this, scheduleClipView, dateView));
    }

    /**
     * 添加时间段
     *
     * @param schedule      日程安排
     * @param container     父容器
     * @param dayScheduleId 日程安排唯一标示
     * @param scheduleId    预约时间段唯一标示
     */
    private void addTimeSlot(DoctorSchedule.Schedule schedule, ViewGroup container, int dayScheduleId, int scheduleId) {
        // 如果非第一个时间段分隔容器则添加分割线
        if (container.getChildCount() > 0) {
            container.addView(getLayoutInflater().inflate(R.layout.view_appointment_split_line, null));
        }

        View timeSlotView = getLayoutInflater().inflate(R.layout.view_appointment_time_slot, null);
        TextView periodHintView = (TextView) timeSlotView.findViewById(R.id.view_appointment_time_slot_hint_period);
        TextView remainView = (TextView) timeSlotView.findViewById(R.id.view_appointment_time_slot_tv_remain);
        TextView priceView = (TextView) timeSlotView.findViewById(R.id.view_appointment_time_slot_hint_price);
        TextView notifyView = (TextView) timeSlotView.findViewById(R.id.view_appointment_time_slot_tv_notify);
        View timeSlotContainer = timeSlotView.findViewById(R.id.view_appointment_time_slot_rl_order);

        // 预约时间段
        String beginDateTime = schedule.begin_dt.split(" ")[1];
        // begin_dt and end_dt must hold a space followed by a time with seconds. From "...
        // 15:30:00" the part after the space is cut at its last colon.
        String beginDateTime1 = beginDateTime.substring(0, beginDateTime.lastIndexOf(":"));// 跳过秒显示.15:30

        String endDateTime = schedule.end_dt.split(" ")[1];
        String endDateTime1 = endDateTime.substring(0, endDateTime.lastIndexOf(":"));// 跳过秒显示15:50

        periodHintView.setText(beginDateTime1 + "~" + endDateTime1);

        // 预约时间段金额
        String commission_price = NumberUtil.stripTrailingZeros(schedule.admission_price);
        // The formatted price is appended to the label's existing text, so the layout text acts as
        // the prefix.
        priceView.setText(priceView.getText().toString() + commission_price);

        // 剩余预约号
        TextViewUtil.setTextAfterColon(getSelf(), remainView, schedule.surplus_num);
        // surplus_num must be an integer string. Zero or less marks the slot full: it gets the
        // full background, no click listener and setClickable(false).
        if (Integer.parseInt(schedule.surplus_num) <= 0) {// 号被约满
            timeSlotContainer.setBackgroundResource(R.drawable.sel_appointment_time_slot_full);
            notifyView.setBackgroundResource(R.drawable.sel_white_orange_corner_soild_frame);
            timeSlotContainer.setClickable(false);
        } else {
            timeSlotContainer.setBackgroundResource(R.drawable.sel_appointment_time_slot_remain);
            notifyView.setBackgroundResource(R.drawable.sel_white_green_corner_soild_frame);

            // 绑定预约监听
            timeSlotContainer.setOnClickListener(new TimeSlotClickListener(this, dayScheduleId, scheduleId, schedule));
        }
        container.addView(timeSlotView);
    }

    /**
     * 当前日程表显示空状态时调用
     *
     * @param show true:显示空状态.false:隐藏空状态
     */
    final void showEmptyState(boolean show) {
        // In the empty state, loadingView is the view that is shown and the schedule list is
        // hidden.
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        scheduleContainer.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * 显示加载提示
     */
    final void showProgress() {
        // The guard avoids showing the dialog a second time, since requestSchedule runs on every
        // resume.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 隐藏加载提示
     */
    final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismissWithSuccess();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {
            case R.id.ui_doctor_schedule_tv_department_link:
                // Response data wins over the intent extras; the response's department_id is
                // passed as the id.
                if (scheduleResp != null) {
                    intent = new Intent(this, DepartmentIntroUI.class);
                    // DepartmentIntroUI reads the id as a String, as the fallback branch below sends it.
                    intent.putExtra(DepartmentIntroUI.EXTRA_DEPARTMENT_ID, scheduleResp.department_id);
                    intent.putExtra(DepartmentIntroUI.EXTRA_DEPARTMENT_NAME, scheduleResp.doctor_department_info.department_name);
                    // CLEAR_TOP reuses a DepartmentIntroUI already in the task by closing the
                    // activities above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                    // A normal visit closes this screen; during rescheduling it is not finished
                    // here.
                    if (!changeScheduleFlag) {
                        finish();
                    }
                } else if (!TextUtils.isEmpty(departmentId) && !TextUtils.isEmpty(departmentName)) {
                    // The fallback needs both the department id and the name from the intent; if
                    // either is empty, the click does nothing.
                    intent = new Intent(this, DepartmentIntroUI.class);
                    intent.putExtra(DepartmentIntroUI.EXTRA_DEPARTMENT_ID, departmentId);
                    intent.putExtra(DepartmentIntroUI.EXTRA_DEPARTMENT_NAME, departmentName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                    if (!changeScheduleFlag) {
                        finish();
                    }
                }
                break;
        }
    }

}
