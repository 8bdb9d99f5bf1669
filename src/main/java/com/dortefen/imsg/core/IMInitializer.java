package com.dortefen.imsg.core;

/**
 * IM app ids and client types of the two IM clients (source "2" and the tribe client "26"), set
 * once at app start from the build properties and read when the clients start.
 */
public class IMInitializer {
    private String mAppId;
    private String mTribeId;
    private String mClientType;
    private String mTribeClientType;

    private IMInitializer() {
    }

    public static IMInitializer getInstance() {
        return Holder.INSTANCE;
    }

    public IMInitializer setAppId(String appId) {
        mAppId = appId;
        return this;
    }

    public IMInitializer setTribeId(String tribeId) {
        mTribeId = tribeId;
        return this;
    }

    public IMInitializer setClientType(String clientType) {
        mClientType = clientType;
        return this;
    }

    public IMInitializer setTribeClientType(String tribeClientType) {
        mTribeClientType = tribeClientType;
        return this;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getTribeId() {
        return mTribeId;
    }

    public String getClientType() {
        return mClientType;
    }

    public String getTribeClientType() {
        return mTribeClientType;
    }

    private static class Holder {
        private static final IMInitializer INSTANCE = new IMInitializer();
    }
}
