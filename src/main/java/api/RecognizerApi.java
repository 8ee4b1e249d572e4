/*
 * Declares a speech recognition engine that reports its events through the RecognizerCallback
 * given to init; T is the engine's own result type, passed back with those events.
 */
package api;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Speech recognition engine: permissions, the offline grammar with its slots, and the
 * start/stop/cancel of a recognition.
 */
public interface RecognizerApi<T> {

    void checkPermission(Activity activity);

    /**
     * The outcome of a permission request is answered through callback as one Boolean rather than
     * returned.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                    ResultCallback<Boolean> callback);

    void unloadKws();

    void cancel();

    void init(Context context, RecognizerCallback<T> callback);

    void setPromptPermission(boolean promptPermission);

    boolean setKwsLoaded(boolean kwsLoaded);

    void putAllParams(Map<String, Object> params);

    void setSlotData(Map<String, List<String>> slotData);

    void loadKws();

    void release();

    void start();

    void stop();
}
