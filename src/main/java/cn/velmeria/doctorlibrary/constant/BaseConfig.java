/*
 * Exposes a single debug flag, evaluated once at class initialization.
 */
package cn.velmeria.doctorlibrary.constant;

import app.device.Utils;

/**
 * Debug控制常量
 */
public final class BaseConfig {
    public static final boolean DEBUG = Utils.isApkInDebug();
}
