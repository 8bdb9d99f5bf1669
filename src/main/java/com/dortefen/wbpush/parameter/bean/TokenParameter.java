/*
 * Holds a token report: app and device identity, a push switch that defaults to true, device info
 * and the channel token list. The eleven-argument constructor rebuilds one from a TokenParameter
 * table row. It copies appid into both the report and its DeviceInfo and parses the tokens column.
 */
package com.dortefen.wbpush.parameter.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 各推送通道的 token 上报参数
 */
public class TokenParameter {
    public String appid;
    public int version;
    public String devid;
    public boolean enablepush = true;
    public DeviceInfo info = new DeviceInfo();
    public List<TokenInfo> token_list = new ArrayList<>();

    public static class TokenInfo {
        public String type;
        public String token;

        public TokenInfo(String type, String token) {
            this.type = type;
            this.token = token;
        }
    }

    public TokenParameter() {
    }

    /**
     * 从数据库行恢复：tokens 为 [{"type","token"}] 形式的 JSON
     */
    public TokenParameter(String appid, int version, String devid, String tokens, String brand, String imei,
                          String mac, String appver, String devtmodel, String osver, String pn) {
        this.appid = appid;
        this.version = version;
        this.devid = devid;
        info.appid = appid;
        info.brand = brand;
        info.imei = imei;
        info.mac = mac;
        info.appver = appver;
        info.devtmodel = devtmodel;
        info.osver = osver;
        info.pn = pn;
        // A null or empty tokens string leaves the list empty. A malformed array clears whatever
        // was already parsed, so entries are kept all or none; for example, two good objects
        // followed by a non-object element give an empty list.
        if (tokens != null && !tokens.isEmpty()) {
            try {
                JSONArray array = new JSONArray(tokens);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    // A missing key becomes an empty string through optString, not null.
                    token_list.add(new TokenInfo(object.optString("type"), object.optString("token")));
                }
            } catch (JSONException ignored) {
                token_list.clear();
            }
        }
    }
}
