/*
 * Holds one parsed jump as a mutable bean: the parsers and interceptors fill it through chained
 * setters, handlers read it, and toJumpUri turns it back into a URI. The common params map is
 * created with the entity and never replaced, so putCommonParam and setCommonParams add to the
 * same map, and getCommonParams hands out that very map, so a caller's changes to it show on the
 * entity.
 */
package com.dortefen.lib.transfer;

import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One jump of the router: {@code wbmain://jump/<tradeline>/<pagetype>?params=<json>} or the old JSON
 * protocol, as parsed by {@link CommonJumpParser}. Setters return this so calls can be chained.
 */
public class JumpEntity implements Serializable {

    private static final String DEFAULT_SCHEME = "wbmain";

    private String protocol;
    private boolean useOldProtocol;
    private String scheme;
    private String tradeline;
    private String pagetype;
    private String params;
    private boolean isFinish;
    private boolean isLogin;
    private String mark;
    /**
     * Keys are query names; putting an existing key replaces its value.
     */
    private HashMap<String, String> commonParams = new HashMap<>();

    public JumpEntity putCommonParam(String key, String value) {
        commonParams.put(key, value);
        return this;
    }

    /**
     * Merges rather than replaces: keys missing from the argument keep their values, and a null
     * argument changes nothing.
     */
    public JumpEntity setCommonParams(Map<String, String> commonParams) {
        if (commonParams != null) {
            this.commonParams.putAll(commonParams);
        }
        return this;
    }

    /**
     * The live map is returned; ARouterJumpHelper puts it in an intent as a Serializable HashMap.
     */
    public HashMap<String, String> getCommonParams() {
        return commonParams;
    }

    public JumpEntity setUseOldProtocol(boolean useOldProtocol) {
        this.useOldProtocol = useOldProtocol;
        return this;
    }

    public boolean getUseOldProtocol() {
        return useOldProtocol;
    }

    public JumpEntity setProtocol(String protocol) {
        this.protocol = protocol;
        return this;
    }

    public String getProtocol() {
        return protocol;
    }

    public JumpEntity setScheme(String scheme) {
        this.scheme = scheme;
        return this;
    }

    public String getScheme() {
        // An unset or empty scheme reads as "wbmain", so toJumpUri always has a scheme.
        return TextUtils.isEmpty(scheme) ? DEFAULT_SCHEME : scheme;
    }

    public JumpEntity setTradeline(String tradeline) {
        this.tradeline = tradeline;
        return this;
    }

    public String getTradeline() {
        return tradeline;
    }

    public JumpEntity setPagetype(String pagetype) {
        this.pagetype = pagetype;
        return this;
    }

    public String getPagetype() {
        return pagetype;
    }

    public JumpEntity setParams(String params) {
        this.params = params;
        return this;
    }

    public String getParams() {
        return params;
    }

    public JumpEntity setFinish(boolean isFinish) {
        this.isFinish = isFinish;
        return this;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public JumpEntity setLogin(boolean isLogin) {
        this.isLogin = isLogin;
        return this;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public JumpEntity setMark(String mark) {
        this.mark = mark;
        return this;
    }

    public String getMark() {
        return mark;
    }

    /**
     * The entity as a wbmain URI; the common params follow, except those the URI already carries.
     */
    public Uri toJumpUri() {
        Uri.Builder builder = new Uri.Builder()
                .scheme(getScheme())
                .authority("jump")
                .path(tradeline + "/" + pagetype)
                .appendQueryParameter("isFinish", String.valueOf(isFinish))
                .appendQueryParameter("needLogin", String.valueOf(isLogin));
        if (!TextUtils.isEmpty(params)) {
            builder.appendQueryParameter("params", params);
        }
        if (!TextUtils.isEmpty(mark)) {
            builder.appendQueryParameter("ABMark", mark);
        }
        for (Map.Entry<String, String> entry : commonParams.entrySet()) {
            String key = entry.getKey();
            // These names were already written from the fields above; parseUriProtocol copies them
            // into the common params as well, so skipping them keeps a parsed and rebuilt URI from
            // repeating them.
            if ("isFinish".equals(key) || "needLogin".equals(key) || "isLogin".equals(key)
                    || "params".equals(key) || "ABMark".equals(key)) {
                continue;
            }
            // The map is a HashMap, so these extra query parameters come in no fixed order.
            builder.appendQueryParameter(key, entry.getValue());
        }
        return builder.build();
    }

    @Override
    public String toString() {
        // Logging an entity therefore prints its rebuilt jump URI.
        return toJumpUri().toString();
    }
}
