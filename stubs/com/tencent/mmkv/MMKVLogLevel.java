// Stand-in for Tencent MMKV's log levels (MMKV needs a native library that the JVM can't load).
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelDebug, LevelInfo, LevelWarning, LevelError, LevelNone
}
