package rom.autostart;

import android.content.ComponentName;
import android.content.Intent;

import app.util.AppContext;

import chain.ChainContext;

/**
 * On Sony devices, opens the CTA main activity with the package name and forwards on any exception
 * or another brand. The brand match ignores case, so "Sony" also matches "sony".
 */
public class SonyHandler extends ManufacturerHandler {
    private boolean isSony() {
        return isBrand("Sony");
    }

    @Override
    public void goPermissionSetting(ChainContext context) {
        if (isSony()) {
            try {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("packageName",
                        AppContext.getApplication().getPackageName());
                ComponentName comp
                        = new ComponentName("com.sonymobile.cta",
                        "com.sonymobile.cta.SomcCTAMainActivity");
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
        // This handler never handles auto-start itself; it always passes the request along.
        forwardAutoStart();
    }
}
