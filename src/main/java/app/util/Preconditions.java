package app.util;

import com.midelia.lib.base.http.exception.InvalidUrlException;

import java.util.Objects;

import okhttp3.HttpUrl;

public class Preconditions {

    private Preconditions() {
        throw new IllegalStateException("不可实例化！");
    }

    /**
     * Ensures that an object reference passed as a parameter to the calling
     * method is not null.
     *
     * @param reference an object reference
     * @param <T>       The type of object being passed in.
     * @return the non-null reference that was validated
     * @throws NullPointerException if {@code reference} is null
     */
    public static <T> T checkNotNull(T reference, String message) {
        // Null throws NullPointerException with the given message.
        return Objects.requireNonNull(reference, message);
    }

    /**
     * 解析 url。
     *
     * @param url
     * @return {@linkplain HttpUrl}
     */
    public static HttpUrl parseHttpUrl(String url) {
        // Turns okhttp's null for a bad URL into an InvalidUrlException.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) throw new InvalidUrlException(url);
        return httpUrl;
    }
}
