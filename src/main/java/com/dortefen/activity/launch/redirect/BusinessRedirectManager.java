/*
 * A process-wide singleton that fetches one redirect record per request over OkHttp and keeps
 * launch state around it. requestDataWithChangeCity marks the launch as a redirect launch and
 * sends a GET carrying the saved city dir. The body is parsed on OkHttp's thread and applied on
 * the main thread by onData, which may save a new city and then tells the listener. mCall marks
 * the live request: cancelRequest and resetData drop it, and a late callback from any other call
 * is ignored.
 */
package com.dortefen.activity.launch.redirect;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.launch.redirect.bean.BusinessRedirectBean;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.UrlUtils;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 新用户首次启动（或广告拉起）时向服务端请求业务重定向数据：服务端给出城市与二级页 action，
 * 启动流程据此切换城市并进入首页，首页在 3 秒内把用户带到该业务页。
 */
public class BusinessRedirectManager {

    public static final BusinessRedirectManager INSTANCE = new BusinessRedirectManager();

    private static final String TAG = "BusinessRedirectManager";
    /**
     * Joined to WubaSettingCommon.HOST to form the request URL.
     */
    static final String REDIRECT_PATH = "api/baseCore/business/redirect";

    public interface DataChangeListener {
        void onCityChangeSuccess();

        void onBusinessRedirectDataChanged(@NotNull BusinessRedirectBean data);
    }

    /**
     * Results are posted here, so the flags, the bean and the listener change on the main thread
     * rather than on OkHttp's thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Built on the first request and reused by every later one.
     */
    private OkHttpClient mClient;
    /**
     * The call that currently counts as in flight; callbacks compare their own call with it to
     * tell a stale result from the live one.
     */
    private Call mCall;
    private DataChangeListener mDataChangeListener;
    private BusinessRedirectBean mBusinessRedirectBean;
    /**
     * Set when a request starts, before any data arrives, and cleared only by cancelRequest or
     * resetData.
     */
    private boolean mRedirectLaunch = false;
    private boolean mHomePageDataSuccess = false;
    private boolean mRequesting = false;

    private BusinessRedirectManager() {
    }

    public void setDataChangeListener(DataChangeListener listener) {
        mDataChangeListener = listener;
    }

    /**
     * 本次启动是否走业务重定向
     */
    public boolean isRedirectLaunch() {
        return mRedirectLaunch;
    }

    /**
     * 重定向数据是否已返回（城市已按数据切换）
     */
    public boolean isHomePageDataSuccess() {
        return mHomePageDataSuccess;
    }

    public BusinessRedirectBean getBusinessRedirectBean() {
        return mBusinessRedirectBean;
    }

    /**
     * 没有正在进行的请求时才可以再次请求
     */
    public boolean canRequestData() {
        return !mRequesting;
    }

