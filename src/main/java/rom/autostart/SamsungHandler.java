/*
 * Always forwards permission requests down the chain. On Samsung it opens auto-start through the
 * sm_cn app, or through the sm app if that launch throws.
 */
package rom.autostart;

import app.util.Logger;

import chain.ChainContext;

public class SamsungHandler extends ManufacturerHandler {
    private boolean isSamsung() {
        return isBrand("samsung");
    }

    @Override
    public void goPermissionSetting(ChainContext context) {
        forwardPermissionSetting(context);
    }

    @Override
    public void openAutoStartSetting() {
        if (isSamsung()) {
            try {
                launchApp("com.samsung.android.sm_cn");
            } catch (Exception e) {
                Logger.error(e);
                launchApp("com.samsung.android.sm");
            }
        } else {
            forwardAutoStart();
        }
    }
}
