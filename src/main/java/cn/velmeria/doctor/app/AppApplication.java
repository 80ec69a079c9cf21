/*
 * Holds process-wide state for the app: a static instance set in onCreate, a registry of managers
 * keyed by class name, the using and own user records, the latest appointment, and a set of flags
 * that other code reads and writes. onCreate only loads the server config, publishes the instance
 * and starts counting started activities. The managers are created later by initManagers. Until it
 * runs, getManager and getUserManager return null. AppService then fills in the using user, sets
 * userLoaded and ready, and requestAppKey fetches the app key over Volley when none is held yet.
 */
package cn.velmeria.doctor.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import c.a.a.upload.UploadManager;
import app.common.StringUtil;
import app.device.Logger2;

import cn.velmeria.doctor.entity.UserInfo;
import cn.velmeria.doctor.manager.AccountManager;
import cn.velmeria.doctor.manager.AppointmentManager;
import cn.velmeria.doctor.manager.AssistantManager;
import cn.velmeria.doctor.manager.AudioAdapterManager;
import cn.velmeria.doctor.manager.AvatarManager;
import cn.velmeria.doctor.manager.BaseManager;
import cn.velmeria.doctor.manager.ConsultRoomManagerImpl;
import cn.velmeria.doctor.manager.DBManager;
import cn.velmeria.doctor.manager.HomePageManager;
import cn.velmeria.doctor.manager.LocalNotificationManager;
import cn.velmeria.doctor.manager.MessageCenterManagerImpl;
import cn.velmeria.doctor.manager.PayManager;
import cn.velmeria.doctor.manager.UserManager;
import cn.velmeria.doctor.manager.UserManagerImpl;
import cn.velmeria.doctor.manager.VideoRoomManagerImpl;
import cn.velmeria.doctor.manager.msg.MessageManagerImpl;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.AppKeyReq;
import cn.velmeria.doctor.volley.reqresp.AppKeyResp;
import cn.velmeria.doctor.volley.reqresp.AppointmentResp;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppApplication extends Application {
    private final String tag = AppApplication.class.getSimpleName();
    /**
     * Assigned in onCreate, so getInstance returns null to anything that runs before the
     * Application is created.
     */
    private static AppApplication instance;

    /**
     * Keys are fully qualified class names. Each manager from addManagers is stored under its
     * concrete class name, and the user manager under the UserManager interface name. A lookup
     * must therefore pass that exact class: for example, getManager(ConsultRoomManagerImpl.class)
     * finds its entry.
     */
    private HashMap<String, BaseManager> managers = new HashMap<String, BaseManager>();

    /**
     * 当前登录用户的信息
     */
    private UserInfo userInfoUsing;

    /**
     * Created empty on first getOwnUserInfo call, so the getter never returns null.
     */
    private UserInfo ownUserInfo;

    /**
     * Set to true by AppService once start-up work has finished, including when setGKDomain
     * failed.
     */
    private boolean ready = false;
    /**
     * Set to true by AppService only when setGKDomain returns true.
     */
    private boolean userLoaded = false;

    private boolean inVideoRoom = false;

    /**
     * Stays empty until an app-key response with code "0" arrives. While it is empty, each
     * requestAppKey call sends a new request.
     */
    private String appKey = "";

    /**
     * 最后一次预约
     */
    private AppointmentResp latestAppointment;
    /**
     * Starts at 0 and is changed only through setConnectionState.
     */
    private int connectionState = 0;

    private boolean missedDoctorCall = false;
    private boolean messageCenterOpen = false;
    /**
     * Starts at -1 until setOpenMessageAppointmentId is called.
     */
    private int openMessageAppointmentId = -1;
    private boolean isKickOffNeedConfirmed = false;
    private boolean initializing = false;

    private long missedCallTime;

    /**
     * Managers are constructed in this list order. initManagers later calls onAllManagerCreated in
     * HashMap iteration order, which need not match this order.
     */
    private void addManagers(List<BaseManager> list) {
        list.add(new DBManager(this));
        list.add(new AvatarManager(this));
        list.add(new HomePageManager(this));
        list.add(new AppointmentManager(this));
        list.add(new ConsultRoomManagerImpl(this));
        list.add(new VideoRoomManagerImpl(this));
        list.add(new PayManager(this));
        list.add(new UploadManager(this));
        list.add(new MessageManagerImpl(this));
        list.add(new LocalNotificationManager(this));
        list.add(new AccountManager(this));
        list.add(new AudioAdapterManager(this));
        list.add(new AssistantManager(this));
        list.add(new MessageCenterManagerImpl(this));
    }


    /**
     * Counts activities that have started but not yet stopped. For example, A starts (1), B starts
     * (2), A stops (1). A value of 0 means no activity is started.
     */
    public int getActivityCount() {
        return activityCount;
    }


    public boolean isMessageCenterOpen() {
        return messageCenterOpen;
    }

    public void setMessageCenterOpen(boolean messageCenterOpen) {
        this.messageCenterOpen = messageCenterOpen;
    }

    private void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public static AppApplication getInstance() {
        return instance;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean hasMissedDoctorCall() {
        return missedDoctorCall;
    }

    public void setMissedDoctorCall(boolean missedDoctorCall) {
        this.missedDoctorCall = missedDoctorCall;
    }

    @Override
    public Object getSystemService(String name) {
        return super.getSystemService(name);
    }

    /**
     * True while start-up or an appointment refresh is running.
     */
    public boolean isInitializing() {
        return initializing;
    }

    public void setInitializing(boolean initializing) {
        this.initializing = initializing;
    }

    public boolean isKickOffNeedConfirmed() {
        return isKickOffNeedConfirmed;
    }

    public void setKickOffNeedConfirmed(boolean kickOffNeedConfirmed) {
        isKickOffNeedConfirmed = kickOffNeedConfirmed;
    }

    public int getOpenMessageAppointmentId() {
        return openMessageAppointmentId;
    }

    public void setOpenMessageAppointmentId(int openMessageAppointmentId) {
        this.openMessageAppointmentId = openMessageAppointmentId;
    }

    public boolean isInVideoRoom() {
        return inVideoRoom;
    }

    public void setInVideoRoom(boolean inVideoRoom) {
        this.inVideoRoom = inVideoRoom;
    }

    /**
     * Returns 0 while no using user has been set. Unlike getUserInfoUsing, it does not create an
     * empty record.
     */
    public int getUserIdUsing() {
        return null == userInfoUsing ? 0 : userInfoUsing.userId;
    }

    /**
     * Creates an empty AppointmentResp on demand, so callers never get null. After
     * setLatestAppointment(null), the next call returns a fresh empty object.
     */
    public AppointmentResp getLatestAppointment() {
        if (latestAppointment == null)
            latestAppointment = new AppointmentResp();
        return latestAppointment;
    }

    public void setFeeRate(Double feeRate) {
    }

    public void setDiscount(Double discount) {
    }

    /**
     * Unchecked cast of the entry stored under manager.getName(). Returns null for an unregistered
     * class, or for any class before initManagers has run.
     */
    public <V> V getManager(Class<V> manager) {
        return (V) managers.get(manager.getName());
    }

    public void requestAppKey() {
        // The guard makes the request one-shot once a key is stored. A failed or non-"0" response
        // leaves appKey empty, so a later call tries again.
        if (StringUtil.isEmpty(appKey))
            VolleyManager.addRequest(new AppKeyReq("1", new ResponseListener<AppKeyResp>() {
                @Override
                public void onResponse(AppKeyResp response) {
                    super.onResponse(response);
                    // Only response code "0" stores the key. Any other code keeps appKey as it
                    // was.
                    if ("0".equals(response.code)) {
                        Logger2.error(tag, response.toString());
                        setAppKey(response.app_key);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors go only to the superclass handler, so appKey is left unchanged.
                    super.onErrorResponse(error);
                }
            }));
    }

    public boolean isReady() {
        return ready;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public UserInfo getOwnUserInfo() {
        if (ownUserInfo == null)
            ownUserInfo = new UserInfo();
        return ownUserInfo;
    }

    public void setOwnUserInfo(UserInfo ownUserInfo) {
        this.ownUserInfo = ownUserInfo;
    }


    /**
     * Changed only by the lifecycle callbacks registered in onCreate, which run on the main
     * thread.
     */
    private int activityCount = 0;


    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.logI(tag, "onCreate");
        // The server config is loaded before the instance is published. Managers are not created
        // here; initManagers must be called separately.
        ServerConfig.initConfig();
        instance = this;
        registerActivityCallbacks();
    }

    private UserManagerImpl userManager;


    public UserManagerImpl getUserManager() {
        return userManager;
    }


    /**
     * Lazily creates an empty record so the result is never null, and logs the record on every
     * call.
     */
    public UserInfo getUserInfoUsing() {
        if (userInfoUsing == null) {
            userInfoUsing = new UserInfo();
        }

        Logger2.info(tag, "getUserInfoUsing() mUserInfoUsing -->" + userInfoUsing.toString());

        return userInfoUsing;
    }

    public boolean isUserLoaded() {
        return userLoaded;
    }

    public void setUserLoaded(boolean userLoaded) {
        this.userLoaded = userLoaded;
    }

    public void setUserInfoUsing(UserInfo userInfoUsing) {
        // Stores a new UserInfo built from the argument rather than the argument object itself.
        this.userInfoUsing = new UserInfo(userInfoUsing);
    }


    /**
     * Creates the user manager first and registers it under the UserManager interface name, then
     * builds and registers the rest. Every manager is notified only after all are in the map, so
     * onAllManagerCreated can look up any other manager. Calling this again replaces every entry
     * and notifies the new set.
     */
    public void initManagers() {
        userManager = new UserManagerImpl(this);
        managers.put(UserManager.class.getName(), userManager);

        List<BaseManager> list = new ArrayList<>();
        addManagers(list);
        for (BaseManager manager : list) {
            // A second manager of the same class would replace the first under the same key.
            managers.put(manager.getClass().getName(), manager);
        }
        // Runs only after the map is complete, so each manager's hook sees the full registry.
        for (HashMap.Entry<String, BaseManager> entry : managers.entrySet()) {
            entry.getValue().onAllManagerCreated();
        }
    }



    public void setLatestAppointment(AppointmentResp latestAppointment) {
        Logger2.info(tag, tag + "->setLatestAppointment()->最新预约信息:" + latestAppointment);
        this.latestAppointment = latestAppointment;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setConnectionState(int connectionState) {
        this.connectionState = connectionState;
    }


    public long getMissedCallTime() {
        return missedCallTime;
    }

    public void setMissedCallTime(long missedCallTime) {
        this.missedCallTime = missedCallTime;
    }


    /**
     * Only the start and stop callbacks do work. They keep activityCount equal to started minus
     * stopped activities; the other callbacks are empty.
     */
    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                activityCount++;
                Logger2.log(tag, tag + "->registerLifecycleCallback()->onActivityStopped()->activity:" + activity + ", activity count:" + activityCount);
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                activityCount--;
                Logger2.log(tag, tag + "->registerLifecycleCallback()->onActivityStopped()->activity:" + activity + ", activity count:" + activityCount);
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }
        });
    }
}
