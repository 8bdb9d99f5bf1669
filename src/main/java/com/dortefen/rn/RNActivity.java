/*
 * Hosts a React Native page whose JSON protocol string, result mode and auto-finish flag arrive as
 * intent extras. onCreate and onNewIntent both read the extras with parseProtocol and then call
 * load, which loads the fragment at once or first runs a login when the protocol's params ask for
 * one. The login callback is the only link between the login flow and the later loadFragment call.
 * A floating entry window follows onResume and onPause when the protocol qualifies, and a JS FPS
 * overlay is shown at creation and closed on stop. Title-bar requests are forwarded to the current
 * RN fragment.
 */
package com.dortefen.rn;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.rn.base.WubaRNActivity;
import com.dortefen.rn.common.ITitileBarPosition;
import com.dortefen.rn.common.RNCommonFragment;
import com.dortefen.utils.FPSTest.FPSFloatManager;
import com.dortefen.utils.TribeFloatWindowUtils;

import org.json.JSONException;
import org.json.JSONObject;

/*****************************************************
 *
 * Wrap-Rn Activity
 * 继承DefaultHardwareBackBtnHandler，在onBackPressed()中可以触发invokeDefaultOnBackPressed()
 *
 ******************************************************/
public class RNActivity extends WubaRNActivity implements ITitileBarPosition, DefaultHardwareBackBtnHandler {
    private static final String TAG = "RNActivity";
    private static final String KEY_PROTOCOL = "protocol";
    private static final String KEY_CONTENT = "content";
    /**
     * Raw protocol JSON from the KEY_PROTOCOL extra. It is replaced on every parseProtocol call
     * and is null when the extra is absent.
     */
    private String mRealProtocol;
    /**
     * Request code handed to LoginClient.launch.
     */
    private static final int REQUEST_LOGIN = 1;
    public static String CURRENT_FRAGMENT_TAG = "";
    /**
     * Extra keys written by buildRNActivityIntent and read back in parseProtocol.
     */
    public static final String IS_START_FOR_RESULT = "is_start_for_result";
    public static final String IS_AUTO_FINISH = "is_auto_finish";
    private boolean mIsStartForResult;
    private boolean mIsAutoFinish;
    /**
     * Decided from the protocol in parseProtocol and used by onResume and onPause to show or
     * dismiss the floating window.
     */
    private boolean mNeedShowTribeWindow = false;


    /**
     * Registered only while a login launched by load() is pending. On success it loads the
     * fragment and unregisters. Code 101 unregisters and closes the page. Any other failure leaves
     * it registered until the activity is destroyed.
     */
    SimpleLoginCallback mLoginCallback = new SimpleLoginCallback() {
        @Override
        public void onLogin58Finished(boolean result, String tag, @Nullable LoginSDKBean bean) {
            super.onLogin58Finished(result, tag, bean);
            if (result) {
                loadFragment();
                LoginClient.unregister(mLoginCallback);
            } else if (bean != null && 101 == bean.getCode()) {
                LoginClient.unregister(mLoginCallback);
                finish();
            }
        }
    };

