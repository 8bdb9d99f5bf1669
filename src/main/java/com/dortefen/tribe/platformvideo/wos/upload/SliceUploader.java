/*
 * Uploads a local file to the WOS service in fixed-size slices over OkHttp and keeps a local
 * record so an interrupted upload can resume. uploadFile first reads any saved record to pick the
 * slice size and start offset. It then either runs a precheck, which reports which slices the
 * server still needs, or opens a session with upload_slice_init. Slices go out one at a time
 * inside an Observable's subscribe call, each with its own retry budget, and the new end offset is
 * written to the record after every accepted slice. The chain ends with upload_slice_finish.
 * Fields set by earlier steps are read by later ones: the slice config, the per-offset hashes, the
 * progress base and the in-flight call.
 */
package com.dortefen.tribe.platformvideo.wos.upload;

import android.text.TextUtils;

import com.dortefen.commoncode.network.NetworkHook;
import com.dortefen.commoncode.network.NoConnectionError;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.engine.okhttp.OkHttpHandler;
import com.dortefen.commoncode.network.rx.parser.RxJsonStringParser;
import com.dortefen.rx.RxDataManager;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.platformvideo.wos.Utils;
import com.dortefen.tribe.platformvideo.wos.WosConstants;
import com.dortefen.tribe.platformvideo.wos.api.WosApi;
import com.dortefen.tribe.platformvideo.wos.api.WosSliceUploadInitResp;
import com.dortefen.tribe.platformvideo.wos.api.WosSliceUploadOffsetResp;
import com.dortefen.tribe.platformvideo.wos.api.WosUploadEndResp;
import com.dortefen.tribe.platformvideo.wos.record.WosRecordConfig;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Holds the state of one upload run: uploadFile and its helpers fill the fields, and later steps
 * of the same Rx chain read them.
 */
public class SliceUploader extends AbsUploader {
    /**
     * Pairs a built slice request with the offset just past that slice's data; that offset reaches
     * the record only after the server accepts the slice.
     */
    private static class RequestPair {
        public final Request request;
        public final int finalOffset;

        public RequestPair(Request request, int finalOffset) {
            this.request = request;
            this.finalOffset = finalOffset;
        }
    }

    /**
     * Slice size and resume offset chosen by getSliceConfig, either from a still-valid saved
     * record or from the file config.
     */
    private static class SliceConfig {
        public final int sliceSize;
        public final int originOffset;

        public SliceConfig(int sliceSize, int originOffset) {
            this.sliceSize = sliceSize;
            this.originOffset = originOffset;
        }
    }

    /**
     * Set at the start of uploadFile; every request builder, slicing loop and slice count reads
     * sliceSize from here, so it must be set before any of them runs.
     */
    private SliceConfig mSliceConfig;

    /**
     * Accumulates offset, slice size and upload time; a built snapshot is written after each
     * accepted slice and handed to deleteRecord when an upload fails for a reason other than
     * cancel.
     */
    private WosRecordConfig.Builder mRecordConfigBuilder = new WosRecordConfig.Builder();

    /**
     * The request currently executing; it is replaced for the precheck and for every slice
     * attempt, so that onCanceled can abort whichever blocking execute is running.
     */
    private Call mOkHttpCall;
    /**
     * Every slice of the file as described in the precheck request; getPreCheckUploadParts
     * rebuilds it and updateUploadSliceStatus compares it with the server's list.
     */
    private ArrayList<UploadPreCheckResult.UploadPart> mAllSliceUploadPart = new ArrayList<>();

    /**
     * When true, progress in writeTo is mUploadedCountSize plus the bytes written so far, rather
     * than the file position, because the resent parts need not be contiguous.
     */
    private boolean mIsBreakPointUpload = false;
    /**
     * Bytes the server already holds: updateUploadSliceStatus sets it to file length minus the
     * parts the precheck asks for, and sliceFailedFile adds each accepted part's datalen.
     */
    private int mUploadedCountSize;//上次传了一部分，记录传完的其他部分的size

    //key:offset
    private HashMap<Integer, String> mUploadparts = new HashMap<>();

    public SliceUploader(FileConfig fileConfig) {
        super(fileConfig);
    }

    /**
     * Picks the resume point, seeds the record builder, then chooses between the precheck flow and
     * the init flow. Only the precheck flow fills mUploadparts, so only that flow attaches
     * per-slice hashes.
     */
    @Override
    protected Observable<WosUploadEndResp> uploadFile(String auth) {
        // Must run first, since it may delete an expired record and since every later step reads
        // mSliceConfig.
        mSliceConfig = getSliceConfig();
        // Seeds the record with the slice size in use, so a later resume slices the file the same
        // way and the saved offset still falls on a slice boundary.
        mRecordConfigBuilder.offset(mSliceConfig.originOffset)
                .sliceSize(mSliceConfig.sliceSize);
        //灰度用户先预检
        if (mFileConfig.isTargetGrayUser) {
            return rxUploadWithPreCheck(auth);
        } else {
            return rxUploadWithSliceInit(auth);
        }

    }

