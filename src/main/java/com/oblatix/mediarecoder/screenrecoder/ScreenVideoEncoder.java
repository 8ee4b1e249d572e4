/*
 * Wraps a MediaCodec video encoder that takes its input from a Surface and runs in asynchronous
 * mode. prepare() creates the codec from the configuration, installs the callback, creates the
 * input surface and starts the codec. From then on the callback hands each encoded buffer and each
 * format change to the listener. stop() releases the codec at most once per prepare, under
 * encodeLock, and sync-frame and bitrate changes are applied as runtime codec parameters.
 */
package com.oblatix.mediarecoder.screenrecoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;

import com.oblatix.mediarecoder.configuration.VideoConfiguration;
import com.oblatix.mediarecoder.mediacodec.VideoMediaCodec;
import com.oblatix.mediarecoder.utils.LogUtil;
import com.oblatix.mediarecoder.video.OnVideoEncodeListener;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

import androidx.annotation.RequiresApi;

/**
 * Video encoder class for Screen sharing, only supports API level {@link Build.VERSION_CODES#LOLLIPOP} and above.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ScreenVideoEncoder {
    private static final String TAG = "ScreenVideoEncoder";

    private MediaCodec mMediaCodec;

    private ReentrantLock encodeLock = new ReentrantLock();

    private Surface mInputSurface;

    private VideoConfiguration mVideoConfiguration;

    /**
     * Set by prepare and cleared by stop, so a repeated stop returns at once.
     */
    private volatile boolean isStarted;

    private OnVideoEncodeListener mListener;

    public ScreenVideoEncoder(VideoConfiguration videoConfiguration) {
        mVideoConfiguration = videoConfiguration;
    }

    private void releaseEncoder() {
        if (mMediaCodec != null) {
            try {
                // Input arrives through a surface, so end of stream is signalled on the codec
                // instead of by queueing an empty buffer. An exception skips the remaining steps
                // and is only printed.
                mMediaCodec.signalEndOfInputStream();
                mMediaCodec.stop();
                mMediaCodec.release();
                mMediaCodec = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Surface getInputSurface() {
        if (mInputSurface != null) {
            return mInputSurface;
        }
        return null;
    }

    public synchronized void prepare() {
        // Each encoder can be prepared only once; an existing codec or surface makes this throw.
        if (mMediaCodec != null || mInputSurface != null) {
            throw new RuntimeException("prepareEncoder called twice?");
        }

        try {
            mMediaCodec = VideoMediaCodec.getVideoMediaCodec(mVideoConfiguration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMediaCodec.setCallback(mCodecCallback);
        // createInputSurface is only valid after configuration and before start, so the codec is
        // started only after the surface exists.
        mInputSurface = mMediaCodec.createInputSurface();
        mMediaCodec.start();
        isStarted = true;
    }

    public boolean requestSyncFrame() {
        if (mMediaCodec != null && mInputSurface != null) {
            LogUtil.d(TAG, "requestSyncFrame");
            Bundle bundle = new Bundle();
            // The request-sync key asks the running codec for a key frame as soon as possible; the
            // integer value itself is ignored.
            bundle.putInt("request-sync", 0);
            mMediaCodec.setParameters(bundle);
            return true;
        }

        return false;
    }

    public void setListener(OnVideoEncodeListener listener) {
        mListener = listener;
    }

    public boolean setVideoBps(int bps) {
        if (mMediaCodec != null && mInputSurface != null) {
            LogUtil.d(TAG, "bps :" + bps);
            Bundle bundle = new Bundle();
            // Changes the target bitrate of the running encoder, in bits per second, without
            // restarting it.
            bundle.putInt("video-bitrate", bps);
            mMediaCodec.setParameters(bundle);
            return true;
        }

        return false;
    }

    public synchronized void stop() {
        if (!isStarted) {
            return;
        }
        // The flag is cleared before releasing; because stop is synchronized, a concurrent second
        // call then sees it false and returns.
        isStarted = false;
        encodeLock.lock();
        releaseEncoder();
        encodeLock.unlock();
    }

    private MediaCodec.Callback mCodecCallback = new MediaCodec.Callback() {
        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {

        }

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            // The buffer goes back to the codec right after the listener returns, so the listener
            // must consume or copy the data before then.
            ByteBuffer data = codec.getOutputBuffer(index);
            if (mListener != null) {
                mListener.onVideoEncode(data, info);
            }
            codec.releaseOutputBuffer(index, false);
        }

        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            // Codec errors are only logged; isStarted and the codec are left unchanged.
            LogUtil.d(TAG, "onError");
        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            LogUtil.d(TAG, "onOutputFormatChanged");
            if (mListener != null) {
                // Lets the listener pick up the output format when the codec announces it.
                mListener.onVideoFormatChanged(format);
            }
        }
    };
}
