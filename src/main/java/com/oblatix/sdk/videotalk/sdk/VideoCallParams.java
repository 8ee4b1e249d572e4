package com.oblatix.sdk.videotalk.sdk;

/**
 * Camera and encoder settings of a call; the preset is the frame rate.
 */
public class VideoCallParams {
    public int fps;
    public int cameraWidth = 640;
    public int cameraHeight = 480;
    /**
     * The encoder size is the camera's 640x480 turned to portrait: 480 wide by 640 high.
     */
    public int encoderWidth = 480;
    public int encoderHeight = 640;
    public int bps = 400 * 1024;
    public int maxBps = 800 * 1024;
    public int IFI = 2;
    public String mime = "video/avc";

    public VideoCallParams() {
        this(15);
    }

    public VideoCallParams(int fps) {
        this.fps = fps;
    }
}
