package wifivo;

import com.google.gson.annotations.SerializedName;

/**
 * The gateway's UDP reply to its configuration, e.g. {"result":"ok","mode":"STA","mac":"a1:aa:01:01:12:03"}.
 */
public class WifiResultVo {

    /**
     * Only mac is read; Gson ignores the reply's other keys.
     */
    @SerializedName("mac")
    private String mac;

    public String getMac() {
        return mac;
    }
}
