/*
 * Maps numeric codes to the notify and error enum constants, built once when the singleton is
 * created. Lookups for codes with no constant return the UNKNOWN constant with its description
 * rewritten to carry the code.
 */
package com.oblatix.sdk.videotalk.common;

import com.oblatix.sdk.videotalk.EvcErrorMessage;
import com.oblatix.sdk.videotalk.EvcNotifyMessage;

import java.util.HashMap;

public class MessageManager {
    private static MessageManager mInstance = new MessageManager();

    private HashMap<Integer, EvcNotifyMessage> mNotifyMap;
    private HashMap<Integer, EvcErrorMessage> mErrorMap;

    private MessageManager() {
        mNotifyMap = new HashMap<>();
        mErrorMap = new HashMap<>();

        mNotifyMap.clear();
        for (EvcNotifyMessage item : EvcNotifyMessage.values()) {
            // If two constants share a code, the later one in declaration order replaces the
            // earlier one in the map.
            mNotifyMap.put(item.code, item);
        }

        mErrorMap.clear();
        for (EvcErrorMessage item : EvcErrorMessage.values()) {
            mErrorMap.put(item.code, item);
        }
    }

    public static MessageManager getInstance() {
        return mInstance;
    }

    public EvcErrorMessage getErrorMessageByCode(int code) {
        EvcErrorMessage message = mErrorMap.get(code);
        if (message == null) {
            // The same shared UNKNOWN constant is returned each time, so its desc reflects the
            // latest unmatched code: for code 42 the desc becomes "real error code is 42".
            message = EvcErrorMessage.UNKNOWN;
            message.desc = "real error code is " + code;
        }

        return message;
    }

    public EvcNotifyMessage getNotifyMessageByCode(int code) {
        EvcNotifyMessage message =  mNotifyMap.get(code);
        if (message == null) {
            // Unknown notify codes work like unknown error codes, so code 7 gives UNKNOWN with
            // desc "real notify code is 7".
            message = EvcNotifyMessage.UNKNOWN;
            message.desc = "real notify code is " + code;
        }

        return message;
    }
}
