/*
 * Facade over one video controller and one audio controller. Configuration, start, pause, resume
 * and mute calls are passed on to them, and encoder output from the video controller is forwarded
 * to whichever OnCodecListener is set at that moment. The started flags are guarded by the
 * instance lock, so stop touches only the sides that were started, and isStarted is true while
 * either side is.
 */
package com.oblatix.mediarecoder.controller;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.media.MediaFormat;

import com.oblatix.mediarecoder.configuration.AudioConfiguration;
import com.oblatix.mediarecoder.configuration.VideoConfiguration;
import com.oblatix.mediarecoder.controller.audio.IAudioController;
import com.oblatix.mediarecoder.controller.video.IVideoController;
import com.oblatix.mediarecoder.video.OnVideoEncodeListener;

import java.nio.ByteBuffer;

/**
 * Drives one video controller and one audio controller; encoded video goes to the codec listener.
 */
public class EZMediaRecoder {
    /**
     * Receives the encoded video.
     */
    public interface OnCodecListener {
        void onVideoEncode(ByteBuffer data, MediaCodec.BufferInfo info);

        void onVideoFormatChanged(MediaFormat format);
    }

    private final IVideoController videoController;
    private final IAudioController audioController;
    /**
     * volatile so that a listener set on one thread is seen by whatever thread delivers encoded
     * frames. Null means output is dropped.
     */
    private volatile OnCodecListener codecListener;
    private boolean videoStarted;
    private boolean audioStarted;

    public EZMediaRecoder(IVideoController videoController, IAudioController audioController) {
        this.videoController = videoController;
        this.audioController = audioController;
        // Registered once, in the constructor, so the codec listener can be swapped or cleared at
        // any time without touching the video controller.
        videoController.setVideoEncoderListener(new OnVideoEncodeListener() {
            @Override
            public void onVideoEncode(ByteBuffer data, MediaCodec.BufferInfo info) {
                // Read once into a local so that a listener cleared on another thread between the
                // check and the call cannot cause a NullPointerException.
                OnCodecListener l = codecListener;
                if (l != null) {
                    l.onVideoEncode(data, info);
                }
            }

            @Override
            public void onVideoFormatChanged(MediaFormat format) {
                OnCodecListener l = codecListener;
                if (l != null) {
                    l.onVideoFormatChanged(format);
                }
            }
        });
    }

    public void setVideoConfiguration(VideoConfiguration configuration) {
        videoController.setVideoConfiguration(configuration);
    }

    public void setAudioConfiguration(AudioConfiguration configuration) {
        audioController.setAudioConfiguration(configuration);
    }

    /** With aec the audio mode becomes voice communication (echo cancelling), otherwise normal. */
    public void chooseVoiceMode(Context context, boolean aec) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // When getSystemService returns null, the audio mode is left as it was.
        if (audioManager != null) {
            audioManager.setMode(aec ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
        }
    }

    public synchronized void startAudio() {
        audioController.start();
        audioStarted = true;
    }

    public synchronized void startVideo() {
        videoController.start();
        videoStarted = true;
    }

    public synchronized void stop() {
        // Only sides marked started are stopped. A second stop does nothing, and after only
        // startAudio, only audio is stopped.
        if (videoStarted) {
            videoController.stop();
            videoStarted = false;
        }
        if (audioStarted) {
            audioController.stop();
            audioStarted = false;
        }
    }

    public void mute(boolean mute) {
        audioController.mute(mute);
    }

    /**
     * Not synchronized and not tied to the started flags; it is passed straight to both
     * controllers whether or not they were started.
     */
    public void pause() {
        videoController.pause();
        audioController.pause();
    }

    public void resume() {
        videoController.resume();
        audioController.resume();
    }

    public void setOnCodecListener(OnCodecListener listener) {
        codecListener = listener;
    }

    public int getSessionId() {
        return audioController.getSessionId();
    }

    public synchronized boolean isStarted() {
        return videoStarted || audioStarted;
    }

    public boolean requestSyncFrame() {
        return videoController.requestSyncFrame();
    }

    public boolean setVideoBps(int bps) {
        return videoController.setVideoBps(bps);
    }
}
