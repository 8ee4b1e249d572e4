/*
 * Always forwards permission requests. On Smartisan devices it opens the security app for
 * auto-start and forwards otherwise.
 */
package rom.autostart;

import chain.ChainContext;

public class SmartisanHandler extends ManufacturerHandler {
    private boolean isSmartisan() {
        return isBrand("smartisan");
    }

    @Override
    public void goPermissionSetting(ChainContext context) {
        forwardPermissionSetting(context);
    }

    @Override
    public void openAutoStartSetting() {
        if (isSmartisan()) {
            launchApp("com.smartisanos.security");
        } else {
            forwardAutoStart();
        }
    }
}
