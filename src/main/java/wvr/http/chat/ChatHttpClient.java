/*
 * Posts JSON to the chat service over OkHttp and maps each reply onto a ResponseCallback. post2
 * picks a base address from the shared ServerEnvironment value and enqueues the call. Network
 * failures and empty or unparsable bodies go to onError, non-200 statuses and nonzero reply codes
 * go to onFailure, and code 0 goes to onSuccess with the "data" field. One OkHttpClient is shared
 * through the holder instance.
 */
package wvr.http.chat;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import wvr.callback.WVRUtils;
import wvr.server.ServerEnvironment;
import a.a.a.d.c.ResponseCallback;

public class ChatHttpClient {
    public final OkHttpClient client;
    public final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");

    public ChatHttpClient() {
        client = new OkHttpClient();
    }

    public static final class ChatHttpClientHolder {
        public static final ChatHttpClient instance = new ChatHttpClient();
    }

    public void post2(final String path, final boolean returnData, Map<String, Object> params, final ResponseCallback responseCallback) {

        // An empty path returns before any request is made and the callback is never called, so
        // the caller gets no result at all.
        if (TextUtils.isEmpty(path)) {
            WVRUtils.logError("Http Request Path isEmpty！！！");
            return;
        }
        JSONObject jsonParams = WVRUtils.mapToJson(params);

        final String requestBody = jsonParams.toString();
        String urlRealy = "";
        // Environments 1, 2 and any unknown value use the test base, 0 and 3 share one base, and 4
        // has its own. The path is appended unchanged, so it must begin with a slash.
        switch (ServerEnvironment.ServerEnvironmentHolder.instance.environment) {
            case 2:
            case 1:
                urlRealy = "http://vrchatapi-test.example";
                break;
            case 3:
            case 0:
                urlRealy = "https://vrchatapi.example";
                break;
            case 4:
                urlRealy = "https://vrchatapiie.example";
                break;
            default:
                urlRealy = "http://vrchatapi-test.example";
        }
        final String url = urlRealy + path;
        final Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON_MEDIA_TYPE, requestBody))
                .build();

        WVRUtils.logDebug("[WVR-MRTC-HTTP] :  Http url = " + url);
        Call call = client.newCall(request);
        // enqueue returns at once and these methods run later on an OkHttp worker thread, not on
        // the calling thread.
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                WVRUtils.logError("[WVR-MRTC-HTTP] : : onFailure, msg :" + e.getMessage());
                if (responseCallback != null) {
                    responseCallback.onError("Http Request Failure: " + e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                WVRUtils.logDebug("[WVR-MRTC-HTTP] :  onResponse: code = " + response.code() + ",response = " + response.toString());
                if (response.code() == 200) {
                    String data = response.body().string();
                    if (responseCallback == null) {
                        return;
                    }

                    if (TextUtils.isEmpty(data)) {
                        responseCallback.onError("Http Response body is Empty！！！");
                        return;
                    }

                    WVRUtils.logDebug("[WVR-MRTC-HTTP] :  onResponse: data = " + data);

                    // A reply without a "code" key keeps -1 and is reported as a failure.
                    int errCode = -1;
                    String errMessage = "";
                    String errData = "";
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        errCode = jsonObject.optInt("code", -1);
                        // For example {"code":5,"data":"x","message":"m"} reaches onFailure(5,
                        // "m") when returnData is false and onFailure(5, "x") when it is true.
                        // Code 0 always takes "data".
                        if (errCode != 0 && !returnData) {
                            errMessage = jsonObject.optString("message");
                        } else {
                            // optString returns the JSON text of an object-valued "data", so
                            // callers receive a string they must parse again.
                            errData = jsonObject.optString("data");
                        }
                    } catch (Exception e) {
                        WVRUtils.logError("[WVR-MRTC-HTTP] :  parseData error： " + e.getMessage());
                        responseCallback.onError("Http Response Data Parse Failure: " + e.getMessage() + ", response body: " + data);
                    }

                    if (errCode == 0) {
                        responseCallback.onSuccess(errCode, errData);
                    } else {
                        responseCallback.onFailure(errCode, returnData ? errData : errMessage);
                    }


                } else {
                    if (responseCallback != null) {
                        // Non-200 statuses pass the HTTP status code and reason phrase, not a
                        // reply code from the body.
                        responseCallback.onFailure(response.code(), response.message());
                    }
                }
            }
        });


    }

}
