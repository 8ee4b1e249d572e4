/*
 * Adapts a ScreenVideoEncoder to the IVideoController contract. The configuration and listener are
 * stored first. start() then builds and prepares one encoder from them, and stop() detaches the
 * listener, stops the encoder and drops it, so the next start() builds a fresh one. Sync-frame and
 * bitrate requests go to the live encoder and report false when none exists.
 */
package com.oblatix.mediarecoder.controller.video;

import android.os.Build;
import android.view.Surface;

import com.oblatix.mediarecoder.configuration.VideoConfiguration;
import com.oblatix.mediarecoder.screenrecoder.ScreenVideoEncoder;
import com.oblatix.mediarecoder.utils.LogUtil;
import com.oblatix.mediarecoder.video.OnVideoEncodeListener;

import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ScreenRecordController implements IVideoController {
    public static final String TAG = "ScreenRecordController";

    private ScreenVideoEncoder mScreenVideoEncoder;

    private VideoConfiguration mVideoConfiguration = VideoConfiguration.createDefault();

    private OnVideoEncodeListener mListener;

    /**
     * Returns null until start() has created and prepared an encoder, and again after stop(), so a
     * display can only be pointed at it once recording has started.
     */
    public Surface getInputSurface() {
        if (mScreenVideoEncoder != null) {
            return mScreenVideoEncoder.getInputSurface();
        }
        return null;
    }

    @Override
    public boolean requestSyncFrame() {
        if (mScreenVideoEncoder != null && mScreenVideoEncoder.requestSyncFrame()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVideoBps(int bps) {
        if (mScreenVideoEncoder != null && mScreenVideoEncoder.setVideoBps(bps)) {
            return true;
        }
        return false;
    }

    @Override
    public void setVideoConfiguration(VideoConfiguration configuration) {
        mVideoConfiguration = configuration;
    }

    @Override
    public void setVideoEncoderListener(OnVideoEncodeListener listener) {
        mListener = listener;
    }

    @Override
    public void start() {
        LogUtil.d(TAG, "Start video recording");
        // Without a listener no encoder is built, so start() does nothing and getInputSurface
        // keeps returning null.
        if (mListener == null) {
            return;
        }
        // A second start() while running keeps the existing encoder, so a configuration set in
        // between only takes effect after stop() and a new start().
        if (mScreenVideoEncoder == null) {
            mScreenVideoEncoder = new ScreenVideoEncoder(mVideoConfiguration);
            mScreenVideoEncoder.setListener(mListener);
            mScreenVideoEncoder.prepare();
        }
    }

    @Override
    public void stop() {
        LogUtil.d(TAG, "Stop video recording");
        if (mScreenVideoEncoder != null) {
            // The listener is cleared before the codec is stopped, so any output callback that
            // still arrives during shutdown is not delivered.
            mScreenVideoEncoder.setListener(null);
            mScreenVideoEncoder.stop();
            mScreenVideoEncoder = null;
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }
}
