/*
 * Covers the main screen's image download and the base activity's double back press. The download
 * test sets the JVM's http.proxyHost and http.proxyPort to a MockWebServer, so a request for the
 * real image URL lands on the local server. tearDown clears both properties and stops the server.
 */
package com.midelia.suianju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;

import com.midelia.lib.base.mvp.AbstractBaseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import app.util.KvStore;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    /** The image host is reached through a proxy setting that points at a server on this machine. */
    @Test
    public void buttonDownloadsAndShowsTheImage() throws Exception {
        // A 4x3 PNG is served with a JPEG content type; the width check at the end ties the shown
        // image to these exact bytes.
        Bitmap image = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.enqueue(new MockResponse().setHeader("Content-Type", "image/jpeg")
                .setBody(new Buffer().write(png.toByteArray())));
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn).performClick();
        ImageView imageView = activity.findViewById(R.id.iv_icon);
        // Polls up to 400 times at 50 ms, about 20 s, idling the main looper so a posted image
        // update can run.
        for (int i = 0; i < 400 && !(imageView.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A request sent through a proxy carries the absolute URL in its request line, so the
        // second field is the full image address.
        assertEquals("http://static.runoob.com/images/demo/demo4.jpg", server.takeRequest().getRequestLine().split(" ")[1]);
        Bitmap shown = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        assertEquals(4, shown.getWidth());
        // the key-value loops: the background one has written 123 last or the main one 1000
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Thread.sleep(1500);
        int value = KvStore.getInt("123");
        assertTrue(value == 123 || value == 1000);
    }

    @Test
    public void doubleBackPressFinishesWithinTwoSeconds() {
        ActivityController<DoubleBackActivity> controller = Robolectric.buildActivity(DoubleBackActivity.class).setup();
        DoubleBackActivity activity = controller.get();
        // No time passes between the two presses, so the second falls well inside the two-second
        // window. The first press must only toast; the second must finish.
        activity.onBackPressed();
        assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * A bare subclass with no content, so only AbstractBaseActivity's own back handling is
     * exercised.
     */
    public static class DoubleBackActivity extends AbstractBaseActivity {
        @Override
        public void initContent(Bundle savedInstanceState) {
        }

        @Override
        public boolean canExitOnDoubleBack() {
            return false;
        }
    }
}
