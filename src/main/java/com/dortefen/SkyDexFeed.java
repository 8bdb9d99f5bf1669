/*
 * Wraps a feed ad request whose classes are named by FEED_CLASS and FEED_LISTENER and looked up
 * through the class loader h.U. makeRequest clears the failure flag and gives h a callback whose
 * success runs request and whose failure reports get-cla-fail. request builds a dynamic proxy of
 * the listener class, creates the feed object with the context, place id and proxy, then calls its
 * makeRequest. Calls made on the proxy reach InvocationHandlerImp, which passes them to
 * VideoCacheListener by method name. Each failure path goes through callBackFailed, so the
 * listener hears onNativeFail at most once per makeRequest.
 */
package com.dortefen;

import android.content.Context;

import com.mobpack.internal.f;
import com.mobpack.internal.h;
import com.mobpack.internal.m;
import com.mobpack.internal.o;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * 信息流广告：加载广告 dex 后由其中的信息流类请求广告，结果和事件经 {@link VideoCacheListener} 交回
 */
public class SkyDexFeed {

    static final String FEED_CLASS = o.b("");
    static final String FEED_LISTENER = o.b("");

    private final Context mContext;
    private final String mPlaceId;
    private final String mAppId;
    private final VideoCacheListener mListener;
    /**
     * Set by the first failure report and cleared only by makeRequest, so each request reports
     * failure at most once.
     */
    private boolean mHasCallbackFailed = false;

    public interface VideoCacheListener {
        void onLpClosed();

        void onVideoDownloadFailed();

        void onAdClick();

        void onNativeFail(String errMsg);

        void onNativeLoad(List<SkyDexFeedNetworkResponse> responses);

        void onVideoDownloadSuccess();
    }

    /**
     * @param placeId 广告位ID
     * @param appId   产品ID
     */
    public SkyDexFeed(Context context, String placeId, String appId, VideoCacheListener listener) {
        mContext = context;
        mPlaceId = placeId;
        mAppId = appId;
        mListener = listener;
    }

    /**
     * 请求广告：广告 dex 加载失败或其中没有信息流类时回调 onNativeFail
     */
    public void makeRequest(final SkyDexFeedRequestParameters parameters) {
        // Cleared before the new request so a failure from an earlier request does not silence
        // this one.
        mHasCallbackFailed = false;
        new h(mContext, new f() {
            @Override
            public void success() {
                request(parameters);
            }

            @Override
            public void failed() {
                callBackFailed("get-cla-fail");
            }
        });
    }

    private void request(SkyDexFeedRequestParameters parameters) {
        try {
            h.a(mContext, FEED_CLASS, mAppId);
            // The listener class is loaded with initialization from h.U, the same loader the feed
            // object is created with, so the proxy implements the interface type the feed
            // constructor is given.
            Class<?> listenerClass = Class.forName(FEED_LISTENER, true, h.U);
            Object listener = Proxy.newProxyInstance(listenerClass.getClassLoader(),
                    new Class<?>[]{listenerClass}, new InvocationHandlerImp());
            Object feed = m.a(FEED_CLASS, h.U, new Class<?>[]{Context.class, String.class, listenerClass},
                    new Object[]{mContext, mPlaceId, listener});
            // A null feed ends the request as a failure, so makeRequest is never called on null.
            if (feed == null) {
                callBackFailed("ad-req-excep");
                return;
            }
            // Null parameters send policy 0, the same value an unset Builder gives.
            m.a(FEED_CLASS, feed, h.U, "makeRequest", new Class<?>[]{int.class},
                    new Object[]{parameters == null ? 0 : parameters.getDownloadAppConfirmPolicy()});
        } catch (Throwable e) {
            // Any throwable, a missing class included, is reported as ad-req-excep before it is
            // handed to h.a with the tag feed.
            callBackFailed("ad-req-excep");
            h.a(mContext, "feed", e);
        }
    }

    /**
     * Reports only the first failure since makeRequest: get-cla-fail followed by a remote
     * onNativeFail gives the listener one onNativeFail. The flag is set even when mListener is
     * null.
     */
    private void callBackFailed(String errorMsg) {
        if (!mHasCallbackFailed && mListener != null) {
            mListener.onNativeFail(errorMsg);
        }
        mHasCallbackFailed = true;
    }

    /**
     * 广告 dex 的回调按方法名交给 VideoCacheListener；onNativeLoad 的广告对象包成 SkyDexFeedNetworkResponse
     */
    class InvocationHandlerImp implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            // Without a listener nothing is forwarded, and every call returns null.
            if (mListener == null) {
                return null;
            }
            String name = method.getName();
            if ("onNativeLoad".equals(name)) {
                List<SkyDexFeedNetworkResponse> responses = new ArrayList<>();
                // A missing or non-List first argument gives an empty list, so onNativeLoad is
                // still called.
                if (args != null && args.length > 0 && args[0] instanceof List) {
                    for (Object response : (List<?>) args[0]) {
                        responses.add(new SkyDexFeedNetworkResponse(response));
                    }
                }
                mListener.onNativeLoad(responses);
            } else if ("onNativeFail".equals(name)) {
                // Remote failures share the once-per-request rule of callBackFailed; a missing
                // message becomes remote callback adfail.
                callBackFailed(args != null && args.length > 0 && args[0] != null ? args[0].toString() : "remote callback adfail");
            } else if ("onAdClick".equals(name)) {
                mListener.onAdClick();
            } else if ("onLpClosed".equals(name)) {
                mListener.onLpClosed();
            } else if ("onVideoDownloadSuccess".equals(name)) {
                mListener.onVideoDownloadSuccess();
            } else if ("onVideoDownloadFailed".equals(name)) {
                mListener.onVideoDownloadFailed();
            }
            return null;
        }
    }
}
