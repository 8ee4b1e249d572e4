/*
 * Implements EmptyModuleCallback as a stub. Both init hooks ignore their arguments and only write
 * an error-level log line, and isEnabled reports false, so the module always counts as disabled.
 */
package app.fallback;

import android.app.Application;
import android.content.Context;

import app.util.Logger;

import module.EmptyModuleCallback;

/**
 * 模块初始化回调的空实现
 */
public class EmptyModuleInitializer implements EmptyModuleCallback {

    @Override    
    public void onEmptyContextInit(Context context, String filterClassName) {
        Logger.error("空模块关联上下文初始化");    
    }

    @Override    
    public void onEmptyAppInit(Application application, String filterClassName) {
        Logger.error("空模块初始化");    
    }

    /**
     * 空实现，始终返回 false
     */
    @Override
    public boolean isEnabled() {
        return false;    
    }
}
