/*
 * Creates and migrates the app's local SQLite database "doctor.db" at schema version 9 through
 * SQLiteOpenHelper, handed out as one shared instance built with double-checked locking. A new
 * install gets every table in its latest shape from onCreate. An existing database is brought
 * forward by onUpgrade, which runs each version step above the stored version in turn. The two
 * paths must agree: a table or column added to onCreate needs a matching gated step in onUpgrade
 * and a higher version number in the constructor, or upgraded and fresh databases end up with
 * different layouts.
 */
package c.a.a.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DoctorDbHelper extends SQLiteOpenHelper {

	/**
	 * volatile makes a thread that sees a non-null value also see a fully built helper, which the
	 * unlocked first check in getInstance relies on.
	 */
	private static volatile DoctorDbHelper sInstance = null;

	private DoctorDbHelper(Context context) {
		// Passes version 9 and a null cursor factory, so default cursors are used; raising the
		// number makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion.
		super(context, "doctor.db", null, 9);
	}
	/**
	 * Builds the statement by plain concatenation, so columnType must start with a space:
	 * ("t_report_list", "service_type", " INTEGER") gives "ALTER TABLE t_report_list ADD
	 * service_type INTEGER". Every caller passes fixed literals.
	 */
	private void addColumn(SQLiteDatabase db, String tableName, String columnName, String columnType) {
		db.execSQL("ALTER TABLE " + tableName + " ADD " + columnName + columnType);
	}

	/**
	 * Only the context passed on the first call reaches the constructor; later calls return the
	 * same helper and ignore their argument.
	 */
	public static DoctorDbHelper getInstance(Context context) {
		if (sInstance == null) {
			synchronized (DoctorDbHelper.class) {
				// The second check inside the lock stops two threads that both saw null from each
				// building a helper.
				if (sInstance == null) {
					sInstance = new DoctorDbHelper(context);
				}
			}
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE t_user_info (user_id INTEGER PRIMARY KEY,account_type"
				+ " INTEGER,user_name TEXT,phone_num TEXT,"
				+ "login_auth_key TEXT,pes_addr TEXT,pes_ip"
				+ " TEXT,pes_port INTEGER,is_using INTEGER,last_login_dt TEXT,"
				+ "is_activity INTEGER)";
		db.execSQL(sql);

		sql = "CREATE TABLE t_home_page_banner_info(_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ "picture_name TEXT,"
				+ "picture_path TEXT,"
				+ "link_type INTEGER,"
				+ "link_address TEXT)";
		db.execSQL(sql);

		sql = "CREATE TABLE t_appointment_info("
				+ "appointment_id INTEGER PRIMARY KEY ,"
				+ "disease_id INTEGER,"
				+ "team_type TEXT,"
				+ "user_id INTEGER,"
				+ "doctor_user_id INTEGER,"
				+ "patient_desc TEXT,"
				+ "file_path TEXT,"
				+ "file_time TEXT,"
				+ "appointment_stat INTEGER,"
				+ "effec_end_dt TEXT,"
				+ "stat_reason TEXT,"
				+ "is_recure INTEGER,"
				+ "insert_dt TEXT,"
				+ "disease_name TEXT,"
				+ "medical_expenses TEXT,"
				+ "cure_dt TEXT,"
				+ "cure_dt_end TEXT,"
				+ "real_name TEXT,"
				+ "gender INTEGER,"
				+ "birthday TEXT,"
				+ "phone_num TEXT,"
				+ "is_married INTEGER,"
				+ "nation TEXT,"
				+ "birth_place TEXT,"
				+ "career TEXT,"
				+ "address TEXT,"
				+ "height TEXT,"
				+ "weight TEXT,"
				+ "temperature TEXT,"
				+ "hypertension TEXT,"
				+ "hypotension TEXT,"
				+ "pluse TEXT,"
				+ "breath TEXT,"
				+ "sign_desc TEXT,"
				+ "first_cure_dt TEXT,"
				+ "first_cure_result TEXT,"
				+ "first_cure_hosp TEXT,"
				+ "first_cure_desc TEXT,"
				+ "first_disease_hist TEXT,"
				+ "first_cure_symp TEXT,"
				+ "first_cure_situ TEXT)";
		db.execSQL(sql);

		sql = "CREATE TABLE t_material_list("
				+"_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+"appointment_id INTEGER,"
				+"material_id INTEGER,"
				+"material_name TEXT,"
		        +"check_state INTEGER)";
		db.execSQL(sql);

		sql = "CREATE TABLE t_doctor_info("
				+"doctor_id INTEGER PRIMARY KEY ,"
				+"avatar_token TEXT)";
		db.execSQL(sql);

		sql = "CREATE TABLE t_message_info("
				+"_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+"sender_id INTEGER,"
				+"recver_id INTEGER,"
				+"seq_id TEXT,"
				+"msg_id TEXT,"
				+"send_dt TEXT,"
				+"msg_type INTEGER,"
				+"msg_content TEXT,"
				+"appointment_id TEXT,"
				+"msg_state INTEGER)";
		db.execSQL(sql);

		sql = "CREATE TABLE t_material_upload_task("
				+"_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+"user_id TEXT,"
				+"task_id TEXT,"
				+"state INTEGER,"
				+"appointment_id TEXT,"
				+"material_id TEXT,"
				+"material_date TEXT,"
				+"recur_num TEXT,"
				+"doctor_id TEXT)";
		db.execSQL(sql);

		sql = "CREATE TABLE t_material_upload_file("
				+"_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+"task_id TEXT,"
				+"sessionId TEXT,"
				+"state INTEGER,"
				+"progress INTEGER,"
				+"material_dt TEXT,"
				+"local_file_path TEXT,"
				+"local_file_name TEXT,"
				+"local_postfix TEXT,"
				+"server_file_name TEXT)";
		db.execSQL(sql);

		// The same definition is created by the version 2 step of onUpgrade; the two must stay
		// identical.
		sql = "CREATE TABLE t_payment_order_info("
				+"_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+"appointment_id TEXT,"
				+"user_id TEXT,"
				+"merchant_order_id TEXT,"
				+"total_fee TEXT,"
				+"trade_dt TEXT,"
				+"trade_status TEXT,"
				+"order_type TEXT)";
		db.execSQL(sql);

		sql = "CREATE TABLE t_department_list_info("
				+"department_id TEXT PRIMARY KEY,"
				+"name_ch TEXT,"
				+"name_en TEXT,"
				+"background_color TEXT)";
		db.execSQL(sql);

		sql = "CREATE TABLE t_department_pic_info("
				+"department_id TEXT PRIMARY KEY,"
				+"pic_name TEXT,"
				+"pic_type TEXT)";
		db.execSQL(sql);

		sql = "CREATE TABLE t_assistant_doctor_info("
				+"appointment_id TEXT PRIMARY KEY,"
				+"user_id TEXT,"
				+"user_name TEXT,"
				+"avater_file TEXT,"
				+"phone_num TEXT)";
		db.execSQL(sql);

		sql = "CREATE TABLE t_appointment_config_table("
				+"_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+"client_version INTEGER,"
				+"appointment_stat INTEGER,"
				+"stat_reason INTEGER,"
				+"cfg_order INTEGER,"
				+"cfg_sec_order INTEGER,"
				+"module_id INTEGER)";
		db.execSQL(sql);

		sql = "CREATE TABLE t_doctor_brief_info_list("
				+"_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+"user_id INTEGER,"
				+"real_name TEXT,"
				+"doctor_level TEXT,"
				+"doctor_title TEXT,"
				+"introduce TEXT,"
				+"hospital_name TEXT,"
				+"department_name TEXT)";
		db.execSQL(sql);

		// The columns from phone_num onward are the ones onUpgrade adds in versions 6 to 8, listed
		// in the same order, so fresh and upgraded tables share one column layout.
		sql = "CREATE TABLE t_appointment_list("
				+"_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+"appointment_id INTEGER,"
				+"user_id INTEGER,"
				+"appointment_stat INTEGER,"
				+"stat_reason INTEGER,"
				+"real_name TEXT,"
				+"gender TEXT,"
				+"age TEXT,"
				+"first_cure_result TEXT,"
				+"refund_state INTEGER,"
				+"doctor_user_id INTEGER,"
				+"cure_dt TEXT,"
				+"new_state TEXT,"
				+"phone_num TEXT,"
				+"pay_state TEXT,"
				+"service_type INTEGER,"
				+"is_issue INTEGER,"
				+"pay_value REAL,"
				+"begin_dt TEXT,"
				+"end_dt TEXT,"
				+"scheduling_type INTEGER)";
		db.execSQL(sql);

		// This table spells the column scheduing_type, as the version 8 step does, while
		// t_appointment_list uses scheduling_type; queries must use each table's own spelling.
		sql = "CREATE TABLE t_report_list("
				+"appointment_id TEXT PRIMARY KEY,"
				+"user_id TEXT,"
				+"appointment_stat TEXT,"
				+"stat_reason TEXT,"
				+"real_name TEXT,"
				+"gender TEXT,"
				+"age TEXT,"
				+"first_cure_result TEXT,"
				+"refund_state TEXT,"
				+"scheduing_type INTEGER,"
				+"service_type INTEGER)";
		db.execSQL(sql);

		sql = "CREATE TABLE t_message_list("
				+"_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+"sender_id INTEGER,"
				+"receiver_id INTEGER,"
				+"aid TEXT,"
				+"sms_type INTEGER,"
				+"msg_content TEXT,"
				+"send_dt TEXT,"
				+"state INTEGER)";
		db.execSQL(sql);

		sql = "CREATE TABLE t_common_data("
				+"_id INTEGER PRIMARY KEY,"
				+"type INTEGER,"
				+"info TEXT)";
		db.execSQL(sql);
	}



	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 2) {
			String sql = "CREATE TABLE t_payment_order_info("
					+"_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
					+"appointment_id TEXT,"
					+"user_id TEXT,"
					+"merchant_order_id TEXT,"
					+"total_fee TEXT,"
					+"trade_dt TEXT,"
					+"trade_status TEXT,"
					+"order_type TEXT)";
			db.execSQL(sql);
		}
		if (oldVersion < 3) {

			String sql = "CREATE TABLE t_department_list_info("
					+"department_id TEXT PRIMARY KEY,"
					+"name_ch TEXT,"
					+"name_en TEXT,"
					+"background_color TEXT)";
			db.execSQL(sql);

			sql = "CREATE TABLE t_department_pic_info("
					+"department_id TEXT PRIMARY KEY,"
					+"pic_name TEXT,"
					+"pic_type TEXT)";
			db.execSQL(sql);
		}
		if (oldVersion < 4) {
			String sql = "CREATE TABLE t_assistant_doctor_info("
					+"appointment_id TEXT PRIMARY KEY,"
					+"user_id TEXT,"
					+"user_name TEXT,"
					+"avater_file TEXT,"
					+"phone_num TEXT)";
			db.execSQL(sql);

			sql = "CREATE TABLE t_appointment_config_table("
					+"_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
					+"client_version INTEGER,"
					+"appointment_stat INTEGER,"
					+"stat_reason INTEGER,"
					+"cfg_order INTEGER,"
					+"cfg_sec_order INTEGER,"
					+"module_id INTEGER)";
			db.execSQL(sql);
		}
		if (oldVersion < 5) {
			String sql = "CREATE TABLE t_doctor_brief_info_list("
					+"_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
					+"user_id INTEGER,"
					+"real_name TEXT,"
					+"doctor_level TEXT,"
					+"doctor_title TEXT,"
					+"introduce TEXT,"
					+"hospital_name TEXT,"
					+"department_name TEXT)";
			db.execSQL(sql);

			// columns of later versions are added by the steps below
			sql = "CREATE TABLE t_appointment_list("
					+"_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
					+"appointment_id INTEGER,"
					+"user_id INTEGER,"
					+"appointment_stat INTEGER,"
					+"stat_reason INTEGER,"
					+"real_name TEXT,"
					+"gender TEXT,"
					+"age TEXT,"
					+"first_cure_result TEXT,"
					+"refund_state INTEGER,"
					+"doctor_user_id INTEGER,"
					+"cure_dt TEXT,"
					+"new_state TEXT)";
			db.execSQL(sql);

			sql = "CREATE TABLE t_report_list("
					+"appointment_id TEXT PRIMARY KEY,"
					+"user_id TEXT,"
					+"appointment_stat TEXT,"
					+"stat_reason TEXT,"
					+"real_name TEXT,"
					+"gender TEXT,"
					+"age TEXT,"
					+"first_cure_result TEXT,"
					+"refund_state TEXT)";
			db.execSQL(sql);

			sql = "CREATE TABLE t_message_list("
					+"_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
					+"sender_id INTEGER,"
					+"receiver_id INTEGER,"
					+"aid TEXT,"
					+"sms_type INTEGER,"
					+"msg_content TEXT,"
					+"send_dt TEXT,"
					+"state INTEGER)";
			db.execSQL(sql);

		}
		if (oldVersion < 6){
			addColumn(db,"t_appointment_list","phone_num"," TEXT");
			// Each ALTER step empties the table afterwards, so no old row is left with null in the
			// new column.
			db.delete("t_appointment_list",null,null);
		}
		if (oldVersion < 7){
			addColumn(db,"t_appointment_list","pay_state"," TEXT");
			db.delete("t_appointment_list",null,null);
		}
		// Version 8 changes both list tables; each is emptied only after all of its own new
		// columns are in place.
		if (oldVersion < 8){
			addColumn(db,"t_report_list","scheduing_type"," INTEGER");
			addColumn(db,"t_report_list","service_type"," INTEGER");
			db.delete("t_report_list",null,null);

			addColumn(db,"t_appointment_list","service_type"," INTEGER");
			addColumn(db,"t_appointment_list","is_issue"," INTEGER");
			addColumn(db,"t_appointment_list","pay_value"," REAL");
			addColumn(db,"t_appointment_list","begin_dt"," TEXT");
			addColumn(db,"t_appointment_list","end_dt"," TEXT");
			addColumn(db,"t_appointment_list","scheduling_type"," INTEGER");
			db.delete("t_appointment_list",null,null);
		}
		// Version 9 only adds t_common_data, with _id as a plain INTEGER PRIMARY KEY and no
		// AUTOINCREMENT, matching onCreate.
		if(oldVersion<9){
			String sql = "CREATE TABLE t_common_data("
					+"_id INTEGER PRIMARY KEY,"
					+"type INTEGER,"
					+"info TEXT)";
			db.execSQL(sql);
		}
	}

}
