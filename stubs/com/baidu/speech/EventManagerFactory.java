// Stand-in for com.baidu.speech.EventManagerFactory of the Baidu speech SDK (bdasr_V3, not on Maven Central),
// whose engines need Baidu's native libraries. "asr" gives a recognizer, "wp" a wake-word engine; both hear
// what Microphone reads and answer through the SDK's events on the main thread.
package com.baidu.speech;

import android.content.Context;

public class EventManagerFactory {

    public static EventManager create(Context context, String type) {
        if ("asr".equals(type)) {
            return new AsrEventManager(context);
        }
        if ("wp".equals(type)) {
            return new WakeupEventManager(context);
        }
        return null;
    }
}
