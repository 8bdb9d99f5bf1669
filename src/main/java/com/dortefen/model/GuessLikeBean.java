package com.dortefen.model;

/**
 * Base of the items of the "guess you like" feed: each knows its category, which images to load
 * ahead and whether it shows one big image.
 */
public abstract class GuessLikeBean {

    public abstract void setCategory(String category);

    public abstract String getCategory();

    public abstract String[] getPreImageUrl();

    public abstract boolean isBigImage();
}
