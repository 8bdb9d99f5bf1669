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
    private final Bundle extra;

    private Request(Builder builder) {
        this.operate = builder.operate;
        this.entranceId = builder.entranceId;
        this.functionId = builder.functionId;
        this.jumpLoginUrl = builder.jumpLoginUrl;
        this.jumpLoginTitle = builder.jumpLoginTitle;
        this.extra = builder.extra;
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

    public Bundle getExtra() {
        return extra;
    }

    public static class Builder {
        private int operate;
        private String entranceId;
        private String functionId;
        private String jumpLoginUrl;
        private String jumpLoginTitle;
        private Bundle extra;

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

        public Builder setExtra(Bundle extra) {
            this.extra = extra;
            return this;
        }

        public Request create() {
            return new Request(this);
        }
    }
}
