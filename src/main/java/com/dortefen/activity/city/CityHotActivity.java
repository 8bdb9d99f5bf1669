/*
 * Runs the city picker screen, where the user chooses a domestic city, a town or an abroad city,
 * either from tab pages or from a search box. onCreate builds the tab titles and pages from an app
 * property, picks the starting tab, reads an optional JSON "protocol" extra, starts the city data
 * manager and asks once for location permission. Search text is queried on an IO thread, and
 * results that no longer match the current text are dropped. A chosen item goes through
 * clickItemToJump to one of three change methods; each shows a loading state, keeps the chosen
 * bean as the loading view's tag for retry, and finishes through doBack or a shortcut result.
 * mCreateTime is shared with the redirect listener, which sends the user home only if a city
 * change succeeds within three seconds of creation and no item has been picked.
 */
package com.dortefen.activity.city;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.launch.redirect.BusinessRedirectManager;
import com.dortefen.activity.launch.redirect.bean.BusinessRedirectBean;
import com.dortefen.application.AppHelper;
import com.dortefen.application.WubaHybridApplication;
import com.dortefen.cityselect.CitySelectDataManager;
import com.dortefen.cityselect.CitySelectLocationManager;
import com.dortefen.cityselect.CitySelectMVPFragment;
import com.dortefen.cityselect.abroad.AbroadMVPFragment;
import com.dortefen.cityselect.adapter.CitySelectFragmentPagerAdapter;
import com.dortefen.cityselect.adapter.CitySelectSearchAdapter;
import com.dortefen.cityselect.city.CityMVPFragment;
import com.dortefen.cityselect.town.TownMVPFragment;
import com.dortefen.commons.Collector;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.grant.PermissionsResultAction;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.database.client.DataCore;
import com.dortefen.database.client.model.CityBean;
import com.dortefen.home.activity.HomeActivity;
import com.dortefen.home.utils.StatusBarUtil;
import com.dortefen.homepage.section.controllertab.OnTabSelectListener;
import com.dortefen.homepage.view.NoScrollViewPager;
import com.dortefen.homepage.view.tablayout.SlidingTabLayout;
import com.dortefen.mainframe.R;
import com.dortefen.multiapp.GanjiAppConfig;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.town.TownDataManager;
import com.dortefen.town.databean.TownConverter;
import com.dortefen.town.databean.TownNormalItem;
import com.dortefen.town.databean.WubaTownBean;
import com.dortefen.town.databean.WubaTownWrapper;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.HomeTabTypeControlUtils;
import com.dortefen.utils.PrivatePreferencesUtils;
import com.dortefen.utils.TaskUtil;
import com.dortefen.views.ClearEditText;
import com.dortefen.views.RequestLoadingView;
import com.dortefen.walle.ext.location.ILocation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 城市选择页面（定位，搜索，热门城市，国内国外切换）
 */
