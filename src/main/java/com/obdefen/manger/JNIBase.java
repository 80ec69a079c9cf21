/*
 * Loads a native library by name, trying the default library path first and then a fixed
 * /system/lib path. It returns 0 if either attempt succeeds and -1 if both fail.
 */
package com.obdefen.manger;

import android.annotation.SuppressLint;

public abstract class JNIBase {
    /**
     * 加载so库，失败时从/system/lib下加载
     * @return 成功返回0，失败返回-1
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    protected static int loadLib(String strName) {
        try {
            System.loadLibrary(strName);
        } catch (Throwable e1) {
            e1.printStackTrace();
            try {
                // Builds the file name as lib<name>.so, so "dcp" becomes /system/lib/libdcp.so.
                System.load("/system/lib/lib" + strName + ".so");
            } catch (Throwable e2) {
                e2.printStackTrace();
                return -1;
            }
        }
        return 0;
    }
}
