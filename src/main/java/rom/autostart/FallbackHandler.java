/*
 * Opens the general system settings screen for both requests; unlike DefaultHandler it has no try
 * or forward, so a failed start throws to the caller.
 */
package rom.autostart;

import android.content.Intent;
import android.provider.Settings;

import app.util.AppContext;

import chain.ChainContext;

/**
 * The chain's last link: the system settings.
 */
public class FallbackHandler extends ManufacturerHandler {

    @Override
    public void goPermissionSetting(ChainContext context) {
        context.startActivity(new Intent(Settings.ACTION_SETTINGS));
    }

    @Override
    public void openAutoStartSetting() {
        AppContext.getApplication().startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
