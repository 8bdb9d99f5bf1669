/*
 * Keeps the home page's sections in one list, mComponents, and drives everything through it. The
 * header component is created in onCreate and stays first. onCreateView adds the existing
 * components' views to the app bar and starts the home page request. bindHomePage appends and
 * binds a component for each section of the answer and builds the feed pager from the controller
 * tab section. Lifecycle calls, refresh events and app bar offsets are passed to whichever
 * components implement the matching interface at the moment of the call. onDestroyView drops every
 * section except the header, so each new view rebuilds them from fresh data.
 */
package com.dortefen.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.home.HomeBaseFragment;
import com.dortefen.home.activity.HomeActivity;
import com.dortefen.home.utils.StatusBarUtil;
import com.dortefen.homepage.component.UIComponent;
import com.dortefen.homepage.data.HomePageDataManager;
import com.dortefen.homepage.data.HomePageItemParserMatcher;
import com.dortefen.homepage.data.bean.HomePageBean;
import com.dortefen.homepage.data.bean.HomePageControllerTabBean;
import com.dortefen.homepage.data.biz.HomeConfigDataBiz;
import com.dortefen.homepage.feed.FeedFragment;
import com.dortefen.homepage.feed.FeedFragmentPagerAdapter;
import com.dortefen.homepage.feed.guide.FeedGuidePromptCtrl;
import com.dortefen.homepage.header.HeaderComponent;
import com.dortefen.homepage.header.sticky.ISearchSticky;
import com.dortefen.homepage.header.sticky.SearchStickyLayout;
import com.dortefen.homepage.lifecycle.IHomePageLifeCycle;
import com.dortefen.homepage.mvp.MVPFeedFragment;
import com.dortefen.homepage.pullrefresh.OnHomeRefreshListener;
import com.dortefen.homepage.section.banner.BannerAdComponent;
import com.dortefen.homepage.section.controllertab.ControllerTabComponent;
import com.dortefen.homepage.section.controllertab.OnTabSelectListener;
import com.dortefen.homepage.section.news.NewsComponent;
import com.dortefen.homepage.utils.HolderUtils;
import com.dortefen.homepage.view.FloatOperationView;
import com.dortefen.homepage.view.HomeTwoLevelHeader;
import com.dortefen.homepage.view.flingappbarlayout.HomePageAppBarLayout;
import com.dortefen.homepage.view.tablayout.SlidingTabLayout;
import com.dortefen.mainframe.R;
import com.dortefen.model.HomeConfigDataBean;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.utils.SearchUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The home tab's page: its sections in the head (the header with the city, then the sections of
 * the city's home page data in their order: banners, news, the feed's tab strip) over the feed (a
 * FeedFragment a tab, with the strip's copy pinned once the head has scrolled away), the search
 * bar pinned over the page once the head has scrolled far enough (it opens the home search), the
 * feed guide prompt and the float operation image; pulled down it refreshes, and past that opens
 * the city's second floor (TwoLevelActivity). The page's life, its activity results (the
 * city chosen on the change-city page) and the head's scrolling are handed on to the sections; a
 * city switch that HomeActivity tells its city watchers of asks the new city's home page.
 */
public class HomePageMVPFragment extends HomeBaseFragment implements HeaderComponent.OnCityChangeListener,
        ISearchSticky.OnStickySearchListener {

    private static final String TAG = "HomePageMVPFragment";

    /**
     * The header is added first in onCreate and is the only entry that survives onDestroyView, so
     * it stays at index 0 until onDestroy; the cast of mComponents.get(0) in onCreateView depends
     * on that order.
     */
    private final List<UIComponent<?>> mComponents = new ArrayList<>();
    private HomePageAppBarLayout mAppBarLayout;
    private FloatOperationView mFloatImage;
    private FeedGuidePromptCtrl mFeedGuidePromptCtrl;
    private SmartRefreshLayout mRefreshLayout;
    private HomeTwoLevelHeader mTwoLevelHeader;
    private SearchStickyLayout mSearchSticky;
    private SlidingTabLayout mStickyTab;
    private ViewPager mFeedPager;
    private FeedFragmentPagerAdapter mFeedAdapter;
    /**
     * Only one home page request is kept alive; requestHomePage cancels the previous one before
     * starting a new one.
     */
    private Subscription mHomeDataSubscription;
    private Subscription mConfigSubscription;
    /**
     * Written only by the app bar offset listener: true when the bar has a non-zero scroll range
     * and is scrolled by all of it.
     */
    private boolean mFullSticky;
    private String mCityName;
    /**
     * Held in a field so the same instance registered in onCreate is the one removed in onDestroy;
     * any notification re-requests the page, whatever data it carries.
     */
    private final Observer mCityWatcher = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            requestHomePage();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HeaderComponent headerComponent = new HeaderComponent(requireActivity());
        headerComponent.setCityChangeListener(this);
        mComponents.add(headerComponent);
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).addCityWatchObserver(mCityWatcher);
        }
        // At this point mComponents can hold only the header, so sections added later by
        // bindHomePage never receive onCreate.
        for (IHomePageLifeCycle lifeCycle : lifeCycles()) {
            lifeCycle.onCreate(savedInstanceState);
        }
        // the page behind this one comes with the city's home configuration
        if (HomeConfigDataBiz.getInstance(requireContext()).getSecondFloor() == null) {
            // Requested only while no second floor is held; onResume and the config event in
            // onCreateView later enable the two-level header from the result.
            HomeConfigDataBiz.getInstance(requireContext()).getHomeConfigData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.home_page_mvp_fragment, container, false);
        mAppBarLayout = root.findViewById(R.id.home_page_app_bar);
        // Before data arrives, and again after onDestroyView has removed the sections, the list
        // holds only the header, so only its view is added here.
        for (UIComponent<?> component : mComponents) {
            addHeadView(component.createView());
        }
        // the bar lays itself out in its FrameLayout parent while it is inflated
        mSearchSticky = (SearchStickyLayout) inflater.inflate(R.layout.home_page_search_sticky, (ViewGroup) root, false);
        ((ViewGroup) root).addView(mSearchSticky);
        mSearchSticky.setStickyCityClickListener((HeaderComponent) mComponents.get(0));
        mSearchSticky.setStickySearchListener(this);
        mSearchSticky.setStickyListener(sticky -> LOGGER.d(TAG, "search bar pinned: " + sticky));
        // setCityName may already have run before the bar existed; the stored name is applied here
        // so the new bar shows it at once.
        mSearchSticky.setCityName(mCityName);
        mStickyTab = root.findViewById(R.id.home_page_sticky_tab);
        // the pinned tab strip sits under the pinned search bar
        ((ViewGroup.MarginLayoutParams) mStickyTab.getLayoutParams()).topMargin =
                HolderUtils.getSearchHeight(requireContext()) + StatusBarUtil.getStatusBarHeight(requireContext());
        mFeedPager = root.findViewById(R.id.home_page_feed_pager);
        // The pinned strip follows pager swipes as a page change listener; the second listener
        // reports selections to the adapter, which is set before the pager can select any page.
        mFeedPager.addOnPageChangeListener(mStickyTab);
        mFeedPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mFeedAdapter.onPageSelected(position, true);
            }
        });
        mStickyTab.setOnTabSelectListener(mTabSelectListener);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int range = appBarLayout.getTotalScrollRange();
                // Example: range 600 and verticalOffset -150 give percent 0.25; at -600 percent is
                // 1 and mFullSticky turns true. A zero range yields 0 instead of dividing by zero.
                float percent = range == 0 ? 0f : -verticalOffset / (float) range;
                mFullSticky = range > 0 && -verticalOffset >= range;
                // The pinned strip appears only when the head is fully scrolled away and a
                // controller tab section has already built the feed adapter.
                mStickyTab.setVisibility(mFullSticky && mFeedAdapter != null ? View.VISIBLE : View.GONE);
                mSearchSticky.onOffSetChanged(verticalOffset);
                // The listener list is rebuilt from the current components on every offset change,
                // so newly bound sections take part at once.
                for (OnHomeRefreshListener listener : refreshListeners()) {
                    listener.onOffsetChanged(percent, verticalOffset);
                }
            }
        });
        mRefreshLayout = root.findViewById(R.id.home_page_refresh_layout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                for (OnHomeRefreshListener listener : refreshListeners()) {
                    listener.onRefresh();
                }
                // The refresh ends right after the listeners are told; it does not wait for any
                // reload they start.
                refreshLayout.finishRefresh();
            }
        });
        mTwoLevelHeader = root.findViewById(R.id.home_page_two_level_header);
        // pulled past the refresh the header opens the second floor
        mTwoLevelHeader.setOnTwoLevelListener(refreshLayout -> {
            // The second floor is read again at the moment of opening and passed to
            // TwoLevelActivity as the intent extra.
            HomeConfigDataBean.SecondFloor floor = HomeConfigDataBiz.getInstance(requireContext()).getSecondFloor();
            startActivity(new Intent(requireContext(), TwoLevelActivity.class)
                    .putExtra(TwoLevelActivity.TWO_LEVEL_INTENT_KEY, floor));
            return true;
        });
        // the config that arrives while the page shows enables the second floor too
        mConfigSubscription = RxDataManager.getBus().observeEvents(HomeConfigDataBean.class)
                .subscribe(new RxWubaSubsriber<HomeConfigDataBean>() {
                    @Override
                    public void onNext(HomeConfigDataBean bean) {
                        // Each config event switches the second floor on or off, depending on
                        // whether that config has one.
                        mTwoLevelHeader.setEnableTwoLevel(bean.secondFloor != null);
                    }
                });
        mFloatImage = root.findViewById(R.id.home_page_float_view);
        mFeedGuidePromptCtrl = new FeedGuidePromptCtrl(root.findViewById(R.id.home_page_feed_guide_prompt));
        for (IHomePageLifeCycle lifeCycle : lifeCycles()) {
            lifeCycle.onCreateView(savedInstanceState);
        }
        // The page is requested once for each created view, and again on every city change through
        // mCityWatcher.
        requestHomePage();
        return root;
    }

    /** The current city's home page; the cached page still shows when the server's fails. */
    private void requestHomePage() {
        if (mHomeDataSubscription != null) {
            mHomeDataSubscription.unsubscribe();
        }
        // observeOn with delayError true delivers items queued before an error first, so a cached
        // page emitted before a failed server answer still binds.
        mHomeDataSubscription = HomePageDataManager.requestHomePageData(requireContext())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(new RxWubaSubsriber<HomePageBean>() {
                    @Override
                    public void onNext(HomePageBean bean) {
                        // A city change can arrive while no view exists; the request still runs,
                        // but its answer is dropped until a view is there to bind into.
                        if (bean != null && bean.getData() != null && getView() != null) {
                            bindHomePage(bean.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure is only logged; the sections already bound stay as they were.
                        LOGGER.e(TAG, "home page data failed", e);
                    }
                });
    }

    /**
     * Shared by the pinned strip and by any strip view created in the head, so tapping either one
     * moves the same pager; reselecting a tab does nothing.
     */
    private final OnTabSelectListener mTabSelectListener = new OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {
            mFeedPager.setCurrentItem(position);
        }

        @Override
        public void onTabReselect(int position) {
        }
    };

    /** The sections of the home page data, in their order under the header; a section the page has no component for is left out. */
    @SuppressWarnings("unchecked")
    private void bindHomePage(Map<String, Object> sections) {
        // Counts only sections that get a component. Example: keys banner, an unknown key, news
        // bind at positions 0 and 1, because the unknown key is skipped before the increment.
        int position = 0;
        // Sections are shown in the map's iteration order, each one appended below the previous
        // head views.
        for (Map.Entry<String, Object> section : sections.entrySet()) {
            // A component whose type equals the section key is reused and only rebound, so a
            // repeated request adds no second view for that section.
            UIComponent<Object> component = (UIComponent<Object>) findSection(section.getKey());
            if (component == null) {
                if (HomePageItemParserMatcher.BANNERAD.equals(section.getKey())) {
                    component = (UIComponent) new BannerAdComponent(requireActivity());
                } else if (HomePageItemParserMatcher.NEWS.equals(section.getKey())) {
                    component = (UIComponent) new NewsComponent(requireActivity());
                } else if (HomePageItemParserMatcher.CONTROLLER_TAB.equals(section.getKey())) {
                    ControllerTabComponent tabComponent = new ControllerTabComponent(requireActivity());
                    // The tab section is handed the pinned strip that sits outside the app bar.
                    tabComponent.setStickyTab(mStickyTab);
                    component = (UIComponent) tabComponent;
                } else {
                    continue;
                }
                mComponents.add(component);
                View view = component.createView();
                addHeadView(view);
                // A strip shown in the head gets the same tab listener and follows pager swipes,
                // just like the pinned strip.
                if (view instanceof SlidingTabLayout) {
                    ((SlidingTabLayout) view).setOnTabSelectListener(mTabSelectListener);
                    mFeedPager.addOnPageChangeListener((SlidingTabLayout) view);
                }
            }
            component.bindData(section.getValue(), position++, 0);
            // The feed pages are rebuilt after any section whose value is a controller tab bean
            // has been bound.
            if (section.getValue() instanceof HomePageControllerTabBean) {
                showFeed((HomePageControllerTabBean) section.getValue());
            }
        }
    }

    /** A feed page for each tab of the strip. */
    private void showFeed(HomePageControllerTabBean tabs) {
        // Each tab gets its own FeedFragment, which receives the tab as a parcelable argument
        // under TAB_KEY.
        List<MVPFeedFragment> fragments = new ArrayList<>();
        for (HomePageControllerTabBean.Tab tab : tabs.tabs) {
            FeedFragment fragment = new FeedFragment();
            Bundle args = new Bundle();
            args.putParcelable(MVPFeedFragment.TAB_KEY, tab);
            fragment.setArguments(args);
            fragments.add(fragment);
        }
        // The adapter is made once per view; later answers swap its fragment list and notify the
        // pager instead of replacing it.
        if (mFeedAdapter == null) {
            mFeedAdapter = new FeedFragmentPagerAdapter(getChildFragmentManager(), fragments);
            mFeedPager.setAdapter(mFeedAdapter);
        } else {
            mFeedAdapter.setFragments(fragments);
            mFeedAdapter.notifyDataSetChanged();
        }
        // Every rebind of the tabs returns the feed to its first page.
        mFeedPager.setCurrentItem(0);
    }

    private UIComponent<?> findSection(String type) {
        for (UIComponent<?> component : mComponents) {
            if (type.equals(component.getType())) {
                return component;
            }
        }
        return null;
    }

    private void addHeadView(View view) {
        if (view == null) {
            return;
        }
        // createView can hand back a view that is still attached; it is detached first, since
        // adding a child that already has a parent throws.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mAppBarLayout.addView(view);
        AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) view.getLayoutParams();
        // Every head view gets only the scroll flag, so all of them scroll away with the feed, in
        // the order they were added.
        lp.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        view.setLayoutParams(lp);
    }

    @Override
    public void onStart() {
        super.onStart();
        for (IHomePageLifeCycle lifeCycle : lifeCycles()) {
            lifeCycle.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTwoLevelHeader != null) {
            // back from the second floor the page closes it; it opens only when the city has one
            mTwoLevelHeader.finishTwoLevel();
            // Returning from the second floor closes the two-level header, which can reopen only
            // if a second floor is held now.
            mTwoLevelHeader.setEnableTwoLevel(HomeConfigDataBiz.getInstance(requireContext()).getSecondFloor() != null);
        }
        for (IHomePageLifeCycle lifeCycle : lifeCycles()) {
            lifeCycle.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mFeedGuidePromptCtrl != null) {
            // The guide prompt's task is stopped on pause; onResume does not restart it here.
            mFeedGuidePromptCtrl.stopTask();
        }
        for (IHomePageLifeCycle lifeCycle : lifeCycles()) {
            lifeCycle.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (IHomePageLifeCycle lifeCycle : lifeCycles()) {
            lifeCycle.onStop();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        for (IHomePageLifeCycle lifeCycle : lifeCycles()) {
            lifeCycle.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both subscriptions end with the view, because their callbacks touch this view's widgets.
        if (mHomeDataSubscription != null) {
            mHomeDataSubscription.unsubscribe();
        }
        if (mConfigSubscription != null) {
            mConfigSubscription.unsubscribe();
        }
        for (IHomePageLifeCycle lifeCycle : lifeCycles()) {
            lifeCycle.onDestroyView();
        }
        // the data sections and the feed come again with the data for the next view
        mFeedAdapter = null;
        // A copy is iterated because the loop removes from mComponents. The header stays, since
        // onCreateView adds views only for existing components and the header is created only in
        // onCreate.
        for (UIComponent<?> component : new ArrayList<>(mComponents)) {
            if (!(component instanceof HeaderComponent)) {
                component.destroy();
                mComponents.remove(component);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).deleteCityWatchObserver(mCityWatcher);
        }
        for (IHomePageLifeCycle lifeCycle : lifeCycles()) {
            lifeCycle.onDestroy();
        }
        // Whatever components remain are destroyed, then the list is emptied, so no later dispatch
        // reaches them.
        for (UIComponent<?> component : mComponents) {
            component.destroy();
        }
        mComponents.clear();
    }

    /** Results of pages the sections opened (the change-city page), as HomeActivity forwards them. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (IHomePageLifeCycle lifeCycle : lifeCycles()) {
            lifeCycle.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setCityName(String cityName) {
        LOGGER.d(TAG, "city shown: " + cityName);
        // Stored so that a search bar created later in onCreateView starts with this name.
        mCityName = cityName;
        if (mSearchSticky != null) {
            mSearchSticky.setCityName(cityName);
        }
    }

    /** The pinned search bar opens the home search. */
    @Override
    public void onStickySearchClick() {
        SearchUtils.startSearchActivity(this, 0, null, null, null, null);
    }

    /** The sign-in button of the pinned bar stays hidden: no page of the code opens from it. */
    @Override
    public void onStickySignupClick() {
    }

    /** The city the header shows. */
    public String getCityName() {
        return mCityName;
    }

    /** True while the head of the page is scrolled away completely. */
    public boolean isFullSticky() {
        return mFullSticky;
    }

    /** The float operation image over the page. */
    public FloatOperationView getFloatImage() {
        return mFloatImage;
    }

    public FeedGuidePromptCtrl getFeedGuidePromptCtrl() {
        return mFeedGuidePromptCtrl;
    }

    /**
     * A new list is built from the current components on every call, so a section added by
     * bindHomePage gets only the lifecycle calls that come after it was added.
     */
    private List<IHomePageLifeCycle> lifeCycles() {
        List<IHomePageLifeCycle> list = new ArrayList<>();
        for (UIComponent<?> component : mComponents) {
            if (component instanceof IHomePageLifeCycle) {
                list.add((IHomePageLifeCycle) component);
            }
        }
        return list;
    }

    /**
     * Built the same way as lifeCycles(), filtered for components that listen for refresh and
     * offset events.
     */
    private List<OnHomeRefreshListener> refreshListeners() {
        List<OnHomeRefreshListener> list = new ArrayList<>();
        for (UIComponent<?> component : mComponents) {
            if (component instanceof OnHomeRefreshListener) {
                list.add((OnHomeRefreshListener) component);
            }
        }
        return list;
    }
}