    /**
     * The precheck runs synchronously when this method is called, on the caller's thread, not on
     * subscription. A full hit returns at once. Any exception falls back to the init flow.
     * Otherwise the method either resends only the listed parts or uploads every slice.
     */
    private Observable<WosUploadEndResp> rxUploadWithPreCheck(final String auth) {
        UploadPreCheckResult preCheckResult;
        try {
            preCheckResult = getPreCheckUploadResult(auth);

            // Depends on mAllSliceUploadPart, which getPreCheckUploadParts filled while building
            // the precheck body in the call above.
            updateUploadSliceStatus(preCheckResult);

            LOGGER.d("Wos", "[upload] precheck success ," + preCheckResult.toString());
            // The server already has the whole file, so this emits success (code 0) with the
            // precheck's message and url and sends no data.
            if (preCheckResult.allhit == 1) {//秒传
                return Observable.just(new WosUploadEndResp(0, preCheckResult.message, preCheckResult.url));
            }

        } catch (Exception e) {
            // Network, parse or field errors alike fall through to the init flow, which resumes
            // from the record's offset instead of from the server's list.
            LOGGER.e("Wos", "[upload] precheck failed", e);
            return rxUploadWithSliceInit(auth);
        }

        // Example: a 10,000,000-byte file with 4,194,304-byte slices has 3 slices; a precheck list
        // of 2 parts means a resume.
        if (isBreakPointUpload(preCheckResult)) {//预检返回的分片数与全部分片数不同，说明是断点续传
            mIsBreakPointUpload = true;
            //上传预检返回的分片
            return uploadFailedSlices(auth, preCheckResult);
        }
        // Reached when the server listed every slice or none; all slices go out in order from the
        // record offset under the precheck session.
        return uploadAllSlices(auth, preCheckResult);
    }

    /**
     * Opens a session, streams the slices, then finishes. Only code 0 or -66 lead to a success
     * value; any other outcome ends in an error.
     */
    private Observable<WosUploadEndResp> rxUploadWithSliceInit(final String auth) {
        return sliceUploadInit(auth)
                .concatMap(new Func1<WosSliceUploadInitResp, Observable<WosSliceUploadOffsetResp>>() {
                    @Override
                    public Observable<WosSliceUploadOffsetResp> call(WosSliceUploadInitResp wosSliceUploadInitResp) {
                        LOGGER.d("Wos", "[upload] slice.init upload , config=" + mFileConfig + ", WosSliceUploadInitResp=" + wosSliceUploadInitResp);
                        if (wosSliceUploadInitResp != null) {

                            if (wosSliceUploadInitResp.code == 0 && !TextUtils.isEmpty(wosSliceUploadInitResp.session)) {
                                // Only a successful init stamps the time; getSliceConfig measures
                                // the record's age from this value against the expire setting.
                                mRecordConfigBuilder.uploadTime(System.currentTimeMillis());
                                return sliceUploadOffset(auth, wosSliceUploadInitResp.session, mSliceConfig.originOffset);
                            } else if (wosSliceUploadInitResp.code == -66) { //文件已存在.
                                LOGGER.d("Wos", "[upload] slice upload file exists, config=" + mFileConfig + ", WosSliceUploadInitResp=" + wosSliceUploadInitResp);

                                // Passes file-exists on with the same -66 code, so the next stage
                                // turns it into success without sending any slice.
                                return Observable.just(new WosSliceUploadOffsetResp(-66, wosSliceUploadInitResp.message,
                                        wosSliceUploadInitResp.session, 0, (int) mFileConfig.file.length()));
                            }
                        }

                        // Reached for a null response, an unknown code, or code 0 with an empty
                        // session.
                        return Observable.error(new Throwable("auth faild; wosSliceUploadInitResp=" + wosSliceUploadInitResp));
                    }
                }).concatMap(new Func1<WosSliceUploadOffsetResp, Observable<WosUploadEndResp>>() {

                    @Override
                    public Observable<WosUploadEndResp> call(WosSliceUploadOffsetResp wosSliceUploadOffsetResp) {
                        LOGGER.d("Wos", "[upload] slice.offset upload , config=" + mFileConfig + ", WosSliceUploadOffsetResp=" + wosSliceUploadOffsetResp);
                        if (wosSliceUploadOffsetResp != null) {
                            if (wosSliceUploadOffsetResp.code == 0) {
                                // All slices were accepted, so the session is closed with
                                // upload_slice_finish, and its response becomes the result.
                                return sliceUploadEnd(auth, wosSliceUploadOffsetResp.session);
                            } else if (wosSliceUploadOffsetResp.code == -66) {
                                //文件已经存在
                                LOGGER.d("Wos", "[upload] slice upload file exists, config=" + mFileConfig + ", WosSliceUploadOffsetResp=" + wosSliceUploadOffsetResp);

                                // The server reports the file as already present, so success is
                                // reported with the configured upload URL.
                                return Observable.just(new WosUploadEndResp(0, "file already exists.", mFileConfig.uploadUrl()));
                            } else if (wosSliceUploadOffsetResp.code != -3) { // 用户取消时保留本地记录，其他失败删除本地记录
                                deleteRecord(mRecordConfigBuilder.build());
                            }
                        }

                        // Failures and cancel (-3) both end in an error; only non-cancel codes
                        // also drop the local record above.
                        return Observable.error(new Throwable("slice offset faild; offsetResp=" + wosSliceUploadOffsetResp));
                    }
                });

    }

