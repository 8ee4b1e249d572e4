// Stand-in for com.baidu.speech.EventListener of the Baidu speech SDK (bdasr_V3, not on Maven Central).
package com.baidu.speech;

public interface EventListener {

    void onEvent(String name, String params, byte[] data, int offset, int length);
}
