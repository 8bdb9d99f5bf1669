/*
 * Shows the category choices for a search keyword, taken from a serialized NewSearchResultBean in
 * the launching intent, as either a grouped expandable list or a flat list, chosen by a persisted
 * flag. Tapping a choice either opens its jump protocol at once or first fetches that sub-category
 * in a background task and then opens this same screen again with the new bean. Every jump carries
 * the same context extras forward. When the result list is empty, a no-data error and an
 * error-correcting suggestion are shown, and tapping the suggestion runs an Rx search for the
 * corrected keyword. handleIntent must fill the fields before changeTitle and the adapters read
 * them, and action logs are written on show, click, back and search-box use.
 */
package com.dortefen.activity.searcher;

import com.dortefen.car.search.utils.SearchRouteUtils;
import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseActivity;
import com.dortefen.application.AppHelper;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.grant.PermissionsResultAction;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.asynctask.AsyncTaskUtils;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.grant.PermissionsDialog;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.model.NewSearchResultBean;
import com.dortefen.trade.api.transfer.abtest.ABDataBean;
import com.dortefen.trade.api.transfer.abtest.CoreABHandler;
import com.dortefen.utils.ScreenUtils;
import com.dortefen.utils.SearchUtils;
import com.dortefen.utils.WubaPersistentUtils;
import com.dortefen.views.RequestLoadingDialog;
import com.dortefen.views.RequestLoadingWeb;

