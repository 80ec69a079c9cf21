/*
 * Keeps a local SQLite copy of the signed-in user's appointments and their materials, and turns
 * server appointment state into screen changes. Each database method wraps its SQL in a
 * DatabaseTask given to the DBManager. Its runOnDBThread does the reads and writes, and its
 * runOnUIThread reports back through a callback, a HandlerRegistry message or preference flags.
 * Network methods queue Volley requests and pass the responses on: getLatestAppointment feeds
 * addAppointment, and autoRefreshSkip feeds judgeEnterByState, which then calls updateAppointment.
 * Three tables are used: t_appointment_list holds brief rows with a new_state message marker,
 * t_appointment_info holds full appointment records, and t_material_list holds materials.
 * onAllManagerCreated must run before any database method.
 */
package cn.velmeria.doctor.manager;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.text.TextUtils;

import c.a.a.database.DoctorDbHelper;
import c.a.a.prefs.PreferenceUtils;
import app.device.Logger2;
import app.mainthread.HandlerRegistry;
import c.a.a.database.DatabaseTask;
import app.device.task.TaskResult;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.ui.MainUI;
import cn.velmeria.doctor.ui.ReportUI;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.AppointListReq;
import cn.velmeria.doctor.volley.reqresp.AppointListResp;
import cn.velmeria.doctor.volley.reqresp.AppointmentReq;
import cn.velmeria.doctor.volley.reqresp.AppointmentResp;
import cn.velmeria.doctor.volley.reqresp.MedicalMaterialInfoListResp;
import cn.velmeria.doctor.volley.reqresp.PageAppointListReq;
import cn.velmeria.doctor.volley.reqresp.PageAppointListResp;
import cn.velmeria.doctor.volley.reqresp.entity.AppointBrief;
import cn.velmeria.doctor.volley.reqresp.entity.AppointExtendInfo;
import cn.velmeria.doctor.volley.reqresp.entity.DoctorInfo;
import cn.velmeria.doctor.volley.reqresp.entity.InvoiceInfo;
import cn.velmeria.doctor.volley.reqresp.entity.LastDoctorInfo;
import cn.velmeria.doctor.volley.reqresp.entity.Material;
import cn.velmeria.doctor.volley.reqresp.entity.PatientBrief;
import cn.velmeria.doctor.volley.reqresp.entity.PatientOrderInfo;
import cn.velmeria.doctor.volley.reqresp.entity.PayState;
import cn.velmeria.doctor.volley.reqresp.entity.RefundBrief;
import cn.velmeria.doctor.volley.reqresp.entity.Schedule;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class AppointmentManager extends BaseManager {

    /**
     * Log tag used by judgeEnterByState.
     */
    public static final String TAG = "AppointmentManager";
    /**
     * Null until onAllManagerCreated runs; every database method submits its task through this
     * field.
     */
    private DBManager mDBManager;
    /**
     * Typed reference to the application, used by addAppointment(AppointmentResp) to publish the
     * stored record as the latest appointment.
     */
    private AppApplication mApplication;

    public AppointmentManager(AppApplication application) {
        super(application);
        mApplication = application;
    }

    /**
     * Receives the list built by getAppointment; if the query throws SQLException, setData is
     * skipped and the callback gets whatever the TaskResult already held.
     */
    public interface OnGetAppointmentCallback {
        void onGetAppointment(List<AppointBrief> list);
    }

    /**
     * Receives the stored new_state of one appointment row, or -1 when no row has that id.
     */
    public interface OnGetNewMessageCallback {
        void onGetNewMessage(int new_state);
    }

    /**
     * Receives the materials read back from t_material_list for one appointment id, in query
     * order.
     */
    public interface OnGetMaterialsCallback {
        void onGetMaterials(List<Material> list);
    }

    /**
     * Receives the newest t_appointment_info row for the current user, or a fresh AppointmentResp
     * with nothing copied from the database when the user has no rows.
     */
    public interface OnGetLastAppointmentCallback {
        void onGetLastAppointment(AppointmentResp appointmentResp);
    }

    /**
     * Gets true only when judgeEnterByState started another activity and finished the current one;
     * false covers network errors, failed responses, an id not in the list and no destination.
     */
    public interface OnSkipResultCallback {
        void onSkipResult(boolean isHasSkip);
    }
    /**
     * Every database method below dereferences mDBManager, so calling one before this hook has run
     * would fail with a null field.
     */
    @Override
    public void onAllManagerCreated() {
        super.onAllManagerCreated();
        mDBManager = getManager(DBManager.class);
    }

    /**
     * Sets new_state on one t_appointment_list row, except for two state and reason pairs that are
     * left untouched. The UI step looks only at new_state, so it runs even when the write was
     * skipped. For example, updateAppointment(10, 15, 1, 1) writes nothing, yet it still raises
     * the red-point flags and dispatches message 6 with arg1 15. judgeEnterByState passes (id, 0,
     * 0, 2): stat 0 gets past both filters, and new_state 2 skips the UI step.
     */
    public void updateAppointment(final int appointment_id, final int appointment_stat, final int stat_reason, final int new_state) {
        // 更新本地预约单状态
        DatabaseTask<Void> databaseTask = new DatabaseTask<Void>() {
            @Override
            public TaskResult<Void> runOnDBThread(TaskResult<Void> taskResult, DoctorDbHelper doctorDbHelper) {
                SQLiteDatabase db;
                db = doctorDbHelper.getWritableDatabase();
                try {
                    db.beginTransaction();
                    // An early return inside the try still runs the finally, so endTransaction
                    // closes a transaction that was never marked successful and nothing is
                    // committed.
                    if (appointment_stat == 8 && stat_reason == 2)
                        return taskResult;
                    // Stat 15 is written only with reason 3, the same pair that judgeEnterByState
                    // sends to ReportUI.
                    if (appointment_stat == 15 && stat_reason != 3)
                        return taskResult;
                    ContentValues values = new ContentValues();
                    values.put("new_state", new_state);
                    db.update("t_appointment_list", values, "appointment_id=" + appointment_id, null);
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    // Commits only if setTransactionSuccessful was reached; otherwise the single
                    // update is rolled back.
                    db.endTransaction();
                }
                return taskResult;
            }

            @Override
            public void runOnUIThread(TaskResult<Void> taskResult) {
                // Only new_state 1 notifies the UI. The message carries the appointment stat, and
                // both preference flags are set before it is dispatched, so a handler reading them
                // sees the new values.
                if (new_state == 1) {
                    Message msg = new Message();
                    msg.what = 6;
                    msg.arg1 = appointment_stat;
                    // The red-point key has the current user's id appended, so each account keeps
                    // its own flag.
                    PreferenceUtils.putBoolean("flag_appoint_red_point" + AppApplication.getInstance().getUserInfoUsing().getUserId(), true);
                    PreferenceUtils.putBoolean("flag_refresh_appointment", true);
                    HandlerRegistry.dispatch(msg);
                }
            }
        };
        mDBManager.submitDatabaseTask(databaseTask);
    }

    /**
     * Writes stat and reason for one list row as a single update, with no explicit transaction and
     * no SQLException handler, unlike the other writers here. It then sends message 6 with no
     * arg1.
     */
    public void updateAppointmentStateAndReason(final int appointmentID,
                                                final int appointmentStat,
                                                final int statReason) {
        DatabaseTask task = new DatabaseTask() {
            @Override
            public TaskResult runOnDBThread(TaskResult taskResult, DoctorDbHelper doctorDbHelper) {
                SQLiteDatabase db = doctorDbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("appointment_stat", appointmentStat);
                values.put("stat_reason", statReason);
                db.update("t_appointment_list", values,
                        "appointment_id=" + appointmentID, null);

                return null;
            }

            @Override
            public void runOnUIThread(TaskResult taskResult) {
                // Sent unconditionally once the task finishes, the same what code that
                // updateAppointment dispatches for new messages.
                HandlerRegistry.send(6);
            }
        };
        mDBManager.submitDatabaseTask(task);
    }

    /**
     * Copies each brief's invoice is_issue flag onto its t_appointment_list row in one
     * transaction. If an SQLException escapes, setTransactionSuccessful is skipped and every row
     * already updated in this call rolls back. An empty list commits an empty transaction.
     */
    public void updateAppoointInvoiceState(final List<AppointBrief> list) {
        // 更新本地预约单发票状态
        DatabaseTask<Void> databaseTask = new DatabaseTask<Void>() {
            @Override
            public TaskResult<Void> runOnDBThread(TaskResult<Void> taskResult, DoctorDbHelper doctorDbHelper) {
                SQLiteDatabase db;
                db = doctorDbHelper.getWritableDatabase();
                try {
                    db.beginTransaction();
                    // One ContentValues is reused for all rows, which works because the same
                    // single key is overwritten on each pass.
                    ContentValues values = new ContentValues();
                    for (AppointBrief appointBrief : list) {
                        values.put("is_issue", appointBrief.appointment_invoice.is_issue);
                        db.update("t_appointment_list", values, "appointment_id=" + appointBrief.appointment_id, null);
                    }
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
                return taskResult;
            }

            @Override
            public void runOnUIThread(TaskResult<Void> taskResult) {

            }
        };
        mDBManager.submitDatabaseTask(databaseTask);
    }

    /**
     * Updates the t_appointment_info row of the application's latest appointment, setting stat 2
     * with the given team type and expenses. It then mirrors the same three values into the
     * in-memory latest appointment so later readers see them without a query. There is no UI step.
     */
    public void updateAppointmentTeam(final int team_type, final String medical_expenses) {
        DatabaseTask<Void> databaseTask = new DatabaseTask<Void>() {
            @Override
            public TaskResult<Void> runOnDBThread(TaskResult<Void> taskResult, DoctorDbHelper doctorDbHelper) {
                SQLiteDatabase db;
                db = doctorDbHelper.getWritableDatabase();
                // The application must already hold a latest appointment; its id selects the row
                // to update, and this read sits outside the try.
                AppointmentResp appointmentResp = AppApplication.getInstance().getLatestAppointment();
                int appointment_id = appointmentResp.appointment_id;
                try {
                    db.beginTransaction();
                    ContentValues values = new ContentValues();
                    // Stat is stored as the string "2", while the in-memory copy below gets the
                    // int 2.
                    values.put("appointment_stat", String.valueOf(2));
                    values.put("team_type", team_type);
                    values.put("medical_expenses", medical_expenses);
                    db.update("t_appointment_info", values, "appointment_id=" + appointment_id, null);
                    // The in-memory copy changes only if db.update did not throw, but before the
                    // transaction is committed in the finally.
                    appointmentResp.appointment_stat = 2;
                    appointmentResp.team_type = team_type;
                    appointmentResp.medical_expenses = medical_expenses;
                    AppApplication.getInstance().setLatestAppointment(appointmentResp);
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
                return taskResult;
            }

            @Override
            public void runOnUIThread(TaskResult<Void> taskResult) {

            }
        };
        mDBManager.submitDatabaseTask(databaseTask);
    }

    /**
     * Sets refund_state on one t_appointment_list row inside its own transaction; there is no UI
     * step.
     */
    public void updateAppointmentRefund(final int appointmentId, final int state) {
        // 更新预约单退款状态
        DatabaseTask<Void> task = new DatabaseTask<Void>() {
            @Override
            public TaskResult<Void> runOnDBThread(TaskResult<Void> taskResult, DoctorDbHelper doctorDbHelper) {
                SQLiteDatabase db = doctorDbHelper.getWritableDatabase();
                try {
                    db.beginTransaction();
                    ContentValues values = new ContentValues();
                    values.put("refund_state", state);
                    db.update("t_appointment_list", values, "appointment_id=" + appointmentId, null);
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
                return taskResult;
            }

            @Override
            public void runOnUIThread(TaskResult<Void> taskResult) {

            }
        };
        mDBManager.submitDatabaseTask(task);
    }

    /**
     * Replaces every material row for the response's appointment id with the response's list, then
     * runs onDone. For example, appointment 7 with three materials loses its old rows and gains
     * three new ones, each with check_state -2. onDone runs from runOnUIThread whether or not the
     * writes succeeded.
     */
    public void addMaterials(final MedicalMaterialInfoListResp medicalMaterialInfoListResp, final Runnable onDone) {
        DatabaseTask<Void> databaseTask = new DatabaseTask<Void>() {
            @Override
            public TaskResult<Void> runOnDBThread(TaskResult<Void> taskResult, DoctorDbHelper doctorDbHelper) {
                SQLiteDatabase db = doctorDbHelper.getWritableDatabase();
                try {
                    db.beginTransaction();
                    // Deleting first makes this a full replace, so materials no longer in the
                    // response disappear and repeated calls do not duplicate rows.
                    db.delete("t_material_list", "appointment_id=" + medicalMaterialInfoListResp.appointment_id, null);
                    for (int i = 0; i < medicalMaterialInfoListResp.disease_auxiliary_check_list.size(); i++) {
                        Material material = medicalMaterialInfoListResp.disease_auxiliary_check_list.get(i);
                        ContentValues values = new ContentValues();
                        values.put("appointment_id", medicalMaterialInfoListResp.appointment_id);
                        values.put("material_id", material.material_id);
                        values.put("material_name", material.material_name);
                        // Every inserted material starts with the same fixed check_state; any
                        // other check_state is set outside this method.
                        values.put("check_state", -2);
                        // A per-row catch, so one failed insert is logged and the loop carries on
                        // with the rest, still inside the same transaction.
                        try {
                            db.insert("t_material_list", null, values);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
                return taskResult;
            }

            @Override
            public void runOnUIThread(TaskResult<Void> taskResult) {
                // onDone is optional; a null value skips the notification.
                if (onDone != null) {
                    onDone.run();
                }
            }
        };
        mDBManager.submitDatabaseTask(databaseTask);
    }

    /**
     * Stores one full appointment in t_appointment_info and publishes it as the application's
     * latest appointment. An id of 0 is ignored before any task is created. Any existing row with
     * the same id is deleted, then the new values are inserted, so the table keeps one row per
     * appointment id. The catch is for Exception, not only SQLException, so no failure escapes the
     * database thread; a failure before setLatestAppointment leaves both the table and the latest
     * appointment unchanged.
     */
    public void addAppointment(final AppointmentResp resp) {
        // 添加预约单
        if (resp.appointment_id == 0) {
            return;
        }
        DatabaseTask<Void> task = new DatabaseTask<Void>() {
            @Override
            public TaskResult<Void> runOnDBThread(TaskResult<Void> taskResult, DoctorDbHelper doctorDbHelper) {
                SQLiteDatabase db;
                Cursor cursor = null;
                db = doctorDbHelper.getWritableDatabase();
                try {
                    db.beginTransaction();
                    // The query is built by string concatenation of the int id; the same pattern
                    // is used throughout this class.
                    String selectSql = "SELECT * FROM t_appointment_info WHERE appointment_id=" + resp.appointment_id;
                    ContentValues values = new ContentValues();
                    values.put("doctor_user_id", resp.doctor_user_id);
                    values.put("user_id", resp.user_id);
                    values.put("appointment_id", resp.appointment_id);
                    values.put("disease_id", resp.disease_id);
                    values.put("patient_desc", resp.patient_desc);
                    values.put("file_path", resp.file_path);
                    values.put("file_time", resp.file_time);
                    values.put("appointment_stat", resp.appointment_stat);
                    values.put("stat_reason", resp.stat_reason);
                    values.put("effec_end_dt", resp.effec_end_dt);
                    values.put("cure_dt", resp.cure_dt);
                    values.put("cure_dt_end", resp.cure_dt_end);
                    values.put("is_recure", resp.is_recure);
                    values.put("insert_dt", resp.insert_dt);
                    values.put("address", resp.address);
                    values.put("birthday", resp.birthday);
                    values.put("birth_place", resp.birth_place);
                    values.put("breath", resp.breath);
                    values.put("career", resp.career);
                    values.put("first_cure_desc", resp.first_cure_desc);
                    values.put("first_cure_dt", resp.first_cure_dt);
                    values.put("first_cure_hosp", resp.first_cure_hosp);
                    values.put("first_cure_result", resp.first_cure_result);
                    values.put("first_cure_situ", resp.first_cure_situ);
                    values.put("first_cure_symp", resp.first_cure_symp);
                    values.put("first_disease_hist", resp.first_disease_hist);
                    values.put("gender", resp.gender);
                    values.put("height", resp.height);
                    values.put("is_married", resp.is_married);
                    values.put("hypertension", resp.hypertension);
                    values.put("hypotension", resp.hypotension);
                    values.put("nation", resp.nation);
                    values.put("weight", resp.weight);
                    values.put("temperature", resp.temperature);
                    values.put("real_name", resp.real_name);
                    values.put("pluse", resp.pluse);
                    values.put("phone_num", resp.phone_num);
                    values.put("disease_name", resp.disease_name);
                    values.put("medical_expenses", resp.medical_expenses);
                    values.put("team_type", resp.team_type);
                    values.put("sign_desc", resp.sign_desc);
                    cursor = db.rawQuery(selectSql, null);
                    String nowstat = "";
                    // Both outcomes delete and insert the same values, commit and publish resp;
                    // the lookup only reads the stored stat when a row exists.
                    if (cursor.moveToNext()) {
                        nowstat = cursor.getString(cursor.getColumnIndex("appointment_stat"));
                        db.delete("t_appointment_info", "appointment_id=" + resp.appointment_id, null);
                        db.insert("t_appointment_info", null, values);
                        db.setTransactionSuccessful();
                        // 更新最新预约信息
                        mApplication.setLatestAppointment(resp);
                    } else {
                        db.delete("t_appointment_info", "appointment_id=" + resp.appointment_id, null);
                        db.insert("t_appointment_info", null, values);
                        db.setTransactionSuccessful();
                        // 更新最新预约信息
                        mApplication.setLatestAppointment(resp);
                    }
                } catch (Exception e) {
                    // On any exception, endTransaction below rolls back the delete and insert
                    // together, so an existing row is never lost without its replacement.
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                    if (cursor != null)
                        cursor.close();
                }
                return taskResult;
            }

            @Override
            public void runOnUIThread(TaskResult<Void> taskResult) {

            }
        };
        mDBManager.submitDatabaseTask(task);
    }

    /**
     * Merges a server list of briefs into t_appointment_list while keeping the unread marker.
     * First it checks whether the current user already has any rows. Then each brief replaces its
     * row by id and takes its new_state from the old row, or from that check. For example, on the
     * first sync the table is empty, so every brief gets "2". On a later sync, an unseen
     * appointment 42 gets "1" and an existing appointment 40 keeps its stored value. The briefs
     * passed in are changed in place: their new_state fields are rewritten.
     */
    public void addAppointment(final List<AppointBrief> list) {
        // 添加预约单
        DatabaseTask<Void> task = new DatabaseTask<Void>() {
            @Override
            public TaskResult<Void> runOnDBThread(TaskResult<Void> taskResult, DoctorDbHelper doctorDbHelper) {
                SQLiteDatabase db;
                db = doctorDbHelper.getWritableDatabase();
                Cursor cursorCheck = null;
                // Computed before the main transaction. False means this user has no local rows
                // yet, so nothing in this batch is flagged as new.
                boolean checkState = false;
                try {
                    cursorCheck = db.rawQuery("SELECT * FROM t_appointment_list WHERE user_id=" + AppApplication.getInstance().getUserIdUsing(), null);
                    if (cursorCheck.moveToNext()) {
                        checkState = true;
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    if (cursorCheck != null)
                        cursorCheck.close();
                }
                try {
                    db.beginTransaction();
                    // Every nested object read below (patient_info, user_refund_order,
                    // doctor_info, doctor_appointment_dt, paystate, appointment_extends,
                    // appointment_invoice, patient_order_info, doctor_scheduing) must be non-null,
                    // because only SQLException is caught.
                    for (int i = 0; i < list.size(); i++) {
                        AppointBrief appointment = list.get(i);
                        String sql = "SELECT * FROM t_appointment_list WHERE appointment_id=" + appointment.appointment_id;
                        // The default when no earlier row exists and the user had no rows at all.
                        appointment.new_state = String.valueOf(2);
                        Cursor cursor = null;
                        try {
                            cursor = db.rawQuery(sql, null);
                            // The existing row is looked up by appointment id only, not by user.
                            // Its new_state is kept so a sync cannot clear or raise the marker,
                            // and the row is deleted so the insert below replaces it.
                            if (cursor.moveToNext()) {
                                appointment.new_state = cursor.getString(cursor.getColumnIndex("new_state"));
                                db.delete("t_appointment_list", "appointment_id=" + appointment.appointment_id, null);
                            } else if (checkState) {
                                // A row that is new to a user who already has rows is marked 1,
                                // the value isAllAppointReaded looks for.
                                appointment.new_state = String.valueOf(1);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                        // Only these columns are stored; getAppointment restores exactly this set
                        // and nothing else from the brief.
                        ContentValues values = new ContentValues();
                        values.put("appointment_id", appointment.appointment_id);
                        values.put("user_id", appointment.user_id);
                        values.put("appointment_stat", appointment.appointment_stat);
                        values.put("stat_reason", appointment.stat_reason);
                        values.put("real_name", appointment.patient_info.real_name);
                        values.put("gender", appointment.patient_info.gender);
                        values.put("age", appointment.patient_info.age);
                        values.put("first_cure_result", appointment.patient_info.first_cure_result);
                        values.put("refund_state", appointment.user_refund_order.refund_state);
                        values.put("doctor_user_id", appointment.doctor_info.user_id);
                        values.put("cure_dt", appointment.doctor_appointment_dt.cure_dt);
                        values.put("new_state", appointment.new_state);
                        values.put("phone_num", appointment.patient_info.phone_num);
                        values.put("pay_state", appointment.paystate.state);

                        values.put("scheduling_type", appointment.appointment_extends.scheduing_type);
                        values.put("service_type", appointment.appointment_extends.service_type);
                        values.put("is_issue", appointment.appointment_invoice.is_issue);
                        values.put("pay_value", appointment.patient_order_info.pay_value);
                        values.put("begin_dt", appointment.doctor_scheduing.begin_dt);
                        values.put("end_dt", appointment.doctor_scheduing.end_dt);
                        db.insert("t_appointment_list", null, values);
                    }
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
                return taskResult;
            }

            @Override
            public void runOnUIThread(TaskResult<Void> taskResult) {
            }
        };
        mDBManager.submitDatabaseTask(task);
    }

    /**
     * Checks whether the current user has any t_appointment_list row with new_state 1, and sends
     * message 22 only when there is none. Any row found sets false and returns early; the finally
     * still closes the cursor and ends the transaction. An SQLException leaves the flag at true,
     * so message 22 is still sent.
     */
    public void isAllAppointReaded() {
        DatabaseTask<Boolean> task = new DatabaseTask<Boolean>() {
            @Override
            public TaskResult<Boolean> runOnDBThread(TaskResult<Boolean> taskResult, DoctorDbHelper doctorDbHelper) {
                SQLiteDatabase db = doctorDbHelper.getWritableDatabase();
                String sql = "SELECT * FROM t_appointment_list WHERE user_id=" + AppApplication.getInstance().getUserInfoUsing().getUserId()
                        + " AND new_state=1";
                db.beginTransaction();
                boolean flag = true;
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery(sql, null);
                    // One matching row is enough, so the cursor is not walked further.
                    if (cursor.moveToNext()) {
                        flag = false;
                        taskResult.setData(flag);
                        return taskResult;
                    }
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    db.endTransaction();
                }
                taskResult.setData(flag);
                return taskResult;
            }

            @Override
            public void runOnUIThread(TaskResult<Boolean> taskResult) {
                // True means no row was found with new_state 1.
                if (taskResult.getData()) {
                    HandlerRegistry.send(22);
                }
            }
        };
        mDBManager.submitDatabaseTask(task);
    }

    /**
     * Fetches the user's latest appointment from the server. A non-failed response other than code
     * "-102" is stored through addAppointment, marks the request as successful and sends message
     * 19. A failed response with another code does nothing. A null response or code "-102" only
     * marks the request as successful, so callers waiting on the flag are not blocked. A network
     * error changes nothing beyond the listener's base handling.
     */
    public void getLatestAppointment() {
        VolleyManager.addRequest(new AppointmentReq(new ResponseListener<AppointmentResp>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }

            @Override
            public void onResponse(AppointmentResp appointmentResp) {
                super.onResponse(appointmentResp);
                // The null check in the inner condition repeats this one; only the isFailed test
                // adds a condition there.
                if (appointmentResp != null && !"-102".equals(appointmentResp.code)) {
                    if (appointmentResp != null && !appointmentResp.isFailed()) {
                        addAppointment(appointmentResp);
                        PreferenceUtils.putBoolean("key_flag_request_appointment_success", true);
                        HandlerRegistry.send(19);
                    }
                    return;
                }
                PreferenceUtils.putBoolean("key_flag_request_appointment_success", true);
            }
        }));
    }

    /**
     * Reads new_state for one appointment id from t_appointment_list and passes it to the
     * callback. -1 means no row has that id.
     */
    public void getAppointNewMsg(final int appointment_id, final OnGetNewMessageCallback callback) {
        // 根据预约单获取其消息状态（预约单）
        DatabaseTask<Integer> task = new DatabaseTask<Integer>() {
            @Override
            public TaskResult<Integer> runOnDBThread(TaskResult<Integer> taskResult, DoctorDbHelper doctorDbHelper) {
                SQLiteDatabase db = doctorDbHelper.getWritableDatabase();
                int state = -1;
                String sql = "SELECT * FROM t_appointment_list WHERE appointment_id=" + appointment_id;
                Cursor cursor = null;
                try {
                    db.beginTransaction();
                    cursor = db.rawQuery(sql, null);
                    if (cursor.moveToNext()) {
                        state = cursor.getInt(cursor.getColumnIndex("new_state"));
                    }
                    db.setTransactionSuccessful();
                    taskResult.setData(state);
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    db.endTransaction();
                }
                return taskResult;
            }

            @Override
            public void runOnUIThread(TaskResult<Integer> taskResult) {
                callback.onGetNewMessage(taskResult.getData());
            }
        };
        mDBManager.submitDatabaseTask(task);

    }

    /**
     * Rebuilds AppointBrief objects from every t_appointment_list row of the current user. Each
     * nested object is created fresh and filled only with the columns addAppointment(List) stores.
     * No ORDER BY is given, so order follows the query. No rows gives an empty list.
     */
    public void getAppointment(final OnGetAppointmentCallback callback) {
        // 查询预约列表
        DatabaseTask<List<AppointBrief>> task = new DatabaseTask<List<AppointBrief>>() {
            @Override
            public TaskResult<List<AppointBrief>> runOnDBThread(TaskResult<List<AppointBrief>> taskResult, DoctorDbHelper doctorDbHelper) {
                SQLiteDatabase db = doctorDbHelper.getWritableDatabase();
                List<AppointBrief> list = new ArrayList<>();
                String sql = "SELECT * FROM t_appointment_list WHERE user_id=" + AppApplication.getInstance().getUserInfoUsing().getUserId();
                Cursor cursor = null;
                db.beginTransaction();
                try {
                    cursor = db.rawQuery(sql, null);
                    // Each row becomes a new brief; cursor.getColumnIndex is looked up again on
                    // every read, so column order in the table does not matter.
                    while (cursor.moveToNext()) {
                        AppointBrief appointBrief = new AppointBrief();
                        appointBrief.appointment_id = cursor.getInt(cursor.getColumnIndex("appointment_id"));
                        appointBrief.user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
                        appointBrief.appointment_stat = cursor.getInt(cursor.getColumnIndex("appointment_stat"));
                        appointBrief.stat_reason = cursor.getInt(cursor.getColumnIndex("stat_reason"));
                        appointBrief.patient_info = new PatientBrief();
                        appointBrief.patient_info.real_name = cursor.getString(cursor.getColumnIndex("real_name"));
                        appointBrief.patient_info.gender = cursor.getInt(cursor.getColumnIndex("gender"));
                        appointBrief.patient_info.age = cursor.getString(cursor.getColumnIndex("age"));
                        appointBrief.patient_info.first_cure_result = cursor.getString(cursor.getColumnIndex("first_cure_result"));
                        appointBrief.new_state = cursor.getString(cursor.getColumnIndex("new_state"));
                        appointBrief.patient_info.phone_num = cursor.getString(cursor.getColumnIndex("phone_num"));
                        appointBrief.doctor_info = new DoctorInfo();
                        appointBrief.doctor_info.user_id = cursor.getInt(cursor.getColumnIndex("doctor_user_id"));
                        appointBrief.doctor_appointment_dt = new LastDoctorInfo();
                        appointBrief.doctor_appointment_dt.cure_dt = cursor.getString(cursor.getColumnIndex("cure_dt"));
                        appointBrief.user_refund_order = new RefundBrief();
                        appointBrief.user_refund_order.refund_state = cursor.getInt(cursor.getColumnIndex("refund_state"));
                        appointBrief.paystate = new PayState();
                        appointBrief.paystate.state = cursor.getString(cursor.getColumnIndex("pay_state"));
                        appointBrief.appointment_extends = new AppointExtendInfo();
                        appointBrief.appointment_extends.service_type = cursor.getInt(cursor.getColumnIndex("service_type"));
                        appointBrief.appointment_extends.scheduing_type = cursor.getInt(cursor.getColumnIndex("scheduling_type"));
                        appointBrief.appointment_invoice = new InvoiceInfo();
                        appointBrief.appointment_invoice.is_issue = cursor.getInt(cursor.getColumnIndex("is_issue"));
                        appointBrief.patient_order_info = new PatientOrderInfo();
                        appointBrief.patient_order_info.pay_value = cursor.getFloat(cursor.getColumnIndex("pay_value"));
                        appointBrief.doctor_scheduing = new Schedule();
                        appointBrief.doctor_scheduing.begin_dt = cursor.getString(cursor.getColumnIndex("begin_dt"));
                        appointBrief.doctor_scheduing.end_dt = cursor.getString(cursor.getColumnIndex("end_dt"));
                        list.add(appointBrief);
                    }
                    // Set before the commit, so a successful read is delivered even if it holds no
                    // rows.
                    taskResult.setData(list);
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    db.endTransaction();
                }
                return taskResult;
            }

            @Override
            public void runOnUIThread(TaskResult<List<AppointBrief>> taskResult) {
                callback.onGetAppointment(taskResult.getData());
            }
        };
        mDBManager.submitDatabaseTask(task);
    }

    /**
     * Loads the current user's newest full appointment from t_appointment_info, ordered by
     * insert_dt descending, and passes it to the callback. Only the first row is read. With no
     * rows, the callback still gets a non-null AppointmentResp with nothing copied from the
     * database, so callers have to check its fields rather than test for null.
     */
    public void getLastAppointmentDB(final OnGetLastAppointmentCallback callback) {
        // 从本地数据库获得最后一次用户的预约单
        DatabaseTask<AppointmentResp> task = new DatabaseTask<AppointmentResp>() {
            @Override
            public TaskResult<AppointmentResp> runOnDBThread(TaskResult<AppointmentResp> taskResult, DoctorDbHelper doctorDbHelper) {
                SQLiteDatabase sqLiteDatabase = doctorDbHelper.getWritableDatabase();
                String query = "SELECT * FROM t_appointment_info WHERE user_id=" + AppApplication.getInstance().getUserInfoUsing().getUserId() + " ORDER BY insert_dt DESC";
                Cursor cursor = null;
                try {
                    sqLiteDatabase.beginTransaction();
                    cursor = sqLiteDatabase.rawQuery(query, null);
                    // Created before moveToFirst so the callback gets an object even for an empty
                    // result.
                    AppointmentResp appointmentResp = new AppointmentResp();
                    if (cursor.moveToFirst()) {
                        appointmentResp.user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
                        appointmentResp.appointment_id = cursor.getInt(cursor.getColumnIndex("appointment_id"));
                        appointmentResp.doctor_user_id = cursor.getInt(cursor.getColumnIndex("doctor_user_id"));
                        appointmentResp.disease_id = cursor.getInt(cursor.getColumnIndex("disease_id"));
                        appointmentResp.patient_desc = cursor.getString(cursor.getColumnIndex("patient_desc"));
                        appointmentResp.file_path = cursor.getString(cursor.getColumnIndex("file_path"));
                        appointmentResp.file_time = cursor.getString(cursor.getColumnIndex("file_time"));
                        appointmentResp.appointment_stat = cursor.getInt(cursor.getColumnIndex("appointment_stat"));
                        appointmentResp.stat_reason = cursor.getInt(cursor.getColumnIndex("stat_reason"));
                        appointmentResp.effec_end_dt = cursor.getString(cursor.getColumnIndex("effec_end_dt"));
                        appointmentResp.cure_dt = cursor.getString(cursor.getColumnIndex("cure_dt"));
                        appointmentResp.cure_dt_end = cursor.getString(cursor.getColumnIndex("cure_dt_end"));
                        appointmentResp.is_recure = cursor.getInt(cursor.getColumnIndex("is_recure"));
                        appointmentResp.insert_dt = cursor.getString(cursor.getColumnIndex("insert_dt"));
                        appointmentResp.address = cursor.getString(cursor.getColumnIndex("address"));
                        appointmentResp.birthday = cursor.getString(cursor.getColumnIndex("birthday"));
                        appointmentResp.birth_place = cursor.getString(cursor.getColumnIndex("birth_place"));
                        appointmentResp.breath = cursor.getString(cursor.getColumnIndex("breath"));
                        appointmentResp.career = cursor.getString(cursor.getColumnIndex("career"));
                        appointmentResp.first_cure_desc = cursor.getString(cursor.getColumnIndex("first_cure_desc"));
                        appointmentResp.first_cure_dt = cursor.getString(cursor.getColumnIndex("first_cure_dt"));
                        appointmentResp.first_cure_hosp = cursor.getString(cursor.getColumnIndex("first_cure_hosp"));
                        appointmentResp.first_cure_result = cursor.getString(cursor.getColumnIndex("first_cure_result"));
                        appointmentResp.first_cure_situ = cursor.getString(cursor.getColumnIndex("first_cure_situ"));
                        appointmentResp.first_cure_symp = cursor.getString(cursor.getColumnIndex("first_cure_symp"));
                        appointmentResp.first_disease_hist = cursor.getString(cursor.getColumnIndex("first_disease_hist"));
                        appointmentResp.gender = cursor.getString(cursor.getColumnIndex("gender"));
                        appointmentResp.height = cursor.getString(cursor.getColumnIndex("height"));
                        appointmentResp.is_married = cursor.getString(cursor.getColumnIndex("is_married"));
                        appointmentResp.hypertension = cursor.getString(cursor.getColumnIndex("hypertension"));
                        appointmentResp.hypotension = cursor.getString(cursor.getColumnIndex("hypotension"));
                        appointmentResp.nation = cursor.getString(cursor.getColumnIndex("nation"));
                        appointmentResp.weight = cursor.getString(cursor.getColumnIndex("weight"));
                        appointmentResp.temperature = cursor.getString(cursor.getColumnIndex("temperature"));
                        appointmentResp.real_name = cursor.getString(cursor.getColumnIndex("real_name"));
                        appointmentResp.pluse = cursor.getString(cursor.getColumnIndex("pluse"));
                        appointmentResp.phone_num = cursor.getString(cursor.getColumnIndex("phone_num"));
                        appointmentResp.disease_name = cursor.getString(cursor.getColumnIndex("disease_name"));
                        appointmentResp.medical_expenses = cursor.getString(cursor.getColumnIndex("medical_expenses"));
                        appointmentResp.team_type = cursor.getInt(cursor.getColumnIndex("team_type"));
                        appointmentResp.sign_desc = cursor.getString(cursor.getColumnIndex("sign_desc"));
                    }
                    taskResult.setData(appointmentResp);
                    sqLiteDatabase.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    sqLiteDatabase.endTransaction();
                }
                return taskResult;
            }

            @Override
            public void runOnUIThread(TaskResult<AppointmentResp> taskResult) {
                callback.onGetLastAppointment(taskResult.getData());
            }
        };
        mDBManager.submitDatabaseTask(task);
    }

    /**
     * Reads every material row for the given appointment id, including check_state, and delivers
     * the list. An id with no rows gives an empty list.
     */
    public void getMaterialsByAptId(final String appointmentId, final OnGetMaterialsCallback callback) {
        // 根据预约单id，获得此预约单的医术资料列表
        DatabaseTask<List<Material>> task = new DatabaseTask<List<Material>>() {
            @Override
            public TaskResult<List<Material>> runOnDBThread(TaskResult<List<Material>> taskResult, DoctorDbHelper doctorDbHelper) {
                SQLiteDatabase db = doctorDbHelper.getWritableDatabase();
                List<Material> list = new ArrayList<>();
                // The id is a String and is concatenated unquoted, so it must hold a bare number
                // to match the integer appointment_id written by addMaterials.
                String sql = "SELECT * FROM t_material_list WHERE appointment_id=" + appointmentId;
                Cursor cursor = null;
                try {
                    db.beginTransaction();
                    cursor = db.rawQuery(sql, null);
                    while (cursor.moveToNext()) {
                        Material material = new Material();
                        material.material_id = cursor.getInt(cursor.getColumnIndex("material_id"));
                        material.material_name = cursor.getString(cursor.getColumnIndex("material_name"));
                        material.check_state = cursor.getInt(cursor.getColumnIndex("check_state"));
                        list.add(material);
                    }
                    taskResult.setData(list);
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    db.endTransaction();
                }
                return taskResult;
            }

            @Override
            public void runOnUIThread(TaskResult<List<Material>> taskResult) {
                callback.onGetMaterials(taskResult.getData());
            }
        };
        mDBManager.submitDatabaseTask(task);
    }

    /**
     * Reloads the appointment list from the server and finds the entry with the same id as
     * appointBrief. It hands the fresh entry, not the caller's copy, to judgeEnterByState, so the
     * decision uses the server's current stat and reason. If the request fails, returns a failed
     * response, or has no matching id, the callback gets false.
     */
    public void autoRefreshSkip(final Activity context, final AppointBrief appointBrief, final OnSkipResultCallback callback) {
        VolleyManager.addRequest(new AppointListReq(new ResponseListener<AppointListResp>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                callback.onSkipResult(false);
            }

            @Override
            public void onResponse(AppointListResp appointListResp) {
                super.onResponse(appointListResp);
                // A failed response ends here, before the list is read.
                if (appointListResp.isFailed()) {
                    callback.onSkipResult(false);
                    return;
                }
                // Stops at the first match; any later duplicates of the id are ignored.
                for (AppointBrief appointBrief1 : appointListResp.list) {
                    if (appointBrief1.appointment_id == appointBrief.appointment_id) {
                        judgeEnterByState(context, appointBrief1, callback);
                        return;
                    }
                }
                callback.onSkipResult(false);
            }
        }));
    }

    /**
     * Asks AppointmentActionManager where the home screen should go for this stat and reason, then
     * starts that activity with the brief as an extra and finishes the current one. It marks the
     * appointment read and reports true. If no class is returned, only stat 15 with reason 3 has a
     * fallback: ReportUI opened with EXTRA_DATA_ACCEPTED. Everything else reports false.
     */
    private void judgeEnterByState(final Activity context, final AppointBrief brief, final OnSkipResultCallback callback) {
        Logger2.log(TAG, "judgeEnterByState()->stat=" + brief.appointment_stat + ",stat_reason=" + brief.stat_reason);
        AppointmentActionManager.getInstance().getNextDestinationFromHome(brief.appointment_stat, brief.stat_reason, new AppointmentActionManager.OnResultListener() {
            @Override
            public void nextActivity(Class clazz) {
                // A null class means AppointmentActionManager has no destination for this state.
                if (clazz != null) {
                    // Compares simple names to avoid reopening the screen already shown; in that
                    // case it returns without invoking the callback at all.
                    if (TextUtils.equals(clazz.getSimpleName(), context.getClass().getSimpleName()))
                        return;

                    Intent intent = new Intent(context, clazz);
                    intent.putExtra(AppointBrief.class.getCanonicalName(), brief);
                    context.startActivity(intent);
                    // The updateAppointment call that follows passes stat 0 and reason 0, so the
                    // filters in updateAppointment always let the write through. new_state 2 is
                    // stored, and its UI step sends no message.
                    context.finish();
                    // 页面跳转之后，修改此预约单的消息状态为已读
                    updateAppointment(brief.appointment_id, 0, 0, 2);
                    callback.onSkipResult(true);
                } else {
                    if (15 == brief.appointment_stat &&
                            brief.stat_reason == 3) {
                        // Same guard as above, for the case where ReportUI is already the current
                        // screen; again the callback is not invoked.
                        if (TextUtils.equals(ReportUI.class.getSimpleName(), context.getClass().getSimpleName()))
                            return;

                        Intent intent = new Intent(context, ReportUI.class);
                        intent.putExtra(AppointBrief.class.getCanonicalName(), brief);
                        intent.putExtra(ReportUI.EXTRA_DATA_ACCEPTED, true);
                        context.startActivity(intent);
                        context.finish();
                        // 页面跳转之后，修改此预约单的消息状态为已读
                        updateAppointment(brief.appointment_id, 0, 0, 2);
                        callback.onSkipResult(true);
                    } else {
                        // Any other state without a destination leaves the current screen in
                        // place.
                        callback.onSkipResult(false);
                    }
                }
            }

            @Override
            public void moduleNow(String module) {

            }
        });
    }

    /**
     * Both response paths in userToHome pass true.
     */
    public interface OnGetAppointCallback {
        void onGetAppoint(boolean isFailed);
    }

    /**
     * Runs after login: it requests appointment data, then routes to MainUI or back to the caller
     * depending on whereCom and the flag_login_back preference. On every path the current activity
     * finishes, initializing is cleared, and the callback gets true.
     */
    public void userToHome(final BaseActivity context, final String whereCom, final OnGetAppointCallback callback) {
        // The app counts as initializing only while this request is pending. Both response
        // paths clear it again after finishing the activity.
        AppApplication.getInstance().setInitializing(true);
        VolleyManager.addRequest(new PageAppointListReq(1, 1, new ResponseListener<PageAppointListResp>() {
            @Override
            public void onResponse(PageAppointListResp pageAppointListResp) {
                super.onResponse(pageAppointListResp);
                context.showToast(R.string.login_success);
                // "home_to_login" reopens MainUI with option type 2 and clear-top; this branch
                // sets no activity result.
                if ("home_to_login".equals(whereCom)) {
                    Intent intent = new Intent(context, MainUI.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra(MainUI.EXTRA_OPTION_TYPE, 2);
                    context.startActivity(intent);
                } else if ("doctor_detail_to_login".equals(whereCom)) {
                    HandlerRegistry.send(8);
                    context.setResult(Activity.RESULT_OK);
                } else {
                    // For any other origin, flag_login_back chooses between returning to the
                    // caller with message 8 and opening MainUI with option type 1.
                    boolean isLoginBack = PreferenceUtils.getBoolean("flag_login_back", false);
                    if (!isLoginBack) {
                        Intent intent = new Intent(context, MainUI.class);
                        intent.putExtra(MainUI.EXTRA_OPTION_TYPE, 1);
                        // Opens tab 1 only when the request succeeded and returned at least one
                        // appointment; an empty, null or failed list opens tab 0.
                        if (pageAppointListResp.isSucceed() && pageAppointListResp.list != null && !pageAppointListResp.list.isEmpty()) {
                            intent.putExtra(MainUI.EXTRA_TAB_TYPE, 1);
                        } else {
                            intent.putExtra(MainUI.EXTRA_TAB_TYPE, 0);
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    } else {
                        HandlerRegistry.send(8);
                    }
                    context.setResult(Activity.RESULT_OK);
                }
                // The activity finishes on every branch, and only then is initializing cleared, so
                // the flag stays set while the navigation is under way.
                context.finish();
                AppApplication.getInstance().setInitializing(false);
                callback.onGetAppoint(true);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The error path ignores whereCom: it still shows the login-success toast and
                // opens MainUI tab 0 unless flag_login_back is set, because the login itself has
                // already succeeded.
                super.onErrorResponse(volleyError);
                context.showToast(R.string.login_success);
                // Unlike the response path, a set flag_login_back sends no message 8 here; the
                // activity only finishes with RESULT_OK.
                boolean isLoginBack = PreferenceUtils.getBoolean("flag_login_back", false);
                if (!isLoginBack) {
                    Intent intent = new Intent(context, MainUI.class);
                    intent.putExtra(MainUI.EXTRA_OPTION_TYPE, 1);
                    intent.putExtra(MainUI.EXTRA_TAB_TYPE, 0);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
                context.setResult(Activity.RESULT_OK);
                context.finish();
                AppApplication.getInstance().setInitializing(false);
                callback.onGetAppoint(true);
            }
        }));
    }
}
