package com.oblatix.mediarecoder.utils;

import android.util.Log;

/**
 * Debug log of the media recorder.
 */
public class LogUtil {
    /**
     * Writes at debug level under the caller's tag.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
