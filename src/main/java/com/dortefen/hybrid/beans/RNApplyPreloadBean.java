/*
 * Carries the rn_apply_preload call: the id of the RN bundle to update ahead of time, and the
 * callback that is told whether a usable bundle is already local.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * rn_apply_preload：预先更新RN页面的bundle {bundleid, callback}；回调callback(1)表示本地已有可用bundle
 */
public class RNApplyPreloadBean extends ActionBean {

    public String bundleId;
    public String callback;

    public RNApplyPreloadBean(String action) {
        super(action);
    }

    @Override
    public String help() {
        return "rn_apply_preload: {bundleid, callback}";
    }
}
