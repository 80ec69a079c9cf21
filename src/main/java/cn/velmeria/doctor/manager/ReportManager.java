/*
 * Keeps a per-user copy of the report list in the local table t_report_list. refreshRecords
 * fetches the list over the network and, on success, saveRecords replaces that user's rows;
 * getRecords reads them back with the newest appointment first. Every database step is a
 * DatabaseTask passed to the DBManager through submitTask, and each signals completion from its
 * runOnUIThread. That signal is how the delete-then-insert order is chained.
 */
package cn.velmeria.doctor.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import c.a.a.database.DatabaseTask;
import app.device.task.TaskResult;

import app.mainthread.HandlerRegistry;

import c.a.a.database.DoctorDbHelper;
import c.a.a.prefs.PreferenceUtils;

import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.ReportListReq;
import cn.velmeria.doctor.volley.reqresp.ReportListResp;
import cn.velmeria.doctor.volley.reqresp.entity.AppointExtendInfo;
import cn.velmeria.doctor.volley.reqresp.entity.PatientInfo;
import cn.velmeria.doctor.volley.reqresp.entity.RefundBrief;
import cn.velmeria.doctor.volley.reqresp.entity.ReportListInfo;

import java.util.ArrayList;
import java.util.List;

public class ReportManager {
    /**
     * Set lazily by submitTask on first use and shared by all the static methods.
     */
    private static DBManager mDBManager;

    public static void refreshRecords(String userID) {
        VolleyManager.addRequest(new ReportListReq(new ResponseListener<ReportListResp>() {
            @Override
            public void onResponse(ReportListResp response) {
                super.onResponse(response);
                // Written on every response, keyed by userID, and holds whether the request
                // failed. Local rows are replaced only when the response succeeded and carried a
                // non-null list. HandlerRegistry.send(20) runs only after the inserts finish.
                PreferenceUtils.putBoolean("FLAG_REFRESH_REPORT" + userID, response.isFailed());
                if(response.isSucceed() && response.list != null) {
                    ReportManager.saveRecords(userID, response.list, new Runnable() {
                        @Override
                        public void run() {
                            HandlerRegistry.send(20);
                        }
                    });
                }
            }
        }));
    }

    /**
     * 删除该用户本地所有数据，将数据中心的数据添加到本地
     * @param list 数据中心报告列表
     */
    public static void saveRecords(final String userID, final List<ReportListInfo> list, final Runnable onDone) {
        // A null list returns without touching the table or running onDone. An empty list still
        // deletes the user's rows and then runs onDone.
        if(list == null) {
            return;
        }
        delAllRecords(userID, new Runnable() {
            @Override
            public void run() {
                // Inserts are submitted only from the delete task's completion, so they never run
                // before the old rows are gone, and the user's rows end up matching list.
                submitTask(new DatabaseTask() {
                    @Override
                    public TaskResult runOnDBThread(TaskResult taskResult, DoctorDbHelper doctorDBHppHelper) {
                        SQLiteDatabase db = doctorDBHppHelper.getWritableDatabase();
                        for(ReportListInfo info:list) {
                            ContentValues cv = new ContentValues();
                            cv.put("appointment_id", info.appointment_id);
                            cv.put("user_id", info.user_id);
                            cv.put("appointment_stat", info.appointment_stat);
                            cv.put("stat_reason", info.stat_reason);
                            // Every entry needs non-null patient_info, user_refund_order and
                            // appointment_extends. A null one throws here on the database thread,
                            // and entries before it stay inserted because each insert is separate.
                            cv.put("real_name", info.patient_info.real_name);
                            cv.put("gender", info.patient_info.gender);
                            cv.put("age", info.patient_info.age);
                            cv.put("first_cure_result", info.patient_info.first_cure_result);
                            cv.put("refund_state", info.user_refund_order.refund_state);
                            cv.put("scheduing_type", info.appointment_extends.scheduing_type);
                            cv.put("service_type", info.appointment_extends.service_type);
                            db.insert("t_report_list", null, cv);
                        }
                        return null;
                    }

                    @Override
                    public void runOnUIThread(TaskResult taskResult) {
                        if(onDone != null) {
                            onDone.run();
                        }
                    }
                });
            }
        });
    }

