/*
 * Host-backed persistence as paired save and get methods. Only saving the mini-program whitelist
 * data reports success, and the WeChat receive flag and code have setters only.
 */
package com.dortefen.share.api;

/**
 * 分享组件的本地存储：分享数据、小程序白名单及其版本、分享平台与回调
 */
public interface IShareStorage {

    void saveShareInfos(String data);

    String getShareInfos();

    void saveFlipchatEnabled(boolean enable);

    boolean getFlipchatEnabled();

    boolean saveMiniProWhiteData(String data);

    String getMiniProWhiteData();

    void saveMiniProWhiteFileVersion(long version);

    long getMiniProWhiteFileVersion();

    void saveSharePlatform(String platform);

    String getSharePlatform();

    void saveShareCallBack(String cb);

    String getShareCallBack();

    void saveIsRevWeixin(boolean isRev);

    void saveWeixinCode(String weixincode);
}
