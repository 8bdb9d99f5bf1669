/*
 * Runs the search screen. It reads launch settings from the intent, taken from either a JSON
 * "protocol" extra or plain extras, and maps them to a search mode: HOME, CATEGORY, RECRUIT or
 * LIST. While the box is empty it shows stored history and hot keywords. While the user types it
 * waits 200 ms, fetches suggestions off the main thread and swaps the history and hot area for a
 * suggestion list. Suggestion, brand, category, tag, history, hot-keyword and keyboard-search
 * selections all go to doSearch. doSearch either opens the item's jump action directly or asks
 * SearchPresenter for a result, which comes back through the ISearchView callbacks that start the
 * next screen and save history. HOME mode adds SearchCateChangePresenter for switching category
 * and SearchHistoryMainCtrl for mixed-type history; the other modes keep history through
 * SearchHelper.
 */
package com.dortefen.tradeline.searcher;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseActivity;
import com.dortefen.activity.publish.SpeechRecognitionController;
import com.dortefen.activity.searcher.AbsSearchClickedItem;
import com.dortefen.activity.searcher.SearchHelper;
import com.dortefen.activity.searcher.SearchHistoryBean;
import com.dortefen.activity.searcher.SearchHistoryHelper;
import com.dortefen.activity.searcher.SearchHistoryHelperFactory;
import com.dortefen.activity.searcher.SearchType;
import com.dortefen.adapter.searcher.SearchHistoryAdapter;
import com.dortefen.commoncode.network.VolleyError;
import com.dortefen.commons.entity.Group;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.grant.PermissionsResultAction;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.commons.sysextention.exception.CommException;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.database.client.model.PromptBean;
import com.dortefen.grant.PermissionsDialog;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.lib.transfer.TransferProtocolUtils;
import com.dortefen.model.NewSearchResultBean;
import com.dortefen.model.SearchImplyBean;
import com.dortefen.model.SearchWordBean;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.tradeline.R;
import com.dortefen.tradeline.searcher.bean.SearchHotBean;
import com.dortefen.tradeline.searcher.utils.BeanCheckUtil;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.SoundManager;
import com.dortefen.views.ProgressEditText;
import com.dortefen.views.RequestLoadingDialog;
import com.dortefen.views.SingleProgressEditText;
import com.dortefen.views.WubaDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 搜索页
 */
public class TradelineSearchActivity extends BaseActivity implements View.OnClickListener, ISearchView, SearchCateChangePresenter.OnCateChangedListener {
    private static final String TAG = "TradelineSearchActivity";
    /**
     * Created and loaded in initView, handed to the speech controller there, and released in
     * onDestroy.
     */
    private SoundManager mSoundManager;
    /**
     * Adapter for non-HOME history. showSearchHistory rebuilds it, while removeSearchHistory and
     * doSaveHistory update it in place.
     */
    private SearchHistoryAdapter mSearchHistoryAdapter;
    /**
     * Replaced by a new instance each time suggestions arrive or are cleared; it must always be
     * built from the same bean that mCurrentSearchTipBean holds.
     */
    private SearchTipListAdapter mSearchTipListAdapter;
    private Button mCancelButton;
    private Button mDoSearchBtn;
    private ImageView mDeleteBtn;
    /**
     * Capped at 30 characters in initView; setEditContent depends on that cap.
     */
    private SingleProgressEditText mEditText;
    private ListView mSearchHistoryListView; // 搜索历史列表
    private ListView mSearcherRecommendListView; // 搜索关联检索词列表
    private InputMethodManager mInputManager;
    private String mFromCate; // 来源类别
    /**
     * Values 0, 1 and 2 choose the log page type "main", "index" or "list" across this class;
     * other values skip those log calls.
     */
    private int mSearchFrom; //来源
    private String mCityFullPath; // 列表页城市全目录
    private String mKeyFromResult; // 关键字来源结果页
    private String mCateFullPath; // 入口全路径
    private String mSearchPreCateName; // 上一页类别名

    /**
     * Created the first time a search result is requested, then reused for later requests and
     * dismissed in onDestroy.
     */
    private RequestLoadingDialog mDialog;
    private View mHotLayout;
    private ImageView mRefreshPb;
    private ImageView mSpeechBtn;
    private View mLoadingView;
    private View mSearchHistoryListHeaderView;
    private View mSearchHistoryListContentView;
    /**
     * Only showRecommentDrop writes this. showSearchHot reads it so hot keys stay hidden under
     * suggestions, and onStart reads it so history is not reloaded under them.
     */
    private boolean isShowingRecommentDrop; // 是否正在显示Drop
    /**
     * Set in the suggestion onNext to the text the result was built for; elsewhere it is only
     * logged.
     */
    private String lastSearchContent = ""; // 上次搜索文本
    /**
     * Holds the whitespace-stripped input. The deferred suggestion request reads it when it
     * finally subscribes, so the request always uses the latest text rather than the text typed
     * when it was scheduled.
     */
    private String mCurrentSearchContent; // 当前搜索文本
    /**
     * The bean behind the visible suggestion list. recommentItemClick turns row positions into
     * entries of this bean, so it must change together with the adapter.
     */
    private SearchTipBean mCurrentSearchTipBean; // 当前提示词detail
    private boolean mIsFromResult = false; // 是否是结果页跳转过来的
    private boolean mIsFromResultSpeekAction; // 判断是否从结果页或者类别选择页的语音按钮选进入本页面
    /**
     * Set to true only by doInputSoftSearch, when the box is empty and the imply bean is usable.
     * Typing and history clicks reset it. While true, doSearch follows the imply bean's transfer
     * action, and outgoing intents carry the imply bean.
     */
    private boolean mIsSearchByTip = false;
    /**
     * Set by the delete button so that the afterTextChanged call triggered by clearEdit ends early
     * instead of running the empty-text branch a second time.
     */
    private boolean mIsClickDel = false; // 是否点击了输入框删除按钮
    /**
     * True when the stored HOME hint is non-empty; it lets a search from an empty box use the hint
     * text as the keyword.
     */
    private boolean hasHomeHint = false;
    private View mCateSelectContent;
    /**
     * Built in onCreate after the views and the category presenter; the hot-key helpers return
     * silently while it is still null.
     */
    private SearchPresenter mSearchPresenter = null;

    /**
     * Built on first use and reused afterwards, so its button handlers refer to this field and not
     * to a fresh dialog.
     */
    private WubaDialog clearHistoryDialog;    //清除历史对话框

    private String mListName;
    private SearchImplyBean mSearchImplyBean;
    private SearchType mSearchType;
    private SearchHistoryHelper mSearchHistoryHelper;
    private SearchMainHistroyAdapter mSearchMainHistroyAdapter;
    private String mCateId;
    private String mCateName;
    private SearchHelper mSearchHelper;
    private SpeechRecognitionController.SpeechController mSpeechController;
    private SearchHistoryMainCtrl mSearchHistroyMainCtrl;
    /**
     * Category list name reported by onCateChanged; while it is null, HOME logs use page "main",
     * otherwise "index".
     */
    private String currentListName;
    /**
     * Only non-null in HOME mode. Every use is either null-checked or sits on a HOME-only path.
     */
    private SearchCateChangePresenter mSearchCateChangePresenter;
    /**
     * Kept so that a new history load can cancel the previous one and onDestroy can cancel
     * whatever is still pending.
     */
    private Subscription getMainHistorySubscription;
    private Subscription getHistorySubscription;
    /**
     * Page counter for hot-key refreshes. refreshHotKeys sends it modulo 10, and showSearchHotKeys
     * overwrites it with the reqIndex the server returns.
     */
    private int mRequestIndex = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The lifecycle callback singleton is registered once per process, guarded by its own
        // flag. Registering before super.onCreate lets it observe this activity's own creation,
        // because Activity.onCreate dispatches onActivityCreated.
        if (!ActivityLifecycleCallbacksFroSearch.getInstance().isRegistered()) {
            getApplication().registerActivityLifecycleCallbacks(ActivityLifecycleCallbacksFroSearch.getInstance());
            ActivityLifecycleCallbacksFroSearch.getInstance().setRegistered(true);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tradeline_search_home_search_view);

        // Must exist before initSearchHistoryHelper, which hands it to the history helper.
        mSearchHistroyMainCtrl = new SearchHistoryMainCtrl(this);
        mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Order matters. initView creates mEditText, which getIntentData then gives a hint.
        // getIntentData sets mSearchType and builds mSearchHelper, which initSearchHistoryHelper
        // then passes on.
        initView();
        getIntentData();
        initSearchHistoryHelper();
        initListener();

        // Only HOME gets the category presenter, attached to the decor view. Other modes hide the
        // category selector and leave the presenter null.
        if(mSearchType == SearchType.HOME) {
            mSearchCateChangePresenter = new SearchCateChangePresenter(getWindow().getDecorView());
            mSearchCateChangePresenter.setOnCateChangedListener(this);
            mSearchCateChangePresenter.setPreCateName(mSearchPreCateName);
        } else {
            mCateSelectContent.setVisibility(View.GONE);
        }
        // Created after the category presenter, so the first showHotKeys call already uses the
        // presenter's current category id.
        mSearchPresenter = new SearchPresenter(new SearchDataManager(this),this);

        // When coming back from a result page, the initial history and hot-key load is skipped;
        // onStart applies the same test.
        if(!mIsFromResult){
            if (mSearchType != SearchType.HOME) {
                showSearchHistory();
            } else{
                showMainSearchHistory();
            }
            showHotKeys();
        }

