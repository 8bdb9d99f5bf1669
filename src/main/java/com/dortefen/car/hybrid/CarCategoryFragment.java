/*
 * Builds a category page that places a native image banner and a top bar above a hybrid web page,
 * inside a HeaderViewPagerLayout whose scrollable child is the page's SweetWebView. onCreateView
 * finds the layout pieces and registers the fragment as that layout's scroll container and scroll
 * listener. It then creates the top bar controller and the banner controller. Once the web page
 * finishes loading without failing, the banner area is shown, and banner data is fetched over
 * RxJava if none is stored yet. The fetched items reach the banner only when the request
 * completes. The scroll position drives the top bar and turns banner looping off once the banner
 * is scrolled out of view, just as pausing the fragment does.
 */
package com.dortefen.car.hybrid;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.internal.SweetWebView;
import com.dortefen.car.R;
import com.dortefen.car.controller.DCarCategoryBannerCtrl;
import com.dortefen.car.controller.DCarCategoryTopBarCtrl;
import com.dortefen.car.hybrid.action.CarCategoryGoTopctrl;
import com.dortefen.car.model.DCarBannerBean;
import com.dortefen.car.model.DCarBannerItemBean;
import com.dortefen.car.network.CarHttpApi;
import com.dortefen.car.view.HeaderViewPagerLayout;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.tradeline.detail.controller.DBaseTopBarCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;
import com.dortefen.tradeline.searcher.utils.ScreenUtils;
import com.dortefen.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 这个是:二手车类一级页
 */

public class CarCategoryFragment extends CarCategoryListFragment implements HeaderViewPagerLayout.ScrollableContainer, HeaderViewPagerLayout.OnScrollListener, CarCategoryGoTopctrl.onGoTopClickListener {

    //用来存顶部banner的数据
    private List<DCarBannerItemBean> data = new ArrayList<>();

    public FrameLayout mCarNativeHeadLayout;

    public HeaderViewPagerLayout mScrollableLayout;

    public RelativeLayout mTitleLayout;

    public DCarCategoryBannerCtrl mBannerCtrl;

    public DCarCategoryTopBarCtrl mTopBarCtrl;

    /**
     * Kept so that a category id set before the view exists can still reach the banner controller
     * when initBanner creates it.
     */
    private String mCateId;

    private CarCategoryGoTopctrl goTopctrl;

    public SweetWebView mWebView;

    /**
     * Held so that onDestroy can cancel a banner request that is still running.
     */
    private Subscription mSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayout() {
        return R.layout.car_fragment_category;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        mScrollableLayout = (HeaderViewPagerLayout) root.findViewById(R.id.scrollable_Layout);
        mTitleLayout = (RelativeLayout) root.findViewById(R.id.title_layout);
        mCarNativeHeadLayout = (FrameLayout) root.findViewById(R.id.car_native_head_banner);
        // mWubaWebView comes from the parent class. Its inner SweetWebView becomes the view that
        // getScrollableView hands to the header layout.
        mWebView = mWubaWebView.getSweetWebView();
        mScrollableLayout.setCurrentScrollableContainer(this);
        mScrollableLayout.setOnScrollListener(this);
        // The top bar is set up first because it takes mTitleLayout, which is found just above.
        initTopBar(root);
        initBanner();
        return root;
    }

    @Override
    public void setCateId(String cateId) {
        super.setCateId(cateId);
        mCateId = cateId;
        // Before onCreateView the banner controller is still null. In that case initBanner applies
        // the stored id later.
        if (mBannerCtrl != null)
            mBannerCtrl.setCateId(mCateId);
    }

    private void initBanner() {
        mBannerCtrl = addBanner();
        // The fragment acts as the banner's click listener, so a tap on the search area reaches
        // onClick below.
        mBannerCtrl.setOnClickListener(this);
        if (mCateId != null)
            mBannerCtrl.setCateId(mCateId);
        if (mBannerCtrl != null)
            mBannerCtrl.setSearchTips(searchTitle);
    }

    private void initTopBar(View root) {
        mTopBarCtrl = addTopBar(root);
        mTopBarCtrl.setSmallTopLayout(mTitleLayout);
        mTopBarCtrl.setBackListener(new DBaseTopBarCtrl.BackListener() {
            @Override
            public boolean handleBack() {
                onBackClick();
                return true;
            }
        });
    }

