package com.dortefen.hybrid.oldpublishcommunityselect;

/**
 * 能打开小区补全框的页面（Activity）
 */
public interface IStartCommunity {

    /**
     * RN发布页
     */
    void showCommunityDialog(String callbackId, String cityId, String cateId, String metaId, String communityPage);

    /**
     * web发布页（老逻辑），参数为小区输入的json
     */
    void showCommunityDialog(String jsonStr);
}
