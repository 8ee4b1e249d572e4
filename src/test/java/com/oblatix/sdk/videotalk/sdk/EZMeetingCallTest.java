/*
 * Drives a meeting call against a MockWebServer that stands in for the room REST service. Each
 * test queues JSON replies, points the server URL system property at the server, and builds a call
 * with camera and microphone granted. It then waits on the main looper until the callback records
 * an event. The recorded callback strings are compared whole, and the recorded HTTP requests are
 * checked for path and form body. Replies are served in the order they were queued, so the queue
 * must follow the order of the call's requests.
 */
package com.oblatix.sdk.videotalk.sdk;

import android.Manifest;
import android.app.Application;

import com.oblatix.sdk.videotalk.EvcLocalWindowView;
import com.oblatix.sdk.videotalk.EvcParam;
import com.oblatix.sdk.videotalk.PrintingCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Example: a meeting created through the room REST call, then cloud recording; prints the callbacks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EZMeetingCallTest {
    /**
     * Shared by the callback below and the assertions. It is copy-on-write because callbacks may
     * arrive on another thread while the test thread reads it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    private final EZMeetingCall.CallBack callBack = new EZMeetingCall.CallBack() {
        private void add(String e) {
            System.out.println("callback: " + e);
            events.add(e);
        }

        @Override public void onFirstFrameDisplayed(int width, int height, int clientId) { add("onFirstFrameDisplayed " + clientId); }
        @Override public void onBadNet(int delayTimeMs) { add("onBadNet " + delayTimeMs); }
        @Override public void onError(int code, String message) { add("onError " + code + " " + message); }
        @Override public void onRoomCreated(int roomId, int clientId, String customId) { add("onRoomCreated " + roomId + " " + clientId + " " + customId); }
        @Override public void onJoinRoom(int roomId, int clientId, String username, String customId) { add("onJoinRoom " + roomId + " " + clientId + " " + username + " " + customId); }
        @Override public void onQuitRoom(int roomId, int clientId) { add("onQuitRoom " + roomId + " " + clientId); }
    };

    private EZMeetingCall newCall(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        return new EZMeetingCall(new EvcLocalWindowView(app), "alice", true, true, callBack, new EvcParam(), new VideoCallParams());
    }

    @Test
    public void createMeetingThenRecordInTheCloud() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (MockWebServer server = new MockWebServer()) {
            // First reply, for the room creation: meta.code 200 marks success. clientId arrives as
            // the string "5" and is reported as 5 in onRoomCreated, with roomId 77 and customId
            // c1.
            server.enqueue(new MockResponse().setBody("{\"meta\":{\"code\":200,\"message\":\"ok\"},\"clientId\":\"5\",\"customId\":\"c1\","
                    + "\"conferenceInfos\":{\"roomId\":77,\"vtmAddress\":\"vtm.local\",\"vtmIp\":\"127.0.0.1\",\"vtmPort\":8554}}"));
            // Second reply, taken by the startConRecord request; it carries only meta.
            server.enqueue(new MockResponse().setBody("{\"meta\":{\"code\":200,\"message\":\"ok\"}}"));
            System.setProperty("videogo.server.url", server.url("/").toString());
            EZMeetingCall call = newCall(app);

            call.createMeeting("pw", "c1");
            // Waits for the first callback only; the whole-list assertion below would also catch a
            // second event if one had already arrived.
            PrintingCallback.await(() -> !events.isEmpty());
            assertEquals("[onRoomCreated 77 5 c1]", events.toString());
            assertTrue(call.isTalking());
            // takeRequest returns requests in arrival order, so this is the room creation request.
            RecordedRequest gen = server.takeRequest();
            assertEquals("/api/v3/conference/gen", gen.getPath());
            // The form body is built from the password and customId passed to createMeeting.
            assertEquals("password=pw&customId=c1", gen.getBody().readUtf8());

            // Returns the server's reply as text. The request reaches the second queued response,
            // and its body is checked only for the room id.
            String reply = call.startConRecord("token", 77, "alice", "p1", "f1", "c1");
            System.out.println("startConRecord: " + reply);
            assertTrue(server.takeRequest().getBody().readUtf8().contains("roomId=77"));
            call.quitMeeting();
        }
    }

    @Test
    public void withoutCustomIdTheMeetingTakesTheServersOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (MockWebServer server = new MockWebServer()) {
            // The reply carries customId s9, which must show up in the callback because
            // createMeeting is given null.
            server.enqueue(new MockResponse().setBody("{\"meta\":{\"code\":200,\"message\":\"ok\"},\"clientId\":\"5\",\"customId\":\"s9\","
                    + "\"conferenceInfos\":{\"roomId\":77,\"vtmAddress\":\"vtm.local\",\"vtmIp\":\"127.0.0.1\",\"vtmPort\":8554}}"));
            System.setProperty("videogo.server.url", server.url("/").toString());
            EZMeetingCall call = newCall(app);

            call.createMeeting("pw", null);
            PrintingCallback.await(() -> !events.isEmpty());

            assertEquals("[onRoomCreated 77 5 s9]", events.toString());
            call.quitMeeting();
        }
    }

    @Test
    public void aRefusedRoomIsReportedWithTheServersCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (MockWebServer server = new MockWebServer()) {
            // A meta.code other than 200, with a message; both must reach onError unchanged, as
            // "onError 60019 room full".
            server.enqueue(new MockResponse().setBody("{\"meta\":{\"code\":60019,\"message\":\"room full\"}}"));
            System.setProperty("videogo.server.url", server.url("/").toString());

            newCall(app).joinMeeting(77, "pw", "c1");
            PrintingCallback.await(() -> !events.isEmpty());

            assertEquals("[onError 60019 room full]", events.toString());
        }
    }
}
