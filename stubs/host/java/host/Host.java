// Stand-in for the parts of the Android system that Robolectric leaves to the test (see the class comment).
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * Stand-in for the parts of the Android system that Robolectric leaves to the test: it runs the
 * JobIntentService work the app enqueued (on a worker thread, as the system does), lets the main
 * looper run until a condition holds, starts the activities the app asked for, and reads what a
 * screen shows.
 */
public final class Host {

    private Host() {
    }

    /**
     * Brings the backend up and makes the display's frames follow the clock, as on a device: a
     * frame runs only when frame time has passed, so endless view animations don't hold up the
     * main looper.
     */
    public static Backend start() {
        ShadowChoreographer.setPaused(true);
        forgetJobSchedulers();
        forgetDatabase();
        return Backend.start();
    }

    /**
     * JobIntentService keeps the JobScheduler of the first application it saw in a static map; each
     * test has a new application, so the map is emptied, as a new process would start.
     */
    private static void forgetJobSchedulers() {
        try {
            java.lang.reflect.Field f = android.support.v4.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
            f.setAccessible(true);
            ((java.util.Map<?, ?>) f.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The database helper is kept in a static bound to the previous test's application (and its
     * database, with that test's login in it); it is dropped, as a new process would.
     */
    private static void forgetDatabase() {
        try {
            java.lang.reflect.Field f = c.a.a.database.DoctorDbHelper.class.getDeclaredField("sInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Ends what the app left running in the background, as the end of its process would: requests
     * still in flight are cancelled so their answers do not reach the next test's application, and
     * the video engine's camera, streams and display threads end.
     */
    public static void stop() {
        com.velmeria.video.LMVideoMgr.getInstance().stopVideoSession();
        try {
            com.android.volley.RequestQueue queue = cn.velmeria.doctor.volley.VolleyManager.getRequestQueue();
            queue.cancelAll(request -> true);
            queue.stop();
        } catch (IllegalStateException notStarted) {
            // the app never set up its request queue
        }
    }

    /** Runs every pending job of the app's JobIntentServices once, each on its own worker thread. */
    public static void runJobs() {
        Context app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (JobInfo job : new ArrayList<>(scheduler.getAllPendingJobs())) {
            scheduler.cancel(job.getId());
            try {
                Class<?> cls = Class.forName(job.getService().getClassName());
                final Object service = Robolectric.buildService(cls.asSubclass(android.app.Service.class)).create().get();
                final Method work = findMethod(cls, "onHandleWork");
                work.setAccessible(true);
                Thread t = new Thread(() -> {
                    try {
                        work.invoke(service, new Intent());
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }, "job-" + job.getId());
                t.start();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static Method findMethod(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == 1) {
                    return m;
                }
            }
        }
        throw new IllegalStateException(name + " not found in " + cls);
    }

    /**
     * Launches the start screen as a user who agreed to the terms before, lets it set the app up and
     * returns the screen it opens (the main screen).
     */
    public static Activity startToMain() {
        c.a.a.prefs.SPUtils.getInstance().put("_KEY_USER_NOTE_SHOW_", true);
        c.a.a.prefs.PreferenceUtils.initDefaults();
        Activity start = Robolectric.buildActivity(cn.velmeria.doctor.ui.AppStartUI.class).setup().get();
        runJobs();
        if (!idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000)
                || !idleUntil(start::isFinishing, 2000)) {
            throw new IllegalStateException("the start screen opened nothing");
        }
        return startNext();
    }

    /**
     * The login a user who logged in before has on the device: the account's row in t_user_info,
     * in use, with the key the backend issued. The next start logs in again with it.
     */
    public static void saveLogin(Backend.Account account) {
        if (account.key == null) {
            account.key = Backend.md5("saved" + account.id);
        }
        android.database.sqlite.SQLiteDatabase db = c.a.a.database.DoctorDbHelper
                .getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        android.content.ContentValues notUsing = new android.content.ContentValues();
        notUsing.put("is_using", 0);
        db.update("t_user_info", notUsing, null, null);
        android.content.ContentValues row = new android.content.ContentValues();
        row.put("user_id", account.id);
        row.put("account_type", Integer.parseInt(account.type));
        row.put("phone_num", account.name.startsWith("86") ? account.name.substring(2) : account.name);
        row.put("login_auth_key", account.key);
        row.put("is_using", 1);
        db.insert("t_user_info", null, row);
    }

    /**
     * Starts the app as this account, logged in before on this device, and waits until the app is
     * logged in again over DCP. Returns the main screen.
     */
    public static Activity startLoggedIn(Backend.Account account) {
        saveLogin(account);
        Activity main = startToMain();
        if (!idleUntil(() -> ShadowPPCPJNIInterface.loginUser == account.id, 10000)) {
            throw new IllegalStateException("no DCP login for " + account.id);
        }
        return main;
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds or the time is up. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Turns the device's location on: its network provider answers location requests. */
    public static void locationOn() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /**
     * The device gets a fix at a point in Shanghai for the screen waiting for one, and the screen's
     * Geocoder finds 上海 there (Robolectric's Geocoder answers per instance, so the screen's own
     * is told).
     */
    public static void locate(Activity screen) {
        Address address = new Address(java.util.Locale.CHINA);
        address.setAdminArea("上海");
        try {
            for (java.lang.reflect.Field f : screen.getClass().getDeclaredFields()) {
                if (f.getType() == Geocoder.class) {
                    f.setAccessible(true);
                    shadowOf((Geocoder) f.get(screen)).setFromLocation(Collections.singletonList(address));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** Starts the next activity the app asked for, or returns null when it asked for none. */
    public static Activity startNext() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts a user sees on the screen, top to bottom, with the dialog on top if one shows. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
