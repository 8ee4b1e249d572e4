/*
 * Drives the hub screen end to end under Robolectric with native graphics. A MockWebServer answers
 * the one login request, and the test checks that the login goes out while the activity is set up.
 * It then clicks four tiles and checks which activity each one starts. Last, it clicks ll_5 and
 * waits for the logo drawable to change and for the picture file to be written. The helpers
 * idleUntil and opened poll by sleeping and draining the main looper, so that work posted back to
 * it gets to run.
 */
package com.midelia.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.midelia.suianju.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import api.ApiClient;
import app.util.StoragePaths;

/**
 * The IoT hub logs in through the auth API (a server on this machine), its tiles open the config flow, the
 * gateway list and the TCP and UDP tools, and "refresh" shows the base64 image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IotHubTest {

    /**
     * Polls at most 1000 times with a 20 ms sleep, about 20 seconds, and drains the main looper on
     * each pass. On timeout it returns quietly and leaves the caller's assertion to fail.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Clicks a tile and returns the class name of the activity it started, or null if none started
     * within the polling window.
     */
    private String opened(MainActivity hub, int tile) throws InterruptedException {
        hub.findViewById(tile).performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        // A start may be recorded on the application or on the activity, so both queues are
        // checked. getNextStartedActivity removes the intent it returns, so one tile's intent is
        // not seen again by the next call.
        idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                || (next[0] = shadowOf(hub).getNextStartedActivity()) != null);
        return next[0] == null ? null : next[0].getComponent().getClassName();
    }

    @Test
    public void logsInOpensTilesAndShowsImage() throws Exception {
        // try-with-resources shuts the server down even when an assertion fails.
        try (MockWebServer server = new MockWebServer()) {
            // Exactly one response is queued, for the login call.
            server.enqueue(new MockResponse().setBody("{\"code\":\"200\",\"desc\":\"ok\",\"data\":{\"token\":\"tok-1\"}}"));
            server.start();
            // Must be set before the hub is built, because the login is sent during setup.
            System.setProperty(ApiClient.BASE_URL_PROPERTY, server.url("/").toString());
            // ARouter keeps the context of its first init for the JVM; each Robolectric test has a new Application.
            java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            // The field is static, which is why null is passed as the target of set.
            context.setAccessible(true);
            context.set(null, RuntimeEnvironment.getApplication());

            MainActivity hub = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Waits up to 20 seconds for the login request; null means none arrived.
            RecordedRequest login = server.takeRequest(20, TimeUnit.SECONDS);
            assertNotNull(login);
            // startsWith allows further query parameters to follow client_id.
            assertTrue(login.getPath(), login.getPath().startsWith("/api/oauth/Login?client_id=CLIENT_ID"));
            assertTrue(login.getBody().readUtf8().contains("13800000000"));
            // the app's session (UrlConfig) keeps no token, so setToken is the end of the line

            assertEquals(IotMainActivity.class.getName(), opened(hub, R.id.ll_0));
            assertEquals(GatewayListActivity.class.getName(), opened(hub, R.id.ll_1));
            assertEquals(TcpActivity.class.getName(), opened(hub, R.id.ll_2));
            assertEquals(UdpActivity.class.getName(), opened(hub, R.id.ll_6));

            ImageView logo = hub.findViewById(R.id.iv_logo);
            Drawable placeholder = logo.getDrawable();
            hub.findViewById(R.id.ll_5).performClick();
            // The drawables are compared by identity, so any new drawable object ends the wait;
            // its type and size are checked afterwards.
            idleUntil(() -> logo.getDrawable() != placeholder);
            Drawable shown = logo.getDrawable();
            assertTrue(String.valueOf(shown), shown instanceof BitmapDrawable);
            // The decoded bitmap must be exactly 64 pixels wide.
            assertEquals(64, ((BitmapDrawable) shown).getBitmap().getWidth());
            File saved = new File(StoragePaths.getPicturesDir(), "1.png");
            // The file is awaited on its own, since it may be written after the image is already
            // shown.
            idleUntil(saved::exists);
            assertTrue(saved.length() > 0);
            View root = hub.getWindow().getDecorView();
            // Draws the whole window into an off-screen bitmap the size of the decor view, so the
            // laid-out screen renders under native graphics. A zero width or height would make
            // createBitmap throw.
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }
}
