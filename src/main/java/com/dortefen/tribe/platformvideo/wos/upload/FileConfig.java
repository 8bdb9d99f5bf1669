/*
 * Collects what one upload needs: the service config, the file and its SHA-1, the slice and size
 * limits, the retry count, timeouts, listener, cover and recorder. From these it derives the
 * server file name and the URLs. A Builder gathers the raw settings and the private constructor
 * normalizes them: it replaces sizes that fall outside the allowed values, computes the SHA-1 and
 * extension from the file, and picks the recorder. newBuilder copies a built config back into a
 * Builder so one setting can change before a rebuild. Only serverFileName stays mutable after
 * construction.
 */
package com.dortefen.tribe.platformvideo.wos.upload;

import android.text.TextUtils;

import com.dortefen.tribe.platformvideo.wos.CoverUploader;
import com.dortefen.tribe.platformvideo.wos.Utils;
import com.dortefen.tribe.platformvideo.wos.WosConfig;
import com.dortefen.tribe.platformvideo.wos.record.WosUploadRecorder;

import java.io.File;

public class FileConfig {

    public final WosConfig wosConfig;

    public final File file;

    public final String sha1;

    public final int sliceSize;

    public final int retryTimes;

    public final int connectTimeout;

    public final int readTimeout;

    public final int writeTimeout;

    public final int singleFileMaxSize;

    public final String fileExtension;

    public final UploadListener uploadListener;

    public final File coverFile;

    public final long wosFileExpire = 0;

    public final CoverUploader coverUploader;

    public final WosUploadRecorder recorder;

    public final boolean isTargetGrayUser;

    public String serverFileName;

    /**
     * builder.file must be non-null, because its name is read here; the SHA-1 and the extension
     * are computed once for each build.
     */
    private FileConfig(Builder builder) {
        this.wosConfig = builder.config;
        this.file = builder.file;
        this.serverFileName = builder.serverFileName;

        // The cap is 4 * 1024 * 1024 = 4194304 bytes: a negative value or anything above the cap
        // becomes 4194304, and values from 0 up to the cap are kept as given.
        if (builder.singleFileMaxSize < 0 || builder.singleFileMaxSize > 4 * 1024 * 1024) {
            singleFileMaxSize = 4 * 1024 * 1024;
        } else {
            singleFileMaxSize = builder.singleFileMaxSize;
        }

        // Only 512 KB, 1 MB, 2 MB, 3 MB or 4 MB are accepted as slice sizes; any other value, for
        // example 1536 * 1024, becomes 1024 * 1024.
        if (builder.sliceSize != 512 * 1024 && builder.sliceSize != 1024 * 1024
                && builder.sliceSize != 2 * 1024 * 1024 && builder.sliceSize != 3 * 1024 * 1024
                && builder.sliceSize != 4 * 1024 * 1024) {
            this.sliceSize = 1024 * 1024;
        } else {
            this.sliceSize = builder.sliceSize;
        }
        this.retryTimes = builder.retryTimes;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
        this.uploadListener = builder.uploadListener;
        this.coverFile = builder.coverFile;
        this.coverUploader = builder.coverUploader;

        // "mp4" is passed to Utils.getExtension as the fallback for the extension.
        this.fileExtension = Utils.getExtension(file.getName(), "mp4");
        this.sha1 = Utils.sha1(this.file);

        // The recorder set on the builder comes first, then the service config's uploadRecorder,
        // and otherwise it is null.
        if (builder.recorder != null) {
            this.recorder = builder.recorder;
        } else if (builder.config != null) {
            this.recorder = builder.config.uploadRecorder;
        } else {
            this.recorder = null;
        }

        this.isTargetGrayUser = builder.isTargetGrayUser;
    }

    /**
     * 生成上传文件名称
     *
     * @return 放回唯一的文件命名
     */
    public String uniqueName() {
        // A non-empty serverFileName wins; otherwise the name is the SHA-1 joined to the
        // extension, so SHA-1 "ab12" with extension "mp4" gives "ab12.mp4".
        if (!TextUtils.isEmpty(serverFileName)) {
            return serverFileName;
        }

        return sha1 + "." + fileExtension;
    }

    /**
     * 组装上传使用的 url
     *
     * @return 上传视频的 url
     */
    public String uploadUrl() {
        // uploadServer is a format string, filled with appId, bucket and the unique name in that
        // order; wosConfig must be non-null here.
        return String.format(wosConfig.uploadServer, wosConfig.appId, wosConfig.bucket,
                uniqueName());
    }

