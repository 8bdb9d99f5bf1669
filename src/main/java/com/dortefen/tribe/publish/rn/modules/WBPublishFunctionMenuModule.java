/*
 * Lets JavaScript drive a publish function menu (WubaPFM) through a builder kept across calls.
 * create destroys any previous menu and loads parsed draft and config data into the builder. The
 * menu itself is built lazily by displayWithState once the activity's CoordinatorLayout is found.
 * Most other calls forward to the menu and do nothing until it exists. Work touching mWubaPFM or
 * mBuilder goes through runOnUiThread, so those fields change on the main thread. Events raised by
 * the menu return to JavaScript through onSendEvent, and host lifecycle callbacks are forwarded to
 * the menu.
 */
package com.dortefen.tribe.publish.rn.modules;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;
import com.dortefen.rn.views.WubaRNHandler;
import com.dortefen.tribe.R;
import com.dortefen.tribe.floatwindow.window.upload.UploadFloatWindow;
import com.dortefen.tribe.platformservice.collector.Collector;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.publish.rn.functionmenu.OnSendEventListener;
import com.dortefen.tribe.publish.rn.functionmenu.WubaPFM;
import com.dortefen.tribe.publish.rn.functionmenu.data.DraftDictParser;
import com.dortefen.tribe.publish.rn.functionmenu.data.PFMConfigParser;

public class WBPublishFunctionMenuModule extends WubaReactContextBaseJavaModule implements OnSendEventListener {

    /**
     * Main-looper handler, created on the first call made off the main thread and cleared in
     * onHostDestroy.
     */
    private WubaRNHandler mHandler;
    /**
     * Stays null between create and the first displayWithState that finds the layout, and again
     * after destroy.
     */
    private WubaPFM mWubaPFM;
    /**
     * Reused by later create calls, so each one overwrites the draft and config on the same
     * builder until destroy clears it.
     */
    private WubaPFM.Builder mBuilder;


    public WBPublishFunctionMenuModule(ReactApplicationContextWrapper reactContext) {
        super(reactContext);
        LOGGER.d("tribe_tag", "WBPublishFunctionMenuModule");
    }

    @Override
    public void onHostPause() {
        super.onHostPause();
        LOGGER.d("tribe_tag", "onHostPause");
        if (mWubaPFM != null){
            mWubaPFM.onPause();
        }
    }

    @Override
    public void onHostResume() {
        super.onHostResume();
        LOGGER.d("tribe_tag", "onHostResume");
        if (mWubaPFM != null){
            mWubaPFM.onResume();
        }
    }

