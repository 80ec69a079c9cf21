/*
 * Fetches, caches and shows the doctor assistant assigned to an appointment. The public
 * reqAssistantDoctor shows a progress dialog, sends an AssistantDoctorReq through Volley and opens
 * a consult-info dialog with or without assistant details. The private overload instead stores the
 * reply through addAssistant and opens the older assistant dialog. Local reads and writes run as
 * DatabaseTasks submitted to DBManager, so onAllManagerCreated must have run first. mFlagReq is
 * shared by every request path: it is set when a request starts and cleared on error, on failure,
 * on dialog dismissal or by userKickoff, and new requests are ignored while it is set.
 */
package cn.velmeria.doctor.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import c.a.a.database.DoctorDbHelper;
import app.device.Logger2;
import c.a.a.database.DatabaseTask;
import app.device.task.TaskResult;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.customview.AssistantDoctorDialog;
import cn.velmeria.doctor.customview.CommonDialog;
import cn.velmeria.doctor.customview.ConsultInfoDialog;
import cn.velmeria.doctor.customview.CustomProgressDialog;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.AppointmentDetailNewResp;
import cn.velmeria.doctor.volley.reqresp.AppointmentResp;
import cn.velmeria.doctor.volley.reqresp.AssistantDoctorReq;
import cn.velmeria.doctor.volley.reqresp.AssistantDoctorResp;

import com.android.volley.VolleyError;

public class AssistantManager extends BaseManager {

	private final String TAG = AssistantManager.class.getSimpleName();
	/**
	 * Assigned only in onAllManagerCreated; addAssistant or getAssistant called before that would
	 * throw a NullPointerException.
	 */
	private DBManager mDBManager;
	//连续请求的标志
	private boolean mFlagReq = false;


	public AssistantManager(AppApplication application) {
		super(application);
	}

	/**
	 * Replaces the stored record for this user: within one transaction, rows with the same user_id
	 * are deleted and then the new row is inserted, so repeated calls leave one row per user.
	 */
	public void addAssistant(final AssistantDoctorResp assistantDoctorResp) {
		DatabaseTask<Void> o = new DatabaseTask<Void>() {

			@Override
			public TaskResult<Void> runOnDBThread(TaskResult<Void> taskResult, DoctorDbHelper dbHelper) {

				SQLiteDatabase dbAdapter = dbHelper.getWritableDatabase();

				try {
					dbAdapter.beginTransaction();

					String whereClause = "user_id=" + assistantDoctorResp.user_id;
					dbAdapter.delete("t_assistant_doctor_info", whereClause, null);

					ContentValues contentValues = new ContentValues();
					contentValues.put("appointment_id", assistantDoctorResp.appointment_id);
					contentValues.put("user_id", assistantDoctorResp.user_id);
					contentValues.put("user_name", assistantDoctorResp.user_name);
					contentValues.put("avater_file", assistantDoctorResp.avater_file);
					contentValues.put("phone_num", assistantDoctorResp.phone_num);

					// Catching the insert error here keeps setTransactionSuccessful reachable, so
					// the delete above is still committed even if the insert fails.
					try {
						dbAdapter.insert("t_assistant_doctor_info", null, contentValues);
					} catch (SQLException e) {
						e.printStackTrace();
					}

					// Without this call, endTransaction rolls back both the delete and the insert.
					dbAdapter.setTransactionSuccessful();

				} catch (SQLException e) {
					e.printStackTrace();
				} finally {
					dbAdapter.endTransaction();
				}

				return taskResult;
			}

			// Nothing is reported back, so callers cannot tell whether the write succeeded.
			@Override
			public void runOnUIThread(TaskResult<Void> taskResult) {

			}
		};

		mDBManager.submitDatabaseTask(o);
	}

