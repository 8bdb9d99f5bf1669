package com.dortefen.commons.picture.photoview;

import android.widget.ImageView;

/**
 * A tap on the picture; x and y are fractions (0..1) of the picture's width and height.
 */
public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
