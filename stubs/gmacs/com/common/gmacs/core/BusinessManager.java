// Stand-in for the maker's IM SDK (com.common.gmacs.core.BusinessManager): server-side services (file check,
// captcha). The IM server is not here: each answers ERROR_NOT_CONNECTED.
package com.common.gmacs.core;

import android.graphics.Bitmap;

public class BusinessManager {

    public interface GetCaptchaCb {
        void done(int errorCode, String errorMessage, String captchaId, Bitmap captcha);
    }

    public interface UpdateCaptchaCb {
        void done(int errorCode, String errorMessage, String captchaId, Bitmap captcha);
    }

    BusinessManager() {
    }

    public void checkFile(String fileId, String fileType, String fileType0, ClientManager.CallBack callBack) {
        ClientManager.notConnected(callBack);
    }

    /**
     * Gives a null captcha id and image every time, unlike the real SDK, which fetches a captcha
     * from its server; updateCaptcha below does the same.
     */
    public void getCaptcha(final GetCaptchaCb cb) {
        if (cb != null) {
            ClientManager.onMain(new Runnable() {
                @Override
                public void run() {
                    cb.done(ClientManager.ERROR_NOT_CONNECTED, ClientManager.MESSAGE_NOT_CONNECTED, null, null);
                }
            });
        }
    }

    public void validateCaptcha(String captchaId, String captchaValue, ClientManager.CallBack callBack) {
        ClientManager.notConnected(callBack);
    }

    public void updateCaptcha(final UpdateCaptchaCb cb) {
        if (cb != null) {
            ClientManager.onMain(new Runnable() {
                @Override
                public void run() {
                    cb.done(ClientManager.ERROR_NOT_CONNECTED, ClientManager.MESSAGE_NOT_CONNECTED, null, null);
                }
            });
        }
    }
}
