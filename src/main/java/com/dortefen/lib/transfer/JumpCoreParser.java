/*
 * Parses the server's jump rewrite table into a CommonJumpCoreBean with one config per key of
 * "data". jumpCoreMap is always created, so a table whose data is missing or empty gives an empty
 * map, not null.
 */
package com.dortefen.lib.transfer;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Reads a jump rewrite table: {"code":200,"key":"<version>","data":{"<key>":{"pagetype":..,
 * "tradeline":..}}}.
 */
public class JumpCoreParser extends AbstractParser<CommonJumpCoreBean> {

    @Override
    public CommonJumpCoreBean parse(String content) throws JSONException {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject json = new JSONObject(content);
        CommonJumpCoreBean bean = new CommonJumpCoreBean();
        // optInt and optString give 0 and "" when the fields are absent, so code and key are never
        // null.
        bean.code = json.optInt("code");
        bean.key = json.optString("key");
        bean.jumpCoreMap = new HashMap<>();
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject item = data.optJSONObject(key);
                // A key whose value is not an object is skipped rather than failing the whole
                // table.
                if (item == null) {
                    continue;
                }
                CommonJumpCoreBean.CommonJumpConfigBean config = new CommonJumpCoreBean.CommonJumpConfigBean();
                // The JSON field is lower-case "pagetype" while the bean field is pageType.
                config.pageType = item.optString("pagetype");
                config.tradeline = item.optString("tradeline");
                bean.jumpCoreMap.put(key, config);
            }
        }
        return bean;
    }
}
