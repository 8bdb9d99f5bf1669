/*
 * Holds the outcome of one upload: status code, message, upload type, error, media file with its
 * hash and URL, cover file and URL, a token and a task id. Instances come only from the nested
 * Builder, whose constructor fixes the upload type. newBuilder copies every field back into a
 * Builder, so a caller can derive a changed result from an existing one while the original stays
 * unchanged.
 */
package com.dortefen.tribe.platformvideo.wos.upload;

import java.io.File;

public class UploadResult {

    public final int code;
    public final String message;
    public final String uploadType;
    public final Throwable throwable;
    public final File file;
    public final String fileSha;
    public final String fileUrl;
    public final File coverFile;
    public final String coverUrl;
    public final String wosToken;
    public final String uploadTaskId;

    /**
     * Private, so Builder.build is the only way to create a result; each field is copied once, so
     * later builder calls do not change an instance already built.
     */
    private UploadResult(Builder builder) {
        this.code = builder.code;
        this.message = builder.message;
        this.uploadType = builder.uploadType;
        this.throwable = builder.throwable;
        this.file = builder.file;
        this.fileSha = builder.fileSha;
        this.fileUrl = builder.fileUrl;
        this.coverFile = builder.coverFile;
        this.coverUrl = builder.coverUrl;
        this.wosToken = builder.wosToken;
        this.uploadTaskId = builder.uploadTaskId;
    }

    @Override
    public String toString() {
        // Prints every field, including the throwable's own toString, for logging.
        return "UploadResult{" +
                "code=" + code +
                "', message='" + message + '\'' +
                ", wosToken='" + wosToken + '\'' +
                ", uploadType='" + uploadType + '\'' +
                ", throwable=" + throwable +
                ", file=" + file +
                ", fileSha='" + fileSha + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", coverFile=" + coverFile +
                ", coverUrl='" + coverUrl + '\'' +
                ", uploadTaskId='" + uploadTaskId + '\'' +
                '}';
    }

    /**
     * Returns a builder preloaded with all fields, including uploadType; for example,
     * result.newBuilder().code(0).build() keeps the file and URLs but replaces the code.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {

        /**
         * A result built without calling code() reports -1.
         */
        private int code = -1;
        private String message;
        /**
         * Final, so the upload type is set only by a constructor, and no setter can change it.
         */
        private final String uploadType;
        private Throwable throwable;

        private File file;
        private String fileSha;
        private String fileUrl;

        private File coverFile;
        private String coverUrl;

        private String wosToken;
        private String uploadTaskId;

        public Builder(String uploadType) {
            this.uploadType = uploadType;
        }

        /**
         * Used only by newBuilder; it copies references, so the File and Throwable objects are
         * shared with the source result.
         */
        private Builder(UploadResult UploadResult) {
            this.uploadType = UploadResult.uploadType;
            this.code = UploadResult.code;
            this.message = UploadResult.message;
            this.throwable = UploadResult.throwable;

            this.file = UploadResult.file;
            this.fileSha = UploadResult.fileSha;
            this.fileUrl = UploadResult.fileUrl;

            this.coverFile = UploadResult.coverFile;
            this.coverUrl = UploadResult.coverUrl;
            this.wosToken = UploadResult.wosToken;
            this.uploadTaskId = UploadResult.uploadTaskId;
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder wosToken(String wosToken) {
            this.wosToken = wosToken;
            return this;
        }

        /**
         * Named error but fills the throwable field.
         */
        public Builder error(Throwable throwable) {
            this.throwable = throwable;
            return this;
        }

        public Builder file(File file) {
            this.file = file;
            return this;
        }

        public Builder fileSha(String fileSha) {
            this.fileSha = fileSha;
            return this;
        }


        public Builder fileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
            return this;
        }


        /**
         * Sets coverFile, kept apart from the media file set by file().
         */
        public Builder cover(File file) {
            this.coverFile = file;
            return this;
        }

        public Builder coverUrl(String url) {
            this.coverUrl = url;
            return this;
        }

        public Builder uploadTaskId(String uploadTaskId) {
            this.uploadTaskId = uploadTaskId;
            return this;
        }

        /**
         * Each call makes a new snapshot, so one builder can produce several results.
         */
        public UploadResult build() {
            return new UploadResult(this);
        }
    }

}
