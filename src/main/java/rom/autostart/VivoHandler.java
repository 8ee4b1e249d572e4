/*
 * Always forwards permission requests. On vivo devices it opens the iqoo security app for
 * auto-start and forwards otherwise.
 */
package rom.autostart;

import chain.ChainContext;

public class VivoHandler extends ManufacturerHandler {
    private boolean isVivo() {
        return isBrand("vivo");
    }

    @Override
    public void goPermissionSetting(ChainContext chainContext) {
        forwardPermissionSetting(chainContext);
    }

    @Override
    public void openAutoStartSetting() {
        if (isVivo()) {
            launchApp("com.iqoo.secure");
        } else {
            forwardAutoStart();
        }
    }
}