    public static void getRecords(final String userID, final OnTaskDoneListener listener) {
        submitTask(new DatabaseTask<List<ReportListInfo>>() {
            @Override
            public TaskResult<List<ReportListInfo>> runOnDBThread(TaskResult<List<ReportListInfo>> taskResult, DoctorDbHelper doctorDBHppHelper) {
                SQLiteDatabase db = doctorDBHppHelper.getWritableDatabase();
                // Selects only this user's rows, highest appointment_id first; the column names
                // must match those written in saveRecords.
                Cursor cursor = db.query("t_report_list", null, "user_id=?", new String[]{userID}, null, null, "appointment_id DESC");
                // Stays null until a row is read, so the listener gets null rather than an empty
                // list when the user has nothing stored.
                List<ReportListInfo> reportListInfos = null;
                while (cursor.moveToNext()) {
                    if(reportListInfos == null) {
                        reportListInfos = new ArrayList<>();
                    }
                    ReportListInfo reportListInfo = new ReportListInfo();
                    reportListInfo.appointment_id = cursor.getInt(cursor.getColumnIndex("appointment_id"));
                    reportListInfo.user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
                    reportListInfo.appointment_stat = cursor.getInt(cursor.getColumnIndex("appointment_stat"));
                    reportListInfo.stat_reason = cursor.getInt(cursor.getColumnIndex("stat_reason"));

                    reportListInfo.patient_info = new PatientInfo();
                    reportListInfo.patient_info.real_name = cursor.getString(cursor.getColumnIndex("real_name"));
                    reportListInfo.patient_info.gender = cursor.getInt(cursor.getColumnIndex("gender"));
                    // age and first_cure_result come back as strings and the other columns through
                    // getInt. Only the columns stored by saveRecords are restored; any other
                    // ReportListInfo fields keep their defaults.
                    reportListInfo.patient_info.age = cursor.getString(cursor.getColumnIndex("age"));
                    reportListInfo.patient_info.first_cure_result = cursor.getString(cursor.getColumnIndex("first_cure_result"));



                    reportListInfo.user_refund_order = new RefundBrief();
                    reportListInfo.user_refund_order.refund_state = cursor.getInt(cursor.getColumnIndex("refund_state"));

                    AppointExtendInfo appointExtendInfo = new AppointExtendInfo();
                    appointExtendInfo.scheduing_type = cursor.getInt(cursor.getColumnIndex("scheduing_type"));
                    appointExtendInfo.service_type = cursor.getInt(cursor.getColumnIndex("service_type"));
                    reportListInfo.appointment_extends = appointExtendInfo;

                    reportListInfos.add(reportListInfo);
                }
                cursor.close();
                taskResult.setResult(reportListInfos);
                return taskResult;
            }

            @Override
            public void runOnUIThread(TaskResult<List<ReportListInfo>> taskResult) {
                if(listener != null) {
                    listener.onDone(taskResult.getResult());
                }
            }
        });
    }

    private static void delAllRecords(final String userID, final Runnable onDone) {
        submitTask(new DatabaseTask() {
            @Override
            public TaskResult runOnDBThread(TaskResult taskResult, DoctorDbHelper doctorDBHppHelper) {
                SQLiteDatabase db = doctorDBHppHelper.getWritableDatabase();
                // Removes only this user's rows; onDone runs from runOnUIThread after the delete.
                db.delete("t_report_list", "user_id=?", new String[]{userID});
                return null;
            }

            @Override
            public void runOnUIThread(TaskResult taskResult) {
                if(onDone != null) {
                    onDone.run();
                }
            }
        });
    }

    private static void submitTask(DatabaseTask databaseTask) {
        // The DBManager is fetched from AppApplication on the first database call, so the
        // application instance must exist before any method here reaches the database.
        if (mDBManager == null) {
            mDBManager = AppApplication.getInstance().getManager(DBManager.class);
        }
        mDBManager.submitDatabaseTask(databaseTask);
    }

    /**
     * Called once per getRecords call, and only if a listener was passed.
     */
    public interface OnTaskDoneListener {
        void onDone(List<ReportListInfo> data);
    }
}
