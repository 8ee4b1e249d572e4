/*
 * Base class for the interceptors here; it gives each one a helper that logs a request body's text
 * and length.
 */
package net.landevex;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okio.Buffer;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.util.Logger;

public abstract class RequestBodyLogger implements Interceptor {
    /**
     * Copies the body into an in-memory buffer and decodes it with the charset from its content
     * type, falling back to UTF-8. A null body is skipped, and an IOException is only logged, so
     * logging cannot fail a request.
     */
    public void logRequestBody(RequestBody body) {
        if(body != null) {
            Buffer buffer = new Buffer();
            Charset charset = StandardCharsets.UTF_8;

            try {
                body.writeTo(buffer);
                MediaType type = body.contentType();
                if (type != null) {
                    charset = type.charset(StandardCharsets.UTF_8);
                }

                if (charset != null) {
                    Logger.debug("请求参数：" + buffer.readString(charset));
                }

                // contentLength is -1 when the body's length is unknown.
                Logger.error(String.format("body.contentLength:%s", body.contentLength()));
            } catch (IOException e) {
                Logger.error(e);
            }

        }
    }
}
