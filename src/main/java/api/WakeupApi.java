/*
 * Declares a wake-word engine that reports through the WakeupCallback given to init, with T its
 * own result type.
 */
package api;

import android.content.Context;

/**
 * Wake-word engine.
 */
public interface WakeupApi<T> {

    String getKwsFile();

    void stopPolling();

    void startPolling(String packageName);

    String getKeyword();

    void setKeywordAndKwsFile(String keyword, String kwsFile);

    void init(Context context, WakeupCallback<T> callback);

    void release();

    void start();

    void stop();
}
