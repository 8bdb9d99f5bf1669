package com.dortefen.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.wlog.WLog;
import com.dortefen.location.service.LocationPersistentUtils;
import com.dortefen.location.service.LocationService;
import com.dortefen.walle.Request;
import com.dortefen.walle.Response;
import com.dortefen.walle.Walle;
import com.dortefen.walle.annotation.Action;
import com.dortefen.walle.components.ComHandle;
import com.dortefen.walle.ext.location.ILocation;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Instance state is written by the receiver and read by observeLocation, so cached values are only
 * as fresh as the last broadcast received.
 */
public class LocationHandle extends ComHandle {

    public static final String COMPONENT_NAME = "location";
    /**
     * This full key is used both as the REGISTER action path and as the channel Walle.notify
     * publishes on, so the two must stay equal.
     */
    public static final String FUNCTION_OBSERVE_LOCATION = COMPONENT_NAME + "/" + "observeLocation";

    public static final String FUNCTION_REQUEST_LOCATION = "requestLocation";
    public static final String FUNCTION_STOP_LOCATION = "stopLocation";
    public static final String FUNCTION_RESUME_LOCATION = "resumeLocation";

    private static final String TAG = "LocationComponent";
    /**
     * Latest result from a LOCATION_CHANGE broadcast; its state number is reused for simulated
     * debug locations.
     */
    private ILocation.WubaLocationData mLocationData;

    /**
     * Set from LOCATION_FORCE_LOCATE_CHANGE; while true, observeLocation replays nothing even when
     * a fix is cached.
     */
    private boolean mIsForceLocate = false;

    /**
     * City, region and business details from LOCATION_INFO_BEAN_CHANGED, merged over the last fix
     * in observeLocation.
     */
    private ILocation.WubaLocation mLastSucInfoBean;
    /**
     * Last successful fix from LOCATION_LAST_LOCATION_CHANGE; null makes observeLocation ask the
     * service for a forced locate.
     */
    private ILocation.WubaLocation mLastSucLocation;

    /**
     * Debug overrides that are overwritten on every broadcast carrying an extra bundle; being
     * static, they are shared by all instances.
     */
    public static boolean SET_LOCATION_SIMULATION;
    public static String SET_LOCATION_LAT;
    public static String SET_LOCATION_LON;

    /**
     * Holds the single registered receiver; compareAndSet stops two concurrent first calls from
     * both registering.
     */
    private AtomicReference<LocationReceiver> mLocationReceiverRef;


    public LocationHandle() {
        // Starts in state 2 with no location until the first LOCATION_CHANGE broadcast replaces
        // it.
        mLocationData = new ILocation.WubaLocationData(2, null, null);
        mLocationReceiverRef = new AtomicReference<>(null);
    }

    @Action(uri = "wbmain://component/" + COMPONENT_NAME + "/" + FUNCTION_REQUEST_LOCATION)
    public void requestLocation(Context context, Request request, Response response) {
        // Command 1, with force taken from the request and defaulting to false.
        execLocationCommand(context, 1, request.getBoolean("location.force_locate", false));
    }

    @Action(uri = "wbmain://component/" + COMPONENT_NAME + "/" + FUNCTION_RESUME_LOCATION)
    public void resumeLocation(Context context,Request request, Response response) {
        execLocationCommand(context, 3, false);
    }

    @Action(uri = "wbmain://component/" + COMPONENT_NAME + "/" + FUNCTION_STOP_LOCATION)
    public void stopLocation(Context context,Request request, Response response) {
        // Command 2, never forced, mirroring resume which sends command 3.
        execLocationCommand(context, 2, false);
    }


    @Action(uri = "wbmain://component/" + COMPONENT_NAME + "/getLocationCityIsAbroad")
    public void getLocationCityIsAbroad(Context context,Request request, Response response) {
        // Answers synchronously from persisted data rather than from the cached fields below.
        response.putBoolean("result", LocationPersistentUtils.getLocationCityIsAbroad(context));
    }

    @Action(type = Action.Type.REGISTER, uri = "wbmain://component/" + FUNCTION_OBSERVE_LOCATION)
    public void observeLocation(Context context,Request request, Response response) {
        // Registering first means any result of a command sent below can come back through the
        // receiver.
        registerLocationReceiverIfNeed(context);
        // Debug simulation takes priority over all cached data and keeps the current state number.
        if (WubaSettingCommon.DEBUG && LocationHandle.SET_LOCATION_SIMULATION) {
            notifyLocationChange(
                    new ILocation.WubaLocationData(mLocationData.state, new ILocation.WubaLocation(LocationHandle.SET_LOCATION_LAT, LocationHandle.SET_LOCATION_LON), null));
        } else if (mLastSucLocation == null) {
            // Nothing is notified now; subscribers hear only what the receiver later gets in a
            // LOCATION_CHANGE broadcast.
            execLocationCommand(context, 1, true);
        } else if (!mIsForceLocate) {
            if (mLastSucInfoBean == null) {
                // Without city details, the bare fix is replayed with state 3.
                notifyLocationChange(new ILocation.WubaLocationData(3, mLastSucLocation, null));
            } else {
                // Builds a fresh location that takes coordinates and address from the last fix,
                // and takes locationType, city, parent city, region, business and the abroad flag
                // from the info bean, so neither cached object is modified.
                ILocation.WubaLocation cloneBean = new ILocation.WubaLocation(mLastSucLocation.lat,
                        mLastSucLocation.lon, mLastSucInfoBean.locationType, mLastSucLocation.address, mLastSucInfoBean.cityId,
                        mLastSucInfoBean.cityDirname, mLastSucInfoBean.cityName, mLastSucInfoBean.parentCityId,
                        mLastSucInfoBean.parentCityDirname, mLastSucInfoBean.parentCityName, mLastSucInfoBean.regionId,
                        mLastSucInfoBean.regionDirname, mLastSucInfoBean.regionName, mLastSucInfoBean.businessId,
                        mLastSucInfoBean.businessDirname, mLastSucInfoBean.businessName,
                        mLastSucInfoBean.isAbroad);
                // Owner is not a constructor argument, so it is copied separately.
                cloneBean.setOwner(mLastSucLocation.owner);
                // The merged result goes out with state 4.
                notifyLocationChange(new ILocation.WubaLocationData(4, cloneBean, null));
            }
        }


    }

