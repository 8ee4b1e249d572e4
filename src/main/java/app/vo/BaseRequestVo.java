package app.vo;

import com.google.gson.annotations.SerializedName;

/**
 * What every device configuration from the page has: the device's port on its own hotspot.
 */
public class BaseRequestVo {

    /**
     * Text as sent under "port"; null when the page omits it.
     */
    @SerializedName("port")
    private String port;

    public String getPort() {
        return port;
    }
}
