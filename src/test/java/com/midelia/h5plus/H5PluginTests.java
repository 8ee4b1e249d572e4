/*
 * Drives each native plug-in the way a page does. H5PluginExample builds the feature by name, and
 * the test passes the callback id "cb" and a JSON argument, waits up to a timeout, then reads the
 * last callback that the Page recorded. Before every test, setUp grants the example's permissions
 * and builds a fresh Page over a started H5PlusActivity, so one test's callbacks are never read by
 * another. Some tests give the plug-in real endpoints: a MockWebServer for downloads, a content
 * provider registered under the media authority, or a thread that runs a call which blocks until a
 * dialog is answered. Process-wide singletons are reset by reflection where a test needs them
 * bound to its own application.
 */
package com.midelia.h5plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util.KvStore;
import app.voice.SpeechTesting;
import app.util.StoragePaths;
import com.midelia.suianju.R;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.util.JSUtil;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/**
 * The plug-ins as a page calls them through the runtime (H5PluginExample): cache, log, page route, push, pay,
 * permissions, file and speech.
 */
@RunWith(RobolectricTestRunner.class)
public class H5PluginTests {

    /**
     * Wraps the activity and records every callback a plug-in posts. The finishActivity test
     * replaces it after it resets AppContext.
     */
    private H5PluginExample.Page page;

    @Before
    public void setUp() {
        // Every permission is granted up front, so plug-ins that check permissions answer without
        // a system prompt. permissionSyncGranted depends on this to get code 200 with progress
        // 100.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(H5PluginExample.PERMISSIONS);
        // setup() takes the activity through create, start and resume, so plug-ins have a live
        // activity to show toasts, dialogs and fragments on.
        page = new H5PluginExample.Page(Robolectric.buildActivity(H5PlusActivity.class).setup().get());
    }

    /**
     * Makes a new plug-in instance for each call and waits up to 10 s. It parses whatever callback
     * came last, so a call that answers more than once is judged by its final message.
     */
    private JsonObject call(String feature, String action, String json) throws Exception {
        IFeature plugin = H5PluginExample.createFeature(page.getContext(), feature);
        H5PluginExample.call(plugin, page, action, new String[]{"cb", json}, 10000);
        return JsonParser.parseString(page.last().message).getAsJsonObject();
    }

    @Test
    public void cachePutGetClearAll() throws Exception {
        // The stored value is itself a JSON string. The get below returns it with single quotes,
        // so the plug-in replaces double quotes on the way in or out.
        call("CachePlugin", "put", "{\"data\":{\"key\":\"city\",\"value\":\"{\\\"a\\\":1}\"}}");
        assertEquals("{'a':1}", call("CachePlugin", "get", "{\"data\":{\"key\":\"city\"}}").get("data").getAsString());
        assertEquals("清除成功", call("CachePlugin", "clearAll", "{\"data\":{}}").get("desc").getAsString());
        // After clearAll the key still yields a data field, holding the empty string, not a
        // missing field.
        assertEquals("", call("CachePlugin", "get", "{\"data\":{\"key\":\"city\"}}").get("data").getAsString());
    }

    @Test
    public void logPluginAnswersNothing() throws Exception {
        // A token sits in the store while logging. The assertions only check that the call returns
        // null within 500 ms and posts no callback.
        KvStore.put("token", "t-1");
        IFeature plugin = H5PluginExample.createFeature(page.getContext(), "LogPlugin");
        // The short 500 ms timeout fits a call that is not expected to answer. The return value is
        // the plug-in's direct result, not a callback.
        assertNull(H5PluginExample.call(plugin, page, "log", new String[]{"cb", "{}"}, 500));
        assertTrue(page.callbacks().isEmpty());
    }

    @Test
    public void goActivityOpensTheH5ContainerAndAnswers() throws Exception {
        // path names the H5 container route, and pageData carries the url and title it opens with.
        JsonObject answer = call("NativePageRoutePlugin", "goActivity", "{\"data\":{\"path\":\"/module_webapp_h5plus/activity/h5_plus\","
                + "\"pageData\":{\"url\":\"http://127.0.0.1/a.html\",\"title\":\"A\"}}}");
        assertEquals("ok", answer.get("data").getAsString());
    }

    @Test
    public void pushTagsAndAlias() throws Exception {
        // Push answers carry code "200" as a string, so it is compared with getAsString.
        assertEquals("200", call("PushPlugin", "setTags", "{\"data\":{\"tags\":[\"a\"]}}").get("code").getAsString());
        assertEquals("200", call("PushPlugin", "bindAlias", "{\"data\":{\"alias\":\"u1\"}}").get("code").getAsString());
        assertEquals("200", call("PushPlugin", "unbindAlias", "{\"data\":{\"alias\":\"u1\",\"isSelf\":true}}").get("code").getAsString());
    }

