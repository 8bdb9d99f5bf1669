/*
 * Package-private callbacks carrying drag offsets, fling start points with velocities, and a scale
 * factor around a focus point.
 */
package com.dortefen.car.commons.picture.photoview;

/*package*/ interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
