package com.dortefen.tradeline.tab;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.tradeline.R;

import java.util.HashMap;

/**
 * Makes the tab views (icon and name) of a list page's tab bar and keeps them by tab key.
 */
public class TabUtils {

    private static final String TAB_MAP = "map";

    private final HashMap<String, View> mTabViews = new HashMap<>();

    /**
     * A tab with the icon at iconUrl; the map tab shows a one-time prompt until it is tapped.
     */
    public View getTabItemView(Context context, String name, String key, String iconUrl) {
        View view = LayoutInflater.from(context).inflate(R.layout.tradeline_tab_item_view, null);
        ((TextView) view.findViewById(R.id.tradeline_tab_item_text)).setText(name);
        WubaDraweeView icon = (WubaDraweeView) view.findViewById(R.id.tradeline_tab_item_icon);
        if (TextUtils.isEmpty(iconUrl)) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setImageURL(iconUrl);
        }
        if (TAB_MAP.equals(key) && !PublicPreferencesUtils.getNearMapPromatHide()) {
            view.findViewById(R.id.infolist_tab_near_map_prompt_id).setVisibility(View.VISIBLE);
        }
        if (key != null) {
            mTabViews.put(key, view);
        }
        return view;
    }

    /**
     * A tab with a local icon (a state-list drawable).
     */
    public View getTabItemView(Context context, int iconResId, String name) {
        View view = LayoutInflater.from(context).inflate(R.layout.tradeline_tab_item_view, null);
        ((TextView) view.findViewById(R.id.tradeline_tab_item_text)).setText(name);
        ((WubaDraweeView) view.findViewById(R.id.tradeline_tab_item_icon)).setImageResource(iconResId);
        return view;
    }

    public HashMap<String, View> getTabViews() {
        return mTabViews;
    }
}
