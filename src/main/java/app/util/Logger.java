/*
 * Writes Logcat output only when debug mode was on at class load. The level methods go through
 * printWithCaller, which prefixes the calling class, method, file and line. The logWithPriority
 * and Throwable variants skip that prefix. formatMessage turns the argument into text,
 * pretty-printing JSON-looking strings through GsonUtils and shortening host-lookup failures, and
 * printChunked splits long text into pieces of at most 3000 characters.
 */
package app.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;

import java.net.UnknownHostException;

import androidx.annotation.NonNull;

import res.AppConstants;

public class Logger {

    private static final int MAX_LOG_LENGTH = 3000;
    /**
     * Read once during class initialization, so changing debug mode in AppContext later does not
     * affect logging.
     */
    private static final boolean DEBUG_ENABLED = AppContext.isDebug();

    /**
     * Used by every call that passes no tag; setDefaultTag replaces it for all later calls.
     */
    private static String defaultTag = AppContext.getStringRes(AppConstants.StringKeys.DEFAULT_LOG_TAG);

    /**
     * 如果日志超过规定阈值，则将其进行分段
     */
    private static void printChunked(int logPriority, @NonNull String defaultTag, @NonNull String msg) {
        if (msg.length() <= MAX_LOG_LENGTH) {
            Log.println(logPriority, defaultTag, msg);
            return;
        }
        // Chunks are consecutive ranges ending at min(length, start + 3000). For example, 7000
        // characters print as 0–3000, 3000–6000 and 6000–7000, with every chunk after the first
        // prefixed by a tab and arrows that mark it as a continuation.
        for (int i = 0, max = msg.length(), subMax; i < max; i = subMax) {
            subMax = Math.min(msg.length(), i + MAX_LOG_LENGTH);

            Log.println(logPriority, defaultTag, (i == 0 ? "" : "\t↑↑↑↑\n") + msg.substring(i, subMax));
        }
    }

    public static void debug(Object msg) {
        printWithCaller(Log.DEBUG, defaultTag, msg);
    }

    /** DEBUG级别，使用指定tag */
    public static void debugWithTag(String tag, Object msg) {
        printWithCaller(Log.DEBUG, tag, msg);
    }

    public static void error(Object msg) {
        printWithCaller(Log.ERROR, defaultTag, msg);
    }

    public static void errorWithTag(String tag, Object msg) {
        printWithCaller(Log.ERROR, tag, msg);
    }

    public static void errorWithThrowable(final String tag, String msg, final Throwable thr) {
        if (!DEBUG_ENABLED) {
            return;
        }
        // msg + "" turns a null msg into the text "null" for Log.e.
        Log.e(tag, msg + "", thr);
    }

    public static void errorWithStack(final String tag, final Throwable thr) {
        if (!DEBUG_ENABLED) {
            return;
        }
        Log.e(tag, "", thr);
    }

    private static String formatMessage(Object obj) {
        if (obj == null) {
            return "[NULL]";
        }

        // Walks the cause chain; if any link is an UnknownHostException, only that link's one-line
        // toString is logged, otherwise the full stack trace of the outer throwable.
        if (obj instanceof Throwable) {
            final Throwable throwable = (Throwable)obj;
            Throwable tmp = throwable;

            while (tmp != null) {
                if (tmp instanceof UnknownHostException) {
                    return tmp.toString();
                }

                tmp = tmp.getCause();
            }

            return Log.getStackTraceString(throwable);
        }

        String str = obj.toString();
        if (obj instanceof String) {
            // Only String arguments that start and end with matching braces or brackets are tried
            // as JSON, and a failed parse keeps the original text.
            boolean isObject = !TextUtils.isEmpty(str) && (str.startsWith("{") && str.endsWith("}") || str.startsWith("[") && str.endsWith("]"));

            if (isObject) {
                try {
                    JsonElement element = GsonUtils.fromJsonString(str, JsonElement.class);
                    str = GsonUtils.toJsonWithInterfaces(element);
                } catch (Exception ignore) {
                }
            }
        }

        return str;
    }

    public static String getDefaultTag() {
        return defaultTag;
    }

    public static void info(Object msg) {
        printWithCaller(Log.INFO, defaultTag, msg);
    }

    public static void infoWithTag(String tag, Object msg) {
        printWithCaller(Log.INFO, tag, msg);
    }

    public static void logWithPriority(int logPriority, @NonNull Object msg) {
        if (!DEBUG_ENABLED) {
            return;
        }

        printChunked(logPriority, defaultTag, formatMessage(msg));
    }

    public static void logWithPriorityAndTag(int logPriority, @NonNull String tag, @NonNull Object msg) {
        if (!DEBUG_ENABLED) {
            return;
        }

        printChunked(logPriority, tag, formatMessage(msg));
    }

    /** 显示方法和行号 */
    private static void printWithCaller(int logPriority, String tag, Object msg) {
        if (!DEBUG_ENABLED) {
            return;
        }
        String compacted = formatMessage(msg);

        // Index 2 skips printWithCaller and the public method that called it, so the right frame
        // is named only when this is reached through exactly one wrapper such as debug or
        // warnWithTag. The first line then reads like MainActivity.onCreate(MainActivity.java:42).
        StackTraceElement stackTraceElement = new Throwable().getStackTrace()[2];
        String className = stackTraceElement.getClassName();
        className = className.substring(className.lastIndexOf(".") + 1);

        StringBuilder builder = new StringBuilder();
        builder.append(className).append(".").append(stackTraceElement.getMethodName()).append("(")
               .append(stackTraceElement.getFileName()).append(":").append(stackTraceElement.getLineNumber())
               .append(")")
               .append("\n\t")
               .append(compacted);

        printChunked(logPriority, tag, builder.toString());
    }

    public static void setDefaultTag(String defaultTag) {
        Logger.defaultTag = defaultTag;
    }

    public static void verbose(Object msg) {
        printWithCaller(Log.VERBOSE, defaultTag, msg);
    }

    public static void verboseWithTag(String tag, Object msg) {
        printWithCaller(Log.VERBOSE, tag, msg);
    }

    public static void warn(Object msg) {
        printWithCaller(Log.WARN, defaultTag, msg);
    }

    public static void warnWithTag(String tag, Object msg) {
        printWithCaller(Log.WARN, tag, msg);
    }
}
