/*
 * Reads the permissions declared in this app's own manifest through the PackageManager.
 */
package app.permission;

import android.content.pm.PackageManager;

import app.util.AppContext;

public class RequestedPermissionsHelper {

    /**
     * Throws NameNotFoundException if the package lookup fails. The returned array is null when
     * the manifest requests no permissions.
     */
    public static String[] getRequestedPermissions() throws PackageManager.NameNotFoundException {
        return AppContext.getApplication().getPackageManager().getPackageInfo(
                AppContext.getApplication().getPackageName(),
                PackageManager.GET_PERMISSIONS
        ).requestedPermissions;


    }
}
