/*
 * Bridges the walle bus to java.util.Observable. A single process-wide instance subscribes to the
 * location component's observe path while it has observers and republishes each WubaLocationData
 * it receives. The first added observer registers mReceiver with Walle, and the removal that
 * leaves zero observers unregisters it, so the bus subscription follows the observer count. Each
 * received value is stored as the last data before observers are notified. requestLocationUpdates
 * routes a separate request asking the component to locate again.
 */
package com.dortefen.walle.ext.location;

import android.content.Context;

import com.dortefen.walle.Request;
import com.dortefen.walle.Response;
import com.dortefen.walle.Walle;
import com.dortefen.walle.components.Receiver;

import java.util.Observable;
import java.util.Observer;

/**
 * Location for pages: observers get every {@link ILocation.WubaLocationData} that the "location"
 * component sends while at least one observer is added.
 */
public class LocationObserable extends Observable {
    static final String PATH_OBSERVE = "location/observeLocation";
    static final String PATH_REQUEST = "location/requestLocation";
    static final String RESULT_KEY = "location.result";

    private static volatile LocationObserable sInstance;
    private final Context mContext;
    private ILocation.WubaLocationData mLast;

    private final Receiver mReceiver = new Receiver() {
        @Override
        public void onReceive(Context context, Response response) {
            // A null response, or a value under RESULT_KEY that is not a WubaLocationData, is
            // dropped without notifying anyone.
            Object value = response == null ? null : response.get(RESULT_KEY);
            if (value instanceof ILocation.WubaLocationData) {
                publish((ILocation.WubaLocationData) value);
            }
        }
    };

    private LocationObserable(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static LocationObserable getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LocationObserable.class) {
                if (sInstance == null) {
                    sInstance = new LocationObserable(context);
                }
            }
        }
        return sInstance;
    }

    void publish(ILocation.WubaLocationData data) {
        mLast = data;
        // Observable delivers nothing unless setChanged is called first.
        setChanged();
        notifyObservers(data);
    }

    public ILocation.WubaLocationData getLastData() {
        return mLast;
    }

    public synchronized void addLocationObserver(Observer observer) {
        if (observer == null) {
            return;
        }
        // Checked before addObserver so that only the step from zero observers to one registers
        // with the bus.
        boolean first = countObservers() == 0;
        addObserver(observer);
        if (first) {
            Walle.register(Request.obtain().setPath(PATH_OBSERVE), mReceiver);
        } else if (mLast != null) {
            observer.update(this, mLast);
        }
    }

    public synchronized void removeLocationObserver(Observer observer) {
        deleteObserver(observer);
        if (countObservers() == 0) {
            Walle.unregister(PATH_OBSERVE, mReceiver);
        }
    }

    /**
     * Asks the location component to locate again.
     */
    public void requestLocationUpdates() {
        Walle.route(mContext, Request.obtain().setPath(PATH_REQUEST));
    }
}
