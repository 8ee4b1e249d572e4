/*
 * Singleton that holds the Application and tracks activities through lifecycle callbacks, which
 * are registered only on the first init call. It keeps three things: the activities that are
 * created and not yet destroyed, a weak reference to the activity resumed most recently, and a
 * count of started activities that drives foreground and background notices to an optional
 * listener. getApplication works even before init by falling back to reflection on framework
 * classes. Static helpers let the anonymous callbacks reach instance state.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.joor.Reflect;
import org.joor.ReflectException;

/**
 * Holds application context, the global context
 *
 */
@SuppressWarnings("WeakerAccess")
public class AppContext implements Serializable {

    /**
     * An activity is added in onActivityCreated and removed in onActivityDestroyed, so the list
     * holds strong references until destruction. Activities created before init are never added.
     */
    private List<Activity> activities = new ArrayList<>();
    /**
     * The reference is weak so a destroyed activity can still be collected; get() may then return
     * null.
     */
    private WeakReference<Activity> currentActivityRef;
    /**
     * Counts started activities that have not stopped. Going from 0 to 1 means the app came to the
     * foreground; going from 1 to 0 means it went to the background.
     */
    private int startedCount;
    /**
     * Boxed so that null means not yet known. init sets it, or isDebug computes it lazily.
     */
    private static Boolean debuggable;

    /**
     * volatile because init and getInstanceOrNull read it outside the lock in double-checked
     * locking.
     */
    private static volatile AppContext instance;
    private static Application application;

    private AppContext() {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setExpandEntityReferences(false);
    }

    public static AppContext getInstanceOrNull() {
        return instance;
    }

    public static List getActivities(AppContext context) {
        return context.activities;
    }

    public static void notifyForegroundChanged(AppContext context, boolean isForeground) {
        context.dispatchForeground(isForeground);
    }

    public static WeakReference setCurrentActivityRef(AppContext context, WeakReference activityRef) {
        context.currentActivityRef = activityRef;
        return activityRef;
    }

    /**
     * Get application context.
     *
     * <pre>
     *     warning:
     *     if application is null, this method will use reflection to initialize application, it will cost a little time.
     * </pre>
     *
     * @return application context
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) public static Application getApplication() {
        // Double-checked locking. Once an application is found, later calls skip the lock. If both
        // lookups yield null, the method returns null and tries again on the next call.
        if (application == null) {
            synchronized (AppContext.class) {
                if (application == null) {
                    try {
                        // AppGlobals.getInitialApplication is tried first. If it throws or returns
                        // null, ActivityThread.currentApplication is tried next.
                        application = Reflect.on("android.app.AppGlobals")
                                .call("getInitialApplication")
                                .<Application>get();
                    } catch (ReflectException e) {
                        application = null;
                    }
                    if(application==null){
                        try {
                        application = Reflect.on("android.app.ActivityThread")
                                .call("currentApplication")
                                .<Application>get();
                        }catch (ReflectException e){
                            application=null;
                        }
                    }
                }
            }
        }
        return application;
    }

    public static Drawable getDrawable(@DrawableRes int resId) {
        // Uses the theme-less Resources.getDrawable(int). If getApplication returns null, this
        // throws NullPointerException.
        return getApplication().getResources().getDrawable(resId);
    }

    public static AppContext requireInstance() {
        if (instance == null) {
            // Only init creates the instance, so every lifecycle callback and readResolve depend
            // on init having run.
            throw new IllegalStateException("You should call init method first.");
        }
        return instance;
    }

    public static String getStringRes(@StringRes int resId) {
        return getApplication().getString(resId);
    }

    public static void init(@NonNull Application application, boolean debuggable) {
        // The application and the debug flag are overwritten on every call. The instance and the
        // callbacks are created once, and those callbacks stay registered on the first application
        // passed in.
        AppContext.application = application;
        AppContext.debuggable = debuggable;
        if (instance == null) {
            synchronized (AppContext.class) {
                if (instance == null) {
                    instance = new AppContext();
                    application.registerActivityLifecycleCallbacks(
                            new Application.ActivityLifecycleCallbacks() {
                                @Override public void onActivityCreated(Activity activity,
                                        Bundle savedInstanceState) {
                                    getActivities(getInstanceOrNull()).add(activity);
                                }

                                @Override public void onActivityStarted(Activity activity) {
                                    // The first started activity brings the app to the
                                    // foreground; the last one stopped sends it to the background.
                                    if (++requireInstance().startedCount == 1) {
                                        notifyForegroundChanged(requireInstance(), true);
                                    }
                                }

                                @Override public void onActivityResumed(Activity activity) {
                                    // Only a resume updates the reference. Pause and stop leave it
                                    // on the activity resumed last.
                                    setCurrentActivityRef(getInstanceOrNull(),
                                            new WeakReference<>(activity));
                                }

                                @Override public void onActivityPaused(Activity activity) {}

                                @Override public void onActivityStopped(Activity activity) {
                                    if (--requireInstance().startedCount == 0) {
                                        notifyForegroundChanged(requireInstance(), false);
                                    }
                                }

                                @Override public void onActivitySaveInstanceState(Activity activity,
                                        Bundle outState) {}

                                @Override public void onActivityDestroyed(Activity activity) {
                                    getActivities(getInstanceOrNull()).remove(activity);
                                }
                            });
                }
            }
        }
    }

    public static boolean isDebug() {
        // A value given to init wins. Otherwise the flag comes from FLAG_DEBUGGABLE and is cached.
        // With no application, or after an exception, false is returned without caching, so a
        // later call can still compute it.
        if (debuggable != null) {
            return debuggable;
        }
        if (getApplication() == null){
            return false;
        }
        try {
                ApplicationInfo info = getApplication().getApplicationInfo();
            debuggable = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            return debuggable;
        } catch (Exception e) {
            return false;
        }
    }

    private ForegroundListener foregroundListener;

    /**
     * Always logs the change, then tells the single listener if one is set.
     */
    private void dispatchForeground(boolean isForeground) {
        if (isForeground) {
            Logger.debug("app运行前台");
        } else {
            Logger.debug("app运行后台");
        }
        if (foregroundListener != null) {
            foregroundListener.onForegroundChanged(isForeground);
        }
    }

    /**
     * Deserialization returns the live singleton instead of a copy. It throws
     * IllegalStateException if init has not run.
     */
    private Object readResolve() throws ObjectStreamException {
        return requireInstance();
    }

    /**
     * Returns the tracked list itself, so changes made by callers affect tracking.
     */
    public List<Activity> getActivityList() {
        return activities;
    }

    public Activity getCurrentActivity() {
        // Null when nothing has resumed yet or the activity has been collected.
        return currentActivityRef != null ? currentActivityRef.get() : null;
    }

    /**
     * Compares against getClass().getName(), the fully qualified name, so a simple class name
     * never matches. The loop scans the whole list and returns true if any entry matches.
     */
    public boolean isActivityOpen(String activityName) {
        boolean flag = false;
        for (int i = 0; i < this.activities.size(); i++) {
            if (activityName.equals(this.activities.get(i).getClass().getName())) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Only one listener is kept: a new one replaces the old one, and null removes it.
     */
    public void setForegroundListener(ForegroundListener foregroundListener) {
        this.foregroundListener = foregroundListener;
    }

    public interface ForegroundListener {
        void onForegroundChanged(boolean isForeground);
    }
}
