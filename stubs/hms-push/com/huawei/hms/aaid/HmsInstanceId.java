// Stand-in for HMS Push (com.huawei.hms.aaid, not served). There is no HMS Core here, so no token is
// ever issued: getToken answers "" (the callers skip an empty token).
package com.huawei.hms.aaid;

import android.content.Context;

public class HmsInstanceId {
    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) {
        return "";
    }
}
