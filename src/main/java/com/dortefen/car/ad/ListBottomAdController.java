package com.dortefen.car.ad;

import android.app.Activity;
import android.view.View;

import com.dortefen.tradeline.model.AdBean;

/**
 * The bottom ad banner of a car list tab. The ad service is not part of this build: the banner
 * view is shown while the tab names an ad and hidden otherwise.
 */
public class ListBottomAdController {

    private final Activity mActivity;
    private final String mCateId;
    private final View mBanner;
    private AdBean mAdBean;

    public ListBottomAdController(Activity activity, String cateId, View banner) {
        mActivity = activity;
        mCateId = cateId;
        mBanner = banner;
    }

    public void showBottomAd(AdBean adBean) {
        mAdBean = adBean;
        if (mBanner != null) {
            mBanner.setVisibility(adBean != null ? View.VISIBLE : View.GONE);
        }
    }

    public boolean needShowBottomAd() {
        return mAdBean != null;
    }

    public void hideBottomAd() {
        mAdBean = null;
        if (mBanner != null) {
            mBanner.setVisibility(View.GONE);
        }
    }
}
