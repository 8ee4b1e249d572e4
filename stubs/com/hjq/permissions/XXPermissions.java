// Stand-in for XXPermissions' com.hjq.permissions.XXPermissions (com.github.getActivity:XXPermissions, JitPack only):
// checks the grant state through Android and asks Android for the permissions through a hidden fragment.
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

    private static final List<String> SPECIAL = Arrays.asList(
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.REQUEST_INSTALL_PACKAGES,
            "android.permission.MANAGE_EXTERNAL_STORAGE",
            "android.permission.NOTIFICATION_SERVICE",
            "android.permission.PACKAGE_USAGE_STATS",
            "android.permission.SCHEDULE_EXACT_ALARM",
            "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE",
            "android.permission.ACCESS_NOTIFICATION_POLICY",
            "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");

    private final FragmentActivity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.requireActivity());
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /** Asks Android for the permissions not yet held; the answer comes back through the callback. */
    public void request(OnPermissionCallback callback) {
        PermissionFragment.launch(activity, permissions.toArray(new String[0]), callback);
    }

    /** Permissions that are granted on a settings page rather than by the runtime prompt. */
    public static boolean isSpecial(String permission) {
        return SPECIAL.contains(permission);
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only overlay, write-settings, all-files access and package installs get their own check
     * here; the other special permissions fall to checkSelfPermission, where XXPermissions checks
     * each one's own setting instead (for example, whether notifications are enabled).
     */
    private static boolean isGranted(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
                return Settings.canDrawOverlays(context);
            }
            if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
                return Settings.System.canWrite(context);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && "android.permission.MANAGE_EXTERNAL_STORAGE".equals(permission)) {
            return Environment.isExternalStorageManager();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when one of the permissions is denied and Android would no longer show its prompt. */
    public static boolean isPermanentDenied(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (!isSpecial(permission) && !isGranted(activity, permission)
                    && !activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    static boolean isPermanentDenied(Activity activity, List<String> permissions) {
        return isPermanentDenied(activity, permissions.toArray(new String[0]));
    }
}
