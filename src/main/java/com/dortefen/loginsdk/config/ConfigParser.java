/*
 * Turns a configuration JSON response into ConfigStore entries. Only a response whose "code" is 0
 * is applied. When storeDisk is set, the raw text is persisted before any section is read. Each
 * section under "data" that is present is copied field by field, and absent fields keep their
 * current values. The device id goes to DeviceIdStore instead of ConfigStore. The network fetch
 * calls this with storeDisk true and the disk load with false, so a cached copy is never written
 * back to itself.
 */
package com.dortefen.loginsdk.config;

import android.text.TextUtils;

import com.dortefen.loginsdk.device.DeviceIdStore;
import com.dortefen.loginsdk.log.LOGGER;

import org.json.JSONObject;

/**
 * Package-private; reached from ConfigStore's fetch callback and disk-load task.
 */
final class ConfigParser {

    static void parseConfig(String jsonResult, boolean storeDisk) {
        // Null or empty input returns before any parsing, so nothing changes.
        if (TextUtils.isEmpty(jsonResult)) {
            LOGGER.d("ConfigBean", "ConfigBean parse error , jsonResult is null");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            // getInt throws when "code" is missing or not numeric, which lands in the catch below
            // with nothing stored.
            int code = jsonObject.getInt("code");
            if (code == 0) {
                if (storeDisk) {
                    // The save is scheduled before the sections are parsed, so a code-0 response
                    // is persisted even if a later section throws.
                    ConfigStore.saveConfigToDisk(jsonResult);
                }
                // Each section is guarded by has, so a response carrying only some sections
                // updates only those.
                if (jsonObject.has("data")) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (dataObject.has("apptips")) {
                        parseAppTips(dataObject.optJSONObject("apptips"));
                    }
                    if (dataObject.has("did")) {
                        saveDid(dataObject.optString("did"));
                    }
                    if (dataObject.has("demote")) {
                        parseDemote(dataObject.optJSONObject("demote"));
                    }
                    if (dataObject.has("other")) {
                        parseOther(dataObject.optJSONObject("other"));
                    }
                    if (dataObject.has("protocolShow")) {
                        parseProtocolShow(dataObject.optJSONObject("protocolShow"));
                    }
                }
            } else {
                // A non-zero code is neither persisted nor applied.
                LOGGER.d("ConfigBean", "ConfigBean parse error , jsonResult = " + jsonResult);
            }
        } catch (Exception e) {
            // Puts made before the exception stay in place, so a failure partway can leave a
            // partly updated store.
            e.printStackTrace();
            LOGGER.d("ConfigBean", "ConfigBean parse exception ", e);
        }
    }

    private static void parseProtocolShow(JSONObject protocolShow) {
        // optJSONObject yields null when the section is not an object, so the whole section is
        // skipped.
        if (null == protocolShow) return;
        // The has check keeps the current value when the field is absent; the 0 fallback applies
        // only when it is present but not numeric.
        if (protocolShow.has("LoginProtocol"))
            ConfigStore.putInt(ConfigKeys.loginProtocolDialogStatus, protocolShow.optInt("LoginProtocol", 0));
        if (protocolShow.has("RegProtocol"))
            ConfigStore.putInt(ConfigKeys.registerProtocolDialogStatus, protocolShow.optInt("RegProtocol", 0));
        if (protocolShow.has("ProtocolVersion"))
            ConfigStore.putInt(ConfigKeys.protocolDialogVersion, protocolShow.optInt("ProtocolVersion", 0));
    }

    private static void parseOther(JSONObject other) {
        if (null == other) return;
        // The server value is in minutes and is stored in milliseconds: 30 becomes 30*60*1000 =
        // 1,800,000, the same as the seeded default. A non-numeric value gives 0, which disables
        // the fetch throttle.
        if (other.has("ConfigRefreshIntervalTime"))
            ConfigStore.putLong(ConfigKeys.configRefreshIntervalTime, other.optLong("ConfigRefreshIntervalTime") * 60 * 1_000L);
    }

    private static void saveDid(String did) {
        // Blank ids are ignored so an existing stored id is not overwritten.
        if (!TextUtils.isEmpty(did))
            DeviceIdStore.saveDeviceId(did);
    }

    private static void parseDemote(JSONObject demote) {
        if (null == demote) return;

        if (demote.has("GateWay")) {
            // optBoolean accepts true or "true" and otherwise gives false. A true "GateWay" sets
            // closeGateway.
            boolean gateway = demote.optBoolean("GateWay");
            ConfigStore.putBoolean(ConfigKeys.closeGateway, gateway);
        }

        if (demote.has("fingerSwitch")) {
            boolean fingerSwitch = demote.optBoolean("fingerSwitch");
            // "fingerSwitch" maps to biometricStatus, whose seeded default is true.
            ConfigStore.putBoolean(ConfigKeys.biometricStatus, fingerSwitch);
        }

        // 预取号
        if (demote.has("gatewayMobileSwitch")) {
            boolean prefetch = demote.optBoolean("gatewayMobileSwitch");
            // This key has no seeded default, so before this runs it reads as false.
            ConfigStore.putBoolean(ConfigKeys.prefetchPhoneNum, prefetch);
        }

    }

    private static void parseAppTips(JSONObject jsonObject) {
        if (null == jsonObject) return;
        // Field names must match the server's spelling exactly, as here "VerifiyCodeTip".
        if (jsonObject.has("VerifiyCodeTip"))
            ConfigStore.putString(ConfigKeys.verifyCodeTip, jsonObject.optString("VerifiyCodeTip"));
        if (jsonObject.has("PwdInput"))
            ConfigStore.putString(ConfigKeys.pwdInput, jsonObject.optString("PwdInput"));
        if (jsonObject.has("PwdTip"))
            ConfigStore.putString(ConfigKeys.pwdTip, jsonObject.optString("PwdTip"));
        if (jsonObject.has("LoginProtocol"))
            ConfigStore.putString(ConfigKeys.loginProtocol, jsonObject.optString("LoginProtocol"));
        if (jsonObject.has("RegProtocol"))
            ConfigStore.putString(ConfigKeys.regProtocol, jsonObject.optString("RegProtocol"));
        // The server field "GateWayProtocol2" feeds gatewayProtocol, which is seeded empty.
        if (jsonObject.has("GateWayProtocol2"))
            ConfigStore.putString(ConfigKeys.gatewayProtocol, jsonObject.optString("GateWayProtocol2"));
        if (jsonObject.has("TelecomProtocol"))
            ConfigStore.putString(ConfigKeys.telecomProtocol, jsonObject.optString("TelecomProtocol"));
        if (jsonObject.has("MobileProtocol"))
            ConfigStore.putString(ConfigKeys.mobileProtocol, jsonObject.optString("MobileProtocol"));
        if (jsonObject.has("UnicomProtocol"))
            ConfigStore.putString(ConfigKeys.unicomProtocol, jsonObject.optString("UnicomProtocol"));
        if (jsonObject.has("TelecomUrl"))
            ConfigStore.putString(ConfigKeys.teleconUrl, jsonObject.optString("TelecomUrl"));
        if (jsonObject.has("MobileUrl"))
            ConfigStore.putString(ConfigKeys.mobileUrl, jsonObject.optString("MobileUrl"));
        if (jsonObject.has("UnicomUrl"))
            ConfigStore.putString(ConfigKeys.unicomUrl, jsonObject.optString("UnicomUrl"));
        if (jsonObject.has("GateWayLoginBtn"))
            ConfigStore.putString(ConfigKeys.gatewayLoginBtn, jsonObject.optString("GateWayLoginBtn"));
        if (jsonObject.has("UserNameLoginBtn"))
            ConfigStore.putString(ConfigKeys.userNameLoginBtn, jsonObject.optString("UserNameLoginBtn"));
        if (jsonObject.has("MobileCodeLoginBtn"))
            ConfigStore.putString(ConfigKeys.mobileCodeLoginBtn, jsonObject.optString("MobileCodeLoginBtn"));
        if (jsonObject.has("RegBtn"))
            ConfigStore.putString(ConfigKeys.regBtn, jsonObject.optString("RegBtn"));
        if (jsonObject.has("RefuseProtocol"))
            ConfigStore.putString(ConfigKeys.refuseProtocol, jsonObject.optString("RefuseProtocol"));
        if (jsonObject.has("PopProtocol1"))
            ConfigStore.putString(ConfigKeys.popProtocol1, jsonObject.optString("PopProtocol1"));
        if (jsonObject.has("PopProtocol2"))
            ConfigStore.putString(ConfigKeys.popProtocol2, jsonObject.optString("PopProtocol2"));

        // 一键登录timeout
        if (jsonObject.has("GatewayTimeout")) {
            // The fallback 3 matches the seeded default, for a field that is present but not
            // numeric.
            ConfigStore.putInt(ConfigKeys.gatewayTimeout, jsonObject.optInt("GatewayTimeout", 3));
        }
    }


}
