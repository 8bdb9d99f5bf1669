package com.dortefen.hybrid.publish.edit.cropper.cropwindow.edge;

/**
 * The four edges of the crop window, in view coordinates. There is one crop window on screen at a
 * time, so the edges are kept here for the view that draws it and for the one that crops.
 */
public enum Edge {

    LEFT,
    TOP,
    RIGHT,
    BOTTOM;

    /** The crop window never gets narrower or lower than this. */
    public static final int MIN_CROP_LENGTH_PX = 40;

    private float mCoordinate;

    public void setCoordinate(float coordinate) {
        mCoordinate = coordinate;
    }

    public float getCoordinate() {
        return mCoordinate;
    }

    public void offset(float distance) {
        mCoordinate += distance;
    }

    public static float getWidth() {
        return RIGHT.getCoordinate() - LEFT.getCoordinate();
    }

    public static float getHeight() {
        return BOTTOM.getCoordinate() - TOP.getCoordinate();
    }
}
