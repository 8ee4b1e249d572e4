package net.landevex;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;

import androidx.annotation.NonNull;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.util.Logger;

/**
 * Answers matching requests with canned JSON instead of calling the network. Rules added through
 * addRule map a URL fragment to a response body. intercept returns a synthetic 200 response for
 * the first fragment found in the request URL, which skips the rest of the chain. Requests with no
 * match proceed normally.
 */
public class MockInterceptor extends RequestBodyLogger {
    /**
     * Keeps insertion order, so rules are checked in the order they were added. Re-adding a key
     * replaces its body but keeps its original position.
     */
    private final LinkedHashMap<String, String> rules = new LinkedHashMap<>(20);

    public MockInterceptor() {
    }

    public MockInterceptor addRule(@NonNull MockRule rule) {
        // Rules with a null or empty key are dropped, since an empty fragment would match every
        // URL.
        if(!TextUtils.isEmpty(rule.getUrlKey())) {
            this.rules.put(rule.getUrlKey(), rule.getMockBody());
        }

        return this;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response.Builder builder = (new Response.Builder()).code(200).message("").request(chain.request()).protocol(Protocol.HTTP_1_0).addHeader("content-type", "application/json");
        Request request = chain.request();
        if(this.rules.size() > 0) {
            Logger.error("size:" + this.rules.size());
            Iterator<String> iterator = this.rules.keySet().iterator();

            while(iterator.hasNext()) {
                String key = iterator.next();
                if(request.url().toString().contains(key)) {
                    Logger.error("<<<<<-----开始模拟请求：");
                    Logger.debug("请求信息：" + request.toString());
                    Logger.debug("请求头：" + request.headers().toString());
                    String body = this.rules.get(key);
                    Logger.debug(body);
                    ResponseBody responseBody = ResponseBody.create(MediaType.parse("application/json"), body.getBytes());
                    builder.body(responseBody);
                    Response res = builder.build();
                    Logger.error("模拟请求结束----->>>>>");
                    return res;
                }
            }
        }

        return chain.proceed(request);
    }
}
