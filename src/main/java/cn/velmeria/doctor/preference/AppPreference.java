/*
 * Names the keys for persisted app settings and wraps SPUtils's shared instance with typed get and
 * set calls, plus remove and clear. Each getter takes a default for the caller to receive when
 * nothing is stored. Every typed helper goes through SPUtils.getInstance(), while the deprecated
 * getPrefrences opens a named SharedPreferences file directly, which is a separate route.
 * doUpgradeInitialization records the running client version and resets the home-page banner
 * token.
 */
package cn.velmeria.doctor.preference;

import android.content.SharedPreferences;

import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.manager.VersionManager;
import c.a.a.prefs.SPUtils;

public class AppPreference {

    // flags
    public final static String FLAG_BACKGROUND_KICKOFF = "flag_background_kickoff";
    public final static String FLAG_ADDRESS_MANAGE = "flag_address_manage";
    public final static String FLAG_MY_RED_POINT = "flag_my_red_point";
    public final static String FLAG_APPOINT_RED_POINT = "flag_appoint_red_point";
    public final static String FLAG_REFRESH_APPOINTMENT = "flag_refresh_appointment";
    public final static String FLAG_GUIDE_MATERIAL = "flag_guide_material";
    public final static String FLAG_LOGIN_BACK = "flag_login_back";
    public final static String FLAG_REFRESH_REPORT = "FLAG_REFRESH_REPORT";
    public final static String FLAG_VIDEO_ROOM_WELCOME_ALREADY = "FLAG_VIDEO_ROOM_WELCOME_ALREADY";

    // keys
    public final static String KEY_ALI_APP_KEY = "_KEY_ALI_APP_KEY_";
    public final static String KEY_AMX_TOKEN = "key_amx_token";
    public final static String KEY_USER_NOTE_SHOW = "_KEY_USER_NOTE_SHOW_";
    public final static String KEY_REQUEST_PERMISSION = "_KEY_REQUEST_PERMISSION_";
    public final static String KEY_FLAG_REQUEST_APPOINTMENT_SUCCESS = "key_flag_request_appointment_success";

    public final static String KEY_VISIT_ENTER_REMOTE = "key_visit_enter_remote";
    public final static String KEY_VISIT_ENTER_IMAGE = "key_visit_enter_image";
    public final static String KEY_AUTHENTICATION_AUTH = "key_authentication_auth";
    public final static String KEY_AUTHENTICATION_OUT_TIME = "key_authentication_out_time";
    public final static String KEY_SERVER_LASTEST_VERSION = "key_server_lastest_version";
    public final static String KEY_SERVER_ALERT_VERSION = "key_server_alert_version";
    public final static String KEY_SERVER_LIMIT_VERSION = "key_server_limit_version";
    public final static String KEY_SERVER_LASTEST_VERSION_FEATURE = "key_server_lastest_version_feature";
    public final static String KEY_SERVER_LASTEST_VERSION_APK_SIZE = "key_server_lastest_version_apk_size";
    public final static String KEY_SERVER_LASTEST_VERSION_MD5 = "key_server_lastest_version_md5";
    public final static String KEY_HAS_SHOWN_ABNORMAL_CLOSE_DIALOG = "KEY_HAS_SHOWN_ABNORMAL_CLOSE_DIALOG";


    public final static String KEY_GUIDE_PAGE_CURRENT_VERSION = "key_guide_page_current_version";
    public final static String KEY_APPOINTMENT_STATE_CHANGED = "key_appointment_state_changed_";
    public final static String KEY_LATEST_APPLY_APPOINT_TIME = "key_latest_apply_appoint_time_";
    public final static String KEY_LATEST_SEND_MESSAGE_TIME = "key_latest_send_message_time_";
    public final static String KEY_OFFLINE_CALL_DOCTOR = "key_offline_call_doctor";
    public final static String KEY_OFFLINE_CALL_APPOINTMENT = "key_offline_call_appointment";

