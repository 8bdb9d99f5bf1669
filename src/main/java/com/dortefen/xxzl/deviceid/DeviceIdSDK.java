package com.dortefen.xxzl.deviceid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dortefen.xxzl.deviceid.session.Session;
import com.dortefen.xxzl.deviceid.utils.DeviceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the entry of the xxzl device-id SDK, whose id service is not rebuilt. init starts
 * the session (app key, user id); the ids stay empty because no service issues them, and each
 * init ends the pending update listeners with an error. cid listeners are kept and only hear of a
 * cid change, which without the service does not happen.
 */
public class DeviceIdSDK {
    static final String ERROR_SERVICE_UNAVAILABLE = "device id service unavailable";

    private static final List<UpdateListener> sUpdateListeners = new ArrayList<>();
    private static final List<CidEventListener> sCidListeners = new ArrayList<>();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void init(Context context, String appKey, String userId) {
        Session.start(appKey, userId);
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<UpdateListener> listeners;
                synchronized (sUpdateListeners) {
                    listeners = new ArrayList<>(sUpdateListeners);
                }
                for (UpdateListener listener : listeners) {
                    listener.onUpdate(DeviceIds.getDeviceId(), ERROR_SERVICE_UNAVAILABLE);
                }
            }
        });
    }

    public static void addUpdateListener(Context context, UpdateListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (sUpdateListeners) {
            if (!sUpdateListeners.contains(listener)) {
                sUpdateListeners.add(listener);
            }
        }
    }

    public static void removeUpdateListener(Context context, UpdateListener listener) {
        synchronized (sUpdateListeners) {
            sUpdateListeners.remove(listener);
        }
    }

    public static void addCidCallBack(Context context, CidEventListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (sCidListeners) {
            if (!sCidListeners.contains(listener)) {
                sCidListeners.add(listener);
            }
        }
    }

    public static String getCid(Context context) {
        return DeviceIds.getCid();
    }

    public static String getDeviceId(Context context) {
        return DeviceIds.getDeviceId();
    }

    public static String getSmartId(Context context) {
        return DeviceIds.getSmartId();
    }

    public static String getXxxzlSId(Context context) {
        return DeviceIds.getSid();
    }
}
