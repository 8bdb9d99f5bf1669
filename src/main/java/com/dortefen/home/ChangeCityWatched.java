package com.dortefen.home;

import java.util.Observable;

/**
 * The city-change subject of the home page: tab fragments register as observers
 * (HomeActivity.addCityWatchObserver) and are told when the user switches city.
 */
public class ChangeCityWatched extends Observable {

    public void onCityChanged() {
        setChanged();
        notifyObservers();
    }
}
