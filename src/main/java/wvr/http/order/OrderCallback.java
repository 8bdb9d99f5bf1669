/*
 * Maps an order-service OkHttp reply onto a ResponseCallback. Network failures and empty or
 * unparsable bodies go to onError, non-200 statuses and a nonzero "error_code" go to onFailure,
 * and code 0 goes to onSuccess with the "data" field. The OrderHttpClient argument is not kept.
 */
package wvr.http.order;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

import wvr.callback.WVRUtils;
import a.a.a.d.c.ResponseCallback;

public class OrderCallback implements Callback{
    public final ResponseCallback callback;

    public OrderCallback(OrderHttpClient orderHttpClient,
                         ResponseCallback responseCallback) {
        callback = responseCallback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        WVRUtils.logError("[WVR-Order-HTTP] : : " + e.getMessage());
        if (callback != null) {
            callback.onError("Http Request Failure: " + e.getMessage());
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        WVRUtils.logDebug("[WVR-Order-HTTP] :  onResponse: code = " + response.code() + ",response = " + response.toString());
        if (response.code() == 200) {
            String data = response.body().string();
            // string() has already read the whole body, and with no callback the reply is dropped
            // without parsing.
            if (callback == null) {
                return;
            }

            if (TextUtils.isEmpty(data)) {
                callback.onError("Http Response body is Empty！！！");
                return;
            }

            WVRUtils.logDebug("[WVR-Order-HTTP] :  onResponse: data = " + data);

            int errCode = -1;
            String errMessage = "";
            String errData = "";
            try {
                JSONObject jsonObject = new JSONObject(data);
                // A missing "error_code" leaves -1, which counts as a failure; only an explicit 0
                // counts as success.
                errCode = jsonObject.optInt("error_code", -1);
                // There is no returnData switch here, so a nonzero code always reports
                // "error_message". For example {"error_code":3,"error_message":"m"} reaches
                // onFailure(3, "m"), and {"error_code":0,"data":{"k":1}} reaches onSuccess(0,
                // "{\"k\":1}").
                if (errCode != 0) {
                    errMessage = jsonObject.optString("error_message");
                } else {
                    errData = jsonObject.optString("data");
                }
            } catch (Exception e) {
                WVRUtils.logError("[WVR-Order-HTTP] :  parseData error： " + e.getMessage());
                callback.onError("Http Response Data Parse Failure: " + e.getMessage() + ", response body: " + data);
            }

            if (errCode == 0) {
                callback.onSuccess(errCode, errData);
            } else {
                callback.onFailure(errCode, errMessage);
            }
        } else {
            if (callback != null) {
                // The HTTP status and reason phrase are passed as the failure code and message.
                callback.onFailure(response.code(), response.message());
            }
        }

    }
}
