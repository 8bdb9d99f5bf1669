/*
 * Fetches a call's ICE server list over HTTP with one shared OkHttp client, with a 10-second
 * timeout each for connecting and reading. requestTurn returns at once; the single callback fires
 * later on an OkHttp worker thread, or right away on the caller's thread when the URL is
 * malformed. Exactly one of onTurnReceived or onError is called per request.
 */
package com.dortefen.wmrtc.turn;

import com.dortefen.wmrtc.util.WLogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asks the room server for the ICE (STUN/TURN) servers of a call: POSTs the client id, token and
 * coordinate as JSON and expects {"code":0,"data":{"ice_servers":[..]}}. Any other code, an HTTP
 * error or an unreadable body ends in onError.
 */
public class TurnRequest {
    private static final String TAG = "TurnRequest";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * Shared by every request, so connection pooling is reused across calls.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public interface TurnCallback {
        void onTurnReceived(IceServerConfig iceParams);

        void onError(int code, String errorMessage);
    }

    private final String url;
    private final String postContent;
    private final TurnCallback callback;

    public TurnRequest(String url, String postContent, TurnCallback callback) {
        this.url = url;
        this.postContent = postContent;
        this.callback = callback;
    }

    public void requestTurn() {
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a URL it cannot parse. That
            // is reported synchronously as code -1, and nothing is sent.
            request = new Request.Builder().url(url).post(RequestBody.create(JSON, postContent)).build();
        } catch (IllegalArgumentException e) {
            callback.onError(-1, "bad turn url: " + url);
            return;
        }
        WLogUtils.d(TAG, "request turn: " + url);
        // enqueue makes the call asynchronous, so callers must hop threads themselves before
        // touching UI or signaling state.
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(-1, "turn request failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    // The body is read in full before the status is checked; ResponseBody.string()
                    // also closes it, so error responses do not leak the connection.
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    callback.onError(-1, "turn response read failed: " + e.getMessage());
                    return;
                }
                if (!response.isSuccessful()) {
                    callback.onError(response.code(), "turn request http " + response.code());
                    return;
                }
                try {
                    JSONObject json = new JSONObject(body);
                    // A missing or non-numeric "code" counts as -1 and so as an error.
                    int code = json.optInt("code", -1);
                    if (code != 0) {
                        callback.onError(code, json.optString("message"));
                        return;
                    }
                    // A success with no "data" object still succeeds, with an empty server list,
                    // because fromJson accepts null.
                    callback.onTurnReceived(IceServerConfig.fromJson(json.optJSONObject("data")));
                } catch (JSONException e) {
                    callback.onError(-1, "turn response parse error: " + e.getMessage());
                }
            }
        });
    }
}