    public String authUrl() {
        return wosConfig.authServer;
    }

    @Override
    public String toString() {
        return "FileConfig{" +
                "wosConfig=" + wosConfig +
                ", file=" + file +
                ", sha1='" + sha1 + '\'' +
                ", sliceSize=" + sliceSize +
                ", retryTimes=" + retryTimes +
                ", connectTimeout=" + connectTimeout +
                ", readTimeout=" + readTimeout +
                ", writeTimeout=" + writeTimeout +
                ", singleFileMaxSize=" + singleFileMaxSize +
                ", fileExtension='" + fileExtension + '\'' +
                ", uploadListener=" + uploadListener +
                ", coverFile=" + coverFile +
                ", coverUploader=" + coverUploader +
                ", isTargetGrayUser=" + isTargetGrayUser +
                '}';
    }

    /**
     * The copied values are already normalized, so changing one setting and rebuilding keeps the
     * others; the SHA-1 and extension are computed again on build.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        private WosConfig config;

        private File file;

        /**
         * The defaults are 1 MB slices, retryTimes 2, 30 for each timeout, and a 4 MB cap for a
         * single file.
         */
        private int sliceSize = 1024 * 1024;

        private int retryTimes = 2;

        private int connectTimeout = 30;

        private int readTimeout = 30;

        private int writeTimeout = 30;

        private int singleFileMaxSize = 4 * 1024 * 1024;

        private File coverFile;

        private String serverFileName;

        private CoverUploader coverUploader;

        private UploadListener uploadListener;

        private WosUploadRecorder recorder;

        private boolean isTargetGrayUser;

        public Builder() {

        }

        public Builder(FileConfig config) {
            this.config = config.wosConfig;
            this.file = config.file;
            this.singleFileMaxSize = config.singleFileMaxSize;
            this.sliceSize = config.sliceSize;
            this.retryTimes = config.retryTimes;
            this.connectTimeout = config.connectTimeout;
            this.readTimeout = config.readTimeout;
            this.writeTimeout = config.writeTimeout;
            this.uploadListener = config.uploadListener;
            this.coverFile = config.coverFile;
            this.coverUploader = config.coverUploader;
            this.recorder = config.recorder;
            this.serverFileName = config.serverFileName;
            this.isTargetGrayUser = config.isTargetGrayUser;
        }

        public Builder serverFileName(String serverFileName) {
            this.serverFileName = serverFileName;
            return this;
        }

        public Builder wosConfig(WosConfig wosConfig) {
            this.config = wosConfig;
            return this;
        }

        public Builder file(File file) {
            this.file = file;
            return this;
        }

        public Builder sliceSize(int size) {
            this.sliceSize = size;
            return this;
        }

        /**
         * Neither this setter nor the constructor checks the range; the upload paths add retries
         * only when the value is above 1.
         */
        public Builder retryTimes(int retry) {
            this.retryTimes = retry;
            return this;
        }

        /**
         * A value of 0 or below is ignored and the previous timeout is kept; readTimeout and
         * writeTimeout work the same way.
         */
        public Builder connectTimeout(int timeout) {
            if (timeout > 0) {
                this.connectTimeout = timeout;
            }
            return this;
        }

        public Builder readTimeout(int timeout) {
            if (timeout > 0) {
                this.readTimeout = timeout;
            }
            return this;
        }

        public Builder writeTimeout(int timeout) {
            if (timeout > 0) {
                this.writeTimeout = timeout;
            }
            return this;
        }

        /**
         * Only positive values are taken, and the constructor then caps them at 4 MB.
         */
        public Builder singleFileMaxSize(int max) {
            if (max > 0) {
                this.singleFileMaxSize = max;
            }
            return this;
        }

        public Builder listener(UploadListener listener) {
            this.uploadListener = listener;
            return this;
        }

        public Builder coverFile(File cover) {
            this.coverFile = cover;
            return this;
        }

        public Builder coverUploader(CoverUploader coverUploader) {
            this.coverUploader = coverUploader;
            return this;
        }

        public Builder recorder(WosUploadRecorder recorder) {
            this.recorder = recorder;
            return this;
        }

        public Builder isTargetGrayUser(boolean isTargetGrayUser) {
            this.isTargetGrayUser = isTargetGrayUser;
            return this;
        }

        public FileConfig build() {
            return new FileConfig(this);
        }
    }
}
