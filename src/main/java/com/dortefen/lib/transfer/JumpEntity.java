package com.dortefen.lib.transfer;

import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.commons.WubaSettingCommon;

import java.util.HashMap;
import java.util.Map;

/**
 * One jump of the app protocol: {@code <scheme>://jump/<tradeline>/<pagetype>?params=<json>}
 * with the optional needLogin, isFinish and ABMark, and any other query values kept as
 * {@link #getCommonParams() common params}.
 */
public class JumpEntity {
    public static final String AUTHORITY = "jump";
    public static final String KEY_PARAMS = "params";
    public static final String KEY_NEED_LOGIN = "needLogin";
    public static final String KEY_IS_FINISH = "isFinish";
    public static final String KEY_AB_MARK = "ABMark";

    private String tradeline;
    private String pagetype;
    private String params;
    private String mark;
    private boolean login;
    private boolean finish;
    private boolean useOldProtocol;
    private HashMap<String, String> commonParams = new HashMap<>();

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

    public JumpEntity setMark(String mark) {
        this.mark = mark;
        return this;
    }

    public String getMark() {
        return mark;
    }

    public JumpEntity setLogin(boolean login) {
        this.login = login;
        return this;
    }

    public boolean isLogin() {
        return login;
    }

    public JumpEntity setFinish(boolean finish) {
        this.finish = finish;
        return this;
    }

    public boolean isFinish() {
        return finish;
    }

    public JumpEntity setUseOldProtocol(boolean useOldProtocol) {
        this.useOldProtocol = useOldProtocol;
        return this;
    }

    public boolean getUseOldProtocol() {
        return useOldProtocol;
    }

    public HashMap<String, String> getCommonParams() {
        return commonParams;
    }

    public JumpEntity setCommonParams(Map<String, String> commonParams) {
        this.commonParams = commonParams == null ? new HashMap<String, String>() : new HashMap<>(commonParams);
        return this;
    }

    public Uri toJumpUri() {
        String scheme = TextUtils.isEmpty(WubaSettingCommon.INTERNAL_SCHEME) ? "wbmain" : WubaSettingCommon.INTERNAL_SCHEME;
        Uri.Builder builder = new Uri.Builder().scheme(scheme).authority(AUTHORITY)
                .appendPath(tradeline == null ? "" : tradeline)
                .appendPath(pagetype == null ? "" : pagetype);
        if (!TextUtils.isEmpty(params)) {
            builder.appendQueryParameter(KEY_PARAMS, params);
        }
        if (login) {
            builder.appendQueryParameter(KEY_NEED_LOGIN, "true");
        }
        if (finish) {
            builder.appendQueryParameter(KEY_IS_FINISH, "true");
        }
        if (!TextUtils.isEmpty(mark)) {
            builder.appendQueryParameter(KEY_AB_MARK, mark);
        }
        if (commonParams != null) {
            for (Map.Entry<String, String> e : commonParams.entrySet()) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        return builder.build();
    }

    @Override
    public String toString() {
        return toJumpUri().toString();
    }
}
