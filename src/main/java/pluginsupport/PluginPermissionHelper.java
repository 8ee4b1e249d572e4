package pluginsupport;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.midelia.h5plus.plugin.IPluginStrategy;
import com.midelia.h5plus.plugin.IPluginStrategy2;
import com.midelia.h5plus.plugin.permissions.PermissionJsVo;

import app.permission2.PermissionRejectCallback;
import app.util.Logger;
import permission.PermissionUtils;

/**
 * The default isSync/requestPermissions of the H5+ plug-in strategies (IPluginStrategy, IPluginStrategy2), which
 * the strategies call with themselves: a strategy answers asynchronously, and a permission request runs the
 * app/permission2 chain as AbstractBaseFeature2.requestPermissions does.
 */
public class PluginPermissionHelper {

    /**
     * The strategy is not used; every plug-in answers asynchronously.
     */
    public static boolean isSync(IPluginStrategy strategy) {
        return false;
    }

    public static boolean isSync(IPluginStrategy2<?> strategy) {
        return false;
    }

    /**
     * The strategy argument only selects the overload; both overloads run the same request.
     */
    public static void requestPermissions(IPluginStrategy strategy, Activity activity, PermissionJsVo jsVo,
                                          PermissionRejectCallback callback) {
        request(activity, jsVo, callback);
    }

    public static void requestPermissions(IPluginStrategy2<?> strategy, Activity activity, PermissionJsVo jsVo,
                                          PermissionRejectCallback callback) {
        request(activity, jsVo, callback);
    }

    /** Mode "protocol", "permission_again" or "permission"; the permissions are the comma-separated type keys. */
    private static void request(Activity activity, PermissionJsVo jsVo, PermissionRejectCallback callback) {
        String mode = "permission";
        // "protocol" wins over isAgain, and only an exact "protocol" type counts, not one inside a
        // list.
        if ("protocol".equals(jsVo.getType())) {
            mode = "protocol";
        } else if (jsVo.isAgain()) {
            mode = "permission_again";
        }
        // Keys are not trimmed, so "a, b" passes " b" on to the mapping. This also runs for
        // "protocol".
        String[] permissions = jsVo.getType().split(",");
        for (int i = 0; i < permissions.length; i++) {
            permissions[i] = jsVo.toAndroidPermission(permissions[i]);
        }
        // Without a FragmentActivity nothing is asked and the callback is never called.
        if (activity instanceof FragmentActivity) {
            PermissionUtils.request((FragmentActivity) activity, mode, callback, permissions);
        } else {
            Logger.error("此activity不是继承FragmentActivity");
        }
    }
}
