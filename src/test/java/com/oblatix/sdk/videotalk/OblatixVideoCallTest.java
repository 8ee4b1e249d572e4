/*
 * Drives OblatixVideoCall as a calling app would. With permissions granted, a call first asks the
 * platform for the watch's stream server, and answering then joins the room. Without the
 * microphone permission the SDK refuses. The platform is a MockWebServer reached through the
 * videogo.server.url property. PrintingCallback records each callback as a string in events, and
 * the tests match those strings exactly.
 */
package com.oblatix.sdk.videotalk;

import android.Manifest;
import android.app.Application;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Example: a 1:1 video call with a child watch, driven as a caller would, printing its callbacks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OblatixVideoCallTest {

    @Test
    public void callLooksUpTheWatchServerThenAnswerJoinsTheRoom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody(
                    "{\"resultCode\":\"200\",\"data\":{\"streamServerConfig\":{\"domain\":\"127.0.0.1\",\"port\":8554}}}"));
            System.setProperty("videogo.server.url", server.url("/").toString());
            PrintingCallback callback = new PrintingCallback();
            OblatixVideoCall call = new OblatixVideoCall(new EvcLocalWindowView(app), callback);

            call.callVideoTalk("WATCH001", "phone-1");
            callback.awaitEvent("onRoomCreated");
            RecordedRequest lookup = server.takeRequest();
            // The lookup path ends in the device serial passed to callVideoTalk.
            assertEquals("/api/route/streaming/dual/video/WATCH001", lookup.getPath());

            // The 42 passed here reappears in the onJoinRoom event alongside phone-1.
            call.answerVideoTalk("WATCH001", "phone-1", 42);
            callback.awaitEvent("onCallEstablished");
            assertTrue(callback.events.contains("onJoinRoom 42 0 phone-1"));
            assertTrue(callback.events.contains("onCallEstablished 480x640 0"));
            // No log line under the OblatixVideoCall tag may start with "open npq log".
            assertTrue(ShadowLog.getLogsForTag("OblatixVideoCall").stream().noneMatch(l -> l.msg.startsWith("open npq log")));
            call.stopVideoTalk();
            call.release();
        }
    }

    /**
     * No permission is granted here, so answering must fail at once; the first recorded event is
     * the permission error.
     */
    @Test
    public void withoutMicrophonePermissionTheCallIsRefusedByTheSdk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrintingCallback callback = new PrintingCallback();
        OblatixVideoCall call = new OblatixVideoCall(new EvcLocalWindowView(app), callback);

        call.answerVideoTalk("WATCH001", "phone-1", 42);

        assertEquals("onMessage " + EvcErrorMessage.LACK_OF_RECORD_AUDIO_PERMISSION.code + " lack of record permission",
                callback.events.get(0));
        call.release();
    }
}
