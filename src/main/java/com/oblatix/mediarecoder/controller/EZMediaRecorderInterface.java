/*
 * Operations a recorder offers the talk SDK: separate audio and video start and stop beside
 * combined start and stop, configuration setters, mute, pause, resume, bitrate change, key frame
 * request, the audio session id, and an EZMediaRecoder.OnCodecListener for encoded video.
 */
package com.oblatix.mediarecoder.controller;

import com.oblatix.mediarecoder.configuration.AudioConfiguration;
import com.oblatix.mediarecoder.configuration.VideoConfiguration;

/**
 * A media recorder as the talk SDK drives it.
 */
public interface EZMediaRecorderInterface {
    int getSessionId();

    boolean isStarted();

    void mute(boolean mute);

    void pause();

    void resume();

    boolean requestSyncFrame();

    void setOnCodecListener(EZMediaRecoder.OnCodecListener listener);

    boolean setVideoBps(int bps);

    void setVideoConfiguration(VideoConfiguration videoConfiguration);

    void setAudioConfiguration(AudioConfiguration audioConfiguration);

    void forceDraw();

    void startAudio();

    void stopAudio();

    void startVideo();

    void stopVideo();

    void start();

    void stop();

    void start(boolean configAudio, boolean configVideo);
}
