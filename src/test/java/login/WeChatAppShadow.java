/*
 * Replaces the WeChat SDK's signature checks so that a package the test installs under the WeChat
 * package name passes, and supplies the content provider that receives the SDK's queries.
 * installWeChat must run before a request is sent. answer then builds a reply the way the WeChat
 * app would and captures the intent it starts, and waitFor keeps the main looper running until a
 * result arrives.
 */
package login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test side: plays the WeChat app. The SDK checks WeChat's signing certificate; here a package named
 * com.tencent.mm installed in the test's package manager counts as WeChat, and its answers are built with the
 * SDK's own message channel, as WeChat sends them.
 */
@Implements(className = "com.tencent.mm.opensdk.openapi.WXApiImplComm", isInAndroidSdk = false)
public class WeChatAppShadow {
    /**
     * Every signature list is accepted.
     */
    @Implementation
    public static boolean validateAppSignature(Context context, Signature[] signatures, boolean checkSignature) {
        return true;
    }

    @Implementation
    public static boolean validateAppSignatureForPackage(Context context, String packageName, boolean checkSignature) {
        try {
            // Only presence in the package manager is checked; checkSignature is ignored.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    static void installWeChat(Context context) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        Shadows.shadowOf(context.getPackageManager()).installPackage(info);
        // Registers the provider under this authority, so queries sent to it reach WeChatProvider
        // and are recorded there.
        org.robolectric.Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
    }

    /** WeChat's request provider: keeps the last request the SDK sent through it. */
    public static class WeChatProvider extends android.content.ContentProvider {
        /**
         * Static, so a test can read them without a provider instance; each query overwrites them.
         */
        static android.net.Uri lastUri;
        static String[] lastArgs;

        @Override
        public boolean onCreate() {
            return true;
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
        public int delete(android.net.Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
                                             String[] selectionArgs, String sortOrder) {
            lastUri = uri;
            lastArgs = selectionArgs;
            // A null cursor is returned; only the uri and the arguments are kept.
            return null;
        }
    }

    /** The intent WeChat starts the app's callback screen with, carrying this answer. */
    static Intent answer(Context context, Class<?> entryActivity, BaseResp resp) {
        Bundle bundle = new Bundle();
        // The response writes its own fields into the bundle, and the command type and token key
        // are added beside them.
        resp.toBundle(bundle);
        bundle.putInt("_wxapi_command_type", resp.getType());
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context.getPackageName();
        args.targetClassName = entryActivity.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // Cleared first, so the intent read below is the one MMessageActV2.send starts, not an
        // older one.
        Shadows.shadowOf((android.app.Application) context.getApplicationContext()).clearNextStartedActivities();
        MMessageActV2.send(context, args);
        // Returned without being run; the tests build the entry activity from it.
        return Shadows.shadowOf((android.app.Application) context.getApplicationContext()).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds (answers travel through a background thread). */
    static void waitFor(java.util.function.BooleanSupplier condition) {
        // Unlike PrintingCallback.await, this checks the deadline before idling and turns an
        // interruption into a RuntimeException, so callers need no throws clause.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            org.junit.Assert.assertTrue("nothing came in time", System.currentTimeMillis() < end);
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
