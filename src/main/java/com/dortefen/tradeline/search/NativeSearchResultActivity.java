/*
 * Shows a search result list: it reads a jump protocol and an optional search-result bean from the
 * launching intent, then either hosts a single web list fragment or loads list metadata (from a
 * cache entry under one day old, or from the network) and builds one fragment tab per tab entry.
 * handleIntent must run before the content layout is inflated, because it decides whether the
 * category-switch panel exists. The loading view and tab host must exist before the metadata task
 * or the web fragment start. Category switching and suggested-word searches run as RxJava requests
 * whose results open another activity, and onDestroy cancels the stored subscriptions. Hosted
 * fragments call back through the IPage, OnComunicate and ISearchInteraction methods to change the
 * search bar, panel, title and bottom entrance config.
 */
package com.dortefen.tradeline.search;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.Constant;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.searcher.SearchErrorCorrectingCtr;
import com.dortefen.activity.searcher.SearchHistoryHelper;
import com.dortefen.activity.searcher.SearchHistoryHelperFactory;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.model.NewSearchResultBean;
import com.dortefen.model.SearchImplyBean;
import com.dortefen.parsers.NewSearchResultParser;
import com.dortefen.parsers.SearchCateParser;
import com.dortefen.rx.RxDataManager;
import com.dortefen.tradeline.BaseFragmentActivity;
import com.dortefen.tradeline.R;
import com.dortefen.car.cache.CacheUtils;
import com.dortefen.car.database.Meta;
import com.dortefen.tradeline.fragment.IImageHandler;
import com.dortefen.tradeline.fragment.MessageFragment;
import com.dortefen.tradeline.fragment.TradelineWebFragment;
import com.dortefen.tradeline.model.JumpContentBean;
import com.dortefen.tradeline.model.ListBottomEnteranceBean;
import com.dortefen.tradeline.model.MetaBean;
import com.dortefen.tradeline.model.TabDataBean;
import com.dortefen.tradeline.model.TitleRightExtendBean;
import com.dortefen.tradeline.network.TradeLineHttpApi;
import com.dortefen.tradeline.page.IPage;
import com.dortefen.tradeline.page.IPageFactory;
import com.dortefen.tradeline.page.OnComunicate;
import com.dortefen.tradeline.parser.JumpContentParser;
import com.dortefen.tradeline.parser.MetaDataParser;
import com.dortefen.tradeline.tab.TabUtils;
import com.dortefen.tradeline.title.CommonTitleHandler;
import com.dortefen.tradeline.title.TitleRightExtendUtils;
import com.dortefen.tradeline.title.TitleUtils;
import com.dortefen.tradeline.utils.DisplayUtil;
import com.dortefen.tradeline.utils.ListBusinessUtils;
import com.dortefen.tradeline.utils.PageUtils;
import com.dortefen.tradeline.utils.SearchListBottomConfigUtils;
import com.dortefen.tradeline.view.DrawerPanelFragmentView;
import com.dortefen.tradeline.view.FragmentTabManger;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.TaskUtil;
import com.dortefen.views.RequestLoadingDialog;
import com.dortefen.views.RequestLoadingWeb;
import com.dortefen.wubaplatformservice.WBPlatFormServiceRegistry;
import com.dortefen.wubaplatformservice.search.ISearchInteraction;
import com.dortefen.wubaplatformservice.search.bean.BottomEnteranceBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the host that tab fragments talk to through the implemented interfaces. Intent-derived
 * fields are filled in handleIntent. mCurrentFragment follows the selected tab, and mSearchKey can
 * later be replaced by jumpSearchPage(String).
 */
public class NativeSearchResultActivity extends BaseFragmentActivity implements IPage, OnComunicate, OnClickListener, ISearchInteraction {
    private static final String TAG = NativeSearchResultActivity.class.getSimpleName();
    public static final String FRAGMENT_DATA = "FRAGMENT_DATA";
    public static final String HAS_PANEL = "hasPanel";
    /**
     * Search mode from the intent, defaulting to 1; it picks the category-change log label and is
     * forwarded to every search screen this page opens.
     */
    private int mSearchSource;
    /**
     * A value of 0 makes writeIntoActionLog log the entry as "main"; any other value logs it as
     * "index".
     */
    private int mSearchFrom;
    private String mSearchKey;
    private String mSearchCateTypeFrom;
    private String mSearchPreCateName;
    private String mSearchCateFrom;
    private String mSearchInto;
    /**
     * True only when the search bean reports "yes" for switching. It selects the content layout
     * and decides whether the switch panel, error-correcting view and suggest listener are
     * created.
     */
    private boolean mHasPanel;
    /**
     * Allows the metadata cache only for entries that ListBusinessUtils.isCustomEnter accepts and
     * that carry no pinche_info; initPincheInfo also forces it false.
     */
    private boolean mIsCanUseCache;
    private boolean mIsHideFilter;
    private DrawerPanelFragmentView mPanelLayout;
    private RequestLoadingWeb mRequestLoading;
    private RequestLoadingDialog mLoadingDialog;
    /**
     * Written on the background thread by GetMetaDataTask and read in onPostExecute, so that only
     * metadata that really came from the network is written back to the cache.
     */
    private boolean mIsNetMeta;
    private String mCateFullPath;
    private ImageView mSpeekBtn;
    private FragmentTabManger mTabHost;
    private TabUtils mTabUtils;
    private String mParams, mFilterParams;
    private String mMetaUrl;
    private String mListName;
    private String mCateId;
    private String mCateName;
    private String mSource;
    private String mJumpProtocol;
    private String mLocalName;
    /**
     * Cache key built from the meta URL, list name and filter params; the same key is used to read
     * the cache in the task and to write it in onPostExecute.
     */
    private String mMetaKey;
    private String mPincheInfo;
    private SearchListBottomConfigUtils mSearchListBottomConfigUtils;

