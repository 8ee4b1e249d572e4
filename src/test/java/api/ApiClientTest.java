/*
 * Checks that ApiClient's Retrofit services send each request to the domain set for its service
 * key. It also checks that they append version=1&devices=android to query strings and form bodies,
 * and that they drop the DOMAIN_NAME header before sending. Replies with code "200" are unwrapped
 * to their data by ResultTransformers.parseTo, and any other code becomes an ApiException. All
 * tests share one MockWebServer, whose URL is published through ApiClient.BASE_URL_PROPERTY before
 * any test runs, and they redirect keys through the "api" DomainManager of DomainRegistry.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.midelia.api.vo.AppOauthHeadVo;
import com.midelia.api.vo.YingShiParamVo;
import com.midelia.lib.base.http.exception.ApiException;

import java.util.Collections;

import app.api.BasicApi;
import app.api.HomeCareApi;
import app.api.O2OApi;
import app.api.OauthApi;
import app.api.TvBoxApi;
import domain.DomainManager;
import domain.DomainRegistry;
import net.ResultTransformers;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiClientTest {

    // One server for the class: ApiClient is a process-wide singleton that reads the setting once.
    private static final MockWebServer server = new MockWebServer();

    @BeforeClass
    public static void setUp() throws Exception {
        server.start();
        // This must run before the first ApiClient.getInstance() in any test, so that the
        // singleton picks up this server's address.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.url("/").toString());
    }

    @AfterClass
    public static void tearDown() throws Exception {
        // Removing the property keeps the address of this soon-stopped server out of the JVM for
        // test classes that run later.
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
        server.shutdown();
    }

    /**
     * Queues a minimal code-200 reply so the observable emits, blocks for it, then takes the
     * request the server recorded. One enqueue and one takeRequest per call keep replies and
     * requests paired one to one. The path check proves the request went to the prefix given to
     * that key.
     */
    private RecordedRequest call(String key, io.reactivex.rxjava3.core.Observable<?> request) throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"200\"}"));
        // If the call fails, blockingFirst throws and the test fails here.
        request.blockingFirst();
        RecordedRequest recorded = server.takeRequest();
        assertTrue(recorded.getPath(), recorded.getPath().startsWith("/" + key + "/"));
        // The routing header must be consumed on the client and never reach the server.
        assertNull(recorded.getHeader("DOMAIN_NAME"));
        return recorded;
    }

    @Test
    public void eachApiReachesItsDomainWithTheCommonParams() throws Exception {
        ApiClient client = ApiClient.getInstance();
        DomainManager manager = DomainRegistry.getInstance().getManager("api");
        // The setting points every key at this machine; then each key gets its own path here.
        assertEquals(server.url("/"), manager.getDomain("IOauthApi"));
        for (String key : new String[]{"IBasicApi", "IDeviceApi", "IHomeCareApi", "IO2OApi", "IOauthApi", "ITvBoxApi"}) {
            // A distinct path prefix per key lets call() tell which domain each service actually
            // used.
            manager.putDomain(key, server.url("/" + key + "/").toString());
        }

        RecordedRequest get = call("IBasicApi", client.create(BasicApi.class).getMqttConfig("oem", "gw"));
        // The method's own query parameters come first, and the two common parameters are appended
        // after them.
        assertEquals("/IBasicApi/api/base/configParameter/findConfigMqtt?oemCode=oem&iotType=gw&version=1&devices=android", get.getPath());
        RecordedRequest form = call("IDeviceApi", client.getIotApi().enableRegister("cust", "gw1"));
        // A form-encoded POST gets the same two common parameters at the end of its body.
        assertEquals("custGlobalId=cust&gatewayId=gw1&version=1&devices=android", form.getBody().readUtf8());
        call("IHomeCareApi", client.create(HomeCareApi.class).selectDevicesBrand());
        call("IO2OApi", client.create(O2OApi.class).createPay(Collections.singletonMap("orderId", "7")));
        RecordedRequest login = call("IOauthApi", client.getAuthApi().login("id", "secret", "all", "password",
                new AppOauthHeadVo("138", "pw", "id", "id_android", "12", "4")));
        // The login body is JSON built from AppOauthHeadVo; matching a substring leaves the order
        // of the fields free.
        assertTrue(login.getBody().readUtf8().contains("\"phone\":\"138\""));
        call("ITvBoxApi", client.getApi().getYingShiParam("dev"));
    }

    @Test
    public void code200UnwrapsToDataAndOtherCodesFail() throws Exception {
        // Reply 1 goes to the first call and reply 2 to the second, because the server hands out
        // queued responses in order.
        DomainRegistry.getInstance().getManager("api").putDomain("IDeviceApi", server.url("/").toString());
        server.enqueue(new MockResponse().setBody("{\"code\":\"200\",\"data\":{\"sn\":\"S1\",\"validateCode\":\"V9\"}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":\"500\",\"desc\":\"busy\"}"));

        YingShiParamVo vo = ApiClient.getInstance().getDeviceApi().getYingShiParam("dev")
                .compose(ResultTransformers.parseTo(YingShiParamVo.class)).blockingFirst();
        assertEquals("S1", vo.getSn());
        assertEquals("V9", vo.getValidateCode());

        try {
            ApiClient.getInstance().getDeviceApi().getYingShiParam("dev")
                    .compose(ResultTransformers.parseTo(YingShiParamVo.class)).blockingFirst();
            fail("code 500 must fail");
        } catch (ApiException e) {
            // The ApiException carries the envelope's "desc" as its message.
            assertEquals("busy", e.getMessage());
        }
        // Drains both recorded requests so that a later takeRequest on the shared server does not
        // return a stale one.
        server.takeRequest();
        server.takeRequest();
    }

    @Test
    public void anEmptyBodyReachesTheCallerReadable() throws Exception {
        server.enqueue(new MockResponse());
        // Reads the private "retrofit" field to reach its OkHttp call factory with the client's
        // interceptors, then makes a raw call that bypasses Retrofit's converters.
        okhttp3.Call.Factory client = org.robolectric.util.ReflectionHelpers.<retrofit2.Retrofit>getField(
                ApiClient.getInstance(), "retrofit").callFactory();
        try (okhttp3.Response response = client.newCall(new okhttp3.Request.Builder().url(server.url("/empty")).build()).execute()) {
            // An empty reply body must still read as "" after passing through the interceptors.
            assertEquals("", response.body().string());
        }
        server.takeRequest();
    }
}
