/*
 * Maps the bridge's request call onto WuBaRequest: it copies body and headers into new maps, sends
 * at once with a pass-through parser, and forwards the raw response text or the error to the
 * bridge callback on the main thread.
 */
package com.dortefen.loginsdk.network;

import com.dortefen.loginsdk.base.net.NetBridge;

import java.util.HashMap;
import java.util.Map;

/**
 * NetBridge的实现（LoginSdk.register时注入）：请求与通行证请求走同一个客户端，应答原文在主线程上交回
 */
public class NetBridgeImpl implements NetBridge.INetRequestBridge {

    @Override
    public void onRequest(String requestType, String url, Map<String, String> head, Map<String, String> body,
                          Map<String, String> res, final NetBridge.IResponseCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        if (body != null) {
            params.putAll(body);
        }
        // A null map becomes empty, because WuBaRequest iterates both without checking for null.
        Map<String, String> headers = head == null ? new HashMap<String, String>() : new HashMap<>(head);
        new WuBaRequest<>(requestType, url, params, headers, new WuBaRequest.Parser<String>() {
            @Override
            public String parse(String text) {
                return text;
            }
        }, new FetchCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onError(Exception e) {
                callBack.onError(e);
            }
        }).enqueue();
    }
}
