package app.voice;

import api.ResultCallback;
import api.WakeupCallback;
import app.speech.result.WakeupResult;
import app.util.Logger;

/**
 * 此类用于语音唤醒。
 */
public class BaiduWakeupListener implements WakeupCallback<WakeupResult> {

    /**
     * 日志标志。
     */
    private final String TAG = "BaiduWakeupListener";

    /**
     * 检测到唤醒词的回调。
     */
    private ResultCallback<WakeupResult> callback;

    /**
     * 用户说话时的音量。
     */
    private int volume = 0;

    /**
     * 构造方法用于初始化监听者函数。
     */
    public BaiduWakeupListener(ResultCallback<WakeupResult> callback) {
        this.callback = callback;
    }

    /**
     * 设置音量。
     *
     * @param volume 音量。
     */
    @Override
    public void setVolume(int volume) {
        // The stored volume is not used by any method shown here.
        this.volume = volume;
    }

    /**
     * 识别失败的回调。
     *
     * @param errorCode 错误码。
     * @param errorMessage 错误信息的描述。
     * @param wakeupResult 唤醒结果。
     */
    @Override
    public void onError(int errorCode, String errorMessage, WakeupResult wakeupResult) {
        // Errors are only logged and are not passed on to the ResultCallback.
        Logger.errorWithTag(TAG, "onError()");
    }

    /**
     * 音频数据回调。
     *
     * @param data 音频数据数组。
     * @param offset 数组起始指针。
     * @param length 数据的长度。
     */
    @Override
    public void onAudio(byte[] data, int offset, int length) {
        Logger.errorWithTag(TAG, "onASrAudio()");
    }

    /**
     * 识别成功的回调，将唤醒结果交给回调。
     *
     * @param word 唤醒词。
     * @param result 唤醒结果。
     */
    @Override
    public void onSuccess(String word, WakeupResult result) {
        Logger.errorWithTag(TAG, "onSuccess()result==" + result.toString());
        // Only successful wakeups reach the outer callback. A null callback makes them log-only.
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * 唤醒停止的回调。
     */
    @Override
    public void onStop() {
        Logger.errorWithTag(TAG, "onStop()");
    }
}
