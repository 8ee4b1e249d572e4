/*
 * Drives the live-view facade singleton against a mock platform server and records each listener
 * callback as one text entry in a shared list. The first test starts live play, reads the
 * capability flags the server returned, then captures, starts and stops a recording, and checks
 * that both reported files exist with content. The second test has the server refuse the camera
 * and expects exactly one play-failed callback. Each call waits until the list has grown to the
 * expected size, so the entries line up by index.
 */
package app.monitor;

import android.os.Looper;
import android.view.SurfaceView;

import com.google.gson.Gson;
import com.midelia.api.vo.YingShiParamVo;
import com.oblatix.sdk.videotalk.PrintingCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The facade as the running app has it (initialised at start through ModuleManager -> MonitorApp). */
@RunWith(RobolectricTestRunner.class)
public class MonitorFacadeTest {
    /**
     * Written on the main thread by the listener and read on the test thread by the await
     * conditions, so a copy-on-write list lets both sides use it without locking.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    private final PlayerHandler.PlayerListener listener = new PlayerHandler.PlayerListener() {
        // A callback that arrives off the main looper thread fails this assertion and is never
        // recorded, so the expected list sizes are never reached.
        private void add(String call) {
            assertTrue("on the main thread", Looper.getMainLooper().isCurrentThread());
            calls.add(call);
        }

        @Override public void onVideoLevelApplied(boolean ok) { add("level " + ok); }
        @Override public void onResolutionChanged(int progress) { add("resolution " + progress); }
        @Override public void onError(String description) { add("error " + description); }
        // The file name must stay the last space-separated word, because the first test takes the
        // path from after the last space.
        @Override public void onRecordStopped(boolean ok, String fileName) { add("recorded " + ok + " " + fileName); }
        @Override public void onCaptured(boolean ok, String fileName) { add("captured " + ok + " " + fileName); }
        @Override public void onRecordStarted() { add("recording"); }
        @Override public void onPtzResult(boolean ok) { add("ptz " + ok); }
        @Override public void onPlaySuccess() { add("playing"); }
        @Override public void onPlayFailed(String description) { add("errorInfo " + description); }
    };

    private static YingShiParamVo camera() {
        // Gson fills the fields named sn and validateCode from the JSON, so C123 becomes the
        // serial that the server later receives.
        return new Gson().fromJson("{\"sn\":\"C123\",\"validateCode\":\"ABCDEF\"}", YingShiParamVo.class);
    }

    @Test
    public void playsThenCapturesAndRecordsToFiles() throws Exception {
        MonitorFacade facade = MonitorFacade.getInstance();
        try (MockWebServer platform = new MockWebServer()) {
            // Code 200 with supportPtz and supportTalk set to 1 is what makes both capability
            // checks below pass.
            platform.enqueue(new MockResponse().setBody("{\"code\":\"200\",\"data\":{\"isEncrypt\":0,\"supportPtz\":1,\"supportTalk\":1}}"));
            // Set before startLive, so the facade's first platform request goes to this mock
            // server.
            System.setProperty("videogo.server.url", platform.url("/").toString());

            facade.startLive(camera(), new SurfaceView(RuntimeEnvironment.getApplication()).getHolder(), listener);
            PrintingCallback.await(() -> calls.contains("playing"));
            assertTrue(facade.isPtzSupported() && facade.isTalkSupported());
            // The first recorded request carries the camera's sn as a form-encoded deviceSerial
            // field.
            assertEquals("deviceSerial=C123", platform.takeRequest().getBody().readUtf8());

            // Entries by index are 0 playing, 1 captured, 2 recording and 3 recorded, because each
            // await holds the test until the previous callback has been recorded.
            facade.capturePicture();
            PrintingCallback.await(() -> calls.size() == 2);
            facade.startRecord();
            PrintingCallback.await(() -> calls.size() == 3);
            facade.stopRecord();
            PrintingCallback.await(() -> calls.size() == 4);
            // Released inside the try block, so the shared singleton stops before the mock server
            // shuts down.
            facade.release();
        }
        assertEquals("recording", calls.get(2));
        // Index 1 is the capture and index 3 the finished recording; each must report true and
        // point to a non-empty file.
        for (int i : new int[]{1, 3}) {
            String path = calls.get(i).substring(calls.get(i).lastIndexOf(' ') + 1);
            assertTrue(calls.get(i), calls.get(i).contains(" true ") && new File(path).length() > 0);
        }
    }

    @Test
    public void aCameraThePlatformRefusesReportsTheOpenFailure() throws Exception {
        try (MockWebServer platform = new MockWebServer()) {
            // A non-200 code makes the facade give up on opening the camera.
            platform.enqueue(new MockResponse().setBody("{\"code\":\"20002\",\"msg\":\"device not exist\"}"));
            System.setProperty("videogo.server.url", platform.url("/").toString());

            MonitorFacade.getInstance().startLive(camera(), new SurfaceView(RuntimeEnvironment.getApplication()).getHolder(), listener);
            PrintingCallback.await(() -> !calls.isEmpty());
            MonitorFacade.getInstance().release();
        }
        // Comparing the whole list proves that the only callback was onPlayFailed with the fixed
        // failure text, and that onError was never called.
        assertEquals("[errorInfo 摄像头打开失败,请稍后重试！]", calls.toString());
    }
}
