/*
 * Enums for EvcParam's fields. Every code starts at 1, so ordinal() is one less than code and
 * cannot be sent in its place: CALL has ordinal 0 and code 1.
 */
package com.oblatix.sdk.videotalk;

/**
 * Values of the talk parameters, each with the code the talk engine takes.
 */
public class EvcParamValueEnum {
    public enum EvcOperationEnum {
        CALL(1), ANSWER(2), REFUSE(3), NONE_ANSWER(4);

        public int code;

        EvcOperationEnum(int code) {
            this.code = code;
        }
    }

    public enum EvcClientType {
        ANDROID_PHONE(1), CHILD_WATCH(2), MEETING_DEVICE(3), MEETING_APP(4);

        public int code;

        EvcClientType(int code) {
            this.code = code;
        }
    }

    public enum EvcStreamType {
        VIDEO_TALK(1), MEETING_TALK(2);

        public int code;

        EvcStreamType(int code) {
            this.code = code;
        }
    }

    public enum EvcDevStreamType {
        /**
         * MAIN_STREAM is the only device stream type.
         */
        MAIN_STREAM(1);

        public int code;

        EvcDevStreamType(int code) {
            this.code = code;
        }
    }

    public enum EvcAuthType {
        ROOM_PASSWORD(1), DEVICE_TOKEN(2);

        public int code;

        EvcAuthType(int code) {
            this.code = code;
        }
    }
}
