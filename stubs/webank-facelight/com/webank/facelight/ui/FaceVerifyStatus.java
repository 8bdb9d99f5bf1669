// Stand-in for the WeBank face verification SDK (com.webank.facelight, vendor AAR, not served): the liveness modes.
package com.webank.facelight.ui;

public class FaceVerifyStatus {
    public enum Mode {
        ACT, NUM, REFLECTION
    }
}
