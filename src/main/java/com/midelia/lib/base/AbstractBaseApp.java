/*
 * Gives application subclasses two startup hooks: optional initBaseContext runs right after
 * super.attachBaseContext, and mandatory initApp runs right after super.onCreate with this
 * application passed in.
 */
package com.midelia.lib.base;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

/**
 * 自定义基本BaseApplication，完成组件应用的初始化工作
 */

public abstract class AbstractBaseApp extends MultiDexApplication {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        initBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initApp(this);
    }

    public abstract void initApp(AbstractBaseApp app);

    /**
     * 在 {@link #onCreate()} 之前的 attachBaseContext 中调用
     *
     * @param base {@link Context}
     */
    public void initBaseContext(Context base) {
    }

}
