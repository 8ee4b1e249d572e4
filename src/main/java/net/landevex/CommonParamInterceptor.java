/*
 * Adds two fixed parameters, version=1 and devices=android, to outgoing requests before passing
 * them down the chain. GET and HEAD requests get them as URL query parameters; other methods get
 * them appended to a form body.
 */
package net.landevex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CommonParamInterceptor extends RequestBodyLogger {
    public CommonParamInterceptor() {
    }

    @Override
    @NotNull
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // Every method other than GET and HEAD lands here, and bodies that are not form-encoded,
        // multipart included, go on unchanged.
        if(!"GET".equalsIgnoreCase(request.method()) && !"HEAD".equalsIgnoreCase(request.method())) {
            RequestBody body = request.body();
            if(body instanceof FormBody) {
                FormBody.Builder encodeBody = new FormBody.Builder();
                FormBody formBody = (FormBody)body;

                // Pairs are copied in their encoded form so nothing is encoded twice. A field
                // already named version is kept, and a second one is appended after it.
                for(int i = 0; i < formBody.size(); ++i) {
                    encodeBody.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
                }

                FormBody forms = encodeBody.addEncoded("version", "1").addEncoded("devices", "android").build();
                // Only POST, PATCH and PUT get the rebuilt form, so a DELETE with a form body goes
                // out without the two fields.
                if("POST".equalsIgnoreCase(request.method())) {
                    request = request.newBuilder().post(forms).build();
                } else if("PATCH".equalsIgnoreCase(request.method())) {
                    request = request.newBuilder().patch(forms).build();
                } else if("PUT".equalsIgnoreCase(request.method())) {
                    request = request.newBuilder().put(forms).build();
                }
            } else if(body instanceof MultipartBody) {
                ;
            }
        } else {
            // For example, /list?page=2 becomes /list?page=2&version=1&devices=android.
            HttpUrl httpUrl = request.url().newBuilder().addQueryParameter("version", "1").addQueryParameter("devices", "android").build();
            request = request.newBuilder().url(httpUrl).build();
        }

        return chain.proceed(request);
    }
}
