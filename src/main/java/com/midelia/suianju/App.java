/*
 * Registers a permission text delegate and initializes modules in initApp, and attaches modules in
 * attachBaseContext, each time through a new ModuleAppServiceImpl and this class's name.
 */
package com.midelia.suianju;

import android.content.Context;

import com.midelia.base.service.ModuleAppServiceImpl;
import com.midelia.lib.base.AbstractBaseApp;

import module.ModuleManager;

import app.permission.PermissionsMapping;

import protocol.ProtocolTextProvider;

public class App extends AbstractBaseApp {
    @Override
    public void initApp(AbstractBaseApp app) {
        PermissionsMapping.getInstance().setDelegate(new ProtocolTextProvider());
        ModuleManager.getInstance().withService(new ModuleAppServiceImpl()).initModules(app, App.class.getName());
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // super.attachBaseContext runs first, so the base context is set before modules are
        // attached with it.
        ModuleManager.getInstance().withService(new ModuleAppServiceImpl()).attachModules(base, App.class.getName());
    }
}
