package com.dortefen.model;

import com.dortefen.home.ctrl.GuessLikeCtrl;

/**
 * Base of the items of the "guess you like" feed: each knows its category, which images to load
 * ahead and whether it shows one big image.
 */
public abstract class GuessLikeBean {

    private GuessLikeCtrl mCtrl;

    public GuessLikeBean() {
    }

    /** An item of the module the controller runs. */
    public GuessLikeBean(GuessLikeCtrl ctrl) {
        mCtrl = ctrl;
    }

    public abstract void setCategory(String category);

    public abstract String getCategory();

    public abstract String[] getPreImageUrl();

    public abstract boolean isBigImage();
}
