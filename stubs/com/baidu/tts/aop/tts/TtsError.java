// Stand-in for com.baidu.tts.aop.tts.TtsError of the Baidu TTS SDK (not on Maven Central).
package com.baidu.tts.aop.tts;

public class TtsError {

    private final String detailMessage;

    public TtsError(String detailMessage) {
        this.detailMessage = detailMessage;
    }

    public String getDetailMessage() {
        return detailMessage;
    }
}
