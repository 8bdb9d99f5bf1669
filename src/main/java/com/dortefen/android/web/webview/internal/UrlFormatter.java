/*
 * Adds platform query parameters to a WubaUri before a web view loads it. formatUrl is the entry
 * point. Local file pages get os and globalcookies. Other pages, except payment and ad hosts, get
 * a default scheme, the city directory in place of @local@, and the showpic, pager and os
 * parameters. The showpic and pager values come from two mode fields that setBrowseMode and
 * setSlideMode change, so a change applies to every later formatUrl call on the same instance.
 */
package com.dortefen.android.web.webview.internal;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.android.web.webview.WubaUtility;

/**
 * 对传入的url地址补充平台相关参数
 *
 */
public class UrlFormatter {

    private static final String PARAM_GLOBAL_COOKIES = "globalcookies=1";

    private static final String PARAM_OS = "os=android";

    private static final String PARAM_PAGER_KEY = "pager";

    private static final String PARAM_PAGER_OPEN = PARAM_PAGER_KEY + "=1";

    private static final String PARAM_PAGER_CLOSE = PARAM_PAGER_KEY + "=0";

    private static final String PARAM_SHOW_PIC_KEY = "showpic";

    private static final String PARAM_SHOW_PIC_OPEN = PARAM_SHOW_PIC_KEY + "=1";

    private static final String PARAM_SHOW_PIC_CLOASE = PARAM_SHOW_PIC_KEY + "=0";

    private final Context mContext;

    private final UrlFormatterCallBack mUrlFormatterCallBack;

    private SLIDE_MODE mSlideMode = SLIDE_MODE.getDefault();

    private BROWSE_MODE mBrowseMode = BROWSE_MODE.getDefault();

    public UrlFormatter(Context context, UrlFormatterCallBack callBack) {
        mContext = context;
        mUrlFormatterCallBack = callBack;
    }

    public static interface UrlFormatterCallBack {
        public String getCityDir();
    }

    public enum BROWSE_MODE {
        DISABLE, AUTO, IMAGE, WORD;
        public static BROWSE_MODE getDefault() {
            return DISABLE;
        }
    }

    public enum SLIDE_MODE {
        DISABLE, OPEN, CLOSE;
        public static SLIDE_MODE getDefault() {
            return DISABLE;
        }
    }

    /**
     * Returns the same WubaUri it was given, after calling its setters and appendQueryParameter on
     * it; a file URI whose path contains help.html comes back untouched.
     */
    public WubaUri formatUrl(WubaUri uri) {
        if ("file".equals(uri.getScheme())) {
            if (uri.getPath().contains("help.html")){
                return uri;
            }
            uri.appendQueryParameter("os", "android");
            uri.appendQueryParameter("globalcookies", "1");
            return uri;
        }

        // 支付及广告相关地址不做处理
        if (!uri.getAuthority().contains("paycenter")
                && !uri.getAuthority().contains("alipay")
                && !uri.getAuthority().contains("gdt.qq.com")) {
            // A URI whose scheme is null or empty gets http.
            if (TextUtils.isEmpty(uri.getScheme())) {
                uri.setScheme("http");
            }
            // Both path and authority may hold @local@; with city dir bj, a path /@local@/job/
            // becomes /bj/job/.
            uri.setPath(supplementCityParam(uri.getPath()));
            uri.setAuthority(supplementCityParam(uri.getAuthority()));
            // 图片加载
            supplementBrowseModeParam(uri);
            // 幻灯片
            supplementSlideParam(uri);
            // android平台
            uri.appendQueryParameter("os", "android");
        }

        return uri;
    }

    public void setBrowseMode(BROWSE_MODE browseMode) {
        mBrowseMode = browseMode;
    }

    public void setSlideMode(SLIDE_MODE slideMode) {
        mSlideMode = slideMode;
    }

    private String supplementCityParam(String sourceUrl) {
        if (sourceUrl.contains("@local@")) {
            String city = mUrlFormatterCallBack.getCityDir();
            if (TextUtils.isEmpty(city)) {
                throw new IllegalStateException("City is null!");
            } else {
                sourceUrl = sourceUrl.replace("@local@", city);
            }
        }
        return sourceUrl;
    }

    private String supplementGlobalCookiesParam(String sourceUrl) {
        return WubaUtility.addParam(sourceUrl, PARAM_GLOBAL_COOKIES);
    }

    private String supplementOSParam(String sourceUrl) {
        return WubaUtility.addParam(sourceUrl, PARAM_OS);
    }

    private WubaUri supplementBrowseModeParam(WubaUri uri) {
        // DISABLE adds nothing; AUTO adds showpic=1 only when WubaUtility.isNetTypeWifiOr3G
        // reports true and otherwise leaves the parameter off; IMAGE adds showpic=1 and WORD adds
        // showpic=0.
        switch (mBrowseMode) {
            case AUTO:
                if (WubaUtility.isNetTypeWifiOr3G(mContext)) {
                    uri.appendQueryParameter(PARAM_SHOW_PIC_KEY, "1");
                }
                break;
            case IMAGE:
                uri.appendQueryParameter(PARAM_SHOW_PIC_KEY, "1");
                break;
            case WORD:
                uri.appendQueryParameter(PARAM_SHOW_PIC_KEY, "0");
                break;
        }

        return uri;
    }

    private WubaUri supplementSlideParam(WubaUri uri) {
        // DISABLE leaves pager off; OPEN adds pager=1 and CLOSE adds pager=0.
        switch (mSlideMode) {
            case OPEN:
                uri.appendQueryParameter(PARAM_PAGER_KEY, "1");
                break;
            case CLOSE:
                uri.appendQueryParameter(PARAM_PAGER_KEY, "0");
                break;
        }
        return uri;
    }
}