	/**
	 * Loads the cached assistant for appointmentId inside a database task and hands it to callback
	 * once the task completes.
	 */
	public void getAssistant(final int appointmentId, final OnGetAssistantCallback callback) {
		DatabaseTask<AssistantDoctorResp> o = new DatabaseTask<AssistantDoctorResp>() {

			@Override
			public TaskResult<AssistantDoctorResp> runOnDBThread(
					TaskResult<AssistantDoctorResp> taskResult, DoctorDbHelper dbHelper) {

				SQLiteDatabase dbAdapter = dbHelper.getWritableDatabase();

				// Created before the query, so when no row matches the callback receives an object
				// with default field values rather than null.
				AssistantDoctorResp assistantDoctorInfo = new AssistantDoctorResp();
				String sql = "SELECT * FROM t_assistant_doctor_info WHERE appointment_id=" + appointmentId;

				Cursor cursor = null;

				try {
					dbAdapter.beginTransaction();
					cursor = dbAdapter.rawQuery(sql, null);

					// Every matching row overwrites the same object, so with several rows the last
					// one read wins.
					while (cursor.moveToNext()) {

						assistantDoctorInfo.appointment_id = cursor.getInt(cursor.getColumnIndex("appointment_id"));
						assistantDoctorInfo.user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
						assistantDoctorInfo.user_name = cursor.getString(cursor.getColumnIndex("user_name"));
						assistantDoctorInfo.avater_file = cursor.getString(cursor.getColumnIndex("avater_file"));
						assistantDoctorInfo.phone_num = cursor.getString(cursor.getColumnIndex("phone_num"));
					}

					taskResult.setResult(assistantDoctorInfo);
					dbAdapter.setTransactionSuccessful();

				} catch (SQLException e) {
					e.printStackTrace();
				} finally {

					// cursor is still null if rawQuery threw, hence the check before closing.
					if (cursor != null) {
						cursor.close();
					}

					dbAdapter.endTransaction();
				}


				return taskResult;
			}

			@Override
			public void runOnUIThread(TaskResult<AssistantDoctorResp> taskResult) {
				callback.onGetAssistant(taskResult.getResult());
			}
		};

		mDBManager.submitDatabaseTask(o);
	}

	/**
	 * Releases the request guard directly, without waiting for a response or a dialog dismissal.
	 */
	public void userKickoff() {
		mFlagReq = false;
	}

	/**
	 * Builds the consult-info dialog from the appointment detail; response null selects the
	 * no-assistant layout and a non-null response fills in the assistant's name, number, phone and
	 * avatar.
	 */
	public void displayAssistantDialog(final Context context, AssistantDoctorResp response, AppointmentDetailNewResp appointmentDetail) {
		ConsultInfoDialog.ConsultInfoBuilder builder = new ConsultInfoDialog.ConsultInfoBuilder(context);

		String type = context.getString(R.string.raise_window_select_group_consultation);
		// A null appointment_extends throws here and is caught, which leaves the
		// group-consultation label; the medical label needs scheduing_type 1 together with
		// service_type 101002 or 101004.
		try {
			if (appointmentDetail.appointment_extends.scheduing_type == 1
					&& (appointmentDetail.appointment_extends.service_type == 101002
					|| appointmentDetail.appointment_extends.service_type == 101004)) {
				type = context.getString(R.string.raise_window_select_medical_consultation);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		builder.setAppointId(appointmentDetail.appointment_id);
		// This check sits outside the try block, so it needs its own null test; the flag is true
		// only for service_type 101003 or 101004.
		builder.setRecureVisible(appointmentDetail.appointment_extends != null
				&& (appointmentDetail.appointment_extends.service_type == 101003
				|| appointmentDetail.appointment_extends.service_type == 101004));
		builder.setName(appointmentDetail.patient_info.real_name);
		builder.setSex(context.getString(appointmentDetail.patient_info.gender == 0 ? R.string.gender_male : R.string.gender_female));
		// An empty age or "0" is shown as blank text.
		builder.setAge(TextUtils.isEmpty(appointmentDetail.patient_info.age) || TextUtils.equals("0", appointmentDetail.patient_info.age) ?
				"" : appointmentDetail.patient_info.age);
		builder.setPhone(appointmentDetail.patient_info.phone_num);
		builder.setIdCard(appointmentDetail.patient_info.card_no);
		builder.setKey(appointmentDetail.pay_password);

		builder.setType(type);
		builder.setHigherDoctor(appointmentDetail.doctor_info.real_name);
		builder.setFirstDoctor(appointmentDetail.attending_doctor_info.real_name);

		builder.setNegativeListener(new ConsultInfoDialog.OnNegativeBtnListener() {
			@Override
			public void onNegativeBtnClicked() {

			}
		});


		// Callers pass null when the server answered with code "-102".
		if (response != null) {
			String path = SdManager.getInstance().getAssistantPath(response.avater_file);

			// Avatar key built from the server base, "0/", file name and user id; for example file
			// "a.jpg" and user 7 give service3009Url + "0/a.jpg/7".
			String url = ServerConfig.service3009Url + "0/" + response.avater_file + "/" + response.user_id;
			Logger2.log(TAG, TAG + "->displayAssistantDialog()->医生助理头像url" + url);

			builder.setNoAssistVisible(false);
			builder.setHaveAssistVisible(true);

			builder.setAssistantName(response.user_name);
			builder.setAssistantNum(response.user_id);
			builder.setAssistantPhone(response.phone_num);
			builder.setAvatarUrl(path);
			builder.setAvatarKey(url);

			builder.setCallBtnListener(new ConsultInfoDialog.OnCallBtnListener() {
				@Override
				public void onCallBtnClicked() {

				}
			});

		} else {

			builder.setNoAssistVisible(true);
			builder.setHaveAssistVisible(false);


			builder.setCallTvListener(new ConsultInfoDialog.OnCallTvListener() {
				@Override
				public void onCallBtnClicked() {
				}
			});
		}


		// Dismissing the dialog is what releases the guard set by reqAssistantDoctor.
		builder.show(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mFlagReq = false;
			}
		});
	}

