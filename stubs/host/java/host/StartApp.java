package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;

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
 * each screen shows. On the consent dialog it taps the button named by -Dstart.consent (agree by
 * default) as the user would; then it launches the app a second time, as a later start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend.start();
        for (int launch = 1; launch <= 2; launch++) {
            System.out.println("=== launch " + launch + " ===");
            Activity screen = launch();
            while (screen != null) {
                final Activity current = screen;
                Host.runJobs();
                Host.idleUntil(() -> current.isFinishing() || hasNextStart(), 15000);
                print(current);
                Dialog consent = ShadowDialog.getLatestDialog();
                if (consent != null && consent.isShowing() && tapConsent(consent)) {
                    continue;
                }
                screen = Host.startNext();
                if (screen == current) {
                    break;
                }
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

    /** Taps the consent button whose text matches -Dstart.consent (default: the agree button). */
    private static boolean tapConsent(Dialog dialog) {
        String wanted = System.getProperty("start.consent", "同意");
        Button button = find(dialog.getWindow().getDecorView(), wanted);
        if (button == null) {
            return false;
        }
        System.out.println("  [tap] " + button.getText());
        button.performClick();
        return true;
    }

    private static Button find(android.view.View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().contains(text)) {
            return (Button) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button b = find(group.getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
