package com.dortefen.fragment.specialcompany;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.home.CommonJsonReader;

import org.json.JSONObject;

/**
 * Settings of a partner ("special company") build, shipped as the asset {@code special_company.json}
 * (e.g. {"company":"baiduLog","launch_text":"..."}). A build without the asset has no partner: every
 * key reads null and the launch page stays as it is.
 */
public class SpecialCompanyViewCtrl {

    private static final String TAG = "SpecialCompanyViewCtrl";

    private static final String ASSET = "special_company.json";

    private static JSONObject sSpecial;

    public static synchronized String getSpecialByKey(Context context, String key) {
        if (sSpecial == null) {
            sSpecial = new JSONObject();
            try {
                String json = CommonJsonReader.readAssetsToString(context.getApplicationContext(), ASSET);
                if (!TextUtils.isEmpty(json)) {
                    sSpecial = new JSONObject(json);
                }
            } catch (Exception e) {
                LOGGER.d(TAG, "no special company settings");
            }
        }
        String value = sSpecial.optString(key, null);
        return TextUtils.isEmpty(value) ? null : value;
    }

    /**
     * Adds the partner's launch line to the launch page's bottom container.
     */
    public static void transform(View bottomContainer) {
        if (!(bottomContainer instanceof ViewGroup)) {
            return;
        }
        String text = getSpecialByKey(bottomContainer.getContext(), "launch_text");
        if (text == null) {
            return;
        }
        TextView textView = new TextView(bottomContainer.getContext());
        textView.setText(text);
        ((ViewGroup) bottomContainer).addView(textView);
    }
}
