/*
 * Posts status-bar notices for new messages and appointment changes, and cancels them by id. Both
 * notices go through notify, which builds a main-screen intent for the requested tab, wraps it in
 * a PendingIntent and shows it on the doctor_notice channel. Each kind uses a fixed id, so a new
 * notice of that kind replaces the one still shown.
 */
package cn.velmeria.doctor.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.ui.MainUI;

/**
 * 状态栏通知：新消息、预约状态变化。点击打开主界面。
 */
public class LocalNotificationManager extends BaseManager {

    private static final String CHANNEL_ID = "doctor_notice";
    private static final int NOTICE_ID_MESSAGE = 0;
    private static final int NOTICE_ID_APPOINTMENT = 1;

    private final NotificationManager notificationManager;

    public LocalNotificationManager(AppApplication app) {
        super(app);
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0 (API 26); on older versions NotificationCompat
        // ignores the channel id given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    app.getString(R.string.notice_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * msgType and appointmentId do not change the notice, and every message notice opens tab 1.
     */
    public void sendNewMessageNotice(int msgType, int appointmentId) {
        notify(NOTICE_ID_MESSAGE, mApp.getString(R.string.notice_new_message), 1);
    }

    public void sendAppointmentChangeNotice(int appointmentState, int statReason) {
        notify(NOTICE_ID_APPOINTMENT, mApp.getString(R.string.notice_appointment_changed), 1);
    }

    /** 打开主界面的指定页签（0 首页，1 预约） */
    private void notify(int id, String text, int tab) {
        Intent intent = new Intent(mApp, MainUI.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(MainUI.EXTRA_TAB_TYPE, tab);
        intent.putExtra(MainUI.EXTRA_OPTION_TYPE, 1);
        // The notice id doubles as the PendingIntent request code, which keeps message and
        // appointment intents apart. FLAG_UPDATE_CURRENT puts this call's extras onto a matching
        // PendingIntent that already exists.
        PendingIntent pi = PendingIntent.getActivity(mApp, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mApp, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(mApp.getString(R.string.app_name))
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pi);
        notificationManager.notify(id, builder.build());
    }

    /**
     * Pass 0 for message notices and 1 for appointment notices, the ids that notify uses.
     */
    public void cancleNotification(int id) {
        notificationManager.cancel(id);
    }

    public void cancleAllNotification() {
        notificationManager.cancelAll();
    }
}
