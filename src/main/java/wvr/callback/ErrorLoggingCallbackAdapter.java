/*
 * Forwards a ResponseCallback outcome to a WVRCallback, or drops it when the callback is null.
 * Success passes code 0 with the body, a server failure passes its code with no message, and a
 * transport error is logged and reported as code 10003.
 */
package wvr.callback;

import com.dortefen.wvrchat.api.WVRCallback;

import a.a.a.d.c.ResponseCallback;

public final class ErrorLoggingCallbackAdapter implements ResponseCallback {
    public final WVRCallback callback;

    public ErrorLoggingCallbackAdapter(WVRCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(final int code, final String responseStr) {
        if(callback != null) {
            callback.done(0, responseStr);
        }
    }

    @Override
    public void onFailure(final int code, final String errorMessage) {
        if(callback != null) {
            callback.done(code, null);
        }
    }

    @Override
    public void onError(String errorMessage) {
        WVRUtils.logError("" + errorMessage);

        if(callback != null) {
            callback.done(10003, null);
        }
    }
}
