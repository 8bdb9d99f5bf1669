/*
 * Lets React Native JavaScript control the host page's title bar, and open other pages whose
 * results come back to JS as device events. addDeviceEventName starts a page with request code
 * RESULT_DATA_CALL_BACK. When that page's JS calls popViewControllerWithDeviceEventName, the page
 * finishes with an Intent carrying the result string and an event name. The listener registered in
 * the constructor reads those two extras and emits the event to JS. For an Intent flagged as
 * start-for-result, the listener instead hands the Intent on as its own activity's result.
 */
package com.dortefen.rn.modules.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.rn.RNActivity;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;
import com.dortefen.rn.common.vector.IWubaRNVector;

import org.json.JSONException;
import org.json.JSONObject;

public class WBRCTCarrierViewController extends WubaReactContextBaseJavaModule {

    /**
     * JS数据返回结果KEY
     */
    private static final String KEY_RESULT_DATA = "ResultData";
    private static final String KEY_EMIT_EVENT = "EmitEvent";

    /**
     * js注册回调
     */
    private static final int RESULT_DATA_CALL_BACK = 4097;

    private String currentData;

    public WBRCTCarrierViewController(ReactApplicationContextWrapper reactContext) {
        super(reactContext);
        // The listener does not check requestCode or resultCode, so every result Intent that
        // reaches this React context with a non-null activity is examined.
        getReactApplicationContext().addActivityEventListener(new ActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

                if (data != null && activity != null) {
                    // A flagged Intent is passed unchanged to this activity's own caller.
                    // is_auto_finish defaults to true, so the activity also closes unless that
                    // extra is explicitly false.
                    if (data.getBooleanExtra("is_start_for_result", false)) {
                        activity.setResult(Activity.RESULT_OK, data);
                        if (data.getBooleanExtra("is_auto_finish", true)) {
                            activity.finish();
                        }
                    } else {
                        String resultData = data.getStringExtra(KEY_RESULT_DATA);
                        String resultEvent = data.getStringExtra(KEY_EMIT_EVENT);

                        // An emit needs both the payload and the event name; a result missing
                        // either is dropped without any event.
                        if (TextUtils.isEmpty(resultData) || TextUtils.isEmpty(resultEvent)) {
                            return;
                        }

                        getReactApplicationContext().getJSModule(
                                DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit(resultEvent, resultData);
                    }

                }
            }

            @Override
            public void onNewIntent(Intent intent) {

            }
        });
    }

    /**
     * 改变视图位置
     */
    @ReactMethod
    public void changeRootViewPosition(int position) {
        // Does nothing unless the fragment implements IWubaRNVector. Position 0 floats the title;
        // any other value passes false.
        Fragment fragment = getFragment();
        if (fragment == null || !(fragment instanceof IWubaRNVector)) {
            return;
        }
        ((IWubaRNVector) fragment).floatTitle(0 == position);
    }

    /**
     * 显示/隐藏NavigationBar
     */
    @ReactMethod
    public void changeNaviBar(int showBar) {
        // Only showBar == 1 shows the title bar; 0 or any other value hides it, in both cases
        // without animation.
        Fragment fragment = getFragment();
        if (fragment == null || !(fragment instanceof IWubaRNVector)) {
            return;
        }
        ((IWubaRNVector) fragment).showTitleBarOrNot(1 == showBar, false);
    }

    @ReactMethod
    public void setNaviHidden(boolean hidden, boolean animate, Callback callback) {
        // Forces the non-floating title first, since position 1 gives floatTitle(false). The
        // callback receives 0 only when the fragment check passes; otherwise it is never invoked.
        changeRootViewPosition(1);
        Fragment fragment = getFragment();
        if (fragment == null || !(fragment instanceof IWubaRNVector)) {
            return;
        }
        ((IWubaRNVector) fragment).showTitleBarOrNot(!hidden, animate);
        callback.invoke(0);
    }

    /**
     * 添加js event监听
     */
    @ReactMethod
    public void addDeviceEventName(String appEventName, String wuba_rn_url) {

        // The string is either a protocol URL with scheme wbmain, which PageTransferManager turns
        // into an Intent, or a JSON text whose content object describes the page to open.
        Uri uri = Uri.parse(wuba_rn_url);

        if ("wbmain".equals(uri.getScheme())) {
            Intent intent = PageTransferManager.getJumpIntentByProtocol(getContext(), wuba_rn_url);
            getContext().startActivityForResult(intent, RESULT_DATA_CALL_BACK, null);
        } else {
            try {
                JSONObject jsonObj = new JSONObject(wuba_rn_url);
                if (jsonObj.has("content") && getActivity() != null) {
                    JSONObject content = jsonObj.getJSONObject("content");
                    // Defaults to true and is false only when content.params.isAutoFinish is
                    // present and false. For example {"content":{"params":{"isAutoFinish":false}}}
                    // gives false, and {"content":{}} gives true.
                    boolean isAutoFinish = !content.has("params") || !content.getJSONObject("params").has("isAutoFinish") || content.getJSONObject("params").getBoolean("isAutoFinish");
                    getReactApplicationContext().startActivityForResult(
                            RNActivity.buildRNActivityIntent(getActivity(), content.toString(), true, isAutoFinish),
                            RESULT_DATA_CALL_BACK,
                            null);
                }
            } catch (JSONException e) {
                // Malformed JSON, or a params value of the wrong type, is only logged and no page
                // is opened.
                LOGGER.e("WubaRN", Log.getStackTraceString(e));
            }
        }
    }

    /**
     * 触发js evet，回调js
     */
    @ReactMethod
    public void popViewControllerWithDeviceEventName(final String appEventName, final String result) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // setResult and finish run on the UI thread. The Intent built here carries the event name
        // and payload that the opener's result listener needs in order to emit to JS.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.setResult(Activity.RESULT_OK, buildResultData(result, appEventName));
                activity.finish();
            }
        });
    }

    /**
     * Stores the payload and event name under the two keys the constructor's listener reads back.
     */
    private Intent buildResultData(String result, String appEventName) {
        Intent data = new Intent();
        data.putExtra(KEY_RESULT_DATA, result);
        data.putExtra(KEY_EMIT_EVENT, appEventName);
        return data;
    }
}