    /**
     * Key/value pairs parsed from the pinche_info JSON and sent with the metadata request; stays
     * null when that param is absent or empty.
     */
    private HashMap<String, String> mPincheInfoMap;
    private NewSearchResultBean mSearchBean;
    private SearchImplyBean mSearchImplyBean;
    private GetMetaDataTask mGetMetaTask;
    /**
     * Result code handed to the loading dialog when a switch or suggest request fails.
     */
    private static final int REQUEST_ERROR = 1;
    private String mFromCate;
    private String mLastCateName;
    private String mSearchListName;
    private TabWidget mTabLayout;
    private View mTopSearchLayout;
    private String mSearchCateName;
    private String mSearchCateId;
    private TextView mSearchTextView;
    private JumpContentBean mContentBean;
    private PageUtils mPageUtils;
    private TextView mSearchTitle;
    /**
     * Fragment of the selected tab, refreshed on each tab change and after initMeta; back handling
     * and bottom config are forwarded to it.
     */
    private Fragment mCurrentFragment;
    /**
     * Latest category-switch request; a new request overwrites it, and onDestroy unsubscribes it
     * if it is still live.
     */
    private Subscription mSubscription;
    private String mWebUrl;
    private SearchErrorCorrectingCtr mSearchErrorCorrectingCtr;
    private String mSearchFactoryType;   //判断全站搜的factory通道 用于在大类里去区分哪个搜索结果页面

