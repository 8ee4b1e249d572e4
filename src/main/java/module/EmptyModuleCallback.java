package module;

import android.app.Application;
import android.content.Context;

/**
 * Told about a module whose Application class is not in the app, when enabled.
 */
public interface EmptyModuleCallback {
    void onEmptyContextInit(Context context, String filterClassName);

    void onEmptyAppInit(Application application, String filterClassName);

    /**
     * ModuleManager calls the two hooks only when this returns true.
     */
    boolean isEnabled();
}
