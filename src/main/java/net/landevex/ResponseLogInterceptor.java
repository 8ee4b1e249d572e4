/*
 * Logs each exchange after it completes: the request line, headers and body, the response body,
 * and how long the rest of the chain took. Reading the response body consumes it, so the response
 * is returned with a fresh body holding the same text and content type.
 */
package net.landevex;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.util.Logger;

public class ResponseLogInterceptor extends RequestBodyLogger {
    public ResponseLogInterceptor() {
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // Timing wraps only chain.proceed, so the duration covers later interceptors and the
        // network but not the logging below.
        long startTime = System.currentTimeMillis();
        Response response = chain.proceed(request);
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        MediaType contentType = null;
        String bodyString = null;
        Logger.error(String.format("<<<<<-----开始请求：\n请求信息：%s\n请求头：%s", request.toString(), request.headers().toString()));
        this.logRequestBody(request.body());
        // A response without a body is returned as it is, with only the failure marker logged.
        if(response.body() == null) {
            Logger.error("请求结束:异常！！！");
            return response;
        } else {
            contentType = response.body().contentType();
            // string() reads the whole body into memory and closes its source, which is why both
            // branches below rebuild the response.
            bodyString = response.body().string();
            Logger.error(String.format("请求响应：%s", bodyString));
            if(TextUtils.isEmpty(bodyString)) {
                Logger.error("请求结束:异常！！！");
                // The original body was consumed above, so it is replaced with an empty copy
                return response.newBuilder().body(ResponseBody.create(contentType, bodyString)).build();
            } else {
                Logger.error(String.format("请求结束:%s毫秒----->>>>>", duration));
                // The original body was consumed above, so it is replaced with a copy
                return response.newBuilder().body(ResponseBody.create(contentType, bodyString)).build();
            }
        }
    }
}