    private Subscription mSuggestSearchSubscription;
    private View.OnClickListener onSuggestSearchClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.native_search_result);

        mTopSearchLayout = findViewById(R.id.top_search_layout);
        findViewById(R.id.click_search_layout).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);

        mSearchTextView = findViewById(R.id.search_text);
        mSpeekBtn = findViewById(R.id.search_speak_btn);
        mSpeekBtn.setOnClickListener(this);
        mSearchListBottomConfigUtils = new SearchListBottomConfigUtils();
        mPageUtils = new PageUtils(this);

        // Must come before the inflation below: it sets mHasPanel, mSearchBean and the protocol
        // fields that the rest of onCreate reads.
        handleIntent(getIntent());

        DrawerLayout drawerLayout = findViewById(R.id.list_drawer_layout);
        // The side drawer is locked closed, so a swipe cannot open it; fragments reach it through
        // getDrawLayout and getDrawLayoutView.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        FrameLayout innerContainer = findViewById(R.id.search_content_layout);
        LayoutInflater inflater = LayoutInflater.from(this);
        // With a panel, the layout includes the switch panel, error-correcting views and count
        // title that the mHasPanel block below looks up by id.
        if (mHasPanel) {
            inflater.inflate(R.layout.search_content_with_panel, innerContainer, true);
        } else {
            inflater.inflate(R.layout.search_content_without_panel, innerContainer, true);
        }

        // request loading web
        mRequestLoading = new RequestLoadingWeb(getWindow());
        // The full-page loading view calls mAginListener, which reruns the metadata task only when
        // the view is in its error state.
        mRequestLoading.setAgainListener(mAginListener);

        // loading dialog
        mLoadingDialog = new RequestLoadingDialog(this);

        FrameLayout container = findViewById(android.R.id.tabcontent);
        container.addView(new SurfaceView(this), new RelativeLayout.LayoutParams(0, 0));
        mTabHost = findViewById(android.R.id.tabhost);
        mTabLayout = findViewById(android.R.id.tabs);
        // The divider style calls are kept to API 14 and above, so older devices show the tab bar
        // without these dividers.
        if (Build.VERSION.SDK_INT >= 14) {
            mTabLayout.setShowDividers(TabWidget.SHOW_DIVIDER_MIDDLE);
            mTabLayout.setDividerDrawable(R.drawable.wb_infolist_tab_divider);
            mTabLayout.setDividerPadding(
                    getResources().getDimensionPixelSize(R.dimen.infolist_driver_padding));
        }
        // Setup has to happen before any addTab, which is called from initWebListFragment or
        // initMeta further down this method.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        // set listener, when select a tab, switch the content
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // The fragment being left pauses its image work and the newly selected one resumes
                // it, each only when it implements IImageHandler.
                if (mCurrentFragment != null && mCurrentFragment instanceof IImageHandler) {
                    ((IImageHandler) (mCurrentFragment)).onTabChangePause();
                }
                Fragment fragment = mTabHost.findFragmentByTag(tabId);
                if (fragment != null && fragment instanceof IImageHandler) {
                    ((IImageHandler) (fragment)).onTabChangeResume();
                }
                mCurrentFragment = mTabHost.getCurFragment();
                // Only the huangye factory type touches the filter container. A tab with no
                // fragment keeps it visible, a MessageFragment refreshes its filter and shows it,
                // and any other fragment hides it.
                if ("huangye".equals(mSearchFactoryType)) {
                    if (fragment == null) {//不包含filter逻辑
                        getFilterContainerView().setVisibility(View.VISIBLE);
                    } else {
                        //只有FragmentTabManger中的Fragment都是MessageFragment的时候，才走该逻辑
                        if (fragment instanceof MessageFragment) {
                            ((MessageFragment) fragment).refreshNewFilter();
                            getFilterContainerView().setVisibility(View.VISIBLE);
                        } else {
                            getFilterContainerView().setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        mTabUtils = new TabUtils();

        if (mHasPanel) {
            // Logs that the category switch entry was shown, with the cate id, keyword and source
            // category.
            ActionLogUtils.writeActionLogNC(this, "list", "cateswitchshow", mCateId, mSearchKey, mFromCate);

            // add panelLayout
            mPanelLayout = findViewById(R.id.search_drawer_panel);
            mPanelLayout.setSupportMeizu(true);
            // The panel is opened and bound to the tab host so that its scrolling can follow the
            // list.
            mPanelLayout.open();
            mPanelLayout.setupTabManager(mTabHost);
            View searchErrorCorrectingContent = findViewById(R.id.search_error_correcting_content);
            TextView searchErrorCorrectingTips = findViewById(R.id.search_error_correcting_tips);
            TextView searchErrorCorrectingValue = findViewById(R.id.search_error_correcting_value);

            mSearchErrorCorrectingCtr = new SearchErrorCorrectingCtr(searchErrorCorrectingContent, searchErrorCorrectingTips, searchErrorCorrectingValue);
            // The controller reads the error-correction data of the incoming search bean; its
            // suggested-word tap triggers requestSuggestSearch.
            mSearchErrorCorrectingCtr.init(mSearchBean, SearchErrorCorrectingCtr.UI_TYPE_SEARCH_LIST_RESULT);
            initSuggestSearchClickListener();
            mSearchErrorCorrectingCtr.setOnSuggestSearchClickListener(onSuggestSearchClickListener);

            mSearchTitle = (TextView) findViewById(R.id.search_result_count_text);
            // For a mCateName of Cars, the count string resource is formatted with "\"Cars\"", so
            // the category appears in quotes.
            String text = String.format(getResources().getString(R.string.search_result_count), "\"" + mCateName + "\"");
            mSearchTitle.setText(text);

            Button selectCateButton = findViewById(R.id.search_select_cate_button);
            selectCateButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionLogUtils.writeActionLogNC(NativeSearchResultActivity.this, "list", "cateswitchclick", mCateId, mSearchKey, mFromCate);
                    // Switching category re-runs the search against the bean's switch URL and
                    // opens the category search screen with the result.
                    requestSearchResults(mSearchBean.getSwitchUrl());
                }
            });
        }

        if (mSearchBean != null) {
            mSearchTextView.setText(mSearchBean.getKey());
        }

        // A web URL in the protocol skips metadata entirely and shows one web fragment; otherwise
        // the tabs come from the metadata task.
        if (!TextUtils.isEmpty(mWebUrl)) {
            initWebListFragment();
        } else {
            excuteGetMetaDataTask();
        }

    }

    /**
     * Shows the dialog's loading state, runs the request on an io thread and handles it on the
     * main thread. onNext opens the category search screen, and onCompleted returns the dialog to
     * normal.
     */
    private void requestSearchResults(final String url) {
        mLoadingDialog.stateToLoading();
        mSubscription = createSearchObservable(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NewSearchResultBean>() {

                    @Override
                    public void onCompleted() {
                        mLoadingDialog.stateToNormal();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Retry asks again with mSearchBean's switch URL, which is the URL both
                        // callers pass; cancel only returns the dialog to its normal state.
                        mLoadingDialog.setOnButClickListener(new RequestLoadingDialog.OnButClickListener() {
                            @Override
                            public void onLeft(RequestLoadingDialog.State state, Object data) {
                                requestSearchResults(mSearchBean.getSwitchUrl());
                            }

                            @Override
                            public void onRight(RequestLoadingDialog.State state, Object data) {
                                mLoadingDialog.stateToNormal();
                            }
                        });
                        mLoadingDialog.stateToResult(REQUEST_ERROR, getResources().getString(R.string.requestloading_fail), getResources().getString(R.string.requestloading_retry),
                                getResources().getString(R.string.requestloading_cancel));
                    }

                    @Override
                    public void onNext(NewSearchResultBean bean) {
                        jumpToSearchCate(bean);
                    }
                });
    }

    private Observable<NewSearchResultBean> createSearchObservable(String url) {

        // The preference decides both the parser used here and therefore the shape of the
        // NewSearchResultBean handed to jumpToSearchCate.
        final boolean isNewPage = getSearchCateNewPage(this);

        HashMap<String, String> params = new HashMap<>();
        // The log param nests a JSON string inside JSON, for example
        // {"inputSourceJson":"{\"module\":\"switchcate\",\"from_dispcateid\":\"12\"}"} for a
        // search cate id of 12.
        params.put("inputSourceJson", buildInputSourceJson("switchcate"));

        RxRequest request = new RxRequest<>()
                .setUrl(url)
                .addParam("logParams", JSON.toJSONString(params))
                .setParser(isNewPage ? new SearchCateParser() : new NewSearchResultParser());
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * Reads SEARCH_CATE_NEW_PAGE from a private preferences file. A missing key defaults to
     * "true", so only a stored value other than "true" selects NewSearchResultParser.
     */
    static boolean getSearchCateNewPage(Context context) {
        SharedPreferences sp = context.getSharedPreferences("com.dortefen.def_sp_file", Context.MODE_PRIVATE);
        String searchCateNewPage = sp.getString("SEARCH_CATE_NEW_PAGE", "true");
        return "true".equals(searchCateNewPage);
    }

    /**
     * Builds the input-source JSON used in switch logging. A null mSearchCateId leaves
     * from_dispcateid out, because org.json's put with a null value removes the key.
     */
    private String buildInputSourceJson(String module) {
        JSONObject object = new JSONObject();
        try {
            object.put("module", module);
            object.put("from_dispcateid", mSearchCateId);
        } catch (JSONException e) {
            LOGGER.e(TAG, e.getMessage(), e);
        }
        return object.toString();
    }

    // 请求SearchCateActivity
    private void jumpToSearchCate(NewSearchResultBean newSearchResultBean) {
        // Opens the category search screen by class name, passing the fetched bean plus the
        // current cate, list and mode values, so the user can pick another category.
        Intent intent = null;
        intent = new Intent();
        intent.setClassName(this, "com.dortefen.activity.searcher.SearchCateActivity");
        intent.putExtra("has_title", true);

        SearchHistoryHelper searchHistoryHelper = SearchHistoryHelperFactory.getInstance().getCurrentSearchHistoryHelper();
        // When a search history item was clicked, a clone of it is attached to the bean so the
        // next screen keeps that context.
        if (searchHistoryHelper != null && searchHistoryHelper.getmSearchClickedItem() != null) {
            newSearchResultBean.setClikedSearchItem(searchHistoryHelper.getmSearchClickedItem().cloneSelf());
        }

        intent.putExtra("SEARCH_RESULT", newSearchResultBean);
        intent.putExtra("last_catename", mCateName);
        intent.putExtra("search_mode", mSearchSource);
        intent.putExtra("search_log_from_key", 3);//用户点击列表切换入口跳转搜索流程
        intent.putExtra("cateId", mSearchCateId);
        intent.putExtra("search_from_list_cate", "listswitch");
        intent.putExtra("list_name", mSearchListName);
        intent.putExtra("cate_name", "listswitch");
        intent.putExtra("search_pre_cate_name", mSearchPreCateName);

        startActivity(intent);
        // Uses slide-in/slide-out transition animations, matching those used when this page is
        // closed.
        ActivityUtils.acitvityTransition(this, R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Wraps mWebUrl as data_url in a TabDataBean target so TradelineWebFragment can read it from
     * FRAGMENT_DATA. It is added as the only tab, the tab bar is hidden and the panel is stopped
     * from scrolling.
     */
    private void initWebListFragment() {
        Bundle args = new Bundle();
        TabDataBean tabDataBean = new TabDataBean();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("data_url", mWebUrl);
        tabDataBean.setTarget(hashMap);

        args.putSerializable(FRAGMENT_DATA, tabDataBean);

        mTabHost.addTab(mTabHost.newTabSpec("weblist").setIndicator("weblist"), TradelineWebFragment.class, args);
        mTabHost.initTab(); // All fragments are added to tabs, initTab() will init TabManager
        mTabLayout.setVisibility(View.GONE);
        if (mPanelLayout != null) {
            mPanelLayout.setScrollEnabled(false);
        }
    }

    // 获取参数
    private void handleIntent(Intent intent) {
        // A null intent leaves every field at its default.
        if (intent == null)
            return;
        String protocol = intent.getStringExtra("protocol");

        // The protocol JSON is parsed twice: once into JumpContentBean and once raw, to read
        // jumpSource. Any parse error is only logged.
        if (!TextUtils.isEmpty(protocol)) {
            try {
                mContentBean = new JumpContentParser().parse(protocol);
                JSONObject jsonObject = new JSONObject(protocol);
                if (jsonObject.has("jumpSource")) {
                    String source = jsonObject.getString("jumpSource");
                    // if jumpSource equals price, hide filter，if not do nothing
                    mIsHideFilter = "price".equals(source);
                }
            } catch (Exception e) {
                LOGGER.e("HouseBrokerMapActivity", "parse content error", e);
            }
        }
        mSearchImplyBean = (SearchImplyBean) intent.getSerializableExtra("search_by_tip");
        // The full protocol URI goes into each tab's args as meta_action_flag, and becomes an
        // empty string when none can be built.
        Uri uri = PageTransferManager.getCompleteProtocol(getIntent().getExtras());

        mJumpProtocol = uri != null ? uri.toString() : "";
        if (mContentBean != null) {
            mCateName = mContentBean.getTitle();
            mMetaUrl = mContentBean.getMetaUrl();
            // For the house tradeline, a pinpaigongyu list name is rewritten to gongyu before
            // mListName and the meta key are derived from it.
            if ("house".equals(getIntent().getStringExtra("tradeline"))
                    && "pinpaigongyu".equals(mContentBean.getListName())) {
                mContentBean.setListName("gongyu");
            }
            mListName = mContentBean.getListName();
            mCateId = mContentBean.getCateId();
            if (mContentBean.getParams() != null) {
                mSource = (String) mContentBean.getParams().get("nsource");
                // initPincheInfo runs before the cache decision on the next line, so a non-empty
                // pinche_info already makes that decision false.
                initPincheInfo(mContentBean.getParams());
            }
            mIsCanUseCache = ListBusinessUtils.isCustomEnter(mSource) && TextUtils.isEmpty(mPincheInfo);

            mParams = (mContentBean.getParamsJson());
            mFilterParams = (mContentBean.getFilterParamsJson());
            mWebUrl = mContentBean.getWebUrl();
            // The key depends on the meta URL, list name and filter params, so any change to one
            // of them reads a different cache entry.
            mMetaKey = mPageUtils.getMetaKey(mMetaUrl, mListName, mFilterParams);

            LOGGER.d(TAG, "handleIntent mSource=" + mSource + ",params=" + mFilterParams);
            mLocalName = mContentBean.getLocalName();
            // The local name falls back first to the stored city dir and then to "bj", so the
            // metadata request always gets a non-empty one.
            if (TextUtils.isEmpty(mLocalName)) {
                mLocalName = PublicPreferencesUtils.getCityDir();
                if (TextUtils.isEmpty(mLocalName)) {
                    mLocalName = "bj";
                }
            }
        }
        mSearchFactoryType = intent.getStringExtra("tradeline");

        // for new search result
        if (intent.getSerializableExtra("SEARCH_RESULT") instanceof NewSearchResultBean) {
            mSearchBean = (NewSearchResultBean) intent
                    .getSerializableExtra("SEARCH_RESULT");
        } else if (!TextUtils.isEmpty(intent.getStringExtra("SEARCH_RESULT_JSON"))) {
            String json = intent.getStringExtra("SEARCH_RESULT_JSON");
            try {
                mSearchBean = JSON.parseObject(json, NewSearchResultBean.class);
            } catch (Exception e) {
            }
        }
        mHasPanel = mSearchBean != null && "yes".equals(mSearchBean.isHasSwitch());
        // search_mode defaults to 1 and search_log_from_key to 0 when they are absent.
        mSearchSource = intent.getIntExtra("search_mode", 1);
        mSearchFrom = intent.getIntExtra("search_log_from_key", 0);
        mSearchCateId = intent.getStringExtra("cateId");
        mFromCate = intent.getStringExtra("search_from_list_cate");
        mSearchListName = intent.getStringExtra("list_name");
        mLastCateName = intent.getStringExtra("last_catename");
        mSearchCateName = intent.getStringExtra("cate_name");
        mSearchKey = mSearchBean != null ? mSearchBean.getKey() : "";
        mSearchCateTypeFrom = intent.getStringExtra("search_cate_type");
        // 上个类目名称
        mSearchPreCateName = intent.getStringExtra("search_pre_cate_name");
        mSearchCateFrom = intent.getStringExtra("search_cate_from");
        mSearchInto = intent.getStringExtra("SEARCH_INTO_LIST_KEY");
        // A category change is logged only when last_catename is present. For a last name of A and
        // a current name of B, the value is "A-B"; mode 0 gets one label, modes 1 and 2 share
        // another, and other modes log an empty label.
        if (!TextUtils.isEmpty(mLastCateName)) {
            String nsource = "";
            switch (mSearchSource) {
                case 0:
                    nsource = "全站搜";
                    break;
                case 1:
                case 2:
                    nsource = "大类搜";
                    break;
            }
            ActionLogUtils.writeActionLogNC(this, "cate", "change", mLastCateName + "-" + mCateName, mSearchKey, nsource);
        }
        //写来搜索页面的标记
        writeIntoActionLog();
    }

    /**
     * 来搜索页面的标记
     */
    private void writeIntoActionLog() {
        // A mSearchFrom of 0 logs the entry under "main"; any other value logs it under "index".
        String type = "";
        if (mSearchFrom == 0) {
            type = "main";
        } else {
            type = "index";
        }
        HashMap<String, Object> map = new HashMap<>();
        JSONObject detailLog = new JSONObject();
        JSONObject searchPageTrace = new JSONObject();
        try {
            searchPageTrace.put("inputSource", mSearchCateFrom);
            searchPageTrace.put("keyword", mSearchKey);
            searchPageTrace.put("cateid", mCateId);
            // An empty SEARCH_INTO_LIST_KEY is logged as the page type "jump".
            searchPageTrace.put("pagetype", TextUtils.isEmpty(mSearchInto) ? "jump" : mSearchInto);
            detailLog.put("searchPage", searchPageTrace);
        } catch (JSONException e) {
            LOGGER.e(TAG, "", e);
        }
        map.put("detaillog", detailLog);
        ActionLogUtils.writeActionLogWithMap(this, type, "searchintolist", "-", map);
    }

    /**
     * Pulls pinche_info out of the params and rebuilds the params JSON without it. For example,
     * {nsource:"x", pinche_info:"{\"a\":\"1\"}"} gives mPincheInfoMap {a:"1"} and mParams
     * {"nsource":"x"}.
     */
    private void initPincheInfo(HashMap<String, Object> params) {
        if (params != null) {
            mPincheInfo = (String) params.get("pinche_info");
            if (!TextUtils.isEmpty(mPincheInfo)) {
                mPincheInfoMap = new HashMap<String, String>();
                try {
                    JSONObject jsonObject = new JSONObject(mPincheInfo);
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        mPincheInfoMap.put(key, jsonObject.getString(key));
                    }

                    // Removing the key before rebuilding keeps pinche_info out of mParams and the
                    // bean's params JSON; it is sent separately as mPincheInfoMap.
                    params.remove("pinche_info");
                    JSONObject json = new JSONObject();
                    if (params.keySet() != null) {
                        for (String key : params.keySet()) {
                            json.put(key, params.get(key));
                        }
                    }
                    mParams = json.toString();
                    mContentBean.setParamsJson(mParams);
                } catch (Exception e) {

                }
                // Caching is turned off whenever pinche_info is non-empty, even if parsing it
                // failed above.
                mIsCanUseCache = false;
            }
        }
    }

    private void excuteGetMetaDataTask() {
        // Each call drops the old reference without cancelling it and executes a newly built task.
        if (mGetMetaTask != null) {
            mGetMetaTask = null;
        }
        if (mGetMetaTask == null) {
            mGetMetaTask = new GetMetaDataTask();
        }
        mGetMetaTask.execute();
    }

    /**
     * Loads the MetaBean off the main thread, then switches the loading view and builds the tabs
     * in onPostExecute. It reads and writes outer fields such as mIsNetMeta across both threads.
     */
    class GetMetaDataTask extends ConcurrentAsyncTask<Void, Void, MetaBean> {
        private Exception mException;

        @Override
        protected void onPreExecute() {
            mRequestLoading.statuesToInLoading();
        }

        @Override
        protected MetaBean doInBackground(Void... params) {
            MetaBean bean = null;
            // Reset on every run; it turns false only when a valid cache entry supplied the
            // metadata.
            mIsNetMeta = true;
            try {
                LOGGER.d("TAG", "getMetaTask useCache=" + mIsCanUseCache);
                if (!mIsCanUseCache) {
                    bean = TradeLineHttpApi.fetchMetaData(mMetaUrl, mListName, mLocalName, mParams, mFilterParams, mPincheInfoMap);
                } else {
                    Meta meta = CacheUtils.getMetaCache(getApplicationContext(), mMetaKey);
                    // checkCachData deletes entries older than one day and returns null for them,
                    // so stale or unreadable entries fall through to the network fetch.
                    meta = checkCachData(meta);
                    if (meta != null) {
                        mIsNetMeta = false;
                        MetaDataParser metaParser = new MetaDataParser();
                        bean = metaParser.parse(meta.getMetajson());
                    } else {
                        bean = TradeLineHttpApi.fetchMetaData(mMetaUrl, mListName, mLocalName, mParams, mFilterParams, mPincheInfoMap);
                    }
                }
            } catch (Exception e) {
                // The stored exception makes onPostExecute treat the run as failed.
                mException = e;
                LOGGER.e("greenDAO", "getMeta exception", e);
            }
            return bean;
        }

        @Override
        protected void onPostExecute(MetaBean result) {
            // Skips all UI work once the activity is finishing or destroyed, because the task can
            // outlive it.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            // Failure means an exception, no bean, or a status other than "0"; a status in the
            // search-error range gets a dedicated view, and everything else gets the generic error
            // view with retry.
            if (null != mException || null == result || !("0".equals(result.getStatus()))) {
                if (isStatusSearchError(result)) {
                    hiddenSwitchCate();
                    writeSearchErrorLog();
                    // result is non-null here, because isStatusSearchError returns false for null.
                    mRequestLoading.statuesToSearchError(result.getStatus());
                } else {
                    mRequestLoading.statuesToError(mException);
                }
            } else {
                mRequestLoading.statuesToNormal();
                // Only network results are saved, and only when caching is allowed, so a cache hit
                // is never rewritten and its age is kept.
                if (mIsNetMeta && mIsCanUseCache) {
                    CacheUtils.saveMetaCache(getApplicationContext(), mMetaKey,
                            result.getJson(), mListName);
                }
                initMeta(result);
            }
        }
    }

    /**
     * Treats statuses from -2006 to -2000 inclusive as search errors. For example, "-2003" is
     * true, while "-1999", "0" and a non-numeric status (left at -1) are false.
     */
    private boolean isStatusSearchError(MetaBean result) {
        if (result != null) {
            String statusStr = result.getStatus();
            if (!TextUtils.isEmpty(statusStr)) {
                int status = -1;
                try {
                    status = Integer.valueOf(statusStr);
                } catch (Exception e) {

                }
                if (-2006 <= status && status <= -2000) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Hides the switch panel and zeroes its layout height; a layout without search_panelContent is
     * left untouched.
     */
    private boolean hiddenSwitchCate() {
        View panel = findViewById(R.id.search_panelContent);
        if (null != panel) {
            panel.setVisibility(View.GONE);
            panel.getLayoutParams().height = 0;
        }
        return false;
    }

    private void writeSearchErrorLog() {
        // Joins the cate id and keyword: "9" and "sofa" give "9,sofa", an empty cate id gives
        // "sofa", and both empty give "".
        StringBuffer value = new StringBuffer();
        if (!TextUtils.isEmpty(mCateId)) {
            value.append(mCateId);
            value.append(",");
        }

        if (!TextUtils.isEmpty(mSearchKey)) {
            value.append(mSearchKey);
        }
        ActionLogUtils.writeActionLogNC(this, "list", "wrongshow", value.toString());
    }

    /**
     * Assigned to mRequestLoading in onCreate, so the full-page retry reruns the metadata task.
     */
    private View.OnClickListener mAginListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // retry only from the error state
            if (mRequestLoading.getStatus() == RequestLoadingWeb.STATUS_ERROR) {
                LOGGER.w(TAG, "loading agin click");
                excuteGetMetaDataTask();
            }
        }
    };

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Tapping the search box opens search for typing, the speak button opens it for voice, and
        // back closes this page with a slide animation.
        if (vId == R.id.click_search_layout) {
            navigateToSearch(false);
        } else if (vId == R.id.back_btn) {
            finish();
            ActivityUtils.acitvityTransition(this, R.anim.slide_in_left, R.anim.slide_out_left);
        } else if (vId == R.id.search_speak_btn) {
            navigateToSearch(true);
        }
    }

    private void navigateToSearch(boolean fromSpeek) {
        // Only the typed path writes the searchbox log, which includes the chosen city id; the
        // voice path instead sets FROM_RESULT_SPEEK_ACTION.
        if (!fromSpeek) {
            HashMap<String, Object> data = new HashMap<>();
            String key = "localpath";
            String value = ActivityUtils.getSetCityId(this);
            data.put(key, value);
            ActionLogUtils.writeActionLogWithMap(this, "cate", "searchbox", "-", data, mSearchCateName, mSearchKey);
        }
        Intent intent = new Intent();
        intent.setClassName(this, "com.dortefen.activity.searcher.SearchActivity");

        intent.putExtra("search_mode", mSearchSource);
        intent.putExtra("search_log_from_key", mSearchFrom);
        // The search cate id from the intent is preferred, and the protocol's cate id is used when
        // it is null.
        intent.putExtra("cateId", mSearchCateId != null ? mSearchCateId : mCateId);
        intent.putExtra("search_from_list_cate", mCateId);
        intent.putExtra("list_name", mSearchListName);
        intent.putExtra("cate_name", mSearchCateName);
        intent.putExtra("SEARCH_CLICK_JUMP", mSearchKey);
        if (mSearchImplyBean != null)
            intent.putExtra("search_by_tip", mSearchImplyBean);

        if (fromSpeek) {
            intent.putExtra("FROM_RESULT_SPEEK_ACTION", true);
        } else {
            intent.putExtra("FROM_SEARCH_RESULT", true);
        }

        intent.putExtra("search_pre_cate_name", mSearchPreCateName);
        startActivity(intent);
        // Uses no enter animation and fades this page out.
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public RequestLoadingWeb getRequestLoading() {
        return mRequestLoading;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onDestroy() {
        LOGGER.d(TAG, "onDestroy()");

        // Clears the bottom config listener and cancels both live Rx requests so that no callback
        // touches the dialog or starts an activity after destroy.
        super.onDestroy();
        if (mSearchListBottomConfigUtils != null) {
            mSearchListBottomConfigUtils.clearListener();
        }

        if (mSubscription != null && !(mSubscription.isUnsubscribed())) {
            mSubscription.unsubscribe();
        }
        if (mSuggestSearchSubscription != null && !(mSuggestSearchSubscription.isUnsubscribed())) {
            mSuggestSearchSubscription.unsubscribe();
        }
    }

    /**
     * Passes through a cache entry under one day old. An entry saved 25 hours ago is 90,000,000 ms
     * old, which is more than 86,400,000, so the list's cache is deleted and null is returned; an
     * unparsable time also returns null.
     */
    private Meta checkCachData(Meta meta) {
        if (meta == null) {
            return meta;
        }
        try {
            SimpleDateFormat df = Constant.HISTORY_DATEFORMAT;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(df.parse(meta.getSystemtime()));

            // check whether 1d
            if (System.currentTimeMillis() - calendar.getTimeInMillis() > 1000 * 60 * 60 * 24) {
                CacheUtils.deleteMetaCache(this, mListName);
                return null;
            }
            return meta;
        } catch (Exception e) {
            LOGGER.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    // 添加tabItem
    private void addTab(String id, View view, Class<?> fragmentClass, Bundle args) {
        // Adds a tab with a custom indicator view; the id is later the tag that onTabChanged uses
        // to find the fragment.
        mTabHost.addTab(mTabHost.newTabSpec(id).setIndicator(view), fragmentClass, args);
    }

    @Override
    public void onBackPressed() {
        // The current MessageFragment gets the back press first. If it does not consume it, the
        // page logs, may relaunch home, then finishes with a slide animation.
        if (!onBack()) {
            ActionLogUtils.writeActionLogNC(this, "back", "back");
            if (TaskUtil.isReedToStartHome(this)) {
                startHomeActivity(this);
            }
            finish();
            ActivityUtils.acitvityTransition(this, R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing home instance to the front and removes the
     * activities above it, instead of stacking a new home.
     */
    public static void startHomeActivity(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.dortefen.home.activity.HomeActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Only a MessageFragment can consume back; any other fragment, or none, leaves it to
     * onBackPressed.
     */
    private boolean onBack() {
        boolean isConsumed = false;
        if (mCurrentFragment != null && mCurrentFragment instanceof MessageFragment) {
            isConsumed = ((MessageFragment) mCurrentFragment).onBackPressed();
        }
        return isConsumed;
    }

    // 生成tabItem
    private void initMeta(MetaBean result) {
        // Builds one tab per TabDataBean, initialises the tab host, applies the huangye tab and
        // button rules, and then requests the bottom entrance config for the category path.
        mCateFullPath = result.getCateFullpath();
        ArrayList<TabDataBean> tabDataBeans = result.getTabDataBeans();

        IPageFactory pageFactory = SearchFactoryUtils.getInstance().getFactory(mSearchFactoryType);
        com.dortefen.wubaplatformservice.search.page.IPageFactory pageFactory2 = WBPlatFormServiceRegistry.getSearchFactoryHelper().getFactory(mSearchFactoryType);

        // A null tab list returns before initTab and before the bottom config request, so the page
        // shows no tabs.
        if (result.getTabDataBeans() == null) {
            return;
        }
        for (TabDataBean tabDataBean : tabDataBeans) {
            View view = mTabUtils.getTabItemView(this, tabDataBean.getTabName(), tabDataBean.getTabKey(), tabDataBean.getTabIcon());

            Bundle args = new Bundle();
            args.putSerializable(FRAGMENT_DATA, tabDataBean);
            args.putString("fragment_data_json", tabDataBean.getOriginalJson());

            args.putString("meta_flag", mMetaUrl);
            args.putString("listname_flag", mListName);
            args.putString("catename_flag", mCateName);
            // The metadata is passed both as a serializable bean and as its original JSON, so
            // fragments can use either one.
            args.putSerializable("meta_bean_flag", result);
            args.putString("meta_bean_flag_json", result.getOriginalJson());
            args.putString("cateid_flag", mCateId);
            args.putString("nsource_flag", mSource);
            args.putString("meta_action_flag", mJumpProtocol);
            args.putString("localname_flag", mLocalName);
            args.putBoolean("hide_filter", mIsHideFilter);
            args.putBoolean(HAS_PANEL, mHasPanel);
            if (!TextUtils.isEmpty(mPincheInfo)) {
                args.putString("pinche_info", mPincheInfo);
            }
            Intent intent1 = getIntent();
            if (intent1 != null) {//添加地图传过来的经纬度
                String lat = intent1.getStringExtra("map_item_lat");
                String lon = intent1.getStringExtra("map_item_lon");
                args.putString("map_item_lat", lat);
                args.putString("map_item_lon", lon);
            }

            // The local factory for the tradeline is tried first and the platform registry's
            // factory second; a tab with neither is not added.
            if (pageFactory != null) {
                Class<?> fragmentClass = pageFactory.getPage(mListName, tabDataBean.getTarget().get("pagetype"));
                addTab(tabDataBean.getTabKey(), view, fragmentClass, args);
            } else if (pageFactory2 != null) {
                Class<?> fragmentClass = pageFactory2.getPage(mListName, tabDataBean.getTarget().get("pagetype"));
                addTab(tabDataBean.getTabKey(), view, fragmentClass, args);
            }

            // For huangye, the join_choiceness indicator gets its own click listener after addTab,
            // so a tap opens the tab's targetString protocol.
            if ("huangye".equals(mSearchFactoryType) && "join_choiceness".equals(tabDataBean.getTabKey())) {
                final String jumpProtocal = tabDataBean.getTarget().get("targetString");
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PageTransferManager.jump(NativeSearchResultActivity.this, jumpProtocal);
                    }
                });
            }
        }
        // All fragments are added to tabs, initTab() will init TabManager
        mTabHost.initTab();

        // Captures the first selected fragment so bottom config and back handling have a target
        // before any tab change.
        mCurrentFragment = mTabHost.getCurFragment();

        //huangye search tab scheme
        handleHYMeta(tabDataBeans);

        mSearchListBottomConfigUtils.setRightExtendDataListener(new TitleRightExtendUtils.RightExtendDataLisener() {
            @Override
            public void sucess(TitleRightExtendBean titleRightExtendBean) {

            }

            @Override
            public void onGetBottomConfig(ListBottomEnteranceBean configBean) {
                if (mCurrentFragment != null && mCurrentFragment instanceof CommonTitleHandler) {
                    ((CommonTitleHandler) mCurrentFragment).configBottom(configBean);
                }
            }

            @Override
            public void failed() {

            }
        });
        // The request uses mCateFullPath from this metadata; the result also stays available
        // through getListBottomConfig.
        mSearchListBottomConfigUtils.requestConfig(mCateFullPath);
    }

    public String getListName() {
        // Returns an empty string when no protocol bean was parsed.
        if (mContentBean != null) {
            return mContentBean.getListName();
        }
        return "";
    }

    @Override
    public void getSearchKeyAfterFilter(String mKey) {
        if (mSearchTextView != null) {
            mSearchTextView.setText(mKey);
        }
    }

    @Override
    public BottomEnteranceBean getListBottomEnteranceConfig() {
        // Converts the stored config into the platform bean type; this yields null when there is
        // no config yet.
        if (mSearchListBottomConfigUtils != null) {
            ListBottomEnteranceBean bean = mSearchListBottomConfigUtils.getConfigBean();
            return change2BottomEnteranceBean(bean);
        }
        return null;
    }

    @Override
    public void setLoadingViewGone() {
        // Ignored once the activity is finishing or destroyed, so late fragment callbacks do
        // nothing.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (mRequestLoading != null) {
            mRequestLoading.statuesToNormal();
        }
    }

    /**
     * Copies the JSON string and each item's action, icon name and icon URL. A null bean gives
     * null, and a null list gives an empty list.
     */
    private BottomEnteranceBean change2BottomEnteranceBean(ListBottomEnteranceBean bean) {
        if (bean == null) return null;
        BottomEnteranceBean tempBean = new BottomEnteranceBean();
        tempBean.jsonString = bean.jsonString;
        tempBean.listData = new ArrayList<>();
        if (bean.listData != null) {
            for (int i = 0; i < bean.listData.size(); i++) {
                ListBottomEnteranceBean.ItemBean source = bean.listData.get(i);
                BottomEnteranceBean.ItemBean target = new BottomEnteranceBean.ItemBean();
                target.action = source.action;
                target.icon_name = source.icon_name;
                target.icon_url = source.icon_url;
                tempBean.listData.add(target);
            }
        }
        return tempBean;
    }

    @Override
    public ListBottomEnteranceBean getListBottomConfig() {
        if (mSearchListBottomConfigUtils != null) {
            return mSearchListBottomConfigUtils.getConfigBean();
        }
        return null;
    }

    @Override
    public String getFromCate() {
        return mFromCate;
    }

    @Override
    public String getSearchKey() {
        return mSearchKey;
    }

    @Override
    public String getSearchCateTypeFrom() {
        return mSearchCateTypeFrom;
    }

    @Override
    public TitleUtils getTitleUtils() {
        // Always null here, so callers must handle a missing TitleUtils.
        return null;
    }

    private void requestSuggestSearch() {
        // The controller exists only when the panel was created, so without a panel this does
        // nothing; an empty suggested key also returns before the dialog shows.
        if (mSearchErrorCorrectingCtr != null) {
            String supplement = mSearchErrorCorrectingCtr.getSuggestSearchKey(mSearchBean);
            if (TextUtils.isEmpty(supplement)) return;
            mLoadingDialog.stateToLoading();
            mSuggestSearchSubscription = mSearchErrorCorrectingCtr.requestSearchRequest(supplement, mListName, null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<NewSearchResultBean>() {
                        @Override
                        public void onCompleted() {
                            mLoadingDialog.stateToNormal();
                        }

                        @Override
                        public void onError(Throwable e) {
                            mLoadingDialog.setOnButClickListener(new RequestLoadingDialog.OnButClickListener() {
                                @Override
                                public void onLeft(RequestLoadingDialog.State state, Object data) {
                                    // Retry calls this method again, which reads the suggested key
                                    // afresh.
                                    requestSuggestSearch();
                                }

                                @Override
                                public void onRight(RequestLoadingDialog.State state, Object data) {
                                    mLoadingDialog.stateToNormal();
                                }
                            });
                            mLoadingDialog.stateToResult(REQUEST_ERROR, getResources().getString(R.string.requestloading_fail), getResources().getString(R.string.requestloading_retry),
                                    getResources().getString(R.string.requestloading_cancel));
                        }

                        @Override
                        public void onNext(NewSearchResultBean bean) {
                            // A successful suggest search opens the hit's jump target with the new
                            // bean.
                            jumpToNewSearchResultActivity(bean);
                        }
                    });
        }
    }

    private void initSuggestSearchClickListener() {
        onSuggestSearchClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSearchBean != null) {
                    // An error-correction level of 2 or 3 logs one of two actions; any other level
                    // only sends the request.
                    if (mSearchBean.getEcLevel() == 2) {//建议词搜索
                        ActionLogUtils.writeActionLog(NativeSearchResultActivity.this, "list", "switchkw", mCateName);
                    } else if (mSearchBean.getEcLevel() == 3) {
                        ActionLogUtils.writeActionLog(NativeSearchResultActivity.this, "list", "sugkw", mCateName);
                    }
                }
                requestSuggestSearch();
            }
        };
    }

    private void jumpToNewSearchResultActivity(NewSearchResultBean newSearchResultBean) {
        Intent intent = null;

        // The target intent comes only from the bean's hit jump JSON; when there is none, or it
        // yields no intent, nothing opens.
        if (!TextUtils.isEmpty(newSearchResultBean.getHitJumpJson())) {
            intent = PageTransferManager.getJumpIntentByProtocol(this, newSearchResultBean.getHitJumpJson());
        }
        if (intent == null) return;

        intent.putExtra("search_log_from_key", mSearchFrom);
        intent.putExtra("search_from_list_cate", mFromCate);

        intent.putExtra("SEARCH_RESULT", newSearchResultBean);
        intent.putExtra("search_mode", mSearchSource);
        intent.putExtra("search_log_from_key", mSearchFrom);
        intent.putExtra("cateId", mCateId);
        intent.putExtra("search_from_list_cate", mFromCate);
        intent.putExtra("list_name", mListName);
        intent.putExtra("cate_name", mCateName);
        // CLEAR_TOP removes the activities above an existing instance of the target, so repeated
        // suggest searches do not stack result pages.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        SearchHistoryHelper searchHistoryHelper = SearchHistoryHelperFactory.getInstance().getCurrentSearchHistoryHelper();
        if (searchHistoryHelper != null) {
            // The history helper receives the new bean so later history-based steps use the
            // corrected result.
            searchHistoryHelper.setSearchResultBean(newSearchResultBean);
        }
        startActivity(intent);
    }

    private void handleHYMeta(ArrayList<TabDataBean> tabDataBeans) {
        // The tab bar shows only for huangye with at least two tabs whose first tab's pagetype is
        // not native_va_list. For example, three huangye tabs with a first pagetype of list show
        // it; one tab or another factory type hide it.
        if (!"huangye".equals(mSearchFactoryType) || tabDataBeans == null || tabDataBeans.size() <= 1) {
            mTabLayout.setVisibility(View.GONE);
        } else {

            if ("native_va_list".equals(tabDataBeans.get(0).getTarget().get("pagetype"))) {
                mTabLayout.setVisibility(View.GONE);
            } else {
                mTabLayout.setVisibility(View.VISIBLE);

                View panel = findViewById(R.id.search_panelContent);
                if (panel != null) {
                    // With the tab bar visible, the switch panel is set to 44dp, converted to
                    // pixels for the screen density.
                    panel.getLayoutParams().height = DisplayUtil.dip2px(this, 44);
                    panel.requestLayout();
                }
            }
        }

        //判断是否展示切换按钮
        boolean isShowChangeButton = true;
        // The category change button stays visible unless the first tab's target explicitly has
        // show_cate_change_btn "false".
        if (tabDataBeans != null && tabDataBeans.size() != 0) {
            if (tabDataBeans.get(0).getTarget() != null) {
                if (("false").equals(tabDataBeans.get(0).getTarget().get("show_cate_change_btn"))) {
                    isShowChangeButton = false;
                }
            }
        }
        setShowChangeButton(isShowChangeButton);
    }

    public void changeSearchTitle(String cateName) {
        if (TextUtils.isEmpty(cateName)) return;
        // Looks the view up each time, so the title changes whenever the view exists, even when
        // mSearchTitle was never set.
        TextView mSearchTitle = (TextView) findViewById(R.id.search_result_count_text);
        if (mSearchTitle == null) return;
        mSearchTitle.setText(String.format(getResources().getString(R.string.search_result_count), "\"" + cateName + "\""));
    }

    public void changePanelContent(String countText) {
        // mSearchTitle is set only when there is a panel, so without one this does nothing.
        if (TextUtils.isEmpty(countText) || mSearchTitle == null)
            return;
        mSearchTitle.setText(countText);
    }

    private void setShowChangeButton(boolean isShow) {
        Button selectCateButton = (Button) findViewById(R.id.search_select_cate_button);
        // Does nothing in a layout that has no select button.
        if (selectCateButton == null) return;

        if (!isShow) {
            selectCateButton.setVisibility(View.GONE);
        } else {
            selectCateButton.setVisibility(View.VISIBLE);
        }
    }


    public View getDrawLayoutView() {
        return findViewById(R.id.list_drawer_right);
    }

    public DrawerLayout getDrawLayout() {
        return (DrawerLayout) findViewById(R.id.list_drawer_layout);
    }

    public View getFilterContainerView() {
        return findViewById(R.id.fcv_new_filter);
    }

    @Override
    public void setSearchBarVisibility(int visibility) {
        mTopSearchLayout.setVisibility(visibility);
    }

    @Override
    public void jumpSearchPage() {
        navigateToSearch(false);
    }

    @Override
    public void jumpSearchPage(String searchKey) {
        // An empty key keeps the current mSearchKey, which is then sent as SEARCH_CLICK_JUMP.
        if (!TextUtils.isEmpty(searchKey)) {
            mSearchKey = searchKey;
        }
        navigateToSearch(false);
    }

    @Override
    public void setSwitchCateVisibility(int visibility) {
        View panel = findViewById(R.id.search_panelContent);
        // Has no effect in the layout without a panel, where search_panelContent is absent.
        if (null != panel) {
            panel.setVisibility(visibility);
        }
    }

    @Override
    public void jumpSwitchCate() {
        // The click is logged even when there is no search bean, in which case no request is sent.
        ActionLogUtils.writeActionLogNC(this, "list", "cateswitchclick", mCateId, mSearchKey, mFromCate);
        if (mSearchBean != null) {
            requestSearchResults(mSearchBean.getSwitchUrl());
        }
    }


    @Override
    public AssetManager getAssets() {
        // Split install resources are loaded into this context before each return, so code from
        // installed feature splits can find its assets here.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        // Same loading step as getAssets, repeated on every call, since resources are read
        // throughout the activity's life.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
