/*
 * Declares the one contract such views meet: returning their Activity.
 */
package com.dortefen.car.carlist.base;

import android.app.Activity;

public interface IBaseView {
    public Activity getActivity();
}
