package com.dortefen.tribe.live.utils;

/**
 * 直播与部落接口地址。Plain fields, so a run or a test can point them at another server.
 */
public class LiveConstant {
    /**
     * 直播业务域名（房间、评论、结束页、红包、token）
     */
    public static String LIVE_URL_DOMAIN = "https://live.marketplace.example/";
    /**
     * 创建/更新直播间走 https
     */
    public static String LIVE_URL_DOMAIN_HTTPS = "https://live.marketplace.example/";
    /**
     * 部落广告
     */
    public static String NRAD_URL_DOMAIN = "https://nrad.marketplace.example/";
    /**
     * 关注/取消关注用户
     */
    public static String FOLLOW_USER_URL = "https://tribe.marketplace.example/api/community/pub/subscribe";
    /**
     * 用户标签
     */
    public static String TRIBE_LABLE_ITEM_URL = "https://tribe.marketplace.example/api/community/label/item";
    /**
     * 详情页赞赏
     */
    public static String TRIBE_DETAIL_ADMIRE = "https://tribe.marketplace.example/api/community/pub/admire";
}
