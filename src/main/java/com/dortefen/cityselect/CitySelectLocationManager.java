/*
 * Keeps one shared location state for city selection and passes it on to registered listeners.
 * AppHelper location notifications reach onLocationUpdate through a single Observer, which maps
 * each raw state code to locating, failed or success. On success it stores the city names and
 * location, builds header items, stops observing, and, unless the WB_CITY_TAB_STYLE property is 2,
 * requests nearby-town status and caches and forwards the result. A listener added at any time is
 * first told the current state, including towns already fetched. Updates only arrive after
 * addLocationObserver has been called.
 */
package com.dortefen.cityselect;

import android.text.TextUtils;

import com.dortefen.activity.city.CityHotActivity;
import com.dortefen.application.AppHelper;
import com.dortefen.application.WubaHybridApplication;
import com.dortefen.cityselect.adapter.StickySectionAdapter.HeaderItem;
import com.dortefen.commons.Collector;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.model.CityBean;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.town.WubaTownApi;
import com.dortefen.town.databean.WubaTownWrapper;
import com.dortefen.walle.ext.location.ILocation;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 定位管理
 *
 */
public class CitySelectLocationManager {

    /**
     * 正在定位
     */
    private static final int LOC_LOCATING = 1;

    /**
     * 定位成功
     */
    private static final int LOC_SUCCESS = 2;

    /**
     * 定位失败
     */
    private static final int LOC_FAILED = 3;

    /**
     * Starts as locating, so a listener added before any update is told onLocating.
     */
    private int mLocState = LOC_LOCATING;

    /**
     * Listeners are called in the order added; there is no duplicate check, so a listener added
     * twice is called twice.
     */
    private List<OnLocationUpdateListener> mOnLocationUpdateListeners = new ArrayList<>();

    /**
     * Kept as one instance so the same object can later be passed to removeLocationObserver.
     */
    private Observer mLocationObserver = new Observer() {

        public void update(Observable object, Object arg) {
            // A null arg casts to null and is only logged by onLocationUpdate, with no state
            // change.
            ILocation.WubaLocationData locationData = (ILocation.WubaLocationData) arg;
            onLocationUpdate(locationData);
        }
    };

    /**
     * These three fields are written together on success and read by addLocationUpdateListener to
     * rebuild header items for late listeners.
     */
    private String mParentCityName;
    private String mCityName;
    private ILocation.WubaLocation mCurLocation;

    /**
     * Last town response, passed to new listeners; later fixes overwrite it only when a new
     * response arrives.
     */
    private WubaTownWrapper mWubaTownWrapper;
    /**
     * Handle of the pending town request; each success cancels the previous one before starting
     * another.
     */
    private Subscription mSubscription;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization makes that thread-safe.
     */
    private static final class Holder {
        private static final CitySelectLocationManager INSTANCE = new CitySelectLocationManager();
    }

    public static CitySelectLocationManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Success removes the observer, so calling this again is needed to receive a newer fix.
     */
    public void addLocationObserver() {
        AppHelper.get().addLocationObserver(mLocationObserver);
    }

    private void removeLocationObserver() {
        AppHelper.get().removeLocationObserver(mLocationObserver);
    }

    /**
     * Only clears listeners; the observer registration and any pending town subscription are left
     * in place.
     */
    public void destroy() {
        mOnLocationUpdateListeners.clear();
    }

