/*
 * Sends a POST to the order service with an encoded body and a hashed Referer key, then passes the
 * reply to OrderCallback. postOrder puts the caller's app id, client type, IM token, user id and
 * source into a query string run through WVRUtils.encryptToBase64. It builds the URL from
 * ServerEnvironment's order base and borrows the shared OrderHttpClient for its OkHttpClient and
 * media type. appId and clientType are public fields read at call time.
 */
package wvr.http.order;

import android.text.TextUtils;

import com.dortefen.wvrchat.command.WVRCallCommand;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

import wvr.callback.WVRUtils;
import wvr.server.ServerEnvironment;
import wvr.hash.HashUtil;
import a.a.a.d.c.ResponseCallback;

public class OrderApi {

    public String appId;
    public String clientType;

    public void postOrder(final String page, WVRCallCommand wvrCallCommand, Map<String, Object> params, final ResponseCallback responseCallback) {
        // build params
        String paramsData = "appid=" + appId
                + "&client_type=" + clientType
                + "&im_token=" + wvrCallCommand.getIMToken()
                + "&user_id=" + wvrCallCommand.getSelfId()
                +"&source=" + wvrCallCommand.getSelfSource();

        final String path = page + "?params=" + WVRUtils.encryptToBase64(paramsData) + "&version=vr1.0";
        OrderHttpClient httpClient = OrderHttpClient.OrderHttpClientHolder.instance;
        if (TextUtils.isEmpty(path)) {
            WVRUtils.logError("Http Request Path isEmpty！！！");
            return;
        }
        JSONObject jsonParams = WVRUtils.mapToJson(params);

        final String url = ServerEnvironment.ServerEnvironmentHolder.instance.getOrderUrl() + path;

        Request.Builder requestBuilder = new Request.Builder()
                .url(url);

        final String orderUrl = ServerEnvironment.ServerEnvironmentHolder.instance.getOrderUrl() + path;
        // Referer key: SHA-1 of the encrypted params, or of the URL when there are none
        String signKey = jsonParams == null ? HashUtil.sha1Hex(HashUtil.sha1Hex(orderUrl) + "") : HashUtil.sha1Hex(HashUtil.sha1Hex(WVRUtils.encryptToBase64(jsonParams.toString().trim())) + "");
        // The key is SHA-1 applied twice, giving 40 lowercase hex characters. Line breaks are
        // removed from the whole header value before it is added.
        requestBuilder.addHeader("Referer", ("http://im-referer.example/appReferer?key=" + signKey)
                .replaceAll("\n|\r", ""));

        // With no params the body is empty. Otherwise the JSON text is encoded the same way as the
        // query params and sent under the JSON media type, while the log line below shows the
        // unencoded text.
        final String requestBody = jsonParams == null ? "" : jsonParams.toString();
        String encryptedBody = jsonParams == null ? "" : WVRUtils.encryptToBase64(requestBody);
        final Request request = requestBuilder.post(RequestBody.create(httpClient.JSON_MEDIA_TYPE, encryptedBody))
                .build();

        Call call = httpClient.client.newCall(request);
        WVRUtils.logDebug("[WVR-Order-HTTP] :  ,Http url = " + url + " ,body origin = " + requestBody);
        call.enqueue(new OrderCallback(httpClient, responseCallback));
    }

    public static final class OrderApiHolder {
        public static final OrderApi instance = new OrderApi();
    }
}
