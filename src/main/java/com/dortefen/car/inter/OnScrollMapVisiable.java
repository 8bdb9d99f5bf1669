/*
 * Callback interface with one no-argument method, onShowMap.
 */
package com.dortefen.car.inter;

public interface OnScrollMapVisiable {
    void onShowMap();
}
