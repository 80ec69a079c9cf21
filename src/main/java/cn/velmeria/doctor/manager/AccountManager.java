/*
 * Asks dcp for the current user's balance and caches the number that comes back. inquireBalanceNew
 * queues the caller's callback and sends the request. onInquireBalance receives the reply, updates
 * the cache when result is 0, takes all queued callbacks at once and runs them on the main thread.
 * onBalanceChangeNotification only refreshes the cache, so callbacks fire only on an inquiry
 * reply.
 */
package cn.velmeria.doctor.manager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.device.Logger2;
import app.mainthread.MainThread;

import cn.velmeria.doctor.app.AppApplication;

/**
 * 用户账户余额：经 dcp 查询，结果和余额变动通知由 DcpListener 转来。
 */
public class AccountManager extends BaseManager {

    private static final String TAG = "AccountManager";

    public interface OnInquireBalanceNewCallback {
        /**
         * @param state      0 为成功
         * @param oldBalance 账户总余额
         * @param newBalance 可用余额
         */
        void onInquireBalanceStateChanged(int state, Double oldBalance, Double newBalance);
    }

    /**
     * Guarded by its own monitor, because inquireBalanceNew adds to it and onInquireBalance drains
     * it.
     */
    private final List<OnInquireBalanceNewCallback> callbacks = new ArrayList<>();
    /**
     * Null until the first reply that parses, and callbacks run before then receive null.
     */
    private Double balance;

    public AccountManager(AppApplication app) {
        super(app);
    }

    /**
     * callback 可以为 null：只刷新本地余额。
     */
    public void inquireBalanceNew(OnInquireBalanceNewCallback callback) {
        // Returns before the callback is queued, so that callback is never called.
        if (getDcpInterface() == null) {
            Logger2.info(TAG, TAG + "->inquireBalanceNew()->dcp接口没有初始化！");
            return;
        }
        if (callback != null) {
            synchronized (callbacks) {
                callbacks.add(callback);
            }
        }
        try {
            JSONObject json = new JSONObject();
            json.put("_userID", mApp.getUserInfoUsing().getUserId());
            getDcpInterface().Request("inquireBalanceNew", json.toString());
        } catch (JSONException e) {
            Logger2.error(TAG, "inquireBalanceNew()", e);
        }
    }

    public void onInquireBalance(int result, String data) {
        if (result == 0) {
            readBalance(data);
        }
        final List<OnInquireBalanceNewCallback> list;
        synchronized (callbacks) {
            // Snapshot and clear together mean one reply answers every inquiry queued so far: two
            // calls made before a reply both receive that one reply.
            list = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        final int state = result;
        MainThread.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (OnInquireBalanceNewCallback callback : list) {
                    // Both balance arguments get the same cached value, and it is read when the
                    // Runnable runs. On a non-zero state, callers get the previous value or null.
                    callback.onInquireBalanceStateChanged(state, balance, balance);
                }
            }
        });
    }

    public void onBalanceChangeNotification(int result, String data) {
        if (result == 0) {
            readBalance(data);
        }
    }

    private void readBalance(String data) {
        try {
            // A missing or non-numeric _balance keeps the old value.
            balance = new JSONObject(data).getDouble("_balance");
        } catch (JSONException e) {
            Logger2.error(TAG, "readBalance()->" + data, e);
        }
    }
}
