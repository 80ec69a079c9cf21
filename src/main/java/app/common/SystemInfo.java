/*
 * Static getters that pass each device field used in requests through to CommonUtils, plus a nonce
 * seed built from the IMEI and the clock.
 */
package app.common;

import cn.velmeria.doctor.util.common.CommonUtils;

/**
 * 请求里携带的设备信息。
 */
public class SystemInfo {

    public static String getImei() {
        return CommonUtils.getIMEI();
    }

    public static String getMacAddress() {
        return CommonUtils.getMacAddress();
    }

    public static String getPhoneType() {
        return CommonUtils.getPhoneStyle();
    }

    public static String getPhoneOsVersion() {
        return CommonUtils.getPhoneVersion();
    }

    public static String getRomVersion() {
        return CommonUtils.getStringDeviceVersion();
    }

    /** 随机数种子：设备号 + 当前时间 */
    public static String getNonceSeed() {
        // Appends the nanoTime reading to the IMEI text, so the seed changes between calls as the
        // clock advances while keeping the device part fixed.
        return getImei() + System.nanoTime();
    }
}
