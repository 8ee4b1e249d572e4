/*
 * Decodes Base64 image data from a stream into a Bitmap, and writes bitmaps or raw streams to
 * files with progress reported through RxJava or a listener. saveBase64Image chains
 * decodeBase64Bitmap into saveBitmapToFile. Each writing method creates missing parent directories
 * first and passes the target path to StatusBarHelper.scanMediaPath in its finally block, whether
 * or not the write succeeded. writeStreamToFile and copyStreamToFile copy in the same way but
 * deliver results differently. The first emits a reused FileResult per chunk and closes the input
 * stream. The second calls FileSaveListener on the caller's thread and leaves the stream open.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import io.reactivex.rxjava3.core.Observable;

import net.sydalor.FileResult;

import rom.autostart.StatusBarHelper;

public class ImageFileUtil {

    public static Observable<Bitmap> decodeBase64Bitmap(InputStream inputStream, boolean autoRecycleBitmap) {


        // Holds the decoded bitmap so that the doFinally callback, a separate lambda, can reach it
        // and recycle it.
        AtomicReference<Bitmap> decodedBitmap = new AtomicReference<>();

        return Observable.just(inputStream)
                .compose(RxTransformers.loadingTransformer(null))
                .compose(RxTransformers.ioTransformer())
                .map(inputStreamItem -> {
                    byte[] buffer = new byte[2048];
                    int readNumber;
                    StringBuilder readTotalStringBuilder = new StringBuilder();
                    // Each 2048-byte chunk becomes a String on its own. Only a chunk that begins
                    // with a data:image/...;base64, header has that header stripped, which in
                    // practice is the first chunk.
                    while ((readNumber = inputStreamItem.read(buffer)) != -1) {
                        String readStr = new String(buffer, 0, readNumber);
                        if (Pattern.matches("data:image/([a-z]+);base64,(\\w|\\W)+", readStr)) {
                            readStr = readStr.replaceFirst("data:image/([a-z]+);base64,", "");
                        }

                        readTotalStringBuilder.append(readStr);
                    }
                    byte[] decode = Base64.decode(readTotalStringBuilder.toString(), Base64.DEFAULT);
                    // BitmapFactory returns null for bytes that are not a decodable image, and
                    // RxJava's map treats a null result as an error. Invalid Base64 makes
                    // Base64.decode throw, which also ends in onError.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);

                    decodedBitmap.set(bitmap);

                    return bitmap;
                })
                .doFinally(() -> {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            Logger.error(e);
                        }
                    }

                    // With autoRecycleBitmap set, the bitmap is recycled once the Observable
                    // terminates or is disposed, so subscribers must finish using it inside
                    // onNext.
                    if (decodedBitmap.get() != null && autoRecycleBitmap) {
                        decodedBitmap.get().recycle();
                        decodedBitmap.set(null);
                    }

                }).doOnError(throwable -> Logger.error("throwable:" + throwable.getMessage()));
    }

    /**
     * 判断文件是否存在
     */
    public static boolean fileExists(final String filePath) {
        return new File(filePath).exists();
    }

    /**
     * 判断文件是否存在并且文件大小不为0
     */
    public static boolean fileNotEmpty(final String filePath) {
        return fileExists(filePath) && new File(filePath).length() > 0;
    }

    public static Observable<FileResult> saveBase64Image(InputStream base64InputStream, String targetFileName) {

        // Passes true for autoRecycleBitmap; the bitmap is written to disk inside the map below,
        // before termination recycles it.
        return decodeBase64Bitmap(base64InputStream, true)
                .map(bitmap -> {
                    File file = saveBitmapToFile(StoragePaths.getPicturesDir() + "/" + targetFileName, bitmap, 100);
                    FileResult result = new FileResult();
                    result.setFile(file);
                    result.setProgress(100);
                    return result;
                });
    }


    /**
     * 将bitmap保存成文件
     *
     * @param fileName 文件路径
     * @param bmp      bitmap对象
     * @param quality  图片质量
     */
    public static File saveBitmapToFile(String fileName, Bitmap bmp, @androidx.annotation.IntRange(from = 0L, to = 100L) int quality) throws Exception {

        // Returns null for an empty path. The bitmap is always written as PNG, which Android
        // encodes losslessly, ignoring quality. The finally block recycles bmp whether or not the
        // write succeeds, so the caller cannot use it afterwards.
        Logger.error(String.format("路径：%s", fileName));

        if (TextUtils.isEmpty(fileName)) {
            Logger.debug("文件路径为空！！！");
            return null;
        }

        FileOutputStream fos = null;

        File file = new File(fileName);

        // Parent directories are created only when the file itself is missing; FileOutputStream
        // overwrites an existing file.
        if (!file.exists()) {
            final File parentFile = file.getParentFile();
            parentFile.mkdirs();
        }
        try {

            if (!TextUtils.isEmpty(fileName)) {
                fos = new FileOutputStream(file);

                bmp.compress(Bitmap.CompressFormat.PNG, quality, fos);
                fos.flush();
                fos.close();
            }

        } catch (FileNotFoundException e) {

            Logger.error(e);
            // Write failures are logged and rethrown; the finally block still closes the stream,
            // recycles the bitmap and passes the path to scanMediaPath.
            throw e;

        } catch (IOException e) {

            Logger.error(e);
            throw e;

        } finally {

            if (fos != null) {

                try {
                    fos.close();
                } catch (IOException e) {

                    Logger.error(e);
                }
            }

            if (bmp != null) {
                bmp.recycle();
            }
            StatusBarHelper.scanMediaPath(fileName);
        }


        return file;
    }


    /**
     * Callbacks for copyStreamToFile, invoked synchronously on the thread that runs the copy.
     */
    public interface FileSaveListener {


        void onError(final Exception exception);

        void onComplete(File file);

        void onProgress(@androidx.annotation.IntRange(from = 0, to = 100) int progress);
    }


    public static Observable<FileResult> writeStreamToFile(String targetFileName, InputStream inputStream, long dataTotalLength) {

        // An empty path fails at call time through Observable.error, before any subscription could
        // open a file.
        if (TextUtils.isEmpty(targetFileName)) {
            Logger.debug("文件路径为空！！！");
            return Observable.error(new Throwable("文件路径为空！！！"));
        }

        // Nothing runs until subscription, and the work runs on the subscribing thread, since no
        // scheduler is applied here.
        return Observable.create(emitter -> {

            File file = new File(targetFileName);

            if (!file.exists()) {
                File parentFile = file.getParentFile();
                if (parentFile != null) {
                    parentFile.mkdirs();
                }
            }
            FileOutputStream fileOutputStream = null;

            // One FileResult is mutated and re-emitted for every chunk, so a subscriber that keeps
            // a reference sees later values overwrite earlier ones.
            FileResult fileResult = new FileResult();
            try {

                fileOutputStream = new FileOutputStream(targetFileName);

                byte[] bytes = new byte[2048];
                int length;
                int readPosition = 0;
                while ((length = inputStream.read(bytes)) != -1) {

                    fileOutputStream.write(bytes, 0, length);
                    readPosition = readPosition + length;

                    // Multiplying by 100L keeps the product in long range; with a total of 4096,
                    // the first 2048-byte chunk gives 50. A total of 0 or less reports 0 until the
                    // final 100 below.
                    fileResult.setProgress(dataTotalLength > 0 ? (int) (readPosition * 100L / dataTotalLength) : 0);
                    emitter.onNext(fileResult);
                    Logger.error("file" + fileResult.toString());
                }
                fileOutputStream.flush();
                // The file is attached only on this last emission, after the flush, and onComplete
                // follows it.
                fileResult.setProgress(100);
                fileResult.setFile(file);
                emitter.onNext(fileResult);
                Logger.error("afile" + fileResult.toString());
                emitter.onComplete();
                Logger.error("bfile" + fileResult.toString());
            } catch (IOException e) {

                Logger.error(e);
                emitter.onError(e);
            } finally {

                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {

                        Logger.error(e);
                        emitter.onError(e);
                    }
                }

                // This Observable closes the input stream, so the caller hands ownership of it
                // over on subscription.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {

                        Logger.error(e);
                        emitter.onError(e);
                    }
                }
                StatusBarHelper.scanMediaPath(targetFileName);
            }
        });
    }

    public static void copyStreamToFile(String targetFileName, InputStream inputStream, long dataTotalLength, FileSaveListener saveListener) throws Exception {

        // An empty path returns silently, with no listener callback.
        if (TextUtils.isEmpty(targetFileName)) {
            Logger.debug("文件路径为空！！！");
            return;
        }
        File file = new File(targetFileName);

        if (!file.exists()) {
            File parentFile = file.getParentFile();
            if (parentFile != null) {
                parentFile.mkdirs();
            }
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(targetFileName);

            byte[] bytes = new byte[1024];
            int length;
            int readPosition = 0;
            while ((length = inputStream.read(bytes)) != -1) {
                fileOutputStream.write(bytes, 0, length);
                readPosition = readPosition + length;
                if (saveListener != null) {
                    // When a listener is given, dataTotalLength must be nonzero. A total of 0
                    // makes this long division throw ArithmeticException, which is not caught here
                    // and leaves the method after the finally block.
                    saveListener.onProgress((int) (readPosition * 100L / dataTotalLength));

                    // onComplete fires only when the byte count hits dataTotalLength exactly. For
                    // a total of 3000, it fires after the third 1024-byte read brings the count to
                    // 3000; a stream longer or shorter than the total never triggers it.
                    if (readPosition == dataTotalLength) {
                        saveListener.onComplete(file);
                    }
                }
            }
        } catch (IOException e) {

            // An IOException goes to the listener instead of being thrown. Unlike
            // writeStreamToFile, this method leaves the input stream open for the caller to close.
            Logger.error(e);

            if (saveListener != null) {
                saveListener.onError(e);
            }

        } finally {

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {

                    Logger.error(e);
                }
            }

            StatusBarHelper.scanMediaPath(targetFileName);
        }
    }


}
