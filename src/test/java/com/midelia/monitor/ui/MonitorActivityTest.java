/*
 * Runs the live camera page against one MockWebServer that serves both the app API and the camera
 * platform API. A dispatcher records every request path with its body. It answers the parameter
 * lookup for device D1 and the device info call with fixed JSON, and returns a bare success for
 * everything else; requested checks the recorded lines by prefix. The test works through talk,
 * mute, video level, pan-tilt, snapshot, recording and landscape, waiting after each step with
 * PrintingCallback.await. It ends by stopping and resuming the page and checks that the parameters
 * are fetched a second time.
 */
package com.midelia.monitor.ui;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midelia.suianju.R;
import com.oblatix.sdk.videotalk.PrintingCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import api.ApiClient;
import domain.DomainRegistry;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The live camera page (/module_monitor/activity/monitor) against a local server for the app API and the camera platform. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MonitorActivityTest {
    /**
     * Thread-safe, because the dispatcher adds entries from the server's threads while the test
     * reads them on its own thread.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    private boolean requested(String prefix) {
        // Matches by prefix, so a line counts when its path and body begin with the given text.
        return requests.stream().anyMatch(r -> r.startsWith(prefix));
    }

    @Test
    public void playsEachControlActsAndReturningResumes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the page is built, so that its checks for these permissions pass.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        try (MockWebServer server = new MockWebServer()) {
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    String path = request.getPath();
                    // Each entry is the path, a space, then the body, which is the form the
                    // requested checks below expect.
                    requests.add(path + " " + request.getBody().readUtf8());
                    if (path.startsWith("/api/tvbox/video/getYingShiParm?deviceGlobalId=D1")) {
                        // Answers with sn C123, which later requests must carry as deviceSerial.
                        return new MockResponse().setBody("{\"code\":\"200\",\"data\":{\"sn\":\"C123\",\"validateCode\":\"ABCDEF\"}}");
                    }
                    if (path.startsWith("/api/lapp/device/info")) {
                        // Returns isEncrypt 0 and sets both supportPtz and supportTalk to 1.
                        return new MockResponse().setBody("{\"code\":\"200\",\"data\":{\"isEncrypt\":0,\"supportPtz\":1,\"supportTalk\":1}}");
                    }
                    return new MockResponse().setBody("{\"code\":\"200\"}");
                }
            });
            ApiClient.getInstance();
            // Points the ITvBoxApi domain at the server before the activity is built.
            DomainRegistry.getInstance().getManager(DomainRegistry.DomainKeys.API_KEY).putDomain("ITvBoxApi", server.url("/").toString());
            // Points the camera platform's base URL at the same server through this property.
            System.setProperty("videogo.server.url", server.url("/").toString());

            Intent intent = new Intent(app, MonitorActivity.class).putExtra("extra_key_data", "D1");
            ActivityController<MonitorActivity> controller = Robolectric.buildActivity(MonitorActivity.class, intent).setup();
            MonitorActivity page = controller.get();
            TextView signal = page.findViewById(R.id.tv_signal);
            // Waits until the signal text reads 信号：加载成功 before any control is used.
            PrintingCallback.await(() -> "信号：加载成功".contentEquals(signal.getText()));
            // The parent container of the PTZ panel must be visible.
            assertEquals(View.VISIBLE, ((View) page.findViewById(R.id.ptz_view).getParent()).getVisibility());

            page.findViewById(R.id.iv_intercom).performClick();
            PrintingCallback.await(() -> page.findViewById(R.id.tv_notice).getVisibility() == View.VISIBLE);

            ImageView mute = page.findViewById(R.id.iv_mute);
            mute.performClick();
            Thread.sleep(1100);
            // This second click comes more than a second after the first; only after it is the
            // icon checked for ic_mute_on.
            mute.performClick();
            PrintingCallback.await(() -> shadowOf(mute.getDrawable()).getCreatedFromResId() == R.drawable.ic_mute_on);

            page.findViewById(R.id.tv_level).performClick();
            // Tapping the level control must send videoLevel=2 for channel 1 of C123, after which
            // the label reads 高清.
            PrintingCallback.await(() -> requested("/api/lapp/device/video/level/set deviceSerial=C123&channelNo=1&videoLevel=2"));
            assertEquals("高清", ((TextView) page.findViewById(R.id.tv_level)).getText().toString());

            View ptz = page.findViewById(R.id.ptz_view);
            // The view is drawn once before the touches. A touch at half the width and a fifth of
            // the height must start direction 0, and cancelling it must stop that same direction.
            ptz.draw(new Canvas(Bitmap.createBitmap(ptz.getWidth(), ptz.getHeight(), Bitmap.Config.ARGB_8888)));
            ptz.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, ptz.getWidth() / 2f, ptz.getHeight() / 5f, 0));
            PrintingCallback.await(() -> requested("/api/lapp/device/ptz/start deviceSerial=C123&channelNo=1&direction=0"));
            ptz.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, ptz.getWidth() / 2f, ptz.getHeight() / 5f, 0));
            PrintingCallback.await(() -> requested("/api/lapp/device/ptz/stop deviceSerial=C123&channelNo=1&direction=0"));

            page.findViewById(R.id.btn_photo).performClick();
            // A snapshot is reported in the signal text with the prefix 信号：保存截图成功：.
            PrintingCallback.await(() -> signal.getText().toString().startsWith("信号：保存截图成功："));

            page.findViewById(R.id.btn_record).performClick();
            PrintingCallback.await(() -> page.findViewById(R.id.record_layout).getVisibility() == View.VISIBLE);
            // Clicking the record layout once it is shown must lead to 信号：录制成功： in the signal
            // text.
            page.findViewById(R.id.record_layout).performClick();
            PrintingCallback.await(() -> signal.getText().toString().startsWith("信号：录制成功："));

            page.findViewById(R.id.iv_snapshot).performClick();
            // The page only requests landscape. The test must then apply the land qualifier and
            // push a configuration change itself, because Robolectric does not rotate the screen.
            PrintingCallback.await(() -> page.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            RuntimeEnvironment.setQualifiers("+land");
            controller.configurationChange();
            shadowOf(Looper.getMainLooper()).idle();
            View content = page.findViewById(android.R.id.content), video = page.findViewById(R.id.fl_container);
            assertFalse(ptz.isShown());
            // In landscape the PTZ panel is hidden and the video container fills the content area.
            // Comparing the sizes as WxH strings shows both sizes if the assertion fails.
            assertEquals(content.getWidth() + "x" + content.getHeight(), video.getWidth() + "x" + video.getHeight());

            // Stopping and resuming the page must fetch the parameters again, so the parameter
            // path must appear twice among the recorded requests.
            controller.pause().stop();
            controller.restart().start().resume();
            PrintingCallback.await(() -> "信号：加载成功".contentEquals(signal.getText()));
            assertEquals(2, requests.stream().filter(r -> r.startsWith("/api/tvbox/video/getYingShiParm")).count());
        }
    }
}
