/*
 * Drives the start-up of the module Application classes that a ModuleAppServiceImpl lists, inside
 * one host app. withService must come first, since every other step reads the service field.
 * attachModules then builds each listed class by reflection and gives it the base context.
 * initModules, run later, sets up shared utilities and the router before calling initApp on those
 * instances. Classes that fail to load are reported to the empty-module callback when it is
 * enabled. The singleton also keeps module objects, searched by interface, and the session config
 * taken from the service.
 */
package module;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.midelia.base.service.ModuleAppServiceImpl;
import com.midelia.lib.base.AbstractBaseApp;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.util.AppContext;
import app.util.KvStore;
import app.util.RxTransformers;

/**
 * Runs the start-up of each module Application inside the one app: at attach its
 * initBaseContext, at create its initApp. Modules register their services here.
 */
public class ModuleManager {

    /**
     * Created eagerly; the constructor is private, so every caller shares this one state.
     */
    private static final ModuleManager INSTANCE = new ModuleManager();

    private ModuleAppServiceImpl service;
    /**
     * Filled by attachModules in list order; initModules iterates it and isAttached searches it.
     */
    private final List<AbstractBaseApp> moduleApps = new ArrayList<>();
    /**
     * Filled by register; duplicates are kept, and the getters return the first match by type.
     */
    private final List<Object> modules = new ArrayList<>();
    /**
     * Null until initModules runs; getSession returns whatever it holds.
     */
    private GatewayConfig session;

    private ModuleManager() {
    }

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns this so the call can be chained before attachModules.
     */
    public ModuleManager withService(ModuleAppServiceImpl service) {
        this.service = service;
        return this;
    }

    /**
     * Creates each module Application but the one named by filterClassName, and hands it the base
     * context.
     */
    public void attachModules(Context base, String filterClassName) {
        // Clearing makes a repeated attach replace the earlier instances instead of adding to
        // them.
        moduleApps.clear();
        for (String className : service.getModuleApps()) {
            // The class named by filterClassName is never instantiated here; a null filter matches
            // nothing.
            if (className.equals(filterClassName)) {
                continue;
            }
            try {
                AbstractBaseApp moduleApp = (AbstractBaseApp) Class.forName(className).getDeclaredConstructor().newInstance();
                moduleApp.initBaseContext(base);
                moduleApps.add(moduleApp);
            } catch (ReflectiveOperationException | LinkageError e) {
                if (service.getEmptyModuleCallback().isEnabled()) {
                    service.getEmptyModuleCallback().onEmptyContextInit(base, className);
                }
            }
        }
    }

    /**
     * Sets up the app context, the error handler, the key-value store and the router, then runs
     * each attached module's initApp.
     */
    public void initModules(Application application, String filterClassName) {
        // These set-ups run before any module's initApp below.
        AppContext.init(application, AppContext.isDebug());
        RxTransformers.setGlobalErrorHandler();
        KvStore.init(application);
        session = service.getGatewayConfig();
        initRouter(application);
        for (AbstractBaseApp moduleApp : moduleApps) {
            // Instances from attachModules never carry the filtered name, so this check only
            // matters if the filter differs between the two calls.
            if (!moduleApp.getClass().getName().equals(filterClassName)) {
                // The application is cast to AbstractBaseApp; a host of another type fails here
                // with ClassCastException.
                moduleApp.initApp((AbstractBaseApp) application);
            }
        }
        // Every listed class without an instance is reported, the filtered one included, since it
        // was never attached.
        for (String className : service.getModuleApps()) {
            if (!isAttached(className) && service.getEmptyModuleCallback().isEnabled()) {
                service.getEmptyModuleCallback().onEmptyAppInit(application, className);
            }
        }
    }

    private boolean isAttached(String className) {
        for (AbstractBaseApp moduleApp : moduleApps) {
            if (moduleApp.getClass().getName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The routes that arouter-compiler generates are registered by name, as ARouter's build
     * plugin would, since there is no dex file to scan for them.
     */
    private void initRouter(Application application) {
        try {
            // markRegisteredByPlugin and register are reached by reflection and made accessible,
            // so private members also work.
            Class<?> center = Class.forName("com.alibaba.android.arouter.core.LogisticsCenter");
            Method marker = center.getDeclaredMethod("markRegisteredByPlugin");
            marker.setAccessible(true);
            // A static method, so invoke takes null as its target.
            marker.invoke(null);
            Method register = center.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            // Two module names times three groups give six candidates, such as
            // ARouter$$Root$$arouterapi.
            for (String module : new String[]{"arouterapi", service.getRouterModuleName()}) {
                for (String group : new String[]{"Root", "Providers", "Interceptors"}) {
                    String className = "com.alibaba.android.arouter.routes.ARouter$$" + group + "$$" + module;
                    // Looking up the class file as a resource avoids loading a missing class, so
                    // absent groups are skipped without an exception.
                    if (getClass().getClassLoader().getResource(className.replace(".", "/") + ".class") != null) {
                        register.invoke(null, className);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            // A reflection failure stops start-up with an unchecked exception, and ARouter.init is
            // not reached.
            throw new IllegalStateException(e);
        }
        ARouter.init(application);
    }

    public void register(Object module) {
        modules.add(module);
    }

    public PushModule getPushModule() {
        for (Object module : modules) {
            if (module instanceof PushModule) {
                return (PushModule) module;
            }
        }
        // Null when no registered object implements PushModule, so callers must check.
        return null;
    }

    public SpeechModule getSpeechModule() {
        for (Object module : modules) {
            if (module instanceof SpeechModule) {
                return (SpeechModule) module;
            }
        }
        return null;
    }

    public GatewayConfig getSession() {
        return session;
    }
}
