/*
 * Builds the calls to the storage service as RxJava Observables: fetching an upload token,
 * deleting a stored file, and uploading a small file in one multipart POST. auth goes through the
 * shared RxDataManager engine with a JSON parser. delete and singleUpload wrap hand-built OkHttp
 * calls in RxCall objects, whose exec runs the request and whose cancel aborts it. Both build
 * their headers with generateHeaders, post through the client from getOkHttpClient, and turn the
 * JSON body of the answer into a response object.
 */
package com.dortefen.tribe.platformvideo.wos.api;

import android.text.TextUtils;

import com.dortefen.commoncode.network.NetworkHook;
import com.dortefen.commoncode.network.NoConnectionError;
import com.dortefen.commoncode.network.rx.RxCall;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.RxRequestOnSubscribe;
import com.dortefen.commoncode.network.rx.RxRetryWithDelay;
import com.dortefen.commoncode.network.rx.engine.okhttp.OkHttpHandler;
import com.dortefen.commoncode.network.rx.parser.RxJsonStringParser;
import com.dortefen.rx.RxDataManager;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.platformvideo.wos.WosConstants;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Internal;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class WosApi {

    /**
     * Sends fileUniqueName as the "filename" parameter to authUrl and turns the JSON text of the
     * answer into a WosAuthResp; a body that is not a JSON object makes parse throw JSONException.
     */
    public static Observable<WosAuthResp> auth(String authUrl, String fileUniqueName) {
        RxRequest<WosAuthResp> authRequest = new RxRequest<WosAuthResp>().setUrl(authUrl).addParam("filename", fileUniqueName).setParser(new RxJsonStringParser<WosAuthResp>() {
            @Override
            public WosAuthResp parse(String jsonStr) throws JSONException {
                JSONObject json = new JSONObject(jsonStr);
                return new WosAuthResp(json);
            }
        });
        return RxDataManager.getHttpEngine().exec(authRequest);
    }

    /**
     * Posts {"op":"delete"} to uploadUrl with auth as the Authorization header, and turns the JSON
     * answer into a WosDeleteResp.
     */
    public static Observable<WosDeleteResp> delete(final String uploadUrl, final String auth) {
        RxCall<WosDeleteResp> onDeleteCall = new RxCall<WosDeleteResp>() {

            // Set by exec just before the request runs, so cancel can abort a request that is
            // already under way; until then it stays null.
            Call okHttpCall;

            /**
             * {@link #cancel()} 是否有被调用过
             */
            boolean requestCancel = false;

            // The steps run in order: with no network it throws NoConnectionError, then an earlier
            // cancel returns code -3 without sending, and only after both checks is the request
            // built.
            @Override
            public WosDeleteResp exec() throws Throwable {

                //没网则直接抛没网异常
                if (!NetworkHook.getInstance().isConnected()) {
                    throw new NoConnectionError();
                }

                //判断是否取消
                if (requestCancel) {
                    return new WosDeleteResp(-3, "cancel");
                }

                LOGGER.d("Wos",
                        "[delete] try delete file url=" + uploadUrl);

                // These are the headers the shared handler keeps for this URL, and the value may
                // be null; generateHeaders appends Authorization after them.
                Map<String, String> commonHeaders =
                        OkHttpHandler.getInstance().getCommonHeader().get(uploadUrl);
                Map<String, String> needHeaders = new HashMap<>(1);
                needHeaders.put("Authorization", auth);

                Headers headers = generateHeaders(commonHeaders, needHeaders);

                Request request = new Request.Builder()
                        .url(uploadUrl)
                        .headers(headers)
                        .post(RequestBody.create(MediaType.parse("application/json"),
                                "{\"op\":\"delete\"}"))
                        .build();
                okHttpCall = getOkHttpClient().newCall(request);
                Response response = okHttpCall.execute();

                // The HTTP status is not checked, so only the JSON body decides the result; a body
                // that is not JSON makes exec throw JSONException.
                return new WosDeleteResp(new JSONObject(response.body().string()));
            }

            // Sets the flag so a later exec returns -3 without sending, and aborts the OkHttp call
            // if exec has already created it.
            @Override
            public void cancel() {
                LOGGER.d("Wos",
                        "[delete] cancel delete file url=" + uploadUrl);
                requestCancel = true;
                if (okHttpCall != null && !okHttpCall.isCanceled()) {
                    okHttpCall.cancel();
                }
            }
        };

        return Observable.create(new RxRequestOnSubscribe(
                onDeleteCall));
    }



    /**
     * Files over 4 * 1024 * 1024 = 4194304 bytes get code -2 at once, with no request; a
     * retryTimes above 1 adds retries on failure.
     */
    public static Observable<WosUploadEndResp> singleUpload(
            final String uploadUrl, final String auth, final File file, final String shaFileName,
            int retryTimes) {

        // The length is read when singleUpload is called, not when the Observable is subscribed.
        if (file.length() > 4 * 1024 * 1024) {
            return Observable.just(new WosUploadEndResp(-2, "single file size larger than 4MB."));
        }

        // A new call for each subscription, so that a retry is not answered by the cancel of the
        // attempt before it.
        Observable<WosUploadEndResp> observable = Observable.defer(() ->
                Observable.create(new RxRequestOnSubscribe<WosUploadEndResp>(new RxCall<WosUploadEndResp>() {

                    /**
                     * 指向每次请求实际使用的 {@link Call}，用于取消
                     */
                    Call okHttpCall;

                    /**
                     * {@link #cancel()} 是否有被调用过
                     */
                    boolean requestCancel = false;

                    @Override
                    public WosUploadEndResp exec() throws Throwable {

                        //没网则直接抛没网异常
                        if (!NetworkHook.getInstance().isConnected()) {
                            throw new NoConnectionError();
                        }

                        //判断是否取消
                        if (requestCancel) {
                            return new WosUploadEndResp(-3, "cancel");
                        }

                        Map<String, String> commonHeaders = OkHttpHandler.getInstance()
                                .getCommonHeader()
                                .get(uploadUrl);
                        Map<String, String> needHeaders = new HashMap<>(1);
                        needHeaders.put("Authorization", auth);

                        Headers headers = generateHeaders(commonHeaders, needHeaders);

                        // Derived from the shared client with 30-second connect, read and write
                        // timeouts; OkHttp's newBuilder keeps the shared connection pool and
                        // dispatcher.
                        OkHttpClient client = getOkHttpClient().newBuilder()
                                .connectTimeout(30, TimeUnit.SECONDS)
                                .readTimeout(30, TimeUnit.SECONDS)
                                .writeTimeout(30, TimeUnit.SECONDS)
                                .build();

                        MultipartBody requestBody = new MultipartBody.Builder()
                                .setType(MultipartBody.FORM)
                                .addFormDataPart("op", "upload")
                                .addFormDataPart("filecontent",
                                        shaFileName,
                                        RequestBody.create(WosConstants.MIME, file))
                                .build();

                        Request request = new Request.Builder().url(uploadUrl)
                                .headers(headers)
                                .post(requestBody)
                                .build();

                        // Stored before execute so that a cancel arriving while execute blocks can
                        // abort it.
                        okHttpCall = client.newCall(request);

                        Response response = okHttpCall.execute();

                        WosUploadEndResp wosUploadEndResp =
                                new WosUploadEndResp(new JSONObject(response.body().string()));
                        return wosUploadEndResp;
                    }

                    @Override
                    public void cancel() {
                        requestCancel = true;
                        if (okHttpCall != null && !okHttpCall.isCanceled()) {
                            okHttpCall.cancel();
                        }
                    }
                })));

        //配置重试策略
        if (retryTimes > 1) {
            // With retryTimes of 0 or 1 no retry is added, so each subscription makes exactly one
            // attempt.
            observable = observable.retryWhen(new RxRetryWithDelay(retryTimes, 0));
        }

        return observable;
    }

    /**
     * Returns the client held by the shared OkHttpHandler, so delete and both upload paths reuse
     * its settings and connections.
     */
    public static OkHttpClient getOkHttpClient() {
        return OkHttpHandler.getInstance().getClient();
    }

    /**
     * Puts the common headers first and needHeaders after them. For example, common {"User-Agent":
     * "x"} and need {"Authorization": "t"} give User-Agent: x, then Authorization: t. Null maps
     * are skipped, entries with a null or empty key are dropped, and null or empty values are sent
     * as "".
     */
    public static Headers generateHeaders(Map<String, String> commonHeaders,
            Map<String, String> needHeaders) {
        Headers.Builder hb = new Headers.Builder();
        if (commonHeaders != null) {
            for (String key : commonHeaders.keySet()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                String value = commonHeaders.get(key);
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                // addLenient appends without OkHttp's usual character checks and never replaces an
                // entry, so a key present in both maps is sent twice.
                Internal.instance.addLenient(hb, key, value);
            }
        }

        if (needHeaders != null) {
            for (String key : needHeaders.keySet()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                String value = needHeaders.get(key);
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                Internal.instance.addLenient(hb, key, value);
            }
        }

        return hb.build();
    }
}