    @Test
    public void payAlipayUnpaidAndWeChatPayFail() throws Exception {
        // Both pay ways end with code "500" here.
        JsonObject ali = call("PayPlugin", "pay", "{\"data\":{\"payWay\":\"ALI_PAY\",\"aliPay\":{\"orderInfo\":\"o\"}}}");
        assertEquals("500", ali.get("code").getAsString());
        JsonObject wx = call("PayPlugin", "pay", "{\"data\":{\"payWay\":\"WX_PAY\",\"weChatPay\":{\"appId\":\"wx1\",\"partnerId\":\"p\","
                + "\"prepayId\":\"x\",\"nonceStr\":\"n\",\"timeStamp\":\"1\",\"paySign\":\"s\"}}}");
        assertEquals("500", wx.get("code").getAsString());
        // Failure also shows in the callback status, not only in the code field.
        assertEquals(io.dcloud.common.util.JSUtil.ERROR, page.last().status);
    }

    @Test
    public void permissionSyncGranted() throws Exception {
        IFeature plugin = H5PluginExample.createFeature(page.getContext(), "PermissionPlugin");
        // type lists two permissions separated by a comma, and both were granted in setUp. The raw
        // returned string is checked, not a callback.
        String granted = H5PluginExample.call(plugin, page, "permissionSync",
                new String[]{"cb", "{\"data\":{\"type\":\"permission_camera,permission_record_audio\"}}"}, 10000);
        assertTrue(granted, granted.contains("\"code\":\"200\"") && granted.contains("\"progress\":100"));
    }

    @Test
    public void fileSavesABase64PngAndAnImageUrl() throws Exception {
        // A 4x4 bitmap is compressed to PNG, so the data URL carries a real decodable image.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP keeps the base64 on one line, so it can be put inside the JSON string without
        // escaped newlines.
        String data = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        // Registers MediaStoreProvider under the "media" authority, so the scan request sent after
        // saving ends up in SCANNED.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        JsonObject saved = call("FilePlugin", "save", "{\"data\":{\"type\":\"img\",\"sourceData\":\"" + data + "\"}}");
        assertEquals("200", saved.get("code").getAsString());
        // Exactly one .png in the pictures directory shows the data URL was decoded and written
        // once.
        File[] pictures = StoragePaths.getPicturesDir().listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, pictures.length);
        // the saved picture is handed to the media scanner
        SpeechTesting.await(() -> MediaStoreProvider.SCANNED.contains(pictures[0].getAbsolutePath()));

