package com.midelia.speech;

import com.midelia.lib.base.AbstractBaseApp;
import com.midelia.speech.recognizer.WakeUpAndUnlockService;

import module.ModuleManager;

/**
 * The speech module's start-up, run by ModuleManager inside the app: registers the speech module and
 * starts the service that holds the recognition and wake-word engines.
 */
public class SpeechApp extends AbstractBaseApp {

    @Override
    public void initApp(AbstractBaseApp app) {
        // The module is registered first, then the service is started with the app passed in.
        ModuleManager.getInstance().register(new SpeechModuleImpl());
        WakeUpAndUnlockService.start(app);
    }
}
