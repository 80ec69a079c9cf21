/*
 * Robolectric tests of the app's message screens, each run against a backend started for that test
 * alone. Every test logs an account in and has the backend push or queue a message. It then goes
 * from MainUI's My tab to the message centre and on to the detail screen, checking shown texts,
 * unread dots, database rows, dialogs and started intents. Each click that opens a screen is
 * followed by Host.startNext to get the opened activity, and Host.idleUntil polls for asynchronous
 * results within a timeout.
 */
package cn.velmeria.doctor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import c.a.a.database.DoctorDbHelper;
import c.a.a.prefs.PreferenceUtils;
import cn.velmeria.doctor.R;
import host.Backend;
import host.Host;

/** Message centre, message detail, messages from the server (DCP and 1029), assistant contact. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /**
     * Obtained from Host.start in setUp; tests use it to seed accounts, appointments and server
     * messages.
     */
    private Backend backend;
    /**
     * Its id keys the backend messages and the per-user preference flag checked after the centre
     * opens.
     */
    private Backend.Account user;

    @Before
    public void setUp() {
        // Host must be started before the account is added, since the account is registered with
        // the backend it returns.
        backend = Host.start();
        user = backend.addAccount("13800000012", "secret1");
    }

    @After
    public void tearDown() {
        // Runs after every test, so each setUp works with a newly started backend and the state of
        // earlier tests is not carried over.
        Host.stop();
    }

    /** My tab → message centre; waits until the list shows a row. */
    private static Activity openMessageCentre(MainUI main) {
        main.findViewById(R.id.activity_main_my_btn).performClick();
        // Fragment transactions run later by default; executing them here makes the My fragment's
        // views exist before its message-centre row is looked up.
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(R.id.fragment_my_message_center_rl).performClick();
        Activity centre = Host.startNext();
        ListView list = centre.findViewById(R.id.activity_message_center_message_list_lv);
        // The centre fills its list asynchronously, so the helper fails the test if no row arrives
        // within 5 s.
        assertTrue(Host.idleUntil(() -> list.getCount() > 0, 5000));
        // Robolectric does not lay out ListView children on its own; populateItems builds them so
        // callers can use getChildAt.
        shadowOf(list).populateItems();
        return centre;
    }

    /**
     * Counts matching rows through the app's own database helper, so assertions see what the app
     * wrote. The where clause binds each ? to the next entry of args; try-with-resources closes
     * the cursor.
     */
    private static int rows(String table, String where, String... args) {
        try (Cursor c = DoctorDbHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .query(table, null, where, args, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void pushedSystemMessageShowsWithRedDotsAndOpensInDetail() {
        MainUI main = (MainUI) Host.startLoggedIn(user);
        backend.report.notice(user.id, 20, "系统通知", "系统将于今晚维护");
        View myDot = main.findViewById(R.id.activity_main_my_new_msg_iv);
        // The dot on the My button appears asynchronously once the pushed notice is handled.
        assertTrue(Host.idleUntil(() -> myDot.getVisibility() == View.VISIBLE, 5000));

        main.findViewById(R.id.activity_main_my_btn).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_my_message_center_new_tv).getVisibility());

        Activity centre = openMessageCentre(main);
        // The read uses true as its default, so the assertion passes only if the per-user key
        // exists and was set to false when the centre opened.
        assertFalse(PreferenceUtils.getBoolean("key_message_center_new_message" + user.id, true));
        ListView list = centre.findViewById(R.id.activity_message_center_message_list_lv);
        assertTrue(Host.texts(centre).contains("系统将于今晚维护"));
        View row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_message_center_new_status_dot_iv).getVisibility());

        row.performClick();
        Activity detail = Host.startNext();
        assertTrue(detail instanceof MessageDetailUI);
        assertTrue(Host.idleUntil(() -> Host.texts(detail).contains("系统将于今晚维护"), 3000));
        assertTrue(Host.texts(detail).contains(detail.getString(R.string.my_system_message)));
        // Marking as read happens asynchronously, so the database is polled until exactly one row
        // with aid -100 has state 4.
        assertTrue(Host.idleUntil(() -> rows("t_message_list", "aid=? AND state=4", "-100") == 1, 3000));
        // Lays the list out again so row 0 is rebuilt from current data before its dot is checked.
        shadowOf(list).populateItems();
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.item_message_center_new_status_dot_iv).getVisibility());
    }

    @Test
    public void tappingTheLinkOfASystemMessageOpensIt() {
        MainUI main = (MainUI) Host.startLoggedIn(user);
        // The notice body is an HTML anchor, so the detail shows only the link text.
        backend.report.notice(user.id, 20, "系统通知", "<a href=\"http://www.example.com/notice\">查看详情</a>");
        Activity centre = openMessageCentre(main);
        ((ListView) centre.findViewById(R.id.activity_message_center_message_list_lv)).getChildAt(0).performClick();
        Activity detail = Host.startNext();
        assertTrue(Host.idleUntil(() -> Host.texts(detail).contains("查看详情"), 3000));

        ListView messages = detail.findViewById(R.id.activity_message_detail_message_list_lv);
        shadowOf(messages).populateItems();
        TextView link = messages.getChildAt(0).findViewById(R.id.item_system_message_message_tv);
        float x = link.getTotalPaddingLeft() + 1, y = link.getTotalPaddingTop() + 1; // on the link's first letter
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point form a tap; dispatching them to the view exercises
        // the link's touch handling, which performClick would bypass.
        link.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        link.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // The link must open the app's own BrowserUI, with the URL in the url_name extra.
        Intent browser = shadowOf(detail).getNextStartedActivity();
        assertEquals(BrowserUI.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://www.example.com/notice", browser.getStringExtra("url_name"));
    }

    @Test
    public void longPressDeletesTheMessage() {
        MainUI main = (MainUI) Host.startLoggedIn(user);
        backend.report.notice(user.id, 22, "春季义诊", "专家义诊活动报名中");
        Activity centre = openMessageCentre(main);
        ListView list = centre.findViewById(R.id.activity_message_center_message_list_lv);
        assertTrue(Host.texts(centre).contains("春季义诊"));

        // A long press opens a dialog, and its delete item removes the message from the list and
        // the table.
        list.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_delete_message_text_tv).performClick();
        assertTrue(Host.idleUntil(() -> list.getCount() == 0, 3000));
        assertEquals(0, rows("t_message_list", "aid=?", "-101"));
    }

    @Test
    public void activityMessageWhosePictureNameHasNoPathOpensInDetail() {
        MainUI main = (MainUI) Host.startLoggedIn(user);
        // Sent as raw message JSON in which f is a bare file name and lu is empty; the detail must
        // still open and show the title.
        backend.sendMessage(user.id, 22, new JSONObject().fluentPut("c", "专家义诊活动报名中").fluentPut("title", "春季义诊")
                .fluentPut("f", "spring.png").fluentPut("lu", ""));
        Activity centre = openMessageCentre(main);
        ((ListView) centre.findViewById(R.id.activity_message_center_message_list_lv)).getChildAt(0).performClick();
        Activity detail = Host.startNext();
        assertTrue(Host.idleUntil(() -> Host.texts(detail).contains("春季义诊"), 3000));
    }

    @Test
    public void messagesSentWhileOfflineArriveAtLogin() {
        // The appointment, its state change and the notice are all set up before login, so they
        // can only arrive through the fetch at login.
        JSONObject a = backend.addAppointment(user.id, 5001, 5, 0);
        backend.report.notice(user.id, 20, "系统通知", "欢迎使用远程会诊");
        backend.setAppointState(a.getIntValue("appointment_id"), 8, 0);

        MainUI main = (MainUI) Host.startLoggedIn(user);
        // DCP getMessage hands over the appointment message, 1029 the notice for the centre
        assertTrue(Host.idleUntil(() -> rows("t_message_info", "msg_type BETWEEN 41 AND 45 AND appointment_id=?",
                a.getString("appointment_id")) == 1, 5000));
        Activity centre = openMessageCentre(main);
        assertTrue(Host.texts(centre).contains("欢迎使用远程会诊"));
    }

    @Test
    public void appointmentStateMessageRefreshesTheAppointmentsTab() {
        // Created in state 9, which the tab shows as waiting for the doctor.
        JSONObject a = backend.addAppointment(user.id, 5001, 9, 0);
        MainUI main = (MainUI) Host.startLoggedIn(user);
        main.findViewById(R.id.activity_main_appoint_btn).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        String waiting = main.getString(R.string.appoint_state_wait_doctor);
        String report = main.getString(R.string.appoint_state_see_consult_idea);
        assertTrue(Host.idleUntil(() -> Host.texts(main).contains(waiting), 5000));

        // the doctor writes the report: state 10, pushed over DCP as message 41
        backend.report.writeReport(a.getIntValue("appointment_id"), "建议复查", "请按时服药");
        // The tab must update without a manual refresh once the pushed message arrives.
        assertTrue(Host.idleUntil(() -> Host.texts(main).contains(report), 5000));
        assertEquals(View.VISIBLE, main.findViewById(R.id.activity_main_appoint_new_msg_iv).getVisibility());
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // android.text is the notification's body extra; the first notification posted must carry
        // the appointment-changed text.
        assertEquals(main.getString(R.string.notice_appointment_changed),
                shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence("android.text").toString());
    }

    @Test
    public void visitReminderOffersTheAssistantContact() {
        JSONObject a = backend.addAppointment(user.id, 5001, 9, 0);
        int id = a.getIntValue("appointment_id");
        // The assistant is set before login and the reminder is sent after it, so the reminder
        // arrives as a live push.
        backend.report.setAssistant(id, 7001, "王助理", "13900000000");
        MainUI main = (MainUI) Host.startLoggedIn(user);
        backend.report.remind(id, "请于明天上午九点进入诊室");
        Activity centre = openMessageCentre(main);
        // The centre row is titled with the appointment number formatted through the appoint_num
        // string.
        assertTrue(Host.texts(centre).contains(centre.getString(R.string.appoint_num, id)));
        ((ListView) centre.findViewById(R.id.activity_message_center_message_list_lv)).getChildAt(0).performClick();
        Activity detail = Host.startNext();
        assertTrue(Host.idleUntil(() -> Host.texts(detail).contains("请于明天上午九点进入诊室")
                && Host.texts(detail).contains(detail.getString(R.string.my_message_center_assistant_doctor) + "王助理"), 5000));

        ListView messages = detail.findViewById(R.id.activity_message_detail_message_list_lv);
        shadowOf(messages).populateItems();
        // Tapping the photo loads the assistant's contact asynchronously; the phone line and
        // dialog title then appear in the detail's texts.
        messages.getChildAt(0).findViewById(R.id.item_visit_reminder_doctor_photo_tv).performClick();
        assertTrue(Host.idleUntil(() -> Host.texts(detail).contains("电话：13900000000"), 5000));
        assertTrue(Host.texts(detail).contains(detail.getString(R.string.assistant_doctor_window_title)));

        ShadowDialog.getLatestDialog().findViewById(R.id.layout_doctor_dialog_positive_btn).performClick(); // 呼叫助理
        Intent dial = shadowOf(detail).getNextStartedActivity();
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in but does not
        // place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000000", dial.getDataString());
    }
}