    @ReactMethod
    public void create(final ReadableMap data) {
        String createMsg = "create:data" + data + ",thread=" + Thread.currentThread().getId();
        LOGGER.d("tribe_tag", createMsg);
        Collector.write("[pubish]",WBPublishFunctionMenuModule.class,createMsg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The old menu is torn down before new data is loaded, so it never shows stale
                // data. The replacement is not built here but by the next displayWithState.
                if (mWubaPFM != null) {
                    mWubaPFM.onDestroy();//销毁之前的，保证安全性。
                    mWubaPFM = null;
                }
                if (mBuilder == null) {
                    mBuilder = WubaPFM.newBuilder(getActivity());
                }
                // Both parsers read the same incoming map, so draft fields and config fields share
                // one payload.
                mBuilder.setDraftDict(DraftDictParser.parse(data, true))
                        .setPFMConfig(PFMConfigParser.parse(data));
                //Create的时候，默认是阻塞
                UploadFloatWindow.blockPublishMore(getActivity());
            }
        });
    }

    @ReactMethod
    public void displayWithState(final int status, final String tab) {
        LOGGER.d("tribe_tag", "changeDisplayState:status=" + status + ",tab=" + tab + ",thread=" + Thread.currentThread().getId());

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The menu is built at most once per create. If create was never called, mBuilder
                // is null and nothing happens. If the layout is missing, the call returns without
                // building, and a later call can retry.
                if (mWubaPFM == null && mBuilder != null) {
                    CoordinatorLayout layout = getCoordinatorLayout();
                    if (layout == null) {
                        return;
                    }
                    mWubaPFM = mBuilder.setRootView(layout).setOnSendEventListener(WBPublishFunctionMenuModule.this).build();
                }
                if (mWubaPFM != null) {
                    mWubaPFM.changeDisplayState(status, tab);
                }
            }
        });
    }

    @ReactMethod
    public void updateDraft(final ReadableMap draftDict) {
        String updateDraftMsg = "updateDraft:draftDict=" + draftDict + ",thread=" + Thread.currentThread().getId();
        LOGGER.d("tribe_tag", updateDraftMsg);
        Collector.write("[pubish]",WBPublishFunctionMenuModule.class, updateDraftMsg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWubaPFM != null) {
                    mWubaPFM.updateDraft(DraftDictParser.parse(draftDict, false));
                }
            }
        });
    }

    @ReactMethod
    public void fetchCurrentDisplay(Callback callback) {
        // Unlike the other methods, this reads mWubaPFM on the calling thread without posting. It
        // reports 0 when no menu exists.
        int state = 0;
        if (mWubaPFM != null) {
            state = mWubaPFM.getState();
        }
        LOGGER.d("tribe_tag", "fetchCurrentDisplay:state=" + state + ",thread=" + Thread.currentThread().getId());
        callback.invoke(state);
    }


    @ReactMethod
    public void startToUpload() {
        LOGGER.d("tribe_tag", "startToUpload:thread=" + Thread.currentThread().getId());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWubaPFM != null) {
                    mWubaPFM.startToUpload();
                }
            }
        });
    }

    @ReactMethod
    public void publish(String content) {
        LOGGER.d("tribe_tag", "publish:thread=" + Thread.currentThread().getId());
        runOnUiThread(() -> {
            if (mWubaPFM != null) {
                mWubaPFM.publish(content);
            }
        });
    }

    @ReactMethod
    public void mediaPreview(final String type, final String path) {
        LOGGER.d("tribe_tag", "mediaPreview:type=" + type + "path=+" + path + ",thread=" + Thread.currentThread().getId());
        // An empty path is rejected before anything is posted.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWubaPFM != null) {
                    mWubaPFM.mediaPreview(type, path);
                }
            }
        });
    }

    @ReactMethod
    public void displayDragState(final int state) {
        LOGGER.d("tribe_tag", "displayDragState:state=" + state + ",thread=" + Thread.currentThread().getId());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWubaPFM != null) {
                    mWubaPFM.displayDragState(state);
                }
            }
        });
    }


    @ReactMethod
    public void destroy() {
        LOGGER.d("tribe_tag", "destroy");
        // Both fields are cleared, so the next create starts from a fresh builder bound to the
        // current activity.
        runOnUiThread(() -> {
            if (mWubaPFM != null) {
                mWubaPFM.onDestroy();
                mWubaPFM = null;
            }
            if (mBuilder != null) {
                mBuilder = null;
            }
        });
    }

    @Override
    public void onHostDestroy() {
        LOGGER.d("tribe_tag", "onHostDestroy");
        // The builder is captured first because destroy() nulls mBuilder, immediately when called
        // on the main thread. Without this, builder.onDestroy() could never be reached.
        WubaPFM.Builder builder = mBuilder;
        destroy();
        if (builder != null) {
            builder.onDestroy();
        }
        if (mHandler != null) {
            // Drops any runnables still queued on the handler before releasing it.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onHostDestroy();
    }

    private void runOnUiThread(Runnable runnable) {
        // On the main thread the work runs synchronously. Otherwise it is posted to the main
        // looper, where posted runnables run in the order they were posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            if (mHandler == null) {
                mHandler = new WubaRNHandler(Looper.getMainLooper()) {
                    @Override
                    public boolean isFinished() {
                        return getActivity() == null || getActivity().isFinishing();
                    }
                };
            }
            mHandler.post(runnable);
        }
    }

    @Override
    public void onSendEvent(String key, WritableMap params) {
        LOGGER.d("tribe_tag", "收到事件：key:" + key + ",params:" + params.toString());
        // Each menu event is passed to JavaScript under the same key.
        sendEvent(key, params);
    }

    private CoordinatorLayout getCoordinatorLayout() {
        Activity activity = getActivity();
        // Looks up the fixed root container id in the current activity. The menu can only be
        // attached when the activity's layout contains this view.
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) activity.findViewById(R.id.activity_rn_common_root_coordinator_container);
        if (coordinatorLayout == null) {
            LOGGER.e("WBPublishFunctionMenuModule", "Can not find CoordinatorLayout,Make sure the root layout of RN");
            return null;
        }
        return coordinatorLayout;
    }

}
