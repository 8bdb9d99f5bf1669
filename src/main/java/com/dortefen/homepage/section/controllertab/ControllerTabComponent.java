/*
 * Builds the home page tab strip and keeps a second "sticky" strip in step with it. createView
 * inflates the layout once and reuses it, rebuilding only when the style flag changes, then makes
 * sure a town-event subscription on the Rx bus is live. bindData stores the tab bean, gives both
 * strips the same titles, selects tab 0 on both and logs one "tabshow" event per tab. Each town
 * event with a city name replaces the title of the tab whose key is the town key in both strips.
 * mControllerTabBean and mTownHeaderBean are shared between bindData, the bus callback and title
 * building, and destroy ends the subscription.
 */
package com.dortefen.homepage.section.controllertab;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.homepage.component.UIComponent;
import com.dortefen.homepage.data.bean.HomeFeedTownBean;
import com.dortefen.homepage.data.bean.HomePageControllerTabBean;
import com.dortefen.homepage.utils.HolderUtils;
import com.dortefen.homepage.view.flingappbarlayout.HomePageAppBarLayout;
import com.dortefen.homepage.view.tablayout.SlidingTabLayout;
import com.dortefen.mainframe.R;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.SubscriberAdapter;
import com.dortefen.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ControllerTabComponent extends UIComponent<HomePageControllerTabBean> {

    /**
     * This limit applies to every title built in generateTabTitlesByTownBean, feed titles as well
     * as city names, and to event updates. It counts String length, so a 7-character name keeps
     * only its first 5.
     */
    private static final int MAX_CONTROLLER_TAB_TITLE = 5;//如果tab是乡镇，城市显示的已文本不能超过5个字

    /**
     * The town tab is found by this key in the bean's tab list, not by a fixed position.
     */
    private static final String TAB_TOWN_KEY = "jiaxiang"; //乡镇tab的key

    private SlidingTabLayout stickyTab;
    private SlidingTabLayout contentLayout;
    /**
     * These are heights in dp, turned into pixels in createView. The list style uses 36 and the
     * staggered two-line layout uses 49.
     */
    public static final int tabListHeight = 36;
    public static final int tabStaggeredHeight = 49;
    /**
     * Kept so that registerRxBus subscribes only while no live subscription exists, and so that
     * destroy can cancel it.
     */
    private Subscription mTownCityEventSubscription;
    private HomePageControllerTabBean mControllerTabBean;
    /**
     * This holds the last event whose city name was not empty. It outlives rebinds, so a later
     * bindData still shows that town name.
     */
    private HomeFeedTownBean.TownHeaderBean mTownHeaderBean;

    public ControllerTabComponent(Context context) {
        super(context);
    }

    @Override
    public String getType() {
        return "controller_tab";
    }

    @Override
    public View createView() {
        // The first call, or a style change reported by HolderUtils, inflates a new layout; other
        // calls return the same view. lastStaggered is set to the style being built before
        // inflating.
        if (contentLayout == null || HolderUtils.tabStyleChanged()) {
            HolderUtils.lastStaggered = HolderUtils.staggered;
            contentLayout = (SlidingTabLayout) LayoutInflater.from(getContext()).inflate(HolderUtils.staggered ? R.layout.home_page_controller_tab_twoline_layout : R.layout.home_page_controller_tab_layout, null);
            int tabHeight = HolderUtils.staggered ? tabStaggeredHeight : tabListHeight;
            int tabPadding = HolderUtils.staggered ? 10 : 4;

            // The height is the style's dp value converted with dip2px, with a 5dp top margin, in
            // HomePageAppBarLayout params.
            HomePageAppBarLayout.LayoutParams lp = new HomePageAppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(getContext(), tabHeight));
            lp.topMargin = ScreenUtils.dip2px(getContext(), 5.0f);
            contentLayout.setLayoutParams(lp);

            // Horizontal padding is 10dp in staggered style and 4dp in list style; vertical
            // padding is 0.
            contentLayout.setPadding(ScreenUtils.dip2px(getContext(), (float) tabPadding), 0, ScreenUtils.dip2px(getContext(), (float) tabPadding), 0);
        }

        // This runs on every createView, but registerRxBus returns without subscribing while a
        // subscription is live, so listeners do not pile up.
        registerRxBus();
        return contentLayout;
    }

    /**
     * Null data is ignored and the strips keep their current titles. stickyTab is used without a
     * null check, so setStickyTab must be called first.
     */
    @Override
    public void bindData(HomePageControllerTabBean data, int section, int item) {
        if (data == null) {
            return;
        }

        mControllerTabBean = data;

        // The last town event's name is kept for the town tab; other titles come from feedtitle.
        stickyTab.setTitles(generateTabTitlesByTownBean(mTownHeaderBean));

        // Only the content strip in staggered style gets data.subTitles as a second line; the
        // sticky strip always gets single-line titles.
        if (HolderUtils.staggered) {
            contentLayout.setTitles(generateTabTitlesByTownBean(mTownHeaderBean), data.subTitles);
        } else {
            contentLayout.setTitles(generateTabTitlesByTownBean(mTownHeaderBean));
        }

        // Both strips go back to the first tab on every bind, so their selections match.
        contentLayout.setCurrentTab(0);
        stickyTab.setCurrentTab(0);

        // 添加埋点
        try {
            // Each tab is logged with its key and "picriver" or "listpage" for the current style.
            // An exception at any tab stops logging for the remaining tabs and is only written to
            // LOGGER, so bindData does not throw from here.
            for (HomePageControllerTabBean.Tab tab : data.tabs) {
                JSONObject params = new JSONObject();
                params.put("tabname", tab.key);
                params.put("picrivertest", HolderUtils.staggered ? "picriver" : "listpage");

                HashMap<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("json", params);
                ActionLogUtils.writeActionLogNCWithMap(contentLayout.getContext(), "main", "tabshow", paramsMap);
            }
        } catch (Exception e) {
            LOGGER.e(e);
        }
    }

    /**
     * If the subscription has already ended, nothing happens. A later createView subscribes again
     * through registerRxBus.
     */
    @Override
    public void destroy() {
        if (mTownCityEventSubscription != null && !mTownCityEventSubscription.isUnsubscribed()) {
            mTownCityEventSubscription.unsubscribe();
        }
    }

    /**
     * The sticky strip gets the same titles and selection as contentLayout. It must be set before
     * bindData runs or a town event arrives, because both use it without a null check.
     */
    public void setStickyTab(SlidingTabLayout stickyTab) {
        this.stickyTab = stickyTab;
    }

    /**
     * Events are observed on the main thread because the handler changes tab titles on views.
     */
    private void registerRxBus() {
        if (mTownCityEventSubscription == null || mTownCityEventSubscription.isUnsubscribed()) {
            mTownCityEventSubscription = RxDataManager.getBus()
                    .observeEvents(HomeFeedTownBean.TownHeaderBean.class)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SubscriberAdapter<HomeFeedTownBean.TownHeaderBean>() {
                        @Override
                        public void onNext(HomeFeedTownBean.TownHeaderBean pair) {
                            // Events with a null or empty city name are dropped. For tab keys [a,
                            // jiaxiang, b] the position is 1, and a 6-character city name is shown
                            // as its first 5 characters. If the position is -1 (no bean bound yet
                            // or no town tab), no title changes, but the event is still kept for
                            // the next bindData.
                            if (pair != null && !TextUtils.isEmpty(pair.cityName)) {
                                mTownHeaderBean = pair;
                                int position = getJiaXiangTabPosition();
                                if (position >= 0) {
                                    contentLayout.updateTitle(position, pair.cityName.length() > MAX_CONTROLLER_TAB_TITLE ? pair.cityName.substring(0, MAX_CONTROLLER_TAB_TITLE) : pair.cityName);
                                    stickyTab.updateTitle(position, pair.cityName.length() > MAX_CONTROLLER_TAB_TITLE ? pair.cityName.substring(0, MAX_CONTROLLER_TAB_TITLE) : pair.cityName);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Returns the index of the first tab whose key equals TAB_TOWN_KEY. It returns -1 when no bean
     * is bound, the tab list is empty, or no key matches.
     */
    private int getJiaXiangTabPosition() {
        ArrayList<String> tabTitles = new ArrayList<>();
        if (mControllerTabBean == null || mControllerTabBean.tabs == null || mControllerTabBean.tabs.isEmpty()) {
            return -1;
        }

        // 按写死的key查找乡镇tab，找不到返回-1
        for (int i = 0; i < mControllerTabBean.tabs.size(); i++) {
            if (TAB_TOWN_KEY.equals(mControllerTabBean.tabs.get(i).key)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Builds one title per tab in list order, so indexes match getJiaXiangTabPosition and
     * updateTitle. It returns an empty list when nothing is bound. The town tab uses the city name
     * when one is present and otherwise falls back to its feedtitle. Every tab's feedtitle must be
     * non-null because its length is read.
     */
    private ArrayList<String> generateTabTitlesByTownBean(HomeFeedTownBean.TownHeaderBean bean) {
        ArrayList<String> titles = new ArrayList<>();
        if (mControllerTabBean == null || mControllerTabBean.tabs == null || mControllerTabBean.tabs.isEmpty()) {
            return titles;
        }

        for (HomePageControllerTabBean.Tab tab : mControllerTabBean.tabs) {
            if (bean != null && TAB_TOWN_KEY.equals(tab.key) && !TextUtils.isEmpty(bean.cityName)) {
                titles.add(bean.cityName.length() > MAX_CONTROLLER_TAB_TITLE ? bean.cityName.substring(0, MAX_CONTROLLER_TAB_TITLE) : bean.cityName);
            } else {
                titles.add(tab.feedtitle.length() > MAX_CONTROLLER_TAB_TITLE ? tab.feedtitle.substring(0, MAX_CONTROLLER_TAB_TITLE) : tab.feedtitle);
            }
        }

        return titles;
    }
}