    /**
     * Sends only the parts the precheck listed, then handles the response codes the same way as
     * the other flows.
     */
    private Observable<WosUploadEndResp> uploadFailedSlices(final String auth, final UploadPreCheckResult precheckResult) {
        return failedSliceUploadOffset(auth, precheckResult.session, precheckResult.uploadparts)
                .concatMap(wosSliceUploadOffsetResp -> {
                    // Runs after sliceFailedFile has returned, so the counter is no longer needed
                    // as a progress base for this upload.
                    mUploadedCountSize = 0;
                    LOGGER.d("Wos", "[upload] slice.offset upload , config=" + mFileConfig + ", WosSliceUploadOffsetResp=" + wosSliceUploadOffsetResp);
                    if (wosSliceUploadOffsetResp != null) {
                        if (wosSliceUploadOffsetResp.code == 0) {
                            return sliceUploadEnd(auth, wosSliceUploadOffsetResp.session);
                        } else if (wosSliceUploadOffsetResp.code == -66) {
                            //文件已经存在
                            LOGGER.d("Wos", "[upload] slice upload file exists, config=" + mFileConfig + ", WosSliceUploadOffsetResp=" + wosSliceUploadOffsetResp);

                            return Observable.just(new WosUploadEndResp(0, "file already exists.", mFileConfig.uploadUrl()));
                        } else if (wosSliceUploadOffsetResp.code != -3) { // 用户取消时保留本地记录，其他失败删除本地记录
                            deleteRecord(mRecordConfigBuilder.build());
                        }
                    }

                    return Observable.error(new Throwable("slice offset faild; offsetResp=" + wosSliceUploadOffsetResp));
                });
    }

    /**
     * Same response handling as the init flow, but it reuses the precheck's session and starts
     * from the record's aligned offset.
     */
    private Observable<WosUploadEndResp> uploadAllSlices(final String auth, final UploadPreCheckResult precheckResult) {
        return sliceUploadOffset(auth, precheckResult.session, mSliceConfig.originOffset)
                .concatMap(new Func1<WosSliceUploadOffsetResp, Observable<WosUploadEndResp>>() {

                    @Override
                    public Observable<WosUploadEndResp> call(WosSliceUploadOffsetResp wosSliceUploadOffsetResp) {
                        LOGGER.d("Wos", "[upload] slice.offset upload , config=" + mFileConfig + ", WosSliceUploadOffsetResp=" + wosSliceUploadOffsetResp);
                        if (wosSliceUploadOffsetResp != null) {
                            if (wosSliceUploadOffsetResp.code == 0) {
                                return sliceUploadEnd(auth, wosSliceUploadOffsetResp.session);
                            } else if (wosSliceUploadOffsetResp.code == -66) {
                                //文件已经存在
                                LOGGER.d("Wos", "[upload] slice upload file exists, config=" + mFileConfig + ", WosSliceUploadOffsetResp=" + wosSliceUploadOffsetResp);

                                return Observable.just(new WosUploadEndResp(0, "file already exists.", mFileConfig.uploadUrl()));
                            } else if (wosSliceUploadOffsetResp.code != -3) { // 用户取消时保留本地记录，其他失败删除本地记录
                                deleteRecord(mRecordConfigBuilder.build());
                            }
                        }

                        return Observable.error(new Throwable("slice offset faild; offsetResp=" + wosSliceUploadOffsetResp));
                    }
                });
    }

