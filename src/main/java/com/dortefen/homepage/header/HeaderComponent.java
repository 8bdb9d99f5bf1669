/*
 * Home-page header component that owns one HeaderLayout, shows the current city in it and drives
 * its tribe animation. Scroll offsets, lifecycle calls and a bus subscription for
 * HomePageHeaderTribeBean events all act on that layout. Events set its tribe data and start the
 * animation, while scrolling out of view, onStop and destroy stop it. City taps open a city-picker
 * page for a result, and onResume or onActivityResult then refresh the shown name and notify the
 * OnCityChangeListener.
 */
package com.dortefen.homepage.header;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.home.HomeController;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.thread.WBSchedulers;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.homepage.component.UIComponent;
import com.dortefen.homepage.data.bean.HomePageHeaderTribeBean;
import com.dortefen.homepage.header.sticky.ISearchSticky;
import com.dortefen.homepage.lifecycle.IHomePageLifeCycle;
import com.dortefen.homepage.pullrefresh.OnHomeRefreshListener;
import com.dortefen.homepage.utils.ResourceUtils;
import com.dortefen.homepage.view.flingappbarlayout.HomePageAppBarLayout;
import com.dortefen.imsg.utils.ScreenUtils;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.WubaPersistentUtils;

import org.json.JSONException;
import org.json.JSONObject;

import rx.subscriptions.CompositeSubscription;

/**
 * HomePage首页头部组件
 */