        // Second case: the same PNG bytes served over HTTP, so sourceData is a URL the plug-in
        // must download.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        server.start();
        try {
            JsonObject downloaded = call("FilePlugin", "save", "{\"data\":{\"type\":\"img\",\"sourceData\":\""
                    + server.url("/photo.png") + "\"}}");
            assertEquals("200", downloaded.get("code").getAsString());
            // Confirms the download asked for exactly the path it was given.
            assertEquals("/photo.png", server.takeRequest().getPath());
        } finally {
            // Shutting down in finally frees the port even when an assertion fails.
            server.shutdown();
        }
    }

    @Test
    public void failedSavesAndActionsAnswerAnErrorThatGoesNoFurther() throws Exception {
        // Errors that leave an RxJava stream with no error consumer go to this handler. An empty
        // list at the end shows each failing call below was caught and answered.
        List<Throwable> unhandled = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(unhandled::add);
        String save = "{\"data\":{\"type\":\"%s\",\"sourceData\":\"%s\"}}";
        // An ftp URL is neither a data URL nor http, so the save is refused with a desc message.
        assertEquals("暂不支持此文件地址！！！", call("FilePlugin", "save", String.format(save, "video", "ftp://host/a.mp4")).get("desc").getAsString());
        // "A" is not a decodable base64 image, so the save fails with 500.
        assertEquals("500", call("FilePlugin", "save", String.format(save, "img", "data:image/png;base64,A")).get("code").getAsString());
        MockWebServer server = new MockWebServer();
        // The 404 makes the download itself fail.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start();
        try {
            assertEquals("500", call("FilePlugin", "save", String.format(save, "video", server.url("/a.mp4"))).get("code").getAsString());
        } finally {
            server.shutdown();
        }
        // subscribe is an action PushPlugin has no handling for, and it answers with a desc
        // instead of throwing.
        assertEquals("未配置对应策略！！！", call("PushPlugin", "subscribe", "{\"data\":{}}").get("desc").getAsString());
        // If anything leaked, the assertion message lists the throwables.
        assertTrue(unhandled.toString(), unhandled.isEmpty());
    }

    @Test
    public void finishActivityAsksOnceMoreOnTheLastScreenThenFinishesIt() throws Exception {
        // AppContext keeps the screens of the first application in this process: start it on this test's one
        ReflectionHelpers.setStaticField(app.util.AppContext.class, "instance", null);
        // Binds the fresh AppContext to this test's application before any screen is created.
        app.util.AppContext.init(RuntimeEnvironment.getApplication(), false);
        // The new Page is built after init, so its activity is the only screen AppContext knows
        // of.
        page = new H5PluginExample.Page(Robolectric.buildActivity(H5PlusActivity.class).setup().get());
        IFeature plugin = H5PluginExample.createFeature(page.getContext(), "NativePageRoutePlugin");
        // The first call on the last screen only shows the toast, and the activity stays open.
        H5PluginExample.call(plugin, page, "finishActivity", new String[]{"cb", "{\"data\":{}}"}, 500);
        assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(page.getActivity().isFinishing());
        // The second call right after it finishes the activity.
        H5PluginExample.call(plugin, page, "finishActivity", new String[]{"cb", "{\"data\":{}}"}, 500);
        assertTrue(page.getActivity().isFinishing());
    }

    @Test
    public void permissionSyncOpensTheListPageAndAsksForConsent() throws Exception {
        // ARouter is started once per process and keeps that test's application to start pages from
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "com.alibaba.android.arouter.launcher._ARouter"), "mContext", RuntimeEnvironment.getApplication());
        // The permission_list_page type opens a page instead of requesting permissions.
        H5PluginExample.call(H5PluginExample.createFeature(page.getContext(), "PermissionPlugin"), page, "permissionSync",
                new String[]{"cb", "{\"data\":{\"type\":\"permission_list_page\"}}"}, 10000);
        // The page starts asynchronously, so the test polls until an activity is queued on the
        // application's shadow.
        SpeechTesting.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("com.midelia.lib.base.utils.permission.PermissionListActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The protocol call starts from an empty store, and the dialog is expected to appear.
        KvStore.clear();
        IFeature plugin = H5PluginExample.createFeature(page.getContext(), "PermissionPlugin");
        String[] answer = new String[1];
        // execute blocks until the dialog is answered, so it runs on its own thread while this
        // thread finds the dialog and clicks positive. The one-element array lets the lambda hand
        // back the result.
        Thread bridge = new Thread(() -> answer[0] = plugin.execute(page, "permissionSync",
                new String[]{"cb", "{\"data\":{\"type\":\"protocol\"}}"}));
        bridge.start();
        FragmentActivity activity = (FragmentActivity) page.getActivity();
        // Polls until the dialog fragment has been added under its tag.
        SpeechTesting.await(() -> activity.getSupportFragmentManager().findFragmentByTag("ProtocolDialog") != null);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ProtocolDialog")).requireView()
                .findViewById(R.id.btn_positive).performClick();
        // The bridge thread ends once the click lets execute return.
        SpeechTesting.await(() -> !bridge.isAlive());
        assertTrue(answer[0], answer[0].contains("\"code\":\"200\""));
    }

    @Test
    public void speechRecognizerAnswersWhatWasSaidAndTheUnlicensedSynthesizerAnError() throws Exception {
        // The system property supplies the text the recognizer hears. It is cleared in finally so
        // later tests do not hear it.
        System.setProperty(SpeechTesting.INPUT, "打开电视");
        try {
            assertEquals("打开电视", call("SpeechPlugin", "recognizer", "{\"data\":{\"way\":\"start\"}}").get("data").getAsString());
        } finally {
            System.clearProperty(SpeechTesting.INPUT);
        }
        // the TTS licence server refuses, so nothing is spoken and each call gets the refusal
        for (int i = 0; i < 2; i++) {
            // Each of the two calls must get the refusal and an ERROR status, not only the first.
            JsonObject answer = call("SpeechPlugin", "synthesizer", "{\"data\":{\"way\":\"start\",\"data\":\"你好\"}}");
            assertTrue(answer.toString(), answer.get("desc").getAsString().contains("鉴权失败"));
            assertEquals(JSUtil.ERROR, page.last().status);
        }
    }

    /** The device's media store: takes the scan requests that MediaScannerConnection sends it. */
    public static class MediaStoreProvider extends android.content.ContentProvider {
        /**
         * Static, so the test reads it without a provider instance. Copy-on-write, so adds from
         * the scanner's thread and reads from the test thread can overlap.
         */
        static final java.util.List<String> SCANNED = new java.util.concurrent.CopyOnWriteArrayList<>();

        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            // arg carries the scanned file path. The returned bundle holds a content URI under
            // EXTRA_STREAM as the scan result.
            SCANNED.add(arg);
            android.os.Bundle scanned = new android.os.Bundle();
            scanned.putParcelable(android.content.Intent.EXTRA_STREAM, android.net.Uri.parse("content://media/external/file/1"));
            return scanned;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded. The data methods below return null or
            // 0, since only call is used.
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
