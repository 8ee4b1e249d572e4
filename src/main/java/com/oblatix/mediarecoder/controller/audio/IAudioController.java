/*
 * An audio capture source that EZMediaRecoder configures, starts, stops, pauses, resumes and
 * mutes, and asks for its audio session id.
 */
package com.oblatix.mediarecoder.controller.audio;

import com.oblatix.mediarecoder.configuration.AudioConfiguration;

/**
 * An audio source.
 */
public interface IAudioController {
    void setAudioConfiguration(AudioConfiguration configuration);

    void start();

    void stop();

    void pause();

    void resume();

    void mute(boolean mute);

    int getSessionId();
}