    /**
     * Builds the multipart upload_slice_init request with Authorization, file size and slice size,
     * and parses the JSON reply; the HTTP engine runs it when the Observable is subscribed.
     */
    public Observable<WosSliceUploadInitResp> sliceUploadInit(final String auth) {
        LOGGER.d("Wos", "[upload] try slice.init upload config=" + mFileConfig + ", auth=" + auth);
        RxRequest<WosSliceUploadInitResp> request = new RxRequest<WosSliceUploadInitResp>()
                .setUrl(mFileConfig.uploadUrl())
                .setMethod(1)
                .setIsMultipart(true)
                .addHeader("Authorization", auth)
                .addParam("op", "upload_slice_init")
                .addParam("filesize", String.valueOf((int) mFileConfig.file.length()))
                .addParam("slice_size", String.valueOf(mSliceConfig.sliceSize))
                .setParser(new RxJsonStringParser<WosSliceUploadInitResp>() {
                    @Override
                    public WosSliceUploadInitResp parse(String content) throws JSONException {
                        WosSliceUploadInitResp wosSliceUploadInitResp = new WosSliceUploadInitResp(new JSONObject(content));
                        LOGGER.d("Wos", "[upload] end slice.init upload config=" + mFileConfig + ", wosSliceUploadInitResp=" + wosSliceUploadInitResp);
                        return wosSliceUploadInitResp;
                    }
                });
        // Nothing is sent until the returned Observable is subscribed.
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * Wraps the blocking sliceFile in an Observable: all slices are sent inside the subscribe
     * call, on the subscribing thread. It emits the final response, or the error that ended the
     * retries.
     */
    public Observable<WosSliceUploadOffsetResp> sliceUploadOffset(final String auth, final String session, final int originOffset) {
        return Observable.create(new Observable.OnSubscribe<WosSliceUploadOffsetResp>() {
            @Override
            public void call(Subscriber<? super WosSliceUploadOffsetResp> subscriber) {
                try {
                    LOGGER.d("Wos", "[upload] try slice.offset upload config=" + mFileConfig + ", auth=" + auth + ", session=" + session + ", originOffset=" + originOffset);
                    WosSliceUploadOffsetResp wosSliceUploadOffsetResp = sliceFile(auth, session, originOffset);
                    subscriber.onNext(wosSliceUploadOffsetResp);
                    LOGGER.d("Wos", "[upload] end slice.offset upload config=" + mFileConfig + ", auth=" + auth + ", session=" + session + ", originOffset=" + originOffset);
                } catch (Throwable e) {
                    subscriber.onError(e);
                    LOGGER.d("Wos", "[upload] end slice.offset upload config=" + mFileConfig + ", auth=" + auth + ", session=" + session + ", originOffset=" + originOffset);
                }
                subscriber.onCompleted();
            }
        });

    }

    /**
     * Same wrapper as sliceUploadOffset, but around sliceFailedFile, for the server-listed parts
     * only.
     */
    public Observable<WosSliceUploadOffsetResp> failedSliceUploadOffset(final String auth, final String session, final ArrayList<UploadPreCheckResult.UploadPart> failedSliceList) {
        return Observable.create(new Observable.OnSubscribe<WosSliceUploadOffsetResp>() {
            @Override
            public void call(Subscriber<? super WosSliceUploadOffsetResp> subscriber) {
                try {
                    LOGGER.d("Wos", "[upload] try failed slice upload config=" + mFileConfig + ", auth=" + auth + ", session=" + session);
                    WosSliceUploadOffsetResp wosSliceUploadOffsetResp = sliceFailedFile(auth, session, failedSliceList);
                    subscriber.onNext(wosSliceUploadOffsetResp);
                    LOGGER.d("Wos", "[upload] end failed slice upload config=" + mFileConfig + ", auth=" + auth + ", session=" + session);
                } catch (Throwable e) {
                    subscriber.onError(e);
                    LOGGER.d("Wos", "[upload] end failed slice upload config=" + mFileConfig + ", auth=" + auth + ", session=" + session);
                }
                subscriber.onCompleted();
            }
        });

    }

    /**
     * Closes the session with upload_slice_finish; filesize here is the full long length.
     */
    public Observable<WosUploadEndResp> sliceUploadEnd(final String auth, final String session) {
        LOGGER.d("Wos", "[upload] try slice.end upload config=" + mFileConfig + ", auth=" + auth + ", session=" + session);
        RxRequest<WosUploadEndResp> request = new RxRequest<WosUploadEndResp>()
                .setUrl(mFileConfig.uploadUrl())
                .setMethod(1)
                .setIsMultipart(true)
                .addHeader("Authorization", auth)
                .addParam("op", "upload_slice_finish")
                .addParam("session", session)
                .addParam("filesize", String.valueOf(mFileConfig.file.length()))
                .setParser(new RxJsonStringParser<WosUploadEndResp>() {
                    @Override
                    public WosUploadEndResp parse(String content) throws JSONException {
                        WosUploadEndResp wosUploadEndResp = new WosUploadEndResp(new JSONObject(content));
                        LOGGER.d("Wos", "[upload] end slice.end upload config=" + mFileConfig + ", auth=" + auth + ", session=" + session + ", wosUploadEndResp=" + wosUploadEndResp);
                        return wosUploadEndResp;
                    }
                });
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * Sends the file from originOffset to the end, one slice per request. Each slice gets
     * retryTimes + 1 attempts, and every accepted slice advances the record. The file stays open
     * read-only for the whole run, and try-with-resources closes it on every return and throw.
     */
    private WosSliceUploadOffsetResp sliceFile(String auth, String session, int originOffset) throws Throwable {
        try (RandomAccessFile randomAccessFile = new RandomAccessFile(mFileConfig.file, "r")) {

        WosSliceUploadOffsetResp wosSliceUploadOffsetResp = null;
        int curOffset = originOffset;

        // Attempts per slice, not retries: retryTimes 2 gives 3 attempts.
        int totalCount = mFileConfig.retryTimes + 1;
        final int length = (int) mFileConfig.file.length();
        // Nothing is left to send, so code 0 is returned with the session and the chain goes
        // straight to finish.
        if (curOffset == length) {
            return new WosSliceUploadOffsetResp(0, "sliceFile successed", session, curOffset, -1);
        }

        if (curOffset > 0) {
            // Aligns down to a slice boundary, e.g. offset 9,000,000 with 4,194,304-byte slices
            // gives 2 × 4,194,304 = 8,388,608, and that whole slice is resent.
            curOffset = curOffset / mSliceConfig.sliceSize * mSliceConfig.sliceSize;
        } else {
            curOffset = 0;
        }

        // The last slice may be shorter than sliceSize; generateSliceUploadRequest caps it to the
        // bytes left.
        for (; curOffset < length; curOffset += mSliceConfig.sliceSize) {
            // Cancel returns code -3, which the caller treats as keep the record, so a later run
            // can resume from here.
            if (isCanceled()) {
                LOGGER.d("Wos", "[upload] cancel slice.offset upload config=" + mFileConfig + ", auth=" + auth + ", session=" + session + ", offset=" + curOffset + ", retryTimes=" + totalCount);
                return new WosSliceUploadOffsetResp(-3, "cancel by user", session, curOffset, -1);
            }
            // The attempt budget resets for each slice.
            int leftRetryTimes = totalCount;
            while (leftRetryTimes > 0) {
                leftRetryTimes--;
                if (isCanceled()) {
                    LOGGER.d("Wos", "[upload] cancel slice.offset upload config=" + mFileConfig + ", auth=" + auth + ", session=" + session + ", offset=" + curOffset + ", retryTimes=" + leftRetryTimes);
                    return new WosSliceUploadOffsetResp(-3, "cancel by user", session, curOffset, -1);
                }

                LOGGER.d("Wos", "[upload] exec slice.offset upload config=" + mFileConfig + ", auth=" + auth + ", session=" + session + ", offset=" + curOffset + ", retryTimes=" + leftRetryTimes);
                // Cleared each attempt, so the value returned after the loop is the response of
                // the last accepted slice.
                wosSliceUploadOffsetResp = null;
                Throwable error;
                try {
                    RequestPair requestPair = generateSliceUploadRequest(auth, session, randomAccessFile, curOffset);
                    // Stored before the blocking execute so onCanceled can abort it; the exception
                    // that follows lands in the catch, and the next pass sees isCanceled and
                    // returns -3 if attempts remain.
                    mOkHttpCall = getOkHttpClient().newCall(requestPair.request);
                    Response response = mOkHttpCall.execute();
                    // A body that is not JSON throws here and counts as a failed attempt.
                    wosSliceUploadOffsetResp = new WosSliceUploadOffsetResp(new JSONObject(response.body().string()));

                    if (wosSliceUploadOffsetResp.code == 0) {
                        // The record moves to the end of this slice only after the server accepted
                        // it, so a resume never skips unsent bytes.
                        mRecordConfigBuilder.offset(requestPair.finalOffset);
                        writeRecord(mRecordConfigBuilder.build());
                        LOGGER.d("Wos", "[upload] end slice.offset upload config=" + mFileConfig + ", auth=" + auth + ", session=" + session + ", offset=" + curOffset + ", left retryTimes=" + leftRetryTimes + " success.");
                        break;
                    }

                    LOGGER.d("Wos", "[upload] fail slice.offset upload config=" + mFileConfig + ", auth=" + auth + ", session=" + session + ", offset=" + curOffset + " failed, left retryTimes=" + leftRetryTimes);
                    error = null;
                } catch (Throwable t) {
                    error = t;
                    LOGGER.d("Wos", "[upload] fail slice.offset upload config=" + mFileConfig + ", auth=" + auth + ", session=" + session + ", offset=" + curOffset + " failed, left retryTimes=" + leftRetryTimes);
                }
                // On the last attempt this rethrows the caught exception, or raises a
                // RuntimeException when the server only returned a non-zero code.
                if (leftRetryTimes <= 0) {
                    LOGGER.d("Wos", "[upload] all fail slice.offset upload config=" + mFileConfig + ", auth=" + auth + ", session=" + session + ", offset=" + curOffset + " failed, left retryTimes=0");
                    if (error != null) {
                        throw error;
                    } else {
                        throw new RuntimeException("upload slice offset=" + curOffset + " failed.");
                    }
                }
            }
        }

        LOGGER.d("Wos", "[upload] slice.offset all success. config=" + mFileConfig + ", session=" + session + ", offset=" + curOffset);

        // The last accepted slice's response (code 0); its session is what the caller passes to
        // sliceUploadEnd.
        return wosSliceUploadOffsetResp;
        }
    }

    /**
     * Like sliceFile, but it walks the server's list and sends each part at its listed offset with
     * the same per-part retries. An empty list leaves the result null. The precheck flow only
     * calls this with a non-empty list.
     */
    private WosSliceUploadOffsetResp sliceFailedFile(String auth, String session, ArrayList<UploadPreCheckResult.UploadPart> failedSliceList) throws Throwable {
        try (RandomAccessFile randomAccessFile = new RandomAccessFile(mFileConfig.file, "r")) {

        WosSliceUploadOffsetResp wosSliceUploadOffsetResp = null;

        int curOffset = 0;
        int totalCount = mFileConfig.retryTimes + 1;
        final int length = failedSliceList.size();


        for (int index = 0; index < length; index++) {
            // The request sends bytes from this offset up to sliceSize or the end of the file;
            // datalen is used only for the progress counter.
            curOffset = failedSliceList.get(index).offset;
            int datalen = failedSliceList.get(index).datalen;
            if (isCanceled()) {
                LOGGER.d("Wos", "[upload] cancel slice.offset upload config=" + mFileConfig + ", auth=" + auth + ", session=" + session + ", offset=" + curOffset + ", retryTimes=" + totalCount);
                return new WosSliceUploadOffsetResp(-3, "cancel by user", session, curOffset, -1);
            }
            int leftRetryTimes = totalCount;
            while (leftRetryTimes > 0) {
                leftRetryTimes--;
                if (isCanceled()) {
                    LOGGER.d("Wos", "[upload] cancel slice.offset upload config=" + mFileConfig + ", auth=" + auth + ", session=" + session + ", offset=" + curOffset + ", retryTimes=" + leftRetryTimes);
                    return new WosSliceUploadOffsetResp(-3, "cancel by user", session, curOffset, -1);
                }

                LOGGER.d("Wos", "[upload] exec slice.offset upload config=" + mFileConfig + ", auth=" + auth + ", session=" + session + ", offset=" + curOffset + ", retryTimes=" + leftRetryTimes);
                wosSliceUploadOffsetResp = null;
                Throwable error;
                try {
                    RequestPair requestPair = generateSliceUploadRequest(auth, session, randomAccessFile, curOffset);
                    mOkHttpCall = getOkHttpClient().newCall(requestPair.request);
                    Response response = mOkHttpCall.execute();
                    wosSliceUploadOffsetResp = new WosSliceUploadOffsetResp(new JSONObject(response.body().string()));
                    if (wosSliceUploadOffsetResp.code == 0) {
                        // Adds to the progress base once the server has accepted the slice.
                        mUploadedCountSize += datalen;//为了更新进度条
                        // The record becomes the end of the latest accepted part in list order.
                        mRecordConfigBuilder.offset(requestPair.finalOffset);
                        writeRecord(mRecordConfigBuilder.build());
                        LOGGER.d("Wos", "[upload] end slice.offset upload config=" + mFileConfig + ", auth=" + auth + ", session=" + session + ", offset=" + curOffset + ", left retryTimes=" + leftRetryTimes + " success.");
                        break;
                    }

                    LOGGER.d("Wos", "[upload] fail slice.offset upload config=" + mFileConfig + ", auth=" + auth + ", session=" + session + ", offset=" + curOffset + " failed, left retryTimes=" + leftRetryTimes);
                    error = null;
                } catch (Throwable t) {
                    error = t;
                    LOGGER.d("Wos", "[upload] fail slice.offset upload config=" + mFileConfig + ", auth=" + auth + ", session=" + session + ", offset=" + curOffset + " failed, left retryTimes=" + leftRetryTimes);
                }
                if (leftRetryTimes <= 0) {
                    LOGGER.d("Wos", "[upload] all fail slice.offset upload config=" + mFileConfig + ", auth=" + auth + ", session=" + session + ", offset=" + curOffset + " failed, left retryTimes=0");
                    if (error != null) {
                        throw error;
                    } else {
                        throw new RuntimeException("upload slice offset=" + curOffset + " failed.");
                    }
                }
            }
        }

        LOGGER.d("Wos", "[upload] slice.offset all success. config=" + mFileConfig + ", session=" + session + ", offset=" + curOffset);

        return wosSliceUploadOffsetResp;
        }
    }

    // 每次发送的中间文件, 指定开始位置发送
    private RequestPair generateSliceUploadRequest(final String auth, final String session, final RandomAccessFile randomAccessFile, final int offset) throws IOException, JSONException, NoConnectionError {
        // Fails fast without network; the caller counts the NoConnectionError as one failed
        // attempt.
        if (!NetworkHook.getInstance().isConnected()) {
            throw new NoConnectionError();
        }

        int fileLeftSize = (int) (mFileConfig.file.length() - offset);
        // Example: file 10,000,000, slice 4,194,304, offset 8,388,608 leaves 1,611,392 bytes,
        // which is smaller than a slice, so that is the slice length.
        final int maxReadSize = fileLeftSize < mSliceConfig.sliceSize ? fileLeftSize : mSliceConfig.sliceSize;//本次上传的文件大小 （剩余量 比_sliceSize还小的时候，取剩余量）

        // Common headers configured for this URL are merged with Authorization.
        Map<String, String> okhttpHeader = OkHttpHandler.getInstance().getCommonHeader().get(mFileConfig.uploadUrl());
        Map<String, String> authHeader = new HashMap<>(1);
        authHeader.put("Authorization", auth);
        Headers headers = WosApi.generateHeaders(okhttpHeader, authHeader);

        // Multipart form: op, session, offset, and the slice bytes streamed from disk by the
        // custom RequestBody below.
        MultipartBody.Builder multiBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("op", "upload_slice_data")
                .addFormDataPart("session", session)
                .addFormDataPart("offset", String.valueOf(offset))
                .addFormDataPart("filecontent", mFileConfig.uniqueName(), new RequestBody() {
                    @Override
                    public MediaType contentType() {
                        return WosConstants.MIME;
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {
                        // Seeks on every writeTo call because the RandomAccessFile is shared
                        // across slices, so each body write starts at this slice's offset wherever
                        // the pointer was left.
                        randomAccessFile.seek(offset);
                        LOGGER.d("Wos", "[upload] exec slice.offset upload config=" + mFileConfig + ", auth=" + auth + ", session=" + session + ", offset=" + offset + ", fileLeftSize=" + fileLeftSize + ", maxReadSize=" + maxReadSize);

                        // Copies in 4096-byte chunks; the loop ends through its breaks:
                        // maxReadSize written, cancel, or end of file.
                        int hasWrite = 0;
                        byte[] buffer = new byte[4096];
                        int readSize = 0;

                        while (hasWrite <= maxReadSize) {
                            // Stops streaming further bytes; onCanceled separately aborts the call
                            // itself.
                            if (isCanceled()) {
                                LOGGER.d("Wos", "[upload] cancel slice.offset upload config=" + mFileConfig + ", auth=" + auth + ", session=" + session + ", offset=" + offset);
                                break;
                            }

                            int neededReadBytes = maxReadSize - hasWrite;
                            if (neededReadBytes == 0) {
                                LOGGER.d("Wos", "[upload] slice reach end; config=" + mFileConfig + ", length=" + mFileConfig.file.length() + ", offset=" + offset + ", sliceSize=" + mSliceConfig.sliceSize);
                                break;
                            }
                            // Reads at most one buffer: for 1,611,392 bytes needed, each read asks
                            // for 4096.
                            int actualReadBytes = neededReadBytes;
                            if (actualReadBytes > buffer.length) {
                                actualReadBytes = buffer.length;
                            }

                            // A read can return fewer bytes than requested, so hasWrite counts
                            // what was actually read.
                            readSize = randomAccessFile.read(buffer, 0, actualReadBytes);

                            if (readSize == -1) {
                                LOGGER.d("Wos", "slice reach end; file=" + mFileConfig.file + ", length=" + mFileConfig.file.length() + ", offset=" + offset + ", sliceSize=" + mSliceConfig.sliceSize);
                                break;
                            } else {

                                sink.write(buffer, 0, readSize);
                                // Flushes each chunk before progress is reported for it.
                                sink.flush();
                                hasWrite += readSize;

                                // Normal mode reports the absolute file position, e.g. offset
                                // 4,194,304 plus 100,000 written gives 4,294,304.
                                int uiUpdateOffset = offset + hasWrite;
                                if (mIsBreakPointUpload) {
                                    uiUpdateOffset = mUploadedCountSize + hasWrite;//断点续传，加上上次传了一部分的size
                                }
                                final int progress = uiUpdateOffset;
                                // The listener receives progress and the total file length through
                                // notifyUi.
                                notifyUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mFileConfig.uploadListener != null) {
                                            mFileConfig.uploadListener.onProgress(mUploadResult.build(), progress, (int) mFileConfig.file.length());
                                        }
                                    }
                                });

                            }

                        }

                    }
                });
        // Only the precheck flow fills mUploadparts, so the init flow sends slices without a sha
        // part.
        if (!TextUtils.isEmpty(mUploadparts.get(offset))) {
            multiBuilder.addFormDataPart("sha", mUploadparts.get(offset));
        }
        Request request = new Request.Builder()
                .url(mFileConfig.uploadUrl())
                .headers(headers)
                .post(multiBuilder.build())
                .build();

