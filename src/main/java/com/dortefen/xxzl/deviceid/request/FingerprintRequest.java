/*
 * Builds the /getfp body from the common signed parameters plus cid, session id, client id and
 * package name, then signs it, serializes it to JSON and encrypts it with the request's
 * CryptoStore.
 */
package com.dortefen.xxzl.deviceid.request;

import com.dortefen.xxzl.deviceid.session.Session;
import com.dortefen.xxzl.deviceid.utils.AppInfo;
import com.dortefen.xxzl.deviceid.utils.DeviceIds;

import org.json.JSONObject;

public class FingerprintRequest extends SignedRequest {

    public FingerprintRequest() {
        super("FINGERPRINT_APP_KEY", "FINGERPRINT_APP_SECRET", "/getfp");
    }

    @Override
    public byte[] getBody() {
        prepareParams();

        params.put("cid", DeviceIds.getCid());
        params.put("sessionid", Session.getSessionId());
        params.put("clientid", clientId);
        params.put("packname", AppInfo.getPackageName());
        // This stays last before serialization so that the signature covers every field.
        params.put("signature", buildSignature());
        String body = new JSONObject(params).toString();

        return crypto.encrypt(body.getBytes());
    }

}
