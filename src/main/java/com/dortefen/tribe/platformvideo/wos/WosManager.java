/*
 * Turns a local file into a WOS upload or delete as a cold Observable. The file's FileConfig is
 * built from the shared static config only when the stream is subscribed. Its size then picks the
 * uploader, and the uploader's result stream is returned. Both upload and delete first get an auth
 * token from the config's auth URL for the file's unique name. Upload failures come back as
 * results, while delete failures reach the subscriber as errors.
 */
package com.dortefen.tribe.platformvideo.wos;

import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.platformvideo.wos.api.WosApi;
import com.dortefen.tribe.platformvideo.wos.api.WosAuthResp;
import com.dortefen.tribe.platformvideo.wos.api.WosDeleteResp;
import com.dortefen.tribe.platformvideo.wos.upload.AbsUploader;
import com.dortefen.tribe.platformvideo.wos.upload.FileConfig;
import com.dortefen.tribe.platformvideo.wos.upload.SingleUploader;
import com.dortefen.tribe.platformvideo.wos.upload.SliceUploader;
import com.dortefen.tribe.platformvideo.wos.upload.UploadListener;
import com.dortefen.tribe.platformvideo.wos.upload.UploadResult;

import java.io.File;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;

/**
 * Entry point of WOS uploads. init() sets the app-wide {@link WosConfig}; files up to
 * singleFileMaxSize go up in one request, larger ones in slices.
 */
public class WosManager {

    /**
     * Volatile, so a config set by init on one thread is seen by uploads subscribed on another; it
     * stays null until init runs.
     */
    private static volatile WosConfig sWosConfig;

    public static void init(WosConfig config) {
        LOGGER.d("Wos", "init " + config);
        sWosConfig = config;
    }

    public static WosConfig getWosConfig() {
        return sWosConfig;
    }

    /**
     * Builds the file's config on subscription (hashing the file) with the app-wide WosConfig.
     */
    public static Observable<FileConfig> getFileConfig(final File file) {
        return Observable.fromCallable(new Callable<FileConfig>() {
            @Override
            public FileConfig call() {
                // The static config is read here, at subscription, and not when getFileConfig is
                // called, so an init that happens in between is still used; the building runs on
                // the subscribing thread.
                return new FileConfig.Builder().wosConfig(sWosConfig).file(file).build();
            }
        });
    }

    public static Observable<UploadResult> upload(FileConfig fileConfig) {
        // Only a size strictly above the limit is sliced: with singleFileMaxSize 4194304, a file
        // of exactly 4194304 bytes goes up in one request and one of 4194305 bytes goes in slices.
        AbsUploader uploader = fileConfig.file.length() > fileConfig.singleFileMaxSize
                ? new SliceUploader(fileConfig) : new SingleUploader(fileConfig);
        return uploader.upload();
    }

    public static Observable<UploadResult> upload(File file, final File cover,
            final CoverUploader coverUploader, final UploadListener listener) {
        return getFileConfig(file).concatMap(new Func1<FileConfig, Observable<UploadResult>>() {
            @Override
            public Observable<UploadResult> call(FileConfig fileConfig) {
                // newBuilder keeps everything derived from the file and the app config and adds
                // only the per-call cover, cover uploader and listener.
                return upload(fileConfig.newBuilder()
                        .coverFile(cover)
                        .coverUploader(coverUploader)
                        .listener(listener)
                        .build());
            }
        });
    }

    /**
     * Deletes the stored copy of a file uploaded before with the app-wide config.
     */
    public static Observable<WosDeleteResp> delete(File file) {
        return getFileConfig(file).concatMap(new Func1<FileConfig, Observable<WosDeleteResp>>() {
            @Override
            public Observable<WosDeleteResp> call(final FileConfig fileConfig) {
                return WosApi.auth(fileConfig.authUrl(), fileConfig.uniqueName())
                        .concatMap(new Func1<WosAuthResp, Observable<WosDeleteResp>>() {
                            @Override
                            public Observable<WosDeleteResp> call(WosAuthResp authResp) {
                                // A failed auth ends the stream with an error; unlike upload,
                                // nothing here turns it into a reply object.
                                if (authResp == null || authResp.code != 0) {
                                    return Observable.error(
                                            new Throwable("auth failed; authResp=" + authResp));
                                }
                                // The delete targets the same uploadUrl that uploads use, and the
                                // server's reply is emitted as is, whatever its code.
                                return WosApi.delete(fileConfig.uploadUrl(), authResp.auth);
                            }
                        });
            }
        });
    }
}
