package cn.velmeria.doctor.manager;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import c.a.a.database.DoctorDbHelper;
import c.a.a.prefs.PreferenceUtils;

import c.a.a.database.DatabaseTask;
import app.device.task.TaskResult;
import app.device.Logger2;
import app.mainthread.HandlerRegistry;
import app.mainthread.MainThread;
import app.mainthread.TimeoutHelper;
import app.common.CommonUtils;
import app.common.DateUtils;
import app.common.DesUtils;
import app.common.HashUtil;
import cn.velmeria.doctor.receiver.NetStateReceiver;

import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.ErrorCodeMapper;
import cn.velmeria.doctor.app.LoginChecker;
import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.dialog.KickOffDialog;
import cn.velmeria.doctor.entity.DcpResultInfo;
import cn.velmeria.doctor.entity.UserInfo;
import cn.velmeria.doctor.manager.msg.MessageManagerImpl;
import cn.velmeria.doctor.volley.FastJsonReq;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.AppLogin39Resp;
import cn.velmeria.doctor.volley.reqresp.QueryAgentServiceReq;
import cn.velmeria.doctor.volley.reqresp.QueryAgentServiceResp;
import cn.velmeria.doctor.volley.reqresp.regandlogin.ActiveAccountReq;
import cn.velmeria.doctor.volley.reqresp.regandlogin.ActiveAccountResp;
import cn.velmeria.doctor.volley.reqresp.regandlogin.BindReq;
import cn.velmeria.doctor.volley.reqresp.regandlogin.BindResp;
import cn.velmeria.doctor.volley.reqresp.regandlogin.CheckAccountReq;
import cn.velmeria.doctor.volley.reqresp.regandlogin.CheckAccountResp;
import cn.velmeria.doctor.volley.reqresp.regandlogin.CheckVerifyCodeReq;
import cn.velmeria.doctor.volley.reqresp.regandlogin.CheckVerifyCodeResp;
import cn.velmeria.doctor.volley.reqresp.regandlogin.MessageRegisterReq;
import cn.velmeria.doctor.volley.reqresp.regandlogin.MessageRegisterResp;
import cn.velmeria.doctor.volley.reqresp.regandlogin.QueryAccountReq;
import cn.velmeria.doctor.volley.reqresp.regandlogin.QueryAccountResp;
import cn.velmeria.doctor.volley.reqresp.regandlogin.RegAccountReq;
import cn.velmeria.doctor.volley.reqresp.regandlogin.RegAccountResp;
import cn.velmeria.doctor.volley.reqresp.regandlogin.RegCodeReq;
import cn.velmeria.doctor.volley.reqresp.regandlogin.RegCodeResp;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dcp connect to GK
 */
public class UserManagerImpl extends BaseManager implements UserManager, TimeoutHelper.TimeoutListener<Integer> {

    private final String TAG = UserManagerImpl.class.getSimpleName();
    /**
     * Prepended to phone numbers only in the request sent to the server; saveLoginBaseInfo is
     * always called with the number before the prefix is added, so the locally stored user name
     * and phone number stay unprefixed.
     */
    private final String PHONE_NUMBER_PREFIX = "86";
    private final byte ANDROID_PHONE = 1;
    private final byte NOT_DOCTOR = 0;

    /**
     * Counts consecutive failed getPesInfo requests. Only a successful response resets it, so
     * after a give-up a later relogin gives up on its first failure until some request succeeds.
     */
    private int queryPesTime = 0;// 重试时间
    /**
     * Holds at most one pending callback per action key. Every request method checks containsKey
     * first and returns silently if its key is taken, and each reply path removes the key, so a
     * key that is never removed blocks that request type. The map is synchronized because replies
     * can arrive on threads other than the caller's.
     */
    private Map<Integer, ILoginAndRegCallback> mCallbackMap;
    /**
     * Timeout in milliseconds, 60 000 ms. Only the keys for setPesInfo (1) and login (6) start
     * this timer; the HTTP-only keys have no timeout here.
     */
    private static final int MAX_WAITING_TIME = 60 * 1000;
    private TimeoutHelper<Integer> mTimeoutHelper;
    /**
     * Plain list, iterated inside main-thread runnables by dealResult and onRecvData when the
     * server reports a newer or required client version.
     */
    private List<VersionChangeListener> mVersionChangeListeners;
    /**
     * Null until onAllManagerCreated runs, so the database methods below must not be called before
     * that.
     */
    private DBManager mDBManager;
    private boolean isAdmin = false;
    private AppApplication mApplication;

    /**
     * Registers this object as the timeout listener so expired action keys come back through
     * onTimeout.
     */
    public UserManagerImpl(AppApplication app) {
        super(app);
        mCallbackMap = Collections.synchronizedMap(new HashMap<Integer, ILoginAndRegCallback>());
        mVersionChangeListeners = new ArrayList<>();
        mApplication = app;
        mTimeoutHelper = new TimeoutHelper<>();
        mTimeoutHelper.setListener(this);
    }

    /**
     * Called by mTimeoutHelper when a setPesInfo or login key outlives MAX_WAITING_TIME. The
     * caller then receives error code -1000000 for that action.
     */
    @Override
    public void onTimeout(TimeoutHelper helper, Integer actionId) {
        ILoginAndRegCallback callback = null;
        if (!mCallbackMap.containsKey(actionId)) {
            return;
        }
        // Removing the callback here means a late reply for the same action finds no key in
        // onRecvData and is dropped, so the caller is never told both failure and success.
        callback = mCallbackMap.remove(actionId);
        if (callback == null) {
            return;
        }
        onUIResponseFailed(actionId, -1000000, callback);
    }

