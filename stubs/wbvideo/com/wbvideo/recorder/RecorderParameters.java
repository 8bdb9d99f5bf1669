// Stand-in for the maker's video SDK (com.wbvideo.recorder.RecorderParameters): the settings of a recording.
package com.wbvideo.recorder;

public class RecorderParameters {

    public final int width;
    public final int height;
    public final boolean useEffect;
    public final int encoderFormat;

    private RecorderParameters(Builder b) {
        width = b.width;
        height = b.height;
        useEffect = b.useEffect;
        encoderFormat = b.encoderFormat;
    }

    public static class Builder {
        private int width;
        private int height;
        private boolean useEffect;
        private int encoderFormat;

        public Builder setWidth(int value) {
            width = value;
            return this;
        }

        public Builder setHeight(int value) {
            height = value;
            return this;
        }

        public Builder setUseEffect(boolean value) {
            useEffect = value;
            return this;
        }

        public Builder setEncoderFormat(int value) {
            encoderFormat = value;
            return this;
        }

        public RecorderParameters build() {
            return new RecorderParameters(this);
        }
    }
}
