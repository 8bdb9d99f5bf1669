/*
 * Contract the host implements for biometric authentication: open takes a challenge string and
 * verify takes a token and orgFeature, and both report the request's result and the user's action
 * through two separate listeners.
 */
package com.dortefen.loginsdk.thirdapi.bioauth;

import com.dortefen.loginsdk.thirdapi.bioauth.BioAuthUserListeners.IBioAuthStateListener;
import com.dortefen.loginsdk.thirdapi.bioauth.BioAuthUserListeners.IBioRequestListener;

/**
 * 生物认证：宿主通过 LoginSdk.LoginConfig.injectBioAuth 注入实现
 */
public interface IBiometricAuth {

    void init();

    int isReady(int bioType);

    void open(int bioType, String challenge, IBioRequestListener requestListener,
              IBioAuthStateListener userStateListener);

    void verify(int bioType, String token, String orgFeature, IBioRequestListener requestListener,
                IBioAuthStateListener userStateListener);

    void cancel();

    void clear();

    void shutDown();
}
