/*
 * Registers itself as a process-wide singleton in onCreate, so getInstance returns null until the
 * framework has created the application. It also holds a static activity list and a
 * current-activity reference, but nothing in this class fills or sets them.
 */
package com.midelia.speech;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;

public class AppUtils extends Application {
    private static AppUtils instance;
    private static ArrayList<Activity> activities = new ArrayList<>();
    private Activity currentActivity;
    private long timestamp;

    public static AppUtils getInstance() {
        return instance;
    }

    public ArrayList<Activity> getActivities() {
        return activities;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here rather than in attachBaseContext, so code that runs during attachBaseContext
        // still sees the old value.
        instance = this;
    }
}