	/**
	 * The cached record is read only to sequence the call: whatever the lookup returns, the
	 * callback sends the server request for appointId, which need not equal the latest
	 * appointment's id used for the lookup.
	 */
	public void reqLocalAssistant(final Context context, final int appointId) {

		AppointmentResp latestAppointment = AppApplication.getInstance().getLatestAppointment();
		AssistantManager assistantManager = AppApplication.getInstance().getManager(AssistantManager.class);

		assistantManager.getAssistant(latestAppointment.appointment_id, new OnGetAssistantCallback() {
			@Override
			public void onGetAssistant(AssistantDoctorResp assistant) {
				reqAssistantDoctor(context, appointId);
			}
		});
	}

	/**
	 * On reply, code "-102" opens the dialog without an assistant, any other failure just releases
	 * the guard, and success stamps appointId onto the response before opening the dialog with it.
	 */
	public void reqAssistantDoctor(final Context context, final int appointId, final AppointmentDetailNewResp appointInfo) {

		Logger2.log(TAG, "reqAssistantDoctor->mFlagReq" + mFlagReq);
		// Repeated calls while a request or its dialog is still active return here without doing
		// anything.
		if (mFlagReq) {
			return;
		}
		mFlagReq = true;

		Logger2.log(TAG, "reqAssistantDoctor->appointId" + appointId);
		final CustomProgressDialog customProgressDialog = new CustomProgressDialog(context);
		customProgressDialog.show();

		AssistantDoctorReq request = new AssistantDoctorReq(appointId, new ResponseListener<AssistantDoctorResp>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);

				customProgressDialog.dismissWithFailure();
				mFlagReq = false;
			}

