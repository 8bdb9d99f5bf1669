/*
 * Sends chat-service requests. buildParams adds the app, caller identity and client fields to the
 * caller's map, and post hands the result to the shared ChatHttpClient with returnData off, so a
 * nonzero reply code surfaces its message.
 */
package wvr.http.chat;

import com.dortefen.wvrchat.command.WVRCallCommand;

import a.a.a.d.c.ResponseCallback;

import java.util.Map;

public class ChatApi {
    public String appId;
    public String businessFlag;
    public String clientType;

    public static final class ChatApiHolder {
        public static final ChatApi instance = new ChatApi();
    }

    public Map<String, Object> buildParams(Map<String, Object> params, WVRCallCommand command) {
        // The map is changed in place and returned. These keys overwrite any same-named entries
        // the caller supplied, and fields never set are stored as null.
        params.put("appid", appId);
        params.put("user_id", command.getSelfId());
        params.put("source", command.getSelfSource());
        params.put("im_token", command.getIMToken());
        params.put("client_type", clientType);
        params.put("sdk_version", "3.2.1.1");
        params.put("os_type", "Android");
        params.put("business_flag", businessFlag);
        return params;
    }

    public void post(String path, Map<String, Object> params, WVRCallCommand command, ResponseCallback responseCallback) {
        ChatHttpClient.ChatHttpClientHolder.instance.post2(path, false,
                buildParams(params, command), responseCallback);
    }
}
