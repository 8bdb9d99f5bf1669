package com.dortefen.activity.home;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.dortefen.ManageInitAndExit;
import com.dortefen.activity.city.CityUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.database.client.model.CityBean;
import com.dortefen.home.CityChangeDailogActivity;
import com.dortefen.mainframe.R;
import com.dortefen.utils.ToastUtils;
import com.dortefen.walle.ext.location.ILocation;

/**
 * What the home page decides for itself: the one alert it may show at a time (ad, reward or
 * change-city offer), the offer to switch to the located city, the city shown before the city
 * picker opened, the network check and leaving with a second back press.
 */
public class HomeController {

    private static final String TAG = "HomeController";

    /** Request code of the change-city offer; HomeActivity refreshes its city on RESULT_OK. */
    static final int REQUEST_CHANGE_CITY = 6;

    /** The city shown on the home header when the city picker was opened. */
    private static String sOriginalCity;

    private final Activity mActivity;

    /** An alert was shown on this home page; no second one until cleared. */
    private boolean mAlertShown;

    public HomeController() {
        this(null);
    }

    public HomeController(Activity activity) {
        mActivity = activity;
    }

    public static void setOriginalCityData(String cityName) {
        sOriginalCity = cityName;
    }

    /** Keeps the city the given label shows as the one before the picker. */
    public void getOriginalCityData(TextView textView) {
        if (textView != null && textView.getText() != null) {
            setOriginalCityData(textView.getText().toString());
        }
    }

    public String getOriginalCity() {
        return sOriginalCity;
    }

    /** Whether the picker changed the city, i.e. the current city differs from the one before. */
    public boolean isCitySelect(String originalCity, String currentCity) {
        return !TextUtils.equals(trim(originalCity), trim(currentCity));
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }

    /**
     * Whether the home page may show an alert now. With show true the alert is taken: later
     * calls answer false until {@link #clearAlertStatus()}.
     */
    public boolean checkShowAlert(boolean show) {
        if (mAlertShown || (mActivity != null && mActivity.isFinishing())) {
            return false;
        }
        if (show) {
            mAlertShown = true;
        }
        return true;
    }

    public void clearAlertStatus() {
        mAlertShown = false;
    }

    /** Tells the user when there is no network (on start, and again when coming back). */
    public void checkNetDo(boolean fromResult) {
        if (mActivity == null) {
            return;
        }
        if (!NetUtils.isConnect(mActivity)) {
            LOGGER.d(TAG, "no network, fromResult=" + fromResult);
            ToastUtils.toastShort(mActivity, R.string.network_error);
        }
    }

    /**
     * Offers to switch to the located city when it differs from the current one, unless the user
     * turned the offer down lately or another alert is up.
     */
    public void isTipShow(ILocation.WubaLocationData locationInfo) {
        if (mActivity == null || locationInfo == null || locationInfo.state != ILocation.STATE_SUCCESS
                || locationInfo.location == null) {
            return;
        }
        ILocation.WubaLocation location = locationInfo.location;
        if (TextUtils.isEmpty(location.cityId) || TextUtils.isEmpty(location.cityName)
                || TextUtils.equals(location.cityId, PublicPreferencesUtils.getCityId())) {
            return;
        }
        if (CityUtils.isInSilentPeriod(mActivity) || !checkShowAlert(true)) {
            return;
        }
        CityBean cityBean = new CityBean();
        cityBean.setId(location.cityId);
        cityBean.setName(location.cityName);
        cityBean.setDirname(location.cityDirname);
        cityBean.setIsAbroad(location.isAbroad);
        mActivity.startActivityForResult(CityChangeDailogActivity.newLaunchIntent(mActivity, cityBean), REQUEST_CHANGE_CITY);
    }

    /** Back on the home tab: the exit dialog, whose confirm logs, clears the temp cache and finishes the home page. */
    public void existClient() {
        if (mActivity == null) {
            return;
        }
        ManageInitAndExit.getInstance().exitDialog(mActivity);
    }
}
