/*
 * Starts Bugly crash reporting with the given app id, debug flag and version name. Reports are
 * uploaded only from the main process, which is found by comparing the current process name, read
 * from /proc, with the package name.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Initializes Bugly crash reporting; reports are uploaded only from the main process.
 */
public class CrashInit {

    private static String readProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // cmdline holds the process arguments separated by NUL characters. trim() also removes
            // NUL padding, since it strips every character up to U+0020.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable e) {
            // Any failure is logged and the method returns null.
            Logger.error(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static void init(Context context, String appId, boolean isDebug,String versionName) {
        String packageName = context.getPackageName();
        String processName = readProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // If the name cannot be read, upload is allowed rather than blocked.
        strategy.setUploadProcess(
                processName == null || processName.equals(packageName));
        strategy.setAppVersion(versionName);
        CrashReport.initCrashReport(context,  appId, isDebug, strategy);
    }
}
