/*
 * Connects the share library's singleton initializer to the app's own services: platform keys and
 * login state, share-result broadcasts, persistence, action logging, navigation, IM contact
 * loading, dialogs and crash reporting. The adapters are anonymous instances held in fields, so
 * they are all built during construction before init passes them on. IMCallback is written by the
 * IM loader and read by IMDataReceiver, and the dialog and loading fields are shared by the UI
 * agent's show and dismiss pairs. Share-dialog show and dismiss register and unregister the login
 * receiver, and dismiss also removes the IM receiver that loadIMContacts registered.
 */
package com.dortefen.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.application.INetWorkImpl;
import com.dortefen.baseui.ActivityLifeCycle;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.crash.CatchUICrashManager;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.rx.RxDataManager;
import com.dortefen.share.activity.IMContactsBean;
import com.dortefen.share.api.AsyncDataCallback;
import com.dortefen.share.api.DialogBridge;
import com.dortefen.share.api.IActivityLifeCycle;
import com.dortefen.share.api.IActivityLifeCycleInstanceBuilder;
import com.dortefen.share.api.ICrashHandler;
import com.dortefen.share.api.IMDataLoader;
import com.dortefen.share.api.IShareCallback;
import com.dortefen.share.api.IShareJump;
import com.dortefen.share.api.IShareSettings;
import com.dortefen.share.api.IShareStorage;
import com.dortefen.share.api.IUIAgent;
import com.dortefen.share.api.ShareInfoBean;
import com.dortefen.share.api.WubaShareInitializer;
import com.dortefen.share.minipro.MiniProParseException;
import com.dortefen.share.utils.ShareUtils;
import com.dortefen.views.RequestLoadingDialog;
import com.dortefen.views.WubaDialog;
import com.dortefen.walle.Request;
import com.dortefen.walle.Response;
import com.dortefen.walle.Walle;
import com.dortefen.walle.components.Receiver;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;
import com.dortefen.wubacomponentapi.actionlog.IActionLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc: 分享业务初始化平台
 */
public final class ShareInitializer {

    /**
     * Holds only the callback from the latest loadIMContacts call; a newer call replaces it, so
     * every later IM reply goes to that newest caller.
     */
    private AsyncDataCallback<ArrayList<IMContactsBean>> IMCallback;

    /**
     * Passed to the login flow and checked again in loginReceiver, so only logins started from
     * sharing report back to the share library.
     */
    private static final int REQUEST_CODE_SHARE = 10001;

    /**
     * Keeps the dialog that showDialog opened so dismissDialog can close it; it is set back to
     * null once dismissed.
     */
    private WubaDialog dialog;
    private RequestLoadingDialog loading;

    private ShareInitializer() {
    }

    /**
     * The constructor is private, so new instances come only from here, each with its own adapter
     * fields and dialog state.
     */
    public static ShareInitializer newInstance() {
        return new ShareInitializer();
    }

    /**
     * All adapter fields are initialised before this runs because field initialisers finish during
     * construction. Each setter passes one of this instance's adapters to the shared initializer.
     */
    public void init(Context context) {
        WubaShareInitializer.instance()
                .init(context)
                .setShareSettings(settings)
                .setShareCallback(shareCallback)
                .setNetWork(new INetWorkImpl())
                .setShareStorage(shareStorage)
                .setActionLog(actionLog)
                .setJump(shareJump)
                .setImDataLoader(IMDataLoader)
                .setUiAgent(uiAgent)
                .setCrashHandler(crashHandler)
                .setActivityLifeCycleInstanceBuilder(new IActivityLifeCycleInstanceBuilder() {

                    @Override
                    public IActivityLifeCycle newInstance() {
                        // Every call wraps a fresh ActivityLifeCycle, so each requester gets its
                        // own lifecycle object rather than a shared one.
                        return new ActivityLifeCycleImpl(ActivityLifeCycle.newInstance());
                    }
                });
    }

