/*
 * Turns a JSON array of {"key","title"} objects into a row of TextViews inside the given
 * ViewGroup, replacing whatever it held. A tap is forwarded to the listener with the item and its
 * index. The area is hidden when no item could be read.
 */
package com.dortefen.home.discover.topright;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.home.discover.topright.model.TopRightItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the discover page's top-right title area with the buttons JS asks for (a JSON array of
 * {"key","title"}) and reports clicks.
 */
public class DiscoverTopRightManager {

    private static final String TAG = "DiscoverTopRightManager";

    private final ViewGroup mRootView;

    private DiscoverTopRightManager(ViewGroup rootView) {
        mRootView = rootView;
    }

    /**
     * Returns null for a null root, so callers must check before calling showView or hideView.
     */
    public static DiscoverTopRightManager attachRootRightView(ViewGroup rootView) {
        if (rootView == null) {
            return null;
        }
        return new DiscoverTopRightManager(rootView);
    }

    public void showView(String dataSource, final OnDiscoverItemClickListener<TopRightItem> listener) {
        List<TopRightItem> items = parse(dataSource);
        // Clearing first makes each call replace the buttons instead of adding to them.
        mRootView.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final TopRightItem item = items.get(i);
            final int position = i;
            TextView button = new TextView(mRootView.getContext());
            // A missing title reads as "" from optString, so the key is shown instead.
            button.setText(TextUtils.isEmpty(item.title) ? item.key : item.title);
            // setPadding takes pixels, not dp.
            button.setPadding(16, 0, 16, 0);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(item, position);
                    }
                }
            });
            mRootView.addView(button);
        }
        // Hides the area for an empty, null or unreadable source, since parse then returns an
        // empty list.
        mRootView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void hideView() {
        mRootView.setVisibility(View.GONE);
    }

    /**
     * Never returns null. Example: [{"key":"share"},"x"] gives one item with key "share" and title
     * "", and text that is not a JSON array gives an empty list.
     */
    private static List<TopRightItem> parse(String dataSource) {
        List<TopRightItem> items = new ArrayList<>();
        if (TextUtils.isEmpty(dataSource)) {
            return items;
        }
        try {
            JSONArray array = new JSONArray(dataSource);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object == null) {
                    continue;
                }
                TopRightItem item = new TopRightItem();
                item.key = object.optString("key");
                item.title = object.optString("title");
                items.add(item);
            }
        } catch (JSONException e) {
            LOGGER.e(TAG, "top right data error", e);
        }
        return items;
    }
}
