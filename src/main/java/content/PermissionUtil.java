package content;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Permission checks.
 */
public class PermissionUtil {

    /** True if the permission is granted. */
    public static boolean checkPermission(Context context, String permission) {
        // Only PERMISSION_GRANTED counts; any other result gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
