/*
 * Resolves the app's file locations. Alarms, downloads, music, notifications, podcasts and
 * ringtones come from the app-specific external files directory for each standard Environment
 * type, and the cache comes from the external cache directory. Movie and picture paths sit under
 * the shared external storage root, in a folder named by a string resource. Captures, Records,
 * Streams and the download "file" folder are created on demand. Free space and mount state of
 * external storage are reported as well. Every path goes through the application context that
 * AppContext supplies, apart from the storage-root paths.
 */
package app.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

import res.AppConstants;

/**
 * 存储路径的助手类。
 *
 */
public class StoragePaths {
    /**
     * 获取闹钟目录的绝对路径。
     *
     * @return 闹钟目录的绝对路径。
     */
    public static File getAlarmsDir() {
        // getExternalFilesDir returns null when shared storage isn't available, so any helper that
        // returns it directly can return null.
        return getAppFilesDir(Environment.DIRECTORY_ALARMS);
    }

    /**
     * 获取缓存目录的绝对路径。
     *
     * @return 缓存目录的绝对路径。
     */
    public static File getCacheDir() {
        // buildPath with no segments returns its root unchanged, so this is the external cache
        // directory itself, created if missing.
        File cacheDir = buildPath(AppContext.getApplication().getExternalCacheDir());
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * 获取抓拍目录的绝对路径。
     *
     * @return 抓拍目录的绝对路径。
     */
    public static File getCapturesDir() {
        // The result of mkdirs is not checked, so the returned File may not exist if creation
        // failed. The same holds for the other folders created on demand.
        File dir = new File(getPicturesDir().getAbsoluteFile() + "/Captures");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 获取 /downloads/file/ 目录的绝对路径。
     *
     * @return 目录的绝对路径。
     */
    public static File getDownloadFileDir() {
        // 下载目录
        File dir = getAppFilesDir(Environment.DIRECTORY_DOWNLOADS);
        dir = new File(dir.getAbsoluteFile() + "/file");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 构造路径。
     *
     * @param root     根路径，为 null 则从路径的绝对路径开始。
     * @param segments 路径片段。
     * @return 构造好的路径。
     */
    public static File buildPath(File root, String... segments) {
        // A null root makes the first segment the root exactly as written, and later segments nest
        // under it. Example: buildPath(null, "a", "b") gives a/b. With no segments, root is
        // returned as passed, even when it is null.
        for (String segment : segments) {
            if (root == null) {
                root = new File(segment);
            } else {
                root = new File(root, segment);
            }
        }
        return root;
    }

    /**
     * 获取应用外部文件目录。
     *
     * @param type 文件类型。
     * @return 目录的绝对路径。
     */
    private static File getAppFilesDir(String type) {
        return AppContext.getApplication().getExternalFilesDir(type);
    }

    /**
     * 获取电影目录的绝对路径。
     *
     * @return 电影目录的绝对路径。
     */
    public static File getMoviesDir() {
        // This path is not created here; getRecordsDir and getStreamsDir create it along with
        // their subfolder, because mkdirs creates parents too.
        return new File(Environment.getExternalStorageDirectory(),
                String.format("Movies/%s", AppContext.getStringRes(AppConstants.StringRes.MEDIA_DIR_NAME)));
    }

    /**
     * 获取音乐目录的绝对路径。
     *
     * @return 音乐目录的绝对路径。
     */
    public static File getMusicDir() {
        return getAppFilesDir(Environment.DIRECTORY_MUSIC);
    }

    /**
     * 获取通知目录的绝对路径。
     *
     * @return 通知目录的绝对路径。
     */
    public static File getNotificationsDir() {
        return getAppFilesDir(Environment.DIRECTORY_NOTIFICATIONS);
    }

    /**
     * 获取图片目录的绝对路径。
     *
     * @return 图片目录的绝对路径。
     */
    public static File getPicturesDir() {
        // The folder name is lowercase "pictures", and the path is created only by getCapturesDir.
        return new File(Environment.getExternalStorageDirectory(),
                String.format("pictures/%s", AppContext.getStringRes(AppConstants.StringRes.MEDIA_DIR_NAME)));
    }

    /**
     * 获取播客目录的绝对路径。
     *
     * @return 播客目录的绝对路径。
     */
    public static File getPodcastsDir() {
        return getAppFilesDir(Environment.DIRECTORY_PODCASTS);
    }

    /**
     * 获取录制目录的绝对路径。
     *
     * @return 录制目录的绝对路径。
     */
    public static File getRecordsDir() {
        File dir = new File(getMoviesDir().getAbsoluteFile() + "/Records");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 获取铃声目录的绝对路径。
     *
     * @return 铃声目录的绝对路径。
     */
    public static File getRingtonesDir() {
        return getAppFilesDir(Environment.DIRECTORY_RINGTONES);
    }

    /**
     * 获取 Streams 目录的绝对路径。
     *
     * @return Streams 目录的绝对路径。
     */
    public static File getStreamsDir() {
        File dir = new File(getMoviesDir().getAbsoluteFile() + "/Streams");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 获取外部存储上剩余的字节量。
     *
     * @return 外部存储上剩余的字节量。
     */
    @SuppressWarnings("deprecation")
    private static long getAvailableStorageBytes() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSize();
        // The block size is a long, so the multiplication is done in long. Example: 1,000,000
        // blocks of 4096 bytes is 4,096,000,000, which would overflow an int.
        return stat.getAvailableBlocks() * blockSize;
    }

    /**
     * 判断外部存储上剩余空间是否足够。
     *
     * @param minBytes 至少需要的空间字节数。
     * @return true：空间够用；false：空间不够。
     */
    public static boolean hasEnoughStorage(long minBytes) {
        // The comparison is strict, so free space exactly equal to minBytes counts as not enough.
        return getAvailableStorageBytes() > minBytes;
    }

    /**
     * 判断是否外部存储器能使用。
     *
     * @return true：外部存储器已挂载，可读写；false：不可使用。
     */
    public static boolean isExternalStorageMounted() {
        // True only for the mounted state; read-only media and every other state give false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
