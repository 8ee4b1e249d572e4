/*
 * Retrofit interface for streaming GET downloads from full URLs. One variant sends a caller-built
 * Range header to fetch part of a file.
 */
package download;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * <pre>
 * desc   : 拉取文件的Api
 * </pre>
 */
public interface FileApi {

    @GET
    @Streaming
    Observable<ResponseBody> downloadRange(@Header("Range") String range, @Url String url);

    @GET
    @Streaming
    Observable<ResponseBody> download(@Url String url);
}
