/*
 * Handles devices whose brand is oppo. Permission requests open the safecenter permission manager
 * and forward to the next handler on any exception or another brand. Auto-start tries four
 * packages in turn, each only after the one before throws. The last attempt is unguarded.
 */
package rom.autostart;

import android.content.ComponentName;
import android.content.Intent;

import app.util.AppContext;
import app.util.Logger;

import chain.ChainContext;

public class OppoHandler extends ManufacturerHandler {
    private boolean isOppo() {
        return isBrand("oppo");
    }

    @Override
    public void goPermissionSetting(ChainContext context) {
        if (isOppo()) {
            try {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("packageName",
                        AppContext.getApplication().getPackageName());
                ComponentName comp
                        = new ComponentName("com.color.safecenter",
                        "com.color.safecenter.permission.PermissionManagerActivity");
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
        if (isOppo()) {
            try {
                // The packages are tried in order: phonemanager, then oppo.safe, then
                // oppoguardelf, then safecenter. Each failure is logged before the next attempt.
                launchApp("com.coloros.phonemanager");
            } catch (Exception e) {
                Logger.error(e);
                try {
                    launchApp("com.oppo.safe");
                } catch (Exception e1) {
                    Logger.error(e1);
                    try {
                        launchApp("com.coloros.oppoguardelf");
                    } catch (Exception e2) {
                        Logger.error(e2);
                        // This is the last option. It has no catch, so its failure leaves the
                        // method.
                        launchApp("com.coloros.safecenter");
                    }
                }
            }
        } else {
            forwardAutoStart();
        }
    }
}
