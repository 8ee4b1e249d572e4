// Stand-in for the camera maker's open SDK (com.videogo): player message ids, video levels and PTZ values.
package com.videogo.openapi;

public class EZConstants {
    public static class EZRealPlayConstants {
        public static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
        public static final int MSG_REALPLAY_PLAY_FAIL = 103;
        public static final int MSG_REALPLAY_VOICETALK_SUCCESS = 113;
        public static final int MSG_REALPLAY_VOICETALK_STOP = 114;
        public static final int MSG_REALPLAY_VOICETALK_FAIL = 115;
    }

    public enum EZVideoLevel {
        VIDEO_LEVEL_FLUNET(0), VIDEO_LEVEL_BALANCED(1), VIDEO_LEVEL_HD(2);

        public final int videoLevel;

        EZVideoLevel(int videoLevel) {
            this.videoLevel = videoLevel;
        }
    }

    public enum EZPTZCommand {
        EZPTZCommandUp(0), EZPTZCommandDown(1), EZPTZCommandLeft(2), EZPTZCommandRight(3);

        public final int direction;

        EZPTZCommand(int direction) {
            this.direction = direction;
        }
    }

    public enum EZPTZAction {
        EZPTZActionSTART("start"), EZPTZActionSTOP("stop");

        public final String path;

        EZPTZAction(String path) {
            this.path = path;
        }
    }
}
