// Stand-in for the maker's video SDK (com.wbvideo.editor.ExportConfig): the settings of a video export.
package com.wbvideo.editor;

public class ExportConfig {

    public final int width;
    public final int height;
    public final int bitRate;
    public final int encoderFormat;
    public final String videoSavePath;

    private ExportConfig(Builder b) {
        width = b.width;
        height = b.height;
        bitRate = b.bitRate;
        encoderFormat = b.encoderFormat;
        videoSavePath = b.videoSavePath;
    }

    public static class Builder {
        private int width;
        private int height;
        private int bitRate;
        private int encoderFormat;
        private String videoSavePath;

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

        public Builder setEncoderFormat(int value) {
            encoderFormat = value;
            return this;
        }

        public Builder setVideoSavePath(String value) {
            videoSavePath = value;
            return this;
        }

        public ExportConfig build() {
            return new ExportConfig(this);
        }
    }
}
