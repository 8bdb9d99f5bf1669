// Stand-in for HMS Push (com.huawei.hms.push, not served): a downstream message.
package com.huawei.hms.push;

public class RemoteMessage {
    private final String mData;

    public RemoteMessage(String data) {
        mData = data;
    }

    public String getData() {
        return mData;
    }
}
