package com.dortefen.car.ad;

import android.app.Activity;
import android.view.View;

import com.dortefen.tradeline.model.AdBean;

/**
 * The top ad position of a car list tab. The ad service is not part of this build: the controller
 * keeps the tab's ad bean, and the list asks it whether the position is taken.
 */
public class ListTopAdController {

    private final Activity mActivity;
    private final String mCateId;
    private final View mListView;
    private AdBean mAdBean;

    public ListTopAdController(Activity activity, String cateId, View listView) {
        mActivity = activity;
        mCateId = cateId;
        mListView = listView;
    }

    public void showTopAd(AdBean adBean) {
        mAdBean = adBean;
    }

    public boolean needShowTopAd() {
        return mAdBean != null;
    }

    public void hideTopAd() {
        mAdBean = null;
    }
}
