/*
 * Keeps one process-wide push client. registerPush checks the app id and key, takes the
 * application context, and loads or creates a device ID in a private preferences file; every other
 * method reads from that state. Registration is judged only by whether a context is held, so
 * bindUserId and unbindUserId work only after a successful registerPush. unregisterPush drops the
 * context, listener and in-memory tokens. Arrival and click events, such as the click forwarded by
 * InterceptActivity, are passed to the current listener without taking the lock.
 */
package com.dortefen.wbpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dortefen.wbpush.utils.PushLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * WPush 客户端入口：注册应用、绑定/解绑用户，并把到达和点击的推送消息交给业务监听
 */
public class Push {
    private static final String TAG = "Push";
    /**
     * Preferences file that holds the device ID and the bound user ID; prefs() always opens it in
     * private mode.
     */
    private static final String SP_NAME = "wpush_client";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_USER_ID = "user_id";

    public enum MessageType {
        Notify, PassThrough
    }

    public static class PushMessage {
        public String messageID;
        public String messageContent;
        /**
         * A new message counts as a notification until a sender sets PassThrough.
         */
        public MessageType messageType = MessageType.Notify;
        public Map<String, String> messageInfos = new HashMap<>();
        public String channelId;
        public String channelName;

        @Override
        public String toString() {
            return "PushMessage{id=" + messageID + ", type=" + messageType + ", content=" + messageContent
                    + ", infos=" + messageInfos + ", channel=" + channelId + "}";
        }
    }

    public interface WPushListener {
        void onMessageArrived(PushMessage pushMessage);

        void onNotificationClicked(PushMessage pushMessage);

        void onError(int errorCode, String errorString);

        void onDeviceIDAvailable(String deviceId);

        void onRequiredPermissions(String[] permissions);
    }

    /**
     * Sent through onError by checkRegistered when bindUserId or unbindUserId runs before
     * registration.
     */
    public static final int ERROR_NOT_REGISTERED = 1;
    /**
     * Sent through onError by registerPush when the context is null or the app id or key is empty.
     */
    public static final int ERROR_INVALID_APP = 2;

    /**
     * Eagerly created singleton that owns all the state below. Methods that touch that state
     * synchronize on this instance, except the two event forwarders.
     */
    private static final Push INSTANCE = new Push();

    private Context mContext;
    private String mAppId;
    private String mAppKey;
    private WPushListener mListener;
    /**
     * Channel tokens keyed by channel type. They live in memory only, so they are lost with the
     * process and cleared by unregisterPush.
     */
    private final Map<String, String> mTokens = new HashMap<>();

    public static Push getInstance() {
        return INSTANCE;
    }

    /**
     * 注册推送：保存应用标识与监听，设备 ID 首次注册时生成并持久化
     */
    public synchronized void registerPush(Context context, String appId, String appKey, WPushListener listener) {
        // The listener is stored before validation. A rejected call therefore still replaces the
        // previous listener, while the previous context, app id and key stay untouched.
        mListener = listener;
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            PushLogger.error(TAG, "registerPush: invalid app id/key");
            if (listener != null) {
                listener.onError(ERROR_INVALID_APP, "app id or app key is empty");
            }
            return;
        }
        // Holding the application context keeps the singleton from retaining an activity; the
        // given context is used only when it has no application context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mAppId = appId;
        mAppKey = appKey;
        SharedPreferences sp = prefs();
        String deviceId = sp.getString(KEY_DEVICE_ID, null);
        // The device ID is created once and then reused, because unregisterPush leaves it in
        // preferences. For example, a UUID's 36-character string minus its four hyphens gives 32
        // hex characters.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        PushLogger.debug(TAG, "registerPush appId=" + appId + " deviceId=" + deviceId);
        if (listener != null) {
            listener.onDeviceIDAvailable(deviceId);
        }
    }

    public synchronized boolean isRegistered() {
        return mContext != null;
    }

    public synchronized void unregisterPush() {
        if (mContext != null) {
            // Only the bound user ID is removed; the device ID survives for the next registerPush.
            prefs().edit().remove(KEY_USER_ID).apply();
        }
        mContext = null;
        mAppId = null;
        mAppKey = null;
        mListener = null;
        mTokens.clear();
    }

    public synchronized String getDeviceId() {
        // Returns null while unregistered, even though the stored ID still exists.
        return mContext == null ? null : prefs().getString(KEY_DEVICE_ID, null);
    }

    public synchronized void bindUserId(String userId) {
        if (!checkRegistered()) {
            return;
        }
        prefs().edit().putString(KEY_USER_ID, userId).apply();
    }

    public synchronized void unbindUserId() {
        if (!checkRegistered()) {
            return;
        }
        prefs().edit().remove(KEY_USER_ID).apply();
    }

    public synchronized String getUserId() {
        return mContext == null ? null : prefs().getString(KEY_USER_ID, null);
    }

    /**
     * 厂商通道（如华为 hw）下发的 token
     */
    public synchronized void updateToken(String type, String token) {
        // An empty type or token is ignored, so this method can never clear an existing token.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(token)) {
            return;
        }
        mTokens.put(type, token);
    }

    public synchronized String getToken(String type) {
        return mTokens.get(type);
    }

    /**
     * 消息到达：交给业务监听
     */
    public void onMessageArrived(PushMessage message) {
        // Read once into a local so that the null check and the call use the same reference. These
        // forwarders are not synchronized, so another thread may unregister in between.
        WPushListener listener = mListener;
        if (listener != null) {
            listener.onMessageArrived(message);
        }
    }

    /**
     * 通知栏消息被点击：交给业务监听
     */
    public void onNotificationClicked(PushMessage message) {
        WPushListener listener = mListener;
        if (listener != null) {
            listener.onNotificationClicked(message);
        }
    }

    /**
     * Logs the problem and also reports ERROR_NOT_REGISTERED to the listener; callers return at
     * once on false.
     */
    private boolean checkRegistered() {
        if (mContext == null) {
            PushLogger.error(TAG, "push not registered");
            if (mListener != null) {
                mListener.onError(ERROR_NOT_REGISTERED, "push not registered");
            }
            return false;
        }
        return true;
    }

    /**
     * Assumes mContext is non-null; every caller checks it first.
     */
    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
