package com.dortefen.rx.storage.module.sp;

/**
 * A key-value request kept by {@link SPRequestManager}: the key and the value it carries.
 */
public class SPRequest {
    private final String mKey;
    private final String mValue;

    public SPRequest(String key, String value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }
}
