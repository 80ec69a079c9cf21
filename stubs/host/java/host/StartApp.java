// The README's start command: runs the app under Robolectric with the host stand-ins (see the class comment).
package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: with the backend stand-in up, launches the manifest's launcher
 * activity under Robolectric (the app's host here), lets the app go where it goes and prints what
 * each screen shows. Where a screen waits for the user, it taps, once each, the texts listed in
 * -Dstart.taps (default: agree on the consent dialog, skip on the guide); then it launches the
 * app a second time, as a later start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.start();
        // The device lets the app locate it, with location on and a fix in Shanghai (Host.locate).
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Host.locationOn();
        for (int launch = 1; launch <= 2; launch++) {
            System.out.println("=== launch " + launch + " ===");
            List<String> taps = new ArrayList<>(Arrays.asList(System.getProperty("start.taps", "同意,跳过").split(",")));
            Activity screen = launch();
            while (screen != null) {
                final Activity current = screen;
                Host.runJobs();
                Host.locate(current);
                Host.idleUntil(() -> current.isFinishing() || hasNextStart(), 6000);
                print(current);
                if (tap(current, taps)) {
                    continue;
                }
                screen = Host.startNext();
            }
        }
    }

    private static Activity launch() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        String name = found.get(0).activityInfo.name;
        main.setClassName(RuntimeEnvironment.getApplication(), name);
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
    }

    private static boolean hasNextStart() {
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    private static void print(Activity activity) {
        System.out.println("--- " + activity.getClass().getSimpleName() + " ---");
        for (String text : Host.texts(activity)) {
            System.out.println("  " + text);
        }
    }

    /** Taps, as the user, the first of the given texts that the screen or its dialog shows. */
    private static boolean tap(Activity activity, List<String> taps) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (String wanted : taps) {
            TextView button = null;
            if (dialog != null && dialog.isShowing()) {
                button = find(dialog.getWindow().getDecorView(), wanted);
            }
            if (button == null) {
                button = find(activity.getWindow().getDecorView(), wanted);
            }
            if (button != null) {
                taps.remove(wanted);
                System.out.println("  [tap] " + button.getText());
                button.performClick();
                return true;
            }
        }
        return false;
    }

    private static TextView find(android.view.View view, String text) {
        if (view instanceof TextView && view.isClickable() && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView b = find(group.getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
