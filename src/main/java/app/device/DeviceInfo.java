/*
 * Returns the device id that DeviceIdentifier gives for the application, and substitutes "-1" when
 * that id is empty per StringUtil.isEmpty, so callers never receive an empty value.
 */
package app.device;

import app.common.StringUtil;
import app.device.Utils;

import app.device.DeviceIdentifier;

/**
 * 功能介绍：设备信息相关类
 */
public final class DeviceInfo {

    /**
     * 获取设备id
     *
     * @return 设备id，获取不到时为"-1"
     */
    public static String getDeviceId() {
        String deviceId = DeviceIdentifier.getDeviceId(Utils.getApp());
        if (StringUtil.isEmpty(deviceId)) {
            deviceId = "-1";
        }
        return deviceId;
    }

}
