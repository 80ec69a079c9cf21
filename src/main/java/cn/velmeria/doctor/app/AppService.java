/*
 * Runs the start-up work that follows Application creation, on a JobIntentService worker thread.
 * onHandleWork first calls setGKDomain on the user manager and marks the user loaded on success.
 * initUsingUser then blocks for up to 10 seconds while the using user is loaded, its last
 * appointment is read, the audio config is refreshed and a relogin is started. Finally the app is
 * marked ready and an AppStartEvent is posted on the default EventBus. The work needs
 * AppApplication.initManagers to have run first, since it dereferences getUserManager and
 * getManager results. A separate static TaskQueue lets other code post runnables through post.
 */
package cn.velmeria.doctor.app;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import app.device.Logger2;
import app.device.task.TaskQueue;

import cn.velmeria.doctor.entity.UserInfo;
import cn.velmeria.doctor.entity.event.AppStartEvent;
import cn.velmeria.doctor.manager.AppointmentManager;
import cn.velmeria.doctor.manager.AudioAdapterManager;
import cn.velmeria.doctor.manager.UserManager;
import cn.velmeria.doctor.volley.reqresp.AppointmentResp;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 提供application创建后需要执行的操作
 */
public class AppService extends JobIntentService {
    private static final String tag = AppService.class.getSimpleName();

    /**
     * Shared by every caller of post for the whole process; it is independent of the
     * JobIntentService work queue.
     */
    private static TaskQueue taskQueue = new TaskQueue("AppService");

    static String getTag() {
        return tag;
    }

    public AppService() {
    }

    /**
     * 添加一个job
     */
    public static void post(Runnable runnable) {
        taskQueue.post(runnable);
    }

    /**
     * 添加一个work入队
     */
    public static void enqueueWork(Context context, Intent work) {
        // Every enqueue uses job id 1, matching JobIntentService's rule that one service class
        // keeps one job id.
        enqueueWork(context, AppService.class, 1, work);
    }

    /**
     * 加载账户信息
     *
     * @return 账户加载情况
     */
    public static boolean loadUserInfo(final Context context) {
        // Only writes start and finish log lines and always returns true; no account data is read
        // here.
        logLoadUserInfo(context);
        return true;
    }

    /**
     * Turns the asynchronous getUserInfoUsing callback into a blocking step, so onHandleWork
     * continues only after the callback has run or 10 seconds have passed.
     */
    private void initUsingUser() {

        final CountDownLatch downLatch = new CountDownLatch(1);

        AppApplication.getInstance().getUserManager().getUserInfoUsing(new UserManager.GetUserInfoUsingCallback() {
            @Override
            public void onGetUserInfoUsing(UserInfo userInfo) {
                // With no using user, a record with the fixed id 120 is created, marked as using
                // and saved to the database, so the rest of this callback always has a non-null
                // user.
                if (userInfo == null) {
                    Logger2.warn(getTag(), "Using user is NULL");
                    //当前没有正在使用的user，设置为120，并且插入数据库
                    userInfo = new UserInfo();
                    userInfo.setUserId(120);
                    userInfo.setIsUsing(1);
                    AppApplication.getInstance().getUserManager().saveUserInfo2DB(userInfo);
                } else {
                    Logger2.warn(getTag(), "Using user is " + userInfo.toString());
                }
                // The using user is set before the last appointment is read for it and before the
                // audio config refresh and relogin below.
                AppApplication.getInstance().setUserInfoUsing(userInfo);
                // The last-appointment lookup is skipped for id 120, the id given to the record
                // created above.
                if (userInfo.getUserId() != 120) {
                    AppApplication.getInstance().getManager(AppointmentManager.class).getLastAppointmentDB(new AppointmentManager.OnGetLastAppointmentCallback() {
                        @Override
                        public void onGetLastAppointment(AppointmentResp appointmentResp) {
                            AppApplication.getInstance().setLatestAppointment(appointmentResp);
                        }
                    });
                }
                AppApplication.getInstance().getManager(AudioAdapterManager.class).clearModeConfig();
                //重新执行这个配置的拉取
                AppApplication.getInstance().getManager(AudioAdapterManager.class).refreshData(true);
                AppApplication.getInstance().getUserManager().relogin();
                // Counted down last. If anything earlier in the callback throws, the latch is
                // never released and the wait below runs to its timeout.
                downLatch.countDown();
            }
        });

        try {
            // The boolean result is ignored. After a timeout the service still marks the app
            // ready, even if the using user was never set.
            downLatch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private static boolean logLoadUserInfo(Context context) {
        Logger2.warn(tag, tag + "->loadUserInfo()->开始加载用户信息");
        Logger2.warn(tag, tag + "->loadUserInfo()->加载用户信息完成");

        return true;
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Logger2.warn(tag, "开始启动服务。");

        Logger2.warn(tag, "waitToInit()");

        boolean result = AppApplication.getInstance().getUserManager().setGKDomain();
        if (result)
            AppApplication.getInstance().setUserLoaded(true);

        Logger2.warn(tag, "setGKDomain()");

        initUsingUser();

        Logger2.warn(tag, "initUsingUser()");

        // Set to true regardless of the setGKDomain result or the latch timeout.
        AppApplication.getInstance().setReady(true);

        // Posted after ready is true, so subscribers that check isReady see true.
        EventBus.getDefault().post(new AppStartEvent());
        Logger2.warn(tag, "服务启动完成");
    }
}
