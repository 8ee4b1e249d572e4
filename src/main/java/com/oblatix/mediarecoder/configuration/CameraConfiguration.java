/*
 * Immutable camera settings made only through Builder, which starts at 640 by 480, 15 frames per
 * second and portrait.
 */
package com.oblatix.mediarecoder.configuration;

/**
 * Camera preview settings.
 */
public class CameraConfiguration {
    public enum Orientation {
        LANDSCAPE, PORTRAIT
    }

    public final int fps;
    public final int height;
    public final int width;
    public final Orientation orientation;

    private CameraConfiguration(Builder builder) {
        fps = builder.fps;
        height = builder.height;
        width = builder.width;
        orientation = builder.orientation;
    }

    public static class Builder {
        private int fps = 15;
        private int height = 480;
        private int width = 640;
        private Orientation orientation = Orientation.PORTRAIT;

        public Builder setFps(int fps) {
            this.fps = fps;
            return this;
        }

        /**
         * Height comes before width here: setPreview(480, 640) keeps the defaults. No value is
         * checked.
         */
        public Builder setPreview(int height, int width) {
            this.height = height;
            this.width = width;
            return this;
        }

        public Builder setOrientation(Orientation orientation) {
            this.orientation = orientation;
            return this;
        }

        /**
         * Each build copies the builder's current values, so changing the builder later leaves
         * built instances as they were.
         */
        public CameraConfiguration build() {
            return new CameraConfiguration(this);
        }
    }
}
