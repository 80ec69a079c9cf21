/*
 * Caches home page content in SQLite: the banner list, a list of leading doctors, and free-form
 * text stored per numeric type. Writes replace the cached rows inside a transaction. Reads fill a
 * TaskResult on the database thread, which runOnUIThread hands to a callback where one exists.
 * Every operation is submitted through DBManager, which is resolved only in onAllManagerCreated,
 * so calls must come after that hook. Exceptions inside the tasks are mostly caught and printed,
 * so a failed write or read is not reported to the caller as an error.
 */
package cn.velmeria.doctor.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import c.a.a.database.DatabaseTask;
import app.device.task.TaskResult;

import c.a.a.database.DoctorDbHelper;

import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.volley.reqresp.LeadDoctorResp;
import cn.velmeria.doctor.volley.reqresp.entity.DepartmentBrief;
import cn.velmeria.doctor.volley.reqresp.entity.DoctorBrief;
import cn.velmeria.doctor.volley.reqresp.entity.HomePageBanner;
import cn.velmeria.doctor.volley.reqresp.entity.HospitalInfo;

import java.util.ArrayList;
import java.util.List;

public class HomePageManager extends BaseManager{

    /**
     * Null until onAllManagerCreated runs; any method here that submits a task before then throws
     * NullPointerException.
     */
    private DBManager mDBManager;

    private AppApplication mAppliction;

    public HomePageManager(AppApplication application){
        super(application);
        mAppliction = application;
    }

