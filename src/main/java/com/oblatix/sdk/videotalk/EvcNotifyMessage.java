package com.oblatix.sdk.videotalk;

/**
 * Notify codes of the talk SDK.
 */
public enum EvcNotifyMessage {
    /**
     * UNKNOWN is the only constant; its -1 matches EvcErrorMessage.UNKNOWN.
     */
    UNKNOWN(-1, "unknown notify");

    public int code;
    public String desc;

    EvcNotifyMessage(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }
}
