/*
 * Runs a ScreenRecorder start and stop on a MediaProjection built over a dynamic-proxy
 * IMediaProjection, encoding with a Robolectric fake H.264 codec. Codec callbacks are printed
 * rather than checked. The only assertion is that the recorder reports itself stopped at the end.
 */
package com.oblatix.mediarecoder.screenrecoder;

import android.app.Application;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;

import com.oblatix.mediarecoder.controller.EZMediaRecoder;
import com.oblatix.sdk.videotalk.PrintingCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;

import static org.junit.Assert.assertFalse;

/** Example: screen sharing through ScreenRecorder on a projection, printing what the recorder reports. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenRecorderTest {

    @Test
    public void startsTheSurfaceEncoderAndStopsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers a fake AVC encoder with 1024-byte input and output buffers whose processing
        // copies each input buffer to the output.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
        // The proxy answers every call: true for boolean methods, 0 for int methods and null for
        // any other return type, including void.
        IMediaProjection session = (IMediaProjection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) ->
                        method.getReturnType() == boolean.class ? Boolean.TRUE
                                : method.getReturnType() == int.class ? 0 : null);
        ScreenRecorder recorder = new ScreenRecorder(app, new MediaProjection(app, session));
        recorder.setOnCodecListener(new EZMediaRecoder.OnCodecListener() {
            @Override
            public void onVideoEncode(ByteBuffer data, MediaCodec.BufferInfo info) {
                System.out.println("onVideoEncode " + info.size + " bytes");
            }

            @Override
            public void onVideoFormatChanged(MediaFormat format) {
                System.out.println("onVideoFormatChanged " + format);
            }
        });

        recorder.start(false, true);
        // Start completes asynchronously, so isStarted is polled until it turns true.
        PrintingCallback.await(recorder::isStarted);
        // Robolectric's codec gives no input surface, so key-frame and bitrate requests answer false here.
        System.out.println("started, session " + recorder.getSessionId() + ", sync frame " + recorder.requestSyncFrame()
                + ", bps " + recorder.setVideoBps(800 * 1024));

        // Stop is polled the same way; the assertion then confirms the final state.
        recorder.stop();
        PrintingCallback.await(() -> !recorder.isStarted());
        assertFalse(recorder.isStarted());
    }
}
