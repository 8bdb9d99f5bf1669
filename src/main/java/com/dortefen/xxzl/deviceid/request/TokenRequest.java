/*
 * Builds the /gettoken body. readProperty maps each short key to one device or app value.
 * buildInfoJson reads a fixed list of keys, stores "-2" for any lookup that throws, and adds cid
 * and session id. getBody encrypts that JSON with a random cipher into data and adds user, device
 * and config identifiers to the common signed parameters. The signed JSON is then encrypted with
 * the request's CryptoStore, without the packing step that report and timer use.
 */
package com.dortefen.xxzl.deviceid.request;

import android.os.Build;

import androidx.annotation.NonNull;

import com.dortefen.xxzl.deviceid.config.ConfigStore;
import com.dortefen.xxzl.deviceid.crypto.CipherFactory;
import com.dortefen.xxzl.deviceid.encoding.PayloadEncoder;
import com.dortefen.xxzl.deviceid.session.Session;
import com.dortefen.xxzl.deviceid.utils.AppInfo;
import com.dortefen.xxzl.deviceid.utils.DeviceIds;
import com.dortefen.xxzl.deviceid.utils.DeviceUtils2;
import com.dortefen.xxzl.deviceid.utils.EnvInfo;
import com.dortefen.xxzl.deviceid.utils.SystemInfo;

import java.util.TreeMap;

import org.json.JSONObject;

public class TokenRequest extends SignedRequest {

    public TokenRequest() {
        super("TOKEN_APP_KEY", "TOKEN_APP_SECRET", "/gettoken");
    }

    // Value of one device property, looked up by its short key
    private String readProperty(String propName) {
        switch (propName) {
            case "a":
                return DeviceUtils2.getImei(AppInfo.getContext());
            case "aa":
                return AppInfo.getInstallTime();
            case "ab":
                return AppInfo.getAppDetail();
            case "ac":
                return Build.BOARD;
            case "ad":
                return Build.HARDWARE;
            case "ae":
                return Build.DISPLAY;
            case "af":
                return Build.ID;
            case "b":
                return DeviceUtils2.getAndroidId(AppInfo.getContext());
            case "c":
                return DeviceUtils2.getCpuInfo();
            case "d":
                return DeviceUtils2.getMemoryInfo();
            case "e":
                return DeviceUtils2.getImsi(AppInfo.getContext());
            case "f":
                return Build.BRAND;
            case "g":
                return Build.MODEL;
            case "h":
                return Build.MANUFACTURER;
            case "i":
                return Build.DEVICE;
            case "j":
                return Build.PRODUCT;
            case "k":
                return Build.FINGERPRINT;
            case "l":
                return Build.CPU_ABI;
            case "m":
                return DeviceUtils2.getKernelVersion();
            case "n":
                return DeviceUtils2.getSerial();
            case "o":
                return DeviceUtils2.getBasebandVersion();
            case "p":
                return DeviceUtils2.getSimOperator(AppInfo.getContext());
            case "q":
                return DeviceUtils2.getScreenInfo(AppInfo.getContext());
            case "r":
                return SystemInfo.getSystemDetail();
            case "s":
                return DeviceUtils2.getMacAddress(AppInfo.getContext());
            case "t":
                return DeviceUtils2.getNetworkType(AppInfo.getContext());
            case "x":
                // x and y carry the EnvInfo getX/getY value only when status is "0"; otherwise the
                // status string itself is sent as the value.
                return EnvInfo.status.equals("0") ? String.valueOf(EnvInfo.getX()) : EnvInfo.status;
            case "y":
                return EnvInfo.status.equals("0") ? String.valueOf(EnvInfo.getY()) : EnvInfo.status;
            case "z":
                // The boot time goes through String.valueOf, so this case never returns null.
                return String.valueOf(DeviceUtils2.getBootTime());
        }
        return null;
    }

    @NonNull
    private JSONObject buildInfoJson() {
        // The list holds all 29 keys that readProperty handles. The order here does not reach the
        // output, because the TreeMap sorts the keys.
        String[] keys = new String[]{
                "j", "i", "ac", "l", "h", "f", "g", "ad", "k", "m", "o", "n",
                "ae", "aa", "z", "s", "a", "b", "e", "c", "d", "af", "q", "r",
                "t", "ab", "p", "x", "y"};

        TreeMap<String, String> infoMap = new TreeMap<String, String>();
        for (String key : keys) {
            // Each lookup has its own try, so one throwing property becomes "-2" instead of
            // aborting the whole map.
            try {
                infoMap.put(key, readProperty(key));
            } catch (Throwable ignore) {
                infoMap.put(key, "-2");
                ignore.printStackTrace();
            }
        }

        // cid and session id are added after the properties, and neither name collides with a
        // short key.
        infoMap.put("xxzl_cid", DeviceIds.getCid());
        infoMap.put("sessionid", Session.getSessionId());
        return new JSONObject(infoMap);
    }

    @Override
    public byte[] getBody() {
        prepareParams();

        params.put("userid", Session.getUserId());
        params.put("cid", DeviceIds.getCid());
        params.put("deviceid", DeviceIds.getDeviceId());

        // Repeats the sdkv value that prepareParams already set.
        params.put("sdkv", "2.3.1");

        params.put("devmodel", Build.MODEL);

        params.put("osversion", Build.VERSION.SDK);
        // md5
        params.put("configmd5", ConfigStore.getInstance().getConfigMd5());
        params.put("clientid", clientId);

        // packname
        params.put("packname", AppInfo.getPackageName());

        params.put("installtime", AppInfo.getInstallTime());

        // data
        JSONObject dd = buildInfoJson();

        CipherFactory.Cipher2 cipher = newCipher();
        byte[] data = cipher.encrypt(dd.toString().getBytes());
        String dataStr = PayloadEncoder.encode(data);

        params.put("data", dataStr);

        // The signature is computed last so it covers data and every other field.
        params.put("signature", buildSignature());

        String body = new JSONObject(params).toString();
        // Unlike in ReportRequest and TimerRequest, the JSON is encrypted directly without
        // PayloadPacker.
        return crypto.encrypt(body.getBytes());
    }

}