    public final static String KEY_WAIT_REPORT_TIP = "key_wait_report_tip";
    public final static String KEY_MEDICAL_INFORMATION_TIP = "key_medical_information_tip";
    public final static String KEY_SEND_ACTION_DT = "key_send_action_dt";
    public final static String KEY_LOGIN_3RD_UID = "KEY_LOGIN_3RD_UID";
    public final static String KEY_LOGIN_3RD_OPENID = "KEY_LOGIN_3RD_OPENID";
    public final static String KEY_LOGIN_3RD_EXPIRES_IN = "KEY_LOGIN_3RD_EXPIRES_IN";
    public final static String KEY_MESSAGE_CENTER_NEW_MESSAGE = "key_message_center_new_message";
    public static final String KEY_FLAG_REFUND_FINISH = "key_flag_refund_finish";

	public final static String KEY_SERVICE_ADDRESS = "key_service_address";

	public final static String KEY_ME_READ_AGREEMENT="key_me_read_agreement";


    /**
     * Only getPrefrences uses this file name; the typed helpers below never pass it and rely on
     * SPUtils's own store.
     */
    public final static String SHARED_PREFERENCE_FILE_NAME = "cn.langmater.doctor.sharedpreference";
    /**
     * The TOKEN_ keys share the same store as the keys above; doUpgradeInitialization resets
     * TOKEN_HOME_PAGE_BANNER to "0".
     */
    public final static String TOKEN_APPOINTMENT_ACTIONS = "token_appointment_actions";
    public final static String TOKEN_DEPARTMENT_LIST = "token_department_list";
    public final static String TOKEN_RECOMMENT_DOCTOR_DEPARTMENT = "token_recomment_doctor_department";
    public final static String TOKEN_APP_START_PICTURE = "token_app_start_picture";
    public final static String TOKEN_HOME_PAGE_BANNER = "token_home_page_banner";

    @Deprecated
    private static SharedPreferences getPrefrences() {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        return AppApplication.getInstance().getSharedPreferences(SHARED_PREFERENCE_FILE_NAME, 0);
    }

    /**
     * This is a mutable static boolean, not a preference key. It is never persisted, starts as
     * false in each new process, and is shared by all callers.
     */
    public static boolean KEY_HELP_SELECT = false;

    /**
     * Wipes every key in SPUtils's store, including the version marker that
     * doUpgradeInitialization writes.
     */
    public static void clearAll() {
        SPUtils.getInstance().clear();
    }

    public static void removeKey(String key) {
        SPUtils.getInstance().remove(key);
    }

    /**
     * The setters for all five types write through the same key space, so a new value replaces
     * whatever was stored under that key before.
     */
    public static void setIntValue(String key, int value) {
        SPUtils.getInstance().put(key, value);
    }

    /**
     * default_val is the value the caller wants back for an absent key, so each read site chooses
     * its own fallback.
     */
    public static int getIntValue(String key, int default_val) {
        return SPUtils.getInstance().getInt(key, default_val);
    }

    public static void setStringValue(String key, String value) {
        SPUtils.getInstance().put(key, value);
    }

    public static String getStringValue(String key, String default_val) {
        return SPUtils.getInstance().getString(key, default_val);
    }

    public static void setBooleanValue(String key, boolean value) {
        SPUtils.getInstance().put(key, value);
    }

    public static boolean getBooleanValue(String key, boolean default_val) {
        return SPUtils.getInstance().getBoolean(key, default_val);
    }

    public static void setFloatValue(String key, float value) {
        SPUtils.getInstance().put(key, value);
    }

    public static float getFloatValue(String key, float default_val) {
        return SPUtils.getInstance().getFloat(key, default_val);
    }

    public static void setLongValue(String key, long value) {
        SPUtils.getInstance().put(key, value);
    }

    public static long getLongValue(String key, long default_val) {
        return SPUtils.getInstance().getLong(key, default_val);
    }

    /**
     * Writes the running client version under KEY_GUIDE_PAGE_CURRENT_VERSION and resets
     * TOKEN_HOME_PAGE_BANNER to the string "0". Both writes are plain overwrites, so a second call
     * leaves the same state as the first.
     */
    public static void doUpgradeInitialization() {
        setIntValue(KEY_GUIDE_PAGE_CURRENT_VERSION, VersionManager.getInstance().getCurentClientVersion());
        setStringValue(TOKEN_HOME_PAGE_BANNER,"0");
    }

}
