/*
 * Opens the app's single SQLite database, doctor.db, through one shared SQLiteOpenHelper instance.
 * A new install runs onCreate, which creates all eighteen tables in their latest form. An existing
 * install with a lower stored version runs onUpgrade, which applies each schema step that is newer
 * than the old version, in order. New columns are added through addColumn, and tables whose
 * columns changed are emptied afterwards. A schema change needs the version raised, the CREATE
 * string updated, and a matching onUpgrade step.
 */
package cn.velmeria.doctor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "doctor.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion, so
     * each raise needs a new gated step there.
     */
    public static final int DATABASE_VERSION = 9;

    /**
     * Each type starts with a space, so "age" + TEXT_TYPE gives "age TEXT"; addColumn relies on
     * the same leading space.
     */
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";
    private static final String REAL_TYPE=" REAL";

    //SQL statement
    private static final String SQL_CREATE_USERINFO_TABLE =
            "CREATE TABLE t_user_info (" +
                    "user_id" + " INTEGER PRIMARY KEY" + COMMA_SEP +
                    "account_type" + INTEGER_TYPE + COMMA_SEP +
                    "user_name" + TEXT_TYPE + COMMA_SEP +
                    "phone_num" + TEXT_TYPE + COMMA_SEP +
                    "login_auth_key" + TEXT_TYPE + COMMA_SEP +
                    "pes_addr" + TEXT_TYPE + COMMA_SEP +
                    "pes_ip" + TEXT_TYPE + COMMA_SEP +
                    "pes_port" + INTEGER_TYPE + COMMA_SEP +
                    "is_using" + INTEGER_TYPE + COMMA_SEP +
                    "last_login_dt" + TEXT_TYPE + COMMA_SEP +
                    "is_activity" + INTEGER_TYPE + ")";

    /**
     * In SQLite an INTEGER PRIMARY KEY column is the rowid alias, so two rows cannot share an
     * appointment_id.
     */
    private static final String SQL_CREATE_APPOINTMENT_TABLE =
            "CREATE TABLE t_appointment_info(" +
                    "appointment_id" + " INTEGER PRIMARY KEY " + COMMA_SEP +
                    "disease_id" + INTEGER_TYPE + COMMA_SEP +
                    "team_type" + TEXT_TYPE + COMMA_SEP +
                    "user_id" + INTEGER_TYPE + COMMA_SEP +
                    "doctor_user_id" + INTEGER_TYPE + COMMA_SEP +
                    "patient_desc" + TEXT_TYPE + COMMA_SEP +
                    "file_path" + TEXT_TYPE + COMMA_SEP +
                    "file_time" + TEXT_TYPE + COMMA_SEP +
                    "appointment_stat" + INTEGER_TYPE + COMMA_SEP +
                    "effec_end_dt" + TEXT_TYPE + COMMA_SEP +
                    "stat_reason" + TEXT_TYPE + COMMA_SEP +
                    "is_recure" + INTEGER_TYPE + COMMA_SEP +
                    "insert_dt" + TEXT_TYPE + COMMA_SEP +
                    "disease_name" + TEXT_TYPE + COMMA_SEP +
                    "medical_expenses" + TEXT_TYPE + COMMA_SEP +
                    "cure_dt" + TEXT_TYPE + COMMA_SEP +
                    "cure_dt_end" + TEXT_TYPE + COMMA_SEP +
                    "real_name" + TEXT_TYPE + COMMA_SEP +
                    "gender" + INTEGER_TYPE + COMMA_SEP +
                    "birthday" + TEXT_TYPE + COMMA_SEP +
                    "phone_num" + TEXT_TYPE + COMMA_SEP +
                    "is_married" + INTEGER_TYPE + COMMA_SEP +
                    "nation" + TEXT_TYPE + COMMA_SEP +
                    "birth_place" + TEXT_TYPE + COMMA_SEP +
                    "career" + TEXT_TYPE + COMMA_SEP +
                    "address" + TEXT_TYPE + COMMA_SEP +
                    "height" + TEXT_TYPE + COMMA_SEP +
                    "weight" + TEXT_TYPE + COMMA_SEP +
                    "temperature" + TEXT_TYPE + COMMA_SEP +
                    "hypertension" + TEXT_TYPE + COMMA_SEP +
                    "hypotension" + TEXT_TYPE + COMMA_SEP +
                    "pluse" + TEXT_TYPE + COMMA_SEP +
                    "breath" + TEXT_TYPE + COMMA_SEP +
                    "sign_desc" + TEXT_TYPE + COMMA_SEP +
                    "first_cure_dt" + TEXT_TYPE + COMMA_SEP +
                    "first_cure_result" + TEXT_TYPE + COMMA_SEP +
                    "first_cure_hosp" + TEXT_TYPE + COMMA_SEP +
                    "first_cure_desc" + TEXT_TYPE + COMMA_SEP +
                    "first_disease_hist" + TEXT_TYPE + COMMA_SEP +
                    "first_cure_symp" + TEXT_TYPE + COMMA_SEP +
                    "first_cure_situ" + TEXT_TYPE + ")";

    private static final String SQL_CREATE_DOCTOR_INFO_TABLE =
            "CREATE TABLE t_doctor_info(" +
                    "doctor_id" + " INTEGER PRIMARY KEY " + COMMA_SEP +
                    "avatar_token" + TEXT_TYPE + ")";

    /**
     * AUTOINCREMENT ids are never reused; appointment_id and material_id have no unique
     * constraint, so the schema allows duplicate material rows.
     */
    private static final String SQL_CREATE_MATERIAL_LIST_TABLE =
            "CREATE TABLE t_material_list(" +
                    "_id" +" INTEGER PRIMARY KEY AUTOINCREMENT " +COMMA_SEP+
                    "appointment_id" + INTEGER_TYPE + COMMA_SEP +
                    "material_id" + INTEGER_TYPE + COMMA_SEP +
                    "material_name" + TEXT_TYPE + COMMA_SEP +
                    "check_state" + INTEGER_TYPE+  ")";

    private static final String SQL_CREATE_BANNER_TABLE=
            "CREATE TABLE t_home_page_banner_info(" +
                    "_id" +" INTEGER PRIMARY KEY AUTOINCREMENT " + COMMA_SEP +
                    "picture_name"+TEXT_TYPE + COMMA_SEP+
                    "picture_path"+TEXT_TYPE + COMMA_SEP +
                    "link_type"+INTEGER_TYPE + COMMA_SEP+
                    "link_address"+TEXT_TYPE+ ")";

    /**
     * appointment_id is TEXT here but INTEGER in t_appointment_info; under SQLite type affinity,
     * comparisons across the two tables depend on how the values were stored.
     */
    private static final String SQL_CREATE_MESSAGE_INFO_TABLE=
            "CREATE TABLE t_message_info(" +
                    "_id" +" INTEGER PRIMARY KEY AUTOINCREMENT " + COMMA_SEP +
                    "sender_id" + INTEGER_TYPE + COMMA_SEP+
                    "recver_id" + INTEGER_TYPE + COMMA_SEP+
                    "seq_id"+TEXT_TYPE + COMMA_SEP +
                    "msg_id"+TEXT_TYPE + COMMA_SEP+
                    "send_dt"+TEXT_TYPE + COMMA_SEP+
                    "msg_type"+INTEGER_TYPE + COMMA_SEP+
                    "msg_content" + TEXT_TYPE + COMMA_SEP+
                    "appointment_id" + TEXT_TYPE + COMMA_SEP +
                    "msg_state"+INTEGER_TYPE+")";

    private static final String SQL_CREATE_MATERIAL_TASK_TABLE=
            "CREATE TABLE t_material_upload_task(" +
                    "_id" +" INTEGER PRIMARY KEY AUTOINCREMENT " + COMMA_SEP +
                    "user_id" + TEXT_TYPE +COMMA_SEP+
                    "task_id" +TEXT_TYPE +COMMA_SEP+
                    "state" + INTEGER_TYPE +COMMA_SEP +
                    "appointment_id"+ TEXT_TYPE +COMMA_SEP+
                    "material_id" + TEXT_TYPE +COMMA_SEP+
                    "material_date" + TEXT_TYPE +COMMA_SEP+
                    "recur_num" +TEXT_TYPE +COMMA_SEP+
                    "doctor_id" +TEXT_TYPE  +")";
    private static final String SQL_CREATE_MATERIAL_TASK_FILE_TABLE=
            "CREATE TABLE t_material_upload_file(" +
                    "_id" +" INTEGER PRIMARY KEY AUTOINCREMENT " + COMMA_SEP +
                    "task_id" + TEXT_TYPE +COMMA_SEP+
                    "sessionId" +TEXT_TYPE +COMMA_SEP+
                    "state" + INTEGER_TYPE +COMMA_SEP +
                    "progress"+ INTEGER_TYPE +COMMA_SEP+
                    "material_dt" + TEXT_TYPE +COMMA_SEP+
                    "local_file_path" + TEXT_TYPE +COMMA_SEP+
                    "local_file_name" +TEXT_TYPE +COMMA_SEP+
                    "local_postfix" +TEXT_TYPE  +COMMA_SEP+
                    "server_file_name" +TEXT_TYPE  +")";

    private static final String SQL_CREATE_PAYMENT_ORDER_INFO_TABLE =
            "CREATE TABLE t_payment_order_info(" +
                    "_id" +" INTEGER PRIMARY KEY AUTOINCREMENT " + COMMA_SEP +
                    "appointment_id" + TEXT_TYPE +COMMA_SEP+
                    "user_id" +TEXT_TYPE +COMMA_SEP+
                    "merchant_order_id" + TEXT_TYPE +COMMA_SEP +
                    "total_fee"+ TEXT_TYPE +COMMA_SEP+
                    "trade_dt" + TEXT_TYPE +COMMA_SEP+
                    "trade_status" + TEXT_TYPE +COMMA_SEP+
                    "order_type" +TEXT_TYPE + ")";

    /**
     * The TEXT primary key allows one row per department id, and a plain insert of an existing id
     * fails with a constraint error.
     */
    private static final String SQL_CREATE_DEPARTMENT_LIST_INFO_TABLE="CREATE TABLE t_department_list_info(" +
            "department_id" + TEXT_TYPE +" PRIMARY KEY" + COMMA_SEP +
            "name_ch" +TEXT_TYPE +COMMA_SEP+
            "name_en" +TEXT_TYPE +COMMA_SEP+
            "background_color" +TEXT_TYPE +")";

    private static final String SQL_CREATE_DEPARTMENT_PIC_INFO_TABLE="CREATE TABLE t_department_pic_info(" +
            "department_id" + TEXT_TYPE +" PRIMARY KEY" + COMMA_SEP +
            "pic_name" +TEXT_TYPE +COMMA_SEP+
            "pic_type" +TEXT_TYPE + ")";

    /**
     * Keyed by appointment_id, so each appointment holds at most one assistant doctor row.
     */
    private static final String SQL_CREATE_ASSISTANT_DOCTOR_INFO_TABLE="CREATE TABLE t_assistant_doctor_info(" +
            "appointment_id" + TEXT_TYPE +" PRIMARY KEY" + COMMA_SEP +
            "user_id" +TEXT_TYPE +COMMA_SEP+
            "user_name" +TEXT_TYPE +COMMA_SEP+
            "avater_file" +TEXT_TYPE +COMMA_SEP+
            "phone_num" +TEXT_TYPE+")";

    private static final String SQL_CREATE_APPOINTMENT_ACTIONS_TABLE=
            "CREATE TABLE t_appointment_config_table(" +
                    "_id" +" INTEGER PRIMARY KEY AUTOINCREMENT " + COMMA_SEP +
                    "client_version" + INTEGER_TYPE +COMMA_SEP+
                    "appointment_stat" + INTEGER_TYPE +COMMA_SEP+
                    "stat_reason" + INTEGER_TYPE +COMMA_SEP+
                    "cfg_order"+INTEGER_TYPE +COMMA_SEP+
                    "cfg_sec_order"+ INTEGER_TYPE +COMMA_SEP+
                    "module_id"+ INTEGER_TYPE+")";

    private static final  String SQL_CREATE_DOCTOR_BRIEF_TABLE=
            "CREATE TABLE t_doctor_brief_info_list(" +
                    "_id" +" INTEGER PRIMARY KEY AUTOINCREMENT " + COMMA_SEP +
                    "user_id" + INTEGER_TYPE +COMMA_SEP +
                    "real_name" +TEXT_TYPE+COMMA_SEP+
                    "doctor_level" + TEXT_TYPE +COMMA_SEP+
                    "doctor_title" + TEXT_TYPE +COMMA_SEP+
                    "introduce" + TEXT_TYPE +COMMA_SEP+
                    "hospital_name" +TEXT_TYPE +COMMA_SEP+
                    "department_name" + TEXT_TYPE+")";

    private static final String SQL_CREATE_APPOINTMENT_LIST_TABLE=
            "CREATE TABLE t_appointment_list(" +
                    "_id" +" INTEGER PRIMARY KEY AUTOINCREMENT " + COMMA_SEP +
                    "appointment_id" + INTEGER_TYPE +COMMA_SEP+
                    "user_id" + INTEGER_TYPE +COMMA_SEP +
                    "appointment_stat" + INTEGER_TYPE +COMMA_SEP +
                    "stat_reason" + INTEGER_TYPE +COMMA_SEP+
                    "real_name" + TEXT_TYPE +COMMA_SEP+
                    "gender" + TEXT_TYPE +COMMA_SEP+
                    "age" + TEXT_TYPE +COMMA_SEP+
                    "first_cure_result" +TEXT_TYPE+COMMA_SEP+
                    "refund_state" + INTEGER_TYPE +COMMA_SEP+
                    "doctor_user_id" + INTEGER_TYPE +COMMA_SEP+
                    "cure_dt"+TEXT_TYPE+COMMA_SEP+
                    "new_state"+TEXT_TYPE+COMMA_SEP+
                    "phone_num"+TEXT_TYPE + COMMA_SEP+
                    "pay_state"+TEXT_TYPE + COMMA_SEP+
                    "service_type" + INTEGER_TYPE + COMMA_SEP+
                    "is_issue" + INTEGER_TYPE + COMMA_SEP+
                    "pay_value" + REAL_TYPE +COMMA_SEP+
                    "begin_dt"+TEXT_TYPE +COMMA_SEP+
                    "end_dt"+TEXT_TYPE +COMMA_SEP+
                    "scheduling_type"+INTEGER_TYPE+")";

    /**
     * The column is spelled scheduing_type here and in the matching addColumn call in onUpgrade,
     * so new and upgraded databases agree; queries must use that exact spelling.
     */
    private static final  String SQL_CREATE_REPORT_LIST_TABLE =
            "CREATE TABLE t_report_list(" +
                    "appointment_id" + TEXT_TYPE +" PRIMARY KEY" +COMMA_SEP+
                    "user_id" +TEXT_TYPE +COMMA_SEP+
                    "appointment_stat" +TEXT_TYPE +COMMA_SEP+
                    "stat_reason" +TEXT_TYPE +COMMA_SEP+
                    "real_name"+ TEXT_TYPE +COMMA_SEP+
                    "gender"+ TEXT_TYPE +COMMA_SEP+
                    "age" + TEXT_TYPE +COMMA_SEP+
                    "first_cure_result" +TEXT_TYPE +COMMA_SEP+
                    "refund_state" + TEXT_TYPE +COMMA_SEP+
                    "scheduing_type" + INTEGER_TYPE +COMMA_SEP+
                    "service_type" + INTEGER_TYPE + ")";
    private static final String SQL_CREATE_MESSAGE_LIST_TABLE=
            "CREATE TABLE t_message_list(" +
                    "_id" +" INTEGER PRIMARY KEY AUTOINCREMENT " + COMMA_SEP +
                    "sender_id" + INTEGER_TYPE +COMMA_SEP+
                    "receiver_id" + INTEGER_TYPE +COMMA_SEP+
                    "aid" +TEXT_TYPE +COMMA_SEP+
                    "sms_type" + INTEGER_TYPE +COMMA_SEP+
                    "msg_content" + TEXT_TYPE +COMMA_SEP+
                    "send_dt" +TEXT_TYPE +COMMA_SEP +
                    "state" + INTEGER_TYPE+ ")";

    /**
     * _id is an INTEGER PRIMARY KEY without AUTOINCREMENT, so callers may give explicit ids, and
     * SQLite can reuse freed ones.
     */
    private static final String SQL_CREATE_COMMON_DATA_TABLE =
            "CREATE TABLE t_common_data(" +
                    "_id" + INTEGER_TYPE + " PRIMARY KEY" + COMMA_SEP +
                    "type" + INTEGER_TYPE + COMMA_SEP +
                    "info" + TEXT_TYPE + ")";

    /**
     * One helper for the whole process, so every caller shares the same open database.
     */
    private static DBHelper mInstance;

    /**
     * 获取 DBHelper 对象
     * @param context
     * @return DBHelper
     */
    public static DBHelper getInstance(Context context) {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating a helper.
        if(mInstance == null){
            synchronized (DBHelper.class) {
                if(mInstance == null){
                    mInstance = new DBHelper(context);
                }
            }
        }
        return mInstance;
    }

    private DBHelper(Context context) {
        // A null factory means default cursors; the version passed here decides whether onCreate
        // or onUpgrade runs when the database is first opened.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when no database file exists, and onUpgrade does not follow it, so this list
        // must create every table in its current form, including the columns that onUpgrade adds.
        db.execSQL(SQL_CREATE_USERINFO_TABLE);
        db.execSQL(SQL_CREATE_BANNER_TABLE);
        db.execSQL(SQL_CREATE_APPOINTMENT_TABLE);
        db.execSQL(SQL_CREATE_MATERIAL_LIST_TABLE);
        db.execSQL(SQL_CREATE_DOCTOR_INFO_TABLE);
        db.execSQL(SQL_CREATE_MESSAGE_INFO_TABLE);
        db.execSQL(SQL_CREATE_MATERIAL_TASK_TABLE);
        db.execSQL(SQL_CREATE_MATERIAL_TASK_FILE_TABLE);
        db.execSQL(SQL_CREATE_PAYMENT_ORDER_INFO_TABLE);
        db.execSQL(SQL_CREATE_DEPARTMENT_LIST_INFO_TABLE);
        db.execSQL(SQL_CREATE_DEPARTMENT_PIC_INFO_TABLE);
        db.execSQL(SQL_CREATE_ASSISTANT_DOCTOR_INFO_TABLE);
        db.execSQL(SQL_CREATE_APPOINTMENT_ACTIONS_TABLE);
        db.execSQL(SQL_CREATE_DOCTOR_BRIEF_TABLE);
        db.execSQL(SQL_CREATE_APPOINTMENT_LIST_TABLE);
        db.execSQL(SQL_CREATE_REPORT_LIST_TABLE);
        db.execSQL(SQL_CREATE_MESSAGE_LIST_TABLE);
        db.execSQL(SQL_CREATE_COMMON_DATA_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step is gated only by oldVersion, so an old install runs every later step in order.
        // For example, oldVersion 3 runs the <4 and <5 blocks, skips the three oldVersion>=5
        // blocks, then runs <9. oldVersion 6 runs the <7, <8 and <9 blocks.
        if(oldVersion<2){ //new table payment order information
            db.execSQL(SQL_CREATE_PAYMENT_ORDER_INFO_TABLE);
        }
        if(oldVersion<3){ //new table department list
            db.execSQL(SQL_CREATE_DEPARTMENT_LIST_INFO_TABLE);
            db.execSQL(SQL_CREATE_DEPARTMENT_PIC_INFO_TABLE);
        }
        if(oldVersion<4){
            db.execSQL(SQL_CREATE_ASSISTANT_DOCTOR_INFO_TABLE);
            db.execSQL(SQL_CREATE_APPOINTMENT_ACTIONS_TABLE);
        }
        if(oldVersion<5){
            db.execSQL(SQL_CREATE_DOCTOR_BRIEF_TABLE);
            db.execSQL(SQL_CREATE_APPOINTMENT_LIST_TABLE);
            db.execSQL(SQL_CREATE_REPORT_LIST_TABLE);
            db.execSQL(SQL_CREATE_MESSAGE_LIST_TABLE);
        }
        //tables created in the block above already contain the columns added below
        if(oldVersion>=5 && oldVersion<6){
            addColumn(db,"t_appointment_list","phone_num",TEXT_TYPE);
            // Existing rows would hold NULL in the new column, so the table is emptied instead.
            db.delete("t_appointment_list",null,null);
        }
        if(oldVersion>=5 && oldVersion<7){
            addColumn(db,"t_appointment_list","pay_state",TEXT_TYPE);
            db.delete("t_appointment_list",null,null);
        }

        // From oldVersion 5, this block runs after the <6 and <7 blocks, so t_appointment_list
        // gets phone_num, pay_state and six more columns, and is emptied three times. The later
        // deletes act on an empty table.
        if(oldVersion>=5 && oldVersion<8){
            //t_report_list增加
            addColumn(db,"t_report_list","scheduing_type",INTEGER_TYPE);
            addColumn(db,"t_report_list","service_type",INTEGER_TYPE);
            db.delete("t_report_list",null,null);
            //t_appointment_list, 增加六个字段
            addColumn(db,"t_appointment_list","service_type",INTEGER_TYPE);
            addColumn(db,"t_appointment_list","is_issue",INTEGER_TYPE);
            addColumn(db,"t_appointment_list","pay_value",REAL_TYPE);
            addColumn(db,"t_appointment_list","begin_dt",TEXT_TYPE);
            addColumn(db,"t_appointment_list","end_dt",TEXT_TYPE);
            addColumn(db,"t_appointment_list","scheduling_type",INTEGER_TYPE);
            db.delete("t_appointment_list",null,null);
        }

        // Needed for every install older than 9; a fresh install gets this table from onCreate
        // instead.
        if(oldVersion<9){
            db.execSQL(SQL_CREATE_COMMON_DATA_TABLE);
        }
    }

    /**
     * Builds the statement by plain concatenation, so type must begin with a space, as the type
     * constants do. Every call in this class passes constant names, and SQLite fails the statement
     * if the column already exists.
     */
    private void addColumn(SQLiteDatabase db,String tableName,String colname,String type){
        String alter = "ALTER TABLE "+tableName+" ADD "+colname+type;
        db.execSQL(alter);
    }
}
