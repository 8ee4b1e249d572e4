/*
 * Drives the page's weChat plugin call for each way through a Robolectric page whose WeChat
 * install is shadowed, then plays WeChat's answer back through WXEntryActivity. send() clears the
 * provider's recorded arguments, calls the plugin with a JSON argument built from the way and its
 * extra config, and waits until either an Intent toward WeChat is started or WeChat's provider is
 * called. answer() stamps the transaction on a response, delivers it, and waits for a callback
 * that does not keep the call open, returning that callback's desc. Every step shares one page and
 * its callback list.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonParser;
import com.midelia.h5plus.H5PlusActivity;
import com.midelia.h5plus.H5PluginExample;
import com.midelia.suianju.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The page's weChat calls (ThirdPartyOauthPlugin through the runtime): each way reaches WeChat, whose answer ends the call. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeChatAppShadow.class, instrumentedPackages = "com.tencent.mm.opensdk.openapi.WXApiImplComm")
public class WeChatPluginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private H5PluginExample.Page page;

    @Test
    public void eachWayGoesToWeChatAndItsAnswerEndsTheCall() throws Exception {
        WeChatAppShadow.installWeChat(app);
        page = new H5PluginExample.Page(Robolectric.buildActivity(H5PlusActivity.class).setup().get());

        // The SDK packs the request into the started Intent's extras, so rebuilding a SendAuth.Req
        // from them reads back the state and transaction the plugin generated.
        SendAuth.Req login = new SendAuth.Req(send("login", "").getExtras());
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "AUTH-CODE";
        // The response echoes the request's state, as WeChat would; answer() adds the matching
        // transaction.
        auth.state = login.state;
        assertEquals("登录成功", answer(auth, login.transaction));
        // Besides the final callback, some earlier callback on the page must carry the auth code
        // text.
        assertTrue(page.callbacks().stream().anyMatch(c -> c.message.contains("返回验证code：AUTH-CODE")));

        SendMessageToWX.Req session = new SendMessageToWX.Req(send("share_session", ",\"text\":\"hi\"").getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, session.scene);
        assertEquals("分享到会话成功", answer(new SendMessageToWX.Resp(), session.transaction));

        SendMessageToWX.Req moments = new SendMessageToWX.Req(send("share_circle_of_friends", ",\"text\":\"hi\"").getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
        assertEquals("分享到朋友圈成功", answer(new SendMessageToWX.Resp(), moments.transaction));

        // WeChat takes a mini program only with its cover, fetched from the address the page gives
        java.io.File cover = java.io.File.createTempFile("cover", ".png");
        java.nio.file.Files.write(cover.toPath(), "cover-image".getBytes());
        SendMessageToWX.Req mini = new SendMessageToWX.Req(send("share_mini_program",
                ",\"miniProgramId\":\"gh_mini\",\"path\":\"/p\",\"title\":\"T\",\"frontCoverUrl\":\"" + cover.toURI() + "\"").getExtras());
        // thumbData equals the temp file's bytes, so the plugin read the cover from the file URI
        // the page passed.
        assertEquals("cover-image", new String(mini.message.thumbData));
        assertEquals("小程序类型分享成功", answer(new SendMessageToWX.Resp(), mini.transaction));

        // This way goes through WeChat's content provider rather than an activity, so send returns
        // null and the result is read from the provider shadow, whose argument at index 1 is the
        // mini program id.
        send("go_mini_program", ",\"miniProgramId\":\"gh_mini\",\"path\":\"/p\"");
        assertEquals("gh_mini", WeChatAppShadow.WeChatProvider.lastArgs[1]);
        // The launch response carries no transaction, so null is passed.
        assertEquals("跳转小程序成功", answer(new WXLaunchMiniProgram.Resp(), null));
    }

    /** The page calls weChat with a way; returns what the SDK sent to WeChat (null when it went by WeChat's provider). */
    private Intent send(String way, String config) throws Exception {
        // Cleared so the wait below ends only on a provider call made by this send.
        WeChatAppShadow.WeChatProvider.lastArgs = null;
        H5PluginExample.call(H5PluginExample.createFeature(page.getContext(), "ThirdPartyOauthPlugin"), page, "weChat",
                new String[]{"cb", "{\"data\":{\"way\":\"" + way + "\",\"configData\":{\"appId\":\"wx_app\"" + config + "}}}"}, 0);
        Intent[] sent = new Intent[1];
        // The one-element array lets the lambda keep the started Intent; getNextStartedActivity
        // removes it from the queue, so the first non-null result must be stored.
        WeChatAppShadow.waitFor(() -> (sent[0] = shadowOf(app).getNextStartedActivity()) != null
                || WeChatAppShadow.WeChatProvider.lastArgs != null);
        return sent[0];
    }

    /** WeChat answers through WXEntryActivity; returns the desc of the page's last callback. */
    private String answer(BaseResp resp, String transaction) {
        // Counted before delivery so callbacks that were already there cannot satisfy the wait.
        int before = page.callbacks().size();
        resp.transaction = transaction;
        Robolectric.buildActivity(WXEntryActivity.class, WeChatAppShadow.answer(app, WXEntryActivity.class, resp)).setup();
        // Waits for a new callback that is final (keepCallback false); intermediate callbacks,
        // such as the auth code report, keep it open.
        WeChatAppShadow.waitFor(() -> page.callbacks().size() > before && !page.last().keepCallback);
        return JsonParser.parseString(page.last().message).getAsJsonObject().get("desc").getAsString();
    }
}
