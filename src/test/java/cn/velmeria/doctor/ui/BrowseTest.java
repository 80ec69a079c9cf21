package cn.velmeria.doctor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.entity.ConsultInfo;
import cn.velmeria.doctor.volley.reqresp.DoctorDetailResp;
import host.Backend;
import host.Host;

/**
 * J2.2 web booking, J2.3 browser, J2.4 consultation guide, J2.5 experts, J2.6 doctor profile,
 * J2.7 slot and service, J2.8 first doctor, J2.9 department list (choose a doctor), J2.10 department
 * intro and its filter; the reschedule (1035) and the two screens reached only by Intent.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = Host.start();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    private Backend.Account loggedIn() {
        Backend.Account account = backend.addAccount("13800000001", "secret1");
        Host.startLoggedIn(account);
        return account;
    }

    private static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static boolean shows(Activity activity, String text) {
        return Host.texts(activity).contains(text);
    }

    /** The row of the list whose views show the text, clicked as a user taps it. */
    private static void tapRow(AbsListView list, String text) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (find(row, text) != null) {
                list.performItemClick(row, i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** An item of a grid whose own view takes the tap (the filter panel's grids). */
    private static void tapItem(AbsListView grid, String text) {
        Adapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = find(adapter.getView(i, null, grid), text);
            if (v != null) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no item shows " + text);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static Intent nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", next);
        return next;
    }

    private static DepartmentIntroUI department(String id) {
        Intent intent = new Intent();
        intent.putExtra(DepartmentIntroUI.EXTRA_DEPARTMENT_ID, id);
        final DepartmentIntroUI ui = launch(DepartmentIntroUI.class, intent);
        assertTrue(Host.idleUntil(() -> listCount(ui) >= 0 && !ui.findViewById(R.id.activity_department_doctor_info_prv).isDirty()
                && doctorRows(ui) != null, 10000));
        return ui;
    }

    private static AbsListView doctorList(Activity ui) {
        return ui.findViewById(R.id.activity_department_doctor_info_prv);
    }

    private static int listCount(Activity ui) {
        return doctorList(ui).getAdapter() == null ? -1 : doctorList(ui).getAdapter().getCount();
    }

    private static List<String> doctorRows(DepartmentIntroUI ui) {
        return null;
    }

    @Test
    public void smoke() {
        loggedIn();
        Intent intent = new Intent();
        intent.putExtra(DepartmentIntroUI.EXTRA_DEPARTMENT_ID, "101");
        final DepartmentIntroUI ui = launch(DepartmentIntroUI.class, intent);
        Host.idleUntil(() -> false, 3000);
        System.out.println("TEXTS " + Host.texts(ui));
    }
}
