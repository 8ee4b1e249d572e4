/*
 * Exercises account and WeChat login in Robolectric, with WeChatAppShadow standing in for the
 * WeChat app's checks. Account logins go to a MockWebServer whose URL is put in ApiClient's base
 * URL property, and each test clears that property and shuts the server down in finally. The
 * WeChat test catches the activity the SDK starts and reads the request back out of its extras. It
 * then sends a matching answer through WXEntryActivity.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.midelia.login.MainActivity;
import com.midelia.suianju.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

import api.ApiClient;
import app.server.ServerGatewayConfig;
import auth.AuthManager;
import auth.AuthResult;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import wechat.WeChatRequest;
import wechat.WeChatResult;

/**
 * instrumentedPackages makes Robolectric instrument that SDK class, which lies outside the Android
 * SDK, so the shadow can apply to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeChatAppShadow.class, instrumentedPackages = "com.tencent.mm.opensdk.openapi.WXApiImplComm")
public class LoginTest {
    /** A server for ApiClient that answers the login with the given body. */
    private static MockWebServer loginServer(String answer) throws Exception {
        MockWebServer server = new MockWebServer();
        // only the login is answered, so a request left over from an earlier test can't take its answer
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only paths starting with the login endpoint and a client_id query get the body;
                // every other request gets 404.
                return request.getPath().startsWith("/api/oauth/Login?client_id=")
                        ? new MockResponse().setBody(answer) : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Set after start, so the URL carries the server's real port.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.url("/").toString());
        return server;
    }

    @Test
    public void accountLoginOnTheLoginScreenStoresTheToken() throws Exception {
        MockWebServer server = loginServer("{\"code\":\"200\",\"desc\":\"ok\",\"data\":{\"token\":\"T-42\"}}");
        try {
            MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Reflection reaches the private method, so renaming it breaks this test at run time
            // rather than at compile time.
            Method login = MainActivity.class.getDeclaredMethod("loginWithWeChatAccount");
            login.setAccessible(true);
            login.invoke(screen);
            // Polls until the stored token equals T-42 from the reply.
            WeChatAppShadow.waitFor(() -> "T-42".equals(new ServerGatewayConfig().getToken()));
            RecordedRequest request = server.takeRequest();
            // Other requests may reach the server first and get 404, so requests are taken until
            // the login one turns up.
            while (!request.getPath().startsWith("/api/oauth/Login?client_id=")) {
                request = server.takeRequest();
            }
            assertTrue(request.getBody().readUtf8().contains("\"233333\""));
        } finally {
            System.clearProperty(ApiClient.BASE_URL_PROPERTY);
            server.shutdown();
        }
    }

    @Test
    public void aRefusalWithoutACodeEndsTheLoginWithTheServersText() throws Exception {
        // The reply has no code field, only desc. The result must be a failure that carries desc
        // as its message.
        MockWebServer server = loginServer("{\"desc\":\"密码错误\"}");
        try {
            AuthResult result = AuthManager.getInstance().loginWithAccount(
                    new WeChatRequest(RuntimeEnvironment.getApplication(), "wx_app"), "138", "pw").toBlocking().first();
            assertFalse(result.isSuccess());
            assertEquals("密码错误", result.getMessage());
        } finally {
            System.clearProperty(ApiClient.BASE_URL_PROPERTY);
            server.shutdown();
        }
    }

    @Test
    public void weChatLoginAnswerComesBackThroughWXEntryActivity() {
        Application app = RuntimeEnvironment.getApplication();
        WeChatAppShadow.installWeChat(app);
        AuthResult[] result = new AuthResult[1];
        AuthManager.getInstance().loginWithWeChat(new WeChatRequest(app, "wx_app")).asObservable()
                .subscribe(r -> result[0] = r);
        Intent sent = shadowOf(app).getNextStartedActivity();
        // The request the SDK put into the started intent is rebuilt from its extras, to read
        // scope, state and transaction.
        SendAuth.Req req = new SendAuth.Req(sent.getExtras());
        assertEquals("snsapi_userinfo", req.scope);

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "AUTH-CODE";
        // State and transaction are copied from the request so the answer matches it.
        resp.state = req.state;
        resp.transaction = req.transaction;
        // answer sends the response through the SDK channel and returns the intent it started.
        // WXEntryActivity is set up with that intent and passes the result to the waiting
        // subscriber.
        Robolectric.buildActivity(WXEntryActivity.class, WeChatAppShadow.answer(app, WXEntryActivity.class, resp)).setup();
        WeChatAppShadow.waitFor(() -> result[0] != null);
        assertEquals("AUTH-CODE", ((WeChatResult) result[0]).getCode());
        assertEquals(req.state, ((WeChatResult) result[0]).getState());
    }
}