			@Override
			public void onResponse(AssistantDoctorResp response) {
				super.onResponse(response);

				customProgressDialog.dismissWithSuccess();

				Logger2.log(TAG, "reqAssistantDoctor->response" + response);
				// Tested before isFailed so that "-102" shows a dialog; the guard stays set until
				// that dialog is dismissed.
				if (TextUtils.equals(response.code, "-102")) {
					displayAssistantDialog(context, null, appointInfo);
					return;
				}

				if (response.isFailed()) {
					mFlagReq = false;
					return;
				}
				// Fills in appointment_id from the request argument before the response is
				// displayed.
				response.appointment_id = appointId;
				displayAssistantDialog(context, response, appointInfo);
			}
		});

		VolleyManager.addRequest(request);
	}

	/**
	 * Runs once every manager exists, so DBManager can be looked up here but not in the
	 * constructor.
	 */
	@Override
	public void onAllManagerCreated() {
		super.onAllManagerCreated();
		mDBManager = getManager(DBManager.class);
	}

	/*发送请求*/
	private void reqAssistantDoctor(final Context context, final int appointId) {
		// Shares mFlagReq with the public overload, so neither path starts while the other is
		// active.
		if (mFlagReq) {
			return;
		}
		mFlagReq = true;

		AssistantDoctorReq request = new AssistantDoctorReq(appointId, new ResponseListener<AssistantDoctorResp>() {

			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				mFlagReq = false;
			}

			@Override
			public void onResponse(AssistantDoctorResp response) {
				super.onResponse(response);

				if (TextUtils.equals(response.code, "-102")) {
					displayNoAssistantDialogOld(context);
					return;
				}

				if (response.isFailed()) {
					mFlagReq = false;
					return;
				}
				response.appointment_id = appointId;

				// Caches the assistant through the application's registered AssistantManager
				// before showing it.
				AppApplication.getInstance().getManager(AssistantManager.class).addAssistant(response);
				displayAssistantDialogOld(context, response);
			}
		});

		VolleyManager.addRequest(request);
	}

	/**
	 * Shown for code "-102"; its dismiss listener releases the request guard.
	 */
	private void displayNoAssistantDialogOld(final Context context) {

		CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(context);
		builder.title(R.string.contact_server1);
		builder.message(R.string.contact_tip);
		builder.positiveButton(R.string.assistant_doctor_window_cancel, R.drawable.bg_dialog_btn_bstwso_bstbso, new CommonDialog.CommonPositiveListener() {
			@Override
			public void onPositiveBtnClicked() {

			}
		});
		builder.negativeButton(R.string.dial_number, R.drawable.bg_dialog_btn_bstbso_bstwso, new CommonDialog.CommonNegativeListener() {
			@Override
			public void onNegativeBtnClicked() {

			}
		});
		builder.negativeTextColor(context.getResources().getColorStateList(R.color.text_color_blue_white));
		builder.positiveTextColor(context.getResources().getColorStateList(R.color.text_color_white_blue));
		builder.autoDismiss(false);
		builder.onDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mFlagReq = false;
			}
		});
		builder.show();
	}

	/**
	 * Shows the assistant's name, job number and phone; the positive button opens the dialer and
	 * dismissal releases the request guard.
	 */
	public void displayAssistantDialogOld(final Context context, final AssistantDoctorResp response) {

		String path = SdManager.getInstance().getAssistantPath(response.avater_file);
		String url = ServerConfig.service3009Url + "0/" + response.avater_file + "/" + response.user_id;
		Logger2.log(TAG, TAG + "->displayAssistantDialog()->医生助理头像本地路径" + path);
		Logger2.log(TAG, TAG + "->displayAssistantDialog()->医生助理头像url" + url);


		AssistantDoctorDialog.AssistantDoctorDialogBuilder builder = new AssistantDoctorDialog.AssistantDoctorDialogBuilder(context);

		builder.title(context.getString(R.string.assistant_doctor_window_title));
		builder.avatarPath(path);
		builder.avatarUrl(url);

		// A null user_name is shown as an empty string.
		String jobNum = response.user_name == null ? "" : response.user_name;
		builder.name(jobNum);

		// user_id 0 is shown as an empty job number.
		builder.jobNum(context.getString(R.string.assistant_doctor_window_job_num, response.user_id == 0 ? "" : response.user_id));
		builder.phone(context.getString(R.string.assistant_doctor_window_phone, response.phone_num == null ? "" : response.phone_num));

		builder.positiveButton(R.string.assistant_doctor_window_ok, new AssistantDoctorDialog.AssistantPositiveListener() {
			@Override
			public void onPositiveBtnClicked() {
				// Dials only for a non-empty number; if the SIM is not ready a toast is shown
				// instead, and if the SIM check itself throws, dialling goes ahead.
				if (response.phone_num != null && !response.phone_num.isEmpty()) {
					try {
						if (TelephonyManager.SIM_STATE_READY != ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState()) {
							Toast.makeText(context, R.string.no_sim, Toast.LENGTH_SHORT).show();
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// ACTION_DIAL opens the dialer with the number filled in rather than placing
					// the call.
					context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + response.phone_num)));
				}

			}
		});
		builder.negativeButton(R.string.assistant_doctor_window_cancel, new AssistantDoctorDialog.AssistantNegativeListener() {
			@Override
			public void onNegativeBtnClicked() {

			}
		});

		builder.show(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mFlagReq = false;
			}
		});
	}

	/*获取医通助理信息接口*/
	public interface OnGetAssistantCallback {
		/**
		 * Receives the record loaded by getAssistant.
		 */
		void onGetAssistant(AssistantDoctorResp assistant);
	}
}
