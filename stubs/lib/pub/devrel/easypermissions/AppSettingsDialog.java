// Stand-in for pub.devrel.easypermissions.AppSettingsDialog (EasyPermissions; only 3.0.0 is served, built on
// AndroidX): a small working replacement, an AlertDialog whose OK button opens this app's page in the
// system settings, shown over the support Fragment's activity.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

public class AppSettingsDialog {
    private final Fragment mFragment;

    private AppSettingsDialog(Fragment fragment) {
        mFragment = fragment;
    }

    public void show() {
        final Activity activity = mFragment.getActivity();
        new AlertDialog.Builder(activity)
                .setTitle("Permissions required")
                .setMessage("This app may not work correctly without the requested permissions."
                        + " Open the app settings screen to change them.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        // The settings screen is started without a request code, so no
                        // onActivityResult follows on return; the real dialog reports back with
                        // DEFAULT_SETTINGS_REQ_CODE.
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static class Builder {
        private final Fragment mFragment;

        public Builder(Fragment fragment) {
            mFragment = fragment;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(mFragment);
        }
    }
}
