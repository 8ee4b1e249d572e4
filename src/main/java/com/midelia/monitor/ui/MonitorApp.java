/*
 * Application class whose app-level setup initialises the MonitorFacade singleton when the base
 * app calls initApp.
 */
package com.midelia.monitor.ui;

import com.midelia.lib.base.AbstractBaseApp;

import app.monitor.MonitorFacade;

public class MonitorApp extends AbstractBaseApp {

    @Override
    public void initApp(AbstractBaseApp application) {
        MonitorFacade.getInstance().init();
    }
}
