package com.dortefen.activity.city;

import android.content.Context;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.utils.HomeTabTypeControlUtils;
import com.dortefen.database.client.model.CityBean;
import com.dortefen.model.Pair;

import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Sets the app's current city (id, name, dir and whether it lies abroad), the one that
 * {@link PublicPreferencesUtils#getCityId()} and the other getters read.
 */
public class HotCityIntermediary {

    private static final String TAG = "HotCityIntermediary";

    /**
     * Makes the given city the current one.
     */
    public static void setCurCity(Context context, String cityId, String cityName, String cityDir,
                                  boolean isAbroad) {
        LOGGER.d(TAG, "setCurCity " + cityId + " " + cityName + " " + cityDir + " abroad=" + isAbroad);
        PublicPreferencesUtils.saveCityId(cityId);
        PublicPreferencesUtils.saveCityName(cityName);
        PublicPreferencesUtils.saveCityDir(cityDir);
        PublicPreferencesUtils.saveCityIsAbroad(isAbroad);
        HomeTabTypeControlUtils.changeToCityType(context, isAbroad);
        CityRecentUtils.addRecentCity(context, cityDir);
    }

    /**
     * Switches the current city to cityBean when subscribed; emits the previous and the new
     * city id.
     */
    public static Observable<Pair> changeArea(final Context context, final CityBean cityBean) {
        return Observable.fromCallable(new Callable<Pair>() {
            @Override
            public Pair call() {
                String previousId = PublicPreferencesUtils.getCityId();
                setCurCity(context, cityBean.getId(), cityBean.getName(), cityBean.getDirname(),
                        cityBean.getIsAbroad());
                return new Pair<String, String>(previousId, cityBean.getId());
            }
        });
    }
}
