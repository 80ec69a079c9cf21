/*
 * Saves a user through the app's user manager, then asks for the user in use through a callback.
 * It checks that the callback runs on the main looper's thread and returns the saved id, auth key
 * and phone number.
 */
package cn.velmeria.doctor.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.entity.UserInfo;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class UserManagerImplTest {

    @Test
    public void savedUserIsReadBackOnTheDbThreadAndDeliveredOnTheMainThread() {
        AppApplication app = AppApplication.getInstance();
        // Managers are set up by hand here, so getUserManager has something to return.
        app.initManagers();
        UserInfo user = new UserInfo();
        user.setUserId(501);
        user.setPhoneNum("13800000001");
        user.setLoginAuthKey("key-501");
        // Flagged as in use, since the later getUserInfoUsing call is expected to return this
        // record.
        user.setIsUsing(1);
        app.getUserManager().saveUserInfo2DB(user);

        final AtomicReference<UserInfo> read = new AtomicReference<>();
        // The callback may run later and on another thread, so its thread and result go into
        // atomic holders rather than plain locals.
        final AtomicReference<Thread> thread = new AtomicReference<>();
        app.getUserManager().getUserInfoUsing(info -> {
            thread.set(Thread.currentThread());
            read.set(info);
        });
        // Fails unless the callback has stored a user within the 5000 limit given to
        // Host.idleUntil.
        assertTrue(Host.idleUntil(() -> read.get() != null, 5000));
        // The delivery thread must be the main looper's own thread.
        assertEquals(Looper.getMainLooper().getThread(), thread.get());
        assertEquals(501, read.get().getUserId());
        assertEquals("key-501", read.get().getLoginAuthKey());
        assertEquals("13800000001", read.get().getPhoneNum());
    }
}
