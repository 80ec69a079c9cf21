package cn.velmeria.doctor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.velmeria.doctor.volley.reqresp.entity.AppointBrief;
import host.Backend;
import host.Host;

/** J5.1 wait for the doctor, J5.2 device test, J5.3 room, J5.4 incoming call, J5.5 kicked out. */
@RunWith(RobolectricTestRunner.class)
public class ConsultTest {

    private Backend backend;
    private Backend.Account user;

    @Before
    public void setUp() {
        backend = Host.start();
        user = backend.addAccount("13800000001", "secret1");
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    /** A paid appointment (state 8, waiting for the doctor) of doctor 5001. */
    private int paidAppointment() {
        return backend.addAppointment(user.id, 5001, 8, 0).getIntValue("appointment_id");
    }

    private WaitDoctorUI openWaitDoctor(int appointmentId) {
        JSONObject a = backend.appointment(appointmentId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaitDoctorUI.class);
        intent.putExtra(AppointBrief.class.getCanonicalName(), a.toJavaObject(AppointBrief.class));
        return Robolectric.buildActivity(WaitDoctorUI.class, intent).setup().get();
    }

    @Test
    public void paidAppointmentWaitsForTheDoctorWithItsSchedule() {
        Host.startLoggedIn(user);
        int id = paidAppointment();
        WaitDoctorUI wait = openWaitDoctor(id);
        String begin = backend.appointment(id).getJSONObject("doctor_scheduing").getString("begin_dt");
        assertTrue(Host.idleUntil(() -> Host.texts(wait).contains("09:00~11:00"), 10000));
        List<String> texts = Host.texts(wait);
        assertTrue(texts.toString(), texts.contains(begin.split(" ")[0]));
        assertTrue(texts.toString(), texts.contains("李明华"));
    }
}
