/*
 * Handles Meizu devices. For the status bar, it sets or clears the dark-icon bit in the window's
 * meizuFlags by reflection. It falls back to the generic flag-based style on other brands or when
 * reflection fails. Permission requests use the security app's SHOW_APPSEC action. Auto-start
 * opens the security app's launcher screen.
 */
package rom.autostart;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;

import java.lang.reflect.Field;

import androidx.annotation.NonNull;

import app.util.AppContext;
import app.util.Logger;

import chain.ChainContext;

public class MeizuHandler extends ManufacturerHandler {
    private boolean isMeizu() {
        return isBrand("meizu");
    }

    /***
     * 魅族 设置状态栏
     */
    @Override
    public void setStatusBarStyle(@org.jspecify.nullness.Nullable @NonNull Activity activity, boolean overlay, boolean dark) {
        boolean success = false;
        if (isMeizu()) {
            try {
                WindowManager.LayoutParams winParams = activity.getWindow().getAttributes();

                // These fields exist only on Meizu builds of LayoutParams. If either is missing,
                // the lookup throws and the generic path runs.
                Field darkFlag
                        = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");

                Field meizuFlags
                        = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");

                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag constant is static, so it is read with a null receiver.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(winParams);
                if (dark) {
                    value |= bit;
                } else {
                    // Clearing the bit gives light icons.
                    value &= (~bit);
                }
                meizuFlags.setInt(winParams, value);
                // The changed params must be set back on the window before they take effect.
                activity.getWindow().setAttributes(winParams);

                success = true;
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        if (!success) {
            // On a Meizu success path this branch is skipped, so overlay is not applied there.
            super.setStatusBarStyle(activity, overlay, dark);
        }
    }

    @Override
    public void goPermissionSetting(ChainContext context) {
        if (isMeizu()) {
            try {
                // Unlike the other handlers, this resolves by action and category rather than by
                // explicit component, and it sets no NEW_TASK flag.
                Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("packageName", AppContext.getApplication().getPackageName());
                context.startActivity(intent);
            } catch (Exception e) {
                forwardPermissionSetting(context);
            }
        } else {
            forwardPermissionSetting(context);
        }
    }

    @Override
    public void openAutoStartSetting() {
        if (isMeizu()) {
            // This is not wrapped in a try. If the security app has no launch intent, the failure
            // reaches the caller.
            launchApp("com.meizu.safe");
        } else {
            forwardAutoStart();
        }
    }
}
