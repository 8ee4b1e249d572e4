package com.midelia.h5plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;

import app.util.KvStore;
import app.util.StoragePaths;
import io.dcloud.common.DHInterface.IFeature;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/**
 * The plug-ins as a page calls them through the runtime (H5PluginExample): cache, log, page route, push, pay,
 * permissions and file.
 */
@RunWith(RobolectricTestRunner.class)
public class H5PluginTests {

    private H5PluginExample.Page page;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(H5PluginExample.PERMISSIONS);
        page = new H5PluginExample.Page(Robolectric.buildActivity(H5PlusActivity.class).setup().get());
    }

    private JsonObject call(String feature, String action, String json) throws Exception {
        IFeature plugin = H5PluginExample.createFeature(page.getContext(), feature);
        H5PluginExample.call(plugin, page, action, new String[]{"cb", json}, 10000);
        return JsonParser.parseString(page.last().message).getAsJsonObject();
    }

    @Test
    public void cachePutGetClearAll() throws Exception {
        call("CachePlugin", "put", "{\"data\":{\"key\":\"city\",\"value\":\"{\\\"a\\\":1}\"}}");
        assertEquals("{'a':1}", call("CachePlugin", "get", "{\"data\":{\"key\":\"city\"}}").get("data").getAsString());
        assertEquals("清除成功", call("CachePlugin", "clearAll", "{\"data\":{}}").get("desc").getAsString());
        assertEquals("", call("CachePlugin", "get", "{\"data\":{\"key\":\"city\"}}").get("data").getAsString());
    }

    @Test
    public void logPluginAnswersNothing() throws Exception {
        KvStore.put("token", "t-1");
        IFeature plugin = H5PluginExample.createFeature(page.getContext(), "LogPlugin");
        assertNull(H5PluginExample.call(plugin, page, "log", new String[]{"cb", "{}"}, 500));
        assertTrue(page.callbacks().isEmpty());
    }

    @Test
    public void goActivityOpensTheH5ContainerAndAnswers() throws Exception {
        JsonObject answer = call("NativePageRoutePlugin", "goActivity", "{\"data\":{\"path\":\"/module_webapp_h5plus/activity/h5_plus\","
                + "\"pageData\":{\"url\":\"http://127.0.0.1/a.html\",\"title\":\"A\"}}}");
        assertEquals("ok", answer.get("data").getAsString());
    }

    @Test
    public void pushTagsAndAlias() throws Exception {
        assertEquals("200", call("PushPlugin", "setTags", "{\"data\":{\"tags\":[\"a\"]}}").get("code").getAsString());
        assertEquals("200", call("PushPlugin", "bindAlias", "{\"data\":{\"alias\":\"u1\"}}").get("code").getAsString());
        assertEquals("200", call("PushPlugin", "unbindAlias", "{\"data\":{\"alias\":\"u1\",\"isSelf\":true}}").get("code").getAsString());
    }

    @Test
    public void payAlipayUnpaidAndWeChatPayFail() throws Exception {
        JsonObject ali = call("PayPlugin", "pay", "{\"data\":{\"payWay\":\"ALI_PAY\",\"aliPay\":{\"orderInfo\":\"o\"}}}");
        assertEquals("500", ali.get("code").getAsString());
        JsonObject wx = call("PayPlugin", "pay", "{\"data\":{\"payWay\":\"WX_PAY\",\"weChatPay\":{\"appId\":\"wx1\",\"partnerId\":\"p\","
                + "\"prepayId\":\"x\",\"nonceStr\":\"n\",\"timeStamp\":\"1\",\"paySign\":\"s\"}}}");
        assertEquals("500", wx.get("code").getAsString());
        assertEquals(io.dcloud.common.util.JSUtil.ERROR, page.last().status);
    }

    @Test
    public void permissionSyncGranted() throws Exception {
        IFeature plugin = H5PluginExample.createFeature(page.getContext(), "PermissionPlugin");
        String granted = H5PluginExample.call(plugin, page, "permissionSync",
                new String[]{"cb", "{\"data\":{\"type\":\"permission_camera,permission_record_audio\"}}"}, 10000);
        assertTrue(granted, granted.contains("\"code\":\"200\"") && granted.contains("\"progress\":100"));
    }

    @Test
    public void fileSavesABase64PngAndAnImageUrl() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        String data = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        JsonObject saved = call("FilePlugin", "save", "{\"data\":{\"type\":\"img\",\"sourceData\":\"" + data + "\"}}");
        assertEquals("200", saved.get("code").getAsString());
        File[] pictures = StoragePaths.getPicturesDir().listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, pictures.length);

        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        server.start();
        try {
            JsonObject downloaded = call("FilePlugin", "save", "{\"data\":{\"type\":\"img\",\"sourceData\":\""
                    + server.url("/photo.png") + "\"}}");
            assertEquals("200", downloaded.get("code").getAsString());
            assertEquals("/photo.png", server.takeRequest().getPath());
        } finally {
            server.shutdown();
        }
    }
}