public class CityHotActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, TextWatcher,
        OnTabSelectListener,
        AdapterView.OnItemClickListener, RequestLoadingView.OnButClickListener, AbsListView.OnScrollListener {
    //全部显示国内国外Tab
    public static final int CITY_TAB_STYLE_ALL = 0;
    //海外隐藏，只有国内
    public static final int CITY_TAB_STYLE_EXCLUDE_ABROAD = 1;
    //都不显示
    public static final int CITY_TAB_STYLE_NONE = 2;
    //城镇包
    public static final String TOWN_PACKAGE = "com.dortefen.town.client";
    /**
     * Log tag used by the static location observer and the permission-denied callback.
     */
    private static final String TAG = LogUtil.makeKeyLogTag(CityHotActivity.class);
    /**
     * The three tab titles also serve as tab identities: getIndex, switchTab and onTabSelect find
     * tabs by comparing against these exact strings.
     */
    private static final String CITY = "城市";
    private static final String TOWN = "乡镇";
    private static final String ABROAD = "海外";
    /**
     * Holds the in-flight area-change request. Each change method unsubscribes it before starting
     * a new request, then gets it back through RxUtils before adding the new subscription; doBack
     * also unsubscribes it.
     */
    private CompositeSubscription mCompositeSubscription;

    /**
     * Its state (Normal, Loading or Error) decides what doBack, onLeft and onRight do, and its tag
     * holds the bean being switched to so the error screen can retry.
     */
    private RequestLoadingView mLoadingView;

    private CitySelectSearchAdapter mSearchAdapter;
    /**
     * Lowercased latest search text; the search callback compares results against it to discard
     * replies to older queries.
     */
    private String mText;
    private ClearEditText cetSearch;
    private ListView lvSearch;
    private View lvSearchLine;
    private TextView tvCancel;
    /**
     * clickItemToJump sets this to 0, so onCityChangeSuccess's three-second window can no longer
     * match once the user has picked an item.
     */
    private long mCreateTime; // 创建时间，用于判断是否自动跳转首页
    private SlidingTabLayout slidingTabLayout;
    private NoScrollViewPager viewPager;
    private CitySelectFragmentPagerAdapter adapter;
    /**
     * Index i here is the title of fragment i in mFragments for the two styles that show tabs;
     * with no tabs this stays empty while mFragments still holds the city page.
     */
    private ArrayList<String> mTitles = new ArrayList<>();
    private List<CitySelectMVPFragment> mFragments;

    /**
     * initView must run before switchTab and dealJumpProtocol, because both use the tab layout and
     * pager that it creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCreateTime = System.currentTimeMillis();
        StatusBarUtil.statusBarLightMode(this);
        setContentView(R.layout.activity_cityselect_layout);
        initView();
        switchTab();
        dealJumpProtocol();
        CitySelectDataManager.getInstance().initData(this);
        ActionLogUtils.writeActionLog("tzadd", "tzaddshow", "-");
        requestLocPermission();
    }


    /**
     * Integer.parseInt throws NumberFormatException on null or non-numeric text, so a missing or
     * malformed property leaves type at 0 and shows all three tabs. Any unknown number takes the
     * default branch, which gives the same three tabs.
     */
    private Pair<ArrayList<String>, List<CitySelectMVPFragment>> initTabData() {
        mFragments = new ArrayList<>();
        // The city page is always added first, so index 0 is the city page in every style.
        mFragments.add(new CityMVPFragment(this));
        int type = 0;
        try {
            type = Integer.parseInt(WubaHybridApplication.getProperty("WB_CITY_TAB_STYLE"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Cleared because mTitles is a field and would otherwise keep titles from an earlier call.
        mTitles.clear();
        switch (type) {
            case CITY_TAB_STYLE_ALL:
                mTitles.add(CITY);
                mTitles.add(TOWN);
                mTitles.add(ABROAD);
                mFragments.add(new TownMVPFragment(this));
                mFragments.add(new AbroadMVPFragment(this));
                break;
            case CITY_TAB_STYLE_EXCLUDE_ABROAD:
                mTitles.add(CITY);
                mTitles.add(TOWN);
                mFragments.add(new TownMVPFragment(this));
                break;
            // No titles and only the city page; initView then sets no titles on the tab layout.
            case CITY_TAB_STYLE_NONE:
                break;
            default:
                mTitles.add(CITY);
                mTitles.add(TOWN);
                mTitles.add(ABROAD);
                mFragments.add(new TownMVPFragment(this));
                mFragments.add(new AbroadMVPFragment(this));
                break;
        }
        // Returns the field lists themselves, so later changes to mTitles are seen through the
        // pair as well.
        return new Pair<>(mTitles, mFragments);


    }

    private void initView() {
        // Must come first: the tab layout and pager adapter below take their lists from this pair.
        Pair<ArrayList<String>, List<CitySelectMVPFragment>> tabInitialData = initTabData(); // title list --> fragment list
        findViewById(R.id.city_hot_title_left_txt_btn).setOnClickListener(this);
        mLoadingView = findViewById(R.id.request_loading);
        mLoadingView.setOnButClickListener(this);

        cetSearch = findViewById(R.id.cet_search);
        tvCancel = findViewById(R.id.tv_cancel);
        lvSearchLine = findViewById(R.id.lv_search_line);
        lvSearch = findViewById(R.id.lv_search);

        cetSearch.setOnFocusChangeListener(this);
        cetSearch.addTextChangedListener(this);
        tvCancel.setOnClickListener(this);
        // Starts with the box unfocused, so onFocusChange keeps the cancel button hidden until the
        // user taps into the box.
        cetSearch.clearFocus();

        mSearchAdapter = new CitySelectSearchAdapter(this);
        lvSearch.setAdapter(mSearchAdapter);
        lvSearch.setOnItemClickListener(this);
        lvSearch.setOnScrollListener(this);


        slidingTabLayout = findViewById(R.id.city_hot_tab);
        // Skipped for the no-tab style, whose title list is empty.
        if (tabInitialData.first != null && tabInitialData.first.size() > 0) {
            slidingTabLayout.setTitles(tabInitialData.first);
        }

        viewPager = findViewById(R.id.container);
        // Keeps one page on each side of the current one alive. With saving from the parent
        // disabled, the pager's state is not saved or restored with the activity's views, so
        // switchTab picks the starting tab on each creation.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setSaveFromParentEnabled(false);
        adapter = new CitySelectFragmentPagerAdapter(getSupportFragmentManager(), tabInitialData.second);
        viewPager.setAdapter(adapter);
        // Together with the next line this links both ways: tab taps reach onTabSelect, which
        // moves the pager, and pager swipes update the tab layout.
        slidingTabLayout.setOnTabSelectListener(this);
        viewPager.addOnPageChangeListener(slidingTabLayout);

    }

    /**
     * Picks the starting tab. In the town app package the town tab is chosen on the tab layout and
     * the method returns at once. Otherwise the current home type is mapped to a tab title and
     * then to an index.
     */
    private void switchTab() {
        int tagIndex = 0;
        if (TOWN_PACKAGE.equals(getPackageName())) {
            tagIndex = getIndex("乡镇");
            slidingTabLayout.setCurrentTab(tagIndex);
            return;
        }
        int curHomeType = HomeTabTypeControlUtils.getCurHomeType(this);
        switch (curHomeType) {
            case HomeTabTypeControlUtils.TYPE_CITY_DOMESTIC://国内
                tagIndex = getIndex(CITY);
                break;
            case HomeTabTypeControlUtils.TYPE_ABROAD://海外
                tagIndex = getIndex(ABROAD);
                break;
            case HomeTabTypeControlUtils.TYPE_TOWN://乡镇
                tagIndex = getIndex(TOWN);
                break;
            default:
                tagIndex = getIndex(CITY);
                break;
        }
        // Clamp for a title that is not shown. Example: home type is abroad but the style is
        // CITY_TAB_STYLE_EXCLUDE_ABROAD, so getIndex(ABROAD) returns -1 and the city tab at 0 is
        // used.
        if (tagIndex < 0) {
            tagIndex = 0;
        }
        slidingTabLayout.setCurrentTab(tagIndex);
        viewPager.setCurrentItem(tagIndex);
    }

    /**
     * Linear search over mTitles; returns the first matching index, or -1 when no title matches.
     */
    private int getIndex(String tagTitle) {
        for (int i = 0; i < mTitles.size(); i++) {
            if (TextUtils.equals(tagTitle, mTitles.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads the "protocol" extra as JSON. If its "action" is "changeTitle", the tab bar is hidden
     * and pager swiping is turned off, which locks the user to the tab switchTab chose. An empty
     * extra returns before any visibility is touched. Malformed JSON keeps the tabs shown.
     */
    private void dealJumpProtocol() {
        String jumpProtocol = getIntent().getStringExtra("protocol");
        boolean isShowTitle = true;
        if (TextUtils.isEmpty(jumpProtocol)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jumpProtocol);
            if (jsonObject.has("action")) {
                String action = jsonObject.getString("action");
                isShowTitle = !TextUtils.equals("changeTitle", action);
            }
        } catch (Exception e) {
            isShowTitle = true;
            LOGGER.e("CityHotActivity#dealJumpProtocol", "jumpProtocol is error");
        }

        slidingTabLayout.setVisibility(isShowTitle ? View.VISIBLE : View.GONE);
        // Passes the tab layout on to an app-config singleton after the visibility set on the
        // previous line.
        GanjiAppConfig.getInstance().setCityTabVisibility(slidingTabLayout);
        viewPager.setScrollable(isShowTitle);

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The cancel button is visible only while the search box has focus.
        tvCancel.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * 监听顶部搜索框文本变化
     * @param s
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Lowercasing makes the query case-insensitive on the input side. Empty text, including
        // the empty text from the cancel button's setText(null), hides the result list and clears
        // the adapter.
        mText = s.toString().toLowerCase();
        if (TextUtils.isEmpty(mText)) {
            lvSearch.setVisibility(View.GONE);
            lvSearchLine.setVisibility(View.GONE);
            mSearchAdapter.setList(null);
        } else {
            // The search runs on an IO thread and its result is delivered on the main thread,
            // where the list views are updated.
            CitySelectDataManager.getInstance().getSearchResult(mText)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxWubaSubsriber<android.util.Pair<String, List<CitySelectDataManager.SearchResult>>>() {
                        @Override
                        public void onNext(android.util.Pair<String, List<CitySelectDataManager.SearchResult>> listPair) {
                            // Drops stale replies. Example: the user types "b" and then "be"; if
                            // the reply for "b" comes back after mText has become "be", it is
                            // ignored.
                            if (!TextUtils.equals(listPair.first, mText)) {
                                return;
                            }
                            List<CitySelectDataManager.SearchResult> list = listPair.second;
                            // Logs only when results appear while the list is hidden, so one log
                            // is written each time the list opens, not one per keystroke.
                            if (!list.isEmpty() && lvSearch.getVisibility() == View.GONE) {
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("localpath", ActivityUtils.getSetCityId(CityHotActivity.this));
                                ActionLogUtils.writeActionLogWithMap(CityHotActivity.this, "changecity", "searchbox", "-", map);
                            }
                            lvSearch.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
                            lvSearchLine.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
                            mSearchAdapter.setList(list);
                            // Scrolls back to the top so a new result set is not shown from an
                            // earlier scroll position.
                            lvSearch.setSelection(0);
                        }
                    });

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A touch-driven scroll of the result list hides the soft keyboard; other scroll states do
        // nothing.
        switch (scrollState) {
            case SCROLL_STATE_TOUCH_SCROLL:
                hideKeyBoard();
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onTabSelect(int position) {
        // The pager moves before the range check; the check below only guards the title lookup
        // used for logging.
        viewPager.setCurrentItem(position, true);
        if (position < 0 || position >= mTitles.size()) {
            return;
        }
        if (TextUtils.equals(CITY, mTitles.get(position))) {
            ActionLogUtils.writeActionLog("globalchangecity", "tabclick", "-", "all");
        } else if (TextUtils.equals(TOWN, mTitles.get(position))) {
            ActionLogUtils.writeActionLog("tzaddtab", "tzaddtabclick", "-");
        } else if (TextUtils.equals(ABROAD, mTitles.get(position))) {
            ActionLogUtils.writeActionLog("globalchangecity", "tabclick", "-", "global");
        }
    }

    @Override
    public void onTabReselect(int position) {

    }

    //监听关闭按钮和搜索输入框取消按钮
    @Override
    public void onClick(View v) {
        // The close button logs and then goes through doBack, the same path the system back key
        // uses.
        if (v.getId() == R.id.city_hot_title_left_txt_btn) {
            ActionLogUtils.writeActionLog("changecity", "close", "-");

            doBack();
        } else if (v.getId() == R.id.tv_cancel) {
            // Clearing the text also fires afterTextChanged with an empty string, which clears the
            // adapter; the list is hidden again here as well.
            cetSearch.setText(null);
            cetSearch.clearFocus();
            hideKeyBoard();
            lvSearch.setVisibility(View.GONE);
            lvSearchLine.setVisibility(View.GONE);

        }
    }

    /**
     * 搜索结果列表点击区域
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActionLogUtils.writeActionLog("changecity", "search", "-");
        cetSearch.clearFocus();
        hideKeyBoard();
        lvSearch.setVisibility(View.GONE);
        lvSearchLine.setVisibility(View.GONE);
        // Each result carries its target in sr.data, which clickItemToJump dispatches by type.
        CitySelectDataManager.SearchResult sr = mSearchAdapter.getItem(position);
        clickItemToJump(sr.data);
    }

    @Override
    public void onBackPressed() {
        ActionLogUtils.writeActionLog("back", "back", "-");
        // doBack returns false only while a change is loading; it then cancels the request and
        // lets the default back handling close the page.
        if (!doBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and cleared in onStop, so redirect callbacks reach this page only
        // while it is started.
        setBusinessRedirectDataChangeListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; CitySelectLocationManager is destroyed only in doBack's normal
        // path.
        CitySelectLocationManager.getInstance().addLocationObserver();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        BusinessRedirectManager.INSTANCE.setDataChangeListener(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Retry button of the error screen. The tag is the bean that failed to switch, so
     * clickItemToJump runs the same change again; with no tag the error screen is just dismissed.
     */
    @Override
    public void onLeft(final RequestLoadingView.State state) {
        if (state != RequestLoadingView.State.Error) {
            return;
        }
        Object tag = mLoadingView.getTag();
        if (tag != null) {
            clickItemToJump(tag);
        } else {
            mLoadingView.stateToNormal();
        }
    }

    @Override
    public void onRight(RequestLoadingView.State state) {
        // Second button of the error screen only returns the loading view to its normal state.
        if (state != RequestLoadingView.State.Error) {
            return;
        }
        mLoadingView.stateToNormal();
    }

    /**
     * onCityChangeSuccess sends the user home only while the page is young; data-change events are
     * ignored.
     */
    private void setBusinessRedirectDataChangeListener() {
        BusinessRedirectManager.INSTANCE.setDataChangeListener(new BusinessRedirectManager.DataChangeListener() {
            @Override
            public void onBusinessRedirectDataChanged(@NotNull BusinessRedirectBean data) {
                //暂时不需要处理
            }

            @Override
            public void onCityChangeSuccess() {
                // Example: created at time T, success arriving at T+2500 ms jumps home; at T+3500
                // ms, or after a pick has set mCreateTime to 0, the difference is at least 3000
                // and nothing happens.
                if (System.currentTimeMillis() - mCreateTime < 3000L) {
                    BusinessRedirectManager.INSTANCE.jumpToHome(CityHotActivity.this);
                }
            }
        });
    }

    /**
     * Hides the keyboard only when the input method is active for the search box.
     */
    public void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive(cetSearch)) {
            imm.hideSoftInputFromWindow(cetSearch.getWindowToken(), 0); //强制隐藏键盘
        }
    }

    /**
     * Dispatch point for a chosen item: a CityBean goes to changeAbroad or changeCity by its
     * isAbroad flag, and both town types go to changeTown. Any other object only gets the three
     * steps before the type checks.
     */
    public void clickItemToJump(Object bean) {
        //关闭自动跳转首页
        mCreateTime = 0;
        //取消业务页重定向
        BusinessRedirectManager.INSTANCE.cancelRequest();
        // Runs for every item type, before the change request starts.
        hideKeyBoard();
        if (bean instanceof CityBean) {
            CityBean cityBean = (CityBean) bean;
            if (cityBean.isAbroad) {
                changeAbroad(cityBean);
            } else {
                changeCity(cityBean);
            }
        } else if (bean instanceof TownNormalItem) {
            final TownNormalItem townItem = (TownNormalItem) bean;
            changeTown(townItem);
        } else if (bean instanceof WubaTownWrapper.Town) {
            WubaTownWrapper.Town town = (WubaTownWrapper.Town) bean;
            // Converts the town wrapper into the TownNormalItem type changeTown expects, passing
            // an empty string for one field.
            TownNormalItem localTown = TownConverter.newTown(town.town, town.town_id, town.province_id, town.city_id, town.county_id, town.othername
                    , "", town.dirname, town.wbcid);
            changeTown(localTown);
        }
    }

    private void changeCity(final CityBean cityBean) {
        ActionLogUtils.writeActionLog(CityHotActivity.this, "changecity", "change", "-", cityBean.getName());

        // Cancels any change still in flight, so only the newest selection can complete.
        RxUtils.unsubscribeIfNotNull(mCompositeSubscription);

        Collector.write("[city]", CityHotActivity.class, "start area task");

        mLoadingView.stateToLoading(getString(R.string.city_changing));//修改状态
        // Tag kept for onLeft's retry after an error.
        mLoadingView.setTag(cityBean);
        ActionLogUtils.writeActionLog(CityHotActivity.this, "changecity", "request", "-");

        Subscription changeAreaSub = HotCityIntermediary.changeArea(CityHotActivity.this, cityBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<com.dortefen.model.Pair>() {
                    @Override
                    public void onNext(com.dortefen.model.Pair pair) {
                        mLoadingView.stateToNormal();

                        // The "source" field of the protocol extra, when present, is added to the
                        // success log.
                        String source = getSource(getIntent().getStringExtra("protocol"));
                        if (!TextUtils.isEmpty(source)) {
                            ActionLogUtils.writeActionLog(CityHotActivity.this, "changecity", "success", "-", source);
                        } else {
                            ActionLogUtils.writeActionLog(CityHotActivity.this, "changecity", "success", "-");
                        }
                        Collector.write("[city]", CityHotActivity.class, "change city succeed");

                        // 城市切换成功的 通知
                        CityUtils.notifySelectDomesticCityChanged(CityHotActivity.this);

                        // Opened from a shortcut: the chosen city's id, name and directory go back
                        // as RESULT_OK and the page finishes without calling doBack, so goToHome
                        // is skipped.
                        if (getIntent().getExtras().getBoolean("third_folder_shortcut_intent")) {
                            Intent intent = new Intent();
                            intent.putExtra("third_folder_id", cityBean.getId());
                            intent.putExtra("third_folder_name", cityBean.getName());
                            intent.putExtra("third_folder_dir", cityBean.getDirname());
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                            return;
                        }

                        // The loading view was set to Normal above, so doBack takes its normal
                        // branch: go home, tear down the managers and finish.
                        doBack();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        doError();
                    }
                });
        // The subscription is added only after subscribe() returns.
        mCompositeSubscription = RxUtils.createCompositeSubscriptionIfNeed(mCompositeSubscription);
        mCompositeSubscription.add(changeAreaSub);
    }

    private void changeTown(final TownNormalItem townItem) {
        RxUtils.unsubscribeIfNotNull(mCompositeSubscription);

        //开始处理
        final WubaTownBean wubaTownBean = TownConverter.convert(townItem);
        mLoadingView.stateToLoading(getString(R.string.city_changing));//修改状态
        mLoadingView.setTag(townItem);
        // Captured for the map step, which corrects the stored city after the town change.
        final String cityId = townItem.wbcid;
        Subscription townSub = TownDataManager.changeWubaTown(CityHotActivity.this, wubaTownBean)
                .map(new Func1<com.dortefen.model.Pair, com.dortefen.model.Pair>() {
                    @Override
                    public com.dortefen.model.Pair call(com.dortefen.model.Pair pair) {
                        //修正城市信息
                        if (!TextUtils.isEmpty(cityId)) {
                            CityBean cityBean = DataCore.getInstance().getCityDAO().getCityById(cityId);
                            if (cityBean != null) {
                                PublicPreferencesUtils.saveCityId(cityBean.getId() != null ? cityBean.getId() : "");
                                PublicPreferencesUtils.saveCityName(cityBean.getName() != null ? cityBean.getName() : "");
                                PublicPreferencesUtils.saveCityDir(cityBean.getDirname() != null ? cityBean.getDirname() : "");
                                PublicPreferencesUtils.saveCityIsAbroad(cityBean.getIsAbroad());
                            }
                        }
                        return pair;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxWubaSubsriber<com.dortefen.model.Pair>() {
                    @Override
                    public void onNext(com.dortefen.model.Pair pair) {
                        mLoadingView.stateToNormal();
                        //从快捷方式进入时直接关闭页面
                        if (getIntent().getExtras().getBoolean("third_folder_shortcut_intent")) {
                            finish();
                            return;
                        }
                        doBack();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        doError();
                    }
                });
        mCompositeSubscription = RxUtils.createCompositeSubscriptionIfNeed(mCompositeSubscription);
        mCompositeSubscription.add(townSub);
    }

    /**
     * Same flow as changeCity, but without the change logs, the source log or the city-changed
     * notification.
     */
    private void changeAbroad(final CityBean cityBean) {
        RxUtils.unsubscribeIfNotNull(mCompositeSubscription);

        mLoadingView.stateToLoading(getString(R.string.city_changing));//修改状态
        mLoadingView.setTag(cityBean);

        Subscription abroadSub = HotCityIntermediary.changeArea(CityHotActivity.this, cityBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxWubaSubsriber<com.dortefen.model.Pair>() {
                    @Override
                    public void onNext(com.dortefen.model.Pair pair) {
                        mLoadingView.stateToNormal();
                        if (getIntent().getExtras().getBoolean("third_folder_shortcut_intent")) {
                            Intent intent = new Intent();
                            intent.putExtra("third_folder_id", cityBean.getId());
                            intent.putExtra("third_folder_name", cityBean.getName());
                            intent.putExtra("third_folder_dir", cityBean.getDirname());
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                            return;
                        }

                        doBack();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        doError();
                    }
                });
        mCompositeSubscription = RxUtils.createCompositeSubscriptionIfNeed(mCompositeSubscription);
        mCompositeSubscription.add(abroadSub);
    }

    /**
     * Puts the loading view into the error state; its left button then retries through onLeft.
     */
    private void doError() {
        ActionLogUtils.writeActionLog(CityHotActivity.this, "changecity", "error", "-");

        mLoadingView.stateToError(getString(R.string.changecity_fail));
    }

    /**
     * Back handling driven by the loading view's state. Error: return to normal and stay (true).
     * Loading: cancel the request and return false, so the caller may close the page. Normal: go
     * home, release the two selection managers and the request, and finish (true).
     */
    public boolean doBack() {
        RequestLoadingView.State state = mLoadingView.getState();
        if (state == RequestLoadingView.State.Error) {
            mLoadingView.stateToNormal();
        } else if (state == RequestLoadingView.State.Loading) {
            RxUtils.unsubscribeIfNotNull(mCompositeSubscription);
            return false;
        } else {
            goToHome();
            mLoadingView.stateToNormal();
            CitySelectDataManager.getInstance().destroy();
            CitySelectLocationManager.getInstance().destroy();
            RxUtils.unsubscribeIfNotNull(mCompositeSubscription);
            finish();
        }


        return true;
    }


    /**
     * From a shortcut, makes sure some city is stored and sets RESULT_CANCELED. Otherwise, on
     * first launch or when TaskUtil asks for it, it starts HomeActivity with clear-top and
     * single-top flags and a slide animation; in any other case it runs the dialog-style close
     * transition.
     */
    private void goToHome() {
        if (getIntent().getExtras().getBoolean("third_folder_shortcut_intent")) {
            // A default city is written only when no city directory is stored, and changeCity2BJ
            // also requires the stored name to be empty.
            if (TextUtils.isEmpty(PublicPreferencesUtils.getCityDir())) {
                changeCity2BJ();
            }
            CityHotActivity.this.setResult(Activity.RESULT_CANCELED);
            return;
        }
        if (getIntent().getExtras().getBoolean("isFirst") || TaskUtil.isReedToStartHome(CityHotActivity.this)) {
            Intent intent = new Intent();
            intent.setClass(CityHotActivity.this, HomeActivity.class);
            intent.putExtra("isFirst", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            CityHotActivity.this.startActivity(intent);
            com.dortefen.utils.ActivityUtils.acitvityTransition(CityHotActivity.this, R.anim.slide_in_right, R.anim.slide_out_right);
        } else {
            com.dortefen.utils.ActivityUtils.closeDialogAcitvityTrans(this);
        }
    }


    /**
     * With no stored city name, sets the current city to the hard-coded default (id "1" with the
     * name and directory literals here) and sends the city-changed notification; otherwise it does
     * nothing.
     */
    public void changeCity2BJ() {
        String name = PublicPreferencesUtils.getCityName();
        if (TextUtils.isEmpty(name)) {
            HotCityIntermediary.setCurCity(CityHotActivity.this, "1", "北京", "bj", false);
            CityUtils.notifySelectDomesticCityChanged(CityHotActivity.this);
        }
    }


    /**
     * Returns "" when the protocol is empty, has no "source" key, or fails to parse.
     */
    private String getSource(String jumpProtocol) {
        String source = "";
        if (!TextUtils.isEmpty(jumpProtocol)) {
            try {
                JSONObject jsonObject = new JSONObject(jumpProtocol);
                if (jsonObject.has("source")) {
                    source = jsonObject.getString("source");
                }
            } catch (JSONException e) {
                LOGGER.e("mSource", "json format error !!!!", e);
            } catch (Exception e) {
                LOGGER.e("mSource", "mSource data error !!!!", e);
            }
        }
        return source;
    }

    /**
     * Asks for fine location at most once: the flag is saved before the request, so a declined
     * prompt is not shown again on later visits. It is skipped when the permission is already
     * granted or the activity is finishing.
     */
    private void requestLocPermission() {
        final boolean requestLocationPermission = PrivatePreferencesUtils.getBoolean(this, "hasRequestLocationPermission", false);
        String[] locPermissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        WeakReference<Activity> activityWeakReference = new WeakReference<>(this);
        final Activity activity = activityWeakReference.get();
        if (requestLocationPermission == false && !PermissionsManager.getInstance().hasPermission(activity, locPermissions[0]) && activity != null && !activity.isFinishing()) {
            PrivatePreferencesUtils.saveBoolean(this, "hasRequestLocationPermission", true);
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, locPermissions,
                    new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            // Only a granted result registers the location observer; a denial is
                            // just logged.
                            registerLocationObserver();
                        }

                        @Override
                        public void onDenied(String permission) {
                            LOGGER.d(TAG, "request loc permission failed");
                        }
                    });
        }
    }

    /**
     * Static, so the observer holds no reference to the activity. Each state code only writes the
     * log line next to it, and null data is ignored, so the observer changes no state.
     */
    private static void registerLocationObserver() {
        Observer locationObserver = new Observer() {
            @Override
            public void update(Observable o, Object data) {
                LOGGER.d(TAG, "registerLocationObserver()-update callback");
                ILocation.WubaLocationData locationData = (ILocation.WubaLocationData) data;
                if (locationData == null) {
                    return;
                }
                switch (locationData.state) {
                    case 0:
                        LOGGER.d(TAG, "accept location callback,still continue locating");
                        break;
                    case 1:
                        LOGGER.d(TAG, "accept location callback,location succeed,but still continue requesting business distinct location");
                        break;
                    case 2:
                        LOGGER.d(TAG, "accept location callback,location failed");
                        break;
                    case 3:
                        LOGGER.d(TAG, "accept location callback,location succeed,but request business distinct location failed");
                        break;
                    case 4:
                        LOGGER.d(TAG, "accept location callback,location success");
                        break;
                    case 5:
                        LOGGER.d(TAG, "accept location callback,location succeed,but no business location information");
                        break;
                    default:
                        break;
                }
            }
        };
        AppHelper.get().addLocationObserver(locationObserver);
    }

    @Override
    public Resources getResources() {
        // Loads resources from installed split modules into this context before returning, so
        // split-delivered resources can be found; getAssets below does the same.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

    @Override
    public AssetManager getAssets() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

}