    /**
     * Platform keys come from fixed constants, while user id, login and WeChat binding state are
     * read again on each call, so they follow the current login.
     */
    private final IShareSettings settings = new IShareSettings() {
        @Override
        public String getWxAppId() {
            return WubaSettingCommon.CONSUMER_KEY_WEIXIN;
        }

        @Override
        public String getQQApiKey() {
            return WubaSettingCommon.QQ_API_KEY;
        }

        @Override
        public String getSinaAppKey() {
            return WubaSettingCommon.CONSUMER_KEY_SINA;
        }

        @Override
        public String getSinaRedirectUrl() {
            // The Sina redirect URL is a fixed string here rather than a value from
            // WubaSettingCommon.
            return "https://share.example/";
        }

        @Override
        public String getFlipChatAppId() {
            return WubaSettingCommon.FLIPCHAT_APP_ID;
        }

        @Override
        public String getUserId() {
            return LoginPreferenceUtils.getUserId();
        }

        @Override
        public boolean isAppLogin() {
            return LoginPreferenceUtils.isLogin();
        }

        @Override
        public boolean isWechatBound() {
            return LoginPreferenceUtils.isWeChatBound();
        }
    };

    private final IShareCallback shareCallback = new IShareCallback() {
        @Override
        public void onShareDialogShow() {
            // The login receiver listens only while the share dialog is visible, so login or bind
            // results that arrive during sharing reach the library.
            if (loginReceiver != null) {
                LoginPreferenceUtils.registerReceiver(loginReceiver);
            }
        }

        @Override
        public void onShareDialogDismiss() {
            // Unregisters under the same "im/getTalks" path that loadIMContacts used; the field is
            // not final, hence the null check.
            if (IMDataReceiver != null) {
                Walle.unregister("im/getTalks", IMDataReceiver);
            }
            if (loginReceiver != null) {
                LoginPreferenceUtils.unregisterReceiver(loginReceiver);
            }
        }

        @Override
        public void onShareResult(Context context, String result) {
            // Broadcasts the result together with the stored share source id on
            // "share/share_action"; the context argument is not used.
            Response mResponse = new Response();
            mResponse.putString("share_result", result);
            mResponse.putString("share_source_id", PublicPreferencesUtils.getShareSourceId());
            Walle.notify("share/share_action", mResponse);
            LOGGER.d("IShareExtEnv", "sendShareResultBroadCast: result=" + result);
        }
    };

    /**
     * Uses three backends: a named SharedPreferences file for the share list, the flipchat flag
     * and the whitelist version, file persistence for the whitelist data, and
     * PublicPreferencesUtils for platform, callback and WeChat values.
     */
    private final IShareStorage shareStorage = new IShareStorage() {

        private static final String SHARE_DEFAULT_SP_NAME = "com.dortefen.share.def_sp_file";
        private static final String KEY_SHARE_BEAN_LIST = "share_bean_list";
        private static final String KEY_FLIPCHAT_ENABLED = "flipchat_enabled";

        private static final String MINI_WHITE_FILE_NAME = "minipro_white_file";
        private static final String KEY_MINI_WHITE_FILE_VERSION = "minipro_white_file_version";

        @Override
        public void saveShareInfos(String data) {
            RxDataManager.getInstance().createSPPersistent(SHARE_DEFAULT_SP_NAME).putStringSync(KEY_SHARE_BEAN_LIST, data);
        }

        @Override
        public String getShareInfos() {
            return RxDataManager.getInstance().createSPPersistent(SHARE_DEFAULT_SP_NAME).getStringSync(KEY_SHARE_BEAN_LIST);
        }

        @Override
        public void saveFlipchatEnabled(boolean enable) {
            RxDataManager.getInstance().createSPPersistent(SHARE_DEFAULT_SP_NAME).putBooleanSync(KEY_FLIPCHAT_ENABLED, enable);
        }

        @Override
        public boolean getFlipchatEnabled() {
            // Reports true when no value has been saved yet.
            return RxDataManager.getInstance().createSPPersistent(SHARE_DEFAULT_SP_NAME).getBooleanSync(KEY_FLIPCHAT_ENABLED, true);
        }

        @Override
        public boolean saveMiniProWhiteData(String data) {
            // Returns whether the file write succeeded, so the caller can tell a failed save.
            return RxDataManager.getInstance().createFilePersistent().putStringSync(MINI_WHITE_FILE_NAME, data);
        }

        @Override
        public String getMiniProWhiteData() {
            return RxDataManager.getInstance().createFilePersistent().getStringSync(MINI_WHITE_FILE_NAME);
        }

        @Override
        public void saveMiniProWhiteFileVersion(long version) {
            RxDataManager.getInstance().createSPPersistent(SHARE_DEFAULT_SP_NAME).putLongSync(KEY_MINI_WHITE_FILE_VERSION, version);
        }

        @Override
        public long getMiniProWhiteFileVersion() {
            // Gives -1 when no version has been stored.
            return RxDataManager.getInstance().createSPPersistent(SHARE_DEFAULT_SP_NAME).getLongSync(KEY_MINI_WHITE_FILE_VERSION, -1L);
        }

        @Override
        public void saveSharePlatform(String platform) {
            PublicPreferencesUtils.saveSharePlatform(platform);
        }

        @Override
        public String getSharePlatform() {
            return PublicPreferencesUtils.getSharePlatform();
        }

        @Override
        public void saveShareCallBack(String cb) {
            PublicPreferencesUtils.saveShareCallBack(cb);
        }

        @Override
        public String getShareCallBack() {
            return PublicPreferencesUtils.getShareCallBack();
        }

        @Override
        public void saveIsRevWeixin(boolean isRev) {
            PublicPreferencesUtils.saveIsRevWeixin(isRev);
        }

        @Override
        public void saveWeixinCode(String weixincode) {
            PublicPreferencesUtils.saveWeixinCode(weixincode);
        }
    };

