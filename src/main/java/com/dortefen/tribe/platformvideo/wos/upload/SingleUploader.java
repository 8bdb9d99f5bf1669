/*
 * Uploads a file of at most singleFileMaxSize in one multipart POST, after first asking the server
 * whether it already holds the same content. uploadFile checks the size and runs the precheck
 * request before returning; when the server reports a full hit, it returns the stored URL.
 * Otherwise realUploadFile wraps execUploadFile in an RxCall, with optional retries. mOkHttpCall
 * holds whichever call is running, the precheck or the upload, so cancellation can abort either
 * one.
 */
package com.dortefen.tribe.platformvideo.wos.upload;

import android.text.TextUtils;

import com.dortefen.commoncode.network.NetworkHook;
import com.dortefen.commoncode.network.NoConnectionError;
import com.dortefen.commoncode.network.rx.RxCall;
import com.dortefen.commoncode.network.rx.RxCountListener;
import com.dortefen.commoncode.network.rx.RxRequestOnSubscribe;
import com.dortefen.commoncode.network.rx.RxRetryWithDelay;
import com.dortefen.commoncode.network.rx.engine.okhttp.CountRequestBody;
import com.dortefen.commoncode.network.rx.engine.okhttp.OkHttpHandler;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.platformvideo.wos.WosConstants;
import com.dortefen.tribe.platformvideo.wos.api.WosApi;
import com.dortefen.tribe.platformvideo.wos.api.WosUploadEndResp;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;

/**
 * 单文件上传，包括上传前校验秒传
 */
public class SingleUploader extends AbsUploader {

    /**
     * Declared volatile because it is written by the code that runs a request and read by the
     * cancel paths.
     */
    private volatile Call mOkHttpCall;

    public SingleUploader(FileConfig fileConfig) {
        super(fileConfig);
    }

    @Override
    public Observable<WosUploadEndResp> uploadFile(final String auth) {

        // The limit is the config's singleFileMaxSize, which FileConfig caps at 4 MB.
        if (mFileConfig.file.length() > mFileConfig.singleFileMaxSize) {
            return Observable.just(new WosUploadEndResp(-2, "single file size larger than 4MB."));
        }

        try {
            // 进行秒传校验, 若成功，直接返回URL,不走文件上传流程
            UploadPreCheckResult checkResult = getPreCheckUploadResult(auth);
            LOGGER.d("Wos", "[upload] preCheck success ," + checkResult.toString());

            // When allhit is 1 the result is code 0 with the message and URL from the precheck,
            // and no file is sent.
            if (checkResult.allhit == 1) {
                return Observable.just(new WosUploadEndResp(0, checkResult.message, checkResult.url));
            }
        } catch (Exception e) {
            // Any failure of the precheck, such as a network error or a body that cannot be
            // parsed, returns code -2 and skips the upload.
            return Observable.just(new WosUploadEndResp(-2, "single file size larger than 4MB."));
        }

        return realUploadFile(auth);

    }

    private Observable<WosUploadEndResp> realUploadFile(final String auth) {
        // exec reads the cancel state of AbsUploader through isCanceled, so an upload that was
        // cancelled before an attempt starts returns -3 without sending.
        Observable<WosUploadEndResp> observable = Observable.create(new RxRequestOnSubscribe(new RxCall<WosUploadEndResp>() {
            @Override
            public WosUploadEndResp exec() throws Throwable {
                LOGGER.d("Wos", "[upload] try single upload config=" + mFileConfig);

                //没网则直接抛没网异常
                if (!NetworkHook.getInstance().isConnected()) {
                    throw new NoConnectionError();
                }

                //判断是否取消
                if (isCanceled()) {
                    return new WosUploadEndResp(-3, "cancel");
                }

                return execUploadFile(auth);
            }

            @Override
            public void cancel() {
                LOGGER.d("Wos",
                        "[upload] cancel single upload config=" + mFileConfig);
                // Aborts the current call only: the retry ends each failed attempt this way too, so
                // marking the upload cancelled here would answer the retry with a cancel. The
                // upload's own cancel (unsubscribing it) marks it through AbsUploader.
                cancelCall();
            }
        }));

        //配置重试策略
        if (mFileConfig.retryTimes > 1) {
            observable = observable.retryWhen(new RxRetryWithDelay(mFileConfig.retryTimes, 0));
        }

        return observable;
    }

