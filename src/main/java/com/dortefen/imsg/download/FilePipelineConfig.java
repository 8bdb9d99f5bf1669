package com.dortefen.imsg.download;

/**
 * Kinds of files the IM download cache keeps, each in its own cache folder.
 */
public class FilePipelineConfig {

    public enum FileType {
        Video("im_video");

        public final String dirName;

        FileType(String dirName) {
            this.dirName = dirName;
        }
    }
}
