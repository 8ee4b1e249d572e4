/*
 * Handles devices whose brand is letv. It opens the letvsafe permission screen through an explicit
 * component and forwards to the next handler on another brand or on any exception. Auto-start
 * opens the autoboot manager directly.
 */
package rom.autostart;

import android.content.ComponentName;
import android.content.Intent;

import app.util.AppContext;

import chain.ChainContext;

public class LetvHandler extends ManufacturerHandler {
    private boolean isLetv() {
        return isBrand("letv");
    }

    @Override
    public void goPermissionSetting(ChainContext chainContext) {
        if (isLetv()) {
            try {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("packageName",
                        AppContext.getApplication().getPackageName());

                ComponentName comp
                        = new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.PermissionAndApps");
                intent.setComponent(comp);
                chainContext.startActivity(intent);
            } catch (Exception e) {
                forwardPermissionSetting(chainContext);
            }
        } else {
            forwardPermissionSetting(chainContext);
        }
    }

    @Override
    public void openAutoStartSetting() {
        if (isLetv()) {
            // This launch has no try block. A missing activity therefore raises an exception to
            // the caller rather than passing the request to the next handler.
            launchActivity("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity");
        } else {
            forwardAutoStart();
        }
    }
}