    private WosUploadEndResp execUploadFile(String auth) throws Throwable {
        LOGGER.d("Wos", "[upload] exec single upload config=" + mFileConfig);

        Map<String, String> commonHeaders =
                OkHttpHandler.getInstance().getCommonHeader().get(mFileConfig.uploadUrl());
        Map<String, String> needHeaders = new HashMap<>(1);
        needHeaders.put("Authorization", auth);

        Headers headers = WosApi.generateHeaders(commonHeaders, needHeaders);

        // The form parts are "op" set to "upload", "sha" set to the file's SHA-1, and
        // "filecontent" with the unique name as the file name.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("op", "upload")
                .addFormDataPart("sha", mFileConfig.sha1)
                .addFormDataPart("filecontent",
                        mFileConfig.uniqueName(),
                        RequestBody.create(WosConstants.MIME, mFileConfig.file))
                .build();
        // Wraps the body so written bytes are reported; each report is posted through notifyUi to
        // the listener with the counts cast to int, which fit because single files are at most 4
        // MB.
        CountRequestBody countRequestBody = new CountRequestBody(requestBody,
                new RxCountListener.RxSimpleCountListenerAdapter() {
                    @Override
                    public void onUploadChange(final long uploadBytes, final long totalBytes) {
                        notifyUi(new Runnable() {
                            @Override
                            public void run() {
                                if (mFileConfig.uploadListener != null) {
                                    mFileConfig.uploadListener.onProgress(mUploadResult.build(),
                                            (int) uploadBytes,
                                            (int) totalBytes);
                                }
                            }
                        });
                    }
                });
        Request request = new Request.Builder().url(mFileConfig.uploadUrl())
                .headers(headers)
                .post(countRequestBody)
                .build();

        Call call = getOkHttpClient().newCall(request);
        // The call is stored before the check, so a cancel arriving later aborts it through
        // mOkHttpCall, and one that came earlier is caught by isCanceled before execute runs.
        mOkHttpCall = call;
        if (isCanceled()) {
            call.cancel();
        }
        // On a cancelled call, execute throws an IOException, which ends exec with an error rather
        // than a -3 result.
        Response response = call.execute();

        WosUploadEndResp wosUploadEndResp =
                new WosUploadEndResp(new JSONObject(response.body().string()));
        LOGGER.d("Wos",
                "[upload] end single upload config=" + mFileConfig + ", wosUploadEndResp="
                        + wosUploadEndResp);
        return wosUploadEndResp;
    }

    /**
     * 进行上传前校验
     *
     * @param auth 鉴权信息
     * @return 预校验结果, 一般不会为null
     * @throws Exception 请求异常try-catch后直接失败
     */
    private UploadPreCheckResult getPreCheckUploadResult(String auth) throws Exception {
        Map<String, String> commonHeaders =
                OkHttpHandler.getInstance().getCommonHeader().get(mFileConfig.uploadUrl());
        Map<String, String> needHeaders = new HashMap<>(1);
        needHeaders.put("Authorization", auth);

        // With no Accept-Encoding set by the caller, OkHttp adds its own gzip header and
        // decompresses the answer itself, so body().string() below gets plain JSON text.
        Headers headers =
                disableAcceptEncodeHeader(WosApi.generateHeaders(commonHeaders, needHeaders));

        String uploadParts = "";

        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            // 单文件上传不需要offset
            jsonObject.put("offset", 0);
            // The whole file goes as one part at offset 0 covering its full length, together with
            // its SHA-1; the int casts fit because of the 4 MB cap.
            jsonObject.put("datalen", (int) mFileConfig.file.length());
            jsonObject.put("datasha", mFileConfig.sha1);
            jsonArray.put(jsonObject);
            uploadParts = jsonArray.toString();
        } catch (Exception e) {
            LOGGER.e("Wos", "[upload] assemble precheck request data failed", e);
        }

        // slice_size is sent as 0, since the upload has only one part.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("op", "upload_precheck")
                .addFormDataPart("filesize", String.valueOf((int) mFileConfig.file.length()))
                .addFormDataPart("slice_size", String.valueOf(0))
                .addFormDataPart("uploadparts", uploadParts)
                .build();
        Request request = new Request.Builder().url(mFileConfig.uploadUrl())
                .headers(headers)
                .post(requestBody)
                .build();

        // Kept in the shared field so that onCanceled can abort the precheck as well.
        mOkHttpCall = getOkHttpClient().newCall(request);

        Response response = mOkHttpCall.execute();
        return new UploadPreCheckResult(new JSONObject(response.body().string()));
    }

    private Headers disableAcceptEncodeHeader(Headers headers) {
        String value = headers.get("Accept-Encoding");
        if (TextUtils.isEmpty(value)) {
            return headers;
        }
        Headers.Builder builder = new Headers.Builder();
        builder.addAll(headers);
        builder.removeAll("Accept-Encoding");
        return builder.build();
    }

    /**
     * Runs when the whole upload is cancelled: it aborts the running call, whether precheck or
     * upload, and clears the reference.
     */
    @Override
    protected void onCanceled() {
        super.onCanceled();
        cancelCall();
        mOkHttpCall = null;
    }

    private void cancelCall() {
        Call call = mOkHttpCall;
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    @Override
    protected String getUploadType() {
        return "wos.upload.single";
    }
}
