package com.dortefen.tribe.platformservice.login;

import android.content.Context;

import com.dortefen.platformservice.ILoginInfoService;
import com.dortefen.platformservice.PlatFormServiceRegistry;
import com.dortefen.platformservice.listener.ILoginInfoListener;

/**
 * Tribe's login state and login calls: the app's {@link com.dortefen.walle.ext.login.LoginPreferenceUtils}
 * (including its {@code Receiver}) under the tribe name; login, bind and logout results reach an
 * {@link ILoginInfoListener} through the host's login service.
 */
public class LoginPreferenceUtils extends com.dortefen.walle.ext.login.LoginPreferenceUtils {

    public static void registerReceiver(Context context, ILoginInfoListener listener) {
        ILoginInfoService service = PlatFormServiceRegistry.getLoginInfoService();
        if (service != null && listener != null) {
            service.registerReceiver(context, listener);
        }
    }

    public static void unregisterReceiver(Context context, ILoginInfoListener listener) {
        ILoginInfoService service = PlatFormServiceRegistry.getLoginInfoService();
        if (service != null && listener != null) {
            service.unregisterReceiver(context, listener);
        }
    }
}