    /**
     * Packs the three values under the keys that parseProtocol reads, so any intent built
     * elsewhere must use the same keys.
     */
    public static Intent buildRNActivityIntent(Context context, String protocol, boolean isStartForResult, boolean isAutoFinish) {
        Intent intent = new Intent(context, RNActivity.class);
        intent.putExtra(KEY_PROTOCOL, protocol);
        intent.putExtra(IS_START_FOR_RESULT, isStartForResult);
        intent.putExtra(IS_AUTO_FINISH, isAutoFinish);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that getProtocol, isStartForResult and isAutoFinish
        // already return this intent's values if they are consulted during base-class creation.
        parseProtocol();

        super.onCreate(savedInstanceState);

        setContentView(com.dortefen.mainframe.R.layout.activity_hybrid_rn);
        // Called after setContentView so the container returned by getFragmentContainerLayoutID is
        // already in the layout.
        load();
        showFPS();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 普通井圈快捷入口悬浮框Window构建
        if (mNeedShowTribeWindow) {
            TribeFloatWindowUtils.showWindow(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 普通井圈快捷入口悬浮框Window关闭
        if (mNeedShowTribeWindow) {
            TribeFloatWindowUtils.dismissWindow(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The overlay is reopened only by showFPS, which runs only from onCreate, so after a stop
        // it stays closed until the activity is created again.
        FPSFloatManager.getInstance(this).closeJsFps();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before destruction so a login that is still pending can no longer call
        // loadFragment or finish on this instance. Unregistering also happens when nothing was
        // registered.
        LoginClient.unregister(mLoginCallback);
        super.onDestroy();
    }


    private void showFPS() {
        if (!FPSFloatManager.getInstance(this).needShowJsFps()) {
            return;
        }

        // From API 23 an overlay needs the draw-over-other-apps permission. Without it the user
        // only gets a toast asking to grant it, and no overlay is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this))  {
            Toast toast = Toast.makeText(this, "请开启悬浮窗权限后重试", Toast.LENGTH_LONG);
            ShadowToast.show(toast);
        } else {
            FPSFloatManager.getInstance(this).showJsFps();
        }

    }


    @Override
    public int getFragmentContainerLayoutID() {
        return com.dortefen.mainframe.R.id.activity_hybrid_rn_container;
    }

    @Override
    public String getProtocol() {
        return mRealProtocol;
    }

    @Override
    public boolean isStartForResult() {
        return mIsStartForResult;
    }

    @Override
    public boolean isAutoFinish() {
        return mIsAutoFinish;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first because parseProtocol reads getIntent(). Without it, the
        // extras of the old intent would be parsed again.
        setIntent(intent);
        parseProtocol();
        load();
    }

    private void parseProtocol() {
        mRealProtocol = getIntent().getStringExtra(KEY_PROTOCOL);

        mIsStartForResult = getIntent().getBooleanExtra(IS_START_FOR_RESULT, false);
        mIsAutoFinish = getIntent().getBooleanExtra(IS_AUTO_FINISH, true);
        mNeedShowTribeWindow = TribeFloatWindowUtils.needShowFloatWindow(mRealProtocol);

        // debug日志
        LOGGER.i("TribeFloatWindowUtils", "ClassName:"+this.getClass().getName()+", needShow:"+mNeedShowTribeWindow+", protocol:"+mRealProtocol);
    }

    private void load() {
        // Login is launched only when the user is logged out and the protocol demands it.
        // Otherwise the fragment loads immediately, including for a logged-out user on a page that
        // does not need login.
        if (!LoginClient.isLogin(this) && isNeedLogin(mRealProtocol)) {
            LoginClient.register(mLoginCallback);
            LoginClient.launch(this, REQUEST_LOGIN);
        } else {
            loadFragment();
        }

    }


    @Override
    public void titleFloat(boolean isFloat) {
        // Each title-bar call is a no-op when no RN fragment is current.
        RNCommonFragment currentFragment = getCurrentRNFragment();
        if (currentFragment != null) {
            currentFragment.floatTitle(isFloat);
        }
    }

    @Override
    public void showTitleBar(boolean isShow) {
        RNCommonFragment currentFragment = getCurrentRNFragment();
        if (currentFragment != null) {
            currentFragment.showTitleBarOrNot(isShow);
        }
    }

    @Override
    public void showTitleWiteAnimation(boolean isShow, boolean isAnim) {
        RNCommonFragment currentFragment = getCurrentRNFragment();
        if (currentFragment != null) {
            currentFragment.showTitleBarOrNot(isShow, isAnim);
        }
    }

    /**
     * Returns true only when the protocol parses as a JSON object that has a params object whose
     * needlogin is true. For example, {"params":{"needlogin":true}} gives true. optBoolean also
     * accepts the string "true". A null or empty protocol, invalid JSON, or missing params all
     * give false.
     */
    private boolean isNeedLogin(String protocol) {
        if (TextUtils.isEmpty(protocol)) {
            return false;
        }

        try {
            JSONObject json = new JSONObject(protocol);
            json = json.optJSONObject("params");
            return json != null && json.optBoolean("needlogin");
        } catch (JSONException e) {
            LOGGER.e(TAG, "parse isNeedLogin", e);
        }

        return false;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only permissions and results are forwarded. The request code is not passed on.
        PermissionsManager.getInstance().notifyPermissionsChange(this, permissions, grantResults);
    }

    /**
     * React Native calls this when JS leaves a back press unhandled. The empty body means such a
     * press does nothing here.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        // do nothing
    }

    @Override
    public AssetManager getAssets() {
        // 加载动态分包中的资源
        SplitInstallHelper.loadResources(this, super.getResources());
        // The split resources are loaded again on every call to getAssets or getResources, not
        // just once.
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        // 加载动态分包中的资源
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }


}
