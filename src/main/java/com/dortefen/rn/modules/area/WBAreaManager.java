/*
 * Opens the native area picker from JavaScript and returns the chosen region and business area as
 * a two-entry parameter array. showArea posts its work to the main thread, where an AreaController
 * is built and shown. That controller's selection listener formats the result and sends it to the
 * JavaScript callback, but drops selections that arrive too soon after the last delivered one.
 */
package com.dortefen.rn.modules.area;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.dortefen.activity.publish.AreaController;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;

public class WBAreaManager extends WubaReactContextBaseJavaModule {

    /**
     * Bound to the main looper so the picker UI is created and shown on the UI thread, whatever
     * thread the React method runs on.
     */
    private final Handler mMainHandler;
    private static final String TAG = "WBAreaManager";

    public WBAreaManager(ReactApplicationContextWrapper reactContext) {
        super(reactContext);
        mMainHandler = new Handler(Looper.getMainLooper());
    }


    @ReactMethod
    public void showArea(final String openType, final String currentId, final Callback resultCallback) {
        // Returns without ever invoking resultCallback when there is no activity.
        if (getActivity() == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                LOGGER.e(TAG, "areaController current thread is:" + Thread.currentThread());
                AreaController areaController = new AreaController(getActivity(),new AreaController.OnSelectedSuccessListener() {

                    // Each showArea call creates its own listener, so this timestamp throttles
                    // selections within one picker only. It starts at 0, which means the first
                    // selection always passes.
                    private long mLastTime = 0;

                    @Override
                    public void onSelectedSuccess(AreaController.AreaData areaData) {
                        if(areaData != null){
                            LOGGER.e(TAG,"current select is" + areaData.cityDirname + "-"
                                    + areaData.regionName + "-" + areaData.businessDirname);
                            WritableArray areaParams = new WritableNativeArray();
                            WritableMap areaParam = new WritableNativeMap();
                            areaParam.putString("paramname", "localArea");
                            areaParam.putString("text", areaData.regionName);
                            areaParam.putString("value", areaData.regionId);
                            areaParams.pushMap(areaParam);

                            WritableMap diduanParam = new WritableNativeMap();
                            diduanParam.putString("paramname", "localDiduan");
                            // Missing business fields are sent as empty strings, while regionName
                            // and regionId are passed through as they are.
                            diduanParam.putString("value", areaData.businessId == null ? "" : areaData.businessId);
                            diduanParam.putString("text", areaData.businessName == null ? "" : areaData.businessName);
                            areaParams.pushMap(diduanParam);

                            // Debounce: a selection made within 500 ms of the last delivered one
                            // is dropped. For example, selections at t=1000 and t=1300 deliver
                            // only the first; one at t=1600 is delivered.
                            if ((System.currentTimeMillis() - mLastTime) > 500) {
                                mLastTime = System.currentTimeMillis();
                                if (resultCallback != null) {
                                    resultCallback.invoke(areaParams);
                                }
                            }
                        }
                    }
                });
                areaController.show("publish","hotcitypinyinindex",currentId);
            }
        });
    }
}
