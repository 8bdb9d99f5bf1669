/*
 * Each entry point drops empty input before reaching the host's sharing. A single bean goes
 * straight to the walle share helper. A list is handed over as a query value of a walle route.
 * Receiver registration and removal are skipped when the registry has no share service.
 */
package com.dortefen.tribe.platformservice.share;

import android.content.Context;

import com.dortefen.platformservice.IShareInfoService;
import com.dortefen.platformservice.PlatFormServiceRegistry;
import com.dortefen.platformservice.listener.IShareInfoListener;
import com.dortefen.walle.Request;
import com.dortefen.walle.Walle;

import java.util.ArrayList;

/**
 * Sharing from the tribe pages through the host's share component: one content, or several (one a
 * channel) in one panel; the share results reach the listeners registered with the host's share
 * service.
 */
public class ShareUtils {

    private static final String PATH_SHARE_MORE = "share/shareMore";

    public static void share(Context context, ShareInfoBean bean) {
        if (bean == null) {
            return;
        }
        com.dortefen.walle.ext.share.ShareUtils.share(context, bean);
    }

    public static void shareMore(Context context, ArrayList<ShareInfoBean> beans) {
        if (beans == null || beans.isEmpty()) {
            return;
        }
        // The copy compiles only because this package's ShareInfoBean extends the walle bean; the
        // route's query value is typed by the walle class.
        ArrayList<com.dortefen.walle.ext.share.model.ShareInfoBean> list = new ArrayList<>(beans);
        Walle.route(context, Request.obtain().setPath(PATH_SHARE_MORE).addQuery("shareBeanList", list));
    }

    public static void registerShareReceiver(Context context, IShareInfoListener listener) {
        // The service is looked up on every call, so a listener passed while no service exists is
        // silently never registered, and unregistering it later is equally a no-op.
        IShareInfoService service = PlatFormServiceRegistry.getShareInfoService();
        if (service != null) {
            service.registerShareReceiver(context, listener);
        }
    }

    public static void unRegisterShareReceiver(Context context, IShareInfoListener listener) {
        IShareInfoService service = PlatFormServiceRegistry.getShareInfoService();
        if (service != null) {
            service.unRegisterShareReceiver(context, listener);
        }
    }
}
