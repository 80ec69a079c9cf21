/*
 * Shows the revisit reminder: a remark text fetched from the server, plus a list of the user's
 * appointments that pass a status filter. The remark request and the appointment lookup run
 * independently from onCreate, and the list header and adapter appear only if some appointment
 * passes the filter. Tapping an entry passes that appointment's id to
 * AssistantManager.reqLocalAssistant.
 */
package cn.velmeria.doctor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.device.Logger2;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.adatper.VisitAlterAdapter;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.ScrollListView;
import cn.velmeria.doctor.manager.AppointmentManager;
import cn.velmeria.doctor.manager.AssistantManager;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.VisitAlterNoticeReq;
import cn.velmeria.doctor.volley.reqresp.VisitAlterNoticeResp;
import cn.velmeria.doctor.volley.reqresp.entity.AppointBrief;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 复诊提醒
 */
public class VisitAlterUI extends BaseActivity implements AdapterView.OnItemClickListener {
	public static final String TAG = VisitAlterUI.class.getSimpleName();
	private TextView appointmentTv;
	private TextView contentTv;
	private ScrollListView appointmentList;
	private VisitAlterAdapter adapter;

	/**
	 * Returns a new list and leaves the input unchanged. For example, stat "9" with scheduing_type
	 * 1 is kept, stat "8" with reason "2" is dropped, and stat "10" or "7" is dropped. The status
	 * strings must parse as integers, and stat_reason is parsed only when stat is 8.
	 */
	private List<AppointBrief> filterAppointments(List<AppointBrief> appointments) {
		List<AppointBrief> visitAlertAppointments = new ArrayList<AppointBrief>();
		Iterator<AppointBrief> iterator = appointments.iterator();
		while (iterator.hasNext()) {
			AppointBrief appointment = iterator.next();
			if (Integer.valueOf(appointment.appointment_stat) >= 8) {
				// 只保留后台排期(scheduing_type == 1)且状态为8或9的预约，排除状态8且原因为2的预约
				if (Integer.valueOf(appointment.appointment_stat) <= 10
                        && appointment.appointment_extends.scheduing_type == 1
                        && Integer.valueOf(appointment.appointment_stat) != 10
                        && !(Integer.valueOf(appointment.appointment_stat) == 8 && Integer.valueOf(appointment.stat_reason) == 2)) {
					visitAlertAppointments.add(appointment);
				}
			}
		}
		return visitAlertAppointments;
	}

	/** 请求复诊提醒 */
	private void requestVisitAlterNotice() {
		VolleyManager.addRequest(new VisitAlterNoticeReq(new ResponseListener<VisitAlterNoticeResp>() {

			@Override
			public void onResponse(VisitAlterNoticeResp response) {
				super.onResponse(response);
				// A response without a remark is treated like a network failure and shows the same
				// toast.
				if (response.remark != null) {
					Logger2.log(TAG, "->response:" + response);
					contentTv.setText(response.remark);
				} else {
					showToast(R.string.no_network_plz_check);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				showToast(R.string.no_network_plz_check);
			}
		}));
	}

	private void initViews() {
		appointmentTv = (TextView) findViewById(R.id.activity_visit_alter_appointment_tv);
		contentTv = (TextView) findViewById(R.id.activity_visit_alter_content_tv);
		appointmentList = (ScrollListView) findViewById(R.id.activity_visit_alter_appoint_slv);
	}

	private void setListeners() {
		appointmentList.setOnItemClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit_alter);
		initViews();
		setListeners();
		requestVisitAlterNotice();

		AppApplication.getInstance().getManager(AppointmentManager.class).getAppointment(new AppointmentManager.OnGetAppointmentCallback() {

			@Override
			public void onGetAppointment(List<AppointBrief> appointments) {
				// With no appointments, or none passing the filter, the header stays hidden and no
				// adapter is set.
				if (appointments.isEmpty()) {
					return;
				}
				List<AppointBrief> visitAlertAppointments = filterAppointments(appointments);
				if (visitAlertAppointments.isEmpty()) {
					return;
				}
				appointmentTv.setVisibility(View.VISIBLE);
				adapter = new VisitAlterAdapter(getSelf(), visitAlertAppointments);
				appointmentList.setAdapter(adapter);
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rapid repeated taps are ignored so the assistant request is not sent twice.
		if (isRapidClick()) {
			return;
		}
		// The position indexes the adapter's filtered list; clicks can only happen once that
		// adapter exists.
		AppointBrief mTabItem = adapter.getAppointments().get(position);
		AppApplication.getInstance().getManager(AssistantManager.class).reqLocalAssistant(this ,mTabItem.appointment_id);
	}
}
