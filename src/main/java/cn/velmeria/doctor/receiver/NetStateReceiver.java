/*
 * Classifies the active network as -1, 1 or 2 and tells a static list of listeners when that class
 * changes. The query methods can be called on their own at any time. Registering the first
 * listener also registers a runtime receiver on the Application, and removing the last listener
 * unregisters it. A static lastNetType is shared by the manifest receiver and the runtime
 * receiver, so each change is reported once.
 */
package cn.velmeria.doctor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.velmeria.doctor.app.AppApplication;

/**
 * 网络状态：静态查询当前网络，网络类型变化时通知监听者。
 * 网络类型：-1 无网络，1 WiFi/有线，2 移动网络及其他。
 * 有监听者时在 Application 上动态注册自己（Android 7.0 起清单里注册的 CONNECTIVITY_ACTION 收不到）。
 */
public class NetStateReceiver extends BroadcastReceiver {

    public interface OnNetStateChangeListener {
        /**
         * @param state 新的网络类型，-1 表示断网
         */
        void onNetworkStateChanged(int state);
    }

    /**
     * 与 OnNetStateChangeListener 相同
     */
    public interface NetworkStateChangedListener extends OnNetStateChangeListener {
    }

    /**
     * Copy-on-write, so listeners can unregister from inside onNetworkStateChanged without
     * disturbing the loop.
     */
    private static final List<OnNetStateChangeListener> listeners = new CopyOnWriteArrayList<OnNetStateChangeListener>();
    private static NetStateReceiver runtimeReceiver;
    /** 上次通知的网络类型，相同类型不重复通知（清单和动态注册同时收到时也只通知一次） */
    private static int lastNetType = Integer.MIN_VALUE;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        // The type is read from the current system state, not from the broadcast's extras. Two
        // broadcasts for the same class therefore collapse into one notification.
        int type = getCurrentNetType(context);
        if (type == lastNetType) {
            return;
        }
        lastNetType = type;
        for (OnNetStateChangeListener listener : listeners) {
            listener.onNetworkStateChanged(type);
        }
    }

    /**
     * @return -1 无网络，1 WiFi/有线，2 移动网络及其他
     */
    public static int getCurrentNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager, no active network, or a network that is not connected all
        // give -1.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        int type = info.getType();
        // WiFi and Ethernet both map to 1.
        if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
            return 1;
        }
        // Any other connected type maps to 2, mobile included.
        return 2;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getCurrentNetType(context) != -1;
    }

    public static void registerNetStateListener(OnNetStateChangeListener listener) {
        // Duplicate registrations are ignored, so each listener is called once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        Context app = AppApplication.getInstance();
        if (runtimeReceiver == null && app != null) {
            // 注册时的粘性广播是当前状态，不算变化
            lastNetType = getCurrentNetType(app);
            runtimeReceiver = new NetStateReceiver();
            app.registerReceiver(runtimeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static void unregisterNetStateListener(OnNetStateChangeListener listener) {
        listeners.remove(listener);
        Context app = AppApplication.getInstance();
        // The runtime receiver is unregistered only once the last listener is gone. Later
        // broadcasts then reach only the manifest receiver, if one is declared.
        if (listeners.isEmpty() && runtimeReceiver != null && app != null) {
            app.unregisterReceiver(runtimeReceiver);
            runtimeReceiver = null;
        }
    }
}
