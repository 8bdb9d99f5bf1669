/*
 * Shows a list of categories for a search result that arrives in the launching intent, so the user
 * can narrow a search to one category, follow a jump protocol or go back to the search input.
 * onCreate reads every context value from the intent through handleIntent, then builds the adapter
 * around the result bean and logs an impression for each row it shows. Tapping a row either builds
 * a new result bean from the row's jump JSON, or fetches the row's category URL on a background
 * AsyncTask; both paths end in jump, which picks the next screen and forwards the shared context
 * fields as extras. When the result has zero hits, an error-correcting view offers a suggested
 * keyword, and that request runs through an Rx chain that also ends in jump.
 */
package com.dortefen.tradeline.searcher;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseActivity;
import com.dortefen.activity.searcher.AbsSearchClickedItem;
import com.dortefen.activity.searcher.SearchErrorCorrectingCtr;
import com.dortefen.activity.searcher.SearchHistoryHelper;
import com.dortefen.activity.searcher.SearchHistoryHelperFactory;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.grant.PermissionsResultAction;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.asynctask.AsyncTaskUtils;
import com.dortefen.grant.PermissionsDialog;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.model.NewSearchResultBean;
import com.dortefen.tradeline.R;
import com.dortefen.trade.api.transfer.abtest.ABDataBean;
import com.dortefen.trade.api.transfer.abtest.CoreABHandler;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.views.RequestLoadingDialog;
import com.dortefen.views.RequestLoadingWeb;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TradelineSearchCateActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "TradelineSearchCateActivity";

    /**
     * Read from the "has_title" extra. When true, changeTitle shows the category title instead of
     * the search bar; jump sets it to true only when the next result carries a non-empty list.
     */
    private boolean mHasTitle;
    private View mSearchLayout;
    private TextView mCateTitle;
    private ListView mListView;
    private SearchCateAdapter mAdapter;
    private ImageView mSpeekBtn;

    private TextView mSearchTextView;
    private RequestLoadingWeb mLoadingView;
    /**
     * Holds the latest background category request. A row click or a retry replaces it, and
     * onDestroy cancels it.
     */
    private RequestSearchTask mSearchTask;
    private ArrayList<NewSearchResultBean.SearchResultItemBean> mList;
    /**
     * Read from the SEARCH_RESULT extra and null when that extra is absent; onCreate creates the
     * header and logs only when it is present.
     */
    private NewSearchResultBean mResultBean;
    private RequestLoadingDialog mRequestLoadingDialog;
    /**
     * Starts as the "request_url" extra and is overwritten with the category URL of a clicked row,
     * so the retry button reissues the last requested URL.
     */
    private String mUrl;
    private String mCateId;// 当前进入搜索的类别
    private String mFromCate;//从哪个类别而来
    private String mListName;
    /**
     * The "search_mode" extra, defaulting to 0; the value 0 is logged as a site-wide search and
     * any other value logs the category name or id.
     */
    private int mSearchSource;
    /**
     * The "search_log_from_key" extra, defaulting to 0; the AB test parameter is added to a
     * category URL only while it is 0.
     */
    private int mSearchFrom;
    private String mLastCateName;
    private String mCateName;//类别名字
    /**
     * Show type of the last clicked row; jump falls back to it for the "search_cate_type" extra
     * when none arrived in the intent.
     */
    private String mClickedSearchCateType;
    private String mSearchCateTypeFrom;//search_cate_type
    private String mSearchPreCateName;
    private String mSearchPreCateListName;

    private SearchErrorCorrectingCtr mSearchErrorCorrectingCtr;
    /**
     * Created in initSuggestSearchClickListener and handed to the error-correcting controller.
     */
    private View.OnClickListener onSuggestSearchClickListener;

    /**
     * Code passed to the loading dialog's stateToResult for every failed request on this screen.
     */
    private static final int REQUEST_ERROR = 1;
    /**
     * Kept so onDestroy can unsubscribe a suggestion request still in flight.
     */
    private Subscription mSuggestSearchSubscription;

    /**
     * Key for the AB experiment lookup; a non-null item from CoreABHandler is treated as being in
     * the experiment group.
     */
    private static final String ABMARK_SEARCH_SUBCATE = "search_subcate";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tradeline_search_search_cate_layout);
        mListView = (ListView) findViewById(R.id.search_list);
        mSearchLayout = findViewById(R.id.click_search_layout);
        mCateTitle = (TextView) findViewById(R.id.cate_title);
        mSpeekBtn = (ImageView) findViewById(R.id.search_speak_btn);
        mSpeekBtn.setOnClickListener(this);
        mSearchLayout.setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        mSearchTextView = (TextView) findViewById(R.id.search_text);
        // Must run before changeTitle, the show log and the adapter setup, because all of them
        // read the fields it fills.
        handleIntent();
        changeTitle();
        if (mSearchSource == 0) {
            ActionLogUtils.writeActionLogNC(this, "cate", "show", "全站搜");
        } else {
            ActionLogUtils.writeActionLogNC(this, "cate", "show",
                    mCateName);
        }
        mRequestLoadingDialog = new RequestLoadingDialog(this);
        mLoadingView = new RequestLoadingWeb(getWindow());
        // The adapter is created even when the bean is null, so the list always has an adapter
        // set.
        mAdapter = new SearchCateAdapter(this, mResultBean);
        if (mResultBean != null) {
            // A result with zero total hits switches on the error-correcting suggestion view and
            // puts the page into its no-data state.
            if (mResultBean.getTotalNum() == 0) {
                initSearchErrorCorrectingView();
                mLoadingView
                        .statuesToError(new RequestLoadingWeb.LoadingNoDataError());
            }

            ActionLogUtils.writeActionLogNC(
                    this,
                    "cateselect",
                    "cateselectshow",
                    mResultBean.isFirstCate() ? "first" : "second",
                    mFromCate,
                    mResultBean.getKey(),
                    mAdapter.getCurrentShowType());
            mList = mResultBean.getList();
            // The header is inflated with empty text and added before setAdapter, which ListView
            // requires on older platform versions.
            View headView = LayoutInflater.from(this).inflate(R.layout.tradeline_search_search_cate_header_view,null);
            final TextView headText = (TextView) headView
                    .findViewById(R.id.search_List_header_text);
            headText.setText("");

            mListView.addHeaderView(headView);

        }
        // Called by the adapter the first time each row is shown; it logs the row's category id
        // and class policy, and adds the row's show type only when that type is non-empty.
        mAdapter.setItemFirstShowListener(new SearchCateAdapter.IItemFirstShowListener() {
            @Override
            public void onShow(int position, NewSearchResultBean.SearchResultItemBean itemBean) {
                if (itemBean == null) {
                    return;
                }
                HashMap<String, Object> contentMap = new HashMap<>();
                contentMap.put("cateid", itemBean.getCateId());
                contentMap.put("classpolicy", itemBean.getClasspolicy());
                if (!TextUtils.isEmpty(mAdapter.getItemShowType(position))) {
                    ActionLogUtils.writeActionLogWithMap(TradelineSearchCateActivity.this,
                            "cateselect",
                            "caterankshow",
                            "-",
                            contentMap,
                            mResultBean.isFirstCate() ? "first" : "second",
                            mFromCate,
                            mResultBean.getKey(),
                            String.valueOf(position),mAdapter.getItemShowType(position)
                    );
                } else {
                    ActionLogUtils.writeActionLogWithMap(TradelineSearchCateActivity.this,
                            "cateselect",
                            "caterankshow",
                            "-",
                            contentMap,
                            mResultBean.isFirstCate() ? "first" : "second",
                            mFromCate,
                            mResultBean.getKey(),
                            String.valueOf(position));
                }
                // item type 2 is the "show more" row
                if (mAdapter.getItemViewType(position) == 2) {
                    // This extra log is written along with the rank impression that is logged
                    // above for the same row.
                    ActionLogUtils.writeActionLogNC(TradelineSearchCateActivity.this, "main", "cateselectmoreshow");
                }
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // ListView positions count the header rows, so the header count is subtracted to
                // get an adapter index. For example, with one header, tapping the first category
                // gives position 1 and realPosition 0, while tapping the header gives -1 and
                // returns.
                int realPosition = position - mListView.getHeaderViewsCount();

                if (realPosition < 0)
                    return;

                // item type 2 is the "show more" row
                if (mAdapter.getItemViewType(realPosition) == 2) {
                    // The show-more row only expands the list, so it returns before any category
                    // handling or click logging.
                    mAdapter.onShowMoreClicked();
                    ActionLogUtils.writeActionLogNC(TradelineSearchCateActivity.this, "main", "cateselectmoreclick");
                    return;
                }

                // Remembered before navigating so jump can forward it as "search_cate_type".
                mClickedSearchCateType = mAdapter.getItemShowType(realPosition);

                NewSearchResultBean.SearchResultItemBean searchResultItemBean = (NewSearchResultBean.SearchResultItemBean) mAdapter.getItem(realPosition);
                String cateUrl = searchResultItemBean.getCateUrl();
                String hitJumpJson = searchResultItemBean.getJumpJson();
                // Records the clicked row on the current bean before either branch runs, so the
                // search history helper in jump can read it.
                mResultBean.setSearchFromResultItem(searchResultItemBean);
                // Jump JSON takes precedence over the category URL. When both are empty, nothing
                // opens, but the click is still logged below.
                if (!TextUtils.isEmpty(hitJumpJson)) {
                    // The new bean copies the key, switch and error-correction fields from the
                    // current result and takes its total from the row's count; it has no list, so
                    // jump takes its protocol branch.
                    NewSearchResultBean hitJumpResultBean = new NewSearchResultBean();

                    hitJumpResultBean.setKey(mResultBean.getKey());
                    hitJumpResultBean.setTotalNum(searchResultItemBean.getCount());
                    hitJumpResultBean.setHitJumpJson(hitJumpJson);
                    hitJumpResultBean.setHasSwitch(mResultBean.isHasSwitch());
                    hitJumpResultBean.setSwitchUrl(mResultBean.getSwitchUrl());
                    hitJumpResultBean.setSearchFrom(mResultBean.getSearchFrom());
                    hitJumpResultBean.setSearchFromResultItem(searchResultItemBean);
                    hitJumpResultBean.setEcKeyword(mResultBean.getEcKeyword());
                    hitJumpResultBean.setEcLevel(mResultBean.getEcLevel());

                    jump(hitJumpResultBean);
                } else if (!TextUtils.isEmpty(cateUrl)) {
                    //获取AB实验内容
                    ABDataBean.ABItemBean bean = CoreABHandler.getInstance().getItem(ABMARK_SEARCH_SUBCATE);
                    //实验组
                    if (bean != null && mSearchFrom == 0) {
                        // The parameter is added with '&', so it is joined to the URL's existing
                        // query string. For example, "...?id=1" becomes "...?id=1&abtest=1".
                        cateUrl = cateUrl + "&abtest=1";
                    }

                    // Stored so the error dialog's retry can reissue the same request.
                    mUrl = cateUrl;
                    mSearchTask = new RequestSearchTask();
                    mSearchTask.execute(mUrl);
                }

                if (!TextUtils.isEmpty(mAdapter.getItemShowType(realPosition))) {
                    // The row position is logged 1-based, so realPosition 0 is logged as "1".
                    ActionLogUtils.writeActionLogNC(TradelineSearchCateActivity.this,
                            "cateselect",
                            "cateselectclick",
                            mResultBean.isFirstCate() ? "first" : "second",
                            mFromCate,
                            String.valueOf(realPosition + 1),
                            searchResultItemBean.getCateName(),
                            mResultBean.getKey(),
                            mCateId,
                            mResultBean.getWebParams().classpolicy);
                } else {
                    ActionLogUtils.writeActionLogNC(TradelineSearchCateActivity.this,
                            "cateselect",
                            "cateselectclick",
                            mResultBean.isFirstCate() ? "first" : "second",
                            mFromCate,
                            String.valueOf(realPosition + 1),
                            searchResultItemBean.getCateName(),
                            mResultBean.getKey(),
                            mCateId,
                            mResultBean.getWebParams().classpolicy);

                }

            }
        });
    }

    /**
     * Connects the three views of the correction area to a controller, sets it up for the
     * no-result layout, and attaches the suggestion click handler. The handler has to be created
     * first, because the setter receives whatever the field holds at that moment.
     */
    private void initSearchErrorCorrectingView() {
        View errorCorrectingView = findViewById(R.id.search_error_correcting_content);
        TextView titleView = (TextView) findViewById(R.id.search_error_correcting_tips);
        TextView suggestView = (TextView) findViewById(R.id.search_error_correcting_value);

        mSearchErrorCorrectingCtr = new SearchErrorCorrectingCtr(
                errorCorrectingView,
                titleView,
                suggestView);
        mSearchErrorCorrectingCtr.init(mResultBean,
                SearchErrorCorrectingCtr.UI_TYPE_SEARCH_NO_RESULT);
        initSuggestSearchClickListener();
        mSearchErrorCorrectingCtr.setOnSuggestSearchClickListener(onSuggestSearchClickListener);

    }

    /**
     * Passes false, so this screen stays on the back stack below the next one.
     */
    private void jump(@NonNull NewSearchResultBean resultBean) {
        jump(resultBean, false);
    }

    /**
     * Picks the target from the result. A non-empty list opens this activity again with a title
     * bar, hit-jump JSON resolves an intent through the transfer protocol, and anything else opens
     * this activity without a title bar. In the two branches that open this activity, CLEAR_TOP is
     * added and isEndSelf is reset to false, so finish() at the end runs only on the protocol
     * branch.
     */
    private void jump(@NonNull NewSearchResultBean resultBean, boolean isEndSelf) {
        Intent intent = null;
        if (resultBean.getList() != null && !resultBean.getList().isEmpty()) {
            intent = new Intent(TradelineSearchCateActivity.this,
                    TradelineSearchCateActivity.class);
            intent.putExtra("has_title", true);
            if (isEndSelf) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                isEndSelf = false;
            }

        } else if (!TextUtils.isEmpty(resultBean.getHitJumpJson())) {
            intent = PageTransferManager.getJumpIntentByProtocol(TradelineSearchCateActivity.this,
                    resultBean.getHitJumpJson());
            // The protocol can resolve to no intent; then the route list is left untouched and
            // nothing is started, although the history update below still runs.
            if (intent != null) {
                SearchRouteUtils.getInstance()
                        .removeBetweenActivityToBlackList(1, 3);
            }

            // Stores in the current history helper the clicked item, derived from the current
            // result, and the new result bean.
            SearchHistoryHelper currentSearchHistoryHelper = SearchHistoryHelperFactory.getInstance().getCurrentSearchHistoryHelper();
            if (currentSearchHistoryHelper != null) {
                AbsSearchClickedItem item = currentSearchHistoryHelper.getSearchClickedItem(mResultBean);
                if (item != null) {
                    currentSearchHistoryHelper.setmSearchClickedItem(item);
                }
                currentSearchHistoryHelper.setSearchResultBean(resultBean);
            }

        } else {
            intent = new Intent(TradelineSearchCateActivity.this, TradelineSearchCateActivity.class);
            if (isEndSelf) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                isEndSelf = false;
            }
        }

        if (intent != null) {
            // Besides the new result, every context field received in handleIntent is forwarded,
            // so the next screen logs with the same source, category and list name.
            intent.putExtra("SEARCH_RESULT", resultBean);
            intent.putExtra("search_mode", mSearchSource);

            intent.putExtra("search_log_from_key", mSearchFrom);
            intent.putExtra("cateId", mCateId);
            intent.putExtra("search_from_list_cate", mFromCate);
            intent.putExtra("list_name", mListName);

            intent.putExtra("last_catename", mLastCateName);
            intent.putExtra("cate_name", mCateName);

            String typeFrom;
            // A type that came in through the intent wins over the clicked row's type; when both
            // are empty, the extra is left out and the next screen reads null.
            if (TextUtils.isEmpty(mSearchCateTypeFrom)) {
                typeFrom = mClickedSearchCateType;
            } else {
                typeFrom = mSearchCateTypeFrom;
            }
            if (!TextUtils.isEmpty(typeFrom)) {
                intent.putExtra("search_cate_type", typeFrom);
            }

            intent.putExtra("search_pre_cate_name", mSearchPreCateName);
            intent.putExtra("search_pre_cate_list_name", mSearchPreCateListName);

            startActivity(intent);
            ActivityUtils.acitvityTransition(this,
                    R.anim.slide_in_right, R.anim.slide_out_right);
            // True here only when the protocol branch ran with isEndSelf set, as when a suggested
            // search result leads to another page.
            if (isEndSelf) {
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Forwards results to PermissionsManager so the grant or denial callback registered in
        // onClick runs.
        PermissionsManager.getInstance()
                .notifyPermissionsChange(this, permissions, grantResults);
    }

    /**
     * Shows either the category title or the search bar with the current keyword, never both; the
     * title text itself is not set here.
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
     * String extras that are missing stay null, and the int extras default to 0.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        mResultBean = (NewSearchResultBean) intent
                .getSerializableExtra("SEARCH_RESULT");
        mHasTitle = intent.getBooleanExtra("has_title", false);
        mUrl = intent.getStringExtra("request_url");
        mSearchSource = intent.getIntExtra("search_mode", 0);
        mSearchFrom = intent.getIntExtra("search_log_from_key",
                0);
        mListName = intent.getStringExtra("list_name");
        mCateId = intent.getStringExtra("cateId");
        mFromCate = intent
                .getStringExtra("search_from_list_cate");
        mLastCateName = intent
                .getStringExtra("last_catename");
        mCateName = intent.getStringExtra("cate_name");
        mSearchCateTypeFrom = intent.getStringExtra("search_cate_type");
        mSearchPreCateName = intent.getStringExtra("search_pre_cate_name");
        mSearchPreCateListName = intent.getStringExtra("search_pre_cate_list_name");


    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.click_search_layout) {
            navigateToSearch(false);
        } else if (viewId == R.id.back_btn) {
            back();
        } else if (viewId == R.id.search_speak_btn) {
            // Voice search needs the record-audio permission. A grant opens the search page in
            // speak mode, and a denial shows the microphone permission dialog instead.
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(
                    this, new String[]{"android.permission.RECORD_AUDIO"}, new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            LOGGER.d("PermissionsManager", "Permission granted");
                            navigateToSearch(true);
                        }

                        @Override
                        public void onDenied(String permission) {
                            LOGGER.d("PermissionsManager", "Permissin Denid:" + permission);
                            PermissionsDialog dialog = new PermissionsDialog(TradelineSearchCateActivity.this, PermissionsDialog.PermissionsStyle.MICAROPHONE);
                            dialog.show();
                        }
                    });
        }
    }

    /**
     * Finishes with a slide-left transition, which is used both for the back button in the layout
     * and for the system back key.
     */
    private void back() {
        finish();
        ActivityUtils.acitvityTransition(this,
                R.anim.slide_in_left, R.anim.slide_out_left);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Opens the search input page with this screen's context, then finishes this screen. The speak
     * path writes no log here and marks the intent with FROM_RESULT_SPEEK_ACTION instead; the
     * current keyword is passed as SEARCH_CLICK_JUMP when a result exists.
     */
    private void navigateToSearch(boolean isSpeek) {
        if (!isSpeek) {
            if (mSearchSource == 0) {
                ActionLogUtils.writeActionLogNC(TradelineSearchCateActivity.this, "search",
                        "resultsearch", "main");
            } else {
                ActionLogUtils.writeActionLogNC(TradelineSearchCateActivity.this, "search",
                        "resultsearch", mCateId);
            }
        }

        Intent intent = new Intent(this, TradelineSearchActivity.class);
        intent.putExtra("search_mode", mSearchSource);
        intent.putExtra("search_log_from_key", mSearchFrom);
        intent.putExtra("cateId", mCateId);
        intent.putExtra("search_from_list_cate", mFromCate);
        intent.putExtra("list_name", mListName);
        intent.putExtra("cate_name", mCateName);
        if (mResultBean != null) {
            intent.putExtra("SEARCH_CLICK_JUMP", mResultBean.getKey());
        }
        if (isSpeek) {
            intent.putExtra("FROM_RESULT_SPEEK_ACTION", true);
        }
        intent.putExtra("search_pre_cate_name", mSearchPreCateName);
        intent.putExtra("search_pre_cate_list_name", mSearchPreCateListName);

        // CLEAR_TOP brings back an existing search page in the task and removes the screens above
        // it, instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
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

    /**
     * Shows the loading dialog, fetches category results off the main thread, and on success
     * passes them to jump. Any exception becomes a null result, which shows an error state with
     * retry and cancel buttons.
     */
    private class RequestSearchTask extends AsyncTask<String, Void, NewSearchResultBean> {

        @Override
        protected void onPreExecute() {
            mRequestLoadingDialog.stateToLoading();
        }

        @Override
        protected NewSearchResultBean doInBackground(String... params) {
            NewSearchResultBean result = null;
            try {
                // Trims the URL and encodes each remaining space. For example, " a b " becomes
                // "a%20b".
                String url = params[0].trim().replaceAll(" ", "%20");
                result = new SearchAppApi(TradelineSearchCateActivity.this).requestCateSearchAction(url);
            } catch (Exception e) {
                LOGGER.e(TAG, "request search data error", e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(final NewSearchResultBean searchResultBean) {
            if (searchResultBean == null) {
                mRequestLoadingDialog.setOnButClickListener(new RequestLoadingDialog.OnButClickListener() {
                    @Override
                    public void onLeft(RequestLoadingDialog.State errorStatues, Object loadingParam) {
                        // A new task is created because an AsyncTask instance can be executed only
                        // once.
                        mSearchTask = new RequestSearchTask();
                        mSearchTask.execute(mUrl);
                    }

                    @Override
                    public void onRight(RequestLoadingDialog.State errorStatues, Object loadingParam) {
                        mRequestLoadingDialog.stateToNormal();
                    }
                });
                mRequestLoadingDialog.stateToResult(REQUEST_ERROR,
                        getResources().getString(R.string.requestloading_fail),
                        getResources().getString(R.string.requestloading_retry),
                        getResources().getString(R.string.requestloading_cancel));
            } else {
                mRequestLoadingDialog.stateToNormal();
                // Links the new result to the current one before navigating.
                searchResultBean.setSearchFrom(mResultBean);

                ABDataBean.ABItemBean bean = CoreABHandler.getInstance().getItem(ABMARK_SEARCH_SUBCATE);
                // The AB exposure is logged only when the current result has hit-jump JSON and the
                // experiment item exists.
                if (!TextUtils.isEmpty(mResultBean.getHitJumpJson()) && bean != null) {
                    ActionLogUtils.writeActionLogNC(TradelineSearchCateActivity.this,
                            "ABTest",
                            "ABTest",
                            bean.getMark(),
                            bean.getLayer(),
                            bean.getExperiment(),
                            bean.getScheme());
                }
                jump(searchResultBean);
            }
        }

    }

    /**
     * Does nothing until initSearchErrorCorrectingView has created the controller. It requests
     * results for the suggested keyword, using the previous category's list name when one exists
     * and falling back to this screen's list name.
     */
    private void requestSuggestSearch() {
        if (mSearchErrorCorrectingCtr == null) {
            return;
        }
        mRequestLoadingDialog.stateToLoading();

        String listName = TextUtils.isEmpty(mSearchPreCateListName) ? mListName : mSearchPreCateListName;
        String key = mSearchErrorCorrectingCtr.getSuggestSearchKey(mResultBean);

        if (TextUtils.isEmpty(key)) {
            return;
        }

        // The request runs on the io scheduler and its callbacks come back on the main thread, so
        // they can update the dialog and start activities.
        mSuggestSearchSubscription = mSearchErrorCorrectingCtr.requestSearchRequest(key, listName,
                null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NewSearchResultBean>() {
                    @Override
                    public void onCompleted() {
                        mRequestLoadingDialog.stateToNormal();
                    }

                    @Override
                    public void onError(Throwable e) {

                        mRequestLoadingDialog.setOnButClickListener(new RequestLoadingDialog.OnButClickListener() {
                            @Override
                            public void onLeft(RequestLoadingDialog.State errorStatues, Object loadingParam) {
                                // Retry runs the whole method again, rebuilding the key and the
                                // subscription.
                                requestSuggestSearch();
                            }

                            @Override
                            public void onRight(RequestLoadingDialog.State errorStatues, Object loadingParam) {
                                mRequestLoadingDialog.stateToNormal();
                            }
                        });
                        mRequestLoadingDialog.stateToResult(REQUEST_ERROR,
                                getResources().getString(R.string.requestloading_fail),
                                getResources().getString(R.string.requestloading_retry),
                                getResources().getString(R.string.requestloading_cancel));
                    }

                    @Override
                    public void onNext(NewSearchResultBean searchResultBean) {
                        // Passes true, which jump keeps only on its protocol branch; the other
                        // branches open this activity with CLEAR_TOP instead.
                        jump(searchResultBean, true);
                    }
                });
    }

    private void initSuggestSearchClickListener() {
        onSuggestSearchClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the tap on the suggested keyword with the category name before the request
                // starts.
                ActionLogUtils.writeActionLog(TradelineSearchCateActivity.this, "error", "sugkw",
                        mCateName);
                requestSuggestSearch();
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the running task, allowing interruption, and unsubscribes the pending suggestion
        // request, so neither can start navigation after the activity is destroyed.
        AsyncTaskUtils.cancelTask(mSearchTask, true);
        if (mSuggestSearchSubscription != null && !mSuggestSearchSubscription.isUnsubscribed()) {
            mSuggestSearchSubscription.unsubscribe();
        }
    }

    @Override
    public AssetManager getAssets() {
        // Loads resources from installed feature splits into this activity before returning, so
        // lookups can reach assets shipped in those splits.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        // Same split loading as getAssets, so string and layout lookups can reach split resources.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
