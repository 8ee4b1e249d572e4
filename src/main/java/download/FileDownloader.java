/*
 * Downloader shared across the process that fetches a URL through a Retrofit FileApi and saves the
 * body in a storage directory chosen from the URL's extension. The single instance lives in a
 * holder class that creates it on first use, and readResolve returns that same instance. The
 * private constructor builds the API from the domain registry's "file_api" manager, so the first
 * getInstance call needs that registry to be ready. download runs the request through an IO
 * transformer, works out the target path and hands the stream to a utility that returns the
 * FileResult observable.
 */
package download;

import java.io.File;
import java.io.ObjectStreamException;
import java.io.Serializable;

import io.reactivex.rxjava3.core.Observable;

import config.BasicApiConfig;

import domain.DomainRegistry;

import net.sydalor.FileResult;

import app.util.ImageFileUtil;
import app.util.RxTransformers;
import app.util.StoragePaths;

/**
 * <pre>
 * desc   : 下载器
 * </pre>
 */
public class FileDownloader implements Serializable {

    /**
     * Assigned only in the constructor.
     */
    private FileApi api;

    private FileApi getApi() {
        return api;
    }

    //==============================单例模块================================================//
    public static class InstanceHolder {
        /**
         * The JVM initialises the holder class once, on its first use, so concurrent first calls
         * get the same instance.
         */
        private static final FileDownloader INSTANCE = new FileDownloader();

        private InstanceHolder() {}

        public static FileDownloader getInstance() {
            return INSTANCE;
        }
    }

    public final static FileDownloader getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Without this, deserialising would produce a second FileDownloader alongside the singleton.
     */
    private Object readResolve() throws ObjectStreamException {
        return FileDownloader.getInstance();
    }

    /**
     * 文件扩展名称常量
     */
    public interface FileExtensions {
        String EXT_APK = "apk";//安装包
        String EXT_PNG = "png";//PNG图片
        String EXT_JPG = "jpg";//JPG图片
        String EXT_JPEG = "jpeg";//JPEG图片
        String EXT_MP4 = "mp4";//视频格式
        String EXT_AVI = "avi";//视频格式
        String EXT_WMV = "wmv";//视频格式
        String EXT_ASF = "asf";//视频格式
        String EXT_ASX = "asx";//视频格式
        String EXT_RM = "rm";//视频格式
        String EXT_RMVB = "rmvb";//视频格式
        String EXT_3GP = "3gp";//视频格式
        String EXT_MOV = "mov";//视频格式
        String EXT_M4V = "m4v";//视频格式
        String EXT_DAT = "dat";//视频格式
        String EXT_MKV = "mkv";//视频格式
        String EXT_FLV = "flv";//视频格式
        String EXT_VOB = "vob";//视频格式
    }

    /**
     * url为下载路径
     * (该方法不包含进度条,只返回bean)
     *
     * @return Observable<FileResult>
     */
    public Observable<FileResult> download(final String url) {
        return getApi().download(url)
                .compose(RxTransformers.ioTransformer())
                .flatMap(responseBody -> {
                    if (responseBody == null)
                        return Observable.error(new Throwable("下载失败！！"));
                    // The extension is the text after the last dot in the whole URL and is matched
                    // case-sensitively; e.g. ".../b.PNG" gives "PNG", which matches no case and
                    // goes to the download directory. A URL with no dot yields the whole URL, and
                    // any query string stays attached.
                    String subtype = url.substring(url.lastIndexOf(".") + 1);
                    // OkHttp reports -1 when the length is unknown; the value is passed on
                    // unchanged.
                    long contentLength = responseBody.contentLength();
                    File dir;
                    switch (subtype) {
                        case FileExtensions.EXT_APK:
                            dir = StoragePaths.getDownloadFileDir();
                            break;
                        case FileExtensions.EXT_PNG:
                        case FileExtensions.EXT_JPG:
                        case FileExtensions.EXT_JPEG:
                            dir = StoragePaths.getPicturesDir();
                            break;
                        case FileExtensions.EXT_MP4:
                        case FileExtensions.EXT_AVI:
                        case FileExtensions.EXT_WMV:
                        case FileExtensions.EXT_ASF:
                        case FileExtensions.EXT_ASX:
                        case FileExtensions.EXT_RM:
                        case FileExtensions.EXT_RMVB:
                        case FileExtensions.EXT_3GP:
                        case FileExtensions.EXT_MOV:
                        case FileExtensions.EXT_M4V:
                        case FileExtensions.EXT_DAT:
                        case FileExtensions.EXT_MKV:
                        case FileExtensions.EXT_FLV:
                        case FileExtensions.EXT_VOB:
                            dir = StoragePaths.getMoviesDir();
                            break;
                        default:
                            dir = StoragePaths.getDownloadFileDir();
                            break;
                    }
                    // The file name is everything from the last slash, slash included, appended to
                    // the directory path; e.g. directory /d and URL .../x/app.apk give /d/app.apk.
                    String path = dir + url.substring(url.lastIndexOf("/"));
                    return ImageFileUtil.writeStreamToFile(path, responseBody.byteStream(), contentLength);
                });

    }

    private FileDownloader() {
        DomainRegistry manager = DomainRegistry.getInstance();
        // The API is built once here from the registry's "file_api" manager with a BasicApiConfig.
        api = manager.getManager("file_api")
                .setConfig(new BasicApiConfig())
                .createRetrofit()
                .create(FileApi.class);
    }
}
