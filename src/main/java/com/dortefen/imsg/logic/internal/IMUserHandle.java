package com.dortefen.imsg.logic.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.common.gmacs.core.WChatClient;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.imsg.callback.ICallback;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.im.IMClientManager;
import com.dortefen.imsg.logic.userinfo.IMUserInfo;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The IM user of one source: logs the app's user in and out of the IM, keeps the known users'
 * info, and the per-user IM settings.
 */
public class IMUserHandle {

    private static final String KEY_INFO_PERFECT = "im_info_perfect";

    /** users known to the IM on this device, by "source:id" */
    private static final Map<String, IMUserInfo> sUserInfos = new ConcurrentHashMap<>();

    private final String mSource;
    private volatile boolean mTokenValid = true;

    public IMUserHandle(String source) {
        mSource = source;
    }

    /**
     * Logs the app's stored user in, when the app has one and the IM is not logged in yet.
     */
    public void login(Context context) {
        login(context, false);
    }

    /**
     * Logs the app's stored user in; force logs in again even when the IM already is (after a
     * kick-off). Without an app user nothing is logged in.
     */
    public void login(Context context, boolean force) {
        if (!LoginPreferenceUtils.isLogin()) {
            return;
        }
        if (!force && getClient().isLoggedIn()) {
            return;
        }
        login(context, LoginPreferenceUtils.getUserId(), LoginPreferenceUtils.getPPU(),
                LoginPreferenceUtils.getUserHead(), LoginPreferenceUtils.getNickName());
    }

    public void login(Context context, String uid, String ppu, String avatar, String nickName) {
        if (TextUtils.isEmpty(uid)) {
            LOGGER.d("im_wuba", "IM login skipped: no user id");
            return;
        }
        IMClientHandle.initialize(context);
        IMUserInfo self = new IMUserInfo();
        self.userid = uid;
        self.userSource = parseSource(mSource);
        self.avatar = avatar;
        self.nickname = nickName;
        putUserInfo(self);
        mTokenValid = true;
        IMClient.startIM(uid, ppu, nickName, mSource);
    }

    public void Logout(Context context) {
        IMClient.stopIM();
    }

    /** The id of the user logged in on this source's client, or null. */
    public String getCurUid() {
        return getClient().getUserId();
    }

    /** Whether this source's connection was taken over by a login elsewhere (status 4). */
    public boolean isCurKickOff() {
        return getClient().getConnectionStatus() == 4;
    }

    /** true when the IM connection accepted the user's token, false after the server refused it. */
    public void setTokenInvalid(boolean valid) {
        mTokenValid = valid;
    }

    public boolean isTokenValid() {
        return mTokenValid;
    }

    /**
     * After a kick-off this device stops taking the user's IM messages: the source's client is
     * logged out until the user logs in again.
     */
    public void unbindPush() {
        WChatClient.logoutBatch(Collections.singletonList(getClient().getWClient()));
    }

    /**
     * Known info of the user, or null; answered at once.
     */
    public void getUserInfo(String userId, int userSource, ICallback<IMUserInfo> callback) {
        IMUserInfo info = userId == null ? null : sUserInfos.get(userSource + ":" + userId);
        if (callback != null) {
            callback.callback(info);
        }
    }

    public static void putUserInfo(IMUserInfo info) {
        if (info != null && info.userid != null) {
            sUserInfos.put(info.userSource + ":" + info.userid, info);
        }
    }

    /** Stores a value of the current user under key (flag 0 keeps it on this device). */
    public void setInfoForKey(String key, long value, int flag) {
        SharedPreferences preferences = IMClientHandle.getPreferences();
        if (preferences == null || TextUtils.isEmpty(key)) {
            return;
        }
        preferences.edit().putLong(key, value).apply();
    }

    public long getInfoForKey(String key, long defValue) {
        SharedPreferences preferences = IMClientHandle.getPreferences();
        return preferences == null ? defValue : preferences.getLong(key, defValue);
    }

    /** When the current user was last asked to complete the profile. */
    public void setInfoPerfect(long time, int flag) {
        setInfoForKey(KEY_INFO_PERFECT + getCurUid(), time, flag);
    }

    private IMClient getClient() {
        return IMClientManager.getInstance().getClient(mSource);
    }

    private static int parseSource(String source) {
        try {
            return Integer.parseInt(source);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
