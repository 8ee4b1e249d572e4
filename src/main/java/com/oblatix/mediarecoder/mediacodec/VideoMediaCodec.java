/*
 * Turns a VideoConfiguration into a MediaCodec encoder: a MediaFormat is filled from mime, size,
 * bitrate, frame rate and key frame interval, and an encoder for the mime type is created and
 * configured for encoding.
 */
package com.oblatix.mediarecoder.mediacodec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.oblatix.mediarecoder.configuration.VideoConfiguration;

import java.io.IOException;

/**
 * Builds a surface-input video encoder for a configuration; the codec is configured, not started.
 */
public class VideoMediaCodec {
    public static MediaCodec getVideoMediaCodec(VideoConfiguration configuration) throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(configuration.mime, configuration.width, configuration.height);
        // Surface colour format means frames arrive through an input surface, which the caller
        // creates with createInputSurface after configure and before start.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, configuration.bps);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, configuration.fps);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, configuration.ifi);
        MediaCodec codec = MediaCodec.createEncoderByType(configuration.mime);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        return codec;
    }
}