    /**
     * 请求重定向数据；changeCity 为 true 时按返回的城市切换当前城市
     */
    public synchronized void requestDataWithChangeCity(Context context, final boolean changeCity) {
        // A second request while one is in flight returns at once, and its changeCity value is
        // dropped.
        if (mRequesting) {
            return;
        }
        // Set before the URL is built, so it stays true even when the URL cannot be parsed and
        // nothing is sent.
        mRedirectLaunch = true;
        mRequesting = true;
        HttpUrl url = HttpUrl.parse(UrlUtils.newUrl(WubaSettingCommon.HOST, REDIRECT_PATH));
        if (url == null) {
            // Nothing was sent, so the flag is cleared to let a later call try again.
            mRequesting = false;
            return;
        }
        HttpUrl.Builder builder = url.newBuilder();
        String cityDir = PublicPreferencesUtils.getCityDir();
        // The city parameter is sent only when a city dir is saved; otherwise the bare path is
        // requested.
        if (!TextUtils.isEmpty(cityDir)) {
            builder.addQueryParameter("city", cityDir);
        }
        if (mClient == null) {
            mClient = new OkHttpClient();
        }
        mCall = mClient.newCall(new Request.Builder().url(builder.build()).get().build());
        // A final copy lets the callbacks compare against whatever mCall holds by the time they
        // run.
        final Call call = mCall;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                LOGGER.e(TAG, "request redirect data failed", e);
                // Runs on OkHttp's thread and clears the flag only if this call is still the
                // current one; after cancelRequest, mCall is null, so nothing changes.
                finishRequest(call);
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                // A non-2xx status, a missing body or a parse error leaves bean null; the response
                // is closed in finally in every case.
                BusinessRedirectBean bean = null;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        bean = parse(response.body().string());
                    }
                } catch (Exception e) {
                    LOGGER.e(TAG, "parse redirect data failed", e);
                } finally {
                    response.close();
                }
                final BusinessRedirectBean result = bean;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread, so a cancelRequest that runs after parsing
                        // still wins; mRequesting then stays as cancelRequest left it.
                        if (call.isCanceled() || call != mCall) {
                            return;
                        }
                        mRequesting = false;
                        // A null result ends the request without touching mBusinessRedirectBean or
                        // mHomePageDataSuccess.
                        if (result == null) {
                            return;
                        }
                        onData(result, changeCity);
                    }
                });
            }
        });
    }

    private void finishRequest(Call call) {
        if (call == mCall) {
            mRequesting = false;
        }
    }

    static BusinessRedirectBean parse(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        // The fields are read from "data" when present and from the top level otherwise, so
        // {"action":"x"} and {"data":{"action":"x"}} give the same bean.
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            data = json;
        }
        BusinessRedirectBean bean = new BusinessRedirectBean();
        bean.setAction(data.optString("action", ""));
        // cityId stays unset when the key is absent or JSON null, which onData checks before
        // switching the city.
        if (data.has("cityId") && !data.isNull("cityId")) {
            bean.setCityId(data.optInt("cityId"));
        }
        // Missing keys become null here, while a missing action becomes "".
        bean.setCityName(data.has("cityName") ? data.optString("cityName") : null);
        bean.setPageType(data.has("pageType") ? data.optString("pageType") : null);
        bean.setLog(data.has("log") ? data.optString("log") : null);
        bean.setCity(data.has("city") ? data.optString("city") : null);
        return bean;
    }

    private void onData(BusinessRedirectBean bean, boolean changeCity) {
        mBusinessRedirectBean = bean;
        // The city is switched only when changeCity is true and both the city dir and the id are
        // present; {"city":"bj","cityId":1} saves the id "1", the dir "bj" and, with no name, "".
        if (changeCity && !TextUtils.isEmpty(bean.getCity()) && bean.getCityId() != null) {
            PublicPreferencesUtils.saveCityId(String.valueOf(bean.getCityId()));
            PublicPreferencesUtils.saveCityName(bean.getCityName() != null ? bean.getCityName() : "");
            PublicPreferencesUtils.saveCityDir(bean.getCity());
            if (mDataChangeListener != null) {
                mDataChangeListener.onCityChangeSuccess();
            }
        }
        // Set whether or not the city changed; the listener hears onCityChangeSuccess first and
        // the data afterwards.
        mHomePageDataSuccess = true;
        if (mDataChangeListener != null) {
            mDataChangeListener.onBusinessRedirectDataChanged(bean);
        }
    }

    /**
     * 打开首页，由首页完成业务页跳转
     */
    public void jumpToHome(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        // The home page is named by a class-name string; CLEAR_TOP closes any activities above an
        // existing HomeActivity in the task.
        intent.setClassName(context, "com.dortefen.home.activity.HomeActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 记录重定向结果：成功，或失败原因（useraction / interfacefail / differentcities）
     */
    public void actionRedirectLog(Context context, boolean success, String reason) {
        // Without data both fields are ""; with data they can still be null when the response
        // lacked those keys.
        String pageType = mBusinessRedirectBean != null ? mBusinessRedirectBean.getPageType() : "";
        String log = mBusinessRedirectBean != null ? mBusinessRedirectBean.getLog() : "";
        if (success) {
            ActionLogUtils.writeActionLogNC(context, "redirect", "success", pageType, log);
        } else {
            ActionLogUtils.writeActionLogNC(context, "redirect", "fail", reason, pageType, log);
        }
    }

    /**
     * 取消未完成的请求，本次启动不再重定向
     */
    public void cancelRequest() {
        if (mCall != null) {
            // mCall is nulled right after cancel, so any callback still on its way sees call !=
            // mCall and changes nothing.
            mCall.cancel();
            mCall = null;
        }
        mRequesting = false;
        mRedirectLaunch = false;
    }

    public void resetData() {
        cancelRequest();
        // On top of cancelRequest, this also forgets the received data and the success flag.
        mBusinessRedirectBean = null;
        mHomePageDataSuccess = false;
    }
}
