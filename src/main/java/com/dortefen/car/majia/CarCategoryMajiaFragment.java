/*
 * Hosts a category page by extending CarCategoryFragment with its own layout, switches the title
 * bar to a search-style header, and keeps the top-bar city label in step with the stored city.
 * When the page's list name is "jianzhi", it also creates a receiver bound to the job_ep_view
 * view. The fragment lifecycle drives that receiver: onResume registers it, onPause unregisters it
 * and onDestroy releases it. A result for request code 5 refreshes the city, page URL and banner,
 * then falls through into the code 6 handling, which on RESULT_OK sets a first-show flag and calls
 * the empty changeCityData hook.
 */
package com.dortefen.car.majia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dortefen.car.R;
import com.dortefen.car.hybrid.CarCategoryFragment;
import com.dortefen.car.utils.PrivatePreferencesUtils;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.im.utils.JobEmergencyPersonnelReceiver;
import com.dortefen.walle.Request;
import com.dortefen.walle.Walle;

public class CarCategoryMajiaFragment extends CarCategoryFragment{

    private JobEmergencyPersonnelReceiver mJobEmergencyPersonnelReceiver;

    @Override
    public int getLayout() {
        return R.layout.car_fragment_majia_category;
    }

    @Override
    public void initLayout(View view) {
        if (getTitlebarHolder().mLeftBtn != null) {
            getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
        }

        // The publish button is shown and wired only when the jump bean asks for it; otherwise the
        // right button is left as the parent class set it.
        if (getPageJumpBean().isShowPub()) { // 是否显示发布按钮
            getTitlebarHolder().mRightBtn.setVisibility(View.VISIBLE);
            getTitlebarHolder().mRightBtn.setText(com.dortefen.basicbusiness.R.string.publish_text);
            getTitlebarHolder().mRightBtn.setOnClickListener(this);
        }
        getTitlebarHolder().mFavRightBtn.setVisibility(View.GONE);
        getTitlebarHolder().mTitleCenterLayout.setVisibility(View.GONE);
        getTitlebarHolder().mSearchView.setVisibility(View.VISIBLE);
        getTitlebarHolder().mSearchView.setOnClickListener(this);
        getWubaWebView().hideScrollBar();

        // Only the "jianzhi" list gets the receiver; for any other or null list name the field
        // stays null, and every lifecycle method below skips it.
        if (getPageJumpBean().getListname() != null  && "jianzhi".equals(getPageJumpBean().getListname())) {
            mJobEmergencyPersonnelReceiver = new JobEmergencyPersonnelReceiver(view.findViewById(com.dortefen.basicbusiness.R.id.job_ep_view),5);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means the receiver listens only while the
        // fragment is resumed; the offline-message route is also requested on each resume, but
        // only for this list.
        if (mJobEmergencyPersonnelReceiver != null) {
            mJobEmergencyPersonnelReceiver.registerEPReceiver(getActivity());
            Walle.route(getActivity().getApplicationContext(), Request.obtain().setPath("im/dealOfflineMsg"));
        }
        // Runs on every resume, so a city saved while this page was in the background shows when
        // it returns.
        setCityName();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mJobEmergencyPersonnelReceiver != null) {
            mJobEmergencyPersonnelReceiver.unregisterEPReceiver(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mJobEmergencyPersonnelReceiver != null) {
            mJobEmergencyPersonnelReceiver.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 100 gets no handling beyond what the superclass does.
            case 100:
                break;
            case 5://选择城市
                setCityName();
                tryToLoadUrl();
                getBannerData();
                // 继续执行下面的结果处理
            case 6:
                // Reached for code 6 and, by fall-through, for code 5; the city, URL and banner
                // refresh above runs whatever the result, while the flag and changeCityData run
                // only on RESULT_OK.
                if (resultCode == Activity.RESULT_OK) {
                    PrivatePreferencesUtils.saveBoolean(getContext(), "HOMEFRAGMENT_FIRST_SHOW", true);
                    changeCityData();
                }
                break;
        }
    }

    /**
     * Empty in this class, so a confirmed city change here does nothing beyond setting the flag
     * unless a subclass overrides it.
     */
    public void changeCityData() {
    }

    /**
     * 设置左上角城市名称
     */
    private void setCityName(){
        // Reads the city from the shared public preferences, so the label shows the last city
        // saved anywhere in the app.
        String city = PublicPreferencesUtils.getCityName();
        mTopBarCtrl.setCity(city);
    }
}
