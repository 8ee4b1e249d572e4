/*
 * Handles Huawei and Honor devices, matched by Build.BRAND, in the handler chain. Other brands go
 * to the next handler, and so does any exception thrown while starting the permission manager. For
 * auto-start, the startup manager list is tried first and the boot-start activity only if that
 * throws. The second attempt is not guarded, so its failure reaches the caller.
 */
package rom.autostart;

import android.content.ComponentName;
import android.content.Intent;

import app.util.AppContext;
import app.util.Logger;

import chain.ChainContext;

public class HuaweiHandler extends ManufacturerHandler {
    private boolean isHuawei() {
        return isBrand("huawei") || isBrand("honor");
    }

    @Override
    public void goPermissionSetting(ChainContext context) {
        Logger.error("goPermissionSetting target:" + context);
        if (isHuawei()) {
            try {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The target app's package name is passed so that the permission screen can open
                // on this app.
                intent.putExtra("packageName",
                        AppContext.getApplication().getPackageName());
                ComponentName comp
                        = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");//华为权限管理
                intent.setComponent(comp);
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
        if (isHuawei()) {
            try {
                launchActivity("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
            } catch (Exception e) {
                Logger.error(e);
                // This runs inside the catch without its own guard. If it throws, the exception
                // leaves the method instead of moving down the chain.
                launchActivity("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity");
            }
        } else {
            forwardAutoStart();
        }
    }
}
