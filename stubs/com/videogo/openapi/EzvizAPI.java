// Stand-in for the camera maker's open SDK (com.videogo): the platform REST transport. Every request goes to one
// base URL, a setting (system property "videogo.server.url") that points at this machine.
package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZQosParams;
import com.videogo.openapi.model.ApiResponse;

import org.json.JSONException;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class EzvizAPI {
    /** Error code of a request that never got a reply. */
    public static final int ERROR_NETWORK = 99991;

    private static final EzvizAPI INSTANCE = new EzvizAPI();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
    private volatile String accessToken;

    public static EzvizAPI getInstance() {
        return INSTANCE;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Object get(String path, ApiResponse parser) throws BaseException {
        return handle(request("GET", path, Collections.<String, String>emptyMap()), parser);
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo, EZQosParams params) {
        return new EZPlayer(deviceSerial, cameraNo, params);
    }

    /** Runs parseCode, then parse, on the reply text, as the SDK's request helpers do. */
    public static Object handle(String body, ApiResponse parser) throws BaseException {
        if (!parser.parseCode(body)) {
            throw new BaseException("request refused", ApiResponse.ERROR_PARSE);
        }
        try {
            return parser.parse(body);
        } catch (JSONException e) {
            throw new BaseException(e.getMessage(), ApiResponse.ERROR_PARSE);
        }
    }

    /** Sends one request (form body for POST, query for GET) and answers the reply text. */
    public String request(String method, String path, Map<String, String> params) throws BaseException {
        Map<String, String> all = new LinkedHashMap<>(params);
        if (accessToken != null && !all.containsKey("accessToken")) {
            all.put("accessToken", accessToken);
        }
        String serverUrl = System.getProperty("videogo.server.url", "http://127.0.0.1:8080");
        String base = serverUrl.endsWith("/") ? serverUrl.substring(0, serverUrl.length() - 1) : serverUrl;
        HttpUrl url = HttpUrl.parse(base + path);
        if (url == null) {
            throw new BaseException("bad url: " + base + path, ERROR_NETWORK);
        }
        Request.Builder builder = new Request.Builder();
        if ("GET".equals(method)) {
            HttpUrl.Builder urlBuilder = url.newBuilder();
            for (Map.Entry<String, String> e : all.entrySet()) {
                if (url.queryParameter(e.getKey()) == null) {
                    urlBuilder.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            builder.url(urlBuilder.build()).get();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : all.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            builder.url(url).post(form.build());
        }
        try (Response response = client.newCall(builder.build()).execute()) {
            return response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            throw new BaseException(e.getMessage(), ERROR_NETWORK);
        }
    }
}
