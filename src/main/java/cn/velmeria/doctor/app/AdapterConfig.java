/*
 * A mutable settings holder with integer codes for the alarm mode and video type, an alarm
 * interval in milliseconds, and an integer token. Its defaults are wake-up real-time-clock alarms
 * every 60000 ms, the default video type and token 0. The NAME_ constants are string keys and the
 * TYPE_ constants are the accepted codes.
 */
package cn.velmeria.doctor.app;

/**
 * 类说明  适配配置文件
 * 
 */
public class AdapterConfig {
	/**
	 * alarm方式
	 */
	public static final String NAME_ALARMTYPE = "alarmType";
	
	/**
	 * Codes 0 to 3 appear to mirror the four standard Android AlarmManager alarm types. The
	 * setters do not check them, so any int is stored as given.
	 */
	public static final int TYPE_ALARMTYPE_RTC_WAKEUP = 0;
	public static final int TYPE_ALARMTYPE_RTC = 1;
	public static final int TYPE_ALARMTYPE_ELAPSED_REALTIME_WAKEUP = 2;
	public static final int TYPE_ALARMTYPE_ELAPSED_REALTIME = 3;
	
	/**
	 * 视频类型
	 */
	public static final String NAME_VIDEOTYPE = "videoType";
	
	public static final int TYPE_VIDEOTYPE_DEFAULT = 0;
	public static final int TYPE_VIDEOTYPE_EX = 1;
	
	/**
	 * 保活闹钟间隔,默认一分钟
	 */
	public static final String NAME_ALARMINTERVAL = "alarmInterval";
	
	public AdapterConfig() {
	}
	
	private int alarmType = TYPE_ALARMTYPE_RTC_WAKEUP;
	/**
	 * 60 * 1000 = 60000 ms, which is the one-minute default.
	 */
	private int alarmInterval = 60 * 1000;
	private int token = 0;
	private int videoType = TYPE_VIDEOTYPE_DEFAULT;
	
	@Override
	public String toString() {
		// The label at the start of the string is a fixed literal and does not come from the class
		// name.
		return "ALuBarConfig [alarmType=" + alarmType + ", alarmInterval=" + alarmInterval 
				+ ", videoType=" + videoType + ", token=" + token + "]";
	}
	
	public int getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}

	public int getAlarmInterval() {
		return alarmInterval;
	}

	public void setAlarmInterval(int alarmInterval) {
		this.alarmInterval = alarmInterval;
	}

	public int getVideoType() {
		return videoType;
	}

	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}

	public int getToken() {
		return token;
	}

	public void setToken(int token) {
		this.token = token;
	}
	
}
