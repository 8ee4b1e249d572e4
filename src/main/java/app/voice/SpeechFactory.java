/*
 * Hands out the engine singletons: each call returns the same shared recognition or wakeup
 * instance, typed as its raw interface.
 */
package app.voice;

import api.RecognizerApi;
import api.WakeupApi;

/**
 * 语音识别与唤醒的工厂类。
 */
public class SpeechFactory {
    /**
     * 获取语音识别对象。
     *
     * @return 语音识别对象。
     */
    public static RecognizerApi getRecognizer() {
        return BaiduRecognizer.getInstance();
    }

    /**
     * 获取语音唤醒对象。
     *
     * @return 语音唤醒对象。
     */
    public static WakeupApi getWakeup() {
        return BaiduWakeup.getInstance();
    }
}
