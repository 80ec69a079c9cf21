package cn.velmeria.doctor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.velmeria.doctor.volley.reqresp.entity.AppointBrief;
import host.Backend;
import host.Host;

/** J6.1 wait for the report, J6.2 accept and finish, J6.3 my reports, J6.4 report detail. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    private Backend backend;
    private Backend.Account user;
    private Activity main;

    @Before
    public void setUp() {
        backend = Host.start();
        user = backend.addAccount("13800000011", "secret1");
        main = Host.startLoggedIn(user);
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    private static Intent briefIntent(Class<?> screen, JSONObject appointment) {
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen);
        i.putExtra(AppointBrief.class.getCanonicalName(), JSON.parseObject(appointment.toJSONString(), AppointBrief.class));
        return i;
    }

    @Test
    public void explore() {
        JSONObject a = backend.addAppointment(user.id, 5001, 9, 0);
        backend.report.writeReport(a.getIntValue("appointment_id"), "建议复查", "请按时服药");
        Host.idleUntil(() -> false, 2000);
        ReportUI report = Robolectric.buildActivity(ReportUI.class, briefIntent(ReportUI.class, a)).setup().get();
        Host.idleUntil(() -> Host.texts(report).contains("请按时服药"), 5000);
        System.out.println("REPORT " + Host.texts(report));
        report.findViewById(cn.velmeria.doctor.R.id.activity_report_bottom_bar).performClick();
        Host.idleUntil(() -> backend.appointment(a.getIntValue("appointment_id")).getIntValue("appointment_stat") == 14, 5000);
        Host.idleUntil(() -> false, 1000);
        System.out.println("ACCEPT " + Host.texts(report) + backend.appointment(a.getIntValue("appointment_id")));
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        d.findViewById(cn.velmeria.doctor.R.id.layout_common_dialog_positive_btn).performClick();
        System.out.println("FINISHING " + report.isFinishing());
        // my reports
        main.findViewById(cn.velmeria.doctor.R.id.activity_main_my_btn).performClick();
        ((MainUI) main).getSupportFragmentManager().executePendingTransactions();
        Host.idleUntil(() -> false, 500);
        System.out.println("MY " + Host.texts(main));
        main.findViewById(cn.velmeria.doctor.R.id.fragment_my_report_rl).performClick();
        Activity list = Host.startNext();
        Host.idleUntil(() -> ((android.widget.ListView) list.findViewById(cn.velmeria.doctor.R.id.activity_my_report_lv)).getCount() > 0, 5000);
        Host.idleUntil(() -> false, 500);
        System.out.println("LIST " + Host.texts(list));
        android.widget.ListView lv = list.findViewById(cn.velmeria.doctor.R.id.activity_my_report_lv);
        shadowOf(lv).populateItems();
        lv.getChildAt(0).findViewById(cn.velmeria.doctor.R.id.item_my_report_list_click_rl).performClick();
        Activity rr = Host.startNext();
        Host.idleUntil(() -> false, 2000);
        System.out.println("RR1 " + Host.texts(rr));
        for (int id : new int[]{cn.velmeria.doctor.R.id.activity_patient_medical_tab_assist_rb, cn.velmeria.doctor.R.id.activity_patient_medical_tab_relate_rb, cn.velmeria.doctor.R.id.activity_patient_medical_tab_report_rb}) {
            rr.findViewById(id).performClick();
            Host.idleUntil(() -> false, 2000);
            System.out.println("RR " + Host.texts(rr));
        }
    }

    @Test
    public void exploreWait() {
        JSONObject a = backend.addAppointment(user.id, 5001, 9, 0);
        backend.report.setAssistant(a.getIntValue("appointment_id"), 7001, "王助理", "13900000000");
        WaitReportUI w = Robolectric.buildActivity(WaitReportUI.class, briefIntent(WaitReportUI.class, a)).setup().get();
        Host.idleUntil(() -> false, 1000);
        System.out.println("WAIT " + Host.texts(w));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        ((cn.velmeria.doctor.customview.AppActionBar) w.findViewById(cn.velmeria.doctor.R.id.activity_wait_report_actionbar)).findViewById(cn.velmeria.doctor.R.id.action_bar_right_btn).performClick();
        Host.idleUntil(() -> false, 2000);
        System.out.println("ASSIST " + Host.texts(w));
    }
}
