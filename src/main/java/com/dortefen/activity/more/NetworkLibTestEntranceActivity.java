/*
 * Runs a test screen for the app's HTTP stack using four fixed requests built by initData: GET,
 * POST, upload and download. Tapping a row's label opens NetworkLibTestActivity with that request
 * as an Intent extra, and tapping a button runs the request on this screen. A button hands its
 * RequestData to RequestTask, which queues a runnable on one worker thread; the runnable builds an
 * RxRequest and subscribes on the io scheduler. Results come back through Response as a status (1
 * or 0) and formatted text, are posted to mHandler, and are shown in the status and content views.
 * onDestroy cancels the last started runnable and shuts the executor down.
 */
package com.dortefen.activity.more;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.TitlebarActivity;
import com.dortefen.commoncode.network.rx.RxCountListener;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxFileDownloadParser;
import com.dortefen.commoncode.network.toolbox.JsonRequest;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.Constant;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.entity.Resp;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.mainframe.R;
import com.dortefen.rx.RxDataManager;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.PrivatePreferencesUtils;
import com.dortefen.utils.ToastUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class NetworkLibTestEntranceActivity extends TitlebarActivity {

    private TextView tvStatus;
    private TextView tvContent;
    private TextView tvGet;
    private TextView tvPost;
    private TextView tvUpload;
    private TextView tvDownload;
    private Button btnGet;
    private Button btnPost;
    private Button btnUpload;
    private Button btnDownload;

    /**
     * Holds only the most recently started request, so onDestroy can cancel that one and no
     * earlier one.
     */
    private RequestRunnable requestRunnable;
    private RequestTask requestTask;

    /**
     * Static, so every instance of this screen shares it. initData clears it before refilling, so
     * it holds exactly four entries: 0 is GET, 1 is POST, 2 is upload and 3 is download. The
     * listeners below depend on those indexes.
     */
    private static final List<RequestData> DEMO = new ArrayList<>();

    @Override
    public void getDataFromIntent(Bundle bundle) {

    }

    @Override
    public void setCustomTitle() {
        getTitlebarHolder().mTitleTextView.setText("网络库测试页");
    }

    @Override
    public void inflateView() {
        setContentView(R.layout.activity_networklib_test_entrance);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvGet = (TextView) findViewById(R.id.tv_get);
        tvPost = (TextView) findViewById(R.id.tv_post);
        tvUpload = (TextView) findViewById(R.id.tv_upload);
        tvDownload = (TextView) findViewById(R.id.tv_download);
        btnGet = (Button) findViewById(R.id.btn_get);
        btnPost = (Button) findViewById(R.id.btn_post);
        btnUpload = (Button) findViewById(R.id.btn_upload);
        btnDownload = (Button) findViewById(R.id.btn_download);

        // Must run before the DEMO.get calls below, because on first creation the list is empty
        // and get(0) would throw IndexOutOfBoundsException.
        initData();

        tvGet.setText(DEMO.get(0).desc);
        tvPost.setText(DEMO.get(1).desc);
        tvUpload.setText(DEMO.get(2).desc);
        tvDownload.setText(DEMO.get(3).desc);

        // RequestData is Serializable, which is what lets the whole entry travel in the Intent to
        // the detail screen.
        tvGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NetworkLibTestEntranceActivity.this, NetworkLibTestActivity.class);
                intent.putExtra(RequestData.DATA, DEMO.get(0));
                startActivity(intent);
            }
        });

        tvPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NetworkLibTestEntranceActivity.this, NetworkLibTestActivity.class);
                intent.putExtra(RequestData.DATA, DEMO.get(1));
                startActivity(intent);
            }
        });

        tvUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NetworkLibTestEntranceActivity.this, NetworkLibTestActivity.class);
                intent.putExtra(RequestData.DATA, DEMO.get(2));
                startActivity(intent);
            }
        });

        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NetworkLibTestEntranceActivity.this, NetworkLibTestActivity.class);
                intent.putExtra(RequestData.DATA, DEMO.get(3));
                startActivity(intent);
            }
        });

        // The callback is invoked from background threads (the worker thread or the Rx
        // schedulers). It therefore only packs status into arg1 and text into obj and hands them
        // to mHandler, which is the part that touches the views.
        requestTask = new RequestTask(new Response() {

            @Override
            public void result(int status, String content) {
                Message msg = new Message();
                msg.arg1 = status;
                msg.obj = content;
                mHandler.sendMessage(msg);
            }
        });

        btnGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvStatus.setText("请求中...");
                tvContent.setText("");
                requestRunnable = requestTask.request(DEMO.get(0));
            }
        });

        btnPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvStatus.setText("请求中...");
                tvContent.setText("");
                requestRunnable = requestTask.request(DEMO.get(1));
            }
        });

        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upload sends the file that the download test writes (the file "test" in the
                // networktest folder under external storage). If that file is absent, the click
                // stops with a toast and no request is queued.
                if (!new File(Environment.getExternalStorageDirectory().getPath(), Constant.MP3_DIRPATH + "/networktest" + File.separator + "test").exists()) {
                    ToastUtils.toastLong(NetworkLibTestEntranceActivity.this, "请先下载再点击上传测试");
                    return;
                }
                tvStatus.setText("请求中...");
                tvContent.setText("");
                requestRunnable = requestTask.request(DEMO.get(2));
            }
        });

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvStatus.setText("下载中...");
                tvContent.setText("");
                requestRunnable = requestTask.request(DEMO.get(3));
            }
        });

    }

    @Override
    public void initTitle() {
        getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Created with no Looper argument, so it binds to the thread constructing the activity, which
     * is the main thread. That makes it the place where results reach the views. Status 1 shows
     * the success text in grey; any other value shows the other text in red.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tvStatus.setText(msg.arg1 == 1 ? "请求成功" : "不符合预期");
            tvStatus.setTextColor(msg.arg1 == 1 ? Color.parseColor("#666666") : Color.RED);
            tvContent.setText((String) msg.obj);
        }
    };


    interface Response {
        void result(int status, String content);
    }


    /**
     * Turns a RequestData into a queued runnable and routes every outcome through the single
     * Response given at construction. The shared mData field must be set before the runnable is
     * built.
     */
    static class RequestTask {
        /**
         * A single thread, so runnables start one at a time in submission order. Each run only
         * builds and subscribes, and the network work is subscribed on Schedulers.io.
         */
        private ExecutorService mExecutorService = Executors.newFixedThreadPool(1);
        private RequestData mData;
        private Response mResponse;

        public RequestTask(Response response) {
            mResponse = response;
        }

        /**
         * Uses the Rx path by default; every button on this screen goes through this overload.
         */
        public RequestRunnable request(RequestData data){
            return request(data, true);
        }

        public RequestRunnable request(RequestData data, boolean isUseRxHttp) {
            // Each runnable keeps the data that was current when it was submitted.
            this.mData = data;
            RequestRunnable requestRunnable;
            // The flag only chooses which RequestRunnable implementation is queued; both share the
            // same Response.
            if (isUseRxHttp) {
                requestRunnable = new RxHttpRequestRunnable();
            } else {
                requestRunnable = new OkHttpRequestRunnable();
            }
            mExecutorService.execute(requestRunnable);
            return requestRunnable;
        }

        /**
         * Lets the worker thread end once the submitted requests have run.
         */
        void shutdown() {
            mExecutorService.shutdown();
        }

        private class RxHttpRequestRunnable implements RequestRunnable {
            /**
             * This initializer runs inside request, when the runnable is constructed. That is
             * after the outer field was assigned, so those two steps in request must stay in that
             * order.
             */
            private final RequestData mData = RequestTask.this.mData;
            private Subscription subscription;

            @Override
            public void run() {
                RxRequest rxRequest = new RxRequest().setUrl(mData.url)
                        .addParamMap(mData.params)
                        .setMethod(mData.method)
                        .setTimeout(mData.timeout)
                        .setRetryTimes(mData.retryTimes);
                // headers must be non-null or this loop throws NullPointerException; every entry
                // built in initData sets it. files defaults to an empty map, so GET and POST add
                // no files.
                for (Map.Entry<String, String> entry : mData.headers.entrySet()) {
                    rxRequest.addHeader(entry.getKey(), entry.getValue());
                }
                for (Map.Entry<String, String> entry : mData.files.entrySet()) {
                    // Every file is attached with the MIME type image/png, whatever its real
                    // content.
                    rxRequest.addFile(entry.getKey(), new File(entry.getValue()), "image/png");
                }
                // Download uses the file parser and saves to the same path that the upload test
                // checks, creating the folder first if needed. Because of this, one download makes
                // the upload button usable.
                if (mData.isDownload) {
                    rxRequest.setParser(new RxFileDownloadParser());
                    rxRequest.setContinuinglyTransferring(true);
                    File dir = new File(Environment.getExternalStorageDirectory().getPath(), Constant.MP3_DIRPATH + "/networktest");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    rxRequest.setDownloadFile(dir.getAbsolutePath() + File.separator + "test");
                    // Progress is reported as status 1. For example, progress 42 becomes the
                    // prefix, a line separator and then "42%".
                    rxRequest.setRxCountListener(new RxCountListener.RxSimpleProgressListener() {
                        @Override
                        public void onDownloadProgress(int progress) {
                            if (mResponse != null) {
                                mResponse.result(1, formatJson(progress + "%", "下载进度："));
                            }
                        }
                    });
                } else {
                    // For non-download requests, the raw body is wrapped in a Resp whose infocode
                    // is always "1". onNext therefore always takes the success branch and judges
                    // the JSON body itself.
                    rxRequest.setParser(new AbstractParser<Resp>() {

                        @Override
                        public Resp parse(String jsonStr) throws JSONException {
                            Resp resp = new Resp();
                            resp.setInfocode("1");
                            resp.setInfotext(jsonStr);
                            return resp;
                        }
                    });
                }

                // Keeps the Subscription so that cancel can unsubscribe. Both arms of the choice
                // build the same subscriber.
                subscription = RxDataManager.getHttpEngine().exec(rxRequest).subscribeOn(Schedulers.io()).subscribe(mData.isDownload ? new MySubscriber<>() : new MySubscriber<>());
            }

            @Override
            public void cancel() {
                // If cancel arrives while the runnable is still queued, subscription is null and
                // nothing happens, so the request still runs later.
                if (subscription != null) {
                    subscription.unsubscribe();
                }
            }
        }

        private class OkHttpRequestRunnable implements RequestRunnable {
            private JsonRequest request;

            @Override
            public void run() {


            }

            @Override
            public void cancel() {
                if (request != null) {
                    request.cancel();
                }
            }
        }

        /**
         * Maps every emission or error to a status and text for Response; onCompleted reports
         * nothing.
         */
        private class MySubscriber<T> extends Subscriber<Object> {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mResponse != null) {
                    // String.valueOf turns a null message into the text "null", so formatJson is
                    // never handed null (json.startsWith would throw on it).
                    mResponse.result(0, formatJson(String.valueOf(e.getMessage()), "请求发生异常："));
                }
            }

            @Override
            public void onNext(Object t) {
                if (mResponse != null) {
                    if (t instanceof Resp) {
                        Resp resp = (Resp) t;
                        if ("1".equals(resp.getInfocode())) {
                            try {
                                // Parsed as a JSON object. If the object has errCode, that value
                                // is compared with the String "0", so only a JSON string "0" gives
                                // status 1. If it has cityvvn, its nested infocode must equal
                                // "000000" to give status 1. Any other object gives status 1.
                                JSONObject object = new JSONObject(((Resp) t).getInfotext());
                                if (object.has("errCode")) {
                                    mResponse.result(!"0".equals(object.get("errCode")) ? 0 : 1, formatJson(((Resp) t).getInfotext(), ""));
                                } else if (object.has("cityvvn")) {
                                    mResponse.result(!"000000".equals(object.getJSONObject("cityvvn").get("infocode")) ? 0 : 1, formatJson(((Resp) t).getInfotext(), ""));
                                } else {
                                    mResponse.result(1, formatJson(((Resp) t).getInfotext(), ""));
                                }
                            } catch (JSONException e) {
                                mResponse.result(0, formatJson(resp.getInfotext(), ""));
                            }
                        } else {
                            mResponse.result(0, formatJson(resp.getInfotext(), ""));
                        }
                    } else if (t instanceof File) {
                        // Download emissions arrive as a File, and only its absolute path is
                        // shown.
                        mResponse.result(1, formatJson(((File) t).getAbsolutePath(), ""));

                    } else {
                        // Anything that is neither a Resp nor a File is reported as status 1 using
                        // its toString.
                        mResponse.result(1, formatJson(t.toString(), ""));
                    }
                }
            }
        }

        /**
         * Pretty-prints with an indent of 4 when the text starts with "{" or "["; otherwise, or
         * when parsing fails, the text is kept unchanged. The result is always the prefix, the
         * platform line separator, then the value. For example, ("50%", "P") gives "P", a newline,
         * then "50%".
         */
        private String formatJson(String json, String prefix) {
            String value = json;
            try {
                if (json.startsWith("{")) {
                    JSONObject jsonObject = new JSONObject(json);
                    value = jsonObject.toString(4);
                } else if (json.startsWith("[")) {
                    JSONArray jsonArray = new JSONArray(json);
                    value = jsonArray.toString(4);
                }
            } catch (JSONException e) {

            }
            return prefix + System.getProperty("line.separator") + value;
        }


    }

    /**
     * Adds cancel to Runnable, so the activity can stop the last request without knowing which
     * implementation it is.
     */
    interface RequestRunnable extends Runnable {
        void cancel();
    }

    /**
     * One request description. It is Serializable so it can be passed as an Intent extra, and
     * initData fills its maps with HashMap instances. In the demo entries, method is 0 for GET and
     * download, and 1 for POST and upload. timeout and retryTimes are passed as they are to
     * RxRequest.
     */
    static class RequestData implements Serializable {
        boolean isDownload;
        String desc;
        String url;
        Map<String, String> headers;
        Map<String, String> params;
        Map<String, String> files = new HashMap<>();
        int method;
        /**
         * Key under which the entry screen puts a RequestData extra.
         */
        public static final String DATA = "data";
        int timeout = 30 * 1000;
        int retryTimes = 3;
    }


    /**
     * Cancels only the latest request. shutdown still lets runnables already queued on the
     * executor run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestRunnable != null) {
            requestRunnable.cancel();
        }
        if (requestTask != null) {
            requestTask.shutdown();
        }
    }

    /**
     * Rebuilds the four demo entries in index order. Part of the POST parameters are read from
     * preferences and package info each time this runs.
     */
    private void initData() {
        DEMO.clear();
        RequestData get = new RequestData();
        get.desc = "get请求测试";
        get.url = "https://app.vendor.example/api/home/homeBottom/newGuessLike";
        Map<String, String> headers = new HashMap<>();
        headers.put("reqsource","refresh");
        get.headers = headers;
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", "1");
        get.params = params;
        get.method = 0;
        DEMO.add(get);

        RequestData post = new RequestData();
        post.desc = "post请求测试";
        post.url = UrlUtils.newUrl(
                WubaSettingCommon.HOST,
                "api/baseCore/info/common/");
        Map<String, String> headers2 = new HashMap<>();
        headers2.put("citydir",StringUtils.nvl(ActivityUtils.getSetCityDir(this)));
        post.headers = headers2;
        Map<String, String> params2 = new HashMap<>();
        params2.put(
                "turl",
                "wbmain://jump/core/common?title=%E5%8A%A8%E6%80%81%E9%85%8D%E7%BD%AE%E5%86%85%E5%AE%B9&params=%7B%22url%22%3A%22https%3A%2F%2Fnews.vendor.example%2Finfolist%2F%3Fcityid%3D1%22%7D");
        // Falls back to the built-in INDEX_LOAD_VER when no value is stored.
        String loadingVer = PublicPreferencesUtils.getLoadPicVer();
        if (TextUtils.isEmpty(loadingVer)) {
            LOGGER.e("tester", "loadingVer is null--.INDEX_LOAD_VER" + WubaSettingCommon.INDEX_LOAD_VER);
            loadingVer = WubaSettingCommon.INDEX_LOAD_VER;
        }

        String vvn;
        String cityver = PublicPreferencesUtils.getCityVer();
        if (StringUtils.isEmpty(cityver)) {
            cityver = "1.0.5.1";
        }
        // 覆盖安装后首次请求时重置城市版本
        if (!("1.0.5.1".equals(cityver)) && getPackageFirstInstallTime(this) != getPackageLastUpdateTime(this)) {
            // The flag defaults to true and is saved as false here. The reset therefore happens
            // once; after that, later runs keep the stored version even after an update.
            if (PrivatePreferencesUtils.getBoolean(this, "isFirstCoverInstall", true)) {
                PrivatePreferencesUtils.saveBoolean(this, "isFirstCoverInstall", false);
                cityver = "1.0.5.1";
            }
        }

        vvn = "cate,1.0.6.8;city," + StringUtils.nvl(cityver);

        params2.put("proversion", StringUtils.nvl(AppCommonInfo.sVersionCodeStr));
        params2.put("limgversion", loadingVer);
        params2.put("pixel", DeviceInfoUtils.getDisplay(this));
        params2.put("position","");
        params2.put("vvn", StringUtils.nvl(vvn));
        post.params = params2;
        post.method = 1;
        DEMO.add(post);

        RequestData upload = new RequestData();
        upload.desc = "上传文件测试(请先点击下载)";
        upload.url = "https://qjzapi.vendor.example/api/";
        Map<String, String> headers3 = new HashMap<>();
        headers3.put("", "");
        upload.headers = headers3;
        Map<String, String> params3 = new HashMap<>();
        params3.put("v", "1.0");
        params3.put("appKey","1");
        params3.put("method","upload.image");
        upload.params = params3;
        Map<String, String> files = new HashMap<>();
        // Same path that the download entry writes and the upload button checks for.
        files.put("image", new File(Environment.getExternalStorageDirectory().getPath(), Constant.MP3_DIRPATH + "/networktest").getAbsolutePath() + File.separator + "test");
        upload.files = files;
        upload.method = 1;
        DEMO.add(upload);

        RequestData download = new RequestData();
        download.desc = "下载文件测试";
        download.url = "https://cdn.vendor.example/brandpic/original/n_v2b3c3b58a20e5459caa9874b4bebf85bd.jpg";
        Map<String, String> headers4 = new HashMap<>();
        headers4.put("", "");
        download.headers = headers4;
        Map<String, String> params4 = new HashMap<>();
        params4.put("", "");
        download.params = params4;
        download.method = 0;
        download.isDownload = true;
        DEMO.add(download);

    }


    /**
     * Returns 0 if the package lookup fails. It is compared with getPackageLastUpdateTime: the two
     * times differ once the app has been updated over an existing install.
     */
    private long getPackageFirstInstallTime(Context context) {
        PackageManager pm = context.getPackageManager();
        String appPckName = context.getPackageName();
        long time = 0;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(appPckName, 0);
            time = packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return time;
    }

    private long getPackageLastUpdateTime(Context context) {
        PackageManager pm = context.getPackageManager();
        String appPckName = context.getPackageName();
        long time = 0;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(appPckName, 0);
            time = packageInfo.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return time;
    }

    /**
     * SplitInstallHelper.loadResources adds the installed split modules' resources before they are
     * returned, so resources from those splits can be resolved by this activity. getAssets does
     * the same before returning assets.
     */
    @Override
    public Resources getResources() {
        Resources superRes = super.getResources();
        SplitInstallHelper.loadResources(this, superRes);
        return super.getResources();
    }

    @Override
    public AssetManager getAssets() {
        Resources superRes = super.getResources();
        SplitInstallHelper.loadResources(this, superRes);
        return super.getAssets();
    }
}
