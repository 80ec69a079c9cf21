/*
 * Shown while a report for one appointment is not ready yet, using the AppointBrief passed as a
 * Serializable extra under that class's canonical name. onCreate sets titles from the service
 * type, preloads the appointment detail without opening anything, binds the header, and shows a
 * notice dialog the first time each appointment id is seen. The right button asks AssistantManager
 * for the assistant doctor, using the cached detail or loading it first. Both back paths return to
 * MainUI on tab 1.
 */
package cn.velmeria.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import c.a.a.prefs.PreferenceUtils;
import app.common.ReportViewBinder;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.AppActionBar;
import cn.velmeria.doctor.customview.ConfirmItemDialog;
import cn.velmeria.doctor.customview.CustomProgressDialog;
import cn.velmeria.doctor.manager.AssistantManager;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.AppointmentDetailNewReq;
import cn.velmeria.doctor.volley.reqresp.AppointmentDetailNewResp;
import cn.velmeria.doctor.volley.reqresp.entity.AppointBrief;

import com.android.volley.VolleyError;

/**
 * 等待生成报告界面(无报告后显示)
 */
public class WaitReportUI extends BaseActivity {

	private AppActionBar actionBar;
	private TextView headerTv;
	private TextView tipTv;
	private AppointmentDetailNewResp appointmentDetail;
	private AppointBrief appointBrief;

	/**
	 * Must run before initViews and the request, which both dereference appointBrief.
	 */
	private void readAppointment() {
		appointBrief = (AppointBrief) getIntent()
				.getSerializableExtra(AppointBrief.class.getCanonicalName());
	}

	private void initViews() {
		// 初始化标题栏
		actionBar = (AppActionBar) findViewById(R.id.activity_wait_report_actionbar);
		headerTv = (TextView) findViewById(R.id.activity_wait_report_header)
				.findViewById(R.id.item_report_header_39hosp_tv);
		tipTv = (TextView) findViewById(R.id.activity_wait_report_tip_tv);

		// The default title; it is replaced only for the two service types below. When
		// appointment_extends is null the default is kept, and the catch covers only
		// IndexOutOfBoundsException.
		String str = getString(R.string.report_consult_idea_title);
		try {
			// 服务类型为101002或101004时使用另一标题
			if (appointBrief.appointment_extends != null && (appointBrief.appointment_extends.service_type==101002
					|| appointBrief.appointment_extends.service_type==101004)) {
                str = getString(R.string.report_medical_consult_idea);
            }
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			str = "";
		}
		// The same text is used for the header, the tip sentence and the action bar title.
		headerTv.setText(str);
		tipTv.setText(getString(R.string.my_appointment_wait_report, str));
		actionBar.setTitleText(str);
	}

	private void setListeners() {
		actionBar.setOnLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getSelf(), MainUI.class);
				// With CLEAR_TOP, an existing MainUI in the task has the activities above it
				// cleared, and the extras select option 0 and tab 1.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra(MainUI.EXTRA_OPTION_TYPE, 0);
				intent.putExtra(MainUI.EXTRA_TAB_TYPE, 1);
				startActivity(intent);
				finish();
			}
		});

		actionBar.setOnRightBtnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取本地预约信息
				if (appointmentDetail != null) {
					AppApplication.getInstance().getManager(AssistantManager.class).reqAssistantDoctor(WaitReportUI.this, appointBrief.appointment_id, appointmentDetail);
				} else
					requestAppointmentDetail(true);
			}
		});
	}

	/**
	 * forceShow false only caches the detail; true, from the right button, also opens the
	 * assistant request once it loads. Both cases show a progress dialog.
	 */
	private void requestAppointmentDetail(final boolean forceShow) {
		final CustomProgressDialog dialog = new CustomProgressDialog(this);
		dialog.show();
		VolleyManager.addRequest(new AppointmentDetailNewReq(appointBrief.appointment_id,
				new ResponseListener<AppointmentDetailNewResp>() {

					@Override
					public void onResponse(AppointmentDetailNewResp response) {
						super.onResponse(response);
						// The dialog is closed before success is checked; a failed response leaves
						// appointmentDetail null, so the next tap of the right button retries the
						// request.
						dialog.dismissWithSuccess();
						if (response.isSucceed()){
							appointmentDetail = response;
							if (forceShow) {
								AppApplication.getInstance().getManager(AssistantManager.class).reqAssistantDoctor(WaitReportUI.this,
										appointBrief.appointment_id, appointmentDetail);
							}
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
						dialog.dismiss();
					}
				}));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_report);
		readAppointment();
		initViews();
		setListeners();
		requestAppointmentDetail(false);
		ReportViewBinder.bindAppointmentHeader(this, appointBrief,findViewById(R.id.activity_wait_report_header));

		// 弹出确定对话框
		if (!PreferenceUtils
				.getBoolean("key_wait_report_tip" + appointBrief.appointment_id,
						false)) {
			showAgreeDialog();
			PreferenceUtils.putBoolean(
					"key_wait_report_tip" + appointBrief.appointment_id, true);
		}
	}

	private void showAgreeDialog() {
		ConfirmItemDialog.ConfirmItemBuilder builder = new ConfirmItemDialog.ConfirmItemBuilder(
				this);
		builder.setTitleRes(R.string.room_agree_dialog_title);
		builder.setMessage(getString(R.string.room_agree_dialog_message));
		builder.setPositiveButtonDefaultBg(R.string.room_agree_dialog_know,
				new ConfirmItemDialog.OnPositiveBtnClickListener() {

					@Override
					public void onPositiveBtnClicked() {
					}
				});
		builder.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens MainUI the same way as the left button, then still passes the event to the
		// base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(getSelf(), MainUI.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra(MainUI.EXTRA_OPTION_TYPE, 0);
			intent.putExtra(MainUI.EXTRA_TAB_TYPE, 1);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
