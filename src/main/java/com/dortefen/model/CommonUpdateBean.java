/*
 * Gathers many sections of an update response into one Serializable object: the APK update,
 * rewrite, subway, host-and-port, white list, HTML update groups, domain, weather city, scheme and
 * APK URL data, plus several switches and strings. It has no logic. Some fields are private with
 * getters and setters, while others are public and are read or written directly. A section stays
 * null, or false or 0 for primitives, until a parser or caller sets it.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;
import com.dortefen.commons.entity.Group;
import com.dortefen.database.client.model.SubwayBean;
import com.dortefen.rewrite.RewriteBean;

import java.io.Serializable;

public class CommonUpdateBean implements BaseType, Serializable {
    /**
     * Fixed so that Java serialization keeps accepting stored instances while the fields stay
     * compatible. Every non-null object held in a field must itself be Serializable, or writing
     * this bean throws NotSerializableException.
     */
    private static final long serialVersionUID = -6964652352272458613L;
    /**
     * apk更新的bean
     */
    private ApkUpdateBean apkUpdateBean;
    private RewriteBean rewriteBean;
    private SubwayBean subwayBean;
    /**
     * 主机号的更新包bean
     */
    private Group<HostPortBean> hostPortBeans;
    /**
     * 白名单的更新包bean
     */
    private WhiteListBean whiteListBean;
    private Pair pair;
    /**
     * Public with no accessor. Callers read and write it directly, as with the other public fields
     * here.
     */
    public ActionToggleBean actionToggleBean;
    // 消息中心是否开启
    private boolean messageCenterOn;
    // 订阅设置是否开启
    private boolean subscriptionOn;
    public String allowOpenThirdAPP;
    /**
     * A public long that nothing here sets, so it stays 0 unless a caller assigns it.
     */
    public long reLoadingAdTime;
    /**
     * 是否打开日志收集
     */
    private boolean logSwitcher;
    public AdvertiseBean advertiseBean;
    /**
     * An int flag that defaults to 0 when the response never sets it.
     */
    private int openContact;
    /**
     * hiddenFlag and hiddenfl below are separate fields, each with its own accessors, so setting
     * one leaves the other untouched.
     */
    private String hiddenFlag;
    /**
     * Native and web HTML update groups are stored separately and can be set independently.
     */
    private Group<HtmlUpdateBean> nativeRmsBeans;
    private Group<HtmlUpdateBean> webRmsBeans;
    /**
     * A public boolean with no accessor that defaults to false.
     */
    public boolean appListSwitcher;
    public String mPublishTribe;
    public String mSearchNewSuggest;
    public String mSearchNewOther;
    private SafeDomainBean safeDomainBean;
    private WeatherCityBean weatherCityBean;

    private SchemeAndApkUrlBean schemeAndApkUrlBean;

    private String hiddenfl;
    private String closeLog;

    /**
     * Public, and also reached through getSearchCateNewPage and setSearchCateNewPage. Both routes
     * read and write this same field.
     */
    public String mSearchCateNewPage;

    public RewriteBean getRewriteBean() {
        return rewriteBean;
    }

    public void setRewriteBean(RewriteBean rewriteBean) {
        this.rewriteBean = rewriteBean;
    }

    public WeatherCityBean getWeatherCityBean() {
        return weatherCityBean;
    }

    public void setWeatherCityBean(WeatherCityBean weatherCityBean) {
        this.weatherCityBean = weatherCityBean;
    }

    public SubwayBean getSubwayBean() {
        return subwayBean;
    }

    public void setSubwayBean(SubwayBean subwayBean) {
        this.subwayBean = subwayBean;
    }

    public Group<HostPortBean> getHostPortBeans() {
        return hostPortBeans;
    }

    /**
     * Stores the given Group reference as is. A null argument simply clears the section.
     */
    public void setHostPortBeans(
            Group<HostPortBean> hostPortBeans) {
        this.hostPortBeans = hostPortBeans;
    }

    public WhiteListBean getWhiteListBean() {
        return whiteListBean;
    }

    public void setWhiteListBean(WhiteListBean whiteListBean) {
        this.whiteListBean = whiteListBean;
    }

    public Pair getPair() {
        return pair;
    }

    public void setPair(Pair pair) {
        this.pair = pair;
    }

    public String getHiddenFlag() {
        return hiddenFlag;
    }

    public void setHiddenFlag(String hiddenFlag) {
        this.hiddenFlag = hiddenFlag;
    }

    public void setApkUpdateBean(ApkUpdateBean apkUpdateBean) {
        this.apkUpdateBean = apkUpdateBean;
    }

    public ApkUpdateBean getApkUpdateBean() {
        return apkUpdateBean;
    }

    public boolean isMessageCenterOn() {
        return messageCenterOn;
    }

    public void setMessageCenterOn(boolean messageCenterOn) {
        this.messageCenterOn = messageCenterOn;
    }

    public boolean isSubscriptionOn() {
        return subscriptionOn;
    }

    public void setSubscriptionOn(boolean subscriptionOn) {
        this.subscriptionOn = subscriptionOn;
    }

    public Group<HtmlUpdateBean> getNativeRmsBeans() {
        return nativeRmsBeans;
    }

    public void setNativeRmsBeans(
            Group<HtmlUpdateBean> nativeRmsBeans) {
        this.nativeRmsBeans = nativeRmsBeans;
    }

    public Group<HtmlUpdateBean> getWebRmsBeans() {
        return webRmsBeans;
    }

    public void setWebRmsBeans(
            Group<HtmlUpdateBean> webRmsBeans) {
        this.webRmsBeans = webRmsBeans;
    }

    public SafeDomainBean getSafeDomainBean() {
        return safeDomainBean;
    }

    public void setSafeDomainBean(SafeDomainBean safeDomainBean) {
        this.safeDomainBean = safeDomainBean;
    }

    public boolean isLogSwitcher() {
        return logSwitcher;
    }

    public void setLogSwitcher(boolean logSwitcher) {
        this.logSwitcher = logSwitcher;
    }

    public int getOpenContact() {
        return openContact;
    }

    public void setOpenContact(int openContact) {
        this.openContact = openContact;
    }

    public SchemeAndApkUrlBean getSchemeAndApkUrlBean() {
        return schemeAndApkUrlBean;
    }

    public void setSchemeAndApkUrlBean(SchemeAndApkUrlBean schemeAndApkUrlBean) {
        this.schemeAndApkUrlBean = schemeAndApkUrlBean;
    }

    public String getHiddenfl() {
        return hiddenfl;
    }

    public void setHiddenfl(String hiddenfl) {
        this.hiddenfl = hiddenfl;
    }

    public String getCloseLog() {
        return closeLog;
    }

    public void setCloseLog(String closeLog) {
        this.closeLog = closeLog;
    }

    public String getSearchCateNewPage() {
        return mSearchCateNewPage;
    }

    public void setSearchCateNewPage(String searchCateNewPage) {
        this.mSearchCateNewPage = searchCateNewPage;
    }

}
