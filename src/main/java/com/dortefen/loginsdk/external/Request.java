/*
 * Immutable value for one LoginClient.launch call, built only through Builder because the
 * constructor is private. Builder collects the operate number, entrance and function ids, jump and
 * finance URLs, two enable flags that default to true, and an extra Bundle, and create copies them
 * into final fields. The extra comes back out through getParams: launch puts it on the login page
 * intent, and finishNoUILogin rebuilds it into the result.
 */
package com.dortefen.loginsdk.external;

import android.os.Bundle;

/**
 * 一次LoginClient.launch请求：operate为功能编号（1登录、3绑定手机…），其余为该功能的参数
 */
public class Request {
    private final int operate;
    private final String entranceId;
    private final String functionId;
    private final String jumpLoginUrl;
    private final String jumpLoginTitle;
    /**
     * The reference is shared with the builder, not copied, so it is null if setExtra was never
     * called, and later puts into it are seen by every holder of this Request.
     */
    private final Bundle extra;
    private final String financeLoginUrl;
    private final String financeRegisterUrl;
    private final boolean registEnable;
    private final boolean accountLoginSwitchEnable;

    private Request(Builder builder) {
        this.operate = builder.operate;
        this.entranceId = builder.entranceId;
        this.functionId = builder.functionId;
        this.jumpLoginUrl = builder.jumpLoginUrl;
        this.jumpLoginTitle = builder.jumpLoginTitle;
        this.extra = builder.extra;
        this.financeLoginUrl = builder.financeLoginUrl;
        this.financeRegisterUrl = builder.financeRegisterUrl;
        this.registEnable = builder.registEnable;
        this.accountLoginSwitchEnable = builder.accountLoginSwitchEnable;
    }

    public int getOperate() {
        return operate;
    }

    public String getEntranceId() {
        return entranceId;
    }

    public String getFunctionId() {
        return functionId;
    }

    public String getJumpLoginUrl() {
        return jumpLoginUrl;
    }

    public String getJumpLoginTitle() {
        return jumpLoginTitle;
    }

    /**
     * 发起方带入的参数，随结果回传
     */
    public Bundle getParams() {
        return extra;
    }

    public String getFinanceLoginUrl() {
        return financeLoginUrl;
    }

    public String getFinanceRegisterUrl() {
        return financeRegisterUrl;
    }

    public boolean isRegistEnable() {
        return registEnable;
    }

    public boolean isAccountLoginSwitchEnable() {
        return accountLoginSwitchEnable;
    }

    public static class Builder {
        /**
         * 0 unless set, and launch sends 0 to its default failure branch unless ThirdManager
         * intercepts it.
         */
        private int operate;
        private String entranceId;
        private String functionId;
        private String jumpLoginUrl;
        private String jumpLoginTitle;
        private Bundle extra;
        private String financeLoginUrl;
        private String financeRegisterUrl;
        /**
         * Both flags start true and must be switched off explicitly.
         */
        private boolean registEnable = true;
        private boolean accountLoginSwitchEnable = true;

        public Builder setOperate(int operate) {
            this.operate = operate;
            return this;
        }

        public Builder setEntranceId(String entranceId) {
            this.entranceId = entranceId;
            return this;
        }

        public Builder setFunctionId(String functionId) {
            this.functionId = functionId;
            return this;
        }

        public Builder setJumpLoginUrl(String jumpLoginUrl) {
            this.jumpLoginUrl = jumpLoginUrl;
            return this;
        }

        public Builder setJumpLoginTitle(String jumpLoginTitle) {
            this.jumpLoginTitle = jumpLoginTitle;
            return this;
        }

        /**
         * 参数累加：多次设置时后设置的同名键覆盖先前的值
         */
        public Builder setExtra(Bundle extra) {
            // Incoming values are copied in with putAll, so later puts into the caller's Bundle do
            // not reach the builder. For example, setExtra({a=1}) followed by setExtra({a=2,b=3})
            // leaves a=2 and b=3, and a call with null still creates an empty Bundle.
            if (this.extra == null) {
                this.extra = new Bundle();
            }
            if (extra != null) {
                this.extra.putAll(extra);
            }
            return this;
        }

        public Builder setFinanceLoginUrl(String financeLoginUrl) {
            this.financeLoginUrl = financeLoginUrl;
            return this;
        }

        public Builder setFinanceRegisterUrl(String financeRegisterUrl) {
            this.financeRegisterUrl = financeRegisterUrl;
            return this;
        }

        public Builder setRegistEnable(boolean registEnable) {
            this.registEnable = registEnable;
            return this;
        }

        public Builder setAccountLoginSwitchEnable(boolean accountLoginSwitchEnable) {
            this.accountLoginSwitchEnable = accountLoginSwitchEnable;
            return this;
        }

        /**
         * Each call makes a new Request that shares the builder's current Bundle, so a later
         * setExtra on the same builder also changes Requests already created.
         */
        public Request create() {
            return new Request(this);
        }
    }
}
