/*
 * Keeps a local copy of the server's appointment workflow table in t_appointment_config_table and
 * answers lookups against it. checkUpdate fetches the rows, stores the returned token in
 * preferences and rewrites the table through save2DB. Each query method submits a DatabaseTask:
 * runOnDBThread reads the table and runOnUIThread passes the answer to a listener. A row ties an
 * appointment state and a state reason to a module id, and cfg_order gives the sequence of
 * modules. mJumpMap turns a module id string into the screen class to open, and every query uses
 * only the first matching row.
 */
package cn.velmeria.doctor.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import c.a.a.database.DatabaseTask;
import app.device.task.TaskResult;

import c.a.a.database.DoctorDbHelper;
import c.a.a.prefs.PreferenceUtils;

import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.ui.ApplyAppointmentUI;
import cn.velmeria.doctor.ui.LoggingIllnessUI;
import cn.velmeria.doctor.ui.PaymentUI;
import cn.velmeria.doctor.ui.ReportUI;
import cn.velmeria.doctor.ui.UploadMedicalHistoryUI;
import cn.velmeria.doctor.ui.WaitDoctorUI;
import cn.velmeria.doctor.ui.WaitReportUI;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.AppointmentActionsReq;
import cn.velmeria.doctor.volley.reqresp.AppointmentActionsResp;
import cn.velmeria.doctor.volley.reqresp.entity.Action;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppointmentActionManager {

    /**
     * Keyed by the MODULE_ id strings. Several ids map to null, meaning no screen, and an id that
     * is not in the map also gives null from get.
     */
    private Map<String, Class> mJumpMap;

    final public static String TAG = "AppointmentActionManager";
    private DBManager mDBManager;

    // module ID
    final public static String MODULE_01_APPLY_APPOINTMENT = "1";
    final public static String MODULE_02_WAIT_ASSISTANT_CONTACT  = "2";
    final public static String MODULE_03_CHOOSE_TEAM          = "3";
    final public static String MODULE_04_PAYMENT             = "4";
    final public static String MODULE_05_UPLOAD_MATERIAL    = "5";
    final public static String MODULE_06_CHECKING_MATERIAL = "6";
    final public static String MODULE_07_MATERIAL_FAILED = "7";
    final public static String MODULE_08_MATERIAL_PASSED = "8";
    final public static String MODULE_09_WAIT_DOCTOR = "9";
    final public static String MODULE_10_WAIT_VIDEO = "10";
    final public static String MODULE_11_RESCHEDULE = "11";
    final public static String MODULE_12_REFUND = "12";
    final public static String MODULE_13_VIDEO = "13";
    final public static String MODULE_14_RECURE = "14";
    final public static String MODULE_15_WAIT_REPORT = "15";
    final public static String MODULE_16_ACCEPT_REPORT = "16";
    final public static String MODULE_17_APPOINTMENT_FINISHED = "17";

    /**
     * Created lazily in getInstance with no locking, unlike AppAlarmManager.
     */
    private static AppointmentActionManager manager;

    public static AppointmentActionManager getInstance() {
        if (AppointmentActionManager.manager == null) {
            AppointmentActionManager.manager = new AppointmentActionManager();
        }
        return AppointmentActionManager.manager;
    }

    private AppointmentActionManager() {
        // Fetched once here, and every method below submits its work through it.
        mDBManager = AppApplication.getInstance().getManager(DBManager.class);
        initMap();
    }

    private void initMap() {
        mJumpMap = new HashMap<>();
        mJumpMap.put(MODULE_01_APPLY_APPOINTMENT, ApplyAppointmentUI.class);
        mJumpMap.put(MODULE_02_WAIT_ASSISTANT_CONTACT, LoggingIllnessUI.class);
        mJumpMap.put(MODULE_03_CHOOSE_TEAM, null);
        mJumpMap.put(MODULE_04_PAYMENT, PaymentUI.class);
        mJumpMap.put(MODULE_05_UPLOAD_MATERIAL, UploadMedicalHistoryUI.class);
        mJumpMap.put(MODULE_06_CHECKING_MATERIAL, UploadMedicalHistoryUI.class);
        mJumpMap.put(MODULE_07_MATERIAL_FAILED, UploadMedicalHistoryUI.class);
        mJumpMap.put(MODULE_08_MATERIAL_PASSED, null);
        mJumpMap.put(MODULE_09_WAIT_DOCTOR, WaitDoctorUI.class);
        mJumpMap.put(MODULE_10_WAIT_VIDEO, WaitDoctorUI.class);
        mJumpMap.put(MODULE_11_RESCHEDULE, WaitDoctorUI.class);
        mJumpMap.put(MODULE_12_REFUND, null);
        mJumpMap.put(MODULE_13_VIDEO, null);
        mJumpMap.put(MODULE_14_RECURE, WaitDoctorUI.class);
        mJumpMap.put(MODULE_15_WAIT_REPORT, WaitReportUI.class);
        mJumpMap.put(MODULE_17_APPOINTMENT_FINISHED, null);
        mJumpMap.put(MODULE_16_ACCEPT_REPORT, ReportUI.class);
    }

    /**
     * Replaces the whole cached table with the given actions on the database thread. Nothing is
     * reported back, because runOnUIThread is empty.
     */
    private void save2DB(final List<Action> actions) {
        DatabaseTask task = new DatabaseTask<Void>() {
            @Override
            public TaskResult<Void> runOnDBThread(TaskResult<Void> result, DoctorDbHelper helper) {
                SQLiteDatabase db = helper.getWritableDatabase();
            // ***** 先清空已有的参数数据，确保数据更新到最新******
                db.delete("t_appointment_config_table", null, null);
            // ***** 存入数据到DB中 ******
                for (Action action : actions) {
                    // One row per Action. The field cfg_second_order is stored under the column
                    // cfg_sec_order, which getNextDestinationByClick filters on.
                    ContentValues values = new ContentValues();
                    values.put("cfg_order", action.cfg_order);
                    values.put("cfg_sec_order", action.cfg_second_order);
                    values.put("client_version", action.client_version);
                    values.put("appointment_stat", action.appointment_state);
                    values.put("stat_reason", action.stat_reason);
                    values.put("module_id", action.module_id);

                    db.insert("t_appointment_config_table", null, values);
                }
                // The result is not used, because runOnUIThread does nothing.
                return null;
            }

            @Override
            public void runOnUIThread(TaskResult<Void> result) {

            }
        };

        mDBManager.submitDatabaseTask(task);
    }

    /**
     * Asynchronous. The token is stored and the table is rewritten only for a successful response
     * with a non-empty list; a failure or an empty or null list leaves both the token and the
     * table as they were.
     */
    public void checkUpdate() {
        VolleyManager.addRequest(new AppointmentActionsReq(new ResponseListener<AppointmentActionsResp>() {
            @Override
            public void onResponse(AppointmentActionsResp response) {
                super.onResponse(response);

                if (response.isSucceed()) {
                    if (response.list != null && !response.list.isEmpty()) {
                        PreferenceUtils.putString("token_appointment_actions", response.token);
                        save2DB(response.list);
                    }
                }
            }
        }));
    }


    /**
     * Reads the state and reason of the first row whose module_id matches and passes them to
     * listener.run on the UI thread.
     */
    public void getAppointmentStateAndReasonByModuleID(final String moduleID, final OnResultListener2 listener) {
        DatabaseTask task = new DatabaseTask() {
            @Override
            public TaskResult runOnDBThread(TaskResult result, DoctorDbHelper helper) {
                SQLiteDatabase db = helper.getReadableDatabase();
                // String.valueOf on a null moduleID yields the text "null", which matches no
                // module id row.
                Cursor cursor = db.query("t_appointment_config_table",
                        null, "module_id=?", new String[] { String.valueOf(moduleID) }, null, null, null);

                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        int state = cursor.getInt(cursor
                                .getColumnIndex("appointment_stat"));
                        int stateReason = cursor.getInt(cursor
                                .getColumnIndex("stat_reason"));
                        // When no row matches, neither key is put, so the ints read in
                        // runOnUIThread are whatever TaskResult returns for absent keys.
                        result.putInt("appointment_stat", state);
                        result.putInt("stat_reason", stateReason);
                    }
                    cursor.close();
                }

                return result;
            }

            @Override
            public void runOnUIThread(TaskResult result) {
                int state = result.getInt("appointment_stat");
                int reason = result.getInt("stat_reason");
                logI("moduleID: "+moduleID+"  state: "+state+"  reason: "+reason);
                listener.run(state, reason);
            }
        };
        mDBManager.submitDatabaseTask(task);
    }

    /**
     * Finds the module for the given state and reason and passes its id string, or null when no
     * row matches, to listener.moduleNow.
     */
    public void getModuleNow(final int appState, final int stateReason, final OnResultListener listener) {
        DatabaseTask task = new DatabaseTask<String>() {
            @Override
            public TaskResult<String> runOnDBThread(TaskResult<String> result, DoctorDbHelper helper) {
                SQLiteDatabase db = helper.getReadableDatabase();

                String module_id = null;
                logI("appointment_stat" + "=" + appState +
                         " and " + "stat_reason" + "=" + stateReason);

                // The ints become selection arguments as text. For example, appState 3 and
                // stateReason 0 give the arguments "3" and "0" for appointment_stat=? and
                // stat_reason=?.
                Cursor cursor = db.query("t_appointment_config_table", 
                    null, 
                    "appointment_stat" + "=? and " + "stat_reason" + "=?", 
                    new String[] { appState + "" , stateReason + ""}, null, null, null);

                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        // The column is read as an int and turned back into a string so that it
                        // matches the mJumpMap keys: a stored 9 becomes "9". module_id stays null
                        // when the cursor is empty.
                        int module_id_index = cursor.getInt(cursor.getColumnIndex("module_id"));
                        module_id = module_id_index + "";
                    }
                    cursor.close();
                }

                result.setData(module_id);

                return result;
            }

            @Override
            public void runOnUIThread(TaskResult<String> result) {
                logI("Appointment State: " + appState + " State Reason: " + stateReason);
                logI("Module ID: " + result.getData());
                listener.moduleNow(result.getData());
            }
        };
        mDBManager.submitDatabaseTask(task);
    }

    /*
     * The modulue that will be proceeded by user after user's actions(such as click button)
     */
    public void getNextDestinationByClick(final int appState, final int stateReason, final OnResultListener listener) {
        // Two lookups run on the same database thread: first the cfg_order of the row for the
        // current state and reason, then the module of the row with the next cfg_order.
        DatabaseTask task = new DatabaseTask<String>() {
            @Override
            public TaskResult<String> runOnDBThread(TaskResult<String> result, DoctorDbHelper helper) {
            SQLiteDatabase db = helper.getReadableDatabase();
            String module_id = null;
            
            // ***** Find the CFG_ID by the condition ******
            logI("appointment_stat" + "=" + appState +
                     " and " + "stat_reason" + "=" + stateReason);

            // -1 means no current row was found, and the second query is then skipped. A row whose
            // real cfg_order is -1 is treated the same way.
            int cfgID = -1;
            Cursor cursorCFG = db.query("t_appointment_config_table", 
                    null, 
                    "appointment_stat" + "=? and " + "stat_reason" + "=?", 
                    new String[] { appState + "" , stateReason + ""}, null, null, null);

            if (cursorCFG != null) {
                if (cursorCFG.moveToNext()) {
                    cfgID = cursorCFG.getInt(cursorCFG.getColumnIndex("cfg_order"));
                    logI("CFG_ID Now: " + cfgID);
                } 
                cursorCFG.close();
                // Example: the current row has cfg_order 4, so the query looks for cfg_order 5
                // with cfg_sec_order 0. If that row's module_id is 9, the result is "9", which
                // maps to WaitDoctorUI. Rows with any other cfg_sec_order never count as the next
                // step.
                if (cfgID != -1) {
                // ****** Use the CFG_ID Above + 1 to get NextModuleID *******
                    Cursor cursor = db.query("t_appointment_config_table", 
                        null, 
                        "cfg_order" + "=? and " + "cfg_sec_order" + "=?", 
                        new String[] { (cfgID + 1) + "" , 0 + ""}, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToNext()) {
                            int module_id_index = cursor.getInt(cursor.getColumnIndex("module_id"));
                            module_id = module_id_index + "";
                        }
                        cursor.close();
                    }
                }
            }
                result.setData(module_id);            
                return result;
            }

            @Override
            public void runOnUIThread(TaskResult<String> result) {
                logI("Appointment State: " + appState + " State Reason: " + stateReason);
                logI("Module ID: " + result.getData());
                // HashMap.get(null) returns null, so a missing row, a missing key or a module
                // mapped to null all reach nextActivity as null, and the listener must handle
                // that.
                listener.nextActivity(mJumpMap.get(result.getData()));
            }
        };
        mDBManager.submitDatabaseTask(task);
    }

    /**
     * Same lookup as getModuleNow, but the id goes through mJumpMap. The caller therefore gets the
     * screen for the current module, where getNextDestinationByClick gives the one after it.
     */
    public void getNextDestinationFromHome(final int appState, final int stateReason, final OnResultListener listener) {
        DatabaseTask task = new DatabaseTask<String>() {
            @Override
            public TaskResult<String> runOnDBThread(TaskResult<String> result, DoctorDbHelper helper) {
                SQLiteDatabase db = helper.getReadableDatabase();

                String module_id = null;
                logI("appointment_stat" + "=" + appState +
                         " and " + "stat_reason" + "=" + stateReason);

                Cursor cursor = db.query("t_appointment_config_table", 
                    null, 
                    "appointment_stat" + "=? and " + "stat_reason" + "=?", 
                    new String[] { appState + "" , stateReason + ""}, null, null, null);

                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        int module_id_index = cursor.getInt(cursor.getColumnIndex("module_id"));
                        module_id = module_id_index + "";
                    }
                    cursor.close();
                }

                result.setData(module_id);
                return result;
            }

            @Override
            public void runOnUIThread(TaskResult<String> result) {
                logI("Module ID: " + result.getData());
                // A null id or a module with no screen gives nextActivity(null), as in
                // getNextDestinationByClick.
                listener.nextActivity(mJumpMap.get(result.getData()));
            }
        };
        mDBManager.submitDatabaseTask(task);
    }

    /**
     * moduleNow is called only by getModuleNow; nextActivity is called only by the two
     * getNextDestination methods. Each call reaches just one of the two methods.
     */
    public interface OnResultListener {
        void moduleNow(String module_id);
        void nextActivity(Class clz);
    }

    /**
     * Receives the state and reason found by getAppointmentStateAndReasonByModuleID.
     */
    public interface OnResultListener2 {
        void run(int state, int stateReason);
    }

    /**
     * The body is empty, so every logI call in this class prints nothing, although its argument
     * string is still built.
     */
    private void logI(String content) {
    }
}
