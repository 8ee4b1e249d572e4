/*
 * Opens this app's details page in the system settings on any device brand. If starting that page
 * fails, each request falls back to the base class's forward methods.
 */
package rom.autostart;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.util.AppContext;

import chain.ChainContext;

/**
 * Any brand: the system's page of this app's details.
 */
public class DefaultHandler extends ManufacturerHandler {

    private Intent detailsIntent() {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", AppContext.getApplication().getPackageName(), null));
    }

    @Override
    public void goPermissionSetting(ChainContext context) {
        try {
            context.startActivity(detailsIntent());
        } catch (Exception e) {
            // Any exception, such as no activity resolving the intent, goes to the forward method
            // instead.
            forwardPermissionSetting(context);
        }
    }

    @Override
    public void openAutoStartSetting() {
        try {
            // Started from the application context, so the new-task flag is needed.
            AppContext.getApplication().startActivity(detailsIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            forwardAutoStart();
        }
    }
}