public class HeaderComponent extends UIComponent<HeaderBean> implements OnHomeRefreshListener,
        IHomePageLifeCycle, HeaderLayout.OnCityClickListener, ISearchSticky.OnStickyCityClickListener {

    private static final String TAG = "HeaderComponent";

    private HeaderLayout mHeaderLayout;
    /**
     * Header height in pixels, converted from a dp dimension resource; both the layout params and
     * the scroll-out threshold use it.
     */
    private int componentHeightPx;

    /**
     * Holds the bus subscription. clear() drops the subscription but leaves the container usable,
     * which lets onResume register again after onPause or destroy.
     */
    private CompositeSubscription mCompositeSubcription;

    private OnCityChangeListener cityChangeListener;
    private String mCityName;

    public interface OnCityChangeListener {
        void setCityName(String cityName);
    }

    public HeaderComponent(Context context) {
        super(context);
        mCompositeSubcription = new CompositeSubscription();
        componentHeightPx = ScreenUtils.dip2px(getContext(), ResourceUtils.getXmlDef(getContext(), R.dimen.home_page_header_height));
        // Because of this call, tribe events can arrive before onResume; the first onResume clears
        // this subscription and subscribes anew.
        registerTribeDataRxBus();
    }

    @Override
    public String getType() {
        return "section_header";
    }

    @Override
    public View createView() {
        if (mHeaderLayout == null) {
            // The view is inflated once with no parent, so its layout params are set by hand;
            // later calls return the same instance.
            mHeaderLayout = (HeaderLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.home_page_header_layout, null);
            HomePageAppBarLayout.LayoutParams layoutParams =
                    new HomePageAppBarLayout.LayoutParams(HomePageAppBarLayout.LayoutParams.MATCH_PARENT, componentHeightPx);
            mHeaderLayout.setLayoutParams(layoutParams);
            mHeaderLayout.setCityClickListener(this);
        }
        return mHeaderLayout;
    }

    @Override
    public void bindData(HeaderBean data, int componentPosition, int elementPosition) {
    }

    @Override
    public void onCreate(Bundle savedState) {

    }

    @Override
    public void onCreateView(@Nullable Bundle savedState) {
    }


    @Override
    public void destroy() {
        if (mCompositeSubcription != null && !mCompositeSubcription.isUnsubscribed()) {
            mCompositeSubcription.clear();
        }
        if (mHeaderLayout != null) {
            mHeaderLayout.stopTribeAnimation();
        }
    }

    @Override
    public void onOffsetChanged(float percent, int verticalOffset) {
        LOGGER.d(TAG, "percent = " + percent + ", offsetY = " + verticalOffset);
        // The header counts as gone once it is scrolled past its own height. With a height of 300
        // px, an offset of -301 is out and -300 is still in.
        if (verticalOffset < -componentHeightPx) {
            LOGGER.d(TAG, "scroll out header");
            // The animation is stopped or started only when the state changes, so repeated offsets
            // on the same side do not restart it.
            if (isOutOfScreen != true) {
                if (mHeaderLayout != null) {
                    mHeaderLayout.stopTribeAnimation();
                }
            }
            isOutOfScreen = true;
        } else {
            if (isOutOfScreen) {
                if (mHeaderLayout != null) {
                    mHeaderLayout.startTribeAnimation();
                }
            }
            isOutOfScreen = false;
        }
    }

    /**
     * True while the header is fully off screen; onStart reads it so it does not restart an
     * animation that cannot be seen.
     */
    private boolean isOutOfScreen;

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onStart() {
        if (!isOutOfScreen) {
            if (mHeaderLayout != null) {
                mHeaderLayout.startTribeAnimation();
            }
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRefreshStateChanged(RefreshState oldState, RefreshState newState) {

    }

    @Override
    public void onResume() {
        String cityName = PublicPreferencesUtils.getCityName();
        // The name is refreshed unless the stored name is non-empty and equal to the one last
        // shown. An empty stored name always goes through setCityName and its fallbacks.
        if (!TextUtils.isEmpty(cityName) && cityName.equals(mCityName)) {

        } else {
            // setCityName needs the header view and the city listener, so createView and
            // setCityChangeListener must run before the first onResume.
            setCityName();
            mCityName = cityName;
        }

        // Clearing before registering keeps a single bus subscription, even though the constructor
        // already subscribed.
        if (mCompositeSubcription != null && !mCompositeSubcription.isUnsubscribed()) {
            mCompositeSubcription.clear();
        }
        registerTribeDataRxBus();
    }

    @Override
    public void onPause() {
        if (mCompositeSubcription != null && !mCompositeSubcription.isUnsubscribed()) {
            mCompositeSubcription.clear();
        }
    }

    @Override
    public void onStop() {
        if (mHeaderLayout != null) {
            mHeaderLayout.stopTribeAnimation();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onDestroy() {
        destroy();
    }

    @Override
    public void onCityClick() {
        // 点击城市埋点
        ActionLogUtils.writeActionLog(mHeaderLayout.getContext(), "main", "changecity", "-");
        // If building the JSON params fails, jumpUri stays null and is still passed on to the
        // transfer manager.
        Uri jumpUri = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("source", "home");
            JumpEntity jump = new JumpEntity();
            jump.setTradeline("core");
            jump.setPagetype("changeCity");
            jump.setParams(obj.toString());
            jumpUri = jump.toJumpUri();
        } catch (JSONException e) {
            LOGGER.e(TAG, "jumpUri Json data error" + e);
        }
        // The context must be an Activity, since the intent is launched right after with
        // startActivityForResult and request code 5.
        Intent intent = PageTransferManager.getJumpIntentByProtocol(getContext(), jumpUri);
        ((Activity) getContext()).startActivityForResult(intent, 5);
        ActivityUtils.acitvityTransition(getContext());
    }

    @Override
    public void onStickyCityClick() {
        onCityClick();
    }

    private void setCityName() {
        // The name is taken from the stored city name first, then from the persisted location
        // city, and last from the fixed default "北京".
        String cityName = PublicPreferencesUtils.getCityName();
        if (TextUtils.isEmpty(cityName)) {
            cityName = WubaPersistentUtils.getLocationCityName(mHeaderLayout.getContext());
            if (TextUtils.isEmpty(cityName)) {
                cityName = "北京";
            }
        }
        // The resolved name goes to HomeController, the header text and the listener, so all three
        // show the same city.
        HomeController.setOriginalCityData(cityName);
        mHeaderLayout.setCityName(cityName);
        cityChangeListener.setCityName(cityName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its request or result code, re-reads the city, so a change made
        // on the picker page shows at once.
        setCityName();


    }

    private void registerTribeDataRxBus() {
        // Events are observed on the main thread because onNext touches views. Each event replaces
        // the tribe data and starts the animation.
        mCompositeSubcription.add(RxDataManager.getBus().observeEvents(HomePageHeaderTribeBean.class)
                .subscribeOn(WBSchedulers.async())
                .observeOn(WBSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<HomePageHeaderTribeBean>() {
                    @Override
                    public void onNext(HomePageHeaderTribeBean homePageHeaderTribeBean) {
                        LOGGER.d("HomePageHeaderTribeBean received");
                        if (mHeaderLayout != null) {
                            mHeaderLayout.setTribeData(homePageHeaderTribeBean);
                            mHeaderLayout.startTribeAnimation();
                        }
                    }
                }));
    }

    public void setCityChangeListener(OnCityChangeListener cityChangeListener) {
        this.cityChangeListener = cityChangeListener;
    }
}
