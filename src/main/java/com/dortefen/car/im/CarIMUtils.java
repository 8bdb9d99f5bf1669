package com.dortefen.car.im;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortefen.car.R;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.model.JumpDetailBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts car chats and reads the car's log data back out of a chat's protocol.
 */
public class CarIMUtils {

    private static final String TAG = "CarIMUtils";

    /**
     * The car's transfer info (its info log) that the chat protocol carries as "transfer_info";
     * "" when there is none or the protocol is not JSON.
     */
    public static String parseProtocol(String protocol) {
        if (TextUtils.isEmpty(protocol)) {
            return "";
        }
        try {
            return new JSONObject(protocol).optString("transfer_info");
        } catch (JSONException e) {
            LOGGER.e(TAG, "parseProtocol", e);
            return "";
        }
    }

    /**
     * Opens the chat of the detail page's chat button: without a network a toast says so and
     * nothing opens.
     */
    public static void startIMWithNet(Context context, String action, String sidDict, JumpDetailBean jumpDetailBean) {
        if (context == null || TextUtils.isEmpty(action)) {
            return;
        }
        if (!NetUtils.isConnect(context)) {
            Toast.makeText(context, R.string.car_im_no_net, Toast.LENGTH_SHORT).show();
            return;
        }
        PageTransferManager.jump(context, action);
    }

    /**
     * Opens the chat with the seller (userId / userSource) that the video viewing runs in; content
     * is the chat protocol's invitation and transfer info.
     */
    public static void startVideoIM(Context context, String userId, String userSource, String content) {
        if (context == null || TextUtils.isEmpty(userId)) {
            return;
        }
        try {
            JSONObject params = TextUtils.isEmpty(content) ? new JSONObject() : new JSONObject(content);
            params.put("action", "im");
            params.put("uid", userId);
            if (!TextUtils.isEmpty(userSource)) {
                params.put("userSource", userSource);
            }
            String uri = new JumpEntity().setTradeline("im").setPagetype("chatDetail").setParams(params.toString()).toJumpUri().toString();
            PageTransferManager.jump(context, uri);
        } catch (JSONException e) {
            LOGGER.e(TAG, "startVideoIM", e);
        }
    }
}
