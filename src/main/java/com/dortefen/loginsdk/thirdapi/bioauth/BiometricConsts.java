/*
 * Builds the biometric endpoint URLs by joining LoginConfig.passportDomain, "biometric/" and a
 * fixed path per endpoint.
 */
package com.dortefen.loginsdk.thirdapi.bioauth;

import com.dortefen.loginsdk.login.LoginConfig;

/**
 * 生物认证接口地址：都在通行证域名（LoginConfig.passportDomain）下的biometric/（路径为设定值，第一版代码未给出）
 */
public final class BiometricConsts {

    public static final UrlGetter getter = new UrlGetter();

    private BiometricConsts() {
    }

    public static final class UrlGetter {
        private String url(String path) {
            // No separator is added, so passportDomain must end with "/"; it is read on every
            // call, so a later change to it shows in the next URL.
            return LoginConfig.passportDomain + "biometric/" + path;
        }

        public String getSupportUrl() {
            return url("support");
        }

        public String getASKUrl() {
            return url("ask");
        }

        public String getAuthkeyUrl() {
            return url("authkey");
        }

        public String getOpenUrl() {
            return url("open");
        }

        public String getVerifyUrl() {
            return url("verify");
        }
    }
}
