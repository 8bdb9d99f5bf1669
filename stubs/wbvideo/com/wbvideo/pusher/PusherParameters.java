// Stand-in for the maker's video SDK (com.wbvideo.pusher.PusherParameters): the settings of a live push.
package com.wbvideo.pusher;

public class PusherParameters {

    public final int width;
    public final int height;
    public final int bitRate;
    public final int frameRate;
    public final boolean useEffect;
    public final int inputPixelFormat;
    public final int retryCount;
    public final int retryInterval;

    private PusherParameters(Builder b) {
        width = b.width;
        height = b.height;
        bitRate = b.bitRate;
        frameRate = b.frameRate;
        useEffect = b.useEffect;
        inputPixelFormat = b.inputPixelFormat;
        retryCount = b.retryCount;
        retryInterval = b.retryInterval;
    }

    public static class Builder {
        private int width;
        private int height;
        private int bitRate;
        private int frameRate;
        private boolean useEffect;
        private int inputPixelFormat;
        private int retryCount;
        private int retryInterval;

        public Builder setWidth(int value) {
            width = value;
            return this;
        }

        public Builder setHeight(int value) {
            height = value;
            return this;
        }

        public Builder setBitRate(int value) {
            bitRate = value;
            return this;
        }

        public Builder setFrameRate(int value) {
            frameRate = value;
            return this;
        }

        public Builder setUseEffect(boolean value) {
            useEffect = value;
            return this;
        }

        public Builder setInputPixelFormat(int value) {
            inputPixelFormat = value;
            return this;
        }

        public Builder setRetryCount(int value) {
            retryCount = value;
            return this;
        }

        public Builder setRetryInterval(int value) {
            retryInterval = value;
            return this;
        }

        public PusherParameters build() {
            return new PusherParameters(this);
        }
    }
}
