/*
 * Builds the /aos/timer body. buildParams gathers identity, session, version and package fields
 * plus the caller's extra map. getBody encrypts that map with a randomly picked cipher and stores
 * it as data, then adds the common signed parameters, signs, packs and encrypts. setExtra must be
 * called first, because putAll on a null map throws.
 */
package com.dortefen.xxzl.deviceid.request;

import com.dortefen.xxzl.deviceid.crypto.CipherFactory;
import com.dortefen.xxzl.deviceid.encoding.PayloadEncoder;
import com.dortefen.xxzl.deviceid.session.Session;
import com.dortefen.xxzl.deviceid.utils.AppInfo;
import com.dortefen.xxzl.deviceid.utils.DeviceIds;
import com.dortefen.xxzl.deviceid.utils.PayloadPacker;

import java.util.TreeMap;

import org.json.JSONObject;

public class TimerRequest extends SignedRequest {

    private TreeMap<String, String> extra;

    public TimerRequest() {
        super("TIMER_APP_KEY", "TIMER_APP_SECRET", "/aos/timer");
    }

    public void setExtra(TreeMap<String, String> extra) {
        this.extra = extra;
    }

    @Override
    public byte[] getBody() {

        TreeMap<String, String> data = buildParams();
        // data
        JSONObject dd = new JSONObject(data);

        CipherFactory.Cipher2 cipher = newCipher();
        byte[] encrypted = cipher.encrypt(dd.toString().getBytes());
        String encryptedStr = PayloadEncoder.encode(encrypted);

        // Here data is set before prepareParams runs. The order does not change the signature,
        // since buildSignature reads the sorted map afterwards.
        params.put("data", encryptedStr);
        prepareParams();
        params.put("packname", AppInfo.getPackageName());
        params.put("signature", buildSignature());

        String body = new JSONObject(params).toString();
        byte[] bs = PayloadPacker.pack(body);
        return crypto.encrypt(bs);
    }

    public TreeMap<String, String> buildParams() {
        TreeMap<String, String> map = new TreeMap<String, String>();

        map.put("xxzl_deviceid", DeviceIds.getDeviceId());
        map.put("xxzl_cid", DeviceIds.getCid());
        map.put("sessionid", Session.getSessionId());
        map.put("xxzl_sid", DeviceIds.getSid());
        map.put("xxzl_smartid", DeviceIds.getSmartId());

        map.put("sdkv", "2.3.1");
        map.put("uid", Session.getUserId());

        map.put("packname", AppInfo.getPackageName());

        // The extra entries are added last, so a key such as uid in extra replaces the value set
        // above.
        map.putAll(extra);

        return map;
    }
}
