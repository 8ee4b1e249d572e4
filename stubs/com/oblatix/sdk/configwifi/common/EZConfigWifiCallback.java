// Stand-in for the camera maker's Wi-Fi provisioning SDK (com.oblatix.sdk.configwifi): the callback
// base. reportError/reportInfo hand each step on to onError/onInfo, as the SDK does.
package com.oblatix.sdk.configwifi.common;

import com.oblatix.sdk.configwifi.EZConfigWifiErrorEnum;
import com.oblatix.sdk.configwifi.EZConfigWifiInfoEnum;

public abstract class EZConfigWifiCallback {

    public void onError(int code, String description) {
    }

    public void onInfo(int code, String message) {
    }

    public void reportError(EZConfigWifiErrorEnum error) {
        onError(error.code, error.description);
    }

    public void reportInfo(EZConfigWifiInfoEnum info) {
        onInfo(info.code, info.description);
    }
}
