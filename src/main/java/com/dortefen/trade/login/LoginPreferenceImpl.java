/*
 * Serves login state and login actions to callers through the preferences dispatcher interface,
 * keyed by numeric codes in a String array. Queries map the first argument to a LoginClient getter
 * and wrap the value in a one-column, one-row cursor. Updates map it to a logout, a login-SDK
 * launch with an operation code, or an unbind call, and pass the second argument through as a
 * request code. The shared callback turns each SDK result into a broadcast limited to holders of
 * the login-state permission. It then unregisters itself, except after a login that failed without
 * being cancelled. The pending social-bind flag is set by the update path and cleared by the
 * callback.
 */
package com.dortefen.trade.login;

import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PreferencesProviderDispatcher;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

@Deprecated
public class LoginPreferenceImpl implements PreferencesProviderDispatcher {

    private final String TAG = LoginPreferenceImpl.class.getSimpleName();

    /**
     * Only the application context is kept, so the context passed in by the caller is not retained
     * by this object.
     */
    private Context mApplicationContext;

    /**
     * Set by codes 1004 to 1006 and read once by onSocialAccountBound, which copies it into
     * from_content_provider and resets it. A bind that finishes without such a request reports
     * false.
     */
    private boolean isSocialBindRequesting = false;//是否正在社交绑定中

    public LoginPreferenceImpl(Context context) {
        mApplicationContext = context.getApplicationContext();
    }

