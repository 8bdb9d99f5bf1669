/*
 * Holds what every signed request shares: a sorted parameter map, a CryptoStore keyed with the app
 * key, a fixed POST method with an octet-stream header, and the signing logic. Subclasses call
 * prepareParams to fill the common fields, add their own, and call buildSignature last.
 * buildSignature signs the sorted key=value string of every entry except signature. The signed
 * text is "https", the method, a base path, the request path and that query string, and XzSec
 * signs it with the secret.
 */
package com.dortefen.xxzl.deviceid.request;

import android.util.Base64;

import com.dortefen.xxzl.deviceid.DeviceIdSDK;
import com.dortefen.xxzl.deviceid.crypto.CipherFactory;
import com.dortefen.xxzl.deviceid.crypto.CryptoStore;
import com.dortefen.xxzl.deviceid.session.Session;
import com.dortefen.xxzl.deviceid.utils.AppInfo;
import com.dortefen.xxzl.deviceid.utils.DeviceIds;
import com.dortefen.xxzl.security.XzSec;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public abstract class SignedRequest extends BaseRequest {

    private String appKey;
    private String secret;
    private String path;
    protected CryptoStore crypto = new CryptoStore();
    /**
     * The TreeMap keeps keys sorted, which fixes the order of the signed query string; for example
     * {nonce=7, appkey=k} is signed as appkey=k&nonce=7.
     */
    protected TreeMap<String, String> params = new TreeMap<String, String>();
    protected String clientId = "2";

    public SignedRequest(String appKey, String secret, String path) {
        this.appKey = appKey;
        this.crypto.setKey(this.appKey);
        this.secret = secret;
        this.path = path;

    }

    /**
     * Returns the Base64 MAC of the bytes without line breaks under the given algorithm, or an
     * empty string if any step throws.
     */
    public static String hmacSha256(final byte[] plainTextBytes, final byte[] secretKey, String algorithm) {

        // Key.
        SecretKey key = new SecretKeySpec(secretKey, algorithm);

        String hash = "";
        try {
            // Get a Mac instance for the key's algorithm.
            Mac mac = Mac.getInstance(key.getAlgorithm());

            // Initialize Mac object with secret key.
            mac.init(key);

            // Compute the MAC.
            byte[] encryptedBytes = mac.doFinal(plainTextBytes);
            hash = Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
        } catch (Throwable error) {

        }

        return hash;
    }

    @Override
    public String getUrl() {
        return DeviceIdSDK.SERVER_HOST + path;
    }

    @Override
    public String getMethod() {
        return "post";
    }

    @Override
    public HashMap<String, String> getHeaders() {

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/octet-stream");
        return headers;
    }

    public TreeMap<String, String> prepareParams() {
        params.put("appkey", Session.getAppKey());

        // nextInt(999999) gives 0 to 999998, padded to six digits, so 42 becomes "000042".
        params.put("nonce", String.format("%06d", new Random().nextInt(999999)));

        String time = fetchServerTime();
        // nettime records where the timestamp came from: "1" for server time, "0" for the local
        // millisecond clock.
        if (time == null) {
            params.put("nettime", "0");
            params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        } else {
            params.put("timestamp", time);
            params.put("nettime", "1");
        }
        params.put("expire", "180");
        params.put("ak", DeviceIds.getAk());
        params.put("sdkv", "2.3.1");

        return params;
    }

    public CryptoStore getCrypto() {
        return crypto;
    }

    public String buildSignature() {
        //  step1：params
        StringBuilder builder = new StringBuilder();
        try {
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.equals("signature"))
                    continue;
                builder.append(key).append("=").append(params.get(key)).append("&");
            }
            // Drops the trailing "&". With an empty map the builder is empty and this throws; the
            // catch swallows it and the query is left empty.
            builder = builder.deleteCharAt(builder.length() - 1);
        } catch (Throwable error) {

        }

        // step2：url
        String str = "";
        try {
            StringBuffer buffer = new StringBuffer("https");
            buffer = buffer.append(getMethod()).append("api.deviceid.example/api/v2/sdk").append(path).append("?").append(builder.toString());
            str = buffer.toString();
        } catch (Throwable error) {

        }

        XzSec.init(AppInfo.getContext());
        String signature = XzSec.getSign(str, secret);
        String signature2 = hmacSha256(str.getBytes(), secret.getBytes(), "HmacSHA256");
        return signature;
    }

    // Cipher for the body data, picked by a random index
    public CipherFactory.Cipher2 newCipher() {

        // The index falls in the range 0 to 29, so each call may pick a different cipher.
        byte index = (byte) (new Random().nextInt(30));
        return CipherFactory.create(index);
    }
}