import java.util.HashMap;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchCateActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SearchCateActivity.class.getSimpleName();
    /**
     * 搜索结果列表
     */
    private ListView mListView;
    /**
     * 搜索分类
     */
    private ExpandableListView mExpandableListView;
    private View mSearchLayout;
    private ImageView mSpeekBtn;
    private TextView mCateTitle;
    private TextView mSearchTextView;
    private NewSearchResultBean mResultBean;
    private SearchCateAdapter mAdapter;
    private SearchCateExpandableAdapter mExpandableAdapter;

    /**
     * The running sub-category request, if any. It is replaced on each click and on each retry,
     * and onDestroy cancels it.
     */
    private RequestSearchTask mSearchTask;
    /**
     * The last sub-category URL sent. The retry button in RequestSearchTask.onPostExecute sends it
     * again, so it must be set before the task starts.
     */
    private String mUrl;
    /**
     * When true (the "has_title" extra), the plain category title replaces the search box. jump()
     * sets it for pages opened from a bean that already carries a list.
     */
    private boolean mHasTitle;
    /**
     * Set once the user clicks a list item or goes to the search page. After that, back() no
     * longer writes the "back" action log, so a page the user acted on is not counted as
     * abandoned.
     */
    private boolean mHasAction = false;
    /*搜索列表类型*/
    private int mSearchSource;
    /*搜索埋点来源*/
    private int mSearchFrom;
    /*列表页列表*/
    private String mListName;
    /**
     * 跳转来源的分类
     */
    private String mFromCate;
    /**
     * 分类id
     */
    private String mCateId;

    /**
     * Loading and error dialog shared by both request paths. Its buttons are rewired on each
     * failure so that retry repeats the right request.
     */
    private RequestLoadingDialog mRequestLoadingDialog;

    private String mCateName;
    /**
     * Only read from the intent and passed on to the next page, so the value travels down a chain
     * of these screens.
     */
    private String mLastCateName;
    /**
     * 校错view
     */
    private SearchErrorCorrectingCtr mSearchErrorCorrectingCtr;
    /**
     * Kept so onDestroy can unsubscribe a suggestion search still in flight.
     */
    private Subscription mSuggestSearchSubscription;
    /**
     * 报错界面
     */
    private RequestLoadingWeb mLoadingView;

    /**
     * 来源页传入的分类type，跳转时传给下一页
     */
    private String mSearchCateTypeFrom;

    //点击项的分类type
    private String mClickedSearchCateType;

    /**
     * Class of the search result page. In jump() the protocol intent's component is compared with
     * this name before it is redirected to the class below.
     */
    private static final String SEARCH_RESULT_ACTIVITY_CLASS_NAME = "com.dortefen.tradeline.search.NativeSearchResultActivity";
    private static final String SEARCH_RESULT_NEW_ACTIVITY_CLASS_NAME = "com.dortefen.tradeline.search.NativeSearchResultActivity";

    /**
     * Request code given to stateToResult for both failure dialogs.
     */
    private static final int REQUEST_ERROR = 1;
    private String mSearchPreCateName;
    private String mSearchPreCateListName;
    private String mSearchCateFrom;

    /**
     * Built by initSuggestSearchClickListener only on the no-result path, then handed to the
     * error-correcting controller.
     */
    private View.OnClickListener onSuggestSearchClickListener;

    /**
     * A/B test key. When an item exists for it, sub-category URLs get "&abtest=1" on the main
     * search, and the experiment is logged after a successful fetch.
     */
    private static final String ABMARK_SEARCH_SUBCATE = "search_subcate";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_cate_layout);

        mListView = findViewById(R.id.search_list);
        mExpandableListView = findViewById(R.id.search_expandable_list);
        mSearchLayout = findViewById(R.id.click_search_layout);
        mCateTitle = findViewById(R.id.cate_title);
        mSpeekBtn = findViewById(R.id.search_speak_btn);
        mSpeekBtn.setOnClickListener(this);
        mSearchLayout.setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        mSearchTextView = findViewById(R.id.search_text);

        // handleIntent has to run first, because changeTitle and both adapter branches read
        // mResultBean, mHasTitle and the other extras it fills.
        handleIntent();
        changeTitle();

        // Search mode 0 (the default when the extra is missing) is site-wide search and is logged
        // under a fixed label. Any other mode is logged with the category name.
        if (mSearchSource == 0) {
            ActionLogUtils.writeActionLogNC(this, "cate", "show", "全站搜");
        } else {
            ActionLogUtils.writeActionLogNC(this, "cate", "show", mCateName);
        }

        mRequestLoadingDialog = new RequestLoadingDialog(this);

        mLoadingView = new RequestLoadingWeb(getWindow());

        // A persisted switch picks the layout: true gives groups of categories in the expandable
        // list, false gives the flat list with a "show more" row.
        if (WubaPersistentUtils.getSearchCateNewPage(this)) {
            mExpandableAdapter = new SearchCateExpandableAdapter(this, mFromCate, mResultBean);
            mExpandableListView.setAdapter(mExpandableAdapter);

            // The null check sits in the loop condition, so a missing bean expands nothing.
            // Otherwise every trade group is expanded; three groups means indices 0 to 2.
            for (int i = 0; mResultBean != null && i < mResultBean.getTradeList().size(); i++) {
                mExpandableListView.expandGroup(i);
            }

            if (mResultBean != null) {
                // An empty trade list hides the list and shows the no-data error together with the
                // error-correcting suggestion, and logs "noresult" with the list name. When this
                // page's list name is empty, the list name of the previous category is used.
                boolean showNoData = mResultBean.getTradeList().size() == 0;
                if (showNoData) {
                    initSearchErrorCorrectingView();
                    String realListName = TextUtils.isEmpty(mListName) ? mSearchPreCateListName : mListName;
                    ActionLogUtils.writeActionLog(this, "search", "noresult", "-", mCateId, PublicPreferencesUtils.getCityId(), realListName, mResultBean.getKey());
                    mLoadingView.statuesToError(new RequestLoadingWeb.LoadingNoDataError());
                }

                mExpandableListView.setVisibility(showNoData ? View.GONE : View.VISIBLE);
                mListView.setVisibility(View.GONE);

                HashMap<String, Object> params = new HashMap<>();
                // inputSource joins the entry source and the category id with "_". For example,
                // "home" and "9" give "home_9". A null part is rendered as "null".
                params.put("inputSource", mSearchCateFrom + "_" + mCateId);

                String classpolicy = mResultBean.getWebParams() != null ? mResultBean.getWebParams().classpolicy : "";

                ActionLogUtils.writeActionLogWithMap(this, "cateselect", "cateselectshow", "-",
                        params, mResultBean.isFirstCate() ? "first" : "second", TextUtils.isEmpty(mCateName) ? "main" : mCateName, mResultBean.getKey(), null, classpolicy);

                // A 1px divider always goes in as the first header. The description header is
                // added only when the bean has text, so the header count is 1 or 2.
                mExpandableListView.addHeaderView(getLineView());
                if (!TextUtils.isEmpty(mResultBean.getDescription())) {
                    mExpandableListView.addHeaderView(getHeaderView(mResultBean.getDescription()));
                }
            }

            // Returning true consumes every group click, so the groups stay expanded and cannot be
            // collapsed by a tap.
            mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });

            mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // Expandable-list positions are already group- and child-based and do not
                    // count headers, so they index the trade list directly.
                    NewSearchResultBean.SearchResultItemBean item = mResultBean.getTradeList().get(groupPosition).items.get(childPosition);

                    String jumpJson = item.getJumpJson();

                    // The clicked item is recorded on the current bean before jumping, so search
                    // history can look up what was clicked (see jump()).
                    mResultBean.setSearchFromResultItem(item);
                    if (!TextUtils.isEmpty(jumpJson)) {
                        // A fresh bean with no list is built. That sends jump() down the protocol
                        // branch, carrying the keyword, count, switch data and error-correction
                        // fields from the current result.
                        NewSearchResultBean bean = new NewSearchResultBean();
                        bean.setKey(mResultBean.getKey());
                        bean.setTotalNum(item.getCount());
                        bean.setHitJumpJson(jumpJson);
                        bean.setHasSwitch(mResultBean.isHasSwitch());
                        bean.setSwitchUrl(mResultBean.getSwitchUrl());
                        bean.setSearchFrom(mResultBean.getSearchFrom());
                        bean.setSearchFromResultItem(item);
                        bean.setEcKeyword(mResultBean.getEcKeyword());
                        bean.setEcLevel(mResultBean.getEcLevel());

                        jump(bean);
                    }

                    HashMap<String, Object> params = new HashMap<>();
                    params.put("cateid", item.getCateId());
                    params.put("classpolicy", item.getClasspolicy());
                    params.put("inputSource", mSearchCateFrom);
                    params.put("tagname", item.getTag());

                    // Click positions are logged 1-based, so the first child of a group is logged
                    // as "1".
                    ActionLogUtils.writeActionLogWithMap(SearchCateActivity.this, "cateselect", "cateselectclick", "-",
                            params, mResultBean.isFirstCate() ? "first" : "second", mFromCate, String.valueOf(childPosition + 1), item.getCateName(), mResultBean.getKey());

                    return true;
                }
            });
        } else {
            // Flat-list mode. The adapter is created even when the bean is null, because the
            // listeners below are attached to it either way.
            mAdapter = new SearchCateAdapter(this, mResultBean);

            if (mResultBean != null) {

                boolean showNoData = mResultBean.getList().size() == 0;
                if (showNoData) {
                    initSearchErrorCorrectingView();
                    String realListName = TextUtils.isEmpty(mListName) ? mSearchPreCateListName : mListName;
                    ActionLogUtils.writeActionLog(this, "search", "noresult", "-", mCateId, PublicPreferencesUtils.getCityId(), realListName, mResultBean.getKey());
                    mLoadingView.statuesToError(new RequestLoadingWeb.LoadingNoDataError());
                }

                mListView.setVisibility(showNoData ? View.GONE : View.VISIBLE);
                mExpandableListView.setVisibility(View.GONE);

                HashMap<String, Object> params = new HashMap<>();
                params.put("inputSource", mSearchCateFrom + "_" + mCateId);

                ActionLogUtils.writeActionLogWithMap(this, "cateselect", "cateselectshow", "-",
                        params, mResultBean.isFirstCate() ? "first" : "second", TextUtils.isEmpty(mCateName) ? "main" : mCateName, mResultBean.getKey(), mAdapter.getCurrentShowType(), mResultBean.getWebParams() == null ? "" : mResultBean.getWebParams().classpolicy);

                // An inflated header with empty text is always added, so positions in the click
                // handler are shifted by one header.
                View headerView = LayoutInflater.from(this).inflate(R.layout.search_cate_header_view, null);
                TextView headerTextView = headerView.findViewById(R.id.search_List_header_text);
                headerTextView.setText("");
                mListView.addHeaderView(headerView);
            }

            // Called by the adapter the first time a row is shown. It logs an exposure, with the
            // row's show type added only when the adapter gives one.
            mAdapter.setItemFirstShowListener(new SearchCateAdapter.IItemFirstShowListener() {
                @Override
                public void onShow(int position, NewSearchResultBean.SearchResultItemBean bean) {
                    if(bean == null){
                        return;
                    }

                    HashMap<String, Object> params = new HashMap<>();
                    params.put("cateid", bean.getCateId());
                    params.put("classpolicy", bean.getClasspolicy());
                    params.put("source", bean.getClasspolicy());

                    if (!TextUtils.isEmpty(mAdapter.getItemShowType(position))) {
                        ActionLogUtils.writeActionLogWithMap(SearchCateActivity.this, "cateselect", "caterankshow", "-",
                                params, mResultBean.isFirstCate() ? "first" : "second", mFromCate, mResultBean.getKey(), String.valueOf(position), mAdapter.getItemShowType(position));
                    } else {
                        ActionLogUtils.writeActionLogWithMap(SearchCateActivity.this, "cateselect", "caterankshow", "-",
                                params, mResultBean.isFirstCate() ? "first" : "second", mFromCate, mResultBean.getKey(), String.valueOf(position));
                    }


                    // 2 为“查看更多”项
                    if (mAdapter.getItemViewType(position) == 2) {
                        ActionLogUtils.writeActionLogNC(SearchCateActivity.this, "main", "cateselectmoreshow");
                    }
                }
            });

            mListView.setAdapter(mAdapter);

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    mHasAction = true;

                    // ListView positions include header views. Subtracting the header count maps
                    // them to adapter positions, and a tap on the header (negative result) is
                    // ignored.
                    position = position - mListView.getHeaderViewsCount();

                    if (position < 0) {
                        return;
                    }

                    // Tapping the "show more" row only expands the adapter's list and logs the
                    // tap. It does not navigate.
                    if (mAdapter.getItemViewType(position) == 2) {
                        mAdapter.onShowMoreClicked();
                        ActionLogUtils.writeActionLogNC(SearchCateActivity.this, "main", "cateselectmoreclick");
                        return;
                    }

                    // Saved so that jump() can pass the clicked row's type on when the page was
                    // not opened with a type of its own.
                    mClickedSearchCateType = mAdapter.getItemShowType(position);

                    NewSearchResultBean.SearchResultItemBean item = (NewSearchResultBean.SearchResultItemBean) mAdapter.getItem(position);
                    String url = item.getCateUrl();

                    String jumpJson = item.getJumpJson();

                    mResultBean.setSearchFromResultItem(item);
                    // A jump protocol on the item wins. A category URL is used only when there is
                    // no protocol, and then the result is fetched first; an item with neither just
                    // logs the click.
                    if (!TextUtils.isEmpty(jumpJson)) {
                        NewSearchResultBean bean = new NewSearchResultBean();
                        bean.setKey(mResultBean.getKey());
                        bean.setTotalNum(item.getCount());
                        bean.setHitJumpJson(jumpJson);
                        bean.setHasSwitch(mResultBean.isHasSwitch());
                        bean.setSwitchUrl(mResultBean.getSwitchUrl());
                        bean.setSearchFrom(mResultBean.getSearchFrom());
                        bean.setSearchFromResultItem(item);
                        bean.setEcKeyword(mResultBean.getEcKeyword());
                        bean.setEcLevel(mResultBean.getEcLevel());

                        jump(bean);
                    } else if (!TextUtils.isEmpty(url)) {
                        // The A/B marker is appended only when the experiment item exists and the
                        // search started from source 0.
                        if (CoreABHandler.getInstance().getItem(ABMARK_SEARCH_SUBCATE) != null && mSearchFrom == 0) {
                            url = url + "&abtest=1";
                        }
                        mUrl = url;
                        mSearchTask = new RequestSearchTask();
                        mSearchTask.execute(url);
                    }

                    HashMap<String, Object> params = new HashMap<>();
                    params.put("cateid", item.getCateId());
                    params.put("classpolicy", item.getClasspolicy());
                    params.put("inputSource", mSearchCateFrom);

                    if (!TextUtils.isEmpty(mAdapter.getItemShowType(position))) {
                        ActionLogUtils.writeActionLogWithMap(SearchCateActivity.this, "cateselect", "cateselectclick", "-",
                                params, mResultBean.isFirstCate() ? "first" : "second", mFromCate, String.valueOf(position + 1), item.getCateName(), mResultBean.getKey());
                    } else {
                        ActionLogUtils.writeActionLogWithMap(SearchCateActivity.this, "cateselect", "cateselectclick", "-",
                                params, mResultBean.isFirstCate() ? "first" : "second", mFromCate, String.valueOf(position + 1), item.getCateName(), mResultBean.getKey());
                    }

                }
            });
        }

    }

    /**
     * Builds the error-correcting controller from the no-result views in the layout and wires its
     * suggestion tap to requestSuggestSearch. It must run before requestSuggestSearch, which
     * returns early while the controller is null.
     */
    private void initSearchErrorCorrectingView() {

        View contentView = findViewById(R.id.search_error_correcting_content);
        TextView searchTipsTextView = (TextView) findViewById(R.id.search_error_correcting_tips);
        TextView suggestSearchTextView = (TextView) findViewById(R.id.search_error_correcting_value);

        mSearchErrorCorrectingCtr = new SearchErrorCorrectingCtr(contentView, searchTipsTextView,
                suggestSearchTextView);

        mSearchErrorCorrectingCtr.init(mResultBean, SearchErrorCorrectingCtr.UI_TYPE_SEARCH_NO_RESULT);

        initSuggestSearchClickListener();
        mSearchErrorCorrectingCtr.setOnSuggestSearchClickListener(onSuggestSearchClickListener);
    }

    private void jump(@NonNull NewSearchResultBean bean) {
        jump(bean, false);
    }

    /**
     * Chooses the target: with no list and a jump protocol, the protocol's page; with no list and
     * no protocol, or with a list, this activity again (a list also sets has_title). When
     * isRequestSuggestSearch is true, the protocol branch keeps the flag and finishes this page
     * after starting, while the other branches add CLEAR_TOP and clear the flag, so this page
     * stays.
     */
    private void jump(@NonNull NewSearchResultBean bean, boolean isRequestSuggestSearch) {

        Intent intent = null;
        if (bean.getList() == null || bean.getList().isEmpty()) {
            if (!TextUtils.isEmpty(bean.getHitJumpJson())) {

                // The intent may be null when the protocol resolves to nothing. The null check
                // further down then skips the extras and the start.
                intent = PageTransferManager.getJumpIntentByProtocol(SearchCateActivity.this, Uri.parse(
                        bean.getHitJumpJson()));
                // Any exception here, such as a null intent, component or clicked item, is logged
                // and the intent is left as it is.
                try {
                    if ("car".equals(mListName) && "二手车".equals(bean.getSearchFromResultItem().getCateName()) && SEARCH_RESULT_ACTIVITY_CLASS_NAME.equals(intent.getComponent().getClassName())) {
                        intent.setClassName(this, SEARCH_RESULT_NEW_ACTIVITY_CLASS_NAME);
                    }

                } catch (Exception e) {
                    LOGGER.e(e);
                }

                if (intent != null) {
                    intent.putExtra("SEARCH_INTO_LIST_KEY", "nav");
                    // Marks this navigation as coming from the category-select step and calls the
                    // route helper with the arguments 1 and 3 before leaving for the result page.
                    SearchRouteUtils.getInstance().removeBetweenActivityToBlackList(1, 3);
                }
                // When a history helper is active, the clicked item found for the current result
                // is restored on it, and the new bean becomes its current result.
                SearchHistoryHelper searchHistoryHelper = SearchHistoryHelperFactory.getInstance().getCurrentSearchHistoryHelper();
                if (searchHistoryHelper != null) {
                    final AbsSearchClickedItem oldSearchClickedItem = searchHistoryHelper.getSearchClickedItem(mResultBean);
                    if (oldSearchClickedItem != null) {
                        searchHistoryHelper.setmSearchClickedItem(oldSearchClickedItem);
                    }
                    searchHistoryHelper.setSearchResultBean(bean);
                }
            } else {
                intent = new Intent(SearchCateActivity.this, SearchCateActivity.class);
                if (isRequestSuggestSearch) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    isRequestSuggestSearch = false;//清空栈顶 , 不需要销毁本页面
                }
            }
        } else {
            intent = new Intent(SearchCateActivity.this, SearchCateActivity.class);

            intent.putExtra("has_title", true);
            if (isRequestSuggestSearch) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                isRequestSuggestSearch = false;//清空栈顶 , 不需要销毁本页面
            }
        }

        if (intent != null) {
            // Every target gets the same context extras, so the next page (often this same screen)
            // rebuilds the same state in handleIntent.
            intent.putExtra("SEARCH_RESULT", bean);

            intent.putExtra("search_mode", mSearchSource);
            intent.putExtra("search_log_from_key", mSearchFrom);
            intent.putExtra("cateId", mCateId);
            intent.putExtra("search_from_list_cate", mFromCate);
            intent.putExtra("list_name", mListName);
            intent.putExtra("last_catename", mLastCateName);
            intent.putExtra("cate_name", mCateName);
            intent.putExtra("search_cate_from", mSearchCateFrom);

            // A type passed in from the previous page takes precedence. For example, with "hot"
            // from the intent and "new" clicked, "hot" is sent. The extra is left out when both
            // are empty.
            String searchCateType = TextUtils.isEmpty(mSearchCateTypeFrom) ? mClickedSearchCateType : mSearchCateTypeFrom;
            if (!TextUtils.isEmpty(searchCateType)) {
                intent.putExtra("search_cate_type", searchCateType);
            }
            intent.putExtra("search_pre_cate_name", mSearchPreCateName);
            intent.putExtra("search_pre_cate_list_name", mSearchPreCateListName);

            startActivity(intent);
            // True only on the protocol branch of a suggestion search, because the other branches
            // reset the flag above.
            if (isRequestSuggestSearch) {
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes permission results to the shared manager, which calls the callbacks registered in
        // onClick for the microphone request.
        PermissionsManager.getInstance().notifyPermissionsChange(SearchCateActivity.this, permissions, grantResults);
    }

    /**
     * With a title, only the category title shows. Without one, the search box shows with the
     * current keyword, and stays empty when there is no bean.
     */
    private void changeTitle() {
        if (mHasTitle) {
            mSearchLayout.setVisibility(View.GONE);
            mCateTitle.setVisibility(View.VISIBLE);
        } else {
            mSearchLayout.setVisibility(View.VISIBLE);
            mCateTitle.setVisibility(View.GONE);
            if (mResultBean != null) {
                mSearchTextView.setText(mResultBean.getKey());
            }
        }
    }

    /**
     * Missing extras fall back to defaults: false for has_title, 0 for both ints, and null for the
     * strings. Later code treats null strings as empty through TextUtils.
     */
    private void handleIntent() {
        Intent intent = getIntent();

        mResultBean = (NewSearchResultBean) intent.getSerializableExtra("SEARCH_RESULT");
        mHasTitle = intent.getBooleanExtra("has_title", false);
        mUrl = intent.getStringExtra("request_url");

        mSearchSource = intent.getIntExtra("search_mode", 0);
        mSearchFrom = intent.getIntExtra("search_log_from_key", 0);
        mListName = intent.getStringExtra("list_name");
        mCateId = intent.getStringExtra("cateId");
        mFromCate = intent.getStringExtra("search_from_list_cate");
        mLastCateName = intent.getStringExtra("last_catename");
        mCateName = intent.getStringExtra("cate_name");
        mSearchCateTypeFrom = intent.getStringExtra("search_cate_type");
        mSearchPreCateName = intent.getStringExtra("search_pre_cate_name");
        mSearchPreCateListName = intent.getStringExtra("search_pre_cate_list_name");
        mSearchCateFrom = intent.getStringExtra("search_cate_from");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.click_search_layout) {
            navigateToSearch(false);
        } else if (id == R.id.back_btn) {
            back();
        } else if (id == R.id.search_speak_btn) {
            PermissionsManager.getInstance()
                    .requestPermissionsIfNecessaryForResult(this, new String[]{Manifest.permission.RECORD_AUDIO},
                            new PermissionsResultAction() {
                                @Override
                                public void onGranted() {
                                    LOGGER.d("PermissionsManager", "Permission granted");
                                    navigateToSearch(true);
                                }

                                @Override
                                public void onDenied(String permission) {
                                    LOGGER.d("PermissionsManager", "Permissin Denid:" + permission);
                                    new PermissionsDialog(SearchCateActivity.this, PermissionsDialog.PermissionsStyle.MICAROPHONE).show();
                                }
                            });
        }
    }

    /**
     * Shared by the back button and the system back key, so the abandon log is written at most
     * once per exit and only if the user took no action.
     */
    private void back() {
        if (!mHasAction) {
            writeBackActionLog();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Maps the search source to a page label: 1 gives "index", 2 gives "list", and anything else
     * gives "main". For example, source 3 logs pagesource "main" with cateswitch "true", and
     * source 2 logs "list" with "false".
     */
    private void writeBackActionLog() {
        if (mResultBean == null) {
            return;
        }

        HashMap<String, Object> params = new HashMap<>();

        String pagesource = "main";

        if (mSearchFrom == 1) {
            pagesource = "index";
        } else if (mSearchFrom == 2) {
            pagesource = "list";
        }

        params.put("pagesource", pagesource);
        params.put("keyword", mResultBean.getKey());
        params.put("searchclassify", mResultBean.getWebParams() == null ? "" : mResultBean.getWebParams().classpolicy);

        if (mSearchFrom == 3) {
            params.put("cateswitch", "true");
        } else {
            params.put("cateswitch", "false");
        }

        ActionLogUtils.writeActionLogWithMap(SearchCateActivity.this, "cateselect", "back", "-",
                params);
    }

    /**
     * Leaves for the search input page and always finishes this one. The car list goes through
     * SearchUtils with CLEAR_TOP; every other list builds its own CLEAR_TOP intent and logs the
     * search-box click. Only typed searches log "resultsearch", not speech mode.
     */
    private void navigateToSearch(boolean isSpeekMode) {
        mHasAction = true;
        if (!isSpeekMode) {
            if (mSearchSource == 0) {
                ActionLogUtils.writeActionLogNC(this, "search", "resultsearch", "main");
            } else {
                ActionLogUtils.writeActionLogNC(this, "search", "resultsearch", mCateId);

            }
        }

        if ("car".equals(mListName)) {
            SearchUtils.jumpToSearchActivity(this, mCateId, mListName, mListName, "indexresultsdpage", "indexresult",
                    mListName, "", new int[]{Intent.FLAG_ACTIVITY_CLEAR_TOP});
        } else {
            Intent intent = new Intent(SearchCateActivity.this, SearchActivity.class);
            intent.putExtra("search_mode", mSearchSource);
            intent.putExtra("search_log_from_key", mSearchFrom);
            intent.putExtra("cateId", mCateId);
            intent.putExtra("search_from_list_cate", mFromCate);
            intent.putExtra("list_name", mListName);

            intent.putExtra("cate_name", mCateName);

            // The current keyword is passed so the search page can prefill it.
            if (mResultBean != null) {
                intent.putExtra("SEARCH_CLICK_JUMP", mResultBean.getKey());
            }

            if (isSpeekMode) {
                intent.putExtra("FROM_RESULT_SPEEK_ACTION", true);
            } else {
                intent.putExtra("FROM_SEARCH_RESULT", true);
            }
            intent.putExtra("search_pre_cate_name", mSearchPreCateName);
            intent.putExtra("search_pre_cate_list_name", mSearchPreCateListName);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            writeClickInputBoxActionLog();
        }
        // The fade-out animation applies on both branches before this page finishes.
        overridePendingTransition(0, R.anim.fade_out);
        finish();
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
        super.onDestroy();
        // Stops outstanding work when the page goes away: the category task through
        // AsyncTaskUtils, and the Rx subscription only when it exists and is still subscribed.
        AsyncTaskUtils.cancelTask(mSearchTask, true);
        if (mSuggestSearchSubscription != null && !mSuggestSearchSubscription.isUnsubscribed()) {
            mSuggestSearchSubscription.unsubscribe();
        }
    }

    private void writeClickInputBoxActionLog() {
        if (mResultBean == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("keyword", mResultBean.getKey());
        params.put("searchclassify", mResultBean.getWebParams() == null ? "" : mResultBean.getWebParams().classpolicy);
        ActionLogUtils.writeActionLogWithMap(SearchCateActivity.this, "cateselect", "searchbox", "-",
                params);
    }

    /**
     * 用纠错后的建议关键词请求搜索结果
     */
    private void requestSuggestSearch() {
        if (mSearchErrorCorrectingCtr == null) {
            return;
        }
        // The loading state is shown before the keyword is checked. When the controller returns no
        // suggested keyword, the method returns without making a request.
        mRequestLoadingDialog.stateToLoading();
        // The list name of the previous category is preferred, and this page's list name is the
        // fallback when it is empty. The value goes to the request as its category argument.
        String cateId = TextUtils.isEmpty(mSearchPreCateListName) ? mListName : mSearchPreCateListName;
        String searchKey = mSearchErrorCorrectingCtr.getSuggestSearchKey(mResultBean);
        if (TextUtils.isEmpty(searchKey)) {
            return;
        }

        // The request runs on the IO scheduler and is delivered on the main thread, so the dialog
        // updates and jump() run on the UI thread.
        mSuggestSearchSubscription =
                mSearchErrorCorrectingCtr.requestSearchRequest(searchKey, cateId, null)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<NewSearchResultBean>() {
                            @Override
                            public void onCompleted() {
                                mRequestLoadingDialog.stateToNormal();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure the dialog buttons are rewired: the left button runs
                                // the whole suggestion search again, and the right one dismisses
                                // it.
                                mRequestLoadingDialog
                                        .setOnButClickListener(new RequestLoadingDialog.OnButClickListener() {
                                            @Override
                                            public void onLeft(RequestLoadingDialog.State state, Object data) {
                                                requestSuggestSearch();
                                            }

                                            @Override
                                            public void onRight(RequestLoadingDialog.State state, Object data) {
                                                mRequestLoadingDialog.stateToNormal();
                                            }
                                        });
                                mRequestLoadingDialog.stateToResult(REQUEST_ERROR,
                                        getResources().getString(R.string.requestloading_fail),
                                        getResources().getString(R.string.requestloading_retry),
                                        getResources().getString(R.string.requestloading_cancel));
                            }

                            @Override
                            public void onNext(NewSearchResultBean bean) {
                                // The suggestion result is opened with isRequestSuggestSearch set,
                                // which either replaces this page or brings a matching one to the
                                // top (see jump()).
                                jump(bean, true);
                            }
                        });
    }

    private void initSuggestSearchClickListener() {
        onSuggestSearchClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionLogUtils.writeActionLog(SearchCateActivity.this, "error", "sugkw", mCateName);
                requestSuggestSearch();
            }
        };
    }

    /**
     * Fetches a sub-category result off the main thread. It shows the loading dialog first, and
     * then either offers retry/cancel when the result is null or opens the result via jump(). Its
     * callbacks use the activity's fields directly.
     */
    @SuppressLint("StaticFieldLeak")
    private class RequestSearchTask extends AsyncTask<String, Void, NewSearchResultBean> {

        @Override
        protected void onPreExecute() {
            mRequestLoadingDialog.stateToLoading();
        }

        @Override
        protected NewSearchResultBean doInBackground(String... params) {
            NewSearchResultBean resultBean = null;
            try {
                // The URL is trimmed and each remaining space becomes %20. For example, " a b "
                // becomes "a%20b".
                String url = params[0].trim().replaceAll(" ", "%20");
                resultBean = AppHelper.getAppApi().requestCateSearchAction(url);
            } catch (Exception e) {
                LOGGER.e(TAG, "request search data error", e);
            }
            return resultBean;
        }

        @Override
        protected void onPostExecute(NewSearchResultBean result) {

            if (result == null) {
                mRequestLoadingDialog.setOnButClickListener(new RequestLoadingDialog.OnButClickListener() {
                    @Override
                    public void onLeft(RequestLoadingDialog.State state, Object data) {
                        // Retry builds a new task, because an AsyncTask instance can be executed
                        // only once, and it sends the saved mUrl again.
                        mSearchTask = new RequestSearchTask();
                        mSearchTask.execute(mUrl);
                    }

                    @Override
                    public void onRight(RequestLoadingDialog.State state, Object data) {
                        mRequestLoadingDialog.stateToNormal();
                    }
                });
                mRequestLoadingDialog.stateToResult(REQUEST_ERROR,
                        getResources().getString(R.string.requestloading_fail),
                        getResources().getString(R.string.requestloading_retry),
                        getResources().getString(R.string.requestloading_cancel));

            } else {
                mRequestLoadingDialog.stateToNormal();
                // The new result is linked back to the bean it came from before it is passed on.
                result.setSearchFrom(mResultBean);

                ABDataBean.ABItemBean content = CoreABHandler.getInstance().getItem(ABMARK_SEARCH_SUBCATE);
                // The A/B exposure is logged only when the current bean has a jump protocol and
                // the experiment item exists.
                if (!TextUtils.isEmpty(mResultBean.getHitJumpJson()) && content != null) {
                    ActionLogUtils.writeActionLogNC(SearchCateActivity.this, "ABTest",
                            "ABTest", content.getMark(), content.getLayer(), content.getExperiment(), content.getScheme());
                }

                jump(result);
            }
        }
    }

    /**
     * A full-width divider 1px high, used as the first header of the expandable list.
     */
    private View getLineView() {
        View view = new View(this);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
        view.setBackgroundColor(Color.parseColor("#eaeaea"));
        return view;
    }

    /**
     * Header with a fixed height of 30dp and 15dp side padding. A default prompt is used when the
     * text is empty, although onCreate only calls this with non-empty text.
     */
    private TextView getHeaderView(String text) {
        TextView view = new TextView(this);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(this, 30)));
        view.setPadding(ScreenUtils.dip2px(this, 15),0, ScreenUtils.dip2px(this, 15),0);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setBackgroundColor(Color.WHITE);
        view.setText(TextUtils.isEmpty(text) ? "请选择您要进入的业务类别" : text);
        view.setTextColor(Color.parseColor("#999999"));
        view.setTextSize(11);

        return view;
    }

    /**
     * SplitInstallHelper loads the app's split resources into this context before each asset or
     * resource lookup, so layouts and strings from the split can be found. getResources does the
     * same.
     */
    @Override
    public AssetManager getAssets() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
