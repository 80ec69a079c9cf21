/*
 * Stand-in for EasyPermissions 1.x/2.x (pub.devrel.easypermissions). No Maven registry serves those
 * versions for android.support (only 3.0.0, built on androidx), so the members the app calls are
 * written here.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

/**
 * Dialog shown after a permanent denial: the positive button opens this app's page in the system
 * settings, where the permission can be granted by hand.
 */
public class AppSettingsDialog {

    private final Activity activity;
    private final String title;
    private final String rationale;
    private final int positiveButtonText;
    private final int negativeButtonText;

    private AppSettingsDialog(Builder builder) {
        activity = builder.activity;
        title = builder.title;
        rationale = builder.rationale;
        positiveButtonText = builder.positiveButtonText;
        negativeButtonText = builder.negativeButtonText;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(rationale)
                .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        // Opens the settings page with startActivity, so the host gets no
                        // onActivityResult on return, unlike EasyPermissions, which starts it for
                        // a result under a settings request code.
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(negativeButtonText, null)
                .show();
    }

    public static class Builder {

        private final Activity activity;
        /**
         * A title or rationale left unset stays null here and the dialog shows none, unlike
         * EasyPermissions, which fills in its own default texts.
         */
        private String title;
        private String rationale;
        private int positiveButtonText = android.R.string.ok;
        private int negativeButtonText = android.R.string.cancel;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setPositiveButton(int textId) {
            this.positiveButtonText = textId;
            return this;
        }

        public Builder setNegativeButton(int textId) {
            this.negativeButtonText = textId;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