    private final IActionLog actionLog = new IActionLog() {
        @Override
        public void writeWebActionLog(Context context, String tagName, String actionPage, String category,
                                      String name, String value) {
            // Forwards all arguments in the same order.
            ActionLogUtils.writeWebActionLog(context, tagName, actionPage, category, name, value);
        }

        @Override
        public void writeActionLog(Context context, String tag, String pageType, String cate,
                                   String action, HashMap<String, Object> map, String... lists) {
            // Drops the tag argument and passes pageType, action, cate in that order; for example
            // (ctx, "t", "detail", "house", "click", map) becomes writeActionLogWithMap(ctx,
            // "detail", "click", "house", map).
            ActionLogUtils.writeActionLogWithMap(context, pageType, action, cate, map, lists);
        }
    };

    private final IShareJump shareJump = new IShareJump() {

        @Override
        public String getJumpProtocolFromIntent(@NonNull Intent intent) {
            // Gives null when the intent has no "protocol" extra.
            return intent.getStringExtra("protocol");
        }

        @Override
        public void doJumpByProtocol(@NonNull Context context, @NonNull String protocol) {
            PageTransferManager.jump(context, protocol);
        }

        @Override
        public void jumpToErrorPage(@NonNull Activity activity) {
            // Does nothing for an activity that is already finishing; otherwise it opens the error
            // page and then finishes the current activity, so back does not return to it.
            if (!activity.isFinishing()) {
                activity.startActivity(new Intent(activity, MiniProErrorActivity.class));
                activity.finish();
            }
        }

        @Override
        public void jumpToAppLogin() {
            // Starts login with REQUEST_CODE_SHARE so loginReceiver can tell this login apart from
            // others.
            LoginPreferenceUtils.login(REQUEST_CODE_SHARE);
        }

        @Override
        public void jumpToBindWeChat() {
            LoginPreferenceUtils.bindWX();
        }

        @Override
        public void jumpToIM(Context context, IMContactsBean contactsBean, ShareInfoBean infoBean) {
            try {
                // Packs uid, userSource and share text into a JSON string, e.g. uid "123",
                // userSource 2, content "hi" gives
                // {"uid":"123","userSource":2,"shareMessageContent":"hi"}, which is sent as the
                // "protocol" query.
                JSONObject object = new JSONObject();
                object.put("uid", contactsBean.uid);
                object.put("userSource", contactsBean.userSource);
                object.put("shareMessageContent", infoBean.shareContent);
                String protocol = object.toString();
                Walle.route(context, Request.obtain().setPath("im/startChatDetail").addQuery("protocol", protocol));
            } catch (JSONException e) {
                // If building the JSON fails, the error is only logged and no chat page opens.
                LOGGER.e(e);
            }
        }
    };

    private final IMDataLoader IMDataLoader = new IMDataLoader() {
        @Override
        public void loadIMContacts(int count, AsyncDataCallback<ArrayList<IMContactsBean>> callback) {
            // The callback is stored before registering, so it is set when the reply reaches
            // IMDataReceiver.
            IMCallback = callback;
            // The reply comes asynchronously through IMDataReceiver, which accepts it only if
            // reqCode is 100. The receiver stays registered until the share dialog is dismissed.
            Walle.register(Request.obtain()
                    .setPath("im/getTalks")
                    .addQuery("count", count)
                    .addQuery("reqCode", 100), IMDataReceiver);
        }
    };

