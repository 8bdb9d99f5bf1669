/*
 * Uploads one file as a single cold stream. The stream gets an auth token, passes it to the
 * subclass's uploadFile, then uploads the cover if both a cover file and a cover uploader are set,
 * and emits exactly one UploadResult. Every error, from auth, the file or the cover, is turned
 * into a result by onErrorReturn. Listener callbacks are posted through the config's UI handler at
 * subscription and at the end. Subclasses use the protected helpers for HTTP timeouts,
 * cancellation and resume records keyed by the upload URL.
 */
package com.dortefen.tribe.platformvideo.wos.upload;

import android.text.TextUtils;

import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.platformvideo.wos.api.WosApi;
import com.dortefen.tribe.platformvideo.wos.api.WosAuthResp;
import com.dortefen.tribe.platformvideo.wos.api.WosUploadEndResp;
import com.dortefen.tribe.platformvideo.wos.record.WosRecordConfig;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func1;

/**
 * One upload of one file: fetches the auth token, lets the subclass send the file, then uploads
 * the cover and emits one {@link UploadResult}. Failures come as a result with a non-zero code
 * (-3 when cancelled); the listener of the {@link FileConfig} gets every event on the main thread.
 */
public abstract class AbsUploader {

    protected final FileConfig mFileConfig;

    /**
     * The builder is filled in step by step, with token, code, message, URLs and error, so every
     * result built later carries all earlier fields.
     */
    protected final UploadResult.Builder mUploadResult;

    private volatile boolean mCanceled = false;

    public AbsUploader(FileConfig fileConfig) {
        this.mFileConfig = fileConfig;
        // getUploadType() runs from this constructor, before any subclass field is assigned, so an
        // override must not depend on subclass state. Each uploader instance gets its own random
        // task id.
        this.mUploadResult = new UploadResult.Builder(getUploadType())
                .file(fileConfig.file)
                .fileSha(fileConfig.sha1)
                .cover(fileConfig.coverFile)
                .uploadTaskId(UUID.randomUUID().toString());
    }

    protected abstract Observable<WosUploadEndResp> uploadFile(String auth);

    protected abstract String getUploadType();

    public Observable<UploadResult> upload() {
        // defer moves onStart and the auth request to subscription time, so nothing runs until the
        // stream is subscribed.
        return Observable.defer(() -> {
            notifyStart();
            return WosApi.auth(mFileConfig.authUrl(), mFileConfig.uniqueName());
        }).concatMap(new Func1<WosAuthResp, Observable<WosUploadEndResp>>() {
            @Override
            public Observable<WosUploadEndResp> call(WosAuthResp authResp) {
                LOGGER.d("Wos", "[upload] auth config=" + mFileConfig + ", authResp=" + authResp);
                // A reply with code 0 but an empty token is treated as failure too, so uploadFile
                // always receives a non-empty token.
                if (authResp == null || authResp.code != 0 || TextUtils.isEmpty(authResp.auth)) {
                    return Observable.error(new Throwable("auth failed; authResp=" + authResp));
                }
                mUploadResult.wosToken(authResp.auth);
                return uploadFile(authResp.auth);
            }
        }).concatMap(new Func1<WosUploadEndResp, Observable<UploadResult>>() {
            @Override
            public Observable<UploadResult> call(WosUploadEndResp endResp) {
                mUploadResult.code(endResp.code).message(endResp.message);
                // A server-side failure is emitted as a normal result carrying the server's code
                // and message, with no file URL and no cover upload.
                if (endResp.code != 0) {
                    return Observable.just(mUploadResult.build());
                }
                mUploadResult.fileUrl(endResp.url);
                if (mFileConfig.coverFile == null || mFileConfig.coverUploader == null) {
                    return Observable.just(mUploadResult.build());
                }
                // A cover upload error skips to onErrorReturn, so the whole result becomes a
                // failure even though the file itself was stored.
                return mFileConfig.coverUploader.upload(mFileConfig.coverFile)
                        .map(new Func1<String, UploadResult>() {
                            @Override
                            public UploadResult call(String coverUrl) {
                                return mUploadResult.coverUrl(coverUrl).build();
                            }
                        });
            }
        }).onErrorReturn(new Func1<Throwable, UploadResult>() {
            @Override
            public UploadResult call(Throwable throwable) {
                LOGGER.e("Wos", "[upload] failed config=" + mFileConfig, throwable);
                // isCanceled() decides the code: after unsubscription the error maps to -3, which
                // notifyEnd routes to onCancel; any other error maps to -1. A throwable without a
                // message gives the text "null".
                return mUploadResult.code(isCanceled() ? -3 : -1)
                        .message(String.valueOf(throwable.getMessage()))
                        .error(throwable)
                        .build();
            }
        }).map(new Func1<UploadResult, UploadResult>() {
            @Override
            public UploadResult call(UploadResult result) {
                // Placed after onErrorReturn, so both success and failure results reach the
                // listener before being emitted downstream.
                notifyEnd(result);
                return result;
            }
        }).doOnUnsubscribe(new Action0() {
            @Override
            public void call() {
                onCanceled();
            }
        });
    }

    private void notifyStart() {
        // Built before auth, this snapshot carries the file, hash, cover and task id but no token
        // yet.
        final UploadResult result = mUploadResult.build();
        notifyUi(new Runnable() {
            @Override
            public void run() {
                if (mFileConfig.uploadListener != null) {
                    mFileConfig.uploadListener.onStart(result);
                }
            }
        });
    }

    private void notifyEnd(final UploadResult result) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                UploadListener listener = mFileConfig.uploadListener;
                if (listener == null) {
                    return;
                }
                // Codes 0 and -3 are the only special cases; any other value, including a server's
                // own error code, goes to onError, with a synthesized Throwable when none was
                // recorded.
                if (result.code == 0) {
                    listener.onSuccess(result);
                } else if (result.code == -3) {
                    listener.onCancel(result);
                } else {
                    listener.onError(result, result.throwable != null ? result.throwable
                            : new Throwable("upload failed; result=" + result));
                }
                listener.onComplete(result);
            }
        });
    }

    protected void notifyUi(Runnable runnable) {
        mFileConfig.wosConfig.uiHandler.post(runnable);
    }

    protected boolean isCanceled() {
        return mCanceled;
    }

    protected void onCanceled() {
        mCanceled = true;
    }

    protected OkHttpClient getOkHttpClient() {
        // newBuilder reuses the shared client's setup and changes only the three timeouts, which
        // are given in seconds.
        return WosApi.getOkHttpClient().newBuilder()
                .connectTimeout(mFileConfig.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(mFileConfig.readTimeout, TimeUnit.SECONDS)
                .writeTimeout(mFileConfig.writeTimeout, TimeUnit.SECONDS)
                .build();
    }

    private String recordKey() {
        // Keying by uploadUrl ties a resume record to the stored object, so uploading the same
        // file to the same place finds the earlier record.
        return mFileConfig.uploadUrl();
    }

    protected WosRecordConfig readRecord() {
        return mFileConfig.recorder == null ? null : mFileConfig.recorder.get(recordKey());
    }

    protected void writeRecord(WosRecordConfig config) {
        if (mFileConfig.recorder != null) {
            mFileConfig.recorder.set(recordKey(), config);
        }
    }

    /**
     * The argument is only logged; the record removed is always the one under this upload's key.
     */
    protected void deleteRecord(WosRecordConfig config) {
        if (mFileConfig.recorder != null) {
            LOGGER.d("Wos", "[record] delete " + config);
            mFileConfig.recorder.delete(recordKey());
        }
    }
}
