/*
 * Immutable call settings built through the nested Build class. Build starts from width 720,
 * height 1280, video on and quality scaler on, lets callers override each value, and build()
 * copies the values into a new CallParameters. The outer class has only getters, so a built
 * object's values cannot change afterwards.
 */
package com.dortefen.wmrtc.api;

/**
 * An instance made with the implicit public constructor holds 0, 0, false and false, not the
 * builder defaults, because only build() fills the fields.
 */
public class CallParameters {

    public static final int DEFAULT_WIDTH = 720;
    public static final int DEFAULT_HEIGHT = 1280;
    public static final boolean DEFAULT_VIDEO = true;

    private int width;
    private int height;
    private boolean isVideoCall;
    private boolean enableQualityScaler;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isVideoCall() {
        return isVideoCall;
    }

    public boolean isEnableQualityScaler() {
        return this.enableQualityScaler;
    }

    public static class Build {
        private int width = DEFAULT_WIDTH;
        private int height = DEFAULT_HEIGHT;
        private boolean isVideoCall = DEFAULT_VIDEO;
        private boolean enableQualityScaler = true;

        public Build setWidth(int width) {
            this.width = width;
            return Build.this;
        }

        public Build setHeight(int height) {
            this.height = height;
            return Build.this;
        }

        public Build enableVideoCall(boolean isVideoCall) {
            this.isVideoCall = isVideoCall;
            return Build.this;
        }

        public Build enableQualityScaler(boolean isEnable) {
            this.enableQualityScaler = isEnable;
            return Build.this;
        }

        /**
         * Each call creates a new object with copies of the builder's current values. One builder
         * can therefore produce several independent parameter sets, and later setter calls do not
         * alter objects already built.
         */
        public CallParameters build() {
            CallParameters callParameters = new CallParameters();
            callParameters.width = this.width;
            callParameters.height = this.height;
            callParameters.isVideoCall = this.isVideoCall;
            callParameters.enableQualityScaler = this.enableQualityScaler;
            return callParameters;
        }
    }
}
