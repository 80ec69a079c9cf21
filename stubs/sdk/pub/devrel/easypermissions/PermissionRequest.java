/*
 * Stand-in for EasyPermissions 1.x/2.x (pub.devrel.easypermissions). No Maven registry serves those
 * versions for android.support (only 3.0.0, built on androidx), so the members the app calls are
 * written here.
 */
package pub.devrel.easypermissions;

import android.app.Activity;

/**
 * One permission request: the host activity, the request code, the permissions and the texts and
 * theme of the rationale dialog shown before the system prompt.
 */
public final class PermissionRequest {

    final Activity host;
    final int requestCode;
    final String[] perms;
    final String rationale;
    final int positiveButtonText;
    final int negativeButtonText;
    final int theme;

    private PermissionRequest(Builder builder) {
        host = builder.host;
        requestCode = builder.requestCode;
        perms = builder.perms.clone();
        rationale = builder.rationale;
        positiveButtonText = builder.positiveButtonText;
        negativeButtonText = builder.negativeButtonText;
        theme = builder.theme;
    }

    public static final class Builder {

        private final Activity host;
        private final int requestCode;
        private final String[] perms;
        private String rationale;
        private int positiveButtonText = android.R.string.ok;
        private int negativeButtonText = android.R.string.cancel;
        private int theme = -1;

        public Builder(Activity activity, int requestCode, String... perms) {
            this.host = activity;
            this.requestCode = requestCode;
            this.perms = perms;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setPositiveButtonText(int resId) {
            this.positiveButtonText = resId;
            return this;
        }

        public Builder setNegativeButtonText(int resId) {
            this.negativeButtonText = resId;
            return this;
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