        // The end offset of this slice, which the caller records after the server accepts it.
        return new RequestPair(request, offset + maxReadSize);
    }

    /**
     * Blocking precheck POST with file size, slice size, a JSON list of every slice with its hash,
     * and the whole-file sha1. Building the body calls getPreCheckUploadParts, which refills
     * mAllSliceUploadPart and mUploadparts as a side effect.
     */
    private UploadPreCheckResult getPreCheckUploadResult(String auth) throws Exception {
        Map<String, String> okhttpHeader = OkHttpHandler.getInstance().getCommonHeader().get(mFileConfig.uploadUrl());
        Map<String, String> authHeader = new HashMap<>(1);
        authHeader.put("Authorization", auth);


        // OkHttp decompresses gzip on its own only when it added Accept-Encoding itself, so
        // removing a caller-set value lets the body below be read as plain JSON.
        Headers headers = disableAcceptEncodeHeader(WosApi.generateHeaders(okhttpHeader, authHeader));
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("op", "upload_precheck")
                .addFormDataPart("filesize", String.valueOf((int) mFileConfig.file.length()))
                .addFormDataPart("slice_size", String.valueOf(mSliceConfig.sliceSize))
                .addFormDataPart("uploadparts", getPreCheckUploadParts())
                .addFormDataPart("sha", mFileConfig.sha1)
                .build();

        Request request = new Request.Builder()
                .url(mFileConfig.uploadUrl())
                .headers(headers)
                .post(body)
                .build();
        // Stored so onCanceled can abort the precheck as well.
        mOkHttpCall = getOkHttpClient().newCall(request);
        Response response = mOkHttpCall.execute();
        UploadPreCheckResult result = new UploadPreCheckResult(new JSONObject(response.body().string()));
        return result;
    }


    /**
     * Returns the same headers when Accept-Encoding is absent or empty; otherwise it returns a
     * copy with every Accept-Encoding entry removed.
     */
    private Headers disableAcceptEncodeHeader(Headers headers) {
        if (TextUtils.isEmpty(headers.get("Accept-Encoding"))) {
            // 无添加 gzip 支持
            return headers;
        } else {
            Headers.Builder builder = new Headers.Builder();
            builder.addAll(headers);
            builder.removeAll("Accept-Encoding");
            headers = builder.build();
        }

        return headers;
    }

    /**
     * optInt and optString fall back to 0 and "" when a key is missing, so a slice without a hash
     * gets an empty datasha.
     */
    private UploadPreCheckResult.UploadPart convertJson2UploadPart(JSONObject jsonObject) {
        UploadPreCheckResult.UploadPart uploadPart = new UploadPreCheckResult.UploadPart();
        uploadPart.offset = jsonObject.optInt("offset");
        uploadPart.datalen = jsonObject.optInt("datalen");
        uploadPart.datasha = jsonObject.optString("datasha");
        return uploadPart;
    }

    /**
     * Rebuilds the slice list and the offset-to-hash map from scratch, then returns the JSON array
     * for the precheck. Example: 10,000,000 bytes with 4,194,304-byte slices gives (0, 4194304),
     * (4194304, 4194304) and (8388608, 1611392).
     */
    private String getPreCheckUploadParts() {
        LOGGER.d("Wos", "currentThread:" + Thread.currentThread().getName());

        mAllSliceUploadPart.clear();
        mUploadparts.clear();
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = null;
        int length = (int) mFileConfig.file.length();
        // Slice hashes line up with slices by index, in the same slice size, and are computed on
        // the current thread, which the log line above names.
        ArrayList<String> fileBlockSHA1s = Utils.fileSlicesSha1(mSliceConfig.sliceSize, mFileConfig.file);
        for (int offset = 0, index = 0; offset < length; offset += mSliceConfig.sliceSize, index++) {
            try {
                jsonObject = new JSONObject();
                jsonObject.put("offset", offset);

                int restLen = length - offset;
                // Only the last slice can be shorter than sliceSize.
                if (restLen < mSliceConfig.sliceSize) {
                    jsonObject.put("datalen", restLen);
                } else {
                    jsonObject.put("datalen", mSliceConfig.sliceSize);
                }

                if (index < fileBlockSHA1s.size()) {
                    jsonObject.put("datasha", fileBlockSHA1s.get(index));
                }

                jsonArray.put(jsonObject);
                mAllSliceUploadPart.add(convertJson2UploadPart(jsonObject));
                // Keyed by offset so generateSliceUploadRequest can attach each slice's hash by
                // its start position.
                mUploadparts.put(offset, fileBlockSHA1s.get(index));
            } catch (Exception e) {
                LOGGER.e("Wos", "[upload] assemble precheck request data failed", e);
            }
        }


        return jsonArray.toString();
    }


    /**
     * @return true为断点续传，false为正常
     */
    private boolean isBreakPointUpload(UploadPreCheckResult precheckResult) {
        // No listed parts is treated as a normal upload.
        if (precheckResult.uploadparts == null || precheckResult.uploadparts.isEmpty()) {
            return false;
        }
        int once = (int) mFileConfig.file.length();
        // Ceiling division: 10,000,000 / 4,194,304 gives 3 slices, while exactly 8,388,608 gives
        // 2.
        int size = once % mSliceConfig.sliceSize == 0 ? once / mSliceConfig.sliceSize : once / mSliceConfig.sliceSize + 1;
        if (precheckResult.uploadparts.size() != size) {
            return true;
        }
        return false;
    }

    //遍历全部片和预检返回的片，如果返回了需要上传的片，计算已完成上传的长度，展示在进度上
    private void updateUploadSliceStatus(UploadPreCheckResult precheckResult) {
        // With no listed parts, the counter keeps its current value.
        if (precheckResult.uploadparts == null || precheckResult.uploadparts.isEmpty()) {
            return;
        }
        int skipSize = 0;
        // Sums the length of each known slice that the server listed with the same offset and
        // datalen.
        for (UploadPreCheckResult.UploadPart slice : mAllSliceUploadPart) {
            for (UploadPreCheckResult.UploadPart failedSlice : precheckResult.uploadparts) {
                if (slice.offset == failedSlice.offset && slice.datalen == failedSlice.datalen) {
                    skipSize += failedSlice.datalen;
                    break;
                }
            }
        }
        // Example: slices of 4,194,304, 4,194,304 and 1,611,392 bytes with the last two listed
        // give 10,000,000 − 5,805,696 = 4,194,304 already on the server.
        mUploadedCountSize = (int) mFileConfig.file.length() - skipSize;
    }

    @Override
    protected String getUploadType() {
        return "wos.upload.slice";
    }

    /**
     * After the base cancel, this aborts the in-flight request, so a blocking execute in the
     * precheck or a slice loop throws instead of waiting.
     */
    @Override
    protected void onCanceled() {
        super.onCanceled();
        if (mOkHttpCall != null && !mOkHttpCall.isCanceled()) {
            mOkHttpCall.cancel();
        }
        mOkHttpCall = null;
    }

    /**
     * Starts from offset 0 and the configured slice size. A record younger than expire seconds
     * (expire 3600 gives a 3,600,000 ms window) supplies its offset and slice size; an older
     * record, or one with a future timestamp, is deleted.
     */
    private SliceConfig getSliceConfig() {
        int offset = 0;
        int sliceSize = mFileConfig.sliceSize;

        WosRecordConfig wosRecordConfig = readRecord();
        if (wosRecordConfig != null) {
            long duration = System.currentTimeMillis() - wosRecordConfig.uploadTime;
            if (duration > 0 && duration < mFileConfig.wosConfig.expire * 1000) {
                // An offset below one full slice restarts from 0.
                if (wosRecordConfig.offset >= wosRecordConfig.sliceSize) {
                    offset = wosRecordConfig.offset;
                }
                // Adopts the record's slice size so the saved offset still lands on a slice
                // boundary.
                if (mFileConfig.sliceSize != wosRecordConfig.sliceSize) {
                    sliceSize = wosRecordConfig.sliceSize;
                    LOGGER.d("Wos", "[upload] slice.uploadFile preSliceSize=" + wosRecordConfig.sliceSize + " not equeals fileConfig.sliceSize" + mFileConfig.sliceSize + ", we will use preSliceSize=" + wosRecordConfig.sliceSize);
                }
            } else {
                deleteRecord(wosRecordConfig);
            }
        }

        return new SliceConfig(sliceSize, offset);
    }
}
