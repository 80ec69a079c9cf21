/*
 * Reads the device's Settings ANDROID_ID through the Context's content resolver and returns an
 * empty string in place of null.
 */
package app.device;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备标识：ANDROID_ID，取不到时返回空串（DeviceInfo 再换成 "-1"）。
 */
public class DeviceIdentifier {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
