/*
 * Builds the home page's tab row and keeps each tab's page and icon in line with configuration
 * that arrives later. setTabBusDataManager should come before defaultTabCtrls and showTabByCache,
 * because both skip their configuration work while no data manager or icon controller is set. It
 * also registers this manager as the listener for page configuration and icon refreshes. Page
 * configuration reaches onRnConfigListener, which swaps the fragment only of tabs whose page
 * protocol changed. Icon data reaches onRefresh, which updates the label and icon of each tab that
 * has an entry under its tabKey.
 */
package com.dortefen.home.tab.ctrl;

import android.util.Pair;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.activity.publish.HomePublishFragment;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.home.TabIconController;
import com.dortefen.home.tab.data.TabBusDataManager;
import com.dortefen.home.tab.view.TabItem;
import com.dortefen.home.tab.view.TabStateListDrawable;
import com.dortefen.home.tab.view.TabView;
import com.dortefen.home.tab.view.WubaTabLayout;
import com.dortefen.homepage.HomePageMVPFragment;
import com.dortefen.international.AbroadHomeFragment;
import com.dortefen.mainframe.R;
import com.dortefen.model.HomeConfigDataBean.TabRNConfigData;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.HomeTabTypeControlUtils;

import java.util.HashMap;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The five tabs of the home page (home, discover, publish, message, personal). Tab pages follow
 * the city's tab configuration (a React Native page in place of the native one), tab icons and
 * titles follow the server's tab icon settings.
 */
public class HomeTabCtrlManager extends TabCtrlManager
        implements TabBusDataManager.UpdateRnConfigListener, TabIconController.OnTabIconRefreshListner {
    private static final String TAG = "HomeTabCtrlManager";

    private TabBusDataManager mTabBusDataManager;
    private TabIconController mTabIconCtrl;

    public HomeTabCtrlManager(FragmentActivity activity, WubaTabLayout tabLayout) {
        super(activity, tabLayout, R.id.home_tab_content);
    }

    /**
     * Takes a non-null manager: both listener registrations and the icon controller lookup go
     * through it, and the icon controller is kept for showTabByCache and onRefresh.
     */
    public void setTabBusDataManager(TabBusDataManager tabBusDataManager) {
        mTabBusDataManager = tabBusDataManager;
        mTabBusDataManager.setRnConfigListener(this);
        mTabIconCtrl = mTabBusDataManager.getTabIconCtrl();
        mTabIconCtrl.setOnTabIconRefreshListener(this);
    }

    public void defaultTabCtrls() {
        // The tabs are added in this order, so after any tabs already present they take
        // consecutive tabIndex values: home, discover, publish, message, personal.
        addTabCtrl(new HomeBaseTabCtrl("home", TabIconController.TAB_KEY_INDEX, R.string.home_tab_index_title,
                R.drawable.wb_home_tap_index_normal, R.drawable.wb_home_tap_index_pressed) {
            @Override
            protected Fragment createNativeFragment() {
                // a city abroad has the abroad home (home type 2)
                if (HomeTabTypeControlUtils.getCurHomeType(mActivity) == HomeTabTypeControlUtils.TYPE_ABROAD) {
                    return new AbroadHomeFragment();
                }
                return new HomePageMVPFragment();
            }
        });
        addTabCtrl(new DiscoverTabCtrl());
        addTabCtrl(new HomeBaseTabCtrl("publish", TabIconController.TAB_KEY_PUBLISH, R.string.home_tab_publish_title,
                R.drawable.wb_home_tab_publish_img, R.drawable.wb_home_tab_publish_img) {
            @Override
            protected Fragment createNativeFragment() {
                return new HomePublishFragment();
            }
        });
        addTabCtrl(new MessageTabCtrl());
        addTabCtrl(new PersonalTabCtrl());
        // With no data manager the tabs keep their native pages, since no cached configuration is
        // read.
        if (mTabBusDataManager == null) {
            return;
        }
        // Tab pages of the city as cached, before the first tab is shown.
        final String city = ActivityUtils.getSetCityDir(mActivity);
        // The cache is read on an io thread; the result comes back on the main thread because
        // onRnConfigListener commits fragment transactions.
        Observable.fromCallable(new Callable<HashMap<String, TabRNConfigData>>() {
            @Override
            public HashMap<String, TabRNConfigData> call() {
                return mTabBusDataManager.loadRnDataFromCache(city);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<HashMap<String, TabRNConfigData>>() {
                    @Override
                    public void onNext(HashMap<String, TabRNConfigData> datas) {
                        // false tells the listener this data is not from a city change; the flag
                        // only appears in the log line.
                        onRnConfigListener(datas, false);
                    }
                });
    }

    /** Shows the cached tab icons and titles. */
    public void showTabByCache() {
        if (mTabIconCtrl == null) {
            return;
        }
        // initCacheData runs off the main thread; the Boolean only signals that it finished before
        // the cached icons are shown on the main thread.
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                mTabIconCtrl.initCacheData();
                return true;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<Boolean>() {
                    @Override
                    public void onNext(Boolean loaded) {
                        mTabIconCtrl.showTabByCache();
                    }
                });
    }

    /** The tab pages of the new city: cached first, then asked from the server. */
    public void changeCity() {
        if (mTabBusDataManager != null) {
            mTabBusDataManager.cityChanged(mActivity);
        }
    }

    @Override
    public void onRnConfigListener(HashMap<String, TabRNConfigData> datas, boolean isCityChange) {
        // Every tab is checked, so a null map or a tab with no entry gets a null config and falls
        // back to its native page. For example, a message tab going from no protocol to a
        // configured one makes setRNConfig return true and its fragment is replaced; the same
        // protocol sent again returns false and keeps the fragment.
        for (BaseTabCtrl tabCtrl : mTabCtrls) {
            TabRNConfigData config = datas == null ? null : datas.get(tabCtrl.tabKey);
            if (tabCtrl.setRNConfig(config)) {
                LOGGER.d(TAG, "tab page changed: " + tabCtrl.tabTag + " city change " + isCityChange);
                replaceTabFragment(tabCtrl);
            }
        }
    }

    @Override
    public void onRefresh(HashMap<String, Pair<String, TabStateListDrawable>> hashMap) {
        if (hashMap == null) {
            return;
        }
        // Tabs with no entry, or whose view or item was not built yet, keep their current label
        // and icon.
        for (BaseTabCtrl tabCtrl : mTabCtrls) {
            Pair<String, TabStateListDrawable> pair = hashMap.get(tabCtrl.tabKey);
            TabView tabView = tabCtrl.getTabView();
            if (pair == null || tabView == null || tabView.getTabItem() == null) {
                continue;
            }
            TabItem item = tabView.getTabItem();
            item.lableText = pair.first;
            item.iconDrawable = pair.second;
            tabView.refershTab();
            // Selection is set again after the refresh so the new state drawable shows the
            // selected state on the current tab only.
            tabView.setSelected(tabCtrl == getCurrentTabCtrl());
        }
    }

    @Override
    public void onShowBackTop(boolean showHomeBackTop) {
        LOGGER.d(TAG, "home tab back-to-top " + showHomeBackTop);
    }
}
