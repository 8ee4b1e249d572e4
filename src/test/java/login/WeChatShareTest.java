/*
 * Exercises WeChatApi directly: each share or mini program request is subscribed with one callback
 * that appends every WeChatResponse to a list. For requests sent as activities, the Intent aimed
 * at WeChat is read back into SDK request objects so its scene, text and thumbnail can be checked.
 * A response is then replayed through WXEntryActivity with a chosen error code. openMiniProgram is
 * checked through the provider shadow instead. The four answers are checked at the end in the
 * order they were given: success, user cancel, success, and a mini program launch response.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.midelia.suianju.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import callback.WeChatCallback;
import wechat.WeChatRequest;
import wechat.WeChatResponse;
import wechatapi.WeChatApi;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeChatAppShadow.class, instrumentedPackages = "com.tencent.mm.opensdk.openapi.WXApiImplComm")
public class WeChatShareTest {
    private final List<WeChatResponse> answers = new ArrayList<>();
    /**
     * One method reference collects every answer, success or failure, in arrival order.
     */
    private final WeChatCallback<WeChatResponse> callback = answers::add;

    @Test
    public void shareAndMiniProgramRequestsAreSentAndAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WeChatAppShadow.installWeChat(app);
        WeChatRequest request = new WeChatRequest(app, "wx_app");

        WeChatApi.getInstance().shareToSession(request, "hello", "desc").subscribe(callback);
        SendMessageToWX.Req session = new SendMessageToWX.Req(sentToWeChat(app).getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, session.scene);
        // The session share carries the text as a WXTextObject.
        assertEquals("hello", ((WXTextObject) session.message.mediaObject).text);
        answer(app, new SendMessageToWX.Resp(), session.transaction, BaseResp.ErrCode.ERR_OK);

        WeChatApi.getInstance().shareToTimeline(request, "moments", "desc").subscribe(callback);
        SendMessageToWX.Req timeline = new SendMessageToWX.Req(sentToWeChat(app).getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, timeline.scene);
        // ERR_USER_CANCEL makes the second answer a failure whose error message is asserted below.
        answer(app, new SendMessageToWX.Resp(), timeline.transaction, BaseResp.ErrCode.ERR_USER_CANCEL);

        MockWebServer coverServer = new MockWebServer();
        // The single queued response is the cover body; thumbData must equal it, which shows the
        // cover address was downloaded.
        coverServer.enqueue(new MockResponse().setBody("cover-image"));
        String cover = coverServer.url("/cover.png").toString();
        WeChatApi.getInstance().shareMiniProgram(request, "gh_mini", "/pages/a", "title", "desc", cover).subscribe(callback);
        SendMessageToWX.Req mini = new SendMessageToWX.Req(sentToWeChat(app).getExtras());
        // This WeChat reports no version, so the SDK sends the mini program as its web page (the cover address).
        assertEquals("title", mini.message.title);
        assertEquals("cover-image", new String(mini.message.thumbData));
        // Shut down only once thumbData has been read from the sent request.
        coverServer.shutdown();
        answer(app, new SendMessageToWX.Resp(), mini.transaction, BaseResp.ErrCode.ERR_OK);

        WeChatApi.getInstance().openMiniProgram(request, "gh_mini", "/pages/b").subscribe(callback);
        // openMiniProgram starts no activity; its call is seen as the provider shadow's last URI
        // path and arguments.
        assertEquals("launchWXMiniprogram", WeChatAppShadow.WeChatProvider.lastUri.getLastPathSegment());
        assertEquals("gh_mini", WeChatAppShadow.WeChatProvider.lastArgs[1]);
        answer(app, new WXLaunchMiniProgram.Resp(), null, BaseResp.ErrCode.ERR_OK);

        // Each answer() waits for the list to grow before the next request, so the indexes follow
        // the order of the calls.
        assertEquals(4, answers.size());
        assertTrue(answers.get(0).isSuccess());
        assertFalse(answers.get(1).isSuccess());
        assertEquals("用户取消", answers.get(1).getErrorMessage());
        assertTrue(answers.get(2).isSuccess());
        assertTrue(answers.get(3).getResp() instanceof WXLaunchMiniProgram.Resp);
    }

    private static Intent sentToWeChat(Application app) {
        Intent[] sent = new Intent[1];
        // Consumes the next started activity; it waits until the SDK has started one.
        WeChatAppShadow.waitFor(() -> (sent[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Confirms the Intent targets WeChat's package and not another started activity.
        assertEquals("com.tencent.mm", sent[0].getComponent().getPackageName());
        return sent[0];
    }

    /** WeChat answers through WXEntryActivity; the answer travels on the event bus to the caller. */
    private void answer(Application app, BaseResp resp, String transaction, int errCode) {
        // Counted first so only an answer arriving after this delivery ends the wait.
        int before = answers.size();
        resp.transaction = transaction;
        resp.errCode = errCode;
        Robolectric.buildActivity(WXEntryActivity.class, WeChatAppShadow.answer(app, WXEntryActivity.class, resp)).setup();
        WeChatAppShadow.waitFor(() -> answers.size() > before);
    }
}
