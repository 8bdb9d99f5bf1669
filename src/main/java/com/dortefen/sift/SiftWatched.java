package com.dortefen.sift;

import java.util.Observable;

/**
 * The filter of a list page, watched by its tab pages: a filter change marks every watcher.
 */
public class SiftWatched extends Observable {

    public void onSiftChanged() {
        setChanged();
        notifyObservers();
    }
}
