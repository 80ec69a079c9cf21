/*
 * Static wrapper over the shared SPUtils instance that reads and writes typed preference values by
 * key, each getter falling back to its default argument, plus initDefaults, which seeds two keys.
 */
package c.a.a.prefs;

import cn.velmeria.doctor.manager.VersionManager;
import c.a.a.prefs.SPUtils;

public class PreferenceUtils {

	/**
	 * Overwrites both keys on every call: the guide-page key gets the current client version from
	 * VersionManager, and the banner token is reset to "0".
	 */
	public static void initDefaults() { //需要初始化的token
		int versoncode = VersionManager.getInstance().getCurentClientVersion();
		putInt("key_guide_page_current_version", versoncode);
		putString("token_home_page_banner","0");
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return SPUtils.getInstance().getBoolean(key, defValue);
	}

	public static int getInt(String key, int defValue) {
		return SPUtils.getInstance().getInt(key, defValue);
	}

	public static long getLong(String key, long defValue) {
		return SPUtils.getInstance().getLong(key, defValue);
	}

	public static String getString(String key, String defValue) {
		return SPUtils.getInstance().getString(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		SPUtils.getInstance().put(key, value);
	}

	public static void putInt(String key, int value) {
		SPUtils.getInstance().put(key, value);
	}

	public static void putLong(String key, long value) {
		SPUtils.getInstance().put(key, value);
	}

	public static void putString(String key, String value) {
		SPUtils.getInstance().put(key, value);
	}
}
