package com.dortefen.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.location.service.IActionLog;
import com.dortefen.walle.ext.location.ILocation.WubaLocation;

/**
 * One location attempt through the Baidu location client: {@link #startLocation(int)} starts the
 * client; the first fix (or the end of the wait) stops it and is handed to the
 * {@link LocationFinishedListener}. A fix without coordinates, or none within the wait, is
 * reported as null.
 */
public class LocationBaiduNew {

    private static final String TAG = "LocationBaiduNew";
    public static final String LOCATION_TYPE = "baidu";

    private final Context mContext;
    private final LocationFinishedListener mListener;
    private final LocationClient mClient;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IActionLog mActionLog;
    private boolean mWaiting;

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            finish(null, "timeout");
        }
    };

    private final BDAbstractLocationListener mBDListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || !location.hasLocation()) {
                finish(null, "nolocation");
                return;
            }
            WubaLocation result = new WubaLocation(String.valueOf(location.getLatitude()),
                    String.valueOf(location.getLongitude()));
            result.address = location.getAddrStr();
            result.locationType = LOCATION_TYPE;
            finish(result, "success");
        }
    };

    public LocationBaiduNew(Context context, LocationFinishedListener listener, LocationClient client) {
        mContext = context;
        mListener = listener;
        mClient = client;
        mClient.registerLocationListener(mBDListener);
    }

    public void setiActionLog(IActionLog actionLog) {
        mActionLog = actionLog;
    }

    /**
     * Starts one attempt that waits at most {@code waitCycle} ms for a fix. A call while one is
     * running only asks the client again.
     */
    public synchronized void startLocation(int waitCycle) {
        if (mWaiting) {
            mClient.requestLocation();
            return;
        }
        mWaiting = true;
        mHandler.removeCallbacks(mTimeout);
        mHandler.postDelayed(mTimeout, waitCycle);
        if (!mClient.isStarted()) {
            mClient.start();
        }
        mClient.requestLocation();
    }

    public synchronized void stopLocation() {
        mHandler.removeCallbacks(mTimeout);
        mWaiting = false;
        if (mClient.isStarted()) {
            mClient.stop();
        }
    }

    private void finish(WubaLocation location, String result) {
        synchronized (this) {
            if (!mWaiting) {
                return;
            }
        }
        stopLocation();
        LOGGER.d(TAG, "location finished: " + result);
        if (mActionLog != null) {
            mActionLog.actionLogParmas(result);
        }
        if (mListener != null) {
            mListener.onLocationGeted(location);
        }
    }
}
