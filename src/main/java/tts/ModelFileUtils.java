/*
 * Helpers for the offline model files: copying an asset to a path, picking a writable model
 * directory and checking paths. getModelDir prefers a folder on external storage, then the app's
 * external files folder, and throws if neither can be created.
 */
package tts;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ModelFileUtils {
    /**
     * 将assets中的资源文件拷贝到指定路径
     *
     * @param isCover 是否覆盖已存在的目标文件
     */
    public static void copyAssetToFile(AssetManager assets, String source, String dest, boolean isCover)
            throws IOException {
        File file = new File(dest);
        // Copies when overwriting is requested or the target does not exist yet; otherwise returns
        // without opening anything.
        if (isCover || (!isCover && !file.exists())) {
        } else {
            return;
        }
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = assets.open(source);
            fos = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            int size = 0;
            // read returns -1 at end of stream, which ends the loop; each chunk writes only the
            // bytes actually read.
            while ((size = is.read(buffer, 0, 1024)) >= 0) {
                fos.write(buffer, 0, size);
            }
        } finally {
            // The output stream closes first, and the inner finally closes the input even if that
            // close throws.
            if (fos != null) {
                try {
                    fos.close();
                } finally {
                    if (is != null) {
                        is.close();
                    }
                }
            }
        }
    }

//    TTS设置模型文件的目录
    public static String getModelDir(Context context) {
        String modelDir = null;
//    首先尝试
        File sdcard = Environment.getExternalStorageDirectory();
        String dir = sdcard.toString() + "/" + "baiduTTS";
        if (ensureDir(dir)) {
            modelDir = dir;
        } else {
//    次选尝试
            dir = context.getExternalFilesDir("baiduTTS").getAbsolutePath();
            if (ensureDir(dir)) {
                modelDir = dir;
            } else {
                // Neither location could be created, so the caller gets an unchecked exception
                // instead of a null path.
                throw new RuntimeException("create model resources dir failed :" + dir);
            }
        }
        return modelDir;
    }

    /**
     * 检测指定路径是否可读
     */
    public static boolean isReadable(String path) {
        File f = new File(path);
        // Checks readability only; the file may still be missing or a directory.
        return f.canRead();
    }


    public static boolean ensureDir(String dirStr) {
        File dir = new File(dirStr);
        // True if the path already exists or mkdirs creates it along with any missing parents.
        return dir.exists() || (dir.mkdirs());
    }
}
