package com.dortefen;

public interface SkyDexBannerListener {

    /**
     * 广告请求成功时调用
     */
    public void onAdReady();


    /**
     * 广告曝光时调用
     */
    public void onAdShow();

    /**
     * 广告被用户点击时调用
     */
    public void onAdClick();

    /**
     * 广告UI控件被关闭时调用
     */
    public void onAdClose();

    /**
     * 广告请求失败时调用
     *
     * @param errorMsg 错误信息
     */
    public void onAdFailed(String errorMsg);
}
