/*
 * Wraps each network-check request in an Observable built with fromCallable, so nothing is sent
 * until subscription, and the blocking call runs on whatever scheduler the subscriber chooses.
 * Every request goes through execute on the shared client of RxDataManager's HTTP engine. execute
 * turns a non-2xx or bodiless response into an IOException and returns the body text otherwise.
 * The JSON answers are read with opt* calls, and only an empty domain list or a missing picture
 * address fails on purpose.
 */
package com.dortefen.activity.more.utils.ping.repo;

import com.dortefen.activity.more.utils.ping.repo.bean.PingDomainBean;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.rx.RxDataManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;

/**
 * The network check's server calls (on the app's API host): the domains to ping for a new case,
 * the local DNS the server saw for the case, the picture uploads and the result upload.
 */
public class UploadPingRepo {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType IMAGE = MediaType.parse("image/*");

    /**
     * Joins a relative path to the API domain, for example "api/ping/domains".
     */
    private static String url(String path) {
        return UrlUtils.newUrl(WubaSettingCommon.HTTP_API_DOMAIN, path);
    }

    private static String execute(Request request) throws IOException {
        Response response = RxDataManager.getHttpEngine().getClient().newCall(request).execute();
        try {
            // The error names the status and the URL, for example "HTTP 404 for …"; finally closes
            // the response on both the error and the success path.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " for " + request.url());
            }
            // Reads the whole body into memory before the response is closed.
            return response.body().string();
        } finally {
            response.close();
        }
    }

    /** {"caseId": "...", "domainList": [...], "pingLimit": n} */
    public Observable<PingDomainBean> getPingDomainInfo() {
        return Observable.fromCallable(new Callable<PingDomainBean>() {
            @Override
            public PingDomainBean call() throws Exception {
                JSONObject json = new JSONObject(execute(new Request.Builder().url(url("api/ping/domains")).build()));
                PingDomainBean bean = new PingDomainBean();
                bean.caseId = json.optString("caseId");
                // pingLimit falls back to 4 when the key is missing or not a number.
                bean.pingLimit = json.optInt("pingLimit", 4);
                JSONArray domains = json.optJSONArray("domainList");
                // The null check sits in the loop condition: a missing domainList runs zero times
                // and is then caught by the empty check; non-string entries are kept as text.
                for (int i = 0; domains != null && i < domains.length(); i++) {
                    bean.domainList.add(domains.optString(i));
                }
                // A case without domains fails the Observable instead of emitting an empty bean.
                if (bean.domainList.isEmpty()) {
                    throw new IOException("no domains to ping");
                }
                return bean;
            }
        });
    }

    /** The local DNS address the server saw for the case ({"ldns": "..."}). */
    public Observable<String> getLDns(final String caseId) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // caseId is added as an encoded query parameter, as in
                // "…/api/ping/ldns?caseId=abc".
                HttpUrl httpUrl = HttpUrl.parse(url("api/ping/ldns")).newBuilder()
                        .addQueryParameter("caseId", caseId).build();
                // A missing "ldns" key emits "" rather than an error.
                return new JSONObject(execute(new Request.Builder().url(httpUrl).build())).optString("ldns");
            }
        });
    }

    /** Sends the whole check (PingUploadBean JSON); emits the server's answer. */
    public Observable<String> uploadPingResult(final String json) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The server's answer is emitted as raw text, and its content is not checked.
                return execute(new Request.Builder().url(url("api/ping/result"))
                        .post(RequestBody.create(JSON, json)).build());
            }
        });
    }

    /** Uploads the task's file; emits the task with the picture's address ({"url": "..."}). */
    public Observable<ImageUploadTask> uploadPicItemToServer(final ImageUploadTask task) {
        return Observable.fromCallable(new Callable<ImageUploadTask>() {
            @Override
            public ImageUploadTask call() throws Exception {
                // The file is read when the request is sent, so a missing or unreadable file fails
                // the upload with an IOException from execute.
                File file = new File(task.getFilePath());
                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("file", file.getName(), RequestBody.create(IMAGE, file))
                        .build();
                String url = new JSONObject(execute(new Request.Builder().url(url("api/ping/upload")).post(body).build()))
                        .optString("url");
                // optString gives "" when "url" is absent, so this one check covers both a missing
                // and an empty address.
                if (url.isEmpty()) {
                    throw new IOException("upload of " + file + " gave no address");
                }
                // The task passed in is changed and returned, so the caller's reference sees the
                // address too.
                task.setUrl(url);
                return task;
            }
        });
    }
}
