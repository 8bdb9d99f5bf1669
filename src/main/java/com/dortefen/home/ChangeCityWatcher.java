package com.dortefen.home;

import java.util.Observable;
import java.util.Observer;

/**
 * Observer of {@link ChangeCityWatched}: remembers that the city changed until the owner has
 * reloaded its city data and cleared the flag.
 */
public class ChangeCityWatcher implements Observer {

    private boolean mChangeCity;

    @Override
    public void update(Observable observable, Object data) {
        mChangeCity = true;
    }

    public boolean isChangeCity() {
        return mChangeCity;
    }

    public void setChangeCity(boolean changeCity) {
        mChangeCity = changeCity;
    }
}