    /**
     * Every failure report goes through here so that the timeout is cancelled and the callback
     * runs on the main thread. A null callback is allowed because mCallbackMap.remove can return
     * null; the failure is still logged.
     */
    private void onUIResponseFailed(int actionid, final int errorcode, final ILoginAndRegCallback callback) {
        MainThread.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                mTimeoutHelper.cancel(actionid);
                if (callback != null) {
                    // The callback receives both the raw code and the message resource id that
                    // ErrorCodeMapper picks for it, for example -1000000 after a timeout.
                    int resId = ErrorCodeMapper.getErrorMessageId(errorcode);
                    callback.onResponseFailed(actionid, errorcode, resId);
                }
                Logger2.info(TAG, TAG + "->onUIResponseFailed()->errorcode:" + errorcode);
            }
        });

    }

    /**
     * Success counterpart of onUIResponseFailed. The bundle may be null, as in checkVerifyCode's
     * shortcuts and in onRecvData when the reply carried no data.
     */
    private void onUIResponseSuccess(final int actionid, final Bundle bundle, final ILoginAndRegCallback callback) {
        MainThread.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                mTimeoutHelper.cancel(actionid);
                if (callback != null) {
                    callback.onResponseSuccess(actionid, bundle);
                }
            }
        });

    }

    @Override
    public void onAllManagerCreated() {
        super.onAllManagerCreated();
        // Manager lookup has to wait until all managers exist, which is why it is done here and
        // not in the constructor.
        mDBManager = getManager(DBManager.class);
    }

    /**
     * Sends the in-use user's id over the request channel. No reply is awaited and nothing is put
     * in mCallbackMap; a JSON error only prints a stack trace.
     */
    @Override
    public void keepAlive() {

        if (getDcpInterface() == null) {
            Logger2.info(TAG, TAG + "->keepAlive()->dcp接口没有初始化！");
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("_userID", AppApplication.getInstance().getUserInfoUsing().getUserId());
                Logger2.info(TAG, TAG + "->keepAlive()->json:" + json.toString());
                getDcpInterface().Request("keepAlive", json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when the channel answers the string "true"; that answer also marks the
     * user as loaded. The host name in ServerConfig.entryHost is resolved to an address through
     * CommonUtils.getHostAddress before being sent.
     */
    @Override
    public boolean setGKDomain() {
        Logger2.debug(TAG, TAG + "->setGKDomain()");
        if (getDcpInterface() == null) {
            Logger2.debug(TAG, TAG + "->setGKDomain()->dcp接口没有初始化！");
            return false;
        } else {
            Logger2.debug(TAG, TAG + "->setGKDomain()->getDcpInterface() != null");
            String result = "false";
            try {
                JSONObject json = new JSONObject();
                json.put("_gkPort", ServerConfig.gkPort);
                json.put("_gkDomain", CommonUtils.getHostAddress(ServerConfig.entryHost));
                Logger2.debug(TAG, TAG + "->setGKDomain()->json:" + json.toString());
                result = getDcpInterface().Request("setGKDomain", json.toString());
                Logger2.debug(TAG, TAG + "->setGKDomain()->result:" + result);
                if (result.equals("true")) {
                    AppApplication.getInstance().setUserLoaded(true);
                } else {
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }

        }
        return true;
    }

    @Override
    public void login(int userId, String authCode, ILoginAndRegCallback callback) {
        // Key 6 marks a pending login, so a second login call while one is in flight is ignored
        // without notifying its callback.
        if (mCallbackMap.containsKey(6)) {
            return;
        }

        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("_userID", userId);
            json.put("_loginAuthKey", authCode);
            json.put("_clientVersion", VersionManager.getInstance().getCurentClientVersion());
            json.put("_netType", NetStateReceiver.getCurrentNetType(AppApplication.getInstance()
                    .getApplicationContext()));
            json.put("_reserved", 0);
            Logger2.info(TAG, TAG + "->login()->userId:" + userId);
            // The callback and timer are registered only after every json.put has succeeded, so a
            // JSONException leaves no stale key. Registration precedes Request so that a reply
            // arriving straight away still finds the callback.
            mCallbackMap.put(6, callback);
            mTimeoutHelper.start(6, MAX_WAITING_TIME);
            getDcpInterface().Request("login", json.toString());
        } catch (JSONException e) {
            Logger2.error(TAG, "login()", e);
        }
    }

    /**
     * Stops the app alarm before sending the logout request. Any exception, including one from the
     * channel call, is caught and printed.
     */
    @Override
    public void logOut(int userId) {
        AppAlarmManager.getInstance().unregister();
        try {
            JSONObject json = new JSONObject();
            json.put("_userID", userId);
            getDcpInterface().Request("logout", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends an empty JSON object; callers such as showKickoffDialog call it right after logOut.
     */
    @Override
    public void disconnect() {
        try {
            JSONObject json = new JSONObject();
            getDcpInterface().Request("disconnect", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered listeners are called on the main thread with onVersionLimited or onNewVersion
     * once the server's version limits are known.
     */
    public void regVersionChangeListener(VersionChangeListener listener) {
        mVersionChangeListeners.add(listener);
    }

    public void unRegVersionChangeListener(VersionChangeListener listener) {
        mVersionChangeListeners.remove(listener);
    }

    /**
     * Does nothing unless an in-use user exists and isUsingValid() holds; otherwise it restarts
     * the login chain through getPesInfo with that user.
     */
    @Override
    public void relogin() {
        UserInfo userInfo = AppApplication.getInstance().getUserInfoUsing();
        if (userInfo == null || !userInfo.isUsingValid()) {
            return;
        }
        getPesInfo(userInfo);
    }

    @Override
    public void getUserInfoUsing(GetUserInfoUsingCallback callback) {
        // The query runs on the database thread, and runOnUIThread passes the result to the
        // callback. The result stays unset when no row has is_using = 1; when several rows match,
        // only the first is used.
        DatabaseTask<UserInfo> task = new DatabaseTask<UserInfo>() {

            @Override
            public TaskResult<UserInfo> runOnDBThread(TaskResult<UserInfo> result, DoctorDbHelper helper) {
                SQLiteDatabase db = helper.getWritableDatabase();
                Cursor cursor = null;
                // A transaction is opened even for this read. setTransactionSuccessful is only
                // reached without an SQLException, and endTransaction always runs in finally.
                db.beginTransaction();
                try {
                    String sql = "SELECT * FROM t_user_info WHERE is_using=? ";
                    String[] selectionArgs = { String.valueOf(1) };
                    cursor = db.rawQuery(sql, selectionArgs);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            UserInfo userInfo = new UserInfo(cursor);
                            result.setResult(userInfo);
                        }
                    }
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    db.endTransaction();
                }

                return result;
            }

            @Override
            public void runOnUIThread(TaskResult<UserInfo> result) {
                callback.onGetUserInfoUsing(result.getResult());
            }
        };
        mDBManager.submitDatabaseTask(task);

    }

    @Override
    public void getUserInfoAllList(GetUserInfoAllListCallback callback) {
        // Returns every row of t_user_info as a UserInfo. An empty table gives an empty list, but
        // the result is set only after the loop finishes, so an SQLException leaves it unset.
        DatabaseTask<List<UserInfo>> task = new DatabaseTask<List<UserInfo>>() {

            @Override
            public TaskResult<List<UserInfo>> runOnDBThread(TaskResult<List<UserInfo>> result, DoctorDbHelper helper) {
                SQLiteDatabase db = helper.getWritableDatabase();
                Cursor cursor = null;
                List<UserInfo> infoList = new ArrayList<>();
                db.beginTransaction();
                try {
                    String sql = "SELECT * FROM t_user_info";
                    cursor = db.rawQuery(sql, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {
                                UserInfo userInfo = new UserInfo(cursor);
                                infoList.add(userInfo);
                            } while (cursor.moveToNext());
                        }
                    }
                    result.setResult(infoList);
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    db.endTransaction();
                }
                return result;
            }

            @Override
            public void runOnUIThread(TaskResult<List<UserInfo>> result) {
                callback.onGetUserInfoAllList(result.getResult());
            }
        };

        mDBManager.submitDatabaseTask(task);
    }

    public void changeToVisitor() {
        // Both updates run in one transaction: first every row is marked not in use, then the row
        // with user_id 120 is marked in use. If that row does not exist, no row is left in use.
        // The UI callback is empty, so callers cannot tell when the change is done.
        DatabaseTask<Void> task = new DatabaseTask<Void>() {

            @Override
            public TaskResult<Void> runOnDBThread(TaskResult<Void> result, DoctorDbHelper helper) {
                SQLiteDatabase db = helper.getWritableDatabase();
                db.beginTransaction();
                try {
                    ContentValues values = new ContentValues();
                    values.put("is_using", 0);
                    db.update("t_user_info", values, null, null);
                    String whereClause = "user_id =? ";
                    String[] whereArgs = { String.valueOf(120) };
                    ContentValues values2 = new ContentValues();
                    values2.put("is_using", 1);
                    db.update("t_user_info", values2, whereClause, whereArgs);
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
                return result;
            }

            @Override
            public void runOnUIThread(TaskResult<Void> result) {
            }
        };
        mDBManager.submitDatabaseTask(task);
    }

    /**
     * Makes the given user the only row marked in use. All rows are cleared first, and then the
     * user's row is updated if its user_id exists or inserted if not, all inside one transaction.
     */
    public void saveUserInfo2DB(final UserInfo info) {
        DatabaseTask<Void> task = new DatabaseTask<Void>() {

            @Override
            public TaskResult<Void> runOnDBThread(TaskResult<Void> result, DoctorDbHelper helper) {
                SQLiteDatabase db = helper.getWritableDatabase();
                db.beginTransaction();
                boolean isExist = false;
                try {
                    // 将所有账号置为不在使用
                    ContentValues values = new ContentValues();
                    values.put("is_using", 0);
                    // Clearing every row first keeps at most one is_using = 1 row, as long as
                    // info.getIsUsing() is 1 (saveLoginUserInfo sets it so).
                    long rows = db.update("t_user_info", values, null, null);
                    Logger2.info(TAG, "将所有账号置为不在使用update rows:" + rows);
                    // 查询是否存在
                    String sql = "SELECT * FROM t_user_info WHERE user_id=? ";
                    String[] selectionArgs = { String.valueOf(info.getUserId()) };
                    Cursor cursor = db.rawQuery(sql, selectionArgs);
                    if (cursor != null) {
                        int count = cursor.getCount();
                        // Only the row count is needed to choose between update and insert, so the
                        // cursor is closed at once.
                        cursor.close();
                        if (count > 0) {
                            isExist = true;
                        }
                        Logger2.info(TAG, "查询 userid 为" + info.getUserId() + "的账号" + " count:" + count + ";isExist:"
                                + isExist);
                    }
                    ContentValues value = new ContentValues();
                    value.put("account_type", info.getAccountType());
                    value.put("user_id", info.getUserId());
                    value.put("user_name", info.getUserName());
                    value.put("phone_num", info.getPhoneNum());
                    value.put("login_auth_key", info.getLoginAuthKey());
                    value.put("pes_addr", info.getPesAddr());
                    value.put("pes_ip", info.getPesIp());
                    value.put("pes_port", info.getPesPort());
                    value.put("is_using", info.getIsUsing());
                    value.put("last_login_dt", info.getLastLoginDt());
                    value.put("is_activity", info.getIsActivity());
                    // Example: for user 1001, a count of 1 updates the row where user_id = 1001,
                    // and a count of 0 inserts a new row with all the listed columns.
                    if (isExist) {
                        String whereClause = "user_id =? ";
                        String[] whereArgs = { String.valueOf(info.getUserId()) };
                        long update = db.update("t_user_info", value, whereClause, whereArgs);
                        Logger2.info(TAG, "更新账号信息 userid 为" + info.getUserId() + "的账号" + " update rows:" + update);
                    } else {
                        long rowID = db.insert("t_user_info", null, value);
                        Logger2.info(TAG, "插入账号信息 userid 为" + info.getUserId() + "的账号" + " insert rowID:" + rowID);
                    }
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
                return result;
            }

            @Override
            public void runOnUIThread(TaskResult<Void> result) {

            }
        };
        mDBManager.submitDatabaseTask(task);
    }

    @Override
    public void sendAction(int userId, int action) {
        Logger2.info(TAG, TAG + "->sendAction()->userId:" + userId);

        // The action argument only serves as the default for the stored time, and a stored time
        // from the same day skips the send. The request itself always carries _actionType 0, and
        // the stored time is written later by onSendAction when the channel confirms it.
        long lastSendTime = PreferenceUtils.getLong("key_send_action_dt" + userId, action);
        if (DateUtils.isSameDay(System.currentTimeMillis(), lastSendTime)) {
            Logger2.info(TAG, TAG + "->sendAction()->用户id为" + userId + "的用户今天已经发过激活包，不再重复发送!");
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("_userID", userId);
            json.put("_actionType", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!"".equals(json.toString())) {
            getDcpInterface().Request("sendAction", json.toString());
        }
    }

    /**
     * Requests a registration code for the prefixed number under key 3. On code "0" the caller
     * gets KEY_USERID parsed from response.userID. Otherwise the reson field is parsed as the
     * error code, falling back to -1 when it is empty; a non-numeric reson would throw
     * NumberFormatException in the listener.
     */
    @Override
    public void regCode(String name, byte acctType, ILoginAndRegCallback callback) {
        name = PHONE_NUMBER_PREFIX + name;// 接口需要加前缀+86

        if (mCallbackMap.containsKey(3)) {
            return;
        }
        // The key is set before the request is queued, and every listener branch removes it, so
        // key 3 is freed on both network errors and server replies.
        mCallbackMap.put(3, callback);
        VolleyManager.addRequest(new RegCodeReq(name, acctType, new ResponseListener<RegCodeResp>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onUIResponseFailed(3, -1, mCallbackMap.remove(3));
            }

            @Override
            public void onResponse(RegCodeResp response) {
                if ("0".equals(response.code)) {
                    Bundle param = new Bundle();
                    param.putInt("KEY_USERID", Integer.valueOf(response.userID));
                    ILoginAndRegCallback callback = mCallbackMap.remove(3);
                    onUIResponseSuccess(3, param, callback);
                } else {
                    String reson = response.reson;
                    int errorCode = -1;
                    if (!(reson == null || "".equals(reson))) {
                        errorCode = Integer.valueOf(response.reson);
                    }
                    onUIResponseFailed(3, errorCode, mCallbackMap.remove(3));
                }
            }
        }));

    }

    /**
     * Same flow as regCode under key 2. Success reports KEY_USERID, and a failure reports the
     * parsed reson or -1.
     */
    @Override
    public void regAccount(String name, byte acctType, ILoginAndRegCallback callback) {
        name = PHONE_NUMBER_PREFIX + name;// 接口需要加前缀+86
        if (mCallbackMap.containsKey(2)) {
            return;
        }
        mCallbackMap.put(2, callback);
        VolleyManager.addRequest(new RegAccountReq(name, acctType, new ResponseListener<RegAccountResp>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onUIResponseFailed(2, -1, mCallbackMap.remove(2));
            }

            @Override
            public void onResponse(RegAccountResp response) {
                if ("0".equals(response.code)) {
                    Bundle param = new Bundle();
                    param.putInt("KEY_USERID", Integer.valueOf(response.userID));
                    ILoginAndRegCallback callback = mCallbackMap.remove(2);
                    onUIResponseSuccess(2, param, callback);
                } else {
                    String reson = response.reson;
                    int errorCode = -1;
                    if (!(reson == null || "".equals(reson))) {
                        errorCode = Integer.valueOf(response.reson);
                    }
                    onUIResponseFailed(2, errorCode, mCallbackMap.remove(2));
                }
            }
        }));
    }

    @Override
    public void checkAccount(String account, int accountType, final GetAccountInfoCallback callback) {
        if (accountType == 2) {
            account = PHONE_NUMBER_PREFIX + account;
        }
        VolleyManager.addRequest(new CheckAccountReq(account, accountType, new ResponseListener<CheckAccountResp>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }

            @Override
            public void onResponse(CheckAccountResp response) {
                super.onResponse(response);
                callback.onGetAccountInfo(response);
            }
        }));
    }

    /**
     * Uses key 4, which it shares with msgRegister, so these two block each other. The password is
     * sent only as HashUtil.digestOfString(password). On success the outcome depends on
     * requestType and on whether the returned user is already the one in use. The final login
     * result arrives later through onRecvData, reported as action 6 on success or as action 1 or 6
     * on failure.
     */
    @Override
    public void checkVerifyCode(final int acctType, final String name, String verifyCode, byte requestType,
                                final String password, final ILoginAndRegCallback callback) {
        if (mCallbackMap.containsKey(4)) {// 重复请求
            return;
        }
        mCallbackMap.put(4, callback);
        // Stores the unprefixed number as name and phone in the own-user object before the
        // request, so the later saveLoginPesInfo and saveLoginUserInfo complete the same object.
        saveLoginBaseInfo(2, name);
        String account = PHONE_NUMBER_PREFIX + name;// 接口需要加前缀+86
        String authcode = HashUtil.digestOfString(password);
        VolleyManager.addRequest(new CheckVerifyCodeReq(acctType, account, verifyCode, requestType, authcode,
                new ResponseListener<CheckVerifyCodeResp>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onUIResponseFailed(4, -1, mCallbackMap.remove(4));
                    }

                    @Override
                    public void onResponse(CheckVerifyCodeResp response) {
                        if ("0".equals(response.code)) {
                            ILoginAndRegCallback callback = mCallbackMap.remove(4);
                            // For requestType 5 the check alone is the result: success is reported
                            // under action 5 with a null bundle and no login is started.
                            if (requestType == 5) {
                                onUIResponseSuccess(5, null, callback);
                            } else {
                                // The server sends these values as strings, so a non-numeric
                                // userID, pesIP or pesPort throws during parsing; pesPort must
                                // also fit in a short.
                                DcpResultInfo info = new DcpResultInfo();
                                info._userID = Integer.valueOf(response.userID);
                                info._loginAuthKey = response.loginAuthKey;
                                info._pesAddr = response.pesAddr;
                                info._pesIP = Long.valueOf(response.pesIP);
                                info._pesPort = Short.valueOf(response.pesPort);
                                // 与当前使用中的账号相同时不再重新登录
                                if (AppApplication.getInstance().getUserInfoUsing().getUserId() == Integer
                                        .valueOf(response.userID)) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("KEY_USERID", Integer.valueOf(response.userID));
                                    onUIResponseSuccess(3, null, callback);
                                } else {
                                    // Otherwise dealResult(5) stores the server data on the
                                    // own-user object and sends setPesInfo, which moves the
                                    // callback to key 1.
                                    dealResult(5, info, callback);
                                }
                            }
                        } else {
                            String reson = response.reson;
                            int errorCode = -1;
                            if (!(reson == null || "".equals(reson))) {// 如果没有只用默认的
                                errorCode = Integer.valueOf(response.reson);

                            }
                            onUIResponseFailed(4, errorCode, mCallbackMap.remove(4));
                        }
                    }
                }));
    }

    /**
     * Uses key 7. Only account type 2 gets the phone prefix, and the password is hashed before
     * sending. On success the own-user account type is set. With isNeedLogin the login chain
     * starts through dealResult(5); without it, the callback gets the server data in
     * mDcpResultInfo and a bundle under action 7.
     */
    @Override
    public void queryAccount(String name, final byte accountType, String password, final boolean isNeedLogin,
                             final ILoginAndRegCallback callback) {
        if (mCallbackMap.containsKey(7)) {// 重复请求
            return;
        }
        if (accountType == 2) {// 接口需要加前缀+86
            name = PHONE_NUMBER_PREFIX + name;
        }
        mCallbackMap.put(7, callback);
        String authcode = HashUtil.digestOfString(password);
        VolleyManager.addRequest(new QueryAccountReq(name, accountType, authcode, new ResponseListener<QueryAccountResp>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onUIResponseFailed(7, -1, mCallbackMap.remove(7));
            }

            @Override
            public void onResponse(QueryAccountResp response) {
                if ("0".equals(response.code)) {
                    DcpResultInfo info = new DcpResultInfo();
                    info._userID = Integer.valueOf(response.userID);
                    info._loginAuthKey = response.loginAuthKey;
                    info._pesAddr = response.pesAddr;
                    info._pesIP = Long.valueOf(response.pesIP);
                    info._pesPort = Short.valueOf(response.pesPort);
                    AppApplication.getInstance().getOwnUserInfo().setAccountType(accountType);
                    ILoginAndRegCallback callback = mCallbackMap.remove(7);
                    if (isNeedLogin) {
                        dealResult(5, info, callback);
                    } else {
                        // This branch calls the callback directly rather than through
                        // onUIResponseSuccess, so it runs on whatever thread delivered the
                        // response.
                        callback.mDcpResultInfo = info;
                        callback.onResponseSuccess(7, info.buildBundle());
                    }
                } else {
                    String reson = response.reson;
                    int errorCode = -1;
                    if (!(reson == null || "".equals(reson))) {// 如果没有只用默认的
                        errorCode = Integer.valueOf(response.reson);
                    }

                    onUIResponseFailed(7, errorCode, mCallbackMap.remove(7));
                }
            }
        }));
    }

    /**
     * Fetches the server address for the given user and then starts the setPesInfo and login chain
     * with a callback that ignores every result. The only visible outcomes are the saved user on
     * success or a connection state of 0 after repeated failure.
     */
    public void getPesInfo(final UserInfo userInfo) {
        VolleyManager.addRequest(new QueryAgentServiceReq(new ResponseListener<QueryAgentServiceResp>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                queryPesTime++;
                // Retries while the counter is 3 or less. The first failure sets it to 1, so up to
                // three retries follow; the fourth consecutive failure sets connection state 0 and
                // sends message 31, the same as onOffline.
                if (queryPesTime <= 3) {
                    getPesInfo(userInfo);
                } else {
                    AppApplication.getInstance().setConnectionState(0);
                    HandlerRegistry.send(31);
                }

            }

            @Override
            public void onResponse(QueryAgentServiceResp response) {
                super.onResponse(response);
                Logger2.info(TAG, TAG + "->relogin()->QueryAgentServiceReq->response:" + response.toString());
                // A response that arrives but is not isSucceed() neither retries nor resets the
                // counter, and the chain simply stops.
                if (response.isSucceed()) {
                    queryPesTime = 0;
                    userInfo.setPesIp(response.data.ip_address);
                    userInfo.setPesPort(response.data.ip_port);
                    // A copy of the user becomes the own-user object, which saveLoginUserInfo
                    // later turns into the in-use user once login succeeds.
                    AppApplication.getInstance().setOwnUserInfo(new UserInfo(userInfo));
                    ILoginAndRegCallback callback = new ILoginAndRegCallback() {
                        @Override
                        public void onResponseSuccess(int action, Bundle bundle) {
                        }

                        @Override
                        public void onResponseFailed(int action, int reasonno, int reasonstr) {
                        }
                    };
                    // Only the id and auth key are filled because dealResult(1) needs only those
                    // two to call login after setPesInfo succeeds.
                    callback.mDcpResultInfo = new DcpResultInfo();
                    callback.mDcpResultInfo._userID = userInfo.getUserId();
                    callback.mDcpResultInfo._loginAuthKey = userInfo.getLoginAuthKey();
                    setPesInfo(response.data.ip_address, response.data.ip_port, callback);
                }

            }
        }));
    }

    /**
     * Re-sends the server address for the in-use user unless a setPesInfo is already pending or
     * that user is a visitor. The no-op callback carries the stored user's id and auth key, so a
     * successful reply continues into login without telling any caller.
     */
    @Override
    public void setPesInfo(long _pesIP, int _pesPort) {
        if (mCallbackMap.containsKey(1)) {// 重复请求
            return;
        }
        UserInfo userinfo = AppApplication.getInstance().getUserInfoUsing();
        if (userinfo.isVisitor()) {
            return;
        }

        // The own-user object must be set before the chain reaches saveLoginUserInfo, which reads
        // it after login succeeds.
        AppApplication.getInstance().setOwnUserInfo(new UserInfo(userinfo));
        DcpResultInfo info = new DcpResultInfo();
        info._userID = userinfo.getUserId();
        info._loginAuthKey = userinfo.getLoginAuthKey();
        info._pesAddr = userinfo.getPesAddr();
        info._pesIP = userinfo.getPesIp();
        info._pesPort = (short) userinfo.getPesPort();
        ILoginAndRegCallback callback1 = new ILoginAndRegCallback() {
            @Override
            public void onResponseSuccess(int action, Bundle bundle) {
            }

            @Override
            public void onResponseFailed(int action, int reasonno, int reasonstr) {
            }
        };
        callback1.mDcpResultInfo = info;
        setPesInfo(_pesIP, _pesPort, callback1);
    }

    /**
     * Sends the server address over the request channel under key 1 with the 60-second timeout.
     * The reply returns through onRecvData, where dealResult(1) calls login with the callback's
     * mDcpResultInfo.
     */
    @Override
    public void setPesInfo(long _pesIP, int _pesPort, ILoginAndRegCallback callback) {
        if (mCallbackMap.containsKey(1)) {// 重复请求
            return;
        }
        JSONObject request = null;
        try {
            request = new JSONObject();
            request.put("_pesIP", _pesIP);
            request.put("_pesPort", _pesPort);
            Logger2.info(TAG, TAG + "->setPesInfo()->json:" + request.toString());
            // Registration happens after the JSON is built and before Request, for the same
            // reasons as in login.
            mCallbackMap.put(1, callback);
            mTimeoutHelper.start(1, MAX_WAITING_TIME);
            getDcpInterface().Request("setPesInfo", request.toString());
        } catch (JSONException e) {
            Logger2.error(TAG, "setPesInfo()", e);
        }
    }

    /**
     * Returns true when it has started the next request in the chain, so onRecvData must not
     * report success yet. It returns false once login has finished, so onRecvData then reports
     * success with the reply bundle. Other action values fall through to false.
     */
    private boolean dealResult(int action, final DcpResultInfo info, ILoginAndRegCallback callback) {
        switch (action) {
            // Actions 4, 5 and 7 handle the server data from an HTTP account step: they store it
            // on the callback, send setPesInfo and copy the auth key and address onto the own-user
            // object. A null info skips both, and true is still returned.
            case 7: {
                if (info != null) {

                    callback.mDcpResultInfo = info;
                    setPesInfo(info._pesIP, info._pesPort, callback);
                    saveLoginPesInfo(info);
                }
                return true;
            }
            case 4:
            case 5: {
                if (info != null) {
                    callback.mDcpResultInfo = info;
                    setPesInfo(info._pesIP, info._pesPort, callback);
                    saveLoginPesInfo(info);
                }
                return true;
            }
            // After setPesInfo succeeds, login runs with the id and key stored in the callback and
            // the same callback object. If another login is already pending, login returns without
            // registering it, and this callback receives nothing more.
            case 1: {
                DcpResultInfo info2 = callback.mDcpResultInfo;
                if (info2 != null) {
                    login(info2._userID, info2._loginAuthKey, callback);
                }
                return true;
            }
            // Runs after a successful login reply. It saves the user, then starts authentication,
            // the activation send, the app key, messages, balance and the message list, and
            // registers the alarm only if it is not running.
            case 6: {
                PreferenceUtils.putBoolean("key_flag_request_appointment_success", false);
                saveLoginUserInfo(info);
                AuthenticationManager.getInstance().getAuthenticationInfo();
                // The 2 only becomes sendAction's default timestamp, so the daily check still
                // applies.
                sendAction(info._userID, 2);
                AppApplication.getInstance().requestAppKey();
                AppApplication.getInstance().getManager(MessageManagerImpl.class).getMessage();

                AppApplication.getInstance().getManager(AccountManager.class)
                        .inquireBalanceNew(null);

                AppApplication.getInstance().getManager(MessageCenterManagerImpl.class)
                        .getMessageList();
                if (!AppAlarmManager.getInstance().isAlarmStarted()) {
                    AppAlarmManager.getInstance().register();
                }
                Logger2.info(TAG, "dealResult: " + info);

                // Example: with a current version of 5, a limit of 6 and a latest version of 8,
                // listeners get onVersionLimited. With 7 they get onNewVersion, and with 8 or more
                // nothing is sent. In both notifying cases both server values are stored first, on
                // the main thread.
                if (VersionManager.getInstance().getCurentClientVersion() < info._clientVersionLimit) {
                    MainThread.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            VersionManager.setClientVersionLatest(info._clientVersionLatest);
                            VersionManager.setClientVersionLimit(info._clientVersionLimit);
                            for (VersionChangeListener listener : mVersionChangeListeners) {
                                listener.onVersionLimited();
                            }
                        }
                    });
                } else if (VersionManager.getInstance().getCurentClientVersion() < info._clientVersionLatest) {

                    MainThread.runOnMainThread(new Runnable() {

                        @Override
                        public void run() {
                            VersionManager.setClientVersionLatest(info._clientVersionLatest);
                            VersionManager.setClientVersionLimit(info._clientVersionLimit);

                            for (VersionChangeListener listener : mVersionChangeListeners) {
                                listener.onNewVersion();
                            }
                        }
                    });

                }
                // False makes onRecvData report the login success to the caller with the parsed
                // bundle.
                return false;
            }
        }
        return false;
    }

    /**
     * Confirms an activation send. Only when both the channel result and the _result field are 0
     * and _actionType is 0 is today's time stored under the in-use user's key, which makes
     * sendAction skip further sends that day.
     */
    @Override
    public void onSendAction(int result, String data) {
        Logger2.info(TAG, TAG + "->onSendAction()->result:" + result + ", json:" + data);
        if (result == 0) {
            if (data != null && !"".equals(data)) {
                try {
                    JSONObject jsonResult = new JSONObject(data);
                    int actionType = jsonResult.optInt("_actionType", 0);
                    result = jsonResult.optInt("_result", 0);

                    if (result == 0 && actionType == 0) {
                        long dt = System.currentTimeMillis();
                        PreferenceUtils.putLong("key_send_action_dt" + AppApplication.getInstance()
                                .getUserInfoUsing().getUserId(), dt);// 保存激活包发送的时间
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Dispatches every channel reply by action key. Replies with no pending callback, for example
     * after a timeout, are dropped. On result 0 the connection state becomes 1, the data is parsed
     * into DcpResultInfo, and dealResult decides whether the chain continues or success is
     * reported. Any other result is reported as a failure with that code.
     */
    @Override
    public void onRecvData(int result, int action, String data) {
        if (!mCallbackMap.containsKey(action)) {
            return;
        }
        ILoginAndRegCallback callback = mCallbackMap.remove(action);
        if (callback == null) {
            return;
        }

        if (result == 0) {

            AppApplication.getInstance().setConnectionState(1);
            DcpResultInfo info = null;
            Bundle bundle = null;
            if (!TextUtils.isEmpty(data)) {
                try {
                    // Empty data leaves info and bundle null. A parse error is fatal only for
                    // action 6, which reports -1; the other actions go on with null info, and
                    // dealResult skips its steps when the info is null.
                    info = JSON.parseObject(data, DcpResultInfo.class);
                    bundle = info.buildBundle();
                } catch (Exception e) {
                    Logger2.error(TAG, "onRecvData()", e);
                    if (action == 6) {
                        onUIResponseFailed(action, -1, callback);
                        return;
                    }
                }

            }
            if (!dealResult(action, info, callback)) {
                onUIResponseSuccess(action, bundle, callback);
            }
        } else {
            if (action == 6) {
                // Before the failure is reported, a login refused with 1030004 runs the kick-off
                // handling, and one refused with 1030008 parses the reply's version limits and
                // notifies listeners with onVersionLimited.
                if (result == 1030004) {
                    MainThread.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            showKickoffDialog();
                        }
                    });
                } else if (result == 1030008) {
                    MainThread.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            DcpResultInfo resultInfo = JSON.parseObject(data, DcpResultInfo.class);
                            VersionManager.setClientVersionLatest(resultInfo._clientVersionLatest);
                            VersionManager.setClientVersionLimit(resultInfo._clientVersionLimit);

                            for (VersionChangeListener listener : mVersionChangeListeners) {
                                listener.onVersionLimited();
                            }
                        }
                    });

                }
            }
            // Reached for every non-zero result, including the two special login codes, so the
            // caller always receives the failure too.
            onUIResponseFailed(action, result, callback);
        }
    }

    /**
     * Stops the alarm and runs the same reset as a refused login. showKickoffDialog's logOut stops
     * the alarm a second time.
     */
    @Override
    public void onKickOff(int result, String data) {
        Logger2.info(TAG, TAG + "->onKickOff()->result:" + result + ", json:" + data);
        AppAlarmManager.getInstance().unregister();
        showKickoffDialog();
    }

    /**
     * Only marks the connection as state 0 and sends message 31; pending callbacks stay in
     * mCallbackMap until their replies or timeouts arrive.
     */
    @Override
    public void onOffline(final int result, final String data) {
        Logger2.info(TAG, TAG + "->onOffline()");
        AppApplication.getInstance().setConnectionState(0);
        HandlerRegistry.send(31);
    }

    /**
     * Resets the app after the account has been logged in elsewhere. It sets connection state 2,
     * switches the database and the in-memory user to id 120, clears the appointment,
     * notifications and assistant state, and shows KickOffDialog. When the app is not in the
     * foreground it stores a preference flag instead.
     */
    public void showKickoffDialog() {
        AppApplication.getInstance().setConnectionState(2);
        // The database task only queues here, so the row change may finish after the in-memory
        // user below has already been replaced.
        changeToVisitor();
        // logOut must read the in-use user's id before setUserInfoUsing replaces that user with id
        // 120 below.
        logOut(AppApplication.getInstance().getUserInfoUsing().getUserId());
        disconnect();
        UserInfo userInfo = new UserInfo();
        userInfo.setIsUsing(1);
        userInfo.setUserId(120);
        AppApplication.getInstance().setUserInfoUsing(userInfo);
        AppApplication.getInstance().setLatestAppointment(null);
        AppApplication.getInstance().getManager(LocalNotificationManager.class).cancleAllNotification();
        AppApplication.getInstance().getManager(AssistantManager.class).userKickoff();
        if (LoginChecker.isAppInForeground(mApplication, mApplication.getPackageName())) {
            Intent intent = new Intent(mApplication, KickOffDialog.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context rather than from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mApplication.startActivity(intent);
        } else {
            PreferenceUtils.putBoolean("flag_background_kickoff", true);
        }
    }

    /**
     * 第三方账号登录：密码经DES加密后以十六进制上传，登录成功后按返回的TypeID查询账号并登录
     */
    @Override
    public void login39App(final String name, String password, final ILoginAndRegCallback callback) {
        // The secret parameter is the first 12 characters of a digest of a fixed string, in lower
        // case, so it is the same on every call.
        String auth39code = HashUtil.digestOfString("YOUR_SECRET_KEY").substring(0, 12).toLowerCase();
        // The password travels DES-encrypted and hex-encoded; the login name is URL-encoded with
        // Uri.encode.
        String pwd = DesUtils.bytesToHex(DesUtils.encryptDes(password, "YOUR_DES_KEY"));
        String url = "http://login.example/myWebService/thirdService.ashx?action=AppLogin&sendAudit=true&ip=&appid=YOUR_APP_ID&secret=" + auth39code
                + "&loginname=" + Uri.encode(name) + "&pwd=" + pwd;
        // A GET request parsed by fastjson into AppLogin39Resp. This path uses no callback key, so
        // duplicates are not blocked, and a network error does not notify the callback.
        FastJsonReq request = new FastJsonReq(Request.Method.GET, url, AppLogin39Resp.class,
                new ResponseListener<AppLogin39Resp>() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);

                    }

                    @Override
                    public void onResponse(AppLogin39Resp response) {
                        // AppLogin39Resp is no BaseResp: ResponseListener.onResponse would fail on it

                        if (response != null) {
                            VolleyLog.d(response.toString());
                        }
                        // Failures use the callback's string overload of onResponseFailed: an
                        // empty string for a null response, or the server's Info text.
                        if (response == null) {
                            callback.onResponseFailed("");
                        } else if (!response.Success) {
                            callback.onResponseFailed(response.Info);
                        } else {

                            // On success the returned TypeID becomes the account name for
                            // queryAccount with account type 7 (no phone prefix), an empty
                            // password and login required. From here on the usual key-7 and login
                            // chain applies.
                            queryAccount(String.valueOf(response.TypeID), (byte) 7, "", true,
                                    callback);

                        }

                    }
                });
        VolleyManager.addRequest(request);

    }

    /**
     * Final step of the login chain. It copies the id onto the own-user object, marks it active
     * and in use with the current time, makes it the in-use user, clears the own-user reference
     * and queues the database save.
     */
    private void saveLoginUserInfo(DcpResultInfo info) {
        if (info == null) {
            return;
        }
        UserInfo userInfo = AppApplication.getInstance().getOwnUserInfo();
        userInfo.setUserId(info._userID);
        userInfo.setLastLoginDt(String.valueOf(System.currentTimeMillis()));
        userInfo.setIsUsing(1);
        userInfo.setIsActivity(1);
        AppApplication.getInstance().setUserInfoUsing(userInfo);
        // 设置用户后，这里设置null
        AppApplication.getInstance().setOwnUserInfo(null);
        saveUserInfo2DB(userInfo);

    }

    /**
     * Copies the auth key and server address onto the own-user object so that saveLoginUserInfo
     * later saves them together with the id. A null info is ignored.
     */
    private void saveLoginPesInfo(DcpResultInfo info) {
        if (info == null) {
            return;
        }
        UserInfo userInfo = AppApplication.getInstance().getOwnUserInfo();
        userInfo.setLoginAuthKey(info._loginAuthKey);
        userInfo.setPesAddr(info._pesAddr);
        userInfo.setPesIp(info._pesIP);
        userInfo.setPesPort(info._pesPort);

    }

    /**
     * Each caller passes account type 2 and uses the same value for both the name and the phone
     * number.
     */
    private void saveLoginBaseInfo(int accountType, String name) {
        UserInfo info = AppApplication.getInstance().getOwnUserInfo();
        info.setAccountType(accountType);
        info.setUserName(name);
        info.setPhoneNum(name);

    }

    /**
     * Unlike the other phone-based requests, the number is sent without the prefix. Key 4 is
     * shared with checkVerifyCode. On code "0" the login chain starts through dealResult(4);
     * otherwise the reson field, or -1 when it is empty, is reported.
     */
    @Override
    public void msgRegister(final String tel, String authCode, ILoginAndRegCallback callback) {
        if (mCallbackMap.containsKey(4)) {
            return;
        }
        mCallbackMap.put(4, callback);
        saveLoginBaseInfo(2, tel);
        VolleyManager.addRequest(new MessageRegisterReq(tel, authCode, new ResponseListener<MessageRegisterResp>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                onUIResponseFailed(4, -1, mCallbackMap.remove(4));

            }

            @Override
            public void onResponse(MessageRegisterResp response) {
                super.onResponse(response);
                if ("0".equals(response.code)) {
                    DcpResultInfo info = new DcpResultInfo();
                    info._userID = Integer.valueOf(response.userID);
                    info._loginAuthKey = response.loginAuthKey;
                    info._pesAddr = response.pesAddr;
                    info._pesIP = Long.valueOf(response.pesIP);
                    info._pesPort = Short.valueOf(response.pesPort);

                    ILoginAndRegCallback callback = mCallbackMap.remove(4);
                    dealResult(4, info, callback);
                } else {
                    int errorCode = -1;
                    if (!TextUtils.isEmpty(response.reson)) {// 如果没有只用默认的
                        errorCode = Integer.valueOf(response.reson);
                    }
                    onUIResponseFailed(4, errorCode, mCallbackMap.remove(4));

                }

            }
        }));
    }

    /**
     * Uses key 5 with the prefixed number and hashed password. On success it sets the own-user
     * account type, which saveLoginBaseInfo had set to 2, to the given type and starts the login
     * chain through dealResult(5).
     */
    @Override
    public void activeAccount(String tel, byte accountType, String password, ILoginAndRegCallback callback) {
        if (mCallbackMap.containsKey(5)) {
            return;
        }
        mCallbackMap.put(5, callback);
        saveLoginBaseInfo(2, tel);
        String name = PHONE_NUMBER_PREFIX + tel;
        String authcode = HashUtil.digestOfString(password);
        VolleyManager.addRequest(new ActiveAccountReq(name, authcode, accountType, new ResponseListener<ActiveAccountResp>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onUIResponseFailed(5, -1, mCallbackMap.remove(5));
            }

            @Override
            public void onResponse(ActiveAccountResp response) {
                if ("0".equals(response.code)) {

                    DcpResultInfo info = new DcpResultInfo();
                    info._userID = Integer.valueOf(response.userID);
                    info._loginAuthKey = response.loginAuthKey;
                    info._pesAddr = response.pesAddr;
                    info._pesIP = Long.valueOf(response.pesIP);
                    info._pesPort = Short.valueOf(response.pesPort);
                    AppApplication.getInstance().getOwnUserInfo().setAccountType(accountType);
                    ILoginAndRegCallback callback = mCallbackMap.remove(5);
                    dealResult(5, info, callback);

                } else {
                    String reson = response.reson;
                    int errorCode = -1;
                    if (!(reson == null || "".equals(reson))) {// 如果没有只用默认的
                        errorCode = Integer.valueOf(response.reson);

                    }
                    onUIResponseFailed(5, errorCode, mCallbackMap.remove(5));
                }
            }
        }));
    }

    /**
     * Reports through BindResultCallback with a message resource id rather than a raw code, and
     * uses no callback key, so duplicate binds are not blocked.
     */
    @Override
    public void bindPhone(String phone, String verificationCode, String accountType, String accountNo, String source, final BindResultCallback callback) {
        phone = PHONE_NUMBER_PREFIX + phone;
        VolleyManager.addRequest(new BindReq(phone, verificationCode, accountType, accountNo, source, new ResponseListener<BindResp>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Network errors map to the message id for -1000000, the same code used for a
                // timeout in onTimeout.
                callback.onBindResult(false, ErrorCodeMapper.getErrorMessageId(-1000000));
            }

            @Override
            public void onResponse(BindResp response) {
                super.onResponse(response);
                // Success passes -1 as the message id; a failure maps the numeric reason when one
                // is present, otherwise the -1000000 message id.
                if (response.isSucceed()) {
                    callback.onBindResult(true, -1);
                } else {
                    int errorCode = ErrorCodeMapper.getErrorMessageId(-1000000);
                    if (!TextUtils.isEmpty(response.reason)) {
                        errorCode = ErrorCodeMapper.getErrorMessageId(Integer.valueOf(response.reason));
                    }
                    callback.onBindResult(false, errorCode);
                }
            }
        }));
    }

}