        // Voice entry hides the suggestion list and then opens the speech panel. The two nested
        // posts push that work behind the UI tasks already queued after onCreate, and isFinishing
        // stops it on a screen that is closing.
        if (mIsFromResultSpeekAction) {
            LOGGER.d(TAG, "从搜索结果页或者类别选择页的语音按钮回来");
            mSearcherRecommendListView.setVisibility(View.GONE);
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    mEditText.post(new Runnable() {

                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }
                            keybordShow(false, mEditText);
                            mSpeechController.show();
                        }
                    });
                }
            });
        }
        //初始化顶部关键字样式
        initFirstSearchEditState();
    }


    /**
     * Finds the views and wires the clear-history header, the 30-character input limit and the
     * speech controller, which shares mEditText and mSpeechBtn with the text watcher's visibility
     * toggling.
     */
    private void initView(){
        mCateSelectContent=findViewById(R.id.cate_select_content);
        mHotLayout = findViewById(R.id.search_hot_layout);
        mSearchHistoryListView = (ListView) findViewById(R.id.searcherHistoryListView);
        mSearchHistoryListContentView=findViewById(R.id.search_history_list_content);
        mSearchHistoryListView.setItemsCanFocus(false);
        mSearchHistoryListHeaderView = findViewById(R.id.history_listheader);
        // The clear-history header only logs and asks for confirmation; the actual clearing
        // happens in the dialog's positive button.
        mSearchHistoryListHeaderView.findViewById(R.id.search_clear_history_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writeActionLogNC(mSearchType,"searchhtclean"); //搜索历史清除
                showClearSearchHistoryDialog();
            }
        });

        mSearcherRecommendListView = (ListView) findViewById(R.id.searcherAutoList);
        mCancelButton = (Button) findViewById(R.id.search_cancel);
        mDeleteBtn = (ImageView) findViewById(R.id.search_del_btn);
        mDoSearchBtn = (Button) findViewById(R.id.search_do);
        mSpeechBtn = (ImageView) findViewById(R.id.search_speak_btn);
        mRefreshPb = (ImageView) findViewById(R.id.searcher_hot_refresh);
        mLoadingView = findViewById(R.id.loading_progress);
        mEditText = (SingleProgressEditText) findViewById(R.id.searcherInputEditText);
        mEditText.setProgressBar((ProgressBar) findViewById(R.id.progress_bar));
        mEditText.setMaxLength(30);
        // exceed fires when input goes past the cap and shows a toast; stop dismisses the speech
        // panel, so dictation also ends at the cap.
        mEditText.setLimitListener(new ProgressEditText.WordLimitListener() {
            @Override
            public void exceed() {

                ShadowToast.show(Toast.makeText(getApplicationContext(), "输入的字数过多", Toast.LENGTH_SHORT));
            }

            @Override
            public void stop() {
                mSpeechController.dismiss();
            }
        });
        mEditText.showCursor();

        mSoundManager = new SoundManager();
        mSoundManager.initSounds(this);
        // Registers the recording sound under id 2 in the manager that is passed to the speech
        // controller on the next line.
        mSoundManager.addSound(2, R.raw.voice_record);
        mSpeechController = new SpeechRecognitionController.SpeechController(this, findViewById(R.id.speech_input_layout), null, mEditText, mSpeechBtn, mSoundManager);
        mSpeechController.setInitParams(8000, 1000, 0);
        // After speech ends, the keyboard returns, so the user can edit the recognised text.
        mSpeechController.showKeyboardAfterSpeech(true);
        mSpeechController.setSpeechStatListener(new SpeechRecognitionController.SpeechController.SpeechStatListener() {    //语音识别监听

            @Override
            public void onFinish() {
                ActionLogUtils.writeActionLogNC(TradelineSearchActivity.this, "search", "voicedone");
            }

            @Override
            public void onCancel() {
                ActionLogUtils.writeActionLogNC(TradelineSearchActivity.this, "search", "voicecancel");
            }

            @Override
            public void onTextChange(String text) {
                ActionLogUtils.writeActionLogNC(TradelineSearchActivity.this, "search", "voicetext", text);
            }
        });
        // ADJUST_RESIZE shrinks the window when the keyboard opens, which keeps the lists visible
        // above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    /**
     * Switches between the clear button and the "no history" label; callers set the list adapter
     * themselves.
     */
    private void changeHistoryViewHeaderState(boolean haveHistory) {
        if (haveHistory) {
            mSearchHistoryListHeaderView.findViewById(R.id.search_clear_history_view).setVisibility(View.VISIBLE);
            findViewById(R.id.searcher_header_nohistory).setVisibility(View.GONE);
        } else {
            mSearchHistoryListHeaderView.findViewById(R.id.search_clear_history_view).setVisibility(View.GONE);
            findViewById(R.id.searcher_header_nohistory).setVisibility(View.VISIBLE);
        }
    }
    /**
     * Fills the launch fields, builds mSearchHelper and sets the input hint; the rest of onCreate
     * relies on this having run.
     */
    private void getIntentData(){
        Intent intent = getIntent();
        if (null != intent) {
            int searchMode = -1;
            String jumpProtocal = intent.getStringExtra("protocol");
            // A JSON "protocol" extra takes precedence over the plain extras. If it fails to
            // parse, searchMode stays -1, and setSearchMode then opens HOME.
            if (!StringUtils.isEmpty(jumpProtocal)) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(jumpProtocal);
                    searchMode = jsonObject.optInt("search_mode", searchMode);
                    mSearchFrom = jsonObject.optInt("search_log_from_key", 0);
                    mFromCate = jsonObject.optString("search_from_list_cate");
                    mCityFullPath = jsonObject.optString("search_cityfullpath");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                searchMode = intent.getIntExtra("search_mode", searchMode);
                mSearchFrom = intent.getIntExtra("search_log_from_key", 0);
                mFromCate = intent.getStringExtra("search_from_list_cate");
                mCityFullPath = intent.getStringExtra("search_cityfullpath");
            }
            // Must run before the HOME check below, which reads mSearchType.
            setSearchMode(searchMode);
            mKeyFromResult = intent.getStringExtra("SEARCH_CLICK_JUMP");
            mIsFromResultSpeekAction = intent.getBooleanExtra("FROM_RESULT_SPEEK_ACTION", false);
            mCateId = intent.getStringExtra("cateId");
            mListName = intent.getStringExtra("list_name");
            mCateName = intent.getStringExtra("cate_name");
            mIsFromResult = intent.getBooleanExtra("FROM_SEARCH_RESULT", false);
            mSearchImplyBean = (SearchImplyBean) intent.getSerializableExtra("search_by_tip");
            mCateFullPath = intent.getStringExtra("search_catefullpath");
            mSearchPreCateName = intent.getStringExtra("search_pre_cate_name");
            // HOME always uses category id "0" and takes its hint from a stored preference; other
            // modes get a fixed prompt as hint.
            if (mSearchType == SearchType.HOME) {
                mCateId = "0";
                String hint = SearchHelper.SearchPrivatePreferencesUtils.getString(this, "holdersearch_text");
                hasHomeHint = !TextUtils.isEmpty(hint);
                setEditHint(hint);
            } else {
                mEditText.setHint("请输入类别或关键字");
            }
            // Built last because it needs mSearchType, mListName, mCateId and mHandler, which are
            // all set above.
            mSearchHelper = new SearchHelper(this, mSearchType, mListName, mCateId, mHandler);
        }
    }

    /**
     * Loads hot keys for the presenter's current category in HOME mode, otherwise for the launch
     * category.
     */
    private void showHotKeys(){
        if(mSearchPresenter == null){
            return;
        }
        String cateId = mCateId;
        if(mSearchCateChangePresenter != null){
            cateId = mSearchCateChangePresenter.getCurrentCateId();
        }

        mSearchPresenter.showHotKeys(cateId);
    }

    /**
     * Picks the category id the same way as showHotKeys, but asks for cached keys;
     * showRefreshHotKeyErrView uses it after a failed refresh.
     */
    private void showCacheHotKeys(){
        if(mSearchPresenter == null){
            return;
        }
        String cateId = mCateId;
        if(mSearchCateChangePresenter != null){
            cateId = mSearchCateChangePresenter.getCurrentCateId();
        }

        mSearchPresenter.showCacheHotKeys(cateId);
    }

    /**
     * 初始化搜索EditText第一状态（hint 或者显示搜索词）
     */
    private void initFirstSearchEditState() {
        // The first imply item's title replaces the hint set in getIntentData.
        if (mSearchImplyBean != null && mSearchImplyBean.getItemBeans() != null) {
            setEditHint(mSearchImplyBean.getItemBeans().get(0).getImplyTitle());
        }
        // A keyword brought from the result page fills the box, except on voice entry, where
        // speech fills it.
        if (!TextUtils.isEmpty(mKeyFromResult) && !mIsFromResultSpeekAction) {
            setEditContent(mKeyFromResult);
        }
    }

    /**
     * 初始化SearchHistoryHelper
     */
    private void initSearchHistoryHelper() {
        // The helper is registered in the shared factory together with this activity's hashCode
        // and removed in onDestroy; doSearch gives it a clone of each clicked item.
        mSearchHistoryHelper = new SearchHistoryHelper();
        mSearchHistoryHelper.setMainHistoryCtrl(mSearchHistroyMainCtrl);
        mSearchHistoryHelper.setmSearchHelper(mSearchHelper);
        mSearchHistoryHelper.setmSearchType(mSearchType);
        mSearchHistoryHelper.setHashCode(hashCode());
        SearchHistoryHelperFactory.getInstance().putSearchHistoryHelper(mSearchHistoryHelper);
    }

    private void initListener(){
        mCancelButton.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mEditText.setOnClickListener(this);
        mSpeechBtn.setOnClickListener(this);
        mRefreshPb.setOnClickListener(this);
        mDoSearchBtn.setOnClickListener(this);
        mCateSelectContent.setOnClickListener(this);
        // Touching either list hides the keyboard (see touchListener).
        mSearchHistoryListView.setOnTouchListener(touchListener);
        // 搜索历史列表的长按事件
        mSearchHistoryListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View view, final int position, long arg3) {
                // Header rows open no dialog. For data rows, the header count is subtracted: with
                // one header, position 3 removes history entry 2.
                if (position < mSearchHistoryListView.getHeaderViewsCount()) return false;
                Dialog alertDialog = new SearchDeleteDialog.Builder(TradelineSearchActivity.this).setPositiveButton("删除历史记录", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        writeActionLogNC(mSearchType,"searchhtdel"); //搜索历史删除
                        removeSearchHistory(position - mSearchHistoryListView.getHeaderViewsCount());
                        dialog.dismiss();
                    }
                }).create();
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();
                return true;
            }

        });
        mSearcherRecommendListView.setOnTouchListener(touchListener);

        mSearcherRecommendListView.setOnItemClickListener(recommentItemClick);
        mEditText.addTextChangedListener(textWatcher);

        // 软键盘监听器，监听搜索键事件
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                LOGGER.d(TAG, "OnEditorActionListener");
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 点击确认按钮
                    doInputSoftSearch();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * HOME history lives in the main controller and other modes' history in SearchHelper. Both
     * branches then drop the adapter and show the empty header.
     */
    private void clearSearchHistory() {
        if (mSearchType == SearchType.HOME) {
            changeHistoryViewHeaderState(false);
            mSearchHistroyMainCtrl.clearMainHistroyList();
            mSearchHistoryListView.setAdapter(null);
            return;
        }
        mSearchHelper.clearSearchHistory();
        changeHistoryViewHeaderState(false);
        mSearchHistoryListView.setAdapter(null);
    }

    /**
     * HOME removes the entry through the controller and builds a new adapter from its bean. Other
     * modes remove through SearchHelper and refresh the existing adapter with the new list. An
     * empty result switches the header to "no history".
     */
    private void removeSearchHistory(int index) {
        if (mSearchType == SearchType.HOME) {
            mSearchHistroyMainCtrl.removeHistroyByPositon(index);
            SearchMainHistoryBean mSearchMainBean = mSearchHistroyMainCtrl.getMainSearchBean();
            if (mSearchMainBean == null || mSearchMainBean.histroys.size() == 0) {

                changeHistoryViewHeaderState(false);
            }
            if(mSearchMainHistroyAdapter != null){
                mSearchMainHistroyAdapter = null;
            }
            mSearchMainHistroyAdapter = new SearchMainHistroyAdapter(this, mSearchMainBean);
            mSearchHistoryListView.setAdapter(mSearchMainHistroyAdapter);
            return;
        }
        mSearchHelper.removeSearchHistory(index);
        mSearchHistoryAdapter.setmSearchList(mSearchHelper.getSearchBeanHistory());
        mSearchHistoryAdapter.notifyDataSetChanged();
        if (mSearchHelper.getSearchHistory().size() == 0) {
            changeHistoryViewHeaderState(false);
        }
    }

    /**
     * 为搜索框设置一个初始化的搜索词
     * 
     * @param text
     */
    private void setEditContent(String text) {
        // Empty text leaves the box and the buttons unchanged.
        if (!TextUtils.isEmpty(text)) {
            mEditText.setText(text);
            // The cursor moves to the end only for text shorter than the 30-character cap; longer
            // text keeps the default cursor.
            if (text.length() < 30) {
                mEditText.setSelection(text.length());
            }
            // Mirrors the non-empty state of the text watcher: the delete button shows and the
            // speech button hides.
            mDeleteBtn.setVisibility(View.VISIBLE);
            mSpeechBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 为搜索框设置一个初始化的hint搜索提示
     * 
     * @param text
     */
    private void setEditHint(String text) {
        // An empty hint is ignored, so the hint set earlier stays.
        if (!TextUtils.isEmpty(text)) {
            mEditText.setHint(text);
        }
    }

    /**
     * 清除推荐的检索词检索结果
     */
    private void clearRecommListViewData() {
        // Installs an empty bean and points mCurrentSearchTipBean at the same bean, so a late item
        // click finds no entries instead of stale ones.
        SearchTipBean tipBean = new SearchTipBean();
        mSearchTipListAdapter = new SearchTipListAdapter(this, tipBean);
        mSearchTipListAdapter.setItemFirstShowListener(iItemFirstShowListener);
        mSearchTipListAdapter.setItemTagListener(iItemTagListener);
        mCurrentSearchTipBean = tipBean;
        mSearcherRecommendListView.setAdapter(mSearchTipListAdapter);
    }

    /**
     * The current debounced suggestion request; each new request cancels it first.
     */
    private Subscription mTipSubscription;
    private CompositeSubscription mCompositeSubscription = null;

    /**
     * Cancels only a live subscription; calling this twice, or before any request, does nothing.
     */
    private void cancelTipSearchChangedSub() {
        if (mTipSubscription != null && !mTipSubscription.isUnsubscribed()) {
            mTipSubscription.unsubscribe();
        }
    }

    /**
     * Debounced suggestion fetch: cancel the previous request, wait 200 ms, fetch off the main
     * thread, then hand the result to onRequestComplete on the main thread.
     */
    private void onTipSearchTextChanged() {
        cancelTipSearchChangedSub();
        LOGGER.d(TAG, "onTipSearchTextChanged current search text : " + mCurrentSearchContent);

        // Because defer reads mCurrentSearchContent only at subscription time, and
        // delaySubscription postpones that by 200 ms, quick typing such as "ab" then "abc" cancels
        // the first request before it reads anything; only "abc" is fetched.
        mTipSubscription = Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                LOGGER.d(TAG, "Observable origin search text : " + mCurrentSearchContent);
                return Observable.just(mCurrentSearchContent);
            }
        }).delaySubscription(200L, TimeUnit.MILLISECONDS).map(new Func1<String, SearchTipBean>() {
            @Override
            public SearchTipBean call(String searchText) {
                LOGGER.d(TAG, "onTipSearchTextChanged delaySubscription search text : " + searchText + " lastSearchContent : " + lastSearchContent);

                SearchTipBean searchTipBean = null;
                // This callback runs off the main thread, so showLoading and hideLoading post
                // their view changes to the UI thread.
                String localId = ActivityUtils.getSetCityId(getApplicationContext());
                showLoading();

                // HOME with the home pre-category uses the general prompt request. A null reply
                // becomes an empty bean that still carries the search text before failover is
                // applied.
                if(mSearchType == SearchType.HOME && mSearchCateChangePresenter.isPreCateHome()){
                    try {
                        SearchAppApi api = new SearchAppApi(TradelineSearchActivity.this);
                        searchTipBean = api.requestPromptList(localId, searchText);
                        if (searchTipBean == null) {
                            searchTipBean = new SearchTipBean();
                        }
                        searchTipBean.setSearchText(searchText);
                        BeanCheckUtil.failover(searchTipBean);
                    } catch (VolleyError e) {
                        e.printStackTrace();
                    } finally {
                        hideLoading();
                    }
                } else {
                    // Other cases use the category prompt request; HOME still takes the category
                    // id from the presenter.
                    String cateId = mCateId;
                    if (mSearchType == SearchType.HOME) {
                        cateId = mSearchCateChangePresenter.getCurrentCateId();
                    }
                    try {
                        searchTipBean = new SearchTipBean();
                        searchTipBean.setSearchText(searchText);
                        SearchAppApi api = new SearchAppApi(TradelineSearchActivity.this);
                        Group<PromptBean> promptBeanGroup = api.requestCatePromptList(localId, searchText, cateId);
                        if (promptBeanGroup != null && promptBeanGroup.size() > 0) {
                            List<List<String>> details = new ArrayList<>();

                            // Each prompt becomes a three-element row [count, key, tags].
                            // recommentItemClick reads element 1 as the keyword, so this order
                            // must stay the same.
                            for (PromptBean promptBean : promptBeanGroup) {
                                List<String> list = new ArrayList<>();
                                list.add(promptBean.getCount());
                                list.add(promptBean.getKey());
                                list.add(promptBean.getTags());             //搜索词 混合列表视图标签
                                details.add(list);
                            }

                            searchTipBean.setResult(details);
                        }
                    } catch (CommException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (VolleyError e) {
                        e.printStackTrace();
                    } finally {
                        hideLoading();
                    }
                }

                return searchTipBean;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SearchTipBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LOGGER.e(e);
            }

            @Override
            public void onNext(SearchTipBean searchTipBean) {
                LOGGER.d(TAG, "delaySubscription reslut onNext");
                if (searchTipBean == null)
                    return;
                lastSearchContent = searchTipBean.getSearchText();
                onRequestComplete(searchTipBean);
            }
        });
    }

    /**
     * 显示 LoadingAnim
     */
    private void showLoading() {
        // Can be called from the background suggestion work, so the view change is posted to the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingView != null && mLoadingView.getVisibility() != View.VISIBLE) {
                    mLoadingView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 隐藏 LoadingAnim
     */
    private void hideLoading() {
        // Posted to the UI thread for the same reason as showLoading; it only hides a visible
        // view.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
                    mLoadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 提示词请求完成后的回调
     */
    private void onRequestComplete(SearchTipBean detail) {
        // Reads the current box content rather than the bean's search text, so logs show what is
        // on screen now.
        String content = mEditText.getText().toString().trim();
        LOGGER.d(TAG, "onRequestComplete content :" + content);

        // Switches to the suggestion view before the checks below.
        showRecommentDrop(true);

        // An empty box or a missing bean returns early and leaves the list adapter as it was.
        if (content.length() == 0 || detail == null) {
            return;
        }
        List<List<String>> acResult = detail.getResult();
        List<SearchTipBean.PinpaiBean> pinpai = detail.getPinpai();
        List<SearchTipBean.CateItemBean> catelist = detail.getCatelist();

        // The list shows categories first, then brands, then associated words; recommentItemClick
        // depends on that order.
        final int aclen = acResult == null ? 0 : acResult.size();   //智能联想长度
        final int lenPing = pinpai == null ? 0 : pinpai.size();     //品牌长度
        final int lenCate = catelist == null ? 0 : catelist.size();

        // 搜索无结果与有卡片情况区分开
        if (aclen == 0) {
            //无搜索结果
            String localId = ActivityUtils.getSetCityId(getApplicationContext());
            // Page type follows mSearchFrom. Values other than 0, 1 and 2 leave it null, and the
            // no-suggestion log is then skipped.
            String pagetype = null;         //pagetype
            switch (mSearchFrom) {
                case 0:
                    pagetype = "main";
                    break;
                case 1:
                    pagetype = "index";
                    break;
                case 2:
                    pagetype = "list";
                    break;
            }
            if (pagetype != null) {
                ActionLogUtils.writeActionLogWithMap(this, pagetype, "nosearchsugshow", "-", null, content, localId, mListName);
            }
        }

        // With no rows of any kind an empty adapter is installed; otherwise the show is logged,
        // each brand is logged, and a new adapter is built from the bean.
        if (aclen + lenPing + lenCate == 0) {
            //无任何推荐结果时
            clearRecommListViewData();
        } else {
            switch (mSearchFrom) {
                case 0:
                    if(lenCate>0){
                        // The last value is "yes" when category rows are present, otherwise "no".
                        ActionLogUtils.writeActionLogNC(this,currentListName==null ? "main": "index", "searchsugshow",currentListName,content,"yes");//搜索推荐词
                    }else {
                        ActionLogUtils.writeActionLogNC(this,currentListName==null ? "main": "index", "searchsugshow",currentListName,content,"no");//搜索推荐词
                    }

                    break;
                case 1:
                    ActionLogUtils.writeActionLogNC(this, "index", "searchsugshow", mFromCate, content);//搜索推荐词
                    break;
                case 2:
                    ActionLogUtils.writeActionLogNC(this, "list", "searchsugshow", mFromCate, content);//搜索推荐词
                    break;
            }

            if(pinpai!=null){
                for(SearchTipBean.PinpaiBean bean:pinpai){
                    ActionLogUtils.writeActionLogNC(TradelineSearchActivity.this, "main", "searchpinpaishow" ,SearchUtil.makeActionParams("nohistory",bean.getTrack()));
                }
            }

            if(mSearchTipListAdapter != null){
                mSearchTipListAdapter = null;
            }
            // Adapter and mCurrentSearchTipBean are replaced together, so click positions match
            // the rows shown.
            mSearchTipListAdapter = new SearchTipListAdapter(TradelineSearchActivity.this, detail);
            mSearchTipListAdapter.setItemFirstShowListener(iItemFirstShowListener);
            mSearchTipListAdapter.setItemTagListener(iItemTagListener);
            mCurrentSearchTipBean = detail;
            mSearcherRecommendListView.setAdapter(mSearchTipListAdapter);
        }
    }

    /***
     * 是否显示drop
     */
    private void showRecommentDrop(boolean showRecomment) {
        // The only place that toggles between the two views. Hiding suggestions reloads history
        // and hot keys, which then show through their own callbacks.
        isShowingRecommentDrop = showRecomment;
        // 有推荐词可显示的时候，隐藏搜索历史和列表
        if (!isShowingRecommentDrop) {
            mSearchHistoryListContentView.setVisibility(View.VISIBLE);
            mSearchHistoryListHeaderView.setVisibility(View.VISIBLE);
            if (mSearchType != SearchType.HOME) {
                showSearchHistory();
            }else{
                showMainSearchHistory();
            }

            // Hot keys are requested again each time the suggestion view closes; showSearchHot
            // shows the hot area only while no suggestions are displayed.
            showHotKeys();
            mSearcherRecommendListView.setVisibility(View.GONE);
            hideLoading();
        } else {
            mSearchHistoryListContentView.setVisibility(View.GONE);
            mSearchHistoryListHeaderView.setVisibility(View.GONE);
            mHotLayout.setVisibility(View.GONE);
            mSearcherRecommendListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 内容输入自动补全框 点击item 逻辑
     */
    public AdapterView.OnItemClickListener recommentItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, final int position, long id) {
            LOGGER.d(TAG, "OnItemClickListener positon = " + position + " header count = " + mSearcherRecommendListView.getHeaderViewsCount());
            if (mCurrentSearchTipBean == null) {
                return;
            }

            final List<SearchTipBean.PinpaiBean> pinpai = mCurrentSearchTipBean.getPinpai();
            final List<SearchTipBean.CateItemBean> catelist = mCurrentSearchTipBean.getCatelist();
            final int lenCate= catelist!=null? catelist.size():0;
            final int lenPin = pinpai != null ? pinpai.size() : 0;
            String cateItem="";
            String cateMatch="no";
            String clickedKeyword = null;
            // Positions follow the list order. With 2 categories and 1 brand, positions 0–1 are
            // categories, 2 is the brand (brand index 0), and 3 onward are associated words at
            // index position − 3, whose keyword is element 1.
            if (position < lenCate) {
                SearchTipBean.CateItemBean bean=catelist.get(position);
                cateMatch="yes";
                clickedKeyword=bean.getKey();
                cateItem=bean.getCateidsString();
                doSearch(bindPreCateIfNeeded(bean));
            }
            else if(position < lenCate + lenPin) {
                SearchTipBean.PinpaiBean bean = pinpai.get(position - lenCate);
                String[] logParams =SearchUtil.makeActionParams("nohistory",bean.getTrack());
                ActionLogUtils.writeActionLogNC(TradelineSearchActivity.this, "main", "searchpinpaiclick" ,logParams);
                doSearch(bindPreCateIfNeeded(bean));
                clickedKeyword = bean.getName();
            } else {
                String clickedItemContent=mCurrentSearchTipBean.getResult().get(position - lenCate - lenPin).get(1);
                clickedKeyword=clickedItemContent;
                doSearch(bindPreCateIfNeeded(new SearchWordBean(clickedItemContent)));

            }

            // LIST mode skips this suggestion log.
            if (mSearchType != SearchType.LIST) {
                ActionLogUtils.writeActionLogNC(TradelineSearchActivity.this, "search", "searchsuggestion", clickedKeyword);
            }
            switch (mSearchFrom) {
                case 0:
                    // position + 1 records a one-based rank, so the first row is logged as "1".
                    ActionLogUtils.writeActionLogNC(TradelineSearchActivity.this,
                            currentListName==null ? "main": "index", "searchsugclick", currentListName,
                            mEditText.getText().toString().trim(),
                            clickedKeyword, String.valueOf(position + 1),
                            cateMatch,cateItem);//搜索推荐词点击
                    break;
                case 1:
                    ActionLogUtils.writeActionLogNC(TradelineSearchActivity.this, "index", "searchsugclick", mFromCate,
                            mEditText.getText().toString().trim(),
                            clickedKeyword, String.valueOf(position + 1));//搜索推荐词点击
                    break;
                case 2:
                    ActionLogUtils.writeActionLogNC(TradelineSearchActivity.this, "list", "searchsugclick", mFromCate,
                            mEditText.getText().toString().trim(),
                            clickedKeyword, String.valueOf(position + 1));//搜索推荐词点击
                    break;
            }
        }
    };

    /***
     * 触摸列表时隐藏软键盘
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View arg0, MotionEvent arg1) {
            keybordShow(false, mEditText);
            return false;
        }

    };

    //保存搜索历史
    private void doSaveHistory(AbsSearchClickedItem address){
        // Non-HOME saves through SearchHelper. A hidden list triggers a full reload; a visible one
        // gets a new adapter or a refresh of the existing one.
        if (mSearchType != SearchType.HOME) {
            mSearchHelper.addSearchHistory(address);
            if (mSearchHistoryListView.getVisibility() != View.VISIBLE) {
                showSearchHistory();
                changeHistoryViewHeaderState(true);
            } else {
                if (mSearchHistoryAdapter == null) {
                    mSearchHistoryAdapter = new SearchHistoryAdapter(this);
                    mSearchHistoryAdapter.setmSearchList(mSearchHelper.getSearchBeanHistory());
                    mSearchHistoryListView.setAdapter(mSearchHistoryAdapter);
                } else {
                    mSearchHistoryAdapter.notifyDataSetChanged();
                }
            }
        }else{
            // HOME saves through the main controller, with the same hidden/visible handling but
            // using the main history adapter.
            mSearchHistroyMainCtrl.addSearchMainHistroy(address);
            if (mSearchHistoryListView.getVisibility() != View.VISIBLE) {
                showMainSearchHistory();
                changeHistoryViewHeaderState(true);
            } else {
                if (mSearchMainHistroyAdapter == null) {
                    mSearchMainHistroyAdapter = new SearchMainHistroyAdapter(this, mSearchHistroyMainCtrl.getMainSearchBean());
                    mSearchHistoryListView.setAdapter(mSearchMainHistroyAdapter);
                } else {
                    mSearchMainHistroyAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * Passed to SearchHelper in getIntentData. Message 13 goes back and 14 clears the box;
     * isFinished reports whether the activity is finishing.
     */
    private WubaHandler mHandler = new WubaHandler() {
        @Override
        public boolean isFinished() {
            if(TradelineSearchActivity.this == null){
                return true;
            }

            return TradelineSearchActivity.this.isFinishing();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 13:
                    // 搜索回退
                    onSearchBack();
                    break;
                case 14:
                    // 搜索框清除
                    clearEdit();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 提示搜索EditText文本变化监听
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any change first closes the category filter and clears the tip-search flag, so a
            // typed search never follows the imply bean's action.
            hideCateFilterView();
            mIsSearchByTip = false;
            // Consumes the flag set by the delete button; onClick already resets the list, so only
            // the content is cleared here.
            if (mIsClickDel) {
                mCurrentSearchContent = "";
                mIsClickDel = false;
                return;
            }
            String content = s.toString();
            // Text carrying CharacterStyle spans only toggles the buttons and goes no further.
            CharacterStyle[] spans = s.getSpans(0, s.length(), CharacterStyle.class);
            mDeleteBtn.setVisibility(View.VISIBLE);
            mSpeechBtn.setVisibility(View.GONE);
            if (spans != null && spans.length > 0) {
                // 此处表示是前端拼接ETxtview在进行处理
                return;
            }
            // An empty box restores the idle buttons, cancels any pending request and returns to
            // history and hot keys.
            if (content.length() == 0) {
                mCurrentSearchContent = "";
                mDeleteBtn.setVisibility(View.GONE);
                mSpeechBtn.setVisibility(View.VISIBLE);
                mCancelButton.setVisibility(View.VISIBLE);
                mDoSearchBtn.setVisibility(View.GONE);
                cancelTipSearchChangedSub();
                clearRecommListViewData();
                showRecommentDrop(false);
                return;
            }
            // All whitespace is removed. "a b" becomes "ab" for suggestions, and text such as "  "
            // becomes empty.
            content = content.replaceAll("\\s", "");
            LOGGER.d("searchdebug", "content.length():" + content.length());

            // Whitespace-only input: unless the box reports loading, a toast appears and clearEdit
            // runs. Its setText("") calls this watcher again, and that call takes the empty branch
            // above.
            if (content.length() == 0) {
                mCurrentSearchContent = "";
                if (!mEditText.isLoading()) {
                    ActivityUtils.makeToast(getResources().getString(R.string.search_key_rule), TradelineSearchActivity.this);
                    clearEdit();
                }
                mDeleteBtn.setVisibility(View.GONE);
                mSpeechBtn.setVisibility(View.VISIBLE);
                mCancelButton.setVisibility(View.VISIBLE);
                mDoSearchBtn.setVisibility(View.GONE);
                cancelTipSearchChangedSub();
                clearRecommListViewData();
                showRecommentDrop(false);
            } else {
                // INVISIBLE keeps the cancel button's space in the layout while the search button
                // shows.
                mCancelButton.setVisibility(View.INVISIBLE);
                mDoSearchBtn.setVisibility(View.VISIBLE);
                mDeleteBtn.setVisibility(View.VISIBLE);
                mSpeechBtn.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(content)) {
                    // Text containing "searcherPromptItemText" is not sent for suggestions.
                    if (content.indexOf("searcherPromptItemText") == -1) {
                        mCurrentSearchContent = content;
                        onTipSearchTextChanged();
                    }
                }
            }

        }
    };
    /**
     * Logs the first display of a suggestion row, using the page type chosen by mSearchFrom. For
     * source 0, item type 2 is logged as "yes" and any other type as "no".
     */
    private SearchTipListAdapter.IItemFirstShowListener iItemFirstShowListener = new SearchTipListAdapter.IItemFirstShowListener() {
        @Override
        public void onShow(int position, int clickItemType) {

            switch (mSearchFrom) {
                case 0:
                    if(clickItemType== 2){
                        ActionLogUtils.writeActionLogNC(TradelineSearchActivity.this, "main", "fenweisearchsugshow", TradelineSearchActivity.this.mEditText.getText().toString().trim(), String.valueOf(position), "yes");
                    }else {
                        ActionLogUtils.writeActionLogNC(TradelineSearchActivity.this, "main", "fenweisearchsugshow", TradelineSearchActivity.this.mEditText.getText().toString().trim(), String.valueOf(position), "no");
                    }
                    break;
                case 1:
                    ActionLogUtils.writeActionLogNC(TradelineSearchActivity.this, "index", "fenweisearchsugshow", mFromCate, TradelineSearchActivity.this.mEditText.getText().toString().trim(), String.valueOf(position));
                    break;
                case 2:
                    ActionLogUtils.writeActionLogNC(TradelineSearchActivity.this, "list", "fenweisearchsugshow", mFromCate, TradelineSearchActivity.this.mEditText.getText().toString().trim(), String.valueOf(position));
                    break;
            }

        }

    };
    private SearchTipListAdapter.IItemTagListener iItemTagListener=new SearchTipListAdapter.IItemTagListener() {
      @Override
      public void onShow(int position,String key,int tagPos,String tag) {
          if(mSearchType== SearchType.HOME){
              String localId = ActivityUtils.getSetCityId(getApplicationContext());
              // The last value joins tagPos and "1" as text, so tagPos 2 is logged as "21".
              ActionLogUtils.writeActionLog(TradelineSearchActivity.this, "main", "sugtagshow", "-",key,  localId, tag, ""+tagPos+"1");
          }

      }
      @Override
      public void onClick(int position,String key,int tagPos,String tag) {
          HashMap<String, Object> paramMap = new HashMap<>();
          String localId = ActivityUtils.getSetCityId(getApplicationContext());
          paramMap.put("localpath", localId);

          switch (mSearchType) {
              case HOME:
                  ActionLogUtils.writeActionLogWithMap(TradelineSearchActivity.this, "main", "search", "-", paramMap, mCateId, key);
                  ActionLogUtils.writeActionLog(TradelineSearchActivity.this, "main", "sugtagclick", "-",key,  ActivityUtils.getSetCityId(getApplicationContext()), tag, ""+tagPos+"1");

                  break;
              case CATEGORY:
                  ActionLogUtils.writeActionLog(TradelineSearchActivity.this, "cate", "search", mCateId, key);
                  break;
              case RECRUIT:
                  ActionLogUtils.writeActionLog(TradelineSearchActivity.this, "job", "search", mCateId, key);
                  break;
              case LIST:
                  ActionLogUtils.writeActionLog(TradelineSearchActivity.this, "list", "seachsuggestion", getCatePath(), key);
                  break;
              default:
                  break;
          }
          if (mSearchType != SearchType.LIST) {
              ActionLogUtils.writeActionLogNC(TradelineSearchActivity.this, "search", "searchsuggestion", key);
          }

          switch (mSearchFrom) {
              case 0:
                  ActionLogUtils.writeActionLogNC(TradelineSearchActivity.this, currentListName == null ? "main" : "index", "searchsugclick", currentListName, TradelineSearchActivity.this.mEditText.getText().toString().trim(), key, String.valueOf((position + 1)), "no","");//搜索推荐词点击
                  break;
              case 1:
                  ActionLogUtils.writeActionLogNC(TradelineSearchActivity.this, "index", "searchsugclick", mFromCate, TradelineSearchActivity.this.mEditText.getText().toString().trim(), key, (position + 1) + "");//搜索推荐词点击
                  break;
              case 2:
                  ActionLogUtils.writeActionLogNC(TradelineSearchActivity.this, "list", "searchsugclick", mFromCate, TradelineSearchActivity.this.mEditText.getText().toString().trim(), key, (position + 1) + "");//搜索推荐词点击
                  break;
          }
          // A tag click searches for the key and tag joined by one space, e.g. key "phone"
          // and tag "new" give "phone new".
          doSearch(bindPreCateIfNeeded(new SearchWordBean(key+" "+tag)));

      }
  };

    /**
     * Cancels any earlier load and reads non-HOME history off the main thread. A null or empty
     * result is passed on as an empty list, so the overload shows the empty state.
     */
    private void showSearchHistory() {
        unsubscribeGetHistorySubscription();
        getHistorySubscription = mSearchHelper.initSearchHistory().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SearchHistoryBean>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LOGGER.e(TAG, "showSearchHistory", e);
            }

            @Override
            public void onNext(SearchHistoryBean searchHistoryBean) {
                LOGGER.d(TAG, "showSearchHistory", "onNext");
                if (searchHistoryBean == null || searchHistoryBean.histroys.size() <= 0) {
                    SearchHistoryBean bean = new SearchHistoryBean();
                    showSearchHistory(bean.histroys);
                } else {
                    showSearchHistory(searchHistoryBean.histroys);
                }
            }
        });
    }

    /**
     * With no entries the list stays visible but has no adapter, and the header shows "no
     * history". Otherwise a new adapter is built, and the click listener holds the same list
     * instance so positions match.
     */
    public void showSearchHistory(List<SearchWordBean> histroys) {
        if (histroys == null || histroys.size() == 0) {
            mSearchHistoryListView.setVisibility(View.VISIBLE);
            changeHistoryViewHeaderState(false);
            mSearchHistoryListView.setAdapter(null);
            return;
        }
        changeHistoryViewHeaderState(true);
        writeActionLogNC(mSearchType,"searchhtshow");//搜索历史展示

        mSearchHistoryListView.setVisibility(View.VISIBLE);
        mSearchHistoryAdapter = new SearchHistoryAdapter(this);
        mSearchHistoryAdapter.setmSearchList(histroys);
        mSearchHistoryListView.setAdapter(mSearchHistoryAdapter);
        mSearchHistoryListView.setOnItemClickListener(new SearchHistoryItemClickListener(histroys));
    }

    /**
     * Turns a history row position into its SearchWordBean and runs it as a plain, non-tip search.
     */
    private class SearchHistoryItemClickListener implements AdapterView.OnItemClickListener {
        private List<SearchWordBean> mSearchList;

        public SearchHistoryItemClickListener(List<SearchWordBean> list) {
            mSearchList = list;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
            // Header rows are ignored; data positions are offset by the header count.
            if (position < mSearchHistoryListView.getHeaderViewsCount())
                return;
            SearchWordBean bean = mSearchList.get(position - mSearchHistoryListView.getHeaderViewsCount());
            String title = bean.getTitle();
            if (!TextUtils.isEmpty(title)) {
                // Question marks are stripped and written back into the stored bean before
                // searching, the same stripping doInputSoftSearch applies to typed input.
                title = title.replaceAll("\\?", "");
                bean.setTitle(title);
            }

            // The last value says whether the entry carries a jump action: "yes" if so, "no" if
            // not.
            if(TextUtils.isEmpty(bean.getAction())){
                writeActionLogNC(mSearchType,"searchhtclick",bean.getTitle(),"no");//搜索历史点击
            }else{
                writeActionLogNC(mSearchType,"searchhtclick",bean.getTitle(),"yes");//搜索历史点击
            }

            mIsSearchByTip = false;
            doSearch(bean);
        }

    }

    /**
     * HOME counterpart of showSearchHistory. It loads mixed-type history, logs a show for each
     * non-normal entry with a brand, and binds an adapter and a click listener.
     */
    private void showMainSearchHistory(){
        unsubscribeGetMainHistorySubscription();
        getMainHistorySubscription = mSearchHistroyMainCtrl.initSearchHistory().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SearchMainHistoryBean>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LOGGER.e(TAG, "showMainSearchHistory", e);
            }

            @Override
            public void onNext(SearchMainHistoryBean searchHistoryBean) {
                LOGGER.d(TAG, "showMainSearchHistory", "onNext");
                if (searchHistoryBean == null || searchHistoryBean.histroys.size() <= 0) {

                    changeHistoryViewHeaderState(false);
                    mSearchHistoryListView.setVisibility(View.VISIBLE);
                    mSearchHistoryListView.setAdapter(null);
                    return;
                }

                changeHistoryViewHeaderState(true);
                writeActionLogNC(mSearchType,"searchhtshow");//搜索历史展示

                for(SearchMainHistoryBean.Histroy histroy : searchHistoryBean.histroys){
                    // Brand entries are logged with the "history" source, so they can be told
                    // apart from brand shows in suggestions.
                    if(histroy.type != 1 && histroy.pinpaiBean != null){
                        String[] logParams =SearchUtil.makeActionParams("history",histroy.pinpaiBean.getTrack());
                        ActionLogUtils.writeActionLogNC(TradelineSearchActivity.this, "main", "searchpinpaishow", logParams);
                    }
                }
                mSearchHistoryListView.setVisibility(View.VISIBLE);
                if (mSearchMainHistroyAdapter != null) {
                    mSearchMainHistroyAdapter = null;
                }

                mSearchMainHistroyAdapter = new SearchMainHistroyAdapter(TradelineSearchActivity.this, searchHistoryBean);
                mSearchHistoryListView.setAdapter(mSearchMainHistroyAdapter);
                // The listener takes its entries from the controller's current bean, not from the
                // emitted one, so removals made through the controller are seen.
                mSearchHistoryListView.setOnItemClickListener(new SearchHistoryItemMainClickListener(mSearchHistroyMainCtrl.getMainSearchBean()));
            }
        });
    }

    /**
     * Sends history rows by type: 1 is a normal word, 2 a brand, 3 a category. Other types only
     * write the generic click log.
     */
    private class SearchHistoryItemMainClickListener implements AdapterView.OnItemClickListener {
        private List<SearchMainHistoryBean.Histroy> mHistroys;

        public SearchHistoryItemMainClickListener(SearchMainHistoryBean searchHistoryBean) {
            mHistroys = searchHistoryBean.histroys;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
            if (position < mSearchHistoryListView.getHeaderViewsCount())
                return;

            mIsSearchByTip=false;
            ActionLogUtils.writeActionLogNC(TradelineSearchActivity.this,"main","searchsuggestionclick");
            SearchMainHistoryBean.Histroy histroy = mHistroys.get(position - mSearchHistoryListView.getHeaderViewsCount());
            // Type 1 strips question marks from the title and writes it back, logs whether an
            // action is present, then searches.
            if(histroy.type == 1){
                String keyword=null;
                if(histroy.normalBean!=null){
                    keyword=histroy.normalBean.getTitle();
                }
                if (!TextUtils.isEmpty(keyword)) {

                    keyword = keyword.replaceAll("\\?", "");
                    histroy.normalBean.setTitle(keyword);
                }
                //第二个参数 代表action带的协议是否有效
                if(TextUtils.isEmpty(histroy.normalBean.getAction())){
                    writeActionLogNC(mSearchType,"searchhtclick",histroy.normalBean.getTitle(),"no", histroy.normalBean.getPreCateName());
                }else{
                    writeActionLogNC(mSearchType,"searchhtclick",histroy.normalBean.getTitle(),"yes", histroy.normalBean.getPreCateName());
                }
               doSearch(histroy.normalBean);
            }else if(histroy.type == 2){
                String[] logParams =SearchUtil.makeActionParams("history",histroy.pinpaiBean.getTrack());
                ActionLogUtils.writeActionLogNC(TradelineSearchActivity.this, "main", "searchpinpaiclick", logParams);
                doSearch(histroy.pinpaiBean);
            }else if (histroy.type == 3) {
                // A category entry searches first and then logs whether it has a jump action.
                doSearch(histroy.cateBean);
                if(TextUtils.isEmpty(histroy.cateBean.getJumpAcion())) {
                    writeActionLogNC(mSearchType, "searchhtclick", histroy.cateBean.getKey(), "no", histroy.cateBean.getPreCateName());
                }
                else{
                    writeActionLogNC(mSearchType, "searchhtclick", histroy.cateBean.getKey(), "yes", histroy.cateBean.getPreCateName());
                }
            }
        }

    }

    @Override
    public void onCateChanged(String cateId, String currentListName,String preCateName) {
        this.currentListName =currentListName;

        if(!TextUtils.isEmpty(mCurrentSearchContent))
        onTipSearchTextChanged();

        refreshHotKeys();
    }

    /**
     * In HOME mode the presenter attaches the selected pre-category to the item; the same item is
     * returned so calls can be chained.
     */
    private AbsSearchClickedItem bindPreCateIfNeeded(AbsSearchClickedItem item) {
        if (mSearchCateChangePresenter != null) {
            mSearchCateChangePresenter.bindPreCate(item);
        }
        return item;
    }

    /**
     * Central search step. A null item does nothing. A clone of the item goes to the history
     * helper, then either the item's jump action is opened directly or the request goes through
     * SearchHelper and the presenter.
     */
    private void doSearch(AbsSearchClickedItem item) {

        if (item == null)
            return;
        mSearchHistoryHelper.setmSearchClickedItem(item.cloneSelf());
        // Jump-action items save history even when jumpByAction finds no intent. Clicked type 2
        // also closes this screen. Any exception is logged and ends the search.
        if (!TextUtils.isEmpty(item.getJumpAction())) {
            try {
                jumpByAction(item.getJumpAction(),item);
                doSaveHistory(item);
                if(item.getClickedItemType() == 2){
                    finish();
                }
            } catch (Exception e) {
                LOGGER.e(e);
            }
            return;
        }

        // SearchHelper.doSearch acts as a gate: when it returns false nothing is logged or
        // requested.
        if (mSearchHelper.doSearch(item.getSearchKey())) {
            HashMap<String, Object> paramMap = new HashMap<>();
            String localPath = ActivityUtils.getSetCityId(getApplicationContext());
            paramMap.put("localpath", localPath);

            String currentListNam=mListName;
            switch (mSearchType) {
                case HOME:
                    // HOME logs "default" when the key equals the hint, and "input" otherwise.
                    ActionLogUtils.writeActionLogWithMap(TradelineSearchActivity.this, "main", "search", "-", paramMap,!item.getSearchKey().equals(mEditText.getHint().toString())?"input":"default", item.getSearchKey());
                    break;
                case CATEGORY:
                case RECRUIT:
                    ActionLogUtils.writeActionLogWithMap(TradelineSearchActivity.this, "index", "search", "-", paramMap, mListName, item.getSearchKey());
                    break;
                case LIST:
                    ActionLogUtils.writeActionLogWithMap(TradelineSearchActivity.this, "list", "search", "-", paramMap, mListName, item.getSearchKey(), mCityFullPath);
                    break;
            }

            // HOME uses the presenter's list name, or "all" when it is empty, for the source log
            // below.
            if (mSearchType == SearchType.HOME) {
                currentListNam = TextUtils.isEmpty(mSearchCateChangePresenter.getCurrentListName()) ? "all" : mSearchCateChangePresenter.getCurrentListName();
            }

            switch (mSearchFrom) {
                case 0:
                    ActionLogUtils.writeActionLogWithMap(TradelineSearchActivity.this, "main", "newsearch", "-", paramMap, currentListNam == null ? "all" : currentListNam, item.getSearchKey());
                    break;
                case 1:
                    ActionLogUtils.writeActionLogWithMap(TradelineSearchActivity.this, "index", "newsearch", "-", paramMap, mFromCate, item.getSearchKey());
                    break;
                case 2:
                    ActionLogUtils.writeActionLogWithMap(TradelineSearchActivity.this, "list", "newsearch", "-", paramMap, mFromCate, item.getSearchKey(), mCityFullPath, mListName);
                    break;
            }

            // A tip search opens the imply bean's transfer action instead of asking for a result.
            if (mIsSearchByTip && !TextUtils.isEmpty(mSearchImplyBean.getItemBeans().get(0).getTransferAction())) {
                SearchRouteUtils.getInstance().removeBeforActivityToBlackList(1);
                PageTransferManager.jump(this, mSearchImplyBean.getItemBeans().get(0).getTransferAction());
            } else {
                requestResult(item);
            }
        }
    }



    /**
     * Hides the keyboard, then goes back and closes with a fade. Used by the cancel button and
     * handler message 13.
     */
    private void onSearchBack() {
        keybordShow(false, mEditText);
        onBackPressed();
        finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    /**
     * 软键盘控制
     * 
     * @param show
     * @param keyBoadText
     *            当前搜索框编辑
     */
    public void keybordShow(boolean show, EditText keyBoadText) {
        if (show) {
            mInputManager.showSoftInput(keyBoadText, InputMethodManager.HIDE_NOT_ALWAYS);
            mInputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            if (mInputManager.isActive()) {
                mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mEditText != null) {
            keybordShow(false, mEditText);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * setText("") fires the text watcher. After a delete-button click, mIsClickDel stops that call
     * early; otherwise the empty-text branch runs.
     */
    private void clearEdit() {
        mEditText.setText("");
        mDeleteBtn.setVisibility(View.GONE);
        mSpeechBtn.setVisibility(View.VISIBLE);
        mCancelButton.setVisibility(View.VISIBLE);
        mDoSearchBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Renders hot keys and logs their display. A null bean only logs "no hot keys"; an empty list
     * also hides the hot area.
     */
    private void showSearchHot(final SearchHotBean searchHotBean) {
        if (searchHotBean == null) {
            writeActionLogNC(mSearchType,"nosuggesthkshow",mListName==null?"all":mListName);//空白页热词展示
            return;
        }
        List<SearchWordBean> hotList = searchHotBean.searchHotList;
        if (hotList == null || hotList.size() == 0) {
            mHotLayout.setVisibility(View.GONE);
            writeActionLogNC(mSearchType,"nosuggesthkshow",mListName==null?"all":mListName);//空白页热词展示
        } else {
            // While suggestions are displayed the hot area stays hidden; showRecommentDrop shows
            // it again later.
            if (!isShowingRecommentDrop) {
                mHotLayout.setVisibility(View.VISIBLE);
            }
            // Log params are grouped by source. Sources A, B, A give two logs: A with two JSON
            // objects and B with one.
            Map<String,JSONArray> paramsData= new HashMap<>();
            for(SearchWordBean bean:hotList){
                String source=bean.getSource();
                JSONArray paramJS;
                if(!paramsData.containsKey(source)){
                    paramJS=new JSONArray();
                }else{
                    paramJS=paramsData.get(source);
                }
                JSONObject json = new JSONObject();
                if(bean.getLogParams()!=null) {
                    Set<Map.Entry<String, Object>> logParams=bean.getLogParams().entrySet();
                    for (Map.Entry<String, Object> entry : logParams) {
                        try {
                            json.put(entry.getKey(), entry.getValue());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                paramJS.put(json);
                paramsData.put(source,paramJS);
            }

            Set<Map.Entry<String, JSONArray>> paramsDataEntry=paramsData.entrySet();
            for(Map.Entry<String, JSONArray> entry:paramsDataEntry){
                HashMap<String, Object> paramsDataStr = new HashMap<>();
                paramsDataStr.put("paramDiscovery",entry.getValue());
                writeActionLogWithMap(mSearchType,"searchhkshow",paramsDataStr,mListName,entry.getKey());//空白页热词展示--有item 的
            }

            // Children are rebuilt on every call, so a refresh replaces the old keys instead of
            // adding to them.
            ViewGroup mSearchHotView = (ViewGroup) findViewById(R.id.search_hot_key);
            if (mSearchHotView.getChildCount() > 0) {
                mSearchHotView.removeAllViews();
            }
            for (int i = 0; i < hotList.size(); i++) {
                final SearchWordBean bean = hotList.get(i);
                if (bean == null)
                    continue;
                // 标题超过6个字符的热词不显示
                if (bean.getTitle().length() > 6) {
                    continue;
                }
                View item = null;
                TextView textview = null;
                // Types 1 to 3 inflate their own layouts; any other type gets a TextView built in
                // code with the default hot-key styling.
                switch (bean.getType()) {
                    case 1:
                        item = getLayoutInflater().inflate(R.layout.tradeline_search_search_hot_key_type_1, mSearchHotView, false);
                        textview = (TextView) item.findViewById(R.id.text);
                        break;
                    case 2:
                        item = getLayoutInflater().inflate(R.layout.tradeline_search_search_hot_key_type_2, mSearchHotView, false);
                        textview = (TextView) item.findViewById(R.id.text);
                        break;
                    case 3:
                        item = getLayoutInflater().inflate(R.layout.tradeline_search_search_hot_key_type_3, mSearchHotView, false);
                        textview = (TextView) item.findViewById(R.id.text);
                        break;
                    default:
                        textview = new TextView(this);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.px60));
                        lp.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.px10), 0);
                        textview.setLayoutParams(lp);
                        textview.setPadding(getResources().getDimensionPixelSize(R.dimen.px30), 0, getResources().getDimensionPixelSize(R.dimen.px30), 0);
                        textview.setBackgroundResource(R.drawable.tradeline_search_search_hot_key_bg_selector);
                        textview.setTextSize(12);
                        textview.setTextColor(Color.parseColor("#555555"));
                        textview.setGravity(Gravity.CENTER_VERTICAL);
                        item = textview;
                        break;
                }
                // order is the index in the full list, so skipped entries still count: if entry 1
                // is skipped, entry 2 is logged as rank 3.
                final int order=i;
                textview.setText(bean.getTitle());
                if(!TextUtils.isEmpty(bean.getColor())) {
                    try {
                        // A missing "#" is added, so "ff0000" is parsed as "#ff0000". A color that
                        // fails to parse is logged and the default color stays.
                        textview.setTextColor(bean.getColor().contains("#") ? Color.parseColor(bean.getColor()) : Color.parseColor("#" + bean.getColor()));
                    }catch(Exception e){
                        LOGGER.e(TAG,"搜索热词颜色数据出错");
                    }
                }

                item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A key without its own source falls back to the source of the whole
                        // hot-key response.
                        String source=TextUtils.isEmpty(bean.getSource())?searchHotBean.source:bean.getSource();
                        HashMap<String, Object> paramMap = new HashMap<String, Object>();
                        String localPath = ActivityUtils.getSetCityId(getApplicationContext());
                        paramMap.put("localpath", localPath);
                        String keyWord=bean.getTitle();
                        switch (mSearchType) {
                            case CATEGORY:
                            case RECRUIT:
                                ActionLogUtils.writeActionLogWithMap(TradelineSearchActivity.this, "index", "searchhkclick", "-", paramMap, mListName,source , String.valueOf((order +1)),bean.getTitle());//空白页热词点击
                                break;
                            case HOME:
                                String currentListName = TextUtils.isEmpty(mSearchCateChangePresenter.getCurrentListName()) ? "all" : mSearchCateChangePresenter.getCurrentListName();
                                ActionLogUtils.writeActionLogWithMap(TradelineSearchActivity.this, TradelineSearchActivity.this.currentListName == null ? "main" : "index", "searchhkclick", "-", paramMap, currentListName,source , String.valueOf((order +1)),bean.getTitle());//空白页热词点击
                                break;
                            case LIST:
                                ActionLogUtils.writeActionLogWithMap(TradelineSearchActivity.this, "list", "searchhkclick", "-", paramMap, mListName,source , String.valueOf((order +1)),bean.getTitle());//空白页热词点击
                                break;
                        }
                        doSearch(bindPreCateIfNeeded(bean));
                    }
                });
                mSearchHotView.addView(item);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // One click handler for every button; views are told apart by id.
        if (v.getId() == R.id.search_cancel) {
            onSearchBack();
        } else if (v.getId() == R.id.search_del_btn) {
            // 点击删除事件
            mIsClickDel = true;
            // Runs after the flag is set, so the text watcher call caused by clearEdit only clears
            // the content.
            clearEdit();
            hideLoading();
            clearRecommListViewData();
            showRecommentDrop(false);
            String pageType = null;
            switch (mSearchFrom) {
                case 0:
                    pageType = "main";
                    break;
                case 1:
                    pageType = "index";
                    break;
                case 2:
                    pageType = "list";
                    break;
            }
            if (pageType != null) {
                HashMap<String, Object> paramMap = new HashMap<String, Object>();
                String localPath = ActivityUtils.getSetCityId(this);
                paramMap.put("localpath", localPath);
                String tempListName=mListName;
                if (mSearchType == SearchType.HOME) {
                    tempListName = TextUtils.isEmpty(mSearchCateChangePresenter.getCurrentListName()) ? "all" : mSearchCateChangePresenter.getCurrentListName();
                }
                ActionLogUtils.writeActionLogWithMap(this, pageType, "keywordclear" , "-", paramMap, tempListName == null ? "all" : tempListName);
            }

        } else if (v.getId() == R.id.search_speak_btn) {
            //点击语音按钮
            ActionLogUtils.writeActionLogNC(this,"search","voicesearch");
            // Recording permission is requested first: granted opens the speech panel and hides
            // the keyboard, denied shows the microphone permission dialog.
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[] { Manifest.permission.RECORD_AUDIO }, new PermissionsResultAction() {

                @Override
                public void onGranted() {
                    LOGGER.d("PermissionsManager", "Permission granted");
                    mSpeechController.show();
                    keybordShow(false, mEditText);
                }

                @Override
                public void onDenied(String permission) {
                    LOGGER.d("PermissionsManager", "Permissin Denid:" + permission);
                    new PermissionsDialog(TradelineSearchActivity.this, PermissionsDialog.PermissionsStyle.MICAROPHONE).show();
                }
            });
        } else if (v.getId() == R.id.searcherInputEditText) {
            //点击输入框
        } else if (v.getId() == R.id.searcher_hot_refresh) {
            // The refresh log uses the presenter's list name in HOME mode, otherwise the launch
            // list name, or "all" when absent.
            String tempListName=mListName;
            if (mSearchType == SearchType.HOME) {
                // 点击刷新按钮
                tempListName = TextUtils.isEmpty(mSearchCateChangePresenter.getCurrentListName()) ? "all" : mSearchCateChangePresenter.getCurrentListName();
            }
            writeActionLogNC(mSearchType,"searchhkrefresh",tempListName==null?"all":tempListName);//搜索热词刷新
            refreshHotKeys();
        } else if (v.getId() == R.id.search_do) {
            hideCateFilterView();
            doInputSoftSearch();
        } else if (v.getId() == R.id.cate_select_content) {
            // Toggles the category filter; in non-HOME modes the presenter is null and the click
            // does nothing.
            if (mSearchCateChangePresenter != null) {
                if (mSearchCateChangePresenter.isCateDialogShowing()) {
                    mSearchCateChangePresenter.hideCateFilterView();
                } else {
                    mSearchCateChangePresenter.showCateFIlterView();
                }
            }
        }
    }

    /**
     * Pre-increment, then modulo 10: a counter at 9 becomes 10 and sends page 0. showSearchHotKeys
     * later replaces the counter with the server's reqIndex.
     */
    private void refreshHotKeys() {
        String cateId = mCateId;
        if (mSearchCateChangePresenter != null) {
            cateId = mSearchCateChangePresenter.getCurrentCateId();
        }
        mSearchPresenter.refreshHotKeys(cateId, true, true, ++mRequestIndex%10);
    }

    /**
     * Closes the category filter only when it is open; safe to call in any mode.
     */
    private void hideCateFilterView() {
        if (mSearchCateChangePresenter != null && mSearchCateChangePresenter.isCateDialogShowing()) {
            mSearchCateChangePresenter.hideCateFilterView();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded so PermissionsManager can call onGranted or onDenied for the voice request.
        PermissionsManager.getInstance().notifyPermissionsChange(this, permissions, grantResults);
    }

    @Override
    public void showSearchHotKeys(SearchHotBean searchHotBean) {
        // Renders first. A null bean leaves the page counter unchanged; otherwise the counter
        // takes the returned reqIndex.
        showSearchHot(searchHotBean);

        if(searchHotBean == null){
            return;
        }
        mRequestIndex = searchHotBean.reqIndex;
    }

    @Override
    public void showRefreshHotKeyErrView() {
        // After a failed refresh, a toast shows and the cached hot keys for the same category take
        // over.
        ActivityUtils.makeToast("网络不给力，请重试", this);
        showCacheHotKeys();
    }

    @Override
    public void showOnlyOnePageHotKeysToast() {
        ActivityUtils.makeToast("没有更多啦", this);
    }

    @Override
    public void requestingSearchResult(final AbsSearchClickedItem key) {
        if(this.isFinishing()){
            return;
        }
        if (mDialog == null) {
            mDialog = new RequestLoadingDialog(this);
        }
        mDialog.setOnButClickListener(new RequestLoadingDialog.OnButClickListener() {

            @Override
            public void onRight(RequestLoadingDialog.State state, Object params) {
                mDialog.stateToNormal();
            }

            @Override
            public void onLeft(RequestLoadingDialog.State state, Object params) {
                mDialog.stateToNormal();
                mSearchPresenter.requestSearchResult(key, mListName, "");
            }
        });
        if (mDialog != null) {
            mDialog.stateToLoading("搜索中...");
        }
    }

    @Override
    public void requestingSearchResultNetErr() {
        if (mDialog != null) {
            mDialog.stateToResult("", "当前无网络，请设置网络", getString(R.string.dialog_again), getString(R.string.dialog_cancel));
        }
    }

    @Override
    public void requestingSearchResultDataErr() {
        if (mDialog != null) {
            mDialog.stateToResult("", "搜索失败，再试试？", getString(R.string.dialog_again), getString(R.string.dialog_cancel));
        }
    }

    /**
     * Parses the jump protocol, then its content JSON, and returns the "title" value; a missing
     * title or a JSON parse error gives "".
     */
    private String getCateNameFromProtocal(String jumpAction) {
        try {
            TransferBean transferBean = TransferProtocolUtils.parserProtocol(new JSONObject(jumpAction));
            JSONObject jsonObject = new JSONObject(transferBean.getContent());
            if (jsonObject.has("title")) {
                return jsonObject.getString("title");
            }
        } catch (JSONException e) {
            // 协议解析失败时返回空串
        }
        return "";
    }

    @Override
    public void requestSearchResultSec(final AbsSearchClickedItem searchClickedItem, NewSearchResultBean layer2Bean) {
        if (mDialog != null) {
            mDialog.stateToNormal();// 先停止动画
        }
        Intent intent = null;
        if (!TextUtils.isEmpty(layer2Bean.getHitJumpJson())) {
            String cateName = getCateNameFromProtocal(layer2Bean.getHitJumpJson());
            // For clicked type 3 only, the title from the protocol becomes the item's search
            // category.
            if(!TextUtils.isEmpty(cateName) && searchClickedItem.getClickedItemType() == 3) {
                searchClickedItem.setSearchCate(cateName);
            }
            intent = PageTransferManager.getJumpIntentByProtocol(this, layer2Bean.getHitJumpJson());
            // With no intent for the protocol it returns without saving history.
            if (intent == null) {
                return;
            }
            intent.putExtra("search_log_from_key", mSearchFrom);// 加入日志
            intent.putExtra("search_from_list_cate", mFromCate);
            mSearchHistoryHelper.setSearchResultBean(layer2Bean);
        } else{
            intent = new Intent(this, TradelineSearchCateActivity.class);
        }
        if(intent == null){
            return;
        }
        intent.putExtra("SEARCH_RESULT", layer2Bean);
        intent.putExtra("search_mode", mSearchHelper.getSearchMode(mSearchType));
        intent.putExtra("search_log_from_key", mSearchFrom);
        intent.putExtra("cateId", mCateId);
        intent.putExtra("search_from_list_cate", mFromCate);
        intent.putExtra("list_name", mListName);
        intent.putExtra("cate_name", mCateName);
        if (mIsSearchByTip) {
            intent.putExtra("search_by_tip", mSearchImplyBean);
        }
        if (mSearchCateChangePresenter != null && searchClickedItem != null) {
            intent.putExtra("search_pre_cate_name", searchClickedItem.getPreCateName());
            intent.putExtra("search_pre_cate_list_name", searchClickedItem.getPreCateListName());
        }
        SearchRouteUtils.getInstance().removeBeforActivityToBlackList(1);
        startActivity(intent);
        ActivityUtils.acitvityTransition(TradelineSearchActivity.this, R.anim.slide_in_right, R.anim.slide_out_right);
        doSaveHistory(searchClickedItem);
    }

    /**
     * Builds a result bean from the clicked item's own fields, because no server result exists on
     * this path. With no item, no action or no intent it returns silently, and doSearch still goes
     * on to save history.
     */
    private void jumpByAction(String jumpAction,AbsSearchClickedItem item) {
        if(item == null || TextUtils.isEmpty(jumpAction)){
            return;
        }
        Intent intent = PageTransferManager.getJumpIntentByProtocol(this, jumpAction);
        if (null == intent) {
            return;
        }
        intent.putExtra("search_log_from_key", mSearchFrom);// 加入日志
        intent.putExtra("search_from_list_cate", mFromCate);
        NewSearchResultBean resultBean=new NewSearchResultBean();
        resultBean.setSwitchUrl(item.getSwitchUrl());
        resultBean.setTotalNum(item.getTotalNum());
        resultBean.setHasSwitch(item.getHasSwitch());
        resultBean.setKey(item.getSearchKey());
        resultBean.setEcLevel(item.getEcLevel());
        resultBean.setEcKeyword(item.getEcKeyWord());
        intent.putExtra("SEARCH_RESULT", resultBean);
        intent.putExtra("search_mode", mSearchHelper.getSearchMode(mSearchType));
        intent.putExtra("search_log_from_key", mSearchFrom);
        intent.putExtra("cateId", mCateId);
        intent.putExtra("search_from_list_cate", mFromCate);
        intent.putExtra("list_name", mListName);
        intent.putExtra("cate_name", mCateName);
        if(mSearchCateChangePresenter != null){
            intent.putExtra("search_pre_cate_name", item.getPreCateName());
            intent.putExtra("search_pre_cate_list_name", item.getPreCateListName());
        }

        if (mIsSearchByTip) {
            intent.putExtra("search_by_tip", mSearchImplyBean);
        }
        SearchRouteUtils.getInstance().removeBeforActivityToBlackList(1);
        startActivity(intent);
    }

    /**
     * searchImplyBean创建并不为空
     * 
     * @return
     */
    private boolean isSearchImplyBeanEnable() {
        if (mSearchImplyBean == null || mSearchImplyBean.getItemBeans() == null || mSearchImplyBean.getItemBeans().get(0) == null
                || TextUtils.isEmpty(mSearchImplyBean.getItemBeans().get(0).getSearchKey())) {
            return false;
        }
        return true;
    }

    /**
     * Keyword choice, in order: the imply bean's key when the box is empty and the bean is usable
     * (marking a tip search); then the hint, when the box is empty and a HOME hint exists; then
     * the typed text.
     */
    private void doInputSoftSearch() {
        String content;
        // 如果从推荐栏跳入搜索
        if (mEditText.length() < 1 && isSearchImplyBeanEnable()) {
            content = mSearchImplyBean.getItemBeans().get(0).getSearchKey();
            mSearchHelper.setmIsSearchByTip(true);
            mIsSearchByTip = true;
        } else if (mEditText.length() < 1 && hasHomeHint) {
            content = mEditText.getHint().toString();
            mSearchHelper.setmIsSearchByTip(false);
        } else {
            content = mEditText.getText().toString();
            mSearchHelper.setmIsSearchByTip(false);
        }
        if (!TextUtils.isEmpty(content)) {
            // A lone "?" is rejected with a toast and the box is cleared. Otherwise every "?" is
            // removed, so "how?" searches "how".
            if (content.trim().equals("?")) {
                ActivityUtils.makeToast(getResources().getString(R.string.search_dismatch_rule), this);
                clearEdit();
                return;
            }
            content = content.replaceAll("\\?", "");
        }

        hideCateFilterView();
        // Passed on even when empty; mSearchHelper.doSearch in doSearch decides whether it goes
        // ahead.
        doSearch(bindPreCateIfNeeded(new SearchWordBean(content)));
        keybordShow(false, mEditText);
    }

    /**
     * Shorthand for writeActionLogWithMap with no extra parameters.
     */
    private void writeActionLogNC(SearchType searchType, String action, String... values) {
        writeActionLogWithMap(searchType,action,null,values);
    }

    /**
     * Always adds the city id as "localpath". The page type is chosen by mode, and HOME uses
     * "main" or "index" depending on whether a category list name is set.
     */
    private void writeActionLogWithMap(SearchType searchType, String action,HashMap<String, Object> paramMap, String... values){
        if(paramMap == null){
            paramMap = new HashMap<String, Object>();
        }
        String localPath = ActivityUtils.getSetCityId(getApplicationContext());
        paramMap.put("localpath", localPath);
        switch (mSearchType) {
            case HOME:
                ActionLogUtils.writeActionLogWithMap(TradelineSearchActivity.this,currentListName==null ? "main": "index",action,"-",paramMap,values);
                break;
            case CATEGORY:
            case RECRUIT:
                ActionLogUtils.writeActionLogWithMap(TradelineSearchActivity.this, "index", action,"-",paramMap,values);
                break;
            case LIST:
                ActionLogUtils.writeActionLogWithMap(TradelineSearchActivity.this, "list", action,"-",paramMap,values);
                break;
        }
    }
    @Override
    public void onBackPressed() {
        if (mSearchCateChangePresenter != null && mSearchCateChangePresenter.isCateDialogShowing()) {
            hideCateFilterView();
        } else {
            ActionLogUtils.writeActionLog(TradelineSearchActivity.this, "back", mCateId, "back");
            overridePendingTransition(0, R.anim.fade_out);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // History is reloaded on each start unless the screen came from a result page or is
        // showing suggestions, so coming back from a result screen shows the newly saved entry.
        if (!mIsFromResult && !isShowingRecommentDrop) {
            if (mSearchType != SearchType.HOME) {
                showSearchHistory();
            }else{
                showMainSearchHistory();
            }
        }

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
        mSoundManager.unLoadAll();

        SearchHistoryHelperFactory.getInstance().removeSearchHistoryHelper(mSearchHistoryHelper);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if(mSearchPresenter != null) {
            mSearchPresenter.onDestory();
        }
        RxUtils.unsubscribeIfNotNull(mCompositeSubscription);

        if(mTipSubscription != null){
            mTipSubscription.unsubscribe();
        }

        if (mSpeechController != null) {
            mSpeechController.onDestroy();
        }
        unsubscribeGetMainHistorySubscription();
        unsubscribeGetHistorySubscription();
        super.onDestroy();
    }

    private void unsubscribeGetMainHistorySubscription() {
        if(getMainHistorySubscription != null && !getMainHistorySubscription.isUnsubscribed()){
            getMainHistorySubscription.unsubscribe();
        }
    }

    private void unsubscribeGetHistorySubscription() {
        if(getHistorySubscription != null && !getHistorySubscription.isUnsubscribed()){
            getHistorySubscription.unsubscribe();
        }
    }

    /**
     * LIST mode saves the key to history itself, returns it to the caller as the "key" extra with
     * RESULT_OK and closes. Other modes ask the presenter for results.
     */
    private void requestResult(AbsSearchClickedItem item) {
        switch (mSearchType) {
            case LIST:
                mSearchHelper.addSearchHistory(item);
                Intent intent = new Intent();
                intent.putExtra("key", item.getSearchKey());
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                // Clicked type 1 is cast to a category item so its desk and category ids go with
                // the request. Other items use their pre-category list name, or the launch list
                // name when that is empty.
                if(item.getClickedItemType() == 1) {
                    mSearchPresenter.requestSearchResult(item, ((SearchTipBean.CateItemBean) item).getDesk(), item.getSearchCateIds());
                } else{
                    String cateName = TextUtils.isEmpty(item.getPreCateListName())?mListName:item.getPreCateListName();
                    mSearchPresenter.requestSearchResult(item, cateName, "");
                }
                break;
        }
    }

    private String getCatePath(){
        // Uses the launch category path when set, otherwise the stored list-search category.
        return TextUtils.isEmpty(mCateFullPath) ? PublicPreferencesUtils.getListSearchCate() : mCateFullPath;
    }

    /**
     * Called from getIntentData before anything reads mSearchType.
     */
    private void setSearchMode(int searchMode){
        // Values outside 0-3 open HOME.
        switch (searchMode) {
            case 0:
                // 首页搜索
                mSearchType = SearchType.HOME;
                break;
            case 1:
                // 分类搜索（分类页进来）
                mSearchType = SearchType.CATEGORY;
                break;
            case 2:
                // 招聘聚合页搜索
                mSearchType = SearchType.RECRUIT;
                break;
            case 3:
                // 列表页搜索
                mSearchType = SearchType.LIST;
                break;
            default:
                mSearchType = SearchType.HOME;
                break;
        }
    }

    /**
     * 显示清除搜索历史dialog
     */
    private void showClearSearchHistoryDialog() {
        // Reused once built; its buttons dismiss through the field, so they act on this same
        // dialog.
        if (clearHistoryDialog != null) {
            clearHistoryDialog.show();
            return;
        }

        final WubaDialog.Builder builder = new WubaDialog.Builder(this);

        builder.setTitle("");
        builder.setMessage("是否要清空搜索历史?");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearHistoryDialog.dismiss();
                writeActionLogNC(mSearchType,"searchhtdelno");//搜索删除取消action
            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearHistoryDialog.dismiss();
                // Clears only after the dialog has closed; a toast then confirms.
                clearSearchHistory();
                writeActionLogNC(mSearchType,"searchhtdelyes");//搜索删除确认action
                ActivityUtils.makeToast(getResources().getString(R.string.search_delete_history_toast), TradelineSearchActivity.this);
            }
        });
        builder.setCloseOnTouchOutside(true);
        clearHistoryDialog = builder.create();
        clearHistoryDialog.show();
    }

    @Override
    public AssetManager getAssets() {
        // Split resources are loaded on every call, so resources from split modules installed on
        // demand resolve through this activity.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        // Same split-resource loading as getAssets, applied before the activity's Resources are
        // returned.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
