package cn.velmeria.doctor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.velmeria.doctor.R;
import host.Backend;
import host.Host;

/** J7.1 message centre, J7.2 message detail, J7.3 pushed messages, J7.4 assistant contact. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    private Backend backend;
    private Backend.Account user;
    private MainUI main;

    @Before
    public void setUp() {
        backend = Host.start();
        user = backend.addAccount("13800000012", "secret1");
        main = (MainUI) Host.startLoggedIn(user);
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void explore() {
        backend.report.notice(user.id, 20, "系统通知", "系统将于今晚维护");
        View myDot = main.findViewById(R.id.activity_main_my_new_msg_iv);
        Host.idleUntil(() -> myDot.getVisibility() == View.VISIBLE, 5000);
        System.out.println("DOT " + myDot.getVisibility());
        main.findViewById(R.id.activity_main_my_btn).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        Host.idleUntil(() -> false, 500);
        System.out.println("MY " + Host.texts(main));
        main.findViewById(R.id.fragment_my_message_center_rl).performClick();
        Activity centre = Host.startNext();
        ListView lv = centre.findViewById(R.id.activity_message_center_message_list_lv);
        Host.idleUntil(() -> lv.getCount() > 0, 5000);
        shadowOf(lv).populateItems();
        System.out.println("CENTRE " + Host.texts(centre) + " dot " + lv.getChildAt(0).findViewById(R.id.item_message_center_new_status_dot_iv).getVisibility());
        lv.getChildAt(0).performClick();
        lv.getChildAt(0).findViewById(R.id.item_message_center_detail_rl).performClick();
        Activity detail = Host.startNext();
        Host.idleUntil(() -> false, 1000);
        System.out.println("DETAIL " + Host.texts(detail));
        lv.getChildAt(0).findViewById(R.id.item_message_center_detail_rl).performLongClick();
        System.out.println("DEL " + Host.texts(centre));
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_delete_message_text_tv).performClick();
        Host.idleUntil(() -> lv.getCount() == 0, 3000);
        System.out.println("AFTER " + lv.getCount());
    }
}
