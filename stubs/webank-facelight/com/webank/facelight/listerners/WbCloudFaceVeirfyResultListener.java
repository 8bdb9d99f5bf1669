// Stand-in for the WeBank face verification SDK (com.webank.facelight, vendor AAR, not served): hears the end of
// a face verification.
package com.webank.facelight.listerners;

import com.webank.facelight.contants.WbFaceVerifyResult;

public interface WbCloudFaceVeirfyResultListener {
    void onFinish(WbFaceVerifyResult result);
}
