// Stand-in for com.baidu.tts.client.TtsMode of the Baidu TTS SDK (not on Maven Central).
package com.baidu.tts.client;

public enum TtsMode {
    MIX
}
