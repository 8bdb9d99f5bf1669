package com.dortefen.sift;

import java.util.Observable;
import java.util.Observer;

/**
 * A tab page's mark that the list filter changed since it last looked (SiftWatched).
 */
public class SiftWatcher implements Observer {

    private boolean mSift;

    @Override
    public void update(Observable observable, Object data) {
        mSift = true;
    }

    public boolean isSift() {
        return mSift;
    }

    public void setSift(boolean sift) {
        mSift = sift;
    }
}
