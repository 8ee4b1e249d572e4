package com.midelia.speech;

import app.voice.WakeupProxy;

import module.SpeechModule;

/**
 * The speech module of ModuleManager. A page that listens or speaks prepares it first: the
 * wake-word engine lets go of the microphone; release gives it back.
 */
public class SpeechModuleImpl implements SpeechModule {

    /**
     * Stops the wake-word engine. Each prepare should be matched by a release, which starts it
     * again.
     */
    @Override
    public void prepare() {
        WakeupProxy.getInstance().stop();
    }

    @Override
    public void release() {
        WakeupProxy.getInstance().start();
    }
}
