package com.dortefen.home;

import android.Manifest;
import android.app.Activity;
import android.widget.Toast;

import com.dortefen.application.AppHelper;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.grant.PermissionsResultAction;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.utils.PrivatePreferencesUtils;
import com.dortefen.mainframe.R;
import com.dortefen.walle.ext.location.ILocation;

/**
 * Location side of the home page: asks the location permission once, tells the page while that
 * prompt is up, keeps a located city that arrived during the prompt, and tells the user when
 * locating failed. The change-city tip is offered once per home page.
 */
public class LocationController {
    private static final String TAG = "LocationController";
    private static final String KEY_REQUESTED = "home_location_permission_requested";

    public interface LocationActivityListener {
        /** True while the home tab is the one shown. */
        boolean isDisplayForeground();

        void showChangeCityTip(ILocation.WubaLocationData locationInfo);

        void notifyPermissionTipVisibility(boolean isShowing);
    }

    private final Activity mActivity;
    private final LocationActivityListener mListener;
    private boolean mPermissionTipShowing;
    private boolean mShownChangeCityTip;
    private boolean mFailureShown;
    private ILocation.WubaLocationData mRecordLocationData;
    private PermissionsResultAction mPermissionAction;

    public LocationController(Activity activity, LocationActivityListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void onCreate() {
        String permission = Manifest.permission.ACCESS_FINE_LOCATION;
        PermissionsManager manager = PermissionsManager.getInstance();
        if (manager.hasPermission(mActivity, permission)
                || PrivatePreferencesUtils.getBoolean(mActivity, KEY_REQUESTED, false)) {
            return;
        }
        PrivatePreferencesUtils.saveBoolean(mActivity, KEY_REQUESTED, true);
        setPermissionTipShowing(true);
        mPermissionAction = new PermissionsResultAction() {
            @Override
            public void onGranted() {
                setPermissionTipShowing(false);
                AppHelper.get().requestLocationUpdates();
            }

            @Override
            public void onDenied(String permission) {
                LOGGER.d(TAG, "location permission denied");
                setPermissionTipShowing(false);
                handleLocationFailure(true);
            }
        };
        manager.requestPermissionsIfNecessaryForResult(mActivity, new String[]{permission}, mPermissionAction);
    }

    private void setPermissionTipShowing(boolean showing) {
        mPermissionTipShowing = showing;
        mListener.notifyPermissionTipVisibility(showing);
    }

    public void onPause() {
        // A page that is closing no longer takes the permission answer.
        if (mActivity.isFinishing() && mPermissionAction != null) {
            PermissionsManager.getInstance().unregisterRequestAction(mPermissionAction);
            mPermissionAction = null;
        }
    }

    public boolean isRequestPermissionVisibility() {
        return mPermissionTipShowing;
    }

    /**
     * Tells the user once that the city could not be located (permission refused when
     * permissionDenied), while the home tab is shown.
     */
    public void handleLocationFailure(boolean permissionDenied) {
        if (mFailureShown || mActivity.isFinishing() || !mListener.isDisplayForeground()) {
            return;
        }
        mFailureShown = true;
        ShadowToast.show(Toast.makeText(mActivity, permissionDenied
                ? R.string.home_location_permission_denied : R.string.home_location_failure, Toast.LENGTH_SHORT));
    }

    public void recordChangeLocationData(ILocation.WubaLocationData locationInfo) {
        mRecordLocationData = locationInfo;
    }

    public ILocation.WubaLocationData getRecordLocationData() {
        mShownChangeCityTip = true;
        ILocation.WubaLocationData data = mRecordLocationData;
        mRecordLocationData = null;
        return data;
    }

    public boolean isShownChangeCityTip() {
        return mShownChangeCityTip;
    }

    public boolean shouldShowChangeCityTip() {
        return mRecordLocationData != null && !mShownChangeCityTip;
    }
}
