/*
 * Downloads the page's image URLs and writes each one into the MediaStore image collection, then
 * tells the page how many were stored. The loop is deferred onto the IO scheduler, which keeps the
 * blocking OkHttp calls and stream writes off the UI thread. The count comes back on the main
 * thread, where the web view is touched. Each URL is tried on its own: a failure is logged and
 * simply not counted.
 */
package com.dortefen.hybrid.ctrls;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.hybrid.beans.CommonSaveImageBean;
import com.dortefen.hybrid.parsers.CommonSaveImageParser;

import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * save_images：在后台下载每张图片并存入系统相册，结束后回调JS保存成功的张数
 */
public class CommonSaveImageCtrl extends RegisteredActionCtrl<CommonSaveImageBean> {

    private static final String TAG = "CommonSaveImageCtrl";

    /**
     * One client per handler, reused for every download this handler performs.
     */
    private final OkHttpClient mClient = new OkHttpClient();

    public CommonSaveImageCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(final CommonSaveImageBean bean, final WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        if (fragment() == null || fragment().getContext() == null) {
            return;
        }
        // The application context outlives the fragment, so the background loop can keep writing
        // after the page is closed.
        final Context context = fragment().getContext().getApplicationContext();
        // defer runs the loop only when subscribed, which places the whole download loop on the IO
        // thread chosen below.
        Observable.defer(new Func0<Observable<Integer>>() {
            @Override
            public Observable<Integer> call() {
                int saved = 0;
                for (String url : bean.urls) {
                    try {
                        if (save(context, url)) {
                            saved++;
                        }
                    } catch (Exception e) {
                        LOGGER.e(TAG, "save " + url, e);
                    }
                }
                return Observable.just(saved);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LOGGER.e(TAG, "save_images", e);
            }

            @Override
            public void onNext(Integer saved) {
                // The single onNext carries the final count and is skipped when the page gave no
                // callback or the web view has been recycled.
                if (!TextUtils.isEmpty(bean.callback) && !webView.isRecycled()) {
                    webView.directLoadUrl("javascript:" + bean.callback + "(" + saved + ")");
                }
            }
        });
    }

    /**
     * Returns true only after the body was written to a new media entry. A non-success response, a
     * missing body, a failed insert or a failed stream open each return false without throwing.
     */
    private boolean save(Context context, String url) throws Exception {
        Response response = mClient.newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            // The content type sets both the stored MIME type and the extension. Any type
            // containing png gives .png and everything else .jpg. A non-image type such as
            // text/html is stored as image/jpeg.
            String mime = response.body().contentType() == null ? "image/jpeg" : response.body().contentType().toString();
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "wuba_" + System.currentTimeMillis() + (mime.contains("png") ? ".png" : ".jpg"));
            values.put(MediaStore.Images.Media.MIME_TYPE, mime.startsWith("image/") ? mime : "image/jpeg");
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            OutputStream out = resolver.openOutputStream(uri);
            if (out == null) {
                return false;
            }
            try {
                // The whole body is read into memory before it is written.
                out.write(response.body().bytes());
            } finally {
                out.close();
            }
            return true;
        } finally {
            // Closing in finally releases the response on every return path, including the early
            // false returns.
            response.close();
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return CommonSaveImageParser.class;
    }
}
