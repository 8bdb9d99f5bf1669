package com.dortefen.walle.ext.share;

import android.content.Context;

import com.dortefen.walle.Request;
import com.dortefen.walle.Response;
import com.dortefen.walle.Walle;
import com.dortefen.walle.ext.share.model.ShareInfoBean;
import com.dortefen.walle.util.WalleBeanUtils;

/**
 * Sharing for any module, through the "share" component of the walle bus.
 */
public class ShareUtils {
    static final String PATH_SHARE_ONE = "share/shareOne";
    static final String PATH_SHARE_RESULT = "share/share_action";
    static final String PATH_JS_CALLBACK = "share/getShareJsCallbackUrl";

    /**
     * Opens the share panel for the bean.
     */
    public static void share(Context context, ShareInfoBean bean) {
        Walle.route(context, Request.obtain().setPath(PATH_SHARE_ONE).addQuery(WalleBeanUtils.beanToWalleData(bean)));
    }

    public static void registerShareReceiver(ShareReceiver receiver) {
        if (receiver != null) {
            Walle.register(Request.obtain().setPath(PATH_SHARE_RESULT), receiver);
        }
    }

    public static void unRegisterShareReceiver(ShareReceiver receiver) {
        Walle.unregister(PATH_SHARE_RESULT, receiver);
    }

    /**
     * The web callback url for the share result in the response (null when there is none).
     */
    public static String getShareJsCallbackUrl(Response response) {
        if (response == null) {
            return null;
        }
        String shareResult = response.getString("share_result");
        Response answer = Walle.route(Request.obtain().setPath(PATH_JS_CALLBACK).addQuery("shareResult", shareResult));
        return answer.getString("result");
    }
}
