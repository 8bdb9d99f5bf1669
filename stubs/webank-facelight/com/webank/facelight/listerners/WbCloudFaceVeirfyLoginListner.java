// Stand-in for the WeBank face verification SDK (com.webank.facelight, vendor AAR, not served): hears whether the
// SDK could sign in with the caller's order.
package com.webank.facelight.listerners;

import com.webank.facelight.contants.WbFaceError;

public interface WbCloudFaceVeirfyLoginListner {
    void onLoginSuccess();

    void onLoginFailed(WbFaceError error);
}
