// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.InfoWindow): a view or icon shown above a point, with an
// optional click listener.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    final BitmapDescriptor bitmap;
    final View view;
    final LatLng position;
    final int yOffset;
    final OnInfoWindowClickListener listener;

    public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this(bitmap, null, position, yOffset, listener);
    }

    /**
     * The stub's MapView redraws this view as a bitmap on each draw, so it gets no touches of its
     * own, unlike the SDK, which shows it as a live view.
     */
    public InfoWindow(View view, LatLng position, int yOffset) {
        this(null, view, position, yOffset, null);
    }

    private InfoWindow(BitmapDescriptor bitmap, View view, LatLng position, int yOffset,
                       OnInfoWindowClickListener listener) {
        this.bitmap = bitmap;
        this.view = view;
        this.position = position;
        this.yOffset = yOffset;
        this.listener = listener;
    }

    public LatLng getPosition() {
        return position;
    }
}
