package com.oblatix.mediarecoder.configuration;

import android.media.AudioFormat;

/**
 * Audio capture settings; aec asks for the voice-communication mode with echo cancelling.
 */
public class AudioConfiguration {
    /**
     * 16000 Hz mono 16-bit PCM comes to 32,000 bytes per second of capture.
     */
    public int frequency = 16000;
    public int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    public int encoding = AudioFormat.ENCODING_PCM_16BIT;
    public boolean aec = true;

    public static AudioConfiguration createDefault() {
        return new AudioConfiguration();
    }
}
