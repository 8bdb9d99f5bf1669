/*
 * Builds a router payload with pagetype "weather", adds a title when the "shortcut_title" extra is
 * present, and passes it to PageTransferManager.jump under "core". A failed jump or a JSON error
 * is only logged. finish is called after both the success path and the logged-failure path.
 */
package com.dortefen.plugins.weather;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.lib.transfer.PageTransferManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天气详情（天气桌面快捷方式的目标）：交给路由打开天气页（pagetype weather），本页随即结束
 */
public class WeatherDetailActivity extends Activity {
    private static final String TAG = "WeatherDetailActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            JSONObject content = new JSONObject();
            content.put("pagetype", "weather");
            String title = getIntent().getStringExtra("shortcut_title");
            // An empty or missing title is left out. Example: the title "Weather" gives
            // {"pagetype":"weather","title":"Weather"}.
            if (!TextUtils.isEmpty(title)) {
                content.put("title", title);
            }
            // A false result means the router found no page; only a log line records it, and the
            // user sees nothing.
            if (!PageTransferManager.jump(this, "core", content.toString())) {
                LOGGER.e(TAG, "no page for weather");
            }
        } catch (JSONException e) {
            LOGGER.e(TAG, "weather jump", e);
        }
        finish();
    }
}
