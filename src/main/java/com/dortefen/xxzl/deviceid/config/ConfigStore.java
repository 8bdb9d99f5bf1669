/*
 * Holds the latest config answer as one process-wide instance. update parses the answer's data,
 * keeps the md5 to send back, passes ak to DeviceIds and replaces the key table only when the
 * answer carries one. Readers take the volatile fields without locking and see each new value once
 * it is written.
 */
package com.dortefen.xxzl.deviceid.config;

import android.util.Base64;

import com.dortefen.xxzl.deviceid.utils.DeviceIds;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 配置应答（/aos/getconf）的内容：configmd5（下次请求带上，服务端据此判断配置是否要重发）、
 * ak，以及数据加密用的密钥表keys（Base64的AES密钥）。未拿到配置前md5为空串，密钥表为空。
 */
public class ConfigStore {
    private static final ConfigStore INSTANCE = new ConfigStore();

    private volatile String configMd5 = "";
    private volatile List<byte[]> keys = Collections.emptyList();

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    public String getConfigMd5() {
        return configMd5;
    }

    public List<byte[]> getKeys() {
        return keys;
    }

    /**
     * 记下配置应答的data；md5没变时服务端可不再下发密钥表，原表保留。
     */
    public synchronized void update(JSONObject data) {
        // Passing the old md5 as the fallback keeps it when the answer leaves out configmd5.
        configMd5 = data.optString("configmd5", configMd5);
        if (data.has("ak")) {
            DeviceIds.setAk(data.optString("ak"));
        }
        JSONArray array = data.optJSONArray("keys");
        if (array != null) {
            List<byte[]> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(Base64.decode(array.optString(i), Base64.NO_WRAP));
            }
            // The table is replaced whole by a read-only list, so a list already handed out is
            // never changed in place.
            keys = Collections.unmodifiableList(list);
        }
    }
}
