/*
 * Callbacks for a video encoder's output: each encoded buffer with its BufferInfo, and the output
 * format whenever it changes.
 */
package com.oblatix.mediarecoder.video;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Receives the encoder's output.
 */
public interface OnVideoEncodeListener {
    void onVideoEncode(ByteBuffer data, MediaCodec.BufferInfo info);

    void onVideoFormatChanged(MediaFormat format);
}