    private final IUIAgent uiAgent = new IUIAgent() {
        @Override
        public void showToast(Context context, CharSequence msg) {
            // A null context or message is ignored without showing anything.
            if (context != null && msg != null) {
                ToastUtils.showToast(context, msg.toString());
            }
        }

        @Override
        public void showDialog(final DialogBridge bridge) {
            WubaDialog.Builder builder = new WubaDialog.Builder(bridge.getActivity());
            builder.setTitle(bridge.getTitle())
                    .setMessage(bridge.getMessage())
                    .setOnBackListener(new WubaDialog.OnBackListener() {
                        @Override
                        public boolean onBack() {
                            // Back presses are routed to the bridge's back handler with a null
                            // dialog and button index 0, and true is returned to report the press
                            // as handled.
                            bridge.getOnBackClick().onClick(null, 0);
                            return true;
                        }
                    })
                    .setNegativeButton(bridge.getNegativeText(), bridge.getOnNegativeClick())
                    .setPositiveButton(bridge.getPositiveText(), bridge.getOnPositiveClick());
            // Replaces any earlier reference, so dismissDialog only reaches the most recently
            // shown dialog.
            dialog = builder.create();
            // Touches outside do not cancel it, so it closes only through its buttons, back or
            // dismissDialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        public void dismissDialog() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }

        @Override
        public void showLoadingDialog(Activity host, CharSequence msg) {
            // A new loading dialog is made on every call; msg must not be null because toString is
            // called on it.
            loading = new RequestLoadingDialog(host);
            loading.stateToLoading(msg.toString());
        }

        @Override
        public void dismissLoadingDialog() {
            // Acts only when the dialog is showing; its state is reset to normal before it is
            // dismissed and released.
            if (loading != null && loading.isShowing()) {
                loading.stateToNormal();
                loading.dismiss();
                loading = null;
            }
        }
    };

    private final ICrashHandler crashHandler = new ICrashHandler() {
        @Override
        public void handleCrash(MiniProParseException e) {
            // report crash error
            CatchUICrashManager.getInstance().sendToBugly(e);
        }
    };

    private Receiver IMDataReceiver = new Receiver() {

        @Override
        public void onReceive(Context context, Response response) {
            LOGGER.d("loadIMContacts", "onReceive " + response);
            // Success needs a non-null response, result code 0 and reqCode 100. Otherwise the
            // callback gets null, so callers can tell failure (null) from no contacts (an empty
            // list).
            if ((response != null) && (response.getResultCode() == 0) && (response.getInt("reqCode") == 100)) {
                String data = response.getString("contacts");
                if (IMCallback != null) {
                    IMCallback.callback(getContacts(data));
                }
            } else {
                if (IMCallback != null) {
                    IMCallback.callback(null);
                }
            }
        }

        // Missing string fields become "" and a missing avatarId becomes 0 through opt calls.
        // userSource is set only when its key exists, falling back to 2 if its value is not an
        // int. On a JSON error the error is logged and the contacts parsed so far are returned,
        // e.g. a three-element array whose third element is a string gives two contacts.
        private ArrayList<IMContactsBean> getContacts(String data) {
            ArrayList<IMContactsBean> contacts = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(data);
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject object = array.getJSONObject(i);
                    IMContactsBean bean = new IMContactsBean();
                    bean.uid = object.optString("uid");
                    bean.uname = object.optString("uname");
                    bean.avatar = object.optString("avatar");
                    bean.avatarId = object.optInt("avatarId");
                    if (object.has("userSource")) {
                        bean.userSource = object.optInt("userSource", 2);
                    }
                    // Index i always equals the list's current size here, so this appends in array
                    // order.
                    contacts.add(i, bean);
                }
            } catch (JSONException e) {
                LOGGER.e(e);
            }
            return contacts;
        }
    };

    private final LoginPreferenceUtils.Receiver loginReceiver = new LoginPreferenceUtils.Receiver() {
        @Override
        public void onLoginFinishReceived(int reqCode, boolean finished, Intent data) {
            // The parent handling runs first; the share library is told only about logins started
            // with REQUEST_CODE_SHARE.
            super.onLoginFinishReceived(reqCode, finished, data);
            if (reqCode == REQUEST_CODE_SHARE) {
                ShareUtils.notifyAppLoginSuccess(finished);
            }
        }

        @Override
        public void onSocialBindFinishedReceived(boolean finished, Intent data) {
            super.onSocialBindFinishedReceived(finished, data);
            // Every social-bind result is forwarded, with no request-code check.
            ShareUtils.notifySocialLoginSuccess(finished);
        }
    };
}
