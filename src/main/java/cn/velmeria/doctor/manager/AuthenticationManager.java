/*
 * Keeps each sent request until its normal reply arrives, and asks dcp for a new auth string when
 * a reply reports failed authentication. The failed reply's op_type is recorded.
 * onGetAuthenticationInfo saves the new string to preferences and takes out of the pending list
 * every request whose op_type was recorded. On the main thread, it then passes a clone of each,
 * carrying the new c_auth, to VolleyManager.addFailedRequest. The pending and failed lists are
 * touched only under the singleton's monitor.
 */
package cn.velmeria.doctor.manager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.device.Logger2;
import app.mainthread.MainThread;
import c.a.a.prefs.PreferenceUtils;

import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.VolleyManager;

/**
 * 客户端认证：认证串（key_authentication_auth）随每个请求发送为 c_auth。服务器回复认证失败时，
 * 经 dcp 取新的认证串，再把等待中的同类请求带着新认证串重发。
 */
public class AuthenticationManager {

    private static final String TAG = "AuthenticationManager";
    private static final String KEY_AUTH = "key_authentication_auth";

    /**
     * Created on the first getInstance call, which is synchronized so only one instance is built.
     */
    private static AuthenticationManager instance;

    private static class PendingRequest {
        final BaseReq<?> request;
        final Object tag;

        PendingRequest(BaseReq<?> request, Object tag) {
            this.request = request;
            this.tag = tag;
        }
    }

    private final List<PendingRequest> pending = new ArrayList<>();
    private final List<String> failedOpTypes = new ArrayList<>();

    public static synchronized AuthenticationManager getInstance() {
        if (instance == null) {
            instance = new AuthenticationManager();
        }
        return instance;
    }

    /** 发出的请求先登记，收到正常回复后由 removeRequests 移除 */
    public synchronized void addRequest(BaseReq<?> request, Object tag) {
        pending.add(new PendingRequest(request, tag));
    }

    /**
     * Removes every pending entry with that op_type, not just one: if two such requests are
     * pending, one reply removes both.
     */
    public synchronized void removeRequests(String opType) {
        Iterator<PendingRequest> it = pending.iterator();
        while (it.hasNext()) {
            if (it.next().request.op_type.equals(opType)) {
                it.remove();
            }
        }
    }

    /** 某个请求认证失败：记下它，等新认证串到了重发 */
    public synchronized void getAuthenticationInfo(BaseResp resp) {
        // Duplicates are allowed; the later contains check treats one entry and several alike.
        failedOpTypes.add(resp.op_type);
        // Each failure sends its own dcp request, so three failures before the reply send three
        // requests.
        getAuthenticationInfo();
    }

    public void getAuthenticationInfo() {
        if (BaseManager.getDcpInterface() == null) {
            Logger2.info(TAG, TAG + "->getAuthenticationInfo()->dcp接口没有初始化！");
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("_userID", AppApplication.getInstance().getUserInfoUsing().getUserId());
            BaseManager.getDcpInterface().Request("getAuthenticationInfo", json.toString());
        } catch (JSONException e) {
            Logger2.error(TAG, "getAuthenticationInfo()", e);
        }
    }

    public void onGetAuthenticationInfo(int result, String data) {
        // On failure, pending and failedOpTypes are left as they are, so a later successful reply
        // still resends them.
        if (result != 0) {
            Logger2.warn(TAG, TAG + "->onGetAuthenticationInfo()->result:" + result);
            return;
        }
        final String auth;
        try {
            auth = new JSONObject(data).getString("_auth");
        } catch (JSONException e) {
            Logger2.error(TAG, "onGetAuthenticationInfo()->" + data, e);
            return;
        }
        // Saved before the resend so the preference and the resent copies hold the same string.
        PreferenceUtils.putString(KEY_AUTH, auth);
        final List<PendingRequest> resend = new ArrayList<>();
        synchronized (this) {
            Iterator<PendingRequest> it = pending.iterator();
            while (it.hasNext()) {
                PendingRequest p = it.next();
                if (failedOpTypes.contains(p.request.op_type)) {
                    resend.add(p);
                    it.remove();
                }
            }
            // Cleared even for op_types that had no pending request left, so those failures are
            // dropped.
            failedOpTypes.clear();
        }
        MainThread.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (PendingRequest p : resend) {
                    // The clone is what gets resent, and only the clone has its c_auth set here.
                    BaseReq<?> copy = (BaseReq<?>) p.request.clone();
                    copy.c_auth = auth;
                    VolleyManager.addFailedRequest(copy, p.tag);
                }
            }
        });
    }
}