    private void registerLocationReceiverIfNeed(Context context) {
        LocationReceiver obj = mLocationReceiverRef.get();
        if (obj != null) {
            return;
        }
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.dortefen.android.core.LOCATION_CHANGE");
        filter.addAction("com.dortefen.android.core.LOCATION_INFO_BEAN_CHANGED");
        filter.addAction("com.dortefen.android.core.LOCATION_LAST_LOCATION_CHANGE");
        filter.addAction("com.dortefen.android.core.LOCATION_FORCE_LOCATE_CHANGE");

        obj = new LocationReceiver();
        // Only the caller that wins this swap registers; a losing caller's new receiver is simply
        // dropped.
        if (mLocationReceiverRef.compareAndSet(null, obj)) {
            try {
                // From API 33, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out. The
                // application context keeps the receiver registered past the caller's lifetime.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.getApplicationContext().registerReceiver(obj, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.getApplicationContext().registerReceiver(obj, filter);
                }
            } catch (Throwable e) {
                LOGGER.e("LocationObserable", "register receiver error : " + e);
            }
        }
    }


    private class LocationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                Bundle extra = intent.getBundleExtra("location.extra");
                if (extra != null) {
                    // This runs before the action check, so any broadcast with an extra bundle
                    // resets simulation to false and the coordinates to null unless it carries
                    // them.
                    SET_LOCATION_SIMULATION = extra.getBoolean("location.simulation", false); // 用于测试时模拟位置改变
                    SET_LOCATION_LAT = extra.getString("location.set_location_lat");
                    SET_LOCATION_LON = extra.getString("location.set_location_lon");
                    if (action != null) {
                        switch (action) {
                            case "com.dortefen.android.core.LOCATION_CHANGE": {
                                final ILocation.WubaLocationData result = extra.getParcelable("location.result");
                                // Stored even on the onCreate pass, so later simulated
                                // notifications use its state.
                                mLocationData = result;
                                //区分是否是onCreate
                                if (extra.getBoolean("location.is_on_create")) {
                                    return;
                                }
                                notifyLocationChange(result);
                                break;
                            }
                            case "com.dortefen.android.core.LOCATION_INFO_BEAN_CHANGED": {
                                final ILocation.WubaLocationData result = extra.getParcelable("location.result");
                                // A missing result clears the cached details, so observeLocation
                                // falls back to state 3.
                                if (result == null) {
                                    mLastSucInfoBean = null;
                                } else {
                                    mLastSucInfoBean = result.location;
                                }
                                break;
                            }
                            case "com.dortefen.android.core.LOCATION_LAST_LOCATION_CHANGE": {
                                final ILocation.WubaLocationData result = extra.getParcelable("location.result");
                                // A missing result clears the fix, so the next observeLocation
                                // forces a new locate.
                                if (result == null) {
                                    mLastSucLocation = null;
                                } else {
                                    mLastSucLocation = result.location;
                                }
                                break;
                            }
                            case "com.dortefen.android.core.LOCATION_FORCE_LOCATE_CHANGE": {
                                mIsForceLocate = extra.getBoolean("location.is_force_locate");
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                WLog.e("onReceive error", e);
            }
        }
    }

    /**
     * Wraps the data under location.result with result code 0 and publishes it to every subscriber
     * of the observe key.
     */
    private static void notifyLocationChange(ILocation.WubaLocationData result) {
        Response response = new Response();
        response.setResultCode(0);
        response.putParcelable("location.result",result);
        Walle.notify(FUNCTION_OBSERVE_LOCATION, response);
    }

    /**
     * Returns 0 once startService returns, or -201 when it throws, for example when the system
     * disallows starting a service from the background.
     */
    private static int execLocationCommand(Context context,
                                           int cmd,
                                           boolean forceLocate) {
        LOGGER.d(TAG, "send Request,cmd = " + cmd + " , force = " + forceLocate);
        Intent intent = new Intent(context, LocationService.class);

        final Bundle bundle = new Bundle();
        // Packs the command and force flag into a nested bundle under location.extra, the same
        // layout the receiver expects on incoming broadcasts.
        bundle.putInt("location.command", cmd);
        bundle.putBoolean("location.force_locate", forceLocate);
        intent.putExtra("location.extra", bundle);
        try {
            context.startService(intent);
        } catch (Throwable e) {
            LOGGER.d(TAG, "send Request, error. ", e);
            return -201;
        }
        LOGGER.d(TAG, "send Request, success.");
        return 0;
    }

}
