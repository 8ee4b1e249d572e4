/*
 * start opens and starts an AudioRecord on the voice-communication source and spawns one reader
 * thread that reads repeatedly into a single buffer. stop clears the running flag, waits briefly
 * for the reader, then stops and releases the recorder. The volatile flags carry state between the
 * caller's thread and the reader thread.
 */
package com.oblatix.mediarecoder.controller.audio;

import android.annotation.SuppressLint;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.oblatix.mediarecoder.configuration.AudioConfiguration;
import com.oblatix.mediarecoder.utils.LogUtil;

/**
 * Captures the microphone with AudioRecord on its own thread; muted or paused, the samples read are dropped.
 */
public class NormalAudioController implements IAudioController {
    private static final String TAG = "NormalAudioController";

    private AudioConfiguration configuration = AudioConfiguration.createDefault();
    private AudioRecord audioRecord;
    private Thread reader;
    private volatile boolean running;
    private volatile boolean muted;
    private volatile boolean paused;
    private volatile long samplesRead;

    public NormalAudioController() {
    }

    @Override
    public void setAudioConfiguration(AudioConfiguration configuration) {
        this.configuration = configuration;
    }

    @SuppressLint("MissingPermission")
    @Override
    public synchronized void start() {
        // A start while already running returns early, so only one reader thread and one
        // AudioRecord exist at a time.
        if (running) {
            return;
        }
        // getMinBufferSize returns a negative error code for an unsupported setting, and max with
        // 2048 still yields a positive size. 2048 bytes of 16-bit mono is 1024 samples per read.
        int size = Math.max(AudioRecord.getMinBufferSize(configuration.frequency, configuration.channelConfig,
                configuration.encoding), 2048);
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, configuration.frequency,
                    configuration.channelConfig, configuration.encoding, size);
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            LogUtil.d(TAG, "audio record failed: " + e);
            audioRecord = null;
            return;
        }
        running = true;
        final byte[] buffer = new byte[size];
        reader = new Thread(() -> {
            while (running) {
                AudioRecord record = audioRecord;
                int n = record == null ? -1 : record.read(buffer, 0, buffer.length);
                // Zero or a negative error code from read ends the loop, so the thread exits on
                // its own when the recorder fails or is cleared.
                if (n <= 0) {
                    break;
                }
                if (!muted && !paused) {
                    // Divides bytes by 2, the size of a 16-bit sample: a full 2048-byte read adds
                    // 1024.
                    samplesRead += n / 2;
                }
            }
        }, "NormalAudioController");
        reader.start();
    }

    @Override
    public synchronized void stop() {
        running = false;
        if (reader != null) {
            try {
                // Waits at most half a second. The recorder is stopped and released after that
                // whether or not the reader has finished.
                reader.join(500);
            } catch (InterruptedException ignored) {
            }
            reader = null;
        }
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (IllegalStateException ignored) {
            }
            audioRecord.release();
            audioRecord = null;
        }
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void mute(boolean mute) {
        muted = mute;
    }

    @Override
    public int getSessionId() {
        AudioRecord record = audioRecord;
        return record == null ? 0 : record.getAudioSessionId();
    }

    /** Samples taken while neither muted nor paused. */
    public long getSamplesRead() {
        return samplesRead;
    }
}