    @Override
    public MatrixCursor doOnPreferencesQuery(String[] args) {

        // A missing or non-numeric first argument gives -1. That falls to the default branch,
        // which logs an error and returns a null value row.
        int key = index(args);
        LOGGER.d(TAG, "handle query event:" + key);
        Object result = null;
        // Only NumberFormatException is caught here. Any other exception from LoginClient
        // propagates to the caller.
        try {

            switch (key) {
                case 0:
                    result = LoginClient.getUserID(mApplicationContext);
                    break;
                case 1:
                    result = LoginClient.getUserName(mApplicationContext);
                    break;
                case 2:
                    result = LoginClient.getUserPhone(mApplicationContext);
                    break;
                case 3:
                    result = null;
                    LOGGER.d(TAG, "unsupported data type:" + key);
                    break;
                case 4:
                    final String domain = ".58.com";
                    final String key58 = "PPU";
                    // Reads the ticket stored for a fixed domain and key name.
                    result = LoginClient.getTicket(mApplicationContext, domain, key58);
                    break;
                case 5:
                    result = LoginClient.getUserHeaderImageUrl(mApplicationContext);
                    break;
                case 6:
                    result = LoginClient.getNickname(mApplicationContext);
                    break;
                case 7:
                    // Booleans are returned as 1 or 0, so the cursor cell holds an integer.
                    result = LoginClient.isLogin(mApplicationContext) ? 1 : 0;
                    break;
                case 8:
                    result = LoginClient.isWeChatBound(mApplicationContext) ? 1 : 0;
                    break;
                case 9:
                    result = LoginClient.isPhoneBound(mApplicationContext) ? 1 : 0;
                    break;
                case 10:
                    result = LoginClient.isQQBound(mApplicationContext) ? 1 : 0;
                    break;
                case 11:
                    result = LoginClient.getFingerPoint();
                    break;
                case 12:
                    result = LoginClient.getGender();
                    break;
                default:
                    result = null;
                    LOGGER.e(TAG, "unsupported data type:" + key);
                    break;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // The cursor always holds exactly one row in column "value", even when result is null.
        // Readers must therefore handle a null cell, not an empty cursor.
        MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
        cursor.addRow(new Object[]{result});

        return cursor;
    }

    @Override
    public void doOnPreferencesUpdate(String[] args) {

        int key = index(args);
        // A missing second argument gives -1, which is still used as the request code.
        int requestCode = requestCode(args);

        LOGGER.d(TAG, "handle service call:" + key + "|" + requestCode);

        switch (key) {
            case 1000:
                LoginClient.logoutAccount(mApplicationContext);
                break;
            case 1001:
                // Codes 1001 to 1006 differ only in the operation code passed to the login SDK.
                // For example, 1002 launches operation 11 with the caller's request code.
                request(requestCode, 1);
                break;
            case 1002:
                request(requestCode, 11);
                break;
            case 1003:
                request(requestCode, 3);
                break;
            case 1004:
                // The flag is set before launching, so it is already true when the bind callback
                // arrives.
                isSocialBindRequesting = true;
                request(requestCode, 9);
                break;

            case 1005:
                isSocialBindRequesting = true;
                request(requestCode, 10);
                break;
            case 1006:
                isSocialBindRequesting = true;
                request(requestCode, 12);
                break;
            case 1007:
                // Operations 15 and 16 also carry finance login and register URLs, read from
                // public preferences at call time.
                final Request.Builder requestBuilder = builder(requestCode, 15);
                requestBuilder
                        .setFinanceLoginUrl(PublicPreferencesUtils.getHomeFinanceLogin())
                        .setFinanceRegisterUrl(PublicPreferencesUtils.getHomeFinanceRegiste());
                request(requestBuilder);
                break;
            case 1008:
                final Request.Builder finRequest = builder(requestCode, 16);
                finRequest
                        .setFinanceLoginUrl(PublicPreferencesUtils.getHomeFinanceLogin())
                        .setFinanceRegisterUrl(PublicPreferencesUtils.getHomeFinanceRegiste());
                request(finRequest);
                break;
            case 1009:
                final Request.Builder ppuRequest = builder(requestCode, 21);
                // Operation 21 launches with the registration and account-switch options turned
                // off.
                ppuRequest.setRegistEnable(false).setAccountLoginSwitchEnable(false);
                request(ppuRequest);
                break;
            case 1010:
                // Only registers the callback, so a flow started elsewhere still reports its
                // result through these broadcasts.
                LoginClient.register(mCallback);
                break;
            case 1011://微信解绑
                LoginClient.register(mCallback);
                // The callback is registered before the unbind call, so onUnbindThird reaches it.
                LoginClient.requestThirdUnbind(mApplicationContext, 26);
                break;
            default:
                LOGGER.e(TAG, "unsupported service type:" + key);
                break;
        }
    }

    /**
     * One callback instance serves every flow. Each handler calls the superclass first, then sends
     * a single broadcast.
     */
    SimpleLoginCallback mCallback = new SimpleLoginCallback() {
        @Override
        public void onWXAuthUploaded(boolean state, String msg) {
            super.onWXAuthUploaded(state, msg);
            LOGGER.d(TAG, "wx auth finished, try to notify tradeline, state:" + state);
            final Intent intent = new Intent();
            intent.setAction("com.dortefen.intent.WX_AUTH");
            intent.putExtra("auth_success", state);//授权成功
            intent.putExtra("msg", msg);
            mApplicationContext.sendBroadcast(intent, LoginPreferenceUtils.PERMISSION_ACCESS_LOGIN_STATE);
            LOGGER.d(TAG, "send broadcast...");
            LoginClient.unregister(mCallback);
        }

        @Override
        public void onUnbindThird(boolean isSuccess, String msg) {
            super.onUnbindThird(isSuccess, msg);
            LOGGER.d(TAG, "wx unbind finished, try to notify tradeline, state:" + isSuccess);
            final Intent intent = new Intent();
            intent.setAction("com.dortefen.intetn.WX_UNBIND");
            intent.putExtra("wx_unbind_success", isSuccess);//是否解绑成功
            intent.putExtra("msg", msg);//消息异常时的消息
            mApplicationContext.sendBroadcast(intent, LoginPreferenceUtils.PERMISSION_ACCESS_LOGIN_STATE);
            LOGGER.d(TAG, "send broadcast...");
            LoginClient.unregister(mCallback);
        }

        @Override
        public void onLogin58Finished(boolean state, String msg, @Nullable LoginSDKBean bean) {
            super.onLogin58Finished(state, msg, bean);
            LOGGER.d(TAG, "login finished, try to notify tradeline, state:" + state);
            final Intent intent = new Intent();
            intent.setAction("com.dortefen.intent.TradelineLogin");
            intent.putExtra("login_success", state);
            if (null != bean) {
                intent.putExtra("login_cancelled_by_user", bean.getCode() == 101);//用户主动取消登录
                if (null != bean.getRequest()) {
                    // Any params bundle on the result's request is merged into the broadcast
                    // extras. A null bean, request or bundle adds nothing.
                    final Bundle bundle = bean.getRequest().getParams();
                    if (bundle != null) {
                        intent.putExtras(bundle);
                    }
                }
            }

            mApplicationContext.sendBroadcast(intent, LoginPreferenceUtils.PERMISSION_ACCESS_LOGIN_STATE);
            LOGGER.d(TAG, "send broadcast...");

            //登录成功或者用户取消登录，取消监听
            if (state || (bean != null && 101 == bean.getCode())) {
                // A failure that is not a cancel leaves the callback registered, so later login
                // results still produce broadcasts.
                LoginClient.unregister(mCallback);
            }
        }

        @Override
        public void onSocialAccountBound(boolean success, String msg) {
            super.onSocialAccountBound(success, msg);
            LOGGER.d(TAG, "social bind finished, try to notify tradeline, state:" + success);
            final Intent intent = new Intent();
            intent.setAction("com.dortefen.intent.SOCIAL_BIND");
            intent.putExtra("social_bind_success", success);
            // Consuming the flag here means only the first bind result after a provider request is
            // marked true.
            if (isSocialBindRequesting) {
                intent.putExtra("from_content_provider", true);
                isSocialBindRequesting = false;
            } else {
                intent.putExtra("from_content_provider", false);
            }
            mApplicationContext.sendBroadcast(intent, LoginPreferenceUtils.PERMISSION_ACCESS_LOGIN_STATE);
            LOGGER.d(TAG, "send broadcast...");
            LoginClient.unregister(mCallback);
        }

        @Override
        public void onBindPhoneFinished(boolean success, String msg) {
            super.onBindPhoneFinished(success, msg);
            LOGGER.d(TAG, "phone bind finished, try to notify tradeline, state:" + success);
            final Intent intent = new Intent();
            intent.setAction("com.dortefen.intent.PHONE_BIND");
            intent.putExtra("phone_bind_success", success);
            // Phone-bind results are always marked true for from_content_provider, unlike social
            // binds, which depend on the flag.
            intent.putExtra("from_content_provider", true);
            mApplicationContext.sendBroadcast(intent, LoginPreferenceUtils.PERMISSION_ACCESS_LOGIN_STATE);
            LOGGER.d(TAG, "send broadcast...");
            LoginClient.unregister(mCallback);
        }


        @Override
        public void onUnBindPhoneFinished(boolean success, String msg) {
            super.onUnBindPhoneFinished(success, msg);
            LOGGER.d(TAG, "weixin unbind finished, try to notify tradeline, state:" + success);
            final Intent intent = new Intent();
            // Uses the same action and success key as onUnbindThird, and adds
            // from_content_provider.
            intent.setAction("com.dortefen.intetn.WX_UNBIND");
            intent.putExtra("wx_unbind_success", success);
            intent.putExtra("from_content_provider", true);
            mApplicationContext.sendBroadcast(intent, LoginPreferenceUtils.PERMISSION_ACCESS_LOGIN_STATE);
            LOGGER.d(TAG, "send broadcast...");
            LoginClient.unregister(mCallback);
        }
    };


    private int index(String[] args) {

        try {
            if (args != null && args.length > 0) {
                String firstArg = args[0];
                // parseInt throws NumberFormatException for null or non-numeric text, and both
                // cases fall back to -1. For example, {"7"} gives 7, while {"abc"} or an empty
                // array gives -1.
                return Integer.parseInt(firstArg);

            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return -1;
    }

    private int requestCode(String[] args) {

        try {
            if (args != null && args.length > 1) {
                String secondArg = args[1];
                // Same fallback rules as index, but reads the second element. For example,
                // {"1001","5"} gives request code 5, and {"1001"} gives -1.
                return Integer.valueOf(secondArg);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return -1;
    }


    private Request.Builder builder(int requestCode, int operate) {
        Bundle bundle = new Bundle();
        // The request code and the from_content_provider marker travel in the Request's extra
        // bundle.
        bundle.putInt("request_code", requestCode);
        bundle.putBoolean("from_content_provider", true);
        // A fixed flag value, stored under the login SDK's flags key.
        int flag = 947912704;
        bundle.putInt("com.dortefen:loginsdk:flags", flag);
        // Cities marked as abroad are tagged with city_type "abroad".
        if (PublicPreferencesUtils.getCityIsAbroad()) {
            bundle.putString("city_type", "abroad");
        }

        return new Request.Builder().setOperate(operate).setExtra(bundle);
    }


    private void request(int requestCode, int operate) {
        request(builder(requestCode, operate));
    }

    private void request(Request.Builder builder) {
        if (PublicPreferencesUtils.getCityIsAbroad()) {
            Bundle bundle = new Bundle();
            bundle.putString("city_type", "abroad");
            builder.setExtra(bundle);
        }

        // Registering before launch puts the callback in place before the login SDK can report a
        // result.
        LoginClient.register(mCallback);
        LoginClient.launch(mApplicationContext, builder.create());
    }
}
