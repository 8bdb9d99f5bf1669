// Stand-in for the WeBank face verification SDK (com.webank.facelight, vendor AAR, not served): an error of the
// face SDK with its code, description and reason.
package com.webank.facelight.contants;

public class WbFaceError {
    private final String code;
    private final String desc;
    private final String reason;

    public WbFaceError(String code, String desc, String reason) {
        this.code = code;
        this.desc = desc;
        this.reason = reason;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getReason() {
        return reason;
    }
}
