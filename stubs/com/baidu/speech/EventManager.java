// Stand-in for com.baidu.speech.EventManager of the Baidu speech SDK (bdasr_V3, not on Maven Central).
package com.baidu.speech;

public interface EventManager {

    void send(String name, String params, byte[] data, int offset, int length);

    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);
}
