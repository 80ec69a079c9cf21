/*
 * Keeps a local SQLite copy of the department list and each department's pictures in two tables,
 * t_department_list_info and t_department_pic_info. Each operation is wrapped in a DatabaseTask
 * handed to DBManager: runOnDBThread does the SQL, and runOnUIThread reports back to an
 * AsyncListener. Saving replaces the whole copy. It first clears both tables and submits the
 * insert task only from the clear's completion callback, so the inserts run after the delete has
 * finished. Reading rebuilds each department and attaches its pictures by matching department_id.
 */
package cn.velmeria.doctor.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import c.a.a.database.DatabaseTask;
import app.device.task.TaskResult;

import c.a.a.database.DoctorDbHelper;

import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.volley.reqresp.entity.DepartmentListInfo;
import cn.velmeria.doctor.volley.reqresp.entity.Picture;

import java.util.ArrayList;

public class DepartmentManager {
    /**
     * Looked up once in the constructor, so DBManager must already be registered with the
     * application when this object is created.
     */
    private DBManager mDBManager;

    public DepartmentManager(){
        mDBManager = AppApplication.getInstance().getManager(DBManager.class);
    }

    /**
     * 清除科室数据及科室图片数据
     */
    private void cleanRecords(final AsyncListener listener){
        DatabaseTask task = new DatabaseTask<Void>() {
            @Override
            public TaskResult<Void> runOnDBThread(TaskResult<Void> result, DoctorDbHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.delete("t_department_list_info", null, null);
                db.delete("t_department_pic_info", null, null);
                return null;
            }

            @Override
            public void runOnUIThread(TaskResult<Void> result) {
                listener.onFinish();
            }
        };
        mDBManager.submitDatabaseTask(task);
    }

    /**
     * 获取本地存储科室详情集合
     */
    public void getDepartmentList(final AsyncListener<ArrayList<DepartmentListInfo>> listener){
        DatabaseTask task = new DatabaseTask<ArrayList<DepartmentListInfo>>(){
            @Override
            public TaskResult<ArrayList<DepartmentListInfo>> runOnDBThread(TaskResult<ArrayList<DepartmentListInfo>> result, DoctorDbHelper dbHelper) {
                ArrayList<DepartmentListInfo> departmentListInfoList = new ArrayList<>();
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                // Reads every row with no selection or ordering, so departments come back in
                // whatever order SQLite returns them.
                Cursor cursor = db.query("t_department_list_info", null,null,null,null,null,null);
                while (cursor.moveToNext()){
                    DepartmentListInfo departmentInfo = new DepartmentListInfo();
                    departmentInfo.department_id = cursor.getString(cursor.getColumnIndex("department_id"));
                    departmentInfo.department_name = cursor.getString(cursor.getColumnIndex("name_ch"));
                    departmentInfo.english_name = cursor.getString(cursor.getColumnIndex("name_en"));
                    departmentInfo.background_color = cursor.getString(cursor.getColumnIndex("background_color"));
                    // A separate query per department fetches its pictures. A department with no
                    // picture rows gets an empty list, not null.
                    Cursor picCursor = db.query("t_department_pic_info",null,"department_id=?",
                            new String[]{departmentInfo.department_id},null,null,null);
                    ArrayList<Picture> pictures = new ArrayList<>();
                    while (picCursor.moveToNext()){
                        Picture picture = new Picture();
                        picture.department_id = picCursor.getString(picCursor.getColumnIndex("department_id"));
                        picture.picture_name = picCursor.getString(picCursor.getColumnIndex("pic_name"));
                        picture.picture_type = picCursor.getString(picCursor.getColumnIndex("pic_type"));
                        pictures.add(picture);
                    }
                    // Each picture cursor is closed before the next department's query opens a new
                    // one.
                    picCursor.close();
                    departmentInfo.piclist = pictures;
                    departmentListInfoList.add(departmentInfo);
                }
                cursor.close();
                // An empty table yields an empty list rather than null.
                result.setResult(departmentListInfoList);
                return result;
            }

            @Override
            public void runOnUIThread(TaskResult<ArrayList<DepartmentListInfo>> result) {
                if(listener != null){
                    listener.onFinish(result.getResult());
                }
            }
        };
        mDBManager.submitDatabaseTask(task);
    }

    /**
     * 持久化存储科室列表数据
     * @param departmentListInfos 科室列表数据集合
     */
    public void saveDepartmentList(final ArrayList<DepartmentListInfo> departmentListInfos, final AsyncListener listener){
        final DatabaseTask task = new DatabaseTask<Void>() {
            @Override
            public TaskResult<Void> runOnDBThread(TaskResult<Void> result, DoctorDbHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // departmentListInfos must be non-null, since a null list throws when iterated on
                // the database thread. Each row is inserted on its own, with no enclosing
                // transaction.
                for(DepartmentListInfo departmentListInfo : departmentListInfos){
                    ContentValues cv = new ContentValues();
                    cv.put("department_id"
                            ,departmentListInfo.department_id);
                    cv.put("name_ch"
                            ,departmentListInfo.department_name);
                    cv.put("name_en"
                            ,departmentListInfo.english_name);
                    cv.put("background_color"
                            ,departmentListInfo.background_color);
                    db.insert("t_department_list_info",null,cv);
                    // Only the first picture of each department is stored, under the picture's own
                    // department_id. A department saved with three pictures is read back by
                    // getDepartmentList with a one-element piclist, and only if that id equals the
                    // department's id.
                    if(departmentListInfo.piclist != null && !departmentListInfo.piclist.isEmpty()){
                        ContentValues cv1 = new ContentValues();
                        cv1.put("department_id",departmentListInfo.piclist.get(0).department_id);
                        cv1.put("pic_name",departmentListInfo.piclist.get(0).picture_name);
                        cv1.put("pic_type",departmentListInfo.piclist.get(0).picture_type);
                        db.insert("t_department_pic_info",null,cv1);
                    }
                }
                return null;
            }

            @Override
            public void runOnUIThread(TaskResult<Void> result) {
                if(listener != null)listener.onFinish();
            }
        };

        // The insert task is built first but submitted only when the clear reports back, so the
        // old rows are gone before the new ones are written.
        cleanRecords(new AsyncListener() {
            @Override
            public void onFinish() {
                mDBManager.submitDatabaseTask(task);
            }
        });
    }
}
