/*
 * Lets JavaScript show or hide the top-right button of the discovery screen that hosts this
 * module, and sends the button's item clicks back as device events. Both show and hide first look
 * up the DiscoverTopRightManager of the fragment registered under this module's fragment id. If
 * there is none they return quietly; otherwise they post the view work to the main thread through
 * one shared Handler. A click goes back to JavaScript as a JSON string emitted under
 * discover_extern_event.
 */
package com.dortefen.rn.modules.discover;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.dortefen.home.discover.topright.DiscoverTopRightManager;
import com.dortefen.home.discover.topright.OnDiscoverItemClickListener;
import com.dortefen.home.discover.topright.model.TopRightItem;
import com.dortefen.rn.DiscoveryRNFragment;
import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;
import com.dortefen.rx.storage.util.JsonHelper;

import java.util.HashMap;
import java.util.Map;

public class WBDiscoverExternButton extends WubaReactContextBaseJavaModule {

    /**
     * Bound to the main looper so showView and hideView run on the UI thread, whatever thread the
     * React method is called on.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public WBDiscoverExternButton(ReactApplicationContextWrapper reactApplicationContextWrapper) {
        super(reactApplicationContextWrapper);
    }

    /**
     * 显示发现页右上角按钮，点击项时向 JS 发送 discover_extern_event 事件
     */
    @ReactMethod
    public void show(String dataSource) {
        final DiscoverTopRightManager manager = getDiscoverTopRightManager();
        if (manager == null) return;

        // The manager is looked up on the calling thread and captured as final for the posted
        // Runnable.
        mMainHandler.post(new Runnable() {
            @Override public void run() {
                manager.showView(dataSource, new OnDiscoverItemClickListener<TopRightItem>() {

                    // Fetched once when the listener is built and reused for every click.
                    private DeviceEventManagerModule.RCTDeviceEventEmitter mEventEmitter = getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);

                    @Override public void onItemClick(TopRightItem item, int position) {
                        if (item == null) return;
                        Map<String, Object> params = new HashMap<>();
                        params.put("WBDiscoverExternKey", item.key);
                        params.put("WBDiscoverExternIndex", position);
                        // The payload holds the clicked item's key and its position, so a tap on
                        // the third item sends index 2.
                        String data = JsonHelper.convertBeanToString(params);
                        mEventEmitter.emit("discover_extern_event", data);
                    }
                });
            }
        });
    }

    /**
     * 隐藏发现页右上角按钮
     */
    @ReactMethod
    public void hide() {
        final DiscoverTopRightManager manager = getDiscoverTopRightManager();
        if (manager == null) return;

        mMainHandler.post(new Runnable() {
            @Override public void run() {
                manager.hideView();
            }
        });
    }

    private DiscoverTopRightManager getDiscoverTopRightManager() {
        // Returns null when there is no activity or when WubaRNManager has no fragment for this
        // id; callers then do nothing.
        if (getActivity() == null) return null;
        int id = getFragmentId();
        Fragment fragment = WubaRNManager.getInstance().getFragmentByFragmentID(id);
        if (fragment != null) {
            // Assumes the registered fragment is a DiscoveryRNFragment; the cast throws for any
            // other type.
            return ((DiscoveryRNFragment) fragment).getDiscoverTopRightManager();
        }
        return null;
    }
}
