package com.dortefen.multiapp;

import android.view.View;

import com.dortefen.commons.utils.CheckPackageUtil;

import java.util.Map;

/**
 * What differs in the sister app that shares this code (see {@link CheckPackageUtil}): it has no
 * city tabs, no home header, no VIP entry, no phone-contact action and no server tab icons. In
 * this app those calls leave things as they are.
 */
public class GanjiAppConfig {
    private static final GanjiAppConfig INSTANCE = new GanjiAppConfig();

    public static GanjiAppConfig getInstance() {
        return INSTANCE;
    }

    private boolean sister() {
        return CheckPackageUtil.isGanjiPackage();
    }

    public void setCityTabVisibility(View tabs) {
        if (sister() && tabs != null) {
            tabs.setVisibility(View.GONE);
        }
    }

    public void setHeaderVisibility(View header) {
        if (sister() && header != null) {
            header.setVisibility(View.GONE);
        }
    }

    public void setMyCenterVisibility(View... views) {
        if (!sister() || views == null) {
            return;
        }
        for (View v : views) {
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
    }

    public boolean needRefreshIcons() {
        return !sister();
    }

    public void removeContactAction(Map<String, ?> actions, String action) {
        if (sister() && actions != null) {
            actions.remove(action);
        }
    }

    /**
     * Drops the home components whose data could not be parsed (null entries).
     */
    public void homePageBeanDataValid(Map<String, Object> datas) {
        if (datas != null) {
            datas.values().removeAll(java.util.Collections.singleton(null));
        }
    }
}
