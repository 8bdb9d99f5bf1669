package com.dortefen.activity.home;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.model.HomeAdBean;
import com.dortefen.lib.transfer.PageTransferManager;

/**
 * Shows the home page's ad as a picture popup, once per ad on this home page (the city change
 * clears that), and only when no other home alert is up. A tap opens the ad's action.
 */
public class HomeAdController {

    private static final String TAG = "HomeAdController";

    private final Activity mActivity;
    private final HomeController mHomeController;
    private HomeRewardDialog mDialog;
    /** Id (or picture) of the ad already shown. */
    private String mShownAd;

    public HomeAdController(Activity activity, HomeController homeController) {
        mActivity = activity;
        mHomeController = homeController;
    }

    /**
     * @param isNeedClearShowStatus a newly fetched ad: the one shown before no longer counts
     */
    public void showAlertDialog(final HomeAdBean adBean, boolean isNeedClearShowStatus, FragmentManager fragmentManager) {
        if (adBean == null || TextUtils.isEmpty(adBean.getImageUrl())) {
            return;
        }
        if (mActivity.isFinishing() || (fragmentManager != null && fragmentManager.isStateSaved())) {
            return;
        }
        if (isNeedClearShowStatus) {
            clearShowStatus();
        }
        String key = TextUtils.isEmpty(adBean.getId()) ? adBean.getImageUrl() : adBean.getId();
        if (TextUtils.equals(key, mShownAd) || !mHomeController.checkShowAlert(true)) {
            return;
        }
        mShownAd = key;
        mDialog = new HomeRewardDialog(mActivity, new HomeRewardDialog.HomeRewardOnClickListener() {
            @Override
            public void onClick() {
                if (!TextUtils.isEmpty(adBean.getAction())) {
                    PageTransferManager.jump(mActivity, adBean.getAction());
                }
            }

            @Override
            public void onClose() {
                LOGGER.d(TAG, "home ad closed " + adBean.getId());
            }
        });
        mDialog.show(adBean.getImageUrl());
    }

    public void clearShowStatus() {
        mShownAd = null;
    }
}
