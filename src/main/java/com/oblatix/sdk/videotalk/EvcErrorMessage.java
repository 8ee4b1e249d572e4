/*
 * SDK error codes, each pairing a numeric code with a short English description. getMessage maps a
 * code back to an entry through the MessageManager singleton.
 */
package com.oblatix.sdk.videotalk;

import com.oblatix.sdk.videotalk.common.MessageManager;

/**
 * Error codes the talk SDK reports through EvcMsgCallback.onMessage.
 */
public enum EvcErrorMessage {
    FAILED_TO_INIT_VIDEO_CALL_OBJECT(10001, "failed to init video call object"),
    FAILED_TO_GET_INFO_FROM_PLATFORM(10002, "failed to get info from platform"),
    INVALID_VIDEO_CALL_PARAM(10003, "invalid video call param"),
    MULTI_CALL_FAILED_DEVICE_ENCRYPT(10004, "device is encrypted, multi call is not supported"),
    MULTI_CALL_FAILED_TO_GET_ROOM_INFO(10005, "failed to get room info"),
    LACK_OF_RECORD_AUDIO_PERMISSION(10152, "lack of record audio permission"),
    LACK_OF_CAMERA_PERMISSION(20153, "lack of camera permission"),
    UNKNOWN(-1, "unknown error");

    public int code;
    public String desc;

    EvcErrorMessage(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * The lookup is done entirely by MessageManager; what comes back for a code with no entry is
     * decided there.
     */
    public static EvcErrorMessage getMessage(int code) {
        return MessageManager.getInstance().getErrorMessageByCode(code);
    }
}
