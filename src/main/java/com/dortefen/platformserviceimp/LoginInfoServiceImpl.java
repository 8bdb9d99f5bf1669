/*
 * The reads of login state, user id, nickname and PPU go straight to LoginPreferenceUtils, and the
 * context argument is ignored. Registering wraps each module listener in its own
 * LoginPreferenceUtils.Receiver and records the pair in mReceivers; unregistering looks the pair
 * up there, so it can remove the same receiver object that was registered. Both methods are
 * synchronized on the service, which keeps the map and the host registrations in step.
 */
package com.dortefen.platformserviceimp;

import android.content.Context;
import android.content.Intent;

import com.dortefen.platformservice.ILoginInfoService;
import com.dortefen.platformservice.bean.LoginUserBean;
import com.dortefen.platformservice.listener.ILoginInfoListener;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's account (LoginPreferenceUtils over the login component) as the modules' login
 * service; a module listener hears the login and bind-phone results.
 */
public class LoginInfoServiceImpl implements ILoginInfoService {

    /**
     * Holds one receiver per listener, keyed by the listener's equals and hashCode; registering
     * the same listener again is ignored, so it never hears an event twice.
     */
    private final Map<ILoginInfoListener, LoginPreferenceUtils.Receiver> mReceivers = new HashMap<>();

    @Override
    public boolean isLogin(Context context) {
        return LoginPreferenceUtils.isLogin();
    }

    @Override
    public String getUserId(Context context) {
        return LoginPreferenceUtils.getUserId();
    }

    @Override
    public String getNickName(Context context) {
        return LoginPreferenceUtils.getNickName();
    }

    @Override
    public String getPPU(Context context) {
        return LoginPreferenceUtils.getPPU();
    }

    @Override
    public void login(Context context, int requestCode) {
        LoginPreferenceUtils.login(requestCode);
    }

    @Override
    public synchronized void registerReceiver(Context context, final ILoginInfoListener listener) {
        // A null listener, or one already registered, changes nothing.
        if (listener == null || mReceivers.containsKey(listener)) {
            return;
        }
        LoginPreferenceUtils.Receiver receiver = new LoginPreferenceUtils.Receiver() {
            @Override
            public void onLoginFinishReceived(int requestCode, boolean success, Intent data) {
                // On success the user is read from the account store when the callback fires; on
                // failure the listener gets null instead of a user.
                listener.onLoginFinished(success, success ? currentUser() : null, requestCode);
            }

            @Override
            public void onPhoneBindFinishReceived(boolean success, Intent data) {
                listener.onBindPhoneFinished(success);
            }
        };
        mReceivers.put(listener, receiver);
        LoginPreferenceUtils.registerReceiver(receiver);
    }

    @Override
    public synchronized void unregisterReceiver(Context context, ILoginInfoListener listener) {
        // A null or unknown listener finds no receiver, so nothing is unregistered.
        LoginPreferenceUtils.Receiver receiver = mReceivers.remove(listener);
        if (receiver != null) {
            LoginPreferenceUtils.unregisterReceiver(receiver);
        }
    }

    /**
     * Builds a new bean on each call, so listeners never share one object.
     */
    private static LoginUserBean currentUser() {
        LoginUserBean bean = new LoginUserBean();
        bean.setUserId(LoginPreferenceUtils.getUserId());
        bean.setUserName(LoginPreferenceUtils.getUserName());
        bean.setNickName(LoginPreferenceUtils.getNickName());
        bean.setHeadUrl(LoginPreferenceUtils.getUserHead());
        bean.setPhone(LoginPreferenceUtils.getUserPhone());
        return bean;
    }
}
