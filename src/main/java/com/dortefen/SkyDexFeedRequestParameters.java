/*
 * Holds the single request option, the download confirm policy, set through Builder and read by
 * SkyDexFeed.request; a builder left unset gives 0, the same value sent when no parameters are
 * passed.
 */
package com.dortefen;

/**
 * 信息流广告请求参数
 */
public class SkyDexFeedRequestParameters {

    /** 下载类广告点击时是否先弹确认框（广告 SDK 的确认策略值） */
    private final int mDownloadAppConfirmPolicy;

    private SkyDexFeedRequestParameters(Builder builder) {
        mDownloadAppConfirmPolicy = builder.mDownloadAppConfirmPolicy;
    }

    public int getDownloadAppConfirmPolicy() {
        return mDownloadAppConfirmPolicy;
    }

    public static class Builder {
        private int mDownloadAppConfirmPolicy;

        public Builder downloadAppConfirmPolicy(int policy) {
            mDownloadAppConfirmPolicy = policy;
            return this;
        }

        public SkyDexFeedRequestParameters build() {
            return new SkyDexFeedRequestParameters(this);
        }
    }
}