    /**
     * Codes 0 and 1 become locating, 2 and 3 become failed, and 4 is success; any other code
     * changes nothing. In the non-success cases listeners are notified before mLocState changes.
     */
    private void onLocationUpdate(ILocation.WubaLocationData locationData) {
        if (locationData == null) {
            Collector.write("[location]", CityHotActivity.class, "location failed, locationData is null");
            return;
        }
        switch (locationData.state) {
            case 0:
                onLocating();
                mLocState = LOC_LOCATING;
                break;
            case 1:
                onLocating();
                mLocState = LOC_LOCATING;
                break;
            case 2:
                onLocationFailure();
                mLocState = LOC_FAILED;
                Collector.write("[location]", CityHotActivity.class, "location failed, locationData: ", locationData);
                break;
            case 3: {
                onLocationFailure();
                mLocState = LOC_FAILED;
                Collector.write("[location]", CityHotActivity.class, "location success, business failed. locationData: ", locationData);
            }
            break;
            case 4:
                // Both names stay null when location is null, and a null city then fails the empty
                // check below, so transCityBean never gets a null location.
                String parentCity = null;
                if (locationData.location != null) {
                    parentCity = locationData.location.parentCityName;
                }

                String city = null;
                if (locationData.location != null) {
                    city = locationData.location.cityName;
                }
                LOGGER.d("CityHotActivity", "~~~~~~~~~~~~~city location success cityName=" + (city == null ? "" : city));
                // A success report with a null or empty city name is treated as a failure.
                if (TextUtils.isEmpty(city)) {
                    onLocationFailure();
                    mLocState = LOC_FAILED;
                    Collector.write("[location]", CityHotActivity.class, "location success, cityName is null, locationData: ", locationData);
                    return;
                }

                // The parent header exists only when a parent city name is present, so listeners
                // may receive null for it.
                HeaderItem parentCityHeaderItem = null;
                if (!TextUtils.isEmpty(parentCity)) {
                    parentCityHeaderItem = new HeaderItem('市', parentCity, transCityBean(locationData.location, true));
                }

                HeaderItem cityHeaderItem = new HeaderItem('市', city, transCityBean(locationData.location, false));

                // Listeners are notified before the fields below are cached.
                for (OnLocationUpdateListener listener : mOnLocationUpdateListeners) {
                    listener.onLocationUpdate(parentCityHeaderItem, cityHeaderItem);
                }

                mParentCityName = parentCity;
                mCityName = city;
                mCurLocation = locationData.location;
                mLocState = LOC_SUCCESS;

                //定位成功以后去除观察者的监听
                AppHelper.get().removeLocationObserver(mLocationObserver);

                // Falls back to 0 when the property is not a number; Integer.parseInt also throws
                // NumberFormatException on null, so a missing property takes the town lookup too.
                int tabStyle = 0;
                try {
                    tabStyle = Integer.parseInt(WubaHybridApplication.getProperty("WB_CITY_TAB_STYLE"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Only the value 2 skips the nearby-town request.
                boolean isLocWithoutTowns = 2 == tabStyle;
                if (!isLocWithoutTowns) {
                    ILocation.WubaLocation location = locationData.location;
                    // Cancelling first keeps a slow response from an earlier fix from overwriting
                    // mWubaTownWrapper.
                    if (mSubscription != null) {
                        mSubscription.unsubscribe();
                    }
                    // The request runs on the IO scheduler and results are delivered on the main
                    // thread, so listeners can touch views directly.
                    mSubscription = WubaTownApi.rxGetWubaTownStatus(location.lat, location.lon)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new RxWubaSubsriber<WubaTownWrapper>() {
                                @Override
                                public void onNext(WubaTownWrapper wubaTownWrapper) {
                                    // Cached before listeners are notified, so any listener added
                                    // afterwards also receives it.
                                    mWubaTownWrapper = wubaTownWrapper;

                                    for (OnLocationUpdateListener listener : mOnLocationUpdateListeners) {
                                        listener.onNearTownsResponse(wubaTownWrapper);
                                    }

                                    //镇定位拿到镇信息以后，移除locationObserver
                                    removeLocationObserver();
                                }

                                // Errors go only to the base subscriber; listeners are not told,
                                // and mWubaTownWrapper keeps its previous value.
                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                }
                            });
                }

                Collector.write("[location]", CityHotActivity.class, "location success, cityName=", city, ", locationData=", locationData);
                break;
        }
    }

    /**
     * 正在定位
     */
    private void onLocating() {
        // The caller sets mLocState after this loop.
        for (OnLocationUpdateListener listener : mOnLocationUpdateListeners) {
            listener.onLocating();
        }
    }

    /**
     * 定位失败
     */
    private void onLocationFailure() {
        // The caller sets mLocState and writes the log after this loop.
        for (OnLocationUpdateListener listener : mOnLocationUpdateListeners) {
            listener.onLocationFailure();
        }
    }

    /**
     * Registers the listener and immediately tells it the current state. On success, header items
     * are rebuilt from the cached fields, and towns follow only if a response has already arrived.
     */
    public void addLocationUpdateListener(OnLocationUpdateListener onLocationUpdateListener) {
        mOnLocationUpdateListeners.add(onLocationUpdateListener);

        switch (mLocState) {
            case LOC_LOCATING:
                onLocationUpdateListener.onLocating();
                break;

            case LOC_SUCCESS:
                HeaderItem parentCityHeaderItem = null;
                if (!TextUtils.isEmpty(mParentCityName)) {
                    parentCityHeaderItem = new HeaderItem('市', mParentCityName, transCityBean(mCurLocation, true));
                }

                HeaderItem cityHeaderItem = new HeaderItem('市', mCityName, transCityBean(mCurLocation, false));
                onLocationUpdateListener.onLocationUpdate(parentCityHeaderItem, cityHeaderItem);

                //如果镇信息已经获取到，则直接回调
                if (mWubaTownWrapper != null) {
                    onLocationUpdateListener.onNearTownsResponse(mWubaTownWrapper);
                }

                break;

            case LOC_FAILED:
                onLocationUpdateListener.onLocationFailure();
                break;
        }
    }

    /**
     * 将定位信息转化为CityBean
     */
    private CityBean transCityBean(ILocation.WubaLocation location, boolean isParent) {
        // isParent chooses between parent and own city fields; isAbroad comes from the location in
        // both cases. location must be non-null.
        CityBean cityBean = new CityBean();
        cityBean.id = isParent ? location.parentCityId : location.cityId;
        cityBean.dirname = isParent ? location.parentCityDirname : location.cityDirname;
        cityBean.name = isParent ? location.parentCityName : location.cityName;
        cityBean.isAbroad = location.isAbroad;
        return cityBean;
    }

    /**
     * onNearTownsResponse follows only a success when the tab style property is not 2, and only
     * after a town response arrives.
     */
    public static interface OnLocationUpdateListener {

        void onLocating();

        void onLocationUpdate(HeaderItem parentCityHeaderItem, HeaderItem cityHeaderItem);

        void onLocationFailure();

        void onNearTownsResponse(WubaTownWrapper wubaTownWrapper);
    }
}
