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
    }
}
