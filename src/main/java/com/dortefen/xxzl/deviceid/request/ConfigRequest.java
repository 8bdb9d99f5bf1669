/*
 * Builds the encrypted body for the configuration request to /aos/getconf. It starts from the
 * shared signed parameters, adds identity, session, device-model and rule-type fields, signs them
 * all and encrypts the JSON with the request's CryptoStore.
 */
package com.dortefen.xxzl.deviceid.request;

import android.os.Build;

import com.dortefen.xxzl.deviceid.rules.RuleStore;
import com.dortefen.xxzl.deviceid.session.Session;
import com.dortefen.xxzl.deviceid.utils.AppInfo;
import com.dortefen.xxzl.deviceid.utils.DeviceIds;
import com.dortefen.xxzl.deviceid.utils.DeviceUtils2;

import org.json.JSONObject;

public class ConfigRequest extends SignedRequest {

    /**
     * Sent as clientid; it is always "2" here and does not use the inherited clientId field.
     */
    private String clientId2 = "2";
    private int ruleType = 0;

    public ConfigRequest(int ruleType) {
        super("CONFIG_APP_KEY", "CONFIG_APP_SECRET", "/aos/getconf");
        this.ruleType = ruleType;
    }

    @Override
    public byte[] getBody() {
        // This must run first because it fills appkey, nonce, timestamp and the other common
        // fields that the signature covers.
        prepareParams();

        params.put("xxzl_cid", DeviceIds.getCid());
        params.put("sessionid", Session.getSessionId());
        params.put("configmd5", RuleStore.getConfigMd5());

        params.put("devmodel", Build.MODEL);
        params.put("manufacturer", Build.MANUFACTURER);
        params.put("brand", Build.BRAND);
        params.put("imei", DeviceUtils2.getImei(AppInfo.getContext()));
        params.put("android_id", DeviceUtils2.getAndroidId(AppInfo.getContext()));
        params.put("userid", Session.getUserId());
        params.put("clientid", clientId2);
        // Build.VERSION.SDK is the API level as a string.
        params.put("osversion", Build.VERSION.SDK);
        // packname
        params.put("packname", AppInfo.getPackageName());

        params.put("ruletype", String.valueOf(ruleType));
        // The signature is computed only after all other fields are set, since buildSignature
        // reads the whole map; a field added after this line would be left unsigned.
        params.put("signature", buildSignature());

        String body = new JSONObject(params).toString();
        return crypto.encrypt(body.getBytes());
    }
}
