/*
 * Exercises OblatixVoiceCall with two local servers. A MockWebServer answers the stream-server
 * lookup, and a plain ServerSocket takes the talk connection. The first test expects the call to
 * connect and report onCallEstablished, then report onOtherHangedUp after stopVoiceTalk. The
 * second test expects a second start to close the first connection.
 */
package com.oblatix.sdk.videotalk;

import android.Manifest;
import android.app.Application;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Example: voice intercom with a camera; the talk server is a local socket. Prints the callbacks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OblatixVoiceCallTest {

    /** The platform's answer to the stream server lookup: the local talk server. */
    private static MockResponse streamServerAt(ServerSocket talkServer) {
        // Uses the talk server's actual port, which is chosen freely because the socket binds to
        // port 0. This answer carries "code" where the video test's answer carries "resultCode".
        return new MockResponse().setBody("{\"code\":\"200\",\"data\":{\"streamServerConfig\":"
                + "{\"domain\":\"127.0.0.1\",\"port\":" + talkServer.getLocalPort() + "}}}");
    }

    @Test
    public void talkStartsOnTheLookedUpServerAndEndsAsHangUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        try (MockWebServer platform = new MockWebServer();
             ServerSocket talkServer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            platform.enqueue(streamServerAt(talkServer));
            System.setProperty("videogo.server.url", platform.url("/").toString());
            PrintingCallback callback = new PrintingCallback();
            OblatixVoiceCall call = new OblatixVoiceCall(callback);

            call.startVideoTalk(app, "C12345678");
            // accept blocks until the call really connects, so onCallEstablished is awaited only
            // after a TCP connection exists.
            try (Socket accepted = talkServer.accept()) {
                callback.awaitEvent("onCallEstablished");
                call.stopVoiceTalk();
                callback.awaitEvent("onOtherHangedUp");
            }
            assertEquals("/api/route/streaming/dual/video/C12345678", platform.takeRequest().getPath());
            // Matching the whole list proves no other callback fired; a voice-only talk reports
            // its size as 0x0.
            assertEquals("[onCallEstablished 0x0 0, onOtherHangedUp]", callback.events.toString());
            call.release();
        }
    }

    @Test
    public void startingAgainReleasesTheEarlierTalk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        try (MockWebServer platform = new MockWebServer();
             ServerSocket talkServer = new ServerSocket(0, 2, InetAddress.getByName("127.0.0.1"))) {
            // MockWebServer serves each queued response once, so each start needs its own lookup
            // answer.
            for (int i = 0; i < 2; i++) {
                platform.enqueue(streamServerAt(talkServer));
            }
            System.setProperty("videogo.server.url", platform.url("/").toString());
            OblatixVoiceCall call = new OblatixVoiceCall(new PrintingCallback());

            call.startVideoTalk(app, "C12345678");
            try (Socket first = talkServer.accept()) {
                call.startVideoTalk(app, "C12345678");
                // The second connection is only accepted and closed; the check is on the first
                // one.
                talkServer.accept().close();
                // read returns -1 at end of stream, showing the call closed the first connection.
                // The 5000 ms timeout makes a connection left open throw instead of hanging the
                // test.
                first.setSoTimeout(5000);
                assertEquals(-1, first.getInputStream().read());
            }
            call.release();
        }
    }
}
