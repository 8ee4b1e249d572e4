// Stand-in for Tencent MMKV's log and error handler (MMKV needs a native library that the JVM can't load).
package com.tencent.mmkv;

public interface MMKVHandler {
    void mmkvLog(MMKVLogLevel level, String file, int line, String function, String message);
}
