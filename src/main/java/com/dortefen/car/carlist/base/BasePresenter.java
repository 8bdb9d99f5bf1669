package com.dortefen.car.carlist.base;

import android.os.Bundle;

/**
 * A presenter of the car list: holds its view while attached (callbacks check {@link #mView}
 * before answering) and follows the page's life cycle.
 */
public abstract class BasePresenter<V extends IBaseView> {

    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    public abstract void onCreate(Bundle bundle);

    public abstract void onDestroy();

    public abstract void onPause();

    public abstract void onResume();
}
