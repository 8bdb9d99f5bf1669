/*
 * Starts the device-id SDK and passes the ids it produces to the login and IM clients. init can
 * run more than once with different sources. The update listener and the cid callback are each
 * added only once, while DeviceIdSDK.init, the certification init and an action log run on every
 * call. When the SDK reports a cid, the callback sets it as request parameters on LoginClient,
 * saves and logs it, and hands cid and sid to IMClientHandle.
 */
package com.dortefen.application;

import android.content.Context;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.certify.CertifyApp;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.imsg.logic.internal.IMClientHandle;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.xxzl.deviceid.CidEventListener;
import com.dortefen.xxzl.deviceid.DeviceIdSDK;
import com.dortefen.xxzl.deviceid.UpdateListener;

import java.util.HashMap;

public class DeviceIdSdkHelper {

    public final static String TYPE_LOGIN_FINISH = "login_finish";
    public final static String TYPE_PAGE_LAUNCH = "launch";
    private static String ACTION_PAGE_TYPE = "DeviceIdSDK";
    private static final String ACTION_SET_PARAM_UPDATE = "onUpdate";
    /**
     * Static, so only one cid callback is ever added. It keeps the application context and source of the first
     * init call, and later sources never show up in its logs.
     */
    private static CidEventListener cidEventListener;
    private final static String TAG = ACTION_PAGE_TYPE;
    /**
     * This is an instance field, but with one shared instance it makes registerDeviceListener run
     * only until the first init whose registration succeeds.
     */
    private boolean isRegister = false;
    private DeviceIdSdkHelper() {
    }

    /**
     * Holder class: the instance is created when getInstance first loads this class.
     */
    private static class DeviceIdSdkHelperHolder {
        private static DeviceIdSdkHelper INSTANCE = new DeviceIdSdkHelper();
    }

    public static DeviceIdSdkHelper getInstance() {
        return DeviceIdSdkHelperHolder.INSTANCE;
    }


    /**
     * A null context returns at once; every other step uses the application context. Any exception
     * is logged as a warning and ends the call, so the steps after the failing one are skipped.
     */
    public void init(Context context, String source) {
        if (context == null) {
            return ;
        }

        // 设备信息更新监听需要在 SDK 初始化之前注册
        try {
            if (!isRegister) {
                registerDeviceListener(context.getApplicationContext());
                isRegister = true;
            }
            // 单例
            if (cidEventListener == null) {
                final Context appContext = context.getApplicationContext();
                cidEventListener = new CidEventListener() {
                    @Override
                    public void onUpdate(String cid) {
                        LOGGER.d(TAG, "cid:" + cid + " source：" + source);
                        setParam2LoginClient(appContext, source);
                        setParam2ImClient(appContext);
                    }
                };
                LOGGER.d(TAG, source + " add callback");
                DeviceIdSDK.addCidCallBack(appContext, cidEventListener);
                ActionLogUtils.writeActionLog(context.getApplicationContext(),
                        ACTION_PAGE_TYPE, "addCidCallBack", "-", System.currentTimeMillis() + "",
                        source);
            }

            LOGGER.d(TAG, source + " --  init SDK");
            // The current login user id from LoginClient is passed on each call.
            DeviceIdSDK.init(context.getApplicationContext(), "YOUR_DEVICE_ID_APP_ID",
                    LoginClient.getUserID(context.getApplicationContext()));
            CertifyApp.getInstance().init(WubaHybridApplication.getProperty("WB_CERTIFY_PID"));
            ActionLogUtils.writeActionLog(context.getApplicationContext(),
                    ACTION_PAGE_TYPE, "init", "-", System.currentTimeMillis() + "",
                    source);
        } catch (Exception e) {
            LOGGER.w(TAG, "DeviceIdSDK initialize failed", e);
        }
    }


    /**
     * Reads cid and sid from the SDK at call time, so IM gets the values current when the callback
     * fires.
     */
    private void setParam2ImClient(Context context) {
        IMClientHandle.initDeviceId(DeviceIdSDK.getCid(context), DeviceIdSDK.getXxxzlSId(context));
    }

    /**
     * The listener removes itself on its first update, so it stores the device id, smart id and
     * sid in preferences just once per registration.
     */
    private void registerDeviceListener(final Context context) {
        DeviceIdSDK.addUpdateListener(context, new UpdateListener() {
            @Override
            public void onUpdate(String s, String s1) {
                //移除监听
                DeviceIdSDK.removeUpdateListener(context, this);
                PublicPreferencesUtils.saveXXZLDeviceId(DeviceIdSDK.getDeviceId(context.getApplicationContext()));
                PublicPreferencesUtils.saveXXZLSmartId(DeviceIdSDK.getSmartId(context.getApplicationContext()));
                PublicPreferencesUtils.saveXXZLSId(DeviceIdSDK.getXxxzlSId(context.getApplicationContext()));
            }
        });
    }


    /**
     * Sends the same cid under both xxzl_cid and xxzlcid as LoginClient request parameters, saves
     * it as the fingerprint cid, and writes an onUpdate action log with it.
     */
    private void setParam2LoginClient(Context context, String source) {
        final String cid = DeviceIdSDK.getCid(context.getApplicationContext());
        HashMap<String, String> map = new HashMap<>(2);
        map.put("xxzl_cid", cid);
        map.put("xxzlcid", cid);
        LoginClient.setReqExtendParams(map);
        PublicPreferencesUtils.saveDeviceFingerPrintCId(cid);
        ActionLogUtils.writeActionLog(context.getApplicationContext(),
                ACTION_PAGE_TYPE, ACTION_SET_PARAM_UPDATE, "-", cid, cid,
                System.currentTimeMillis() + "", source);
        LOGGER.d(TAG, "cid:" + cid + " page：" + source + " action:" + ACTION_SET_PARAM_UPDATE);

    }

}
