/*
 * Wraps the login component behind static calls. Each query or action builds a Request on
 * login/call with the command code, plus a request code for the login actions, and routes it
 * through Walle; getters read the answer under RESULT_KEY. Query codes lie below 1000 and return
 * values. Action codes from 1000 up start flows whose results arrive later as Intents.
 * registerReceiver wraps each Receiver in a bus receiver on login/observeLogin and keeps the pair
 * so unregisterReceiver can find it again. The bus receiver hands each Intent to
 * Receiver.dispatch, which picks a callback by the Intent's action.
 */
package com.dortefen.walle.ext.login;

import android.content.Context;
import android.content.Intent;

import com.dortefen.walle.Request;
import com.dortefen.walle.Response;
import com.dortefen.walle.Walle;
import com.dortefen.walle.components.ComManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Login state and login actions for any module, through the "login" component of the walle bus
 * ({@code wbmain://component/login/call} with a command code). Results of login actions come back
 * as broadcasts that {@link Receiver}s get after {@link #registerReceiver}.
 */
public class LoginPreferenceUtils {
    /** Permission that guards the login-state broadcasts. */
    public static final String PERMISSION_ACCESS_LOGIN_STATE = "com.dortefen.permission.ACCESS_LOGIN_STATE";

    static final String PATH_CALL = "login/call";
    static final String PATH_OBSERVE = "login/observeLogin";
    static final String RESULT_KEY = "login.result";
    static final String QUERY_KEY_COMMAND = "login.command";
    static final String QUERY_KEY_REQUEST_CODE = "login.request_code";

    // query codes
    static final int USER_ID = 0;
    /**
     * Query codes are not contiguous: 3 and 11 are not used here.
     */
    static final int USER_NAME = 1;
    static final int USER_PHONE = 2;
    static final int PPU = 4;
    static final int USER_HEAD = 5;
    static final int NICK_NAME = 6;
    static final int IS_LOGIN = 7;
    static final int IS_WECHAT_BOUND = 8;
    static final int IS_PHONE_BOUND = 9;
    static final int IS_QQ_BOUND = 10;
    static final int USER_GENDER = 12;
    // action codes
    static final int LOGOUT = 1000;
    /**
     * Action codes start at 1000; 1007 and 1008 are not used here.
     */
    static final int LOGIN = 1001;
    static final int PHONE_LOGIN = 1002;
    static final int BIND_PHONE = 1003;
    static final int BIND_WX = 1004;
    static final int BIND_QQ = 1005;
    static final int BIND_THIRD = 1006;
    static final int LOGIN_BY_WEIXIN = 1009;
    static final int WX_AUTH = 1010;
    static final int UNBIND_WX = 1011;

    /**
     * Actions of the result Intents. Receiver.dispatch compares each incoming Intent's action
     * against these five to choose a callback.
     */
    static final String ACTION_LOGIN = "com.dortefen.intent.TradelineLogin";
    static final String ACTION_SOCIAL_BIND = "com.dortefen.intent.SOCIAL_BIND";
    static final String ACTION_PHONE_BIND = "com.dortefen.intent.PHONE_BIND";
    static final String ACTION_WX_AUTH = "com.dortefen.intent.WX_AUTH";
    static final String ACTION_WX_UNBIND = "com.dortefen.intetn.WX_UNBIND";

    /**
     * Maps each caller's Receiver to the bus receiver that wraps it. The same wrapper instance has
     * to be passed to Walle.unregister, so it is kept here. Keys match by Receiver's equals, which
     * is identity unless a subclass overrides it.
     */
    private static final Map<Receiver, com.dortefen.walle.components.Receiver> sReceivers = new ConcurrentHashMap<>();

    /**
     * Initializes ComManager only when it has no context yet, so a second call, or a call after
     * ComManager was initialized elsewhere, changes nothing.
     */
    public static void init(Context context) {
        if (ComManager.getInstence().getContext() == null) {
            ComManager.init(context);
        }
    }

    /**
     * Every getter and the one-argument call go through here. A new Request is built on each call,
     * and Walle's Response is returned as is.
     */
    private static Response query(int command) {
        return Walle.route(Request.obtain().setPath(PATH_CALL).addQuery(QUERY_KEY_COMMAND, command));
    }

    private static String getString(int command) {
        // A missing result becomes the empty string, so the string getters never return null.
        String s = query(command).getString(RESULT_KEY);
        return s == null ? "" : s;
    }

    private static boolean getBoolean(int command) {
        return query(command).getBoolean(RESULT_KEY);
    }

    /**
     * Actions without a request code reuse query and ignore the Response.
     */
    private static void call(int command) {
        query(command);
    }

    /**
     * Sends the request code as a second query. On the way back, dispatch reads a request code
     * from the result Intent's "request_code" extra.
     */
    private static void call(int command, int requestCode) {
        Walle.route(Request.obtain().setPath(PATH_CALL).addQuery(QUERY_KEY_COMMAND, command)
                .addQuery(QUERY_KEY_REQUEST_CODE, requestCode));
    }

    public static String getUserId() {
        return getString(USER_ID);
    }

    public static String getUserName() {
        return getString(USER_NAME);
    }

    public static String getUserPhone() {
        return getString(USER_PHONE);
    }

    public static String getPPU() {
        return getString(PPU);
    }

    public static String getUserHead() {
        return getString(USER_HEAD);
    }

    public static String getNickName() {
        return getString(NICK_NAME);
    }

    public static boolean isLogin() {
        return getBoolean(IS_LOGIN);
    }

    public static boolean isWeChatBound() {
        return getBoolean(IS_WECHAT_BOUND);
    }

    public static boolean isPhoneBound() {
        return getBoolean(IS_PHONE_BOUND);
    }

    public static boolean isQQBound() {
        return getBoolean(IS_QQ_BOUND);
    }

    /**
     * Gender code of the user, -1 when unknown.
     */
    public static int getUserGender() {
        // -1 is passed as the default for when no gender comes back.
        return query(USER_GENDER).getInt(RESULT_KEY, -1);
    }

    /**
     * The outcome arrives later through a registered Receiver, not from this call.
     */
    public static void login(int requestCode) {
        call(LOGIN, requestCode);
    }

    public static void phoneLogin(int requestCode) {
        call(PHONE_LOGIN, requestCode);
    }

    public static void loginByWeixin(int requestCode) {
        call(LOGIN_BY_WEIXIN, requestCode);
    }

    public static void logout() {
        call(LOGOUT);
    }

    public static void bindPhone() {
        call(BIND_PHONE);
    }

    public static void bindWX() {
        call(BIND_WX);
    }

    public static void bindQQ() {
        call(BIND_QQ);
    }

    public static void bindThird() {
        call(BIND_THIRD);
    }

    public static void wxAuth() {
        call(WX_AUTH);
    }

    public static void unbindWX() {
        call(UNBIND_WX);
    }

    /**
     * Starts handing login, bind and auth results to the receiver.
     */
    public static void registerReceiver(final Receiver receiver) {
        // Null receivers and receivers already registered are ignored, so registering twice does
        // not deliver each result twice.
        if (receiver == null || sReceivers.containsKey(receiver)) {
            return;
        }
        com.dortefen.walle.components.Receiver walleReceiver = new com.dortefen.walle.components.Receiver() {
            @Override
            public void onReceive(Context context, Response response) {
                Object value = response == null ? null : response.get(RESULT_KEY);
                if (value instanceof Intent) {
                    receiver.dispatch((Intent) value);
                }
            }
        };
        // Stored so that unregisterReceiver can hand Walle the exact wrapper it registered.
        sReceivers.put(receiver, walleReceiver);
        Walle.register(Request.obtain().setPath(PATH_OBSERVE), walleReceiver);
    }

    public static void unregisterReceiver(Receiver receiver) {
        if (receiver == null) {
            return;
        }
        // A receiver that was never registered gives null here, and nothing is unregistered.
        com.dortefen.walle.components.Receiver walleReceiver = sReceivers.remove(receiver);
        if (walleReceiver != null) {
            Walle.unregister(PATH_OBSERVE, walleReceiver);
        }
    }

    /**
     * Results of login actions. Every receiver hears every login, whatever request code it was
     * made with; it tells the logins apart by the requestCode it is handed.
     */
    public abstract static class Receiver {
        /**
         * Only stored and returned; dispatch does not compare it with the request code in the
         * Intent.
         */
        private final int mRequestCode;

        public Receiver() {
            // -1 stands for no request code, the same default dispatch uses for a missing
            // "request_code" extra.
            this(-1);
        }

        public Receiver(int requestCode) {
            mRequestCode = requestCode;
        }

        public int getRequestCode() {
            return mRequestCode;
        }

        public void onLoginFinishReceived(int requestCode, boolean success, Intent data) {
        }

        public void onLoginSuccess(int requestCode, Intent data) {
        }

        public void onSocialBindFinishedReceived(boolean success, Intent data) {
        }

        public void onPhoneBindFinishReceived(boolean success, Intent data) {
        }

        public void onWXAuthFinishedReceived(boolean success, Intent data) {
        }

        public void onWXUnbindFinishedReceived(boolean success, Intent data) {
        }

        /**
         * Intents whose action matches none of the five constants are ignored. A missing success
         * extra counts as false.
         */
        void dispatch(Intent intent) {
            String action = intent.getAction();
            if (ACTION_LOGIN.equals(action)) {
                // Every receiver hears every login; callers tell the logins apart by requestCode.
                int requestCode = intent.getIntExtra("request_code", -1);
                boolean success = intent.getBooleanExtra("login_success", false);
                onLoginFinishReceived(requestCode, success, intent);
                // onLoginSuccess runs after onLoginFinishReceived, and only when the login
                // succeeded.
                if (success) {
                    onLoginSuccess(requestCode, intent);
                }
            } else if (ACTION_SOCIAL_BIND.equals(action)) {
                onSocialBindFinishedReceived(intent.getBooleanExtra("social_bind_success", false), intent);
            } else if (ACTION_PHONE_BIND.equals(action)) {
                onPhoneBindFinishReceived(intent.getBooleanExtra("phone_bind_success", false), intent);
            } else if (ACTION_WX_AUTH.equals(action)) {
                onWXAuthFinishedReceived(intent.getBooleanExtra("auth_success", false), intent);
            } else if (ACTION_WX_UNBIND.equals(action)) {
                onWXUnbindFinishedReceived(intent.getBooleanExtra("wx_unbind_success", false), intent);
            }
        }
    }
}