    /**
     * 这里添加顶部Banner
     */
    private DCarCategoryBannerCtrl addBanner() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mCarNativeHeadLayout.getLayoutParams();
        // The header height is 8.1/15 of the screen width. For example, a screen 1080 px wide
        // gives 1080 * 8.1 / 15 = 583.2, which is cut to 583 px. The cast requires the header's
        // parent to be a LinearLayout.
        params.height = (int) (ScreenUtils.widthPixels(getContext()) * 8.1 / 15);
        mCarNativeHeadLayout.setLayoutParams(params);
        DCarCategoryBannerCtrl categoryBannerCtrl = new DCarCategoryBannerCtrl();
        categoryBannerCtrl.createView(getActivity(), mCarNativeHeadLayout, null, null);
        return categoryBannerCtrl;
    }

    protected DCarCategoryTopBarCtrl addTopBar(View root) {
        ViewGroup container = (ViewGroup) root.findViewById(R.id.top_layout);
        DCarCategoryTopBarCtrl mTopBar = new DCarCategoryTopBarCtrl();
        // The casts of the null arguments choose which createView overload is called.
        mTopBar.createView(getActivity(), container, (JumpDetailBean) null, (HashMap) null);
        // Sets the field here as well as returning it, so the field is ready even before
        // initTopBar assigns the returned value.
        mTopBarCtrl = mTopBar;
        return mTopBar;
    }

    @Override
    public View getScrollableView() {
        return mWebView;
    }

    public void onBackClick() {
        Activity ac = getActivity();
        if (ac != null)
            ac.finish();
    }

    protected void getBannerData() {
        // The query carries the chosen city's id, its dir value, the city name and the app version
        // code.
        String url = "https://api.example/api/getCarousels?localId=" + ActivityUtils.getSetCityId(getContext())
                +"&localName="+ ActivityUtils.getSetCityDir(getContext())+"&city="+ PublicPreferencesUtils.getCityName()
                + "&version="+ AppCommonInfo.sVersionCodeStr;

        // The request runs on the io scheduler, and its callbacks run on the main thread, so
        // onCompleted may touch the banner views.
        mSubscription = CarHttpApi.getCarCategoryBanner(url).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DCarBannerBean>() {
            @Override
            public void onCompleted() {
                LOGGER.d("getdata onCompleted");
                unsubscribe();
                // The banner is filled only on completion, from the list kept in the data field.
                // An error leaves the banner as it was.
                if (data != null && !data.isEmpty()) {
                    mBannerCtrl.initBannerData(data, mChangeTabListener);
                }
            }

            @Override
            public void onError(Throwable e) {
                LOGGER.d("getdata onError");
                unsubscribe();
            }

            @Override
            public void onNext(DCarBannerBean item) {
                // Only a response with code 1 and a non-empty list replaces the stored items. Any
                // other response keeps the earlier list.
                if (item != null && item.code == 1)
                    if (item.data != null && !item.data.isEmpty()) {
                        data.clear();
                        data.addAll(item.data);
                    }
            }
        });
    }

    @Override
    public void onScroll(int scrollY, int mBannerViewHeight) {
        if (mTopBarCtrl != null)
            mTopBarCtrl.scrollYChanged(scrollY, mBannerViewHeight);

        // Looping stops once the banner is fully scrolled off and starts again when it comes back.
        // For example, with a banner height of 583, scrollY 600 stops the loop and scrollY 200
        // keeps it going.
        if (scrollY >= mBannerViewHeight) {
            if (mBannerCtrl != null)
                mBannerCtrl.setViewPagerLoop(false);
        } else {
            if (mBannerCtrl != null)
                mBannerCtrl.setViewPagerLoop(true);
        }
    }

    @Override
    public void onPageFinishOperation() {
        super.onPageFinishOperation();
        // This runs only while the header is still hidden, so the banner is revealed, and fetched
        // if needed, once per view after the first page load that does not fail. A failed load
        // keeps the header hidden.
        if (mCarNativeHeadLayout != null && mCarNativeHeadLayout.getVisibility() != View.VISIBLE) {
            if (!mWubaWebView.isLoadFailed()) {
                if (data == null || data.isEmpty())
                    getBannerData();
                mCarNativeHeadLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.car_category_search_layout) {
            navigate2Search();
        }
    }

    @Override
    protected ActionCtrl onMatchActionCtrl(String action) {
        if ("category_gotop".equals(action)) {
            // A single controller is created and reused for every "category_gotop" action. Through
            // the listener interface it calls back into gotop.
            if (goTopctrl == null) {
                goTopctrl = new CarCategoryGoTopctrl(this);
            }

            return goTopctrl;
        } else {
            return super.onMatchActionCtrl(action);
        }
    }

    @Override
    public void gotop() {
        if(mScrollableLayout != null){
            // Scrolling the outer layout to the top brings the banner back into view. onScroll
            // then turns looping back on.
            mScrollableLayout.scrollTo(0,0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops auto-paging while the fragment is not in front. onResume turns it back on.
        if (mBannerCtrl != null)
            mBannerCtrl.setViewPagerLoop(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBannerCtrl != null)
            mBannerCtrl.setViewPagerLoop(true);
    }

    @Override
    public void onDestroy() {
        if (mBannerCtrl != null)
            mBannerCtrl.destroy();
        if (mTopBarCtrl != null)
            mTopBarCtrl.destroy();
        if (goTopctrl != null) {
            goTopctrl = null;
        }
        // Cancels a pending banner request, so its callbacks never reach the banner after it has
        // been destroyed.
        if(mSubscription != null)
            mSubscription.unsubscribe();
        super.onDestroy();
    }
}
