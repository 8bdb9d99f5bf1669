/*
 * Turns login SDK callbacks into follow-up work on the instant-messaging client and on push user
 * binding. The single instance is created lazily through a holder class. initLogin must run first,
 * because it stores the context that every callback passes on and registers the callback object
 * with LoginClient. The callbacks read the ticket, user ID, avatar and nickname back from
 * LoginClient rather than from the passed bean. A single flag lets an inconsistent PPU check retry
 * once per process.
 */
package com.dortefen.application;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.utils.ThreadUtils;
import com.dortefen.loginsdk.external.LoginCallback;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.msgcenter.presenter.MessagePresenter;
import com.dortefen.push.PushHelper;
import com.dortefen.push.PushService;
import com.dortefen.utils.CookiesManager;
import com.dortefen.walle.Response;
import com.dortefen.walle.Walle;

/**
 * 分发账号各种状态的监听
 */
public class GlobalLoginListener {

    /**
     * Set only by initLogin; a callback arriving before that call would pass null to every
     * downstream call.
     */
    private Context mApplication;
    /**
     * Starts true and is cleared by the first retry; nothing sets it back, so at most one retry
     * happens per process.
     */
    private boolean mIsCanRetryCheckPPU = true;

    private GlobalLoginListener() {

    }

    public static GlobalLoginListener getInstance() {
        return GlobalLoginListenerHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder on the first getInstance call, which gives lazy, thread-safe
     * creation without explicit locking.
     */
    private static class GlobalLoginListenerHolder {
        public static final GlobalLoginListener INSTANCE = new GlobalLoginListener();
    }


    public void initLogin(Context application) {
        this.mApplication = application;
        LoginClient.register(mLoginCallback);
    }

    LoginCallback mLoginCallback = new SimpleLoginCallback() {

        /**
         * 登录成功后的处理逻辑需要放在这里
         *
         * @param success 是否登录成功
         * @param message 错误消息
         * @param user    用户信息
         */
        @Override
        public void onLogin58Finished(boolean success, String message, LoginSDKBean user) {
            super.onLogin58Finished(success, message, user);
            //初始化融合SDK
            DeviceIdSdkHelper.getInstance().init(mApplication, "login_finish");

            // A cookie-saving failure is logged and swallowed, so the IM login and push binding
            // below still run.
            try {
                CookiesManager.saveLoginCookies(mApplication);
            } catch (Exception e) {
                LOGGER.e("GlobalLoginListener", "saveLoginCookies exception:", e);
            }
            // These four values are read even when login failed, but they are used only inside the
            // success branch.
            String ppu = LoginClient.getTicket(mApplication, ".58.com", "PPU");
            String uid = LoginClient.getUserID(mApplication);
            String avatar = LoginClient.getUserHeaderImageUrl(mApplication);
            String userNickName = LoginClient.getUserName(mApplication);
            if (success) {
                // Logging out first drops any previous IM session, so the new user's login
                // replaces it instead of running on top of it.
                IMClient.getIMUserHandle().Logout(mApplication);
                //登录IM method : login(Context context ,userId,ppu,avatar,user nickName)
                IMClient.getIMUserHandle().login(mApplication, uid, ppu, avatar, userNickName);
                PushHelper.getInstance().bindUserId(uid);
                PushService.sendPushLogMsg(mApplication, "login", uid);
            }
        }


        /**
         * 退出登录完成后的处理逻辑需要放在这里
         *
         * @param success 是否退出成功
         * @param message 错误消息
         */
        @Override
        public void onLogoutFinished(boolean success, String message) {
            super.onLogoutFinished(success, message);
            if (success) {
                IMClient.getIMUserHandle().Logout(mApplication);
                // After logout, IM is logged in again through the overload that takes only a
                // context and no user data.
                IMClient.getIMUserHandle().login(mApplication);
                PushHelper.getInstance().unbindUserId();
            }
        }

        /**
         * PPU 检测完成
         *
         * @param success
         * @param message
         * @param user    成功后的用户信息
         */
        @Override
        public void onCheckPPUFinished(boolean success, String message, @Nullable LoginSDKBean user) {
            super.onCheckPPUFinished(success, message, user);
            if (success) {
                String ppu = LoginClient.getTicket(mApplication, ".58.com", "PPU");
                String uid = LoginClient.getUserID(mApplication);
                String avatar = LoginClient.getUserHeaderImageUrl(mApplication);
                String userNickName = LoginClient.getUserName(mApplication);
                // The ticket is present but the user ID is empty. Example: ppu non-empty, uid ""
                // and the flag true lead to one re-check posted to the UI thread. If the second
                // check gives the same result, the flag is already false and the code falls
                // through to log in with the empty uid.
                if (!TextUtils.isEmpty(ppu) && TextUtils.isEmpty(uid) && mIsCanRetryCheckPPU) {
                    mIsCanRetryCheckPPU = false;
                    //当前这种情况下，认为ppu有效，但是用户信息逻辑判断为无效，
                    //这种情况在主线程再次执行一次检查ppu并返回
                    ThreadUtils.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            LOGGER.d("im_wuba", "重新执行检查ppu");
                            LoginClient.checkPPU(false);
                        }
                    });
                    // Returning here skips the IM login and push binding; they happen when the
                    // retried check calls back.
                    return;
                }
                IMClient.getIMUserHandle().login(mApplication, uid, ppu, avatar, userNickName);
                PushHelper.getInstance().bindUserId(uid);
            } else {
                // A failed check still logs the IM client in, through the overload that takes a
                // false flag.
                IMClient.getIMUserHandle().login(mApplication, false);
            }

        }

        /**
         * 设置密码完成后回调
         *
         * @param success
         * @param userMessage
         */
        @Override
        public void onWebSetPasswordFinished(boolean success, String userMessage) {
            super.onWebSetPasswordFinished(success, userMessage);
            String ppu = LoginClient.getTicket(mApplication, ".58.com", "PPU");
            String uid = LoginClient.getUserID(mApplication);
            String avatar = LoginClient.getUserHeaderImageUrl(mApplication);
            String userNickName = LoginClient.getUserName(mApplication);
            if (success) {
                IMClient.getIMUserHandle().Logout(mApplication);
                IMClient.getIMUserHandle().login(mApplication, uid, ppu, avatar, userNickName);
            }
        }

        /**
         * 获取用户信息成功后发送通知
         *
         * @param success
         * @param message
         * @param user
         */
        @Override
        public void onFetchUserInfoFinished(boolean success, String message, @Nullable LoginSDKBean user) {
            super.onFetchUserInfoFinished(success, message, user);
            // The notification fires only when a bean is actually returned; success with a null
            // user sends nothing.
            if (success && user != null) {
                Walle.notify("login/fetchUserInfoSuccess", new Response());
            }
            LOGGER.d("GlobalLoginListener", "" + success);
        }

        @Override
        public void onOffAccountFinished(boolean success, String message) {
            super.onOffAccountFinished(success, message);
            if (success) {
                // This line runs only when success is true, so the flag is always set to false
                // here.
                MessagePresenter.sIsNeedRegetAllTalkTask = !success;
                IMClient.getIMUserHandle().Logout(mApplication);
                IMClient.getIMUserHandle().login(mApplication);
            }
        }
    };


}
