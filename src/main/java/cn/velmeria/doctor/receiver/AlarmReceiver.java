/*
 * Handles the periodic alarm broadcast. For a logged-in user who is not a visitor, it sends a
 * keep-alive through the user manager and calls AppAlarmManager.register again.
 */
package cn.velmeria.doctor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.device.Logger2;

import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.manager.AppAlarmManager;

/**
 * 定时唤醒（com.phone.action.alarm.manager）：向 dcp 发心跳，再定下一次。
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.log("Alarm", "Alarm->onReceive()->" + intent.getAction());
        AppApplication app = AppApplication.getInstance();
        // For visitors, or when there is no user manager, this receiver neither sends a keep-alive
        // nor calls register. A later alarm then depends on the registration being done somewhere
        // else.
        if (app.getUserManager() != null && !app.getUserInfoUsing().isVisitor()) {
            app.getUserManager().keepAlive();
            AppAlarmManager.getInstance().register();
        }
    }
}
