/*
 * Checks that WXAuth.auth defers to the auth injected through LoginSdk. With none injected it
 * reports code 3, and with one injected it forwards that auth's result, so 0 shows up as 10 in the
 * second callback.
 */
package com.dortefen.loginsdk.thirdapi.wxauth;

import static org.junit.Assert.assertEquals;

import com.dortefen.loginsdk.external.LoginSdk;

import org.junit.Test;

public class WXAuthTest {

    @Test
    public void injectedAuthIsUsedAndMissingOneReportsNotInitialised() {
        final int[] result = new int[1];
        LoginSdk.register(null, new LoginSdk.LoginConfig());
        WXAuth.auth("login", (code, wxCode, tag) -> result[0] = code);
        assertEquals(3, result[0]);

        LoginSdk.register(null, new LoginSdk.LoginConfig()
                .injectWxAuth((loginOrBind, callback) -> callback.onResult(0, "c", loginOrBind)));
        WXAuth.auth("login", (code, wxCode, tag) -> result[0] = code + 10);
        assertEquals(10, result[0]);
        // Clears the registration so that later tests start without an injected auth.
        LoginSdk.register(null, null);
    }
}