    /**
     * Replaces all cached banners. The delete and the inserts run in one transaction on the
     * database thread, and nothing is reported back because runOnUIThread does nothing.
     */
    public void addBanners(final List<HomePageBanner> banners){
        DatabaseTask task = new DatabaseTask<Void>(){
            @Override
            public TaskResult<Void> runOnDBThread(TaskResult<Void> result, DoctorDbHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                try {
                    db.delete("t_home_page_banner_info",null,null);
                    for (HomePageBanner banner : banners) {
                        ContentValues values = new ContentValues();
                        values.put("picture_name",banner.picture_name);
                        values.put("picture_path",banner.picture_path);
                        values.put("link_type",banner.link_type);
                        values.put("link_address",banner.link_address);
                        // The inner catch logs a failed row and moves on, so the remaining banners
                        // are still inserted and the transaction can still commit.
                        try {
                            db.insert("t_home_page_banner_info",null,values);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached only if no SQLException escaped the loop. Otherwise endTransaction
                    // rolls back everything, the delete included, and the old banners stay.
                    db.setTransactionSuccessful();
                }catch (SQLException e){
                    e.printStackTrace();
                }finally {
                    db.endTransaction();
                }
                return result;
            }

            @Override
            public void runOnUIThread(TaskResult<Void> result) {

            }
        };
        mDBManager.submitDatabaseTask(task);
    }

    /**
     * Same replace-all pattern as addBanners, applied to the cached doctor list.
     */
    public void addDoctors(final List<LeadDoctorResp.DoctorInfo> doctors){
        DatabaseTask task = new DatabaseTask<Void>(){
            @Override
            public TaskResult<Void> runOnDBThread(TaskResult<Void> result, DoctorDbHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                try {
                    db.delete("t_doctor_brief_info_list",null,null);
                    for (LeadDoctorResp.DoctorInfo doctorInfo : doctors) {
                        ContentValues values = new ContentValues();
                        values.put("user_id", doctorInfo.user_id);
                        values.put("real_name", doctorInfo.real_name);
                        values.put("doctor_level", doctorInfo.doctor_level);
                        values.put("doctor_title", doctorInfo.doctor_title);
                        // Only the introduce text derived from doctor_brief is stored, and
                        // getDoctors puts that text back into doctor_brief. A round trip therefore
                        // returns the derived text rather than the original value.
                        values.put("introduce", new DoctorBrief(doctorInfo.doctor_brief).getIntroduce());
                        // A null doctor_hospital_info or doctor_department_info throws
                        // NullPointerException here, outside the inner try. It is not an
                        // SQLException, so it leaves this method, and the finally block rolls back
                        // the transaction, which was never marked successful.
                        values.put("hospital_name", doctorInfo.doctor_hospital_info.hospital_name);
                        values.put("department_name", doctorInfo.doctor_department_info.department_name);
                        try {
                            db.insert("t_doctor_brief_info_list",null,values);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    db.setTransactionSuccessful();
                }catch (SQLException e){
                    e.printStackTrace();
                }finally {
                    db.endTransaction();
                }
                return result;
            }

            @Override
            public void runOnUIThread(TaskResult<Void> result) {
            }
        };
        mDBManager.submitDatabaseTask(task);
    }

    /**
     * callback must be non-null. It receives the banner list on the UI thread, or an empty list
     * when the table has no rows.
     */
    public void getBanners(final OnGetHomePageBannerCallback callback){
        DatabaseTask task = new DatabaseTask<List<HomePageBanner>>(){
            @Override
            public TaskResult<List<HomePageBanner>> runOnDBThread(TaskResult<List<HomePageBanner>> result, DoctorDbHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                Cursor cursor = null;
                List<HomePageBanner> banners = new ArrayList<>();
                // The read runs inside a transaction on the writable database, and the result is
                // set only once the loop completes.
                db.beginTransaction();
                try {
                    cursor = db.rawQuery("SELECT * FROM t_home_page_banner_info",null);
                    while (cursor.moveToNext()){
                        HomePageBanner banner = new HomePageBanner();
                        banner.picture_name = cursor.getString(cursor.getColumnIndex("picture_name"));
                        banner.picture_path = cursor.getString(cursor.getColumnIndex("picture_path"));
                        banner.link_type = cursor.getString(cursor.getColumnIndex("link_type"));
                        banner.link_address = cursor.getString(cursor.getColumnIndex("link_address"));
                        banners.add(banner);
                    }
                    result.setResult(banners);
                    db.setTransactionSuccessful();
                }catch (SQLException e){
                    e.printStackTrace();
                }finally {
                    if(cursor != null) cursor.close();
                    db.endTransaction();
                }
                return result;
            }

            @Override
            public void runOnUIThread(TaskResult<List<HomePageBanner>> result) {
                callback.onGetHomePageBanner(result.getResult());
            }
        };
        mDBManager.submitDatabaseTask(task);
    }

    /**
     * Looks up the info string saved for type by saveCommonInfo. Example: after saveCommonInfo(2,
     * "x"), getCommonInfoByType(2, cb) passes "x" to cb; for a type never saved, the moveToNext
     * check falls back to "".
     */
    public void getCommonInfoByType(final int type, final OnGetCommonDataCallback callback){
        DatabaseTask task = new DatabaseTask<String>(){
            @Override
            public TaskResult<String> runOnDBThread(TaskResult<String> result, DoctorDbHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                db.beginTransaction();
                Cursor cursor = null;
                String info = "";
                try {
                    // The int type is bound as a string parameter. If several rows share a type,
                    // only the first row returned is read.
                    cursor = db.rawQuery("SELECT * FROM t_common_data WHERE type =?",new String[]{String.valueOf(type)});
                    info = cursor.moveToNext() ? cursor.getString(cursor.getColumnIndex("info")) : "";
                    result.setResult(info);
                    db.setTransactionSuccessful();
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    db.endTransaction();
                    if(cursor != null && !cursor.isClosed()) cursor.close();
                }
                return null;
            }

            @Override
            public void runOnUIThread(TaskResult<String> result) {
                callback.onGetCommonData(result.getResult());
            }
        };

        mDBManager.submitDatabaseTask(task);
    }

    /**
     * Rebuilds doctor entries from t_doctor_brief_info_list. The hospital and department objects
     * are recreated holding only their names, so their other fields are left at their defaults.
     */
    public void getDoctors(final OnGetCommonDataCallback callback){
        DatabaseTask task = new DatabaseTask<List<LeadDoctorResp.DoctorInfo>>(){
            @Override
            public TaskResult<List<LeadDoctorResp.DoctorInfo>> runOnDBThread(TaskResult<List<LeadDoctorResp.DoctorInfo>> result, DoctorDbHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                Cursor cursor = null;
                List<LeadDoctorResp.DoctorInfo> doctors = new ArrayList<>();
                db.beginTransaction();
                try {
                    cursor = db.rawQuery("SELECT * FROM t_doctor_brief_info_list",null);
                    while (cursor.moveToNext()){
                        LeadDoctorResp.DoctorInfo doctorInfo = new LeadDoctorResp.DoctorInfo();
                        doctorInfo.user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
                        doctorInfo.real_name = cursor.getString(cursor.getColumnIndex("real_name"));
                        doctorInfo.doctor_level = cursor.getString(cursor.getColumnIndex("doctor_level"));
                        doctorInfo.doctor_title = cursor.getString(cursor.getColumnIndex("doctor_title"));
                        doctorInfo.doctor_brief = cursor.getString(cursor.getColumnIndex("introduce"));
                        doctorInfo.doctor_hospital_info = new HospitalInfo();
                        doctorInfo.doctor_hospital_info.hospital_name = cursor.getString(cursor.getColumnIndex("hospital_name"));
                        doctorInfo.doctor_department_info = new DepartmentBrief();
                        doctorInfo.doctor_department_info.department_name = cursor.getString(cursor.getColumnIndex("department_name"));
                        doctors.add(doctorInfo);
                    }
                    result.setResult(doctors);
                    db.setTransactionSuccessful();
                }catch (SQLException e){
                    e.printStackTrace();
                }finally {
                    if(cursor != null) cursor.close();
                    db.endTransaction();
                }
                return result;
            }

            @Override
            public void runOnUIThread(TaskResult<List<LeadDoctorResp.DoctorInfo>> result) {

            }
        };
        mDBManager.submitDatabaseTask(task);
    }

    /**
     * mDBManager is resolved here rather than in the constructor, after every manager has been
     * created.
     */
    @Override
    public void onAllManagerCreated() {
        super.onAllManagerCreated();
        mDBManager = getManager(DBManager.class);
    }

    /**
     * Stores content as the row for type. The old rows of that type are deleted and the new row
     * inserted in one transaction, so both steps commit or roll back together.
     */
    public void saveCommonInfo(final int type, final String content){
        DatabaseTask task = new DatabaseTask<Void>(){
            @Override
            public TaskResult<Void> runOnDBThread(TaskResult<Void> result, DoctorDbHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                try {
                    db.beginTransaction();
                    db.delete("t_common_data", "type =?",new String[]{String.valueOf(type)});
                    ContentValues cv = new ContentValues();
                    cv.put("type",type);
                    cv.put("info", content);
                    db.insert("t_common_data", null, cv);
                    db.setTransactionSuccessful();
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    db.endTransaction();
                }
                return result;
            }

            @Override
            public void runOnUIThread(TaskResult<Void> result) {

            }
        };

        mDBManager.submitDatabaseTask(task);
    }

    /**
     * Receives the info string from getCommonInfoByType on the UI thread; "" means no row was
     * stored for that type.
     */
    public interface OnGetCommonDataCallback{
        void onGetCommonData(String info);
    }

    /**
     * Receives the cached banners from getBanners on the UI thread.
     */
    public interface OnGetHomePageBannerCallback{
        void onGetHomePageBanner(List<HomePageBanner> banners);
    }

}
