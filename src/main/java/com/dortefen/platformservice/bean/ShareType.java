package com.dortefen.platformservice.bean;

/**
 * Where a share went; the names are the share component's "shareto" values.
 */
public enum ShareType {
    WEIXIN, FRIENDS, QQ, QZONE, SINA, UNKNOWN;

    public static ShareType from(String shareTo) {
        if (shareTo != null) {
            for (ShareType type : values()) {
                if (type.name().equalsIgnoreCase(shareTo)) {
                    return type;
                }
            }
        }
        return UNKNOWN;
    }
}
