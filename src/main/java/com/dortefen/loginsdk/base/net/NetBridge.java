/*
 * Sends HTTP requests through a single injected INetRequestBridge. Callers pass the URL, header,
 * body and extra maps plus a callback, and the bridge receives the method string POST or GET and
 * is left to call onSuccess or onError. If nothing was injected, the request fails synchronously:
 * the callback's onError runs on the caller's thread before the method returns, and a debug line
 * is logged.
 */
package com.dortefen.loginsdk.base.net;

import androidx.annotation.StringDef;

import com.dortefen.loginsdk.base.log.SLog;

import java.util.Map;

public class NetBridge {


    private static final String TAG = "NetBridge";

    private static INetRequestBridge netRequestBridgeImpl;

    //请求方式
    public static final String POST = "POST";
    public static final String GET = "GET";

    public static void injectNetImpl(INetRequestBridge netImpl) {
        netRequestBridgeImpl = netImpl;
    }

    public static void startPostRequest(String url, Map<String, String> head, Map<String, String> body, Map<String, String> res, IResponseCallBack callBack) {
        if (netRequestBridgeImpl != null) {
            netRequestBridgeImpl.onRequest(POST, url, head, body, res, callBack);
        } else {
            callBack.onError(new Exception("NetBridge未注入实现，不允许发起Post请求!"));
            SLog.d(TAG, "NetBridge未注入实现，不允许发起Post请求!");
        }

    }

    public static void startGetRequest(String url, Map<String, String> head, Map<String, String> body, Map<String, String> res, IResponseCallBack callBack) {
        if (netRequestBridgeImpl != null) {
            netRequestBridgeImpl.onRequest(GET, url, head, body, res, callBack);
        } else {
            callBack.onError(new Exception("NetBridge未注入实现，不允许发起Post请求!"));
            SLog.d(TAG, "NetBridge未注入实现，不允许发起Post请求!");
        }
    }

    public interface IResponseCallBack {
        void onSuccess(String json);

        void onError(Exception e);
    }

    public interface INetRequestBridge {

        /**
         * @param requsetType 请求的值只能是 POST OR GET
         */

        void onRequest(@RequestType String requsetType, String url, Map<String, String> head, Map<String, String> body, Map<String, String> res, IResponseCallBack callBack);
    }

    /**
     * Limits annotated string parameters, such as the request type in onRequest, to the GET and
     * POST constants for lint checks.
     */
    @StringDef({NetBridge.GET, NetBridge.POST})
    public @interface RequestType {

    }

}
