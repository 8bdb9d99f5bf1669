package com.dortefen.tribe.platformhybrid.jumpcenter;

import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TribeJumpEntity implements Serializable {

    private String protocol;
    private boolean useOldProtocol;
    //protocol start
    private String scheme;
    private String tradeline;
    private String pagetype;
    private String params;
    private boolean isFinish;
    private boolean isLogin;
    private String mark;
    /**
     * The map is public and also returned directly by the getter, so callers change this entity's
     * own map; putting an existing key replaces its value.
     */
    public HashMap<String, String> commonParams = new HashMap<>();

    public void putCommonParam(String key, String value) {
        commonParams.put(key, value);
    }

    /**
     * Merges into the existing map instead of replacing it, and a null argument is ignored.
     */
    public TribeJumpEntity setCommonParams(Map<String, String> commonParams) {
        if (commonParams != null) {
            this.commonParams.putAll(commonParams);
        }
        return this;
    }

    public HashMap<String, String> getCommonParams() {
        return commonParams;
    }

    public TribeJumpEntity setUseOldProtocol(boolean useOldProtocol) {
        this.useOldProtocol = useOldProtocol;
        return this;
    }

    public boolean getUseOldProtocol() {
        return useOldProtocol;
    }

    public TribeJumpEntity setProtocol(String protocol) {
        this.protocol = protocol;
        return this;
    }

    public TribeJumpEntity setScheme(String scheme) {
        this.scheme = scheme;
        return this;
    }

    public TribeJumpEntity setTradeline(String tradeline) {
        this.tradeline = tradeline;
        return this;
    }

    public TribeJumpEntity setPagetype(String pagetype) {
        this.pagetype = pagetype;
        return this;
    }

    public TribeJumpEntity setParams(String params) {
        this.params = params;
        return this;
    }

    public TribeJumpEntity setFinish(boolean isFinish) {
        this.isFinish = isFinish;
        return this;
    }

    public TribeJumpEntity setLogin(boolean isLogin) {
        this.isLogin = isLogin;
        return this;
    }

    public TribeJumpEntity setMark(String mark) {
        this.mark = mark;
        return this;
    }

    public String getScheme() {
        // An empty or null scheme falls back to "wbmain", so entities parsed from JSON, which
        // never set a scheme, still build wbmain URIs.
        return TextUtils.isEmpty(scheme) ? "wbmain" : scheme;
    }

    public String getTradeline() {
        return tradeline;
    }

    public String getPagetype() {
        return pagetype;
    }

    public String getParams() {
        return params;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public String getMark() {
        return mark;
    }

    public String getProtocol() {
        return protocol;
    }

    public Uri toJumpUri() {
        Uri.Builder builder = new Uri.Builder()
                .scheme(getScheme())
                .authority("jump")
                .path(tradeline + "/" + pagetype)
                .appendQueryParameter("isFinish", String.valueOf(isFinish))
                .appendQueryParameter("needLogin", String.valueOf(isLogin));

        // params and ABMark are added only when non-empty, while the two flags are always written.
        if (!TextUtils.isEmpty(params)) {
            builder.appendQueryParameter("params", params);
        }

        if (!TextUtils.isEmpty(mark)) {
            builder.appendQueryParameter("ABMark", mark);
        }

        // For entities from parseUriProtocol, the map also holds the original flag and ABMark
        // parameters, so those names can appear twice; Uri.getQueryParameter reads the first
        // occurrence, which is the value written above.
        if (commonParams != null) {
            for (String key : commonParams.keySet()) {
                builder.appendQueryParameter(key, commonParams.get(key));
            }
        }

        return builder.build();
    }
}
