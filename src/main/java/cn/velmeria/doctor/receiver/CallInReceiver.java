/*
 * Turns phone-state broadcasts into CALL_STATE_* integers and passes each change to a static list
 * of listeners. Registering the first listener also registers a runtime instance on the
 * Application. Removing the last listener unregisters it. A static lastState is shared by every
 * instance, which drops repeated states. Because of this, the manifest receiver and the runtime
 * receiver together still notify only once per change.
 */
package cn.velmeria.doctor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.velmeria.doctor.app.AppApplication;

/**
 * 电话状态：来电响铃、接通、挂断时通知监听者（诊室据此暂停、恢复麦克风）。
 * 有监听者时在 Application 上动态注册自己；读取通话状态需要 READ_PHONE_STATE 权限。
 */
public class CallInReceiver extends BroadcastReceiver {

    public interface OnCallStateChangeListener {
        /**
         * @param state TelephonyManager.CALL_STATE_IDLE / CALL_STATE_RINGING / CALL_STATE_OFFHOOK
         */
        void onCallStateChanged(int state);
    }

    /**
     * A copy-on-write list, so listeners may register or unregister while onReceive is iterating
     * over it.
     */
    private static final List<OnCallStateChangeListener> listeners = new CopyOnWriteArrayList<OnCallStateChangeListener>();
    /**
     * Non-null only while a runtime registration is active. It is kept so the same instance can be
     * unregistered later.
     */
    private static CallInReceiver runtimeReceiver;
    /** 上次通知的状态，相同状态不重复通知（清单和动态注册同时收到时也只通知一次） */
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        // The broadcast carries the state as a string extra. It is mapped onto the
        // TelephonyManager integer constants that the listeners expect.
        String extraState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        int state;
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(extraState)) {
            state = TelephonyManager.CALL_STATE_RINGING;
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(extraState)) {
            state = TelephonyManager.CALL_STATE_OFFHOOK;
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(extraState)) {
            state = TelephonyManager.CALL_STATE_IDLE;
        } else {
            // A missing or unknown state string is ignored, and lastState is not touched.
            return;
        }
        if (state == lastState) {
            return;
        }
        lastState = state;
        for (OnCallStateChangeListener listener : listeners) {
            listener.onCallStateChanged(state);
        }
    }

    public static void registerCallStateListener(OnCallStateChangeListener listener) {
        // The contains check keeps a listener from being added twice, so it is not called twice
        // per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        Context app = AppApplication.getInstance();
        if (runtimeReceiver == null && app != null) {
            // Resets lastState to IDLE before a new runtime registration, so the first RINGING or
            // OFFHOOK is always delivered.
            lastState = TelephonyManager.CALL_STATE_IDLE;
            runtimeReceiver = new CallInReceiver();
            app.registerReceiver(runtimeReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        }
    }

    public static void unregisterCallStateListener(OnCallStateChangeListener listener) {
        listeners.remove(listener);
        Context app = AppApplication.getInstance();
        // The runtime receiver is unregistered only when no listeners remain. Calls with a
        // listener that was never registered leave it registered.
        if (listeners.isEmpty() && runtimeReceiver != null && app != null) {
            app.unregisterReceiver(runtimeReceiver);
            runtimeReceiver = null;
        }
    }
}
