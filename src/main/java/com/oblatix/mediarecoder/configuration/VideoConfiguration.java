/*
 * Immutable encoder settings built through Builder. createDefault gives 720 by 1280 pixels,
 * video/avc (H.264) at 15 frames per second and a key frame interval of 2.
 */
package com.oblatix.mediarecoder.configuration;

/**
 * Video encoder settings.
 */
public class VideoConfiguration {
    public final int width;
    public final int height;
    public final int bps;
    public final int maxBps;
    public final int fps;
    public final int ifi;
    public final String mime;

    private VideoConfiguration(Builder builder) {
        width = builder.width;
        height = builder.height;
        bps = builder.bps;
        maxBps = builder.maxBps;
        fps = builder.fps;
        ifi = builder.ifi;
        mime = builder.mime;
    }

    public static VideoConfiguration createDefault() {
        return new Builder().build();
    }

    public static class Builder {
        private int width = 720;
        private int height = 1280;
        /**
         * 1000 * 1024 = 1,024,000 bits per second; maxBps is 1500 * 1024 = 1,536,000.
         */
        private int bps = 1000 * 1024;
        private int maxBps = 1500 * 1024;
        private int fps = 15;
        /**
         * VideoMediaCodec passes ifi as MediaFormat's I-frame interval, which is in seconds: 2
         * seconds at 15 fps is a key frame every 30 frames.
         */
        private int ifi = 2;
        private String mime = "video/avc";

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Both rates are stored as given; nothing relates one to the other here.
         */
        public Builder setBps(int bps, int maxBps) {
            this.bps = bps;
            this.maxBps = maxBps;
            return this;
        }

        public Builder setFps(int fps) {
            this.fps = fps;
            return this;
        }

        public Builder setIfi(int ifi) {
            this.ifi = ifi;
            return this;
        }

        public Builder setMime(String mime) {
            this.mime = mime;
            return this;
        }

        public VideoConfiguration build() {
            return new VideoConfiguration(this);
        }
    }
}
