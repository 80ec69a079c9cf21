/*
 * Gives every manager the application object and a way to look up the other managers. It also
 * holds the one dcp client that all managers share. The client is created lazily on the first
 * getDcpInterface call, under the class lock, and kept in a static field; ConsultRoomManagerImpl
 * fetches it before each request.
 */
package cn.velmeria.doctor.manager;

import app.device.Logger2;

import cn.velmeria.doctor.app.AppApplication;

import com.obdefen.manger.PpcpInterface;

/**
 * 所有管理器的基类。dcp 客户端在第一次使用时打开，回调统一交给 DcpListener。
 */
public abstract class BaseManager {

    private static final String TAG = "BaseManager";
    /** openClient 的平台号：安卓手机 */
    private static final int PLATFORM_ANDROID_PHONE = 1;

    /**
     * Stays null until an openClient call returns true. A false return or a thrown error leaves it
     * null, so the next call tries again with a new PpcpInterface.
     */
    private static PpcpInterface dcpInterface;

    protected final AppApplication mApp;

    public BaseManager(AppApplication app) {
        mApp = app;
    }

    /**
     * 所有管理器都创建并登记之后调用，此时可以互相查找。
     */
    public void onAllManagerCreated() {
    }

    public <V> V getManager(Class<V> manager) {
        return mApp.getManager(manager);
    }

    /**
     * dcp 库加载或打开失败时返回 null，调用方据此判断。
     */
    public static synchronized PpcpInterface getDcpInterface() {
        if (dcpInterface == null) {
            try {
                PpcpInterface dcp = new PpcpInterface();
                if (dcp.openClient(new DcpListener(), "", PLATFORM_ANDROID_PHONE)) {
                    dcpInterface = dcp;
                }
            } catch (Throwable e) {
                Logger2.error(TAG, "getDcpInterface()->dcp client unavailable", e);
            }
        }
        return dcpInterface;
    }
}
