package com.midelia.h5plus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;

/**
 * Plays the H5+ runtime's part for one page call: reads the feature registry (assets/data/dcloud_properties.xml),
 * creates the plug-in named there for -Dfeature, calls execute(page, -Daction, -Dargs) from a bridge thread as the
 * runtime does (args: the page's JSON array, e.g. ["cb1","{\"data\":{...}}"]: callback id and JSON) and prints
 * each callback (status, keepCallback, message) and a synchronous call's return value. The page lives in the H5
 * container activity; the runtime permissions a page asks for are granted (-Dgrant=false to leave them denied).
 * <pre>
 * mvn -q test -Dtest=H5PluginExample -Dfeature=CachePlugin -Daction=put -Dargs='["cb1","{\"data\":{\"key\":\"k\",\"value\":\"v\"}}"]'
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
public class H5PluginExample {

    /** The permissions the plug-ins ask for. */
    static final String[] PERMISSIONS = {
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.RECORD_AUDIO", "android.permission.CAMERA"};

    @Test
    public void run() throws Exception {
        String feature = System.getProperty("feature", "CachePlugin");
        String action = System.getProperty("action", "get");
        // The default args are callback id cb1 and a get of key "token".
        String[] args = new Gson().fromJson(System.getProperty("args", "[\"cb1\",\"{\\\"data\\\":{\\\"key\\\":\\\"token\\\"}}\"]"),
                String[].class);
        // Permissions are granted unless grant is exactly "false", including when it is absent.
        if (!"false".equals(System.getProperty("grant"))) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        // The page is backed by a real H5 container activity, so plug-ins that need an Activity or
        // Context get one.
        Page page = new Page(Robolectric.buildActivity(H5PlusActivity.class).setup().get());
        IFeature plugin = createFeature(page.getContext(), feature);
        System.out.println("feature " + feature + " = " + plugin.getClass().getName() + ", action " + action);
        // -Dwait overrides the 10 s default timeout.
        String returned = call(plugin, page, action, args, Long.getLong("wait", 10000));
        for (Callback callback : page.callbacks()) {
            System.out.println(callback);
        }
        if (returned != null) {
            System.out.println("returned: " + returned);
        }
    }

    /** Creates and initialises the plug-in the registry names for a feature. */
    public static IFeature createFeature(Context context, String name) throws Exception {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        try (InputStream in = context.getAssets().open("data/dcloud_properties.xml")) {
            parser.setInput(in, "UTF-8");
            // The first feature element whose name matches wins, and the rest of the registry is
            // not read.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "feature".equals(parser.getName())
                        && name.equals(parser.getAttributeValue(null, "name"))) {
                    // The value attribute is a class name, and that class needs a no-argument
                    // constructor.
                    IFeature feature = (IFeature) Class.forName(parser.getAttributeValue(null, "value"))
                            .getDeclaredConstructor().newInstance();
                    feature.init(null, name);
                    return feature;
                }
            }
        }
        // A name not found in the registry fails at once instead of returning null.
        throw new IllegalArgumentException("no feature " + name + " in dcloud_properties.xml");
    }

    /**
     * Runs execute on a bridge thread and the main looper here until the last callback (keepCallback false)
     * or a synchronous return value arrived, or timeoutMs passed. Returns what execute returned.
     */
    public static String call(IFeature feature, Page page, String action, String[] args, long timeoutMs)
            throws Exception {
        // One-element arrays let the lambda hand results and exceptions back from the bridge
        // thread.
        String[] returned = new String[1];
        Throwable[] thrown = new Throwable[1];
        // execute runs off the main thread, as under the runtime. Work a plug-in posts to the main
        // looper runs only when the loop below idles it.
        Thread bridge = new Thread(() -> {
            try {
                returned[0] = feature.execute(page, action, args);
            } catch (Throwable t) {
                thrown[0] = t;
            }
        }, "JavaBridge");
        // Counted before start so that only this call's callbacks can count as the last one.
        int before = page.callbacks().size();
        bridge.start();
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Callback> callbacks = page.callbacks();
            // A callback with keepCallback false is the final one, and earlier progress callbacks
            // keep it true.
            boolean last = callbacks.size() > before && !callbacks.get(callbacks.size() - 1).keepCallback;
            // The wait ends only after execute has returned. A final callback alone does not end
            // it while the bridge thread is still running.
            if (!bridge.isAlive() && (thrown[0] != null || returned[0] != null || last)) {
                break;
            }
            Thread.sleep(10);
        }
        // A final idle runs whatever was posted just before the loop ended.
        shadowOf(Looper.getMainLooper()).idle();
        if (thrown[0] != null) {
            // Wrapped in AssertionError so that any throwable, checked or not, fails the caller.
            throw new AssertionError(thrown[0]);
        }
        // Null both when execute returned null and when the timeout passed first.
        return returned[0];
    }

    /** One plus.bridge.callbackFromNative the page got. */
    public static class Callback {
        public final String callbackId;
        public final int status;
        public final String message;
        public final boolean keepCallback;

        Callback(String callbackId, int status, String message, boolean keepCallback) {
            this.callbackId = callbackId;
            this.status = status;
            this.message = message;
            this.keepCallback = keepCallback;
        }

        @Override
        public String toString() {
            return "callback " + callbackId + " status=" + status + " keepCallback=" + keepCallback
                    + " message=" + message;
        }
    }

    /** The page: the H5 container activity; the script run in it is read as bridge callbacks. */
    public static class Page implements IWebview {
        /**
         * Must match the whole script. DOTALL lets the message span lines, and the greedy message
         * group runs to the last "', keepCallback" even if the message contains quotes.
         */
        private static final Pattern CALLBACK = Pattern.compile(
                "plus\\.bridge\\.callbackFromNative\\('(.*?)', \\{status:(\\d+), message:'(.*)', keepCallback:(true|false)\\}\\);",
                Pattern.DOTALL);
        private final Activity activity;
        private final List<Callback> callbacks = new ArrayList<>();

        public Page(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Context getContext() {
            return activity;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void evalJS(String js) {
            Matcher m = CALLBACK.matcher(js);
            if (!m.matches()) {
                throw new IllegalArgumentException(js);
            }
            // Scripts can arrive from the bridge thread and the main thread, so this method and
            // callbacks() lock the same list.
            synchronized (callbacks) {
                callbacks.add(new Callback(m.group(1), Integer.parseInt(m.group(2)), unquote(m.group(3)),
                        Boolean.parseBoolean(m.group(4))));
            }
        }

        public List<Callback> callbacks() {
            synchronized (callbacks) {
                // A copy, so callers can iterate while more callbacks arrive.
                return new ArrayList<>(callbacks);
            }
        }

        public Callback last() {
            List<Callback> all = callbacks();
            return all.isEmpty() ? null : all.get(all.size() - 1);
        }

        /** The JS string literal's value. */
        private static String unquote(String s) {
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                // \n and \r become control characters, any other escaped character stands for
                // itself (\' gives '), and a trailing lone backslash is kept.
                if (c == '\\' && i + 1 < s.length()) {
                    char n = s.charAt(++i);
                    out.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n);
                } else {
                    out.append(c);
                }
            }
            return out.toString();
        }
    }
}
