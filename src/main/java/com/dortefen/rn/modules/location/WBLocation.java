/*
 * Bridges native location services to React Native JS. getLocation queues the JS callback, asks
 * the shared LocationObserable for updates and attaches a new observer. When that observer sees
 * state 2, 3 or 4, or null data, it detaches itself and sends one JSON string with statusCode and
 * content to every queued callback, emptying the queue. checkLocationSetting answers at once with
 * a status code string. The queue is the only state shared between calls.
 */
package com.dortefen.rn.modules.location;

import android.Manifest;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;
import com.dortefen.android.hybrid.location.LocationUtils2;
import com.dortefen.walle.ext.location.ILocation;
import com.dortefen.walle.ext.location.LocationObserable;

import java.util.Observable;
import java.util.Observer;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块描述：原生定位服务
 * <p>{@link #getLocation}</p>
 *
 */
public class WBLocation extends WubaReactContextBaseJavaModule {
    private static final String KEY_CONTENT = "content";
    private static final String KEY_STATUS_CODE = "statusCode";

    private ReactApplicationContext mContext;

    /**
     * Pending JS callbacks from all getLocation calls. publishResult drains the whole queue, so
     * the first observer to finish answers every waiting caller.
     */
    private Queue<Callback> mCallbackQ;

    public WBLocation(ReactApplicationContextWrapper reactContext) {
        super(reactContext);
        this.mContext = reactContext;
        mCallbackQ = new LinkedBlockingDeque<>();
    }

    @ReactMethod
    public void getLocation(final Callback callback) {
        // Queued before updates are requested, so the callback is already waiting when this call's
        // observer publishes.
        mCallbackQ.add(callback);
        LocationObserable.getInstance(mContext).requestLocationUpdates();
        // Each call adds its own observer. Observers that finish after the queue is drained
        // publish to an empty queue, which does nothing.
        LocationObserable.getInstance(mContext).addLocationObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                LOGGER.d("ywg location " + data);
                if (data != null) {
                    ILocation.WubaLocationData locationData = (ILocation.WubaLocationData) data;
                    LOGGER.d("ywg location state= " + locationData.state);
                    // Other states fall to default and are ignored, so the observer stays attached
                    // for a later update.
                    switch (locationData.state) {
                        case 3:
                            LocationObserable.getInstance(mContext).removeLocationObserver(this);
                            publishResult(3, new Gson().toJson(locationData.location));
                            break;
                        case 2:
                            LocationObserable.getInstance(mContext).removeLocationObserver(this);
                            publishResult(2, "定位失败");
                            break;
                        case 4:
                            LocationObserable.getInstance(mContext).removeLocationObserver(this);
                            publishResult(4, new Gson().toJson(locationData.location));
                            break;
                        default:
                            break;
                    }
                } else {
                    //未获取到位置信息，定位失败
                    LOGGER.d("ywg location state= STATE_LOC_FAIL");
                    // Null data is handled like state 2, with the same fixed failure message.
                    LocationObserable.getInstance(mContext).removeLocationObserver(this);
                    publishResult(2, "定位失败");
                }
            }
        });
    }

    @ReactMethod
    public void checkLocationSetting(Callback callback) {
        // 0: 权限已获取，且位置服务已开启
        // 1: 未获取权限
        // 2: 获取权限，但位置服务未开启
        String code = "0";
        // Only coarse location permission is checked. Without it the answer is "1", and the
        // location service is not checked.
        boolean isLocationPermissionGranted = PermissionsManager.getInstance().hasPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (!isLocationPermissionGranted) {
            code = "1";
        } else {
            boolean isLocationEnabled = LocationUtils2.isLocationEnabled(mContext);
            if (!isLocationEnabled) {
                code = "2";
            }
        }
        // The code goes to JS as a string, such as "2", not as a number.
        callback.invoke(code);
    }

    private void publishResult(int statusCode, String content) {
        String result = buildResult(statusCode, content);
        // React Native callbacks may be invoked only once, so each one is removed right after its
        // single invoke.
        for (Callback callback : mCallbackQ) {
            callback.invoke(result);
            mCallbackQ.remove(callback);
        }
    }

    /**
     * For example, buildResult(2, "定位失败") gives {"statusCode":2,"content":"定位失败"}. If put throws,
     * the partly filled object is still returned.
     */
    private String buildResult(int result, String content) {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_STATUS_CODE, result);
            object.put(KEY_CONTENT, content);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

}
