package com.dortefen.tradeline.fragment;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.dortefen.tradeline.model.ListBottomEnteranceBean;
import com.dortefen.walle.ext.location.ILocation;
import com.dortefen.walle.ext.location.LocationObserable;

import java.util.Observable;
import java.util.Observer;

/**
 * Base of the trade-line list pages: it locates the user on request (the app's location
 * component, LocationObserable) and tells the page through the onStateLocation* hooks; the title
 * bar and the host page reach the page through search, showPub, configBottom, dismissFilter,
 * refreshNewFilter and onBackPressed.
 */
public abstract class MessageFragment extends Fragment implements Observer {

    private ILocation.WubaLocation mLocation;
    private LocationObserable mObserable;

    /**
     * Starts locating; the result comes to the onStateLocation* hooks on the main thread.
     */
    protected void requestLocation() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (mObserable == null) {
            mObserable = LocationObserable.getInstance(activity.getApplicationContext());
            mObserable.addLocationObserver(this);
        }
        onStateLocationing();
        mObserable.requestLocationUpdates();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (!(data instanceof ILocation.WubaLocationData)) {
            return;
        }
        final ILocation.WubaLocationData locationData = (ILocation.WubaLocationData) data;
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                switch (locationData.state) {
                    case ILocation.STATE_LOCATING:
                        onStateLocationing();
                        break;
                    case ILocation.STATE_LOCATION:
                    case ILocation.STATE_SUCCESS:
                        mLocation = locationData.location;
                        onStateLocationSuccess(locationData);
                        break;
                    default:
                        onStateLocationFail();
                        break;
                }
            }
        });
    }

    /**
     * Latitude of the last location, "" before one arrived.
     */
    protected String getLat() {
        return mLocation == null || mLocation.lat == null ? "" : mLocation.lat;
    }

    protected String getLon() {
        return mLocation == null || mLocation.lon == null ? "" : mLocation.lon;
    }

    protected void onStateLocationing() {
    }

    protected void onStateLocationFail() {
    }

    protected void onStateLocationSuccess(ILocation.WubaLocationData data) {
    }

    @Override
    public void onDestroy() {
        if (mObserable != null) {
            mObserable.removeLocationObserver(this);
            mObserable = null;
        }
        super.onDestroy();
    }

    /**
     * Closes the page's open filter panel.
     */
    public void dismissFilter() {
    }

    /**
     * The search button of the title bar.
     */
    public void search() {
    }

    /**
     * The publish button of the title bar.
     */
    public void showPub() {
    }

    /**
     * The bottom entrance bar configured for the list.
     */
    public void configBottom(ListBottomEnteranceBean bean) {
    }

    /**
     * The host's filter changed: the page reloads with it.
     */
    public void refreshNewFilter() {
    }

    /**
     * @return true when the page handled back itself (e.g. closed a panel).
     */
    public boolean onBackPressed() {
        return false;
    }
}
