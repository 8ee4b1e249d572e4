/*
 * Passes straight to ActivityCompat. The result comes back in the activity's
 * onRequestPermissionsResult with the same request code.
 */
package compat;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Runtime permission requests.
 */
public class PermissionRequester {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
