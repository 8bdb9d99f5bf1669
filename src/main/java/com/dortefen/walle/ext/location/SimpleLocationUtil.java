package com.dortefen.walle.ext.location;

import android.content.Context;

import com.dortefen.walle.Request;
import com.dortefen.walle.Walle;

import java.util.Observable;
import java.util.Observer;

/**
 * One-shot location for tools and pages that need the coordinates once. While
 * {@link #SET_LOCATION_SIMULATION} is on, the simulated coordinates are given instead.
 */
public class SimpleLocationUtil {
    public static boolean SET_LOCATION_SIMULATION = false;
    public static String SET_LOCATION_LAT = "";
    public static String SET_LOCATION_LON = "";

    public interface PositionCallBack {
        void success(String lon, String lat, String extra);

        /** Locating failed (no coordinates). */
        default void error() {
        }
    }

    /**
     * Calls back once with the first coordinates the location component sends (locating first
     * when {@code forceLocate}).
     */
    public static void getPosition(Context context, boolean forceLocate, final PositionCallBack callBack) {
        if (callBack == null) {
            return;
        }
        if (SET_LOCATION_SIMULATION) {
            callBack.success(SET_LOCATION_LON, SET_LOCATION_LAT, "simulation");
            return;
        }
        final LocationObserable obserable = LocationObserable.getInstance(context);
        final boolean[] awaitingRequest = {forceLocate};
        obserable.addLocationObserver(new Observer() {
            @Override
            public void update(Observable o, Object data) {
                if (!(data instanceof ILocation.WubaLocationData)) {
                    return;
                }
                ILocation.WubaLocationData d = (ILocation.WubaLocationData) data;
                if (d.state == ILocation.STATE_LOCATING || awaitingRequest[0]) {
                    return;
                }
                obserable.removeLocationObserver(this);
                if (d.location != null) {
                    callBack.success(d.location.lon, d.location.lat, d.location.address);
                } else {
                    callBack.error();
                }
            }
        });
        if (forceLocate) {
            awaitingRequest[0] = false;
            obserable.requestLocationUpdates();
        }
    }

    /**
     * Whether the located city is abroad (asked from the location component).
     */
    public static boolean getLocationCityIsAbroad() {
        return Walle.route(Request.obtain().setPath("location/getLocationCityIsAbroad")).getBoolean("result");
    }
}
