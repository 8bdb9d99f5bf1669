/*
 * Sends a caller-supplied set of values to /aos/report. setData adds identity and session fields
 * to the caller's map. getBody encrypts that map as JSON with a randomly chosen cipher and encodes
 * it into the data field, then signs the parameters, packs the JSON and encrypts the result.
 * setData must be called before getBody.
 */
package com.dortefen.xxzl.deviceid.request;

import com.dortefen.xxzl.deviceid.encoding.PayloadEncoder;
import com.dortefen.xxzl.deviceid.session.Session;
import com.dortefen.xxzl.deviceid.utils.AppInfo;
import com.dortefen.xxzl.deviceid.utils.DeviceIds;
import com.dortefen.xxzl.deviceid.utils.PayloadPacker;

import java.util.TreeMap;

import org.json.JSONObject;

public class ReportRequest extends SignedRequest {

    private TreeMap<String, String> data;

    public ReportRequest() {
        super("REPORT_APP_KEY", "REPORT_APP_SECRET", "/aos/report");
    }

    public void setData(TreeMap<String, String> data) {
        // The caller's own map is stored and changed, so the caller sees the added identity keys
        // afterwards, and they replace any entries of the same name.
        this.data = data;

        this.data.put("xxzl_deviceid", DeviceIds.getDeviceId());
        this.data.put("xxzl_cid", DeviceIds.getCid());
        this.data.put("sessionid", Session.getSessionId());
        this.data.put("xxzl_sid", DeviceIds.getSid());
        this.data.put("xxzl_smartid", DeviceIds.getSmartId());
        this.data.put("uid", Session.getUserId());
        this.data.put("packname", AppInfo.getPackageName());
    }

    @Override
    public byte[] getBody() {
        prepareParams();

        // Overrides the "180" that prepareParams set, so reports carry 240.
        params.put("expire", "240");

        params.put("packname", AppInfo.getPackageName());

        // data
        JSONObject dd = new JSONObject(this.data);
        params.put("data", PayloadEncoder.encode(newCipher().encrypt(dd.toString().getBytes())));

        params.put("signature", buildSignature());

        String body = new JSONObject(params).toString();
        byte[] bs = PayloadPacker.pack(body);
        return crypto.encrypt(bs);
    }

}
