/*
 * A video source with its encoder. EZMediaRecoder sets its configuration and encode listener,
 * starts, stops, pauses and resumes it, and asks it for key frames and bitrate changes.
 */
package com.oblatix.mediarecoder.controller.video;

import com.oblatix.mediarecoder.configuration.VideoConfiguration;
import com.oblatix.mediarecoder.video.OnVideoEncodeListener;

/**
 * A video source with its encoder.
 */
public interface IVideoController {
    void start();

    void stop();

    void pause();

    void resume();

    boolean requestSyncFrame();

    boolean setVideoBps(int bps);

    void setVideoConfiguration(VideoConfiguration configuration);

    void setVideoEncoderListener(OnVideoEncodeListener listener);
}
