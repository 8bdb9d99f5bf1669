/*
 * Registers the WPush SDK with a WPushMessageListener and binds or unbinds the user id on that
 * SDK. A user id given before the SDK is registered is kept in mPendingUserId and bound by a later
 * register call, once isRegistered reports true. Every public method is synchronized on the one
 * shared instance, so the pending id and the registered check are read and changed together.
 */
package com.dortefen.push;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.push.wpush.WPushMessageListener;
import com.dortefen.wbpush.Push;

/**
 * 业务侧推送入口：注册 WPush 并挂上消息监听，登录/退出时绑定或解绑用户
 */
public class PushHelper {
    private static final String TAG = WubaPushConfig.PUSH_TAG;

    private static final PushHelper INSTANCE = new PushHelper();

    /**
     * Holds only the latest id: a later bindUserId overwrites it, and a successful bind or an
     * unbindUserId clears it.
     */
    private String mPendingUserId;

    public static PushHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Context context) {
        if (context == null) {
            return;
        }
        LOGGER.d(TAG, "PushHelper register");
        Push.getInstance().registerPush(context.getApplicationContext(),
                WubaSettingCommon.WPUSH_APPID, WubaSettingCommon.WPUSH_APPKEY,
                new WPushMessageListener(context));
        // If the SDK is still not registered right after registerPush, the id stays pending until
        // register is called again.
        if (!TextUtils.isEmpty(mPendingUserId) && Push.getInstance().isRegistered()) {
            Push.getInstance().bindUserId(mPendingUserId);
            mPendingUserId = null;
        }
    }

    public synchronized void unregister(Context context) {
        LOGGER.d(TAG, "PushHelper unregister");
        Push.getInstance().unregisterPush();
    }

    /**
     * 未注册时先记下，注册后再绑定
     */
    public synchronized void bindUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (Push.getInstance().isRegistered()) {
            Push.getInstance().bindUserId(userId);
        } else {
            mPendingUserId = userId;
        }
    }

    public synchronized void unbindUserId() {
        // Clearing first means an id queued before logout is never bound by a later register.
        mPendingUserId = null;
        if (Push.getInstance().isRegistered()) {
            Push.getInstance().unbindUserId();
        }
    }
}
