/*
 * Handles Xiaomi and Redmi devices. For the status bar, it toggles MIUI's dark-mode extra flag by
 * reflection on the window class. It uses the generic style on other brands or when reflection
 * fails. Permission requests try two MIUI permission editor activities, then forward down the
 * chain. Auto-start opens the MIUI auto-start manager directly.
 */
package rom.autostart;

import android.app.Activity;
import android.content.Intent;
import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import androidx.annotation.NonNull;

import app.util.AppContext;
import app.util.Logger;

import chain.ChainContext;

public class XiaomiHandler extends ManufacturerHandler {
    private boolean isXiaomi() {
        return isBrand("xiaomi") || isBrand("Redmi");
    }

    @Override
    public void setStatusBarStyle(@org.jspecify.nullness.Nullable @NonNull Activity activity, boolean overlay, boolean dark) {
        boolean success = false;
        if (isXiaomi()) {
            Window window = activity.getWindow();
            Class<? extends Window> clazz = window.getClass();
            try {
                int flag;
                // This class exists only on MIUI builds. Elsewhere the lookup throws and the
                // generic style is used.
                Class<?> layoutParams =
                        Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field =
                        layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt is ignored.
                flag = field.getInt(layoutParams);
                Method setExtraFlags =
                        clazz.getMethod("setExtraFlags", int.class, int.class);
                // setExtraFlags takes a value and a mask. With the mask set to flag, passing flag
                // sets the dark-mode bit and passing 0 clears it, and other extra flags stay
                // unchanged.
                setExtraFlags.invoke(activity.getWindow(), dark ? flag : 0, flag);
                success = true;
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        if (!success) {
            // When the MIUI call succeeds this is skipped, so overlay is not applied on that path.
            super.setStatusBarStyle(activity, overlay, dark);
        }
    }

    @Override
    public void goPermissionSetting(ChainContext context) {
        if (isXiaomi()) {
            try {
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                // MIUI's editor reads the package from extra_pkgname, not the packageName extra
                // the other handlers use.
                intent.putExtra("extra_pkgname", AppContext.getApplication().getPackageName());
                context.startActivity(intent);
            } catch (Exception e) {
                try {
                    Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                    // The second activity name is tried only if the first launch throws.
                    intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                    intent.putExtra("extra_pkgname", AppContext.getApplication().getPackageName());
                    context.startActivity(intent);
                } catch (Exception ee) {
                    forwardPermissionSetting(context);
                }
            }
        } else {
            forwardPermissionSetting(context);
        }
    }

    @Override
    public void openAutoStartSetting() {
        if (isXiaomi()) {
            // This has no try block. A missing activity raises an exception to the caller instead
            // of forwarding.
            launchActivity("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        } else {
            forwardAutoStart();
        }
    }
}
