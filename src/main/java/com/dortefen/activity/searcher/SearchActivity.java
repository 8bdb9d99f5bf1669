/*
 * Runs the search input screen: it takes a keyword from typing, voice, suggestions, history chips,
 * hot keywords, sub-search rows or the card area, and sends it to a result page or a jump target.
 * onCreate builds the views, reads the intent into shared fields such as mSearchType, mCateId and
 * mSearchFrom, and wires the listeners; onStart then loads history and hot keywords. Each text
 * change restarts a 200 ms delayed suggestion request, and onRequestComplete binds the result and
 * switches from the history and hot panel to the suggestion list through showRecommentDrop. Every
 * search goes through doSearch, which either jumps directly or asks the presenter for results and
 * gets the outcome back through requestSearchResultSec. Almost every step also writes action logs,
 * whose page name depends on mSearchType, mSearchFrom and currentListName.
 */
package com.dortefen.activity.searcher;

import com.dortefen.car.search.ActivityLifecycleCallbacksFroSearch;
import com.dortefen.car.search.utils.SearchRouteUtils;
import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewStub;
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
import com.dortefen.activity.searcher.SearchCateChangePresenter.OnCateChangedListener;
import com.dortefen.activity.searcher.SearchMainHistoryBean.Histroy;
import com.dortefen.activity.searcher.SearchTipBean.CateItemBean;
import com.dortefen.activity.searcher.SearchTipBean.NormalBean;
import com.dortefen.activity.searcher.SearchTipBean.PinpaiBean;
import com.dortefen.activity.searcher.SearchTipBean.StructItemBean;
import com.dortefen.activity.searcher.bean.SearchHintBean;
import com.dortefen.application.AppHelper;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.grant.PermissionsResultAction;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.grant.PermissionsDialog;
import com.dortefen.home.HomeSearchTextHintEvent;
import com.dortefen.lib.transfer.CommonJumpParser;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.lib.transfer.TransferProtocolUtils;
import com.dortefen.mainframe.R;
import com.dortefen.model.NewSearchResultBean;
import com.dortefen.model.SearchHotBean;
import com.dortefen.model.SearchImplyBean;
import com.dortefen.model.SearchJumpContentBean;
import com.dortefen.model.SearchSubBean;
import com.dortefen.model.SearchWordBean;
import com.dortefen.parsers.SearchJumpContentParser;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.SubscriberAdapter;
import com.dortefen.search.card.HomeSearchCard;
import com.dortefen.search.card.HomeSearchCardBean;
import com.dortefen.search.history.SearchHistoryFlowView;
import com.dortefen.search.nearby.CityStateObserver;
import com.dortefen.search.nearby.NearbySectionBean;
import com.dortefen.search.nearby.TownInjector;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.DistributeJumpUtil;
import com.dortefen.utils.KeyboardShowListener;
import com.dortefen.utils.PrivatePreferencesUtils;
import com.dortefen.utils.SoundManager;
import com.dortefen.utils.ToastUtils;
import com.dortefen.views.FlowLayout;
import com.dortefen.views.ProgressEditText;
import com.dortefen.views.RequestLoadingDialog;
import com.dortefen.views.SingleProgressEditText;
import com.dortefen.views.WubaDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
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
 * Implements ISearchView so SearchPresenter can call back with hot keywords, sub-search rows and
 * search results, and implements OnCateChangedListener so the home category selector can report a
 * change of category.
 */
public class SearchActivity extends BaseActivity implements OnClickListener,
		ISearchView, OnCateChangedListener {

	private static final String TAG = "SearchActivity";
	/**
	 * Set from the "FROM_SEARCH_RESULT" extra; when true, fetchSearchSectionData returns early, so
	 * history and hot keywords are not loaded on start.
	 */
	private boolean mIsFromResult = false;
	/**
	 * Becomes true in doInputSoftSearch only after isSearchImplyBeanEnable has passed, which makes
	 * it safe for doSearch to read the first imply item. Typing and history or sub-search clicks
	 * reset it, so a later search is not routed to the imply item's transfer action.
	 */
	private boolean mIsSearchByTip = false;

	private LinearLayout mLlSearchSub;
	private ImageView mSearchSubMoreView;
	private ListView mSearcherSubListView;
	private View mCateSelectContent;
	private SearchSubAdapter mSearchSubAdapter;
	private View mHotLayout;
	private SearchHistoryFlowView mHistoryFlowView;

	private WubaDialog clearHistoryDialog;
	private View mLoadingView;
	/**
	 * The pending suggestion request; onTipSearchTextChanged cancels it before starting a new one,
	 * so only the text of the latest change can deliver a result.
	 */
	private Subscription mTipSubscription;
	/**
	 * The bean whose mTipList backs mSearchTipListAdapter. Click handlers index into mTipList with
	 * the adapter position, so it is always replaced together with the adapter.
	 */
	private SearchTipBean mCurrentSearchTipBean;
	private SearchTipListAdapter mSearchTipListAdapter;

	/**
	 * Text of the last change that should produce suggestions. The deferred request reads it when
	 * the delay ends, not when the request is scheduled.
	 */
	private String mCurrentSearchContent;
	/**
	 * Set by the delete button just before clearEdit, so the afterTextChanged call caused by
	 * setText("") only clears the stored content, resets this flag and skips the rest of the
	 * watcher.
	 */
	private boolean mIsClickDel;
	/**
	 * True while the suggestion list is shown. The history and hot keyword show logs and the hot
	 * layout's visibility check it, and fetchSearchSectionData skips loading while it is set.
	 */
	private boolean isShowingRecommentDrop;
	private ListView mSearcherRecommendListView;
	private Button mCancelButton;
	private SingleProgressEditText mEditText;
	private ImageView mDeleteBtn;
	private Button mDoSearchBtn;
	private ImageView mSpeechBtn;
	private ImageView mRefreshPb;
	private RequestLoadingDialog mDialog;
	private InputMethodManager mInputManager;
	private SoundManager mSoundManager;
	private SpeechRecognitionController.SpeechController mSpeechController;
	private SearchCateChangePresenter mSearchCateChangePresenter;

	/**
	 * Stays null until the category selector reports a change. Many logs then use page "main" when
	 * it is null and "index" otherwise, and showCards shows the card only while it is null.
	 */
	private String currentListName;
	private String mFromCate;
	/**
	 * The values 0, 1 and 2 select the page names "main", "index" and "list" in the log switches;
	 * any other value skips those switch-based logs.
	 */
	private int mSearchFrom;
	private String mListName;
	private String mCateId;
	private String mCateName;
	private SearchType mSearchType;
	private String mKeyFromResult;
	private SearchImplyBean mSearchImplyBean;
	/**
	 * True when the "holdersearch_text" preference is non-empty. changeCateHint then keeps the
	 * hint, and an empty-box search uses the hint text as its keyword.
	 */
	private boolean hasHomeSetsHint=false;
	private String mHomeSearchHint;
	/**
	 * The home hint bean from SearchHintDataManager, or from a hint-change event. When it is
	 * non-null, an empty-box search takes its keyword from the hint and copies the current default
	 * word's data through buildWordByType.
	 */
	private SearchHintBean homeHintBean;
	/**
	 * The recent history item currently shown as the hint; doInputSoftSearch searches it directly
	 * when the box is empty and no home hint applies.
	 */
	private AbsSearchClickedItem mRecentSearchHintItem;

	private Subscription mSearchHintSubs;
	private boolean mIsFromResultSpeekAction;
	/**
	 * Filled by initCateHintMap and read by changeCateHint; it maps category display names to
	 * placeholder text.
	 */
	private HashMap<String, String> mCateHintMap;

	private String mSearchPreCateName;
	private String mCateFullPath;
	/**
	 * Created on the first showTowns call and reused after that; setGroupViewVisible hides it
	 * while suggestions are shown.
	 */
	private TownInjector townInjector;
	private HomeSearchCard mCardView;
	private HomeSearchCardBean mCardBean;

	/**
	 * 卡片展示日志是否已上报
	 */
	private boolean hasWriteLog;

	/**
	 * Callback for the town section; showTowns creates it together with townInjector, and
	 * onDestroy clears it.
	 */
	private TownInjector.TownStateView townStateView;

	// 搜索入口来源：tishi、faxian、lishi、morenci、shuruci
	private String mSearchCateFrom;
	/**
	 * Registered in SearchHistoryHelperFactory when the screen is created and removed in
	 * onDestroy. It receives a copy of each clicked item and the latest result bean.
	 */
	private SearchHistoryHelper mSearchHistoryHelper;
	private SearchHistoryMainCtrl mSearchHistroyMainCtrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// activity启动前做最后的校验
		if (!ActivityLifecycleCallbacksFroSearch.getInstance().isRegistered()) {
			getApplication().registerActivityLifecycleCallbacks(
					ActivityLifecycleCallbacksFroSearch.getInstance());
			ActivityLifecycleCallbacksFroSearch.getInstance().setRegistered(
					true);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_search_view);
		mSearchHistroyMainCtrl = SearchHintDataManager.getInstance()
				.getSearchHistoryMainCtrl();
		mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The presenter must exist before initView and getIntentData run, because later callbacks
		// such as showHotKeys go through it.
		mSearchPresenter = new SearchPresenter(new SearchDataManager(this),
				this);
		// Order matters: initView creates mEditText, which getIntentData then changes (hint, max
		// length). getIntentData sets mSearchType and creates mSearchHelper, and
		// initSearchHistoryHelper hands that helper on.
		initView();
		getIntentData();
		initSearchHistoryHelper();
		initListener();
		// Only HOME gets the category selector presenter. For other types it stays null and its
		// view is hidden, so code elsewhere either checks for null or only uses it under HOME.
		if (mSearchType == SearchType.HOME) {
			mSearchCateChangePresenter = new SearchCateChangePresenter(
					getWindow().getDecorView());
			mSearchCateChangePresenter.setOnCateChangedListener(this);
			mSearchCateChangePresenter.setPreCateName(mSearchPreCateName);
		} else {
			mCateSelectContent.setVisibility(View.GONE);
		}

		// The speech button is clicked after two nested posts, so the click runs once the decor
		// view and the edit text have been laid out. The isFinishing check skips it if the screen
		// closed in the meantime.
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
							mSpeechBtn.performClick();
						}
					});

				}
			});
		}
		// Runs after getIntentData because it needs mHomeSearchHint, mSearchImplyBean and
		// mKeyFromResult.
		initFirstSearchEditState();
		initCateHintMap();

		ActivityUtils.acitvityTransition(this,
				R.anim.activity_bottom_in, R.anim.activity_bottom_out);
		// Logs that the search box was opened; the page name follows mSearchType, so mode parsing
		// must already be done.
		writeClickInputBoxActionLog();
	}

	/**
	 * Keys are category display names as reported by the selector. Names not in the map fall back
	 * to home_search_hit_text in changeCateHint.
	 */
	private void initCateHintMap() {
		mCateHintMap = new HashMap<String, String>();
		mCateHintMap.put("全职招聘", "请输入职位或公司等");
		mCateHintMap.put("兼职", "请输入职位或公司等");
		mCateHintMap.put("租房", "请输入小区或商圈名");
		mCateHintMap.put("二手房", "请输入小区或商圈名");
		mCateHintMap.put("二手车", "请输入品牌或车系");
		mCateHintMap.put("新房", "请输入楼盘名");
		mCateHintMap.put("二手物品", "请输入想要的宝贝");
		mCateHintMap.put("商铺", "请输入商铺类别");
		mCateHintMap.put("本地服务", "请输入需要的本地服务");
		mCateHintMap.put("家政", "请输入需要的家政服务");
	}

	private void initView() {
		mLlSearchSub = (LinearLayout) findViewById(R.id.ll_search_sub);
		mSearchSubMoreView = (ImageView) findViewById(R.id.search_sub_more_view);
		mSearcherSubListView = (ListView) findViewById(R.id.searcherSubListView);
		// The "more" control hides itself and asks the adapter to show all sub-search rows;
		// requestSearchSubResultSec hides it up front when there are fewer than four rows.
		mSearchSubMoreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ActionLogUtils.writeActionLogNC(SearchActivity.this, "main",
						"subsearchmore");
				view.setVisibility(View.GONE);
				if (mSearchSubAdapter != null) {
					mSearchSubAdapter.showMore();
				}
			}
		});

		mCateSelectContent = findViewById(R.id.cate_select_content);
		mHotLayout = findViewById(R.id.search_hot_layout);
		// The history chip view wraps a ViewStub, so its layout is inflated by
		// SearchHistoryFlowView and not here.
		mHistoryFlowView = new SearchHistoryFlowView(
				(ViewStub) findViewById(R.id.search_history));
		findViewById(R.id.search_clear_history_view).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 记录点击记录删除的日志
						HashMap<String, Object> actionLogMap = new HashMap<String, Object>();
						setActionLogData(actionLogMap, null);
						writeActionLogWithMap(mSearchType, "searchhtclean",
								actionLogMap);
						// 显示搜索历史记录删除对话框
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
		// initView runs before getIntentData, so on first creation the field is still empty and
		// the id is read straight from the "cateId" extra. When the intent carries only a
		// "protocol" JSON, that extra is absent and getIntentData applies the protocol's id.
		String mCateId;
		if (TextUtils.isEmpty(this.mCateId) && getIntent() != null) {
			mCateId = getIntent().getStringExtra("cateId");
		}else {
			mCateId = this.mCateId;
		}
		// The one category id in this comparison allows 100 characters; every other id gets 30.
		// getIntentData applies the same rule again for ids that arrive in a protocol.
		if ("70134".equals(mCateId)) {
			mEditText.setMaxLength(100);
		} else {
			mEditText.setMaxLength(30);
		}

		// The limit listener closes the speech panel when input stops at the limit and shows a
		// toast when text goes over it.
		mEditText.setLimitListener(new ProgressEditText.WordLimitListener() {

			@Override
			public void stop() {
				mSpeechController.dismiss();
			}

			@Override
			public void exceed() {
				Toast toast = Toast.makeText(getApplicationContext(),
						"输入的字数过多", Toast.LENGTH_SHORT);
				ShadowToast.show(toast);
			}
		});
		mEditText.showCursor();
		mEditText.requestFocus();

		// 配置音频环境参数
		mSoundManager = new SoundManager();
		// Sound id 2 is registered with the recording sound and handed to the speech controller,
		// which plays the sounds it needs.
		mSoundManager.initSounds(this);
		mSoundManager.addSound(2, R.raw.voice_record);
		mSpeechController = new SpeechRecognitionController.SpeechController(this,
				findViewById(R.id.speech_input_layout), null, mEditText,
				mSpeechBtn, mSoundManager);
		mSpeechController.setInitParams(8000, 1000, 0);
		mSpeechController.showKeyboardAfterSpeech(true);
		// The speech callbacks only write logs: done, cancel, and every recognized text change
		// with its content under "content".
		mSpeechController.setSpeechStatListener(new SpeechRecognitionController.SpeechController.SpeechStatListener() {
			@Override
			public void onFinish() {
				writeSpeakActionLog("voicedone", null);
			}

			@Override
			public void onCancel() {
				writeSpeakActionLog("voicecancel", null);
			}

			@Override
			public void onTextChange(String data) {
				JSONObject detailLog = new JSONObject();
				try {
					detailLog.put("content", data);
				} catch (JSONException e) {
					LOGGER.e(TAG, "", e);
				}
				writeSpeakActionLog("voicetext", detailLog);
			}
		});

		// With resize mode the layout shrinks above the keyboard, so the lists stay reachable.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		mEditText.setInputType(EditorInfo.TYPE_CLASS_TEXT); // 设置输入类型为普通模式
	}

	/**
	 * Adds "cate" and "localid" to data and stores data under "detaillog" in map. The cate is the
	 * selector's current id on HOME and mCateId otherwise. A null map does nothing, and a null
	 * data gets a new object. Because data is stored by reference, keys a caller puts into it
	 * afterwards still end up in the log.
	 */
	private void setActionLogData(HashMap<String, Object> map, JSONObject data) {
		if (map == null) {
			return;
		}

		String cateId = mCateId;
		if (mSearchType == SearchType.HOME && mSearchCateChangePresenter != null) {
			cateId = mSearchCateChangePresenter.getCurrentCateId();
		}

		if (data == null) {
			data = new JSONObject();
		}
		try {
			data.put("cate", cateId);
			data.put("localid", ActivityUtils.getSetCityId(this));
		} catch (JSONException e) {
			LOGGER.e(TAG, e.getMessage(), e);
		}
		map.put("detaillog", data);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			int mode = -1;
			// A non-empty "protocol" JSON string takes priority; otherwise every value comes from
			// separate extras. The prefill key comes from "default_value" in the protocol and from
			// "SEARCH_CLICK_JUMP" in extras.
			String protocol = intent.getStringExtra("protocol");
			if (!StringUtils.isEmpty(protocol)) {
				try {
					JSONObject object = new JSONObject(protocol);
					mode = object.optInt("search_mode", -1);
					mSearchFrom = object.optInt(
							"search_log_from_key", 0);
					mFromCate = object
							.optString("search_from_list_cate");
					mCateId = object
							.optString("cateId");
					if ("70134".equals(mCateId)) {
						mEditText.setMaxLength(100);
					}
					mListName = object
							.optString("list_name");
					mCateName = object
							.optString("cate_name");
					mKeyFromResult = object
							.optString("default_value");
					String placeholder = object
							.optString("placeholder");

					// A placeholder becomes a one-item imply bean with a null search key.
					// isSearchImplyBeanEnable then fails, so the placeholder only sets the hint
					// and cannot be searched by itself.
					if (!TextUtils.isEmpty(placeholder)) {
						SearchImplyBean mSearchImplyBean = new SearchImplyBean();
						ArrayList<SearchImplyBean.SearchImplyItemBean> beans = new ArrayList<SearchImplyBean.SearchImplyItemBean>();
						SearchImplyBean.SearchImplyItemBean item = new SearchImplyBean.SearchImplyItemBean();
						item.setImplyTitle(placeholder);
						item.setSearchKey(null);
						beans.add(item);
						mSearchImplyBean.setItemBeans(beans);
						this.mSearchImplyBean = mSearchImplyBean;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				mode = intent.getIntExtra("search_mode", -1);
				mSearchFrom = intent.getIntExtra(
						"search_log_from_key", 0);
				mFromCate = intent
						.getStringExtra("search_from_list_cate");
				mCateId = intent
						.getStringExtra("cateId");
				mListName = intent
						.getStringExtra("list_name");

				mCateName = intent
						.getStringExtra("cate_name");
				mKeyFromResult = intent
						.getStringExtra("SEARCH_CLICK_JUMP");

				mSearchImplyBean = (SearchImplyBean) intent
						.getSerializableExtra("search_by_tip");
			}
			// Modes 0 to 3 map to HOME, CATEGORY, RECRUIT and LIST. Any other value, including the
			// -1 default, opens HOME.
			setSearchMode(mode);
			mIsFromResultSpeekAction = intent.getBooleanExtra(
					"FROM_RESULT_SPEEK_ACTION", false);
			mIsFromResult = intent.getBooleanExtra("FROM_SEARCH_RESULT", false);
			mCateFullPath = intent.getStringExtra("search_catefullpath");
			mSearchPreCateName = intent.getStringExtra("search_pre_cate_name");

			// HOME forces mCateId to "0" whatever the intent carried. The hint comes first from
			// the "holdersearch_text" preference, then from the hint manager's current bean,
			// except beans whose type is "defaults".
			if (mSearchType == SearchType.HOME) {

				mCateId = "0";// 设置默认的类别为全部
				mHomeSearchHint = PrivatePreferencesUtils.getString(this,
						"holdersearch_text");

				if (TextUtils.isEmpty(mHomeSearchHint)) {
					hasHomeSetsHint=false;
					homeHintBean = SearchHintDataManager.getInstance()
							.getUseingHint();

					if (homeHintBean != null
							&& TextUtils.equals("defaults", homeHintBean.type)) {
						// 不使用defaults类型的提示词
						homeHintBean = null;
					}
					mHomeSearchHint = homeHintBean != null ? homeHintBean.portray
							: "";
				}else{
					hasHomeSetsHint=true;
				}
				LOGGER.d("search-tag", "getIntentData homeHintBean hint " + mHomeSearchHint);
				// The "preKeyword" array holds the keywords from the first word up to and
				// including the current default word. Example: the current word at index 2 logs
				// three keywords. If indexOf returns -1, the loop does not run and the array is
				// empty.
				if (homeHintBean != null
						&& homeHintBean.currentDefaultWord != null) {
					// 写内层日志
					HashMap<String, Object> actionLogMap = new HashMap<String, Object>();
					JSONObject data = new JSONObject();
					try {
						JSONObject detailLog = new JSONObject(
								homeHintBean.currentDefaultWord.getLogparams());

						int position = homeHintBean.words
								.indexOf(homeHintBean.currentDefaultWord);

						JSONArray preKeyArray = new JSONArray();
						for (int i = 0; i <= position; i++) {
							preKeyArray.put(homeHintBean.words.get(i)
									.getKeyWord());
						}

						detailLog.put("preKeyword", preKeyArray);
						data.put("detail", detailLog);
					} catch (JSONException e) {
						LOGGER.e(TAG, e.getMessage(), e);
					}
					setActionLogData(actionLogMap, data);
					writeActionLogWithMap(mSearchType, "searchdefaultshow",
							actionLogMap);
				}
				// setEditHint ignores an empty hint, so the layout's own hint stays when neither
				// source gives text.
				setEditHint(mHomeSearchHint);

				// On HOME the hint keeps following HomeSearchTextHintEvent updates for as long as
				// the screen lives.
				registSearchHintChange();
			} else {
				mEditText
						.setHint(R.string.default_search_hint_text);
			}
			// SearchHelper is created with this screen's mode, list name, category id and
			// mHandler; through the handler it can ask the screen to go back (13) or clear the
			// input (14).
			mSearchHelper = new SearchHelper(this, mSearchType, mListName,
					mCateId, mHandler);
		}
	}

	private void registSearchHintChange() {
		// A new subscription is made only when none is live, so repeated calls don't stack up
		// listeners.
		if (mSearchHintSubs == null || mSearchHintSubs.isUnsubscribed()) {
			mSearchHintSubs = RxDataManager.getBus()
					.observeEvents(HomeSearchTextHintEvent.class)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new SubscriberAdapter<HomeSearchTextHintEvent>() {
						@Override
						public void onNext(HomeSearchTextHintEvent event) {
							// Only events of type 3 change the hint. A null hintBean keeps the
							// previous homeHintBean, and empty content leaves the hint unchanged.
							if (event.type == 3) {
								if (event.hintBean != null) {
									homeHintBean = event.hintBean;
								}
								setEditHint(event.content);
							}
						}

						@Override
						public void onError(Throwable e) {
							LOGGER.e("search-tag", "registSearchHintChange", e);

						}
					});
		}
	}

	/**
	 * Sub-search rows are shown only when the adapter exists and has at least one row.
	 */
	private void showSubView() {
		if (mSearchSubAdapter != null && mSearchSubAdapter.getCount() > 0) {
			mLlSearchSub.setVisibility(View.VISIBLE);
		} else {
			mLlSearchSub.setVisibility(View.GONE);
		}
	}

	/**
	 * Both hot keyword methods prefer the selector's current category, so on HOME hot keywords
	 * follow the chosen category and not mCateId, which is "0".
	 */
	private void showHotKeys() {
		if (mSearchPresenter == null) {
			return;
		}

		String cateId = mCateId;
		if (mSearchCateChangePresenter != null) {
			cateId = mSearchCateChangePresenter.getCurrentCateId();
		}

		mSearchPresenter.showHotKeys(cateId);
	}

	private void showCacheHotKeys() {
		if (mSearchPresenter == null) {
			return;
		}

		String cateId = mCateId;
		if (mSearchCateChangePresenter != null) {
			cateId = mSearchCateChangePresenter.getCurrentCateId();
		}

		mSearchPresenter.showCacheHotKeys(cateId);
	}

	/**
	 * The imply title is used as the hint only if no home hint was set. A prefill key is written
	 * into the box unless the screen was opened for voice input, where the speech click fills it
	 * instead.
	 */
	private void initFirstSearchEditState() {
		if (TextUtils.isEmpty(mHomeSearchHint)) {
			if (mSearchImplyBean != null && mSearchImplyBean.getItemBeans() != null) {
				String hint = mSearchImplyBean.getItemBeans().get(0).getImplyTitle();
				setEditHint(hint);
			}
		}

		if (!TextUtils.isEmpty(mKeyFromResult) && !mIsFromResultSpeekAction) {
			setEditContent(mKeyFromResult);
		}

	}

	/**
	 * The helper is registered under this activity's hashCode so it can be found later; it gets
	 * the same SearchHelper and mode that this screen uses.
	 */
	private void initSearchHistoryHelper() {
		mSearchHistoryHelper = new SearchHistoryHelper();
		mSearchHistoryHelper.setMainHistoryCtrl(mSearchHistroyMainCtrl);
		mSearchHistoryHelper.setmSearchHelper(mSearchHelper);
		mSearchHistoryHelper.setmSearchType(mSearchType);
		mSearchHistoryHelper.setHashCode(hashCode());

		SearchHistoryHelperFactory.getInstance().putSearchHistoryHelper(
				mSearchHistoryHelper);
	}

	private void initListener() {
		mCancelButton.setOnClickListener(this);
		mDeleteBtn.setOnClickListener(this);
		mEditText.setOnClickListener(this);
		mSpeechBtn.setOnClickListener(this);
		mRefreshPb.setOnClickListener(this);
		mDoSearchBtn.setOnClickListener(this);
		mCateSelectContent.setOnClickListener(this);

		mSearcherRecommendListView.setOnTouchListener(touchListener);
		mSearcherRecommendListView.setOnItemClickListener(recommentItemClick);
		mEditText.addTextChangedListener(textWatcher);
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				LOGGER.d(TAG, "OnEditorActionListener");
				// The keyboard's search action searches with fromClick 1001, the same value as the
				// search button. requestSearchResultSec and requestResult check this value before
				// writing "searchinput" logs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					doInputSoftSearch(1001);
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * On HOME, clearing also refreshes the hint, because the recent-word hint may point to a
	 * history entry that has just been removed.
	 */
	private void clearSearchHistory() {
		mHistoryFlowView.updateView(false);

		if (mSearchType == SearchType.HOME) {
			mSearchHistroyMainCtrl.clearMainHistroyList();
			changeCateHint(mSearchCateChangePresenter.getCurrentCateName());
		} else {
			mSearchHelper.clearSearchHistory();
		}
	}

	/**
	 * 设置搜索框内容
	 */
	private void setEditContent(String content) {
		if (!TextUtils.isEmpty(content)) {
			mEditText.setText(content);
			// Inputs of 30 characters or more keep the default cursor position; shorter ones move
			// the cursor to the end.
			if (content.length() < 30) {
				mEditText.setSelection(content.length());
			}
			mDeleteBtn.setVisibility(View.VISIBLE);
			mSpeechBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置搜索框hint
	 */
	private void setEditHint(String hint) {
		if (!TextUtils.isEmpty(hint)) {
			mEditText.setHint(hint);
		}
	}

	/**
	 * Binds a fresh empty bean and adapter together, so a click that arrives late indexes an empty
	 * list and not stale results.
	 */
	private void clearRecommListViewData() {

		SearchTipBean data = new SearchTipBean();

		mSearchTipListAdapter = new SearchTipListAdapter(this, data.mTipList);
		mSearchTipListAdapter.setItemFirstShowListener(iItemFirstShowListener);
		mSearchTipListAdapter.setItemTagListener(iItemTagListener);

		mCurrentSearchTipBean = data;
		this.mSearcherRecommendListView.setAdapter(mSearchTipListAdapter);
	}

	private void cancelTipSearchChangedSub() {
		if (mTipSubscription != null && !mTipSubscription.isUnsubscribed()) {
			mTipSubscription.unsubscribe();
		}
	}

	/**
	 * Each call cancels the previous request, and delaySubscription waits 200 ms before defer
	 * reads mCurrentSearchContent. Example: "a" then "ab" typed 100 ms apart cancels the first
	 * request, and one request for "ab" starts 200 ms after the second change. The delayed work
	 * runs off the main thread, and results come back on the main thread.
	 */
	private void onTipSearchTextChanged() {
		if (mTipSubscription != null && !mTipSubscription.isUnsubscribed()) {
			mTipSubscription.unsubscribe();
		}
		LOGGER.d(TAG, "onTipSearchTextChanged current search text : "
				+ mCurrentSearchContent);
		mTipSubscription = Observable
				.defer(new Func0<Observable<String>>() {
					@Override
					public Observable<String> call() {
						LOGGER.d(TAG, "Observable origin search text : "
								+ mCurrentSearchContent);
						return Observable.just(mCurrentSearchContent);
					}
				})
				.delaySubscription(200, TimeUnit.MILLISECONDS)
				.map(new Func1<String, SearchTipBean>() {
					@Override
					public SearchTipBean call(String searchText) {
						return requestNewPromptData(searchText);
					}
				}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<SearchTipBean>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						LOGGER.e(e);
					}

					@Override
					public void onNext(SearchTipBean searchResultBean) {
						LOGGER.d(TAG, "delaySubscription reslut onNext");
						// requestNewPromptData returns null when the request throws, so failed
						// requests leave the current list unchanged.
						if (searchResultBean == null) {
							return;
						}
						SearchActivity.this.onRequestComplete(searchResultBean);
					}
				});
	}

	/**
	 * On HOME, when the selector says the previous category is home, suggestions are requested for
	 * category "0"; otherwise for the selector's id on HOME or mCateId elsewhere. A null response
	 * becomes an empty bean, and setSearchText records which text it answers. This runs off the
	 * main thread, so loading state changes are posted with runOnUiThread.
	 */
	private SearchTipBean requestNewPromptData(String searchText) {
		SearchTipBean searchTipBean = null;
		String cityId = ActivityUtils.getSetCityId(getApplicationContext());
		showLoading();
		try {
			if (mSearchType == SearchType.HOME&&mSearchCateChangePresenter.isPreCateHome()) {
				searchTipBean = AppHelper.getAppApi().requestSuggestList(cityId,"0", searchText);
			} else {
				String cateId = mCateId;
				if (mSearchType == SearchType.HOME) {
					cateId = mSearchCateChangePresenter.getCurrentCateId();
				}
				searchTipBean = AppHelper.getAppApi().requestSuggestList(cityId, cateId, searchText);
			}
			if (searchTipBean == null) {
				searchTipBean = new SearchTipBean();
			}
			searchTipBean.setSearchText(searchText);
			return searchTipBean;
		} catch (Throwable e) {
			LOGGER.e(TAG, "", e);
		} finally {
			hideLoading();
		}
		return searchTipBean;
	}

	private void showLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The visibility checks skip needless updates when several requests overlap.
				if (mLoadingView != null
						&& mLoadingView.getVisibility() != View.VISIBLE) {
					mLoadingView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void hideLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mLoadingView != null
						&& mLoadingView.getVisibility() == View.VISIBLE) {
					mLoadingView.setVisibility(View.GONE);
				}
			}
		});
	}

	private void onRequestComplete(SearchTipBean data) {
		String content = mEditText.getText().toString().trim();
		LOGGER.d(TAG, "onRequestComplete content :" + content);
		// The suggestion panel is shown before the checks. If the box was emptied while the
		// request was in flight, or data is null, the method returns without binding new data.
		showRecommentDrop(true);
		if (content.length() == 0 || data == null) {
			return;
		}

		List<NormalBean> normalData = data.getNormal();
		List<PinpaiBean> pinpaiData = data.getPinpai();
		List<CateItemBean> cateItemBeans = data.getCatelist();
		List<StructItemBean> struct = data.getStruct();
		int normalCount = normalData == null ? 0 : normalData.size();
		int pinpaiCount = pinpaiData == null ? 0 : pinpaiData.size();
		int cateCount = cateItemBeans == null ? 0 : cateItemBeans.size();
		int structCount = struct == null ? 0 : struct.size();

		// When there are no normal suggestions, "nosearchsugshow" is logged under a page picked by
		// mSearchFrom. The variable named cateId actually holds the selected city id.
		if (normalCount == 0) {
			String cateId = ActivityUtils
					.getSetCityId(getApplicationContext());
			String page = null;

			switch (mSearchFrom) {
			case 0:
				page = currentListName == null ? "main" : "index";
				break;
			case 1:
				page = "index";
				break;
			case 2:
				page = "list";
				break;
			}

			if (page != null) {
				ActionLogUtils.writeActionLogWithMap(this, page,
						"nosearchsugshow", "-", null, content, cateId,TextUtils.isEmpty(currentListName)?"all":currentListName);
			}
		}

		// An empty tip list binds the empty adapter and skips every exposure log below.
		if (data.mTipList.size() == 0) {
			clearRecommListViewData();
			return;
		}

		HashMap<String, Object> searchTipLogMap = data.getLogMap() == null ? new HashMap<String, Object>()
				: data.getLogMap();

		// For source 0, "searchsugshow" records "yes" or "no" depending on whether category
		// suggestions exist. The detailed exposure logs for categories, the first direct hit,
		// normal words and structured items are written only while no category list is selected.
		switch (mSearchFrom) {
		case 0:
			String listName = TextUtils.isEmpty(currentListName) ? "all"
					: currentListName;
			if (cateCount > 0) {
				writeSearchSugActionLog(currentListName == null ? "main"
						: "index", searchTipLogMap, listName, content, "yes");
			} else {
				writeSearchSugActionLog(currentListName == null ? "main"
						: "index", searchTipLogMap, listName, content, "no");
			}

			if (currentListName == null) {
				// 显示联想类目
				if (cateCount > 0) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					JSONArray inputSources = new JSONArray();
					JSONArray dispCateIds = new JSONArray();
					// Each category suggestion adds its inputSourceJson and its joined cate ids,
					// so the two arrays line up by index.
					for (CateItemBean bean : cateItemBeans) {
						inputSources.put(bean.getLogparams().get(
								"inputSourceJson"));
						dispCateIds.put(bean.getCateidsString());
					}
					map.put("input", data.getSearchText());
					map.put("local", ActivityUtils.getSetCityId(this));
					map.put("inputSourceJson", inputSources);
					map.put("num", cateCount);
					map.put("description", searchTipLogMap.get("description"));
					map.put("dispcateid", dispCateIds);
					ActionLogUtils.writeActionLogWithMap(this, "main",
							"searchcatesugshow", "-", map, "all", content);
				}

				if (pinpaiCount > 0) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					PinpaiBean bean = pinpaiData.get(0);
					map.put("input", data.getSearchText());
					map.put("title", bean.getName());
					map.put("local", ActivityUtils.getSetCityId(this));
					map.put("description", searchTipLogMap.get("description"));
					ActionLogUtils.writeActionLogWithMap(this, "main",
							"searchdirectsugshow", "-", map, "all", content);
				}

				// 标准词曝光上报
				if (normalCount > 0) {
					ActionLogUtils.writeActionLogNCWithMap(this, "main",
							"searchassociateshow", searchTipLogMap, "all",
							content);
				}

				if (structCount > 0) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("input", data.getSearchText());
					map.put("local", ActivityUtils.getSetCityId(this));
					map.put("description", searchTipLogMap.get("description"));
					ActionLogUtils.writeActionLogWithMap(this, "main",
							"searchstructuresugshow", "-", map, listName,
							data.getSearchText());
				}
			}
			break;
		case 1:
			writeSearchSugActionLog("index", searchTipLogMap, mFromCate, content);
			break;
		case 2:
			writeSearchSugActionLog("list", searchTipLogMap, mFromCate, content);
			break;
		}
		// Every direct-hit item writes its own show log marked "nohistory"; the history view uses
		// "history" for the same event.
		if (pinpaiData != null) {
			for (PinpaiBean item : pinpaiData) {
				ActionLogUtils
						.writeActionLogNC(
								this,
								"main",
								"searchpinpaishow",
								SearchUtil.makeActionParams("nohistory",
										item.getTrack()));
			}
		}

		if (mSearchTipListAdapter != null) {
			mSearchTipListAdapter = null;
		}
		// A new adapter is built for each result, and mCurrentSearchTipBean is updated together
		// with it.
		mSearchTipListAdapter = new SearchTipListAdapter(this, data.mTipList);
		mSearchTipListAdapter.setItemFirstShowListener(iItemFirstShowListener);
		mSearchTipListAdapter.setItemTagListener(iItemTagListener);

		mCurrentSearchTipBean = data;
		this.mSearcherRecommendListView.setAdapter(mSearchTipListAdapter);
	}

	private void writeSearchSugActionLog(String page,
			HashMap<String, Object> map, String... params) {
		ActionLogUtils.writeActionLogWithMap(this, page, "searchsugshow", "-",
				map, params);
	}

	/**
	 * Hiding suggestions restores history (main history plus sub-search rows on HOME, the helper's
	 * history elsewhere), requests hot keywords again and stops the loading view. Showing
	 * suggestions hides towns, cards, history, sub-search rows and hot keywords. Towns and cards
	 * come back only when showSearchHotKeys rebinds them.
	 */
	private void showRecommentDrop(boolean show) {
		isShowingRecommentDrop = show;
		if (!show) {
			mHistoryFlowView.setVisibility(View.VISIBLE);

			if (mSearchType == SearchType.HOME) {
				showMainSearchHistory();
				showSubView();
			} else {
				showSearchHistory();
			}
			showHotKeys();

			mSearcherRecommendListView.setVisibility(View.GONE);

			hideLoading();

		} else {
			setGroupViewVisible(false);
			mHistoryFlowView.setVisibility(View.GONE);
			mLlSearchSub.setVisibility(View.GONE);
			mHotLayout.setVisibility(View.GONE);

			mSearcherRecommendListView.setVisibility(View.VISIBLE);
		}
	}

	private void writeSearchSugClickActionLog(String page,
			HashMap<String, Object> map, String... values) {
		ActionLogUtils.writeActionLogWithMap(this, page, "searchsugclick", "-",
				map, values);
	}

	/**
	 * Only the hide path does anything; passing true returns at once.
	 */
	private void setGroupViewVisible(boolean visibility) {
		if (visibility) {
			return;
		}
		//隐藏小镇
		if (townInjector != null) {
			townInjector.visibility(View.GONE);
		}
		//隐藏卡片
		if (mCardView != null) {
			mCardView.setVisible(View.GONE);
		}
	}

	/**
	 * Item type 2 is logged as "yes" (category), type 0 as "pinpai" and any other type as "no";
	 * recommentItemClick uses the same type codes.
	 */
	private SearchTipListAdapter.IItemFirstShowListener iItemFirstShowListener = new SearchTipListAdapter.IItemFirstShowListener() {

		@Override
		public void onShow(int position, int type, String item,
				HashMap logParams) {
			// Per-item log fields logParams replace the list-level ones only when non-empty.
			HashMap<String, Object> searchTipLogMap = getSearchTipLogMap();
			if (logParams != null && logParams.size() > 0) {
				searchTipLogMap = logParams;
			}
			switch (mSearchFrom) {
			case 0:
				if (type == 2) {
					ActionLogUtils.writeActionLogWithMap(SearchActivity.this,
							"main", "fenweisearchsugshow", "-", searchTipLogMap,
							mEditText.getText().toString().trim(), String.valueOf(position), "yes", item);
				} else if (type == 0) {
					ActionLogUtils.writeActionLogWithMap(SearchActivity.this, "main",
							"fenweisearchsugshow", "-", searchTipLogMap,
							mEditText.getText().toString().trim(),
							String.valueOf(position), "pinpai", item);
				}else {
					ActionLogUtils.writeActionLogWithMap(SearchActivity.this, "main",
							"fenweisearchsugshow", "-", searchTipLogMap,
							mEditText.getText().toString().trim(),
							String.valueOf(position), "no", item);
				}
				break;
			case 1:
				ActionLogUtils.writeActionLogWithMap(SearchActivity.this, "index",
						"fenweisearchsugshow", "-", searchTipLogMap, mFromCate,
						mEditText.getText().toString().trim(),
						String.valueOf(position), item);
				break;
			case 2:
				ActionLogUtils.writeActionLogWithMap(SearchActivity.this, "list",
						"fenweisearchsugshow", "-", searchTipLogMap, mFromCate,
						mEditText.getText().toString().trim(),
						String.valueOf(position), item);
				break;
			}
		}
	};

	private SearchTipListAdapter.IItemTagListener iItemTagListener = new SearchTipListAdapter.IItemTagListener() {

		@Override
		public void onShow(int position, String key, int index, String tag) {
			// Tag exposure is logged only on HOME.
			if (mSearchType == SearchType.HOME) {
				String cityId = ActivityUtils.getSetCityId(getApplicationContext());
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("input", mCurrentSearchContent);
				// The logged position is 1-based, so index 0 logs "1" and index 2 logs "3".
				ActionLogUtils.writeActionLogWithMap(SearchActivity.this, "main",
						"sugtagshow", "-", map, key, cityId, tag, String.valueOf(index + 1));
			}
		}

		@Override
		public void onClick(int position, String key, int index, String tag) {
			HashMap<String, Object> actionLogMap = new HashMap<String, Object>();
			actionLogMap.put("localpath", ActivityUtils.getSetCityId(getApplicationContext()));
			// The search log for the tag click depends on the mode; LIST logs the category path
			// from getCatePath instead of mCateId.
			switch (mSearchType) {
			case HOME:
				actionLogMap.put("inputSource", joinCateId(mSearchCateFrom));
				actionLogMap.put("inputSourceJson", buildInputSourceJson(mSearchCateFrom));
				ActionLogUtils.writeActionLogWithMap(SearchActivity.this, "main",
						"search", "-", actionLogMap, mCateId, key);
				String cityId = ActivityUtils.getSetCityId(getApplicationContext());
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("input", mCurrentSearchContent);
				ActionLogUtils.writeActionLogWithMap(SearchActivity.this, "main",
						"sugtagclick", "-", map, key, cityId, tag, String.valueOf(index + 1));
				break;
			case CATEGORY:
				ActionLogUtils.writeActionLog(SearchActivity.this, "cate",
						"search", mCateId, key);
				break;
			case RECRUIT:
				ActionLogUtils.writeActionLog(SearchActivity.this, "job",
						"search", mCateId, key);
				break;
			case LIST:
				ActionLogUtils.writeActionLog(SearchActivity.this, "list",
						"seachsuggestion", getCatePath(), key);
				break;
			}

			if (mSearchType != SearchType.LIST) {
				ActionLogUtils.writeActionLogNC(SearchActivity.this, "search",
						"searchsuggestion", key);
			}

			HashMap<String, Object> searchTipLogMap = getSearchTipLogMap();
			// For source 0, "recityid" is added to the result-level log map before the click log,
			// and the position is logged 1-based.
			switch (mSearchFrom) {
			case 0:
				if (searchTipLogMap != null) {
					searchTipLogMap.put("recityid",
							ActivityUtils.getSetCityId(getApplicationContext()));
				}
				ActionLogUtils.writeActionLogWithMap(SearchActivity.this,
						currentListName == null ? "main" : "index",
						"searchsugclick", "-", searchTipLogMap, currentListName,
						mEditText.getText().toString().trim(), key,
						String.valueOf(position + 1), "no", "");
				break;
			case 1:
				ActionLogUtils.writeActionLogWithMap(SearchActivity.this, "index",
						"searchsugclick", "-", searchTipLogMap, mListName,
						mEditText.getText().toString().trim(), key,
						String.valueOf(position + 1));
				break;
			case 2:
				ActionLogUtils.writeActionLogWithMap(SearchActivity.this, "list",
						"searchsugclick", "-", searchTipLogMap, mListName,
						mEditText.getText().toString().trim(), key,
						String.valueOf(position + 1));
				break;
			}
			// The key and the tag are joined with one space and searched as a plain word. Example:
			// key "sofa" and tag "leather" search "sofa leather".
			doSearch(bindPreCateIfNeeded(new SearchWordBean(key + " " + tag)));
		}
	};

	/**
	 * Returns a new empty map when there is no current result or it has no log map, so callers can
	 * put into it without null checks.
	 */
	private HashMap<String, Object> getSearchTipLogMap() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		if (mCurrentSearchTipBean != null && mCurrentSearchTipBean.getLogMap() != null) {
			map = mCurrentSearchTipBean.getLogMap();
		}
		return map;
	}

	/**
	 * The clicked position indexes mTipList directly, so the list must have no header views that
	 * shift positions. Type 2 items are categories, 0 direct hits, 3 structured items and any
	 * other type normal words, each cast to the matching bean.
	 */
	public AdapterView.OnItemClickListener recommentItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LOGGER.d(TAG, "OnItemClickListener positon = " + position
					+ " header count = "
					+ mSearcherRecommendListView.getHeaderViewsCount());
			if (mCurrentSearchTipBean == null) {
				return;
			}

			String key = null;
			String clkSource = "no";
			String structKey = "";
			HashMap<String, Object> tb = null;
			HashMap<String, Object> searchTipLogMap = getSearchTipLogMap();
			// The entry source is set before doSearch runs, so the search logs built there already
			// carry "tishi".
			mSearchCateFrom = "tishi";

			if (mSearchTipListAdapter.getItemViewType(position) == 2) {
				CateItemBean cateBean = (CateItemBean) mCurrentSearchTipBean.mTipList
						.get(position);
				key = cateBean.getKey();
				structKey = cateBean.getCateidsString();
				tb = cateBean.getLogparams();
				doSearch(bindPreCateIfNeeded(cateBean));
				clkSource = "yes";
			} else if (mSearchTipListAdapter.getItemViewType(position) == 0) {
				PinpaiBean pinpaiBean = (PinpaiBean) mCurrentSearchTipBean.mTipList
						.get(position);
				String[] params = SearchUtil.makeActionParams("nohistory",
						pinpaiBean.getTrack());
				ActionLogUtils.writeActionLogNC(SearchActivity.this, "main",
						"searchpinpaiclick", params);

				doSearch(bindPreCateIfNeeded(pinpaiBean));
				key = pinpaiBean.getName();
				tb = pinpaiBean.getLogparams();
				clkSource = "pinpai";
			} else if (mSearchTipListAdapter.getItemViewType(position) == 3) {
				StructItemBean item = (StructItemBean) mCurrentSearchTipBean.mTipList
						.get(position);
				// A structured item jumps straight to its action URI and is saved to history
				// without going through doSearch.
				PageTransferManager.jump(SearchActivity.this, Uri.parse(item.action));
				doSaveHistory(item);
				key = item.keyword;
				tb = item.logparams;
			} else {
				NormalBean normalBean = (NormalBean) mCurrentSearchTipBean.mTipList
						.get(position);
				key = normalBean.title;
				SearchWordBean searchWordBean = new SearchWordBean(
						normalBean.title);
				searchWordBean.setLogparams(normalBean.getLogparams());
				doSearch(bindPreCateIfNeeded(searchWordBean));
				tb = normalBean.getLogparams();
			}

			if (mSearchType != SearchType.LIST) {
				ActionLogUtils.writeActionLogNC(SearchActivity.this, "search",
						"searchsuggestion", key);
			}

			// Tracking ids (PGTID, CLICKID, PCLICKID, GTID, utm_source, spm) are removed from the
			// item parameters before they are put into the click log. A missing map is logged as
			// an empty string.
			filterParams(tb);
			searchTipLogMap.put("logparams", tb == null ? "" : new JSONObject(tb));

			switch (mSearchFrom) {
			case 0:
				if (searchTipLogMap != null) {
					searchTipLogMap.put("recityid",
							ActivityUtils.getSetCityId(getApplicationContext()));
				}
				String listName;
				if (TextUtils.isEmpty(currentListName)) {
					listName = "all";
				} else {
					listName = currentListName;
				}
				writeSearchSugClickActionLog(
						currentListName == null ? "main" : "index", searchTipLogMap,
						listName, mEditText.getText().toString().trim(), key,
						String.valueOf((position + 1)), clkSource, structKey);

				if (currentListName == null) {// 初始状态下，用户的点击行为要上报
					String searContent = mEditText.getText().toString().trim();
					if (mSearchTipListAdapter.getItemViewType(position) == 2) {
						CateItemBean cateBean = (CateItemBean) mCurrentSearchTipBean.mTipList
								.get(position);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("input", mCurrentSearchTipBean.getSearchText());
						map.put("local", ActivityUtils.getSetCityId(SearchActivity.this));
						map.put("inputSourceJson", cateBean.getLogparams().get("inputSourceJson"));
						map.put("num", mCurrentSearchTipBean.getCatelist() == null ? 0 : mCurrentSearchTipBean
								.getCatelist().size());
						map.put("description", searchTipLogMap.get("description"));
						map.put("dispcateid", cateBean.getCateidsString());
						map.put("position", position);
						ActionLogUtils.writeActionLogWithMap(SearchActivity.this,
								"main", "searchcatesugclick", "-", map,
								"all", searContent);
					} else if (mSearchTipListAdapter.getItemViewType(position) == 0) {
						PinpaiBean bean = (PinpaiBean) mCurrentSearchTipBean.mTipList
								.get(position);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("input", mCurrentSearchTipBean.getSearchText());
						map.put("title", bean.getName());
						map.put("local",ActivityUtils.getSetCityId(SearchActivity.this));
						map.put("description", searchTipLogMap.get("description"));
						ActionLogUtils.writeActionLogWithMap(SearchActivity.this,
								"main", "searchdirectsugclick", "-", map,
								"all", searContent);
					} else if (mSearchTipListAdapter.getItemViewType(position) == 3) {
						StructItemBean bean = (StructItemBean) mCurrentSearchTipBean.mTipList
								.get(position);
						// The structured item's log parameters get the input text, the result
						// description and the 1-based position before the click log is written.
						bean.logparams.put("input",
								mCurrentSearchTipBean.getSearchText());
						bean.logparams.put("description", getSearchTipLogMap()
								.get("description"));
						bean.logparams.put("position", position + 1);
						ActionLogUtils
								.writeActionLogWithMap(
										SearchActivity.this,
										"main",
										"searchstructuresugclick",
										"-",
										bean.logparams,
										listName,
										mCurrentSearchTipBean.getSearchText(),
										bean.keyword);
						String page = "main";
						if (mSearchType == SearchType.CATEGORY
								|| mSearchType == SearchType.RECRUIT) {
							page = "index";
						} else if (mSearchType == SearchType.LIST) {
							page = "list";
						}
						HashMap<String, Object> readAdLogMap = new HashMap<>(1);
						readAdLogMap.put("cateid", "");
						ActionLogUtils.writeActionLogWithMap(SearchActivity.this,
								page, "searchclassify", "-", readAdLogMap,
								bean.getSearchKey(), "");

						// The helper's doSearch result decides whether the search log for the
						// structured item is written; the jump itself already happened when the
						// item was clicked.
						if(mSearchHelper.doSearch(bean.getSearchKey())) {
							writeSearchActionLog(bean);
						}
					} else {
						ActionLogUtils.writeActionLogNCWithMap(
								SearchActivity.this, "main",
								"searchassociateclick", searchTipLogMap, "all",
								searContent, key, String.valueOf((position + 1)));
					}

				}
				break;
			case 1:
				writeSearchSugClickActionLog("index", searchTipLogMap, mListName,
						mEditText.getText().toString().trim(), key,
						String.valueOf((position + 1)));
				break;
			case 2:
				writeSearchSugClickActionLog("list", searchTipLogMap, mListName,
						mEditText.getText().toString().trim(), key,
						String.valueOf((position + 1)));
				break;
			}
		}
	};

	/**
	 * Does nothing for a null map; keys that are absent are skipped.
	 */
	private void filterParams(HashMap<String, Object> map) {
		if (map == null) {
			return;
		}
		if (map.containsKey("PGTID")) {
			map.remove("PGTID");
		}
		if (map.containsKey("CLICKID")) {
			map.remove("CLICKID");
		}
		if (map.containsKey("PCLICKID")) {
			map.remove("PCLICKID");
		}
		if (map.containsKey("GTID")) {
			map.remove("GTID");
		}
		if (map.containsKey("utm_source")) {
			map.remove("utm_source");
		}
		if (map.containsKey("spm")) {
			map.remove("spm");
		}
	}

	/**
	 * Uses the full path passed by the caller and falls back to the stored list-search category
	 * when none was given.
	 */
	private String getCatePath() {
		return TextUtils.isEmpty(mCateFullPath) ? PublicPreferencesUtils
				.getListSearchCate() : mCateFullPath;
	}

	private void setSearchMode(int mode) {
		switch (mode) {
		case 0:
			mSearchType = SearchType.HOME;
			break;
		case 1:
			mSearchType = SearchType.CATEGORY;
			break;
		case 2:
			mSearchType = SearchType.RECRUIT;
			break;
		case 3:
			mSearchType = SearchType.LIST;
			break;
		default:
			mSearchType = SearchType.HOME;
			break;
		}

	}

	/**
	 * One live subscription per history source; each one is cancelled before it is replaced, so a
	 * slow earlier load cannot overwrite a newer one.
	 */
	private Subscription getMainHistorySubscription;

	private void unsubscribeGetMainHistorySubscription() {
		if (getMainHistorySubscription != null
				&& !getMainHistorySubscription.isUnsubscribed()) {
			getMainHistorySubscription.unsubscribe();
		}
	}

	private Subscription getHistorySubscription;

	private void unsubscribeGetHistorySubscription() {
		if (getHistorySubscription != null
				&& !getHistorySubscription.isUnsubscribed()) {
			getHistorySubscription.unsubscribe();
		}
	}

	private void showSearchHistory() {
		unsubscribeGetHistorySubscription();
		getHistorySubscription = mSearchHelper.initSearchHistory()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<SearchHistoryBean>() {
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
						// A null or empty result binds the list of a fresh bean, which clears
						// chips left from an earlier load.
						if (searchHistoryBean != null
								&& searchHistoryBean.histroys.size() > 0) {
							showSearchHistory(searchHistoryBean.histroys);
						} else {
							showSearchHistory(new SearchHistoryBean().histroys);
						}
					}
				});
	}

	public void showSearchHistory(final List<SearchWordBean> historyList) {
		SearchHistoryFlowView.OnItemClickListener clickListener = mHistoryFlowView
				.getOnItemClickListener();
		// The listener is created once and later given the new list, so chip clicks index the list
		// that is currently bound. The cast works because within this class only this method
		// installs a listener of this kind on a non-HOME screen.
		if (clickListener == null) {
			clickListener = new HistoryItemClickListener(historyList);
			mHistoryFlowView.setOnItemClickListener(clickListener);
		}else {
			((HistoryItemClickListener)clickListener).updateData(historyList);
		}
		mHistoryFlowView.bindTradeLineHistoryView(historyList);
		mHistoryFlowView
				.setShowChildCountListener(new FlowLayout.ShowChildCountListener() {
					@Override
					public void showChildCount(int count) {
						JSONArray showSearchHistoryLogData = new JSONArray();
						try {
							// Only chips that fit on screen are logged. Example: 8 history words
							// with 5 visible chips log 5 entries.
							for (int i = 0; i < historyList.size()
									&& i < count; i += 1) {
								JSONObject unit = new JSONObject();
								SearchWordBean bean = historyList.get(i);
								unit.put("keyword", bean.getSearchKey());
								unit.put("source", bean.getSource());
								showSearchHistoryLogData.put(unit);
							}
						} catch (JSONException e) {
							LOGGER.e(TAG, e.getMessage(), e);
						}
						writeShowHistoryActionLog(showSearchHistoryLogData);
					}
				});
	}

	private void showMainSearchHistory() {
		unsubscribeGetMainHistorySubscription();
		if (mSearchHistroyMainCtrl == null) {
			return;
		}
		// Main history is subscribed without scheduler changes, so it runs on the threads chosen
		// by the history controller's own observable.
		getMainHistorySubscription = mSearchHistroyMainCtrl
				.initSearchHistory().subscribe(
						new Subscriber<SearchMainHistoryBean>() {

							@Override
							public void onCompleted() {

							}

							@Override
							public void onError(Throwable e) {
								LOGGER.e(TAG, "showMainSearchHistory", e);
							}

							@Override
							public void onNext(
									final SearchMainHistoryBean searchHistoryBean) {
								LOGGER.d(TAG, "showMainSearchHistory", "onNext");
								if (searchHistoryBean == null) {
									return;
								}
								SearchHistoryFlowView.OnItemClickListener clickListener = mHistoryFlowView
										.getOnItemClickListener();
								// The main click listener is created once from the controller's
								// main bean and is not replaced on later loads.
								if (clickListener == null) {
									clickListener = new HistoryItemMainClickListener(
											mSearchHistroyMainCtrl
													.getMainSearchBean());
									mHistoryFlowView
											.setOnItemClickListener(clickListener);
								}
								mHistoryFlowView
										.bindMainHistoryView(searchHistoryBean.histroys);

								mHistoryFlowView
										.setShowChildCountListener(new FlowLayout.ShowChildCountListener() {
											@Override
											public void showChildCount(int count) {

												writeMainShowHistoryLog(
														searchHistoryBean, count);
											}
										});
								// Direct-hit exposure is logged for history entries that are not
								// type 1 and carry a pinpai bean.
								for (Histroy h : searchHistoryBean.histroys) {
									if (h.type == 1) {
										continue;
									}
									if (h.pinpaiBean == null) {
										continue;
									}
									PinpaiBean pinpaiBean = h.pinpaiBean;
									String[] params = SearchUtil
											.makeActionParams("history",
													pinpaiBean.getTrack());
									ActionLogUtils.writeActionLogNC(
											SearchActivity.this, "main",
											"searchpinpaishow", params);
								}
								// The recent-word hint is applied only while the selected category
								// is "全部" (all).
								if ("全部"
										.equals(mSearchCateChangePresenter
												.getCurrentCateName())) {
									showRecentWordHint();
								}
							}
						});
	}

	private void writeMainShowHistoryLog(
			final SearchMainHistoryBean searchHistoryBean, int count) {
		JSONArray showSearchHistoryLogData = new JSONArray();
		try {
			// Each visible entry is logged by type: 1 normal word with its source, 3 category with
			// its cate ids as source, 2 direct hit with an empty source. Any other type adds an
			// empty object.
			for (int i = 0; i < searchHistoryBean.histroys.size() && i < count; i += 1) {
				Histroy history = searchHistoryBean.histroys.get(i);
				JSONObject unit = new JSONObject();
				if (history.type == 1) {
					unit.put("keyword", history.normalBean.getSearchKey());
					unit.put("source", history.normalBean.getSource());
				} else if (history.type == 3) {
					unit.put("keyword", history.cateBean.getSearchKey());
					unit.put("source", history.cateBean.getCateidsString());
				} else if (history.type == 2) {
					unit.put("keyword", history.pinpaiBean.getSearchKey());
					unit.put("source", "");
				}
				showSearchHistoryLogData.put(unit);
			}
		} catch (JSONException e) {
			LOGGER.e(TAG, e.getMessage(), e);
		}
		writeShowHistoryActionLog(showSearchHistoryLogData);
	}

	private void writeShowHistoryActionLog(JSONArray showSearchHistoryLogData) {
		// History is hidden while suggestions are shown, so no show log is written then.
		if (isShowingRecommentDrop) {
			return;
		}
		HashMap<String, Object> actionLogMap = new HashMap<String, Object>();
		setActionLogData(actionLogMap, null);
		JSONObject data = new JSONObject();
		try {
			data.put("showlist", showSearchHistoryLogData);
		} catch (JSONException e) {
			LOGGER.e(TAG, e.getMessage(), e);
		}
		actionLogMap.put("detaillog", data);
		writeActionLogWithMap(mSearchType, "searchhtshow", actionLogMap);
	}

	/**
	 * A configured home hint wins. Otherwise the latest history item becomes the hint and is
	 * stored in mRecentSearchHintItem for an empty-box search, and with no history the default
	 * text is used.
	 */
	private void showRecentWordHint() {
		//设置了搜索框显示内容时，不再使用最近的搜索词
		if (!TextUtils.isEmpty(mHomeSearchHint)) {
			mEditText.setHint(mHomeSearchHint);
			return;
		}
		mRecentSearchHintItem = mSearchHistroyMainCtrl.getRecentSearchHintItem();
		if (mRecentSearchHintItem != null) {
			mEditText.setHint(mRecentSearchHintItem.getSearchKey());
		} else {
			mEditText.setHint(R.string.home_search_hit_text);
		}
	}

	/**
	 * A hint from the preference is never replaced by a category change. For any category other
	 * than all, the recent item is cleared so an empty-box search won't use a history word from
	 * another category.
	 */
	private void changeCateHint(String cateName) {
		if(hasHomeSetsHint){
			return;
		}
		if ("全部".equals(cateName)) {
			showRecentWordHint();
		} else {
			mRecentSearchHintItem = null;
			String str = mCateHintMap.get(cateName);
			if (!TextUtils.isEmpty(str)) {
				mEditText.setHint(str);
			} else {
				mEditText.setHint(R.string.home_search_hit_text);
			}
		}
	}

	@Override
	public void onCateChanged(String cateName, String listName, String cateId) {
		// The list name is stored first because refreshHotKeys and the page name in later logs
		// read it.
		currentListName = listName;

		if (!TextUtils.isEmpty(mCurrentSearchContent)) {
			// 输入内容不为空的时候又切换了类目,重新拉取新的数据
			onTipSearchTextChanged();
		}
		refreshHotKeys();
		changeCateHint(cateName);
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The check order matters: delete flag, then styled spans, then empty text, then
			// whitespace-only text, then the marker string; only text that passes every check
			// starts a suggestion request.
			hideCateFilterView();
			mIsSearchByTip = false;
			if (mIsClickDel) {
				mCurrentSearchContent = "";
				mIsClickDel = false;
				return;
			}
			String content = s.toString();

			// 忽略掉span带来的afterTextChanged
			CharacterStyle[] spans = s.getSpans(0, s.length(),
					CharacterStyle.class);
			// The delete button is shown before the span check, so it is visible even when styled
			// text skips the rest.
			mDeleteBtn.setVisibility(View.VISIBLE);
			mSpeechBtn.setVisibility(View.GONE);
			if (spans != null && spans.length > 0) {
				return;
			}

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
			} else {
				//处理搜索词只有空格的情况
				String stripped = content.replaceAll("\\s","");
				LOGGER.d("maolei", "content.length():" + stripped.length());
				if(stripped.length() == 0) {
					mCurrentSearchContent = "";
					if(!mEditText.isLoading()) {
						ActivityUtils.makeToast(getResources().getString(R.string.search_key_rule), SearchActivity.this);
						clearEdit();
					}
					mDeleteBtn.setVisibility(View.GONE);
					mSpeechBtn.setVisibility(View.VISIBLE);
					mCancelButton.setVisibility(View.VISIBLE);
					mDoSearchBtn.setVisibility(View.GONE);
					cancelTipSearchChangedSub();
					clearRecommListViewData();
					showRecommentDrop(false);
					return;
				}
				mCancelButton.setVisibility(View.INVISIBLE);
				mDoSearchBtn.setVisibility(View.VISIBLE);

				mDeleteBtn.setVisibility(View.VISIBLE);
				mSpeechBtn.setVisibility(View.GONE);
			}

			if (TextUtils.isEmpty(content)) {
				return;
			}
			// Text containing the literal "searcherPromptItemText" is ignored and starts no
			// suggestion request.
			if (content.indexOf("searcherPromptItemText") != -1) {
				// 忽略包含提示项文本的内容
				return;
			}

			mCurrentSearchContent = content;
			onTipSearchTextChanged();
		}
	};

	private OnTouchListener touchListener = new OnTouchListener() {
		// Touching the suggestion list hides the keyboard; returning false lets the list still
		// scroll and handle clicks.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			keybordShow(false, mEditText);
			return false;
		}
	};

	/**
	 * Attaches the selector's current category to the item when a selector exists; the same item
	 * is returned so calls can be chained.
	 */
	private AbsSearchClickedItem bindPreCateIfNeeded(AbsSearchClickedItem item) {
		if (mSearchCateChangePresenter != null) {
			mSearchCateChangePresenter.bindPreCate(item);
		}
		return item;
	}

	private void writeSearchActionLog(AbsSearchClickedItem item) {
		HashMap<String, Object> actionLogMap = new HashMap<String, Object>();
		JSONObject data = new JSONObject();
		setActionLogData(actionLogMap, data);
		try {
			data.put("inputSource", joinCateId(mSearchCateFrom));
			data.put("inputSourceJson", buildInputSourceJson(mSearchCateFrom));
			data.put("keyword", item.getSearchKey());
		} catch (JSONException e) {
			LOGGER.e(TAG, e.getMessage(), e);
		}
		actionLogMap.put("detaillog", data);
		actionLogMap.put("localpath", ActivityUtils.getSetCityId(getApplicationContext()));
		// The mode-based "search" log uses "default" when the keyword equals the current hint text
		// and "input" otherwise.
		switch (mSearchType) {
		case HOME:
			String reqFrom = "input";
			if (mEditText.getHint() != null
					&& item.getSearchKey().equals(
							mEditText.getHint().toString())) {
				reqFrom = "default";
			}
			actionLogMap.put("inputSource", joinCateId(mSearchCateFrom));
			actionLogMap.put("inputSourceJson",buildInputSourceJson(mSearchCateFrom));
			ActionLogUtils.writeActionLogWithMap(this, "main", "search", "-",
					actionLogMap, reqFrom, item.getSearchKey());
			break;
		case CATEGORY:
		case RECRUIT:
			ActionLogUtils.writeActionLogWithMap(this, "index", "search", "-",
					actionLogMap, mListName, item.getSearchKey());
			break;
		case LIST:
			ActionLogUtils.writeActionLogWithMap(this, "list", "search", "-",
					actionLogMap, mListName, item.getSearchKey());
			break;
		}

		// A second "newsearch" log follows mSearchFrom. On HOME it uses the selector's list name,
		// or "all" when that is empty.
		String listName = null;
		if (mSearchType == SearchType.HOME) {
			if (TextUtils.isEmpty(mSearchCateChangePresenter
					.getCurrentListName())) {
				listName = "all";
			} else {
				listName = mSearchCateChangePresenter.getCurrentListName();
			}
		} else {
			listName = mListName;
		}
		switch (mSearchFrom) {
		case 0:
			actionLogMap.put("inputSource", joinCateId(mSearchCateFrom));
			actionLogMap
					.put("inputSourceJson", buildInputSourceJson(mSearchCateFrom));
			ActionLogUtils.writeActionLogWithMap(this, "main", "newsearch",
					"-", actionLogMap, listName == null ? "all" : listName,
					item.getSearchKey());
			break;
		case 1:
			ActionLogUtils.writeActionLogWithMap(this, "index", "newsearch",
					"-", actionLogMap, mFromCate, item.getSearchKey());
			break;
		case 2:
			ActionLogUtils.writeActionLogWithMap(this,"list", "newsearch", "-",
					actionLogMap, mFromCate, item.getSearchKey(), mListName);
			break;
		}
	}

	/**
	 * Steps, in order: a copy of the item goes to the history helper; an item with a jump action
	 * is opened directly and saved, and type 2 items also close this screen; a tip search with a
	 * transfer action jumps there; otherwise SearchHelper.doSearch decides whether to continue,
	 * and then the search is logged and requested.
	 */
	private void doSearch(final AbsSearchClickedItem item) {
		if (item == null) {
			return;
		}

		mSearchHistoryHelper.setmSearchClickedItem(item.cloneSelf());
		// 如果结果的点击之后携带有跳转协议，直接根据协议跳转吧
		if (!TextUtils.isEmpty(item.getJumpAction())) {
			jumpByAction(item);// action跳转
			doSaveHistory(item);
			if (item.getClickedItemType() == 2) {
				finish();
			}
			return;
		}
		// mSearchImplyBean is not null here because mIsSearchByTip is set only after
		// isSearchImplyBeanEnable has passed.
		if (mIsSearchByTip
				&& !TextUtils.isEmpty(mSearchImplyBean.getItemBeans().get(0).getTransferAction())) {
			SearchRouteUtils.getInstance().removeBeforActivityToBlackList(1);
			PageTransferManager.jump(this, mSearchImplyBean.getItemBeans().get(0).getTransferAction());
			return;
		}
		boolean beginSearch = mSearchHelper.doSearch(item.getSearchKey());
		if (!beginSearch) {
			return;
		}

		writeSearchActionLog(item);
		requestResult(item);
	}

	private void doSaveHistory(AbsSearchClickedItem item) {
		// HOME saves to the main history controller; other modes save through SearchHelper.
		if (mSearchType != SearchType.HOME) {
			mSearchHelper.addSearchHistory(item);
		}else {
			mSearchHistroyMainCtrl.addSearchMainHistroy(item);
		}
	}

	private void onSearchBack() {
		keybordShow(false, mEditText);
		// onBackPressed may only close an open category dialog, so finish is called again here to
		// make sure the cancel button closes the screen.
		onBackPressed();

		writeBackActionLog();

		finish();
		overridePendingTransition(0, R.anim.fade_out);
	}

	private void writeBackActionLog() {
		HashMap<String, Object> actionLogMap = new HashMap<String, Object>();
		setActionLogData(actionLogMap, null);
		switch (mSearchType) {
		case HOME:
			ActionLogUtils.writeActionLogWithMap(this, "main", "back", "-",
					actionLogMap);
			break;
		case CATEGORY:
		case RECRUIT:
			ActionLogUtils.writeActionLogWithMap(this, "index", "back", "-",
					actionLogMap);
			break;
		case LIST:
			ActionLogUtils.writeActionLogWithMap(this, "list", "back", "-",
					actionLogMap);
			break;
		}

	}

	public void keybordShow(boolean isShow, EditText editText) {
		if (isShow) {
			mInputManager.showSoftInput(editText,
					InputMethodManager.SHOW_FORCED);
			mInputManager.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			// The keyboard is hidden only when the input method reports that it is active.
			if (mInputManager.isActive()) {
				mInputManager.hideSoftInputFromWindow(
						mEditText.getWindowToken(), 0);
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

	private SearchHelper mSearchHelper;
	private SearchPresenter mSearchPresenter = null;
	/**
	 * Handed to SearchHelper: message 13 runs the back flow and message 14 clears the input;
	 * isFinished reports whether the activity is finishing.
	 */
	private WubaHandler mHandler = new WubaHandler() {

		@Override
		public boolean isFinished() {
			if (SearchActivity.this == null) {
				return true;
			}
			return SearchActivity.this.isFinishing();
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 13:
				onSearchBack();
				break;
			case 14:
				clearEdit();
				break;
			}
		}
	};
	private CompositeSubscription mCompositeSubscription = null;

	private void clearEdit() {
		mEditText.setText("");
		// Besides emptying the text, the buttons are reset here directly, because the watcher
		// returns early when the delete flag is set.
		mDeleteBtn.setVisibility(View.GONE);
		mSpeechBtn.setVisibility(View.VISIBLE);
		mCancelButton.setVisibility(View.VISIBLE);
		mDoSearchBtn.setVisibility(View.INVISIBLE);
	}

	private void showSearchHot(final SearchHotBean data) {
		if (null == data) {
			return;
		}
		final List<SearchWordBean> items = data.searchHotList;
		// A null bean leaves the hot layout unchanged, while an empty list hides it. The layout is
		// shown only when suggestions are not covering it.
		if (!(null != items && 0 != items.size())) {
			mHotLayout.setVisibility(View.GONE);
			return ;
		}
		if (!isShowingRecommentDrop) {
			mHotLayout.setVisibility(View.VISIBLE);
		}
		FlowLayout hotKeyLayout = (FlowLayout) findViewById(R.id.search_hot_key);
		TextView tvTitle = (TextView) findViewById(R.id.search_discovery_title);
		if (!TextUtils.isEmpty(data.title)) {
			tvTitle.setText(data.title);
		}
		// Old keyword views are removed before refilling, so refreshes don't pile up entries.
		if (hotKeyLayout.getChildCount() > 0) {
			hotKeyLayout.removeAllViews();
		}

		fillHotView(hotKeyLayout, items, data);
		hotKeyLayout
				.setShowChildCountListener(new FlowLayout.ShowChildCountListener() {
					@Override
					public void showChildCount(int count) {
						writeHotKeysShowActionLog(count,data);
					}
				});
	}

	private void fillHotView(final ViewGroup viewGroup,
							 final List<SearchWordBean> items, final SearchHotBean data) {
		for (int i = 0; i < items.size(); ++i) {
			final SearchWordBean bean = items.get(i);
			// Titles longer than six characters are skipped, but i still counts every item.
			// Example: items "A", "TooLongTitle", "B" give "B" the tag and order 2, so logged
			// positions can have gaps.
			if (bean != null && bean.getTitle().length() <= 6) {
				final View tv = getLayoutInflater().inflate(
						R.layout.search_discovery, viewGroup, false);
				final TextView tvText = (TextView) tv
						.findViewById(R.id.hot_text);
				final WubaDraweeView tvIcon = (WubaDraweeView) tv
						.findViewById(R.id.hot_icon);
				Uri iconUrl = UriUtil.parseUri(bean.getLogo());
				if (iconUrl != null) {
					tvIcon.setVisibility(View.VISIBLE);
					tvIcon.setImageURI(iconUrl);
				}
				tvText.setText(bean.getTitle());
				if (!TextUtils.isEmpty(bean.getColor())) {
					try {
						int color;
						// A color without '#' gets one added, so "ff5500" is parsed as "#ff5500";
						// a color that can't be parsed is logged and the text keeps its default
						// color.
						if (bean.getColor().contains("#")) {
							color = Color.parseColor(bean.getColor());
						} else {
							color = Color.parseColor("#" + bean.getColor());
						}
						tvText.setTextColor(color);
					} catch (Exception e) {
						LOGGER.e(TAG, "搜索热词颜色数据出错");
					}
				}
				if (!TextUtils.isEmpty(bean.getAction())) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("local", ActivityUtils.getSetCityId(this));
					map.put("description", data.description);
					map.put("keyword", bean.getTitle());
					map.put("position", i);
					ActionLogUtils.writeActionLogWithMap(this, "main",
							"fenweisearchhkoperationshow", "-", map);
				}

				tv.setTag(i);
				final int order = i;
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SearchActivity.this.mSearchCateFrom ="faxian";
						bean.setShowSearchNew(true);
						writeSearchHotClickActionLog(bean, data, order);
						// Hot keywords without their own list name are searched without the
						// selected category; the others get it through bindPreCateIfNeeded.
						if (TextUtils.isEmpty(bean.getListName())) {
							bean.setPreCateListName(bean.getListName());
							doSearch(bean);
						} else {
							doSearch(bindPreCateIfNeeded(bean));
						}
						if (!TextUtils.isEmpty(bean.getAction())) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("local", ActivityUtils.getSetCityId(SearchActivity.this));
							map.put("description", data.description);
							map.put("keyword", bean.getTitle());
							map.put("position", v.getTag());
							ActionLogUtils.writeActionLogWithMap(SearchActivity.this, "main",
									"searchhkoperationclick", "-", map);
						}
					}
				});
				viewGroup.addView(tv);
			}
		}
	}

	private void writeSearchHotClickActionLog(final SearchWordBean bean,
			final SearchHotBean data, final int order) {
		// The keyword's own source is used, or the list-level source when it has none; the logged
		// position is 1-based.
		String searchId = bean.getSource();
		if (TextUtils.isEmpty(searchId)) {
			searchId = data.source;
		}

		String searchKey = bean.getTitle();
		String cate = mCateId;
		if (mSearchType == SearchType.HOME) {
			cate = mSearchCateChangePresenter.getCurrentCateId();
		}

		HashMap<String, Object> actionLogMap = new HashMap<String, Object>();
		JSONObject data1 = new JSONObject();
		try {
			data1.put("cate", cate);
			data1.put("detail", new JSONObject(bean.getLogparams()));
			data1.put("pos", order + 1);
			data1.put("localid", ActivityUtils.getSetCityId(this));
			data1.put("description", "searchhkshowlogo_B");
		} catch (JSONException e) {
			LOGGER.e(TAG, "", e);
		}
		actionLogMap.put("detaillog", data1);
		actionLogMap.put("localpath", ActivityUtils.getSetCityId(getApplicationContext()));

		switch (mSearchType) {
		case LIST:
			ActionLogUtils.writeActionLogWithMap(this, "list",
					"searchhkclick", "-", actionLogMap, mListName, searchId,
					String.valueOf((order + 1)), searchKey);
			break;
		case HOME:
			String listName = TextUtils.isEmpty(mSearchCateChangePresenter
					.getCurrentListName()) ? "all" : mSearchCateChangePresenter
					.getCurrentListName();
			ActionLogUtils.writeActionLogWithMap(this,
					currentListName == null ? "main" : "index",
					"searchhkclick", "-", actionLogMap, listName, searchId,
					 String.valueOf((order + 1)), searchKey);
			break;
		case RECRUIT:
		case CATEGORY:
			ActionLogUtils.writeActionLogWithMap(this, "index",
					"searchhkclick", "-", actionLogMap, mListName, searchId,
					 String.valueOf((order + 1)), searchKey);
			break;
		}
	}

	private void writeHotKeysShowActionLog(int count,SearchHotBean data) {
		// No exposure is logged while suggestions hide the hot area. A null bean or an empty list
		// logs "nosuggesthkshow"; otherwise each visible keyword's log parameters become one entry
		// in "showlist".
		if (isShowingRecommentDrop) {
			return;
		}

		String listName = null;
		if (mSearchType == SearchType.HOME) {
			if (TextUtils.isEmpty(mSearchCateChangePresenter
					.getCurrentListName())) {
				listName = "all";
			} else {
				listName = mSearchCateChangePresenter.getCurrentListName();
			}
		} else {
			listName = mListName;
		}
		HashMap<String, Object> actionLogMap = new HashMap<String, Object>();
		if (data == null) {
			writeActionLogWithMap(mSearchType, "nosuggesthkshow", actionLogMap,
					listName == null ? "all" : listName);
			return;
		}
		List<SearchWordBean> hotDataItems = data.searchHotList;
		if (hotDataItems == null || hotDataItems.size() == 0) {
			writeActionLogWithMap(mSearchType, "nosuggesthkshow", actionLogMap,
					listName == null ? "all" : listName);
		} else {
			JSONArray data1 = new JSONArray();
			for (int i = 0; i < hotDataItems.size() && i < count; i += 1) {
				SearchWordBean item = hotDataItems.get(i);
				JSONObject unit = new JSONObject();
				HashMap<String, Object> itemLogParams = item.getLogparams();
				for (Map.Entry<String, Object> entry : itemLogParams.entrySet()) {
					try {
						unit.put(entry.getKey(), entry.getValue());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				data1.put(unit);
			}
			JSONObject data2 = new JSONObject();
			try {
				data2.put("showlist", data1);
				data2.put("description", "searchhkshowlogo_B");
			} catch (JSONException e) {
				LOGGER.e(TAG, e.getMessage(), e);
			}
			setActionLogData(actionLogMap, data2);
			writeActionLogWithMap(mSearchType, "searchhkshow", actionLogMap,
					listName);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.search_cancel) {
			// 返回事件处理
			onSearchBack();
		} else if (v.getId() == R.id.search_del_btn) {
			// 清空输入框
			mIsClickDel = true;
			clearEdit();
			hideLoading();
			clearRecommListViewData();
			showRecommentDrop(false);

			String page = null;
			switch (mSearchFrom) {
			case 0:
				page = "main";
				break;
			case 1:
				page = "index";
				break;
			case 2:
				page = "list";
				break;
			}
			if (page != null) {
				HashMap<String, Object> actionLogMap = new HashMap<String, Object>();
				actionLogMap.put("localpath", ActivityUtils.getSetCityId(this));
				setActionLogData(actionLogMap, null);
				String listName = null;
				if (mSearchType == SearchType.HOME) {
					if (TextUtils.isEmpty(mSearchCateChangePresenter
							.getCurrentListName())) {
						listName = "all";
					} else {
						listName = mSearchCateChangePresenter
								.getCurrentListName();
					}
				} else {
					listName = mListName;
				}
				ActionLogUtils.writeActionLogWithMap(this, page,
						"keywordclear", "-", actionLogMap, listName == null ? "all" : listName);
			}
		} else if (v.getId() == R.id.search_speak_btn) {
			// 打开语音输入界面
			writeSpeakActionLog("voicesearch", null);
            // The speech panel opens only after record-audio permission is granted and the
            // keyboard is hidden; if it is denied, the microphone permission dialog is shown.
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(SearchActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    LOGGER.d("PermissionsManager", "Permission granted");
                    mSpeechController.show();
                    //把键盘隐藏掉。
                    keybordShow(false, mEditText);
                }

                @Override
                public void onDenied(String permission) {
                    LOGGER.d("PermissionsManager", "Permissin Denid:" + permission);
                    new PermissionsDialog(SearchActivity.this, PermissionsDialog.PermissionsStyle.MICAROPHONE).show();
                }
            });
		} else if (v.getId() == R.id.searcherInputEditText) {
			// 键盘输入进入
		} else if (v.getId() == R.id.searcher_hot_refresh) {
			String listName = null;
			if (mSearchType == SearchType.HOME) {
				if (TextUtils.isEmpty(mSearchCateChangePresenter
						.getCurrentListName())) {
					listName = "all";
				} else {
					listName = mSearchCateChangePresenter.getCurrentListName();
				}
			} else {
				listName = mListName;
			}
			writeActionLogNC(mSearchType, "searchhkrefresh", listName == null ? "all" : listName);
			refreshHotKeys();
		} else if (v.getId() == R.id.search_do) {
			// 发起搜索
			hideCateFilterView();// 收起类目选择
			// Same path as the keyboard's search action, after any open category dialog is closed.
			doInputSoftSearch(1001);
		} else if (v.getId() == R.id.cate_select_content) {
			// 点击类目选择框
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
	 * Uses the same cate choice as setActionLogData, but the page comes from mSearchFrom, and
	 * sources other than 0 to 2 write nothing.
	 */
	private void writeSpeakActionLog(String actionType, JSONObject data) {
		String cateId = mCateId;
		if (mSearchType == SearchType.HOME && mSearchCateChangePresenter != null) {
			cateId = mSearchCateChangePresenter.getCurrentCateId();
		}
		HashMap<String, Object> actionLogMap = new HashMap<String, Object>();
		if (data == null) {
			data = new JSONObject();
		}

		try {
			data.put("cate", cateId);
			data.put("localid", ActivityUtils.getSetCityId(this));
		} catch (JSONException e1) {
			LOGGER.e(TAG, "", e1);
		}

		actionLogMap.put("detaillog", data);

		switch (mSearchFrom) {
		case 0:
			ActionLogUtils.writeActionLogWithMap(this, "main", actionType, "-",
					actionLogMap);
			break;
		case 1:
			ActionLogUtils.writeActionLogWithMap(this, "index", actionType, "-",
					actionLogMap);
			break;
		case 2:
			ActionLogUtils.writeActionLogWithMap(this, "list", actionType, "-",
					actionLogMap);
			break;
		}
	}

	private void refreshHotKeys() {
		String cateId = mCateId;
		if (mSearchCateChangePresenter != null) {
			cateId = mSearchCateChangePresenter.getCurrentCateId();
		}

		// The stored counter is incremented and the value sent is taken modulo 10. Example: a
		// counter of 12 becomes 13 and sends 3. showSearchHotKeys then replaces the counter with
		// the server's reqIndex.
		mSearchPresenter.refreshHotKeys(cateId, true, true,++mRequestIndex % 10);
	}

	private void hideCateFilterView() {
		if (mSearchCateChangePresenter != null
				&& mSearchCateChangePresenter.isCateDialogShowing()) {
			mSearchCateChangePresenter.hideCateFilterView();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Permission results are only forwarded to PermissionsManager, which completes the
		// callbacks passed to requestPermissionsIfNecessaryForResult.
		PermissionsManager.getInstance().notifyPermissionsChange(SearchActivity.this,permissions,grantResults);
	}

	private int mRequestIndex = 0;

	@Override
	public void showSearchHotKeys(SearchHotBean hotKeys) {
		showSearchHot(hotKeys);
		// A null bean leaves towns, cards and the request index as they were.
		if(hotKeys == null){
			return;
		}
		showTowns(hotKeys.towns);
		showCards(hotKeys.cards);

		mRequestIndex = hotKeys.reqIndex;
	}

	@Override
	public void showRefreshHotKeyErrView() {
		ActivityUtils.makeToast("网络不给力，请重试", this);
		// After a failed refresh the cached hot keywords for the same category are shown.
		showCacheHotKeys();
	}

	@Override
	public void showOnlyOnePageHotKeysToast() {
		ActivityUtils.makeToast("没有更多啦", this);
	}

	@Override
	public void requestingSearchResult(final AbsSearchClickedItem key) {
		if (isFinishing()) {
			return;
		}
		// One loading dialog is reused; the left button retries the request with mListName and no
		// category ids, and the right button just returns the dialog to normal.
		if (mDialog == null) {
			mDialog = new RequestLoadingDialog(this);
		}
		mDialog.setOnButClickListener(new RequestLoadingDialog.OnButClickListener() {
			@Override
			public void onRight(RequestLoadingDialog.State state, Object result) {
				mDialog.stateToNormal();
			}

			@Override
			public void onLeft(RequestLoadingDialog.State state, Object result) {
				mDialog.stateToNormal();
				mSearchPresenter.requestSearchResult(key, mListName, "");
			}
		});
		if (mDialog != null){
			mDialog.stateToLoading(getResources().getString(
					R.string.search_loading));
		}
	}

	@Override
	public void requestSearchSubResultSec(SearchSubRequest response) {
		ActionLogUtils.writeActionLogNC(this, "main", "subsearchshow");
		// With fewer than four rows there is nothing more to expand, so the "more" control is
		// hidden. The click listener gets the same list as the adapter, so positions match.
		if (response.getResult().size() < 4) {
			mSearchSubMoreView.setVisibility(View.GONE);
		}
		mSearchSubAdapter = new SearchSubAdapter(this, response.getResult());
		mSearcherSubListView.setAdapter(mSearchSubAdapter);
		mSearcherSubListView
				.setOnItemClickListener(new SearchSubItemClickListener(response
						.getResult()));
		showSubView();

	}

	@Override
	public void requestingSearchResultNetErr() {
		if (mDialog != null) {
			mDialog.stateToResult("", getString(R.string.search_nonet),
					getString(R.string.dialog_again),
					getString(R.string.dialog_cancel));
		}

	}

	@Override
	public void requestingSearchResultDataErr() {
		if (mDialog != null) {
			mDialog.stateToResult("", getString(R.string.search_fail),
					getString(R.string.dialog_again),
					getString(R.string.dialog_cancel));
		}

	}

	/**
	 * With a hit jump JSON, the target comes from that protocol: type 3 items take the category
	 * title from it, and sub-search words get their filter parameters merged in first. Without it,
	 * SearchCateActivity opens. resultCate is "-1" for mixList pages, the parsed cate id for other
	 * protocol pages and "0" for the category screen, and it is logged only when the result
	 * carries a classpolicy.
	 */
	@Override
	public void requestSearchResultSec(
			final AbsSearchClickedItem searchItem,
			NewSearchResultBean result) {

		if (mDialog != null) {
			mDialog.stateToNormal();
		}

		Intent intent;
		String resultCate = "";
		String rJumpaction = result.getHitJumpJson();
		if (!TextUtils.isEmpty(rJumpaction)) {
			String filterCate = getCateNameFromProtocal(rJumpaction);
			if(!TextUtils.isEmpty(filterCate) && searchItem.getClickedItemType() == 3){
				searchItem.setSearchCate(filterCate);
			}
			if (searchItem != null && searchItem instanceof SearchSubWordBean) {
				replaceFilterParams(result, ((SearchSubWordBean) searchItem).getFilterParams());
			}
			intent = PageTransferManager.getJumpIntentByProtocol(this, result.getHitJumpJson());
			if(intent !=null){
				intent.putExtra("search_log_from_key", mSearchFrom);
				intent.putExtra(
						"search_from_list_cate", mFromCate);
			}
			mSearchHistoryHelper.setSearchResultBean(result);

			SearchJumpContentParser parser;
			SearchJumpContentBean bean = null;

			try {
				String jumpContent = intent
						.getStringExtra("protocol");
				parser = new SearchJumpContentParser();
				bean = parser.parse(jumpContent);
			} catch (Exception e) {
				LOGGER.e(TAG, "parse content error", e);
			}
			// 增加埋点日志的处理
			if(bean!=null) {
				writeSearchInputLog(bean, intent, searchItem, result);
				resultCate = "mixList".equals(bean.getPageType())? "-1":bean.getCateId();
			}
		} else {
			intent = new Intent(this, SearchCateActivity.class);
			// 增加埋点日志的处理
			if (searchItem.getFromClick() == 1001) {
				writeSearchInputLog(searchItem, result.getKey(), "", generateSelectIds(result), "");
			}
			resultCate = "0";
		}

		if(result!=null && result.getWebParams() !=null && result.getWebParams().classpolicy!=null) {
			String classpolicy = result.getWebParams().classpolicy;
			String page = "main";
			if(mSearchType == SearchType.CATEGORY
					|| mSearchType == SearchType.RECRUIT) {
				page = "index";
			} else if(mSearchType == SearchType.LIST) {
				page = "list";
			}
			HashMap<String, Object> readAdLogMap = new HashMap<>();
			readAdLogMap.put("cateid", resultCate);
			ActionLogUtils.writeActionLogWithMap(this, page,
					"searchclassify", "-", readAdLogMap,
					searchItem.getSearchKey(), classpolicy);
		}

		// The classify log above is still written when no intent could be built; only the
		// navigation is skipped.
		if (intent == null) {
			return;
		}

		intent.putExtra("search_cate_from", mSearchCateFrom);
		intent.putExtra("SEARCH_RESULT", result);
		intent.putExtra("search_mode",
				mSearchHelper.getSearchMode(mSearchType));
		intent.putExtra("search_log_from_key", mSearchFrom);
		intent.putExtra("cateId", mCateId);
		intent.putExtra("search_from_list_cate",
				mFromCate);
		intent.putExtra("list_name", mListName);
		intent.putExtra("cate_name", mCateName);
		if(mIsSearchByTip){
			intent.putExtra("search_by_tip", mSearchImplyBean);
		}
		if (mSearchCateChangePresenter != null) {
			if (searchItem != null) {
				intent.putExtra("search_pre_cate_name",
						searchItem.getPreCateName());
				intent.putExtra(
						"search_pre_cate_list_name",
						searchItem.getPreCateListName());
			}
		}

		// The item is marked invalid before it is saved, so history receives the validity flag for
		// this result.
		SearchRouteUtils.getInstance().removeBeforActivityToBlackList(1);
		startActivity(intent);
		judgeValidKey(searchItem, result);
		doSaveHistory(searchItem);
	}

	private void writeSearchInputLog(SearchJumpContentBean bean, final Intent intent, AbsSearchClickedItem searchItem, NewSearchResultBean result) {
		// Only searches started from the box or the search button (1001) are logged here: mixList
		// pages log catemix "1", "sou" and "list" pages log their cate id, and other page types
		// log nothing.
		if(bean!= null && searchItem.getFromClick() == 1001 ) {
			String page = bean.getPageType();

			if("mixList".equals(page)) {
				writeSearchInputLog(searchItem, result.getKey(), "", "", "1");
			} else if("sou".equals(page) || "list".equals(page)) {
				writeSearchInputLog(searchItem, result.getKey(), bean.getCateId(), "", "");
			}
		}
	}

	private void writeSearchInputLog(final AbsSearchClickedItem item, String key, String cateid, String cateselect, String catemix) {
		// fromClick is changed to 1000 first, so the same item can't write "searchinput" a second
		// time. RECRUIT has no page name and returns without logging.
		item.setFromClick(1000);
		HashMap<String, Object> map = new HashMap<>();
		map.put("inputkey", key);
		map.put("cateid", cateid);
		map.put("cateselect", cateselect);
		map.put("catemix", catemix);
		String page = "";
		if (mSearchType == SearchType.HOME) {
			page = "main";
		} else if (mSearchType == SearchType.CATEGORY) {
			map.put("pagename", mFromCate);
			page = "index";
		} else if (mSearchType == SearchType.LIST) {
			page = "list";
		}
		if (TextUtils.isEmpty(page)) {
			return;
		}
		ActionLogUtils.writeActionLogWithMap(this, page, "searchinput", "-", map);
	}

	/**
	 * Joins the "content.cateid" of every result item with commas and drops the trailing comma.
	 * Example: items with 9 and 12 give "9,12". Items whose jump JSON can't be read are skipped.
	 */
	private String generateSelectIds(NewSearchResultBean result) {
		String result1 = "";
		if (result.getList() != null) {
			for(NewSearchResultBean.SearchResultItemBean bean : result.getList()) {
				try {
					JSONObject json = new JSONObject(bean.getJumpJson());
					result1 += json.getJSONObject("content").getString("cateid") + ",";
				} catch (Throwable e) {
					LOGGER.w(TAG, e.getMessage());
				}
			}
		}
		return !TextUtils.isEmpty(result1) ? result1.substring(0, result1.length() - 1) : result1;
	}

	/**
	 * Puts the sub-search filter parameters under "content.filterParams" in the hit jump JSON; if
	 * either JSON fails to parse, the bean is left unchanged.
	 */
	private void replaceFilterParams(NewSearchResultBean resultBean, String filterParams){
		try{
			JSONObject json = new JSONObject(resultBean.getHitJumpJson());
			JSONObject json2 = new JSONObject(filterParams);
			json.getJSONObject("content").put("filterParams", json2);
			resultBean.setHitJumpJson(json.toString());
			LOGGER.d("ywg JumpJson " + json.toString());
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * An item is marked invalid when there is no hit JSON and zero results, or when the hit
	 * target's page type is "searchError".
	 */
	private void judgeValidKey(AbsSearchClickedItem item, NewSearchResultBean result) {
		if (TextUtils.isEmpty(result.getHitJumpJson()) && result.getTotalNum() == 0) {// 空数据处理
			item.setInvalid(true);
			return;
		}
		JumpEntity jump = CommonJumpParser.parse(result.getHitJumpJson());
		if (jump != null && "searchError".equals(jump.getPagetype())) {
			item.setInvalid(true);
		}
	}

	/**
	 * Returns the "title" from the protocol's content, or an empty string when there is none or
	 * parsing fails.
	 */
	private String getCateNameFromProtocal(String resultProtocol) {
		String cateName = "";
		try {
			JSONObject json = new JSONObject(resultProtocol);
			TransferBean bean = TransferProtocolUtils.parserProtocol(json);
			JSONObject content = new JSONObject(bean.getContent());
			if (content.has("title")) {
				cateName = content.getString("title");
			}
		} catch (JSONException e) {
		}
		return cateName;
	}

	private void jumpByAction(AbsSearchClickedItem item) {
		if (item != null && !TextUtils.isEmpty(item.getJumpAction())) {
			Intent intent = null;
			try {
				intent = PageTransferManager.getJumpIntentByProtocol(this, item.getJumpAction());
			} catch (Exception e) {
				LOGGER.e(e);
			}

			if (intent == null) {
				return;
			}
			intent.putExtra("search_log_from_key", mSearchFrom);
			intent.putExtra("search_from_list_cate",
					mFromCate);

			// The result bean is built from the item's own switch, count, key and ec fields, so
			// the target page gets these values without a new request.
			NewSearchResultBean searchResultBean = new NewSearchResultBean();
			searchResultBean.setSwitchUrl(item.getSwitchUrl());
			searchResultBean.setTotalNum(item.getTotalNum());
			searchResultBean.setHasSwitch(item.getHasSwitch());
			searchResultBean.setKey(item.getSearchKey());

			// 写数据
			searchResultBean.setEcLevel(item.getEcLevel());
			searchResultBean.setEcKeyword(item.getEcKeyWord());

			intent.putExtra("SEARCH_RESULT",
					searchResultBean);
			intent.putExtra("search_mode",
					mSearchHelper.getSearchMode(mSearchType));
			intent.putExtra("search_log_from_key", mSearchFrom);
			intent.putExtra("cateId", mCateId);
			intent.putExtra("search_from_list_cate",
					mFromCate);
			intent.putExtra("list_name", mListName);
			intent.putExtra("cate_name", mCateName);

			if (mSearchCateChangePresenter != null) {
				intent.putExtra("search_pre_cate_name",
						item.getPreCateName());
				intent.putExtra(
						"search_pre_cate_list_name",
						item.getPreCateListName());
			}
			if (mIsSearchByTip) {
				intent.putExtra("search_by_tip",
						mSearchImplyBean);
			}
			SearchRouteUtils.getInstance().removeBeforActivityToBlackList(1);
			startActivity(intent);
		}
	}

	/**
	 * True only when the first imply item exists and has a non-empty search key.
	 */
	private boolean isSearchImplyBeanEnable() {
		return mSearchImplyBean != null && mSearchImplyBean.getItemBeans() != null
				&& mSearchImplyBean.getItemBeans().get(0) != null
				&& !TextUtils.isEmpty(mSearchImplyBean.getItemBeans().get(0).getSearchKey());
	}

	private void doInputSoftSearch(int action) {
		String key = "";
		int showDefaultHomeAction = -1;
		// Keyword priority: an empty box with a searchable imply item searches that item; an empty
		// box otherwise ("morenci") uses the preference hint, then the home hint text, then the
		// recent history item; typed text is used as typed ("shuruci"). With none of these, key
		// stays empty.
		if (mEditText.length() < 1 && isSearchImplyBeanEnable()) {
			key = mSearchImplyBean.getItemBeans().get(0).getSearchKey();
			mSearchHelper.setmIsSearchByTip(true);
			mIsSearchByTip = true;
		} else {
			if (mEditText.length() < 1) {
				mSearchCateFrom = "morenci";
				if(hasHomeSetsHint){
					key=mEditText.getHint().toString();
					ActionLogUtils.writeActionLog(this, "main", "searchaction",
							"-", "sets");
				}else
				if (homeHintBean != null) { // 默认搜索词
					key = mEditText.getHint().toString();

					ActionLogUtils.writeActionLog(this, "main", "searchaction",
							"-", homeHintBean.type);
				} else if (mRecentSearchHintItem != null) {// 最近浏览数据
					key = mRecentSearchHintItem.getSearchKey();
					showDefaultHomeAction = 1;
					ActionLogUtils.writeActionLog(this, "main", "searchaction",
							"-", "history");
				}
			} else {
				mSearchCateFrom = "shuruci";
				key = mEditText.getText().toString();
			}
			mSearchHelper.setmIsSearchByTip(false);
		}
		if (!TextUtils.isEmpty(key)) {
			// 搜索词只有"?"时提示并清空输入框
			if(key.trim().equals("?")) {
				// A keyword that is just "?" is rejected; elsewhere every '?' is removed, so
				// "phone?case" becomes "phonecase".
				ActivityUtils.makeToast(getResources().getString(R.string.search_dismatch_rule), SearchActivity.this);
				clearEdit();
				return;
			}
			key = key.replaceAll("\\?", "");
		}
		hideCateFilterView();
		keybordShow(false, mEditText);
		// The recent history item is searched as the item itself, keeping its data, with only
		// fromClick updated.
		if (showDefaultHomeAction != -1) {
			if (mRecentSearchHintItem != null) {
				mRecentSearchHintItem.setFromClick(action);
			}
			doSearch(bindPreCateIfNeeded(mRecentSearchHintItem));
		} else {
			SearchWordBean bean = new SearchWordBean(key);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("inputSource", joinCateId(mSearchCateFrom));
			map.put("inputSourceJson", buildInputSourceJson(mSearchCateFrom));
			// Input-source log parameters are attached only to typed keywords, not to keywords
			// taken from hints.
			if (!TextUtils.isEmpty(mEditText.getText())) {
				bean.setShowSearchNew(true);
				bean.setLogparams(map);
			}
			bean.setFromClick(action);
			// An empty box with a home hint bean copies the default word's data and skips category
			// binding; otherwise the selector's category is attached.
			if (homeHintBean != null && TextUtils.isEmpty(mEditText.getText())) {
				buildWordByType(bean);
			} else {
				bindPreCateIfNeeded(bean);
			}
			doSearch(bean);
			// The direct-search log is written after doSearch whatever path doSearch took.
			writeSearchDoActionLog(bean);
		}
	}

	/**
	 * Does nothing when the hint bean has no current default word, so the bean keeps the values
	 * set by the caller.
	 */
	private void buildWordByType(SearchWordBean bean) {
		// 复制默认搜索词的日志参数、列表名和跳转协议
		if (homeHintBean.currentDefaultWord == null) {
			return;
		}
		bean.setLogparams(homeHintBean.currentDefaultWord.getLogparams());
		bean.setPreCateListName(homeHintBean.currentDefaultWord.getListName());
		bean.setJumpAction(homeHintBean.currentDefaultWord.getJumpAction());
	}

	private void writeSearchDoActionLog(SearchWordBean bean) {
		if (bean == null) {
			return;
		}
		// 记录埋点日志
		if (bean instanceof SearchWordBean) {
			HashMap<String, Object> actionLogMap = new HashMap<String, Object>();
			JSONObject data = new JSONObject();
			try {
				data.put("keyword", bean.getSearchKey());
				data.put("inputsource", joinCateId(mSearchCateFrom));
				data.put("inputSourceJson", buildInputSourceJson(mSearchCateFrom));
				if (bean.getLogparams() != null) {
					data.put("detail", new JSONObject(bean
							.getLogparams()));
				}
			} catch (JSONException e) {
				LOGGER.e(TAG, e.getMessage(), e);
			}
			setActionLogData(actionLogMap, data);

			switch (mSearchType) {
			case HOME:
				ActionLogUtils.writeActionLogWithMap(this, "main",
						"directsearch", "-", actionLogMap);
				break;
			case CATEGORY:
			case RECRUIT:
				ActionLogUtils.writeActionLogWithMap(this, "index",
						"directsearch", "-", actionLogMap);
				break;
			case LIST:
				ActionLogUtils.writeActionLogWithMap(this, "list",
						"directsearch", "-", actionLogMap);
				break;
			}
		}
	}

	private void writeClickInputBoxActionLog() {
		HashMap<String, Object> actionLogMap = new HashMap<String, Object>();
		setActionLogData(actionLogMap, null);

		// The page name follows mSearchType: "main" for HOME, "index" for CATEGORY and RECRUIT,
		// "list" for LIST.
		switch (mSearchType) {
		case HOME:
			ActionLogUtils.writeActionLogWithMap(this, "main", "searchbox",
					"-", actionLogMap);
			break;
		case CATEGORY:
		case RECRUIT:
			ActionLogUtils.writeActionLogWithMap(this, "index", "searchbox",
					"-", actionLogMap);
			break;
		case LIST:
			ActionLogUtils.writeActionLogWithMap(this, "list", "searchbox",
					"-", actionLogMap);
			break;
		}
	}

	private void writeActionLogNC(SearchType type, String action,
			String... params) {
		// A null map is passed on and replaced with a new one inside writeActionLogWithMap.
		HashMap<String, Object> actionLogMap = null;
		writeActionLogWithMap(type, action, actionLogMap, params);
	}

	private void writeActionLogHistoryItem(HashMap<String, Object> logMap,
			String... params) {
		writeActionLogWithMap(mSearchType, "searchhtclick", logMap, params);
	}

	/**
	 * Every log written here gets "localpath" with the city id. The page is "main" or "index" on
	 * HOME depending on whether a category list is selected, and follows mSearchType otherwise.
	 */
	private void writeActionLogWithMap(SearchType type, String action,
			HashMap<String, Object> map, String... params) {
		if (map == null) {
			map = new HashMap<String, Object>();
		}
		map.put("localpath", ActivityUtils.getSetCityId(getApplicationContext()));
		switch (mSearchType) {
		case HOME:
			ActionLogUtils.writeActionLogWithMap(this,
					currentListName == null ? "main" : "index", action, "-",
					map, params);
			break;
		case CATEGORY:
		case RECRUIT:
			ActionLogUtils.writeActionLogWithMap(this, "index", action, "-",
					map, params);
			break;
		case LIST:
			ActionLogUtils.writeActionLogWithMap(this, "list", action, "-",
					map, params);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// An open category dialog takes the first back press; only a second press logs and closes
		// the screen.
		if (mSearchCateChangePresenter != null
				&& mSearchCateChangePresenter.isCateDialogShowing()) {
			hideCateFilterView();// 收起类目
		} else {
			ActionLogUtils.writeActionLog(this, "back", mCateId, "back");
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
		// Runs on every start, so coming back from a result page reloads history and hot keywords
		// unless the skip conditions apply.
		fetchSearchSectionData();
	}

	@Override
	public void onSaveInstanceState(Bundle outBundle,
			PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outBundle, outPersistentState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Sounds, the history helper registration, the dialog, the presenter and every
		// subscription are released before super.onDestroy, so callbacks stop arriving for a
		// destroyed screen.
		mSoundManager.unLoadAll();
		SearchHistoryHelperFactory.getInstance().removeSearchHistoryHelper(
				mSearchHistoryHelper);
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (mSearchPresenter != null) {
			mSearchPresenter.onDestory();
		}
		RxUtils.unsubscribeIfNotNull(mCompositeSubscription);
		RxUtils.unsubscribeIfNotNull(getMainHistorySubscription);
		RxUtils.unsubscribeIfNotNull(getHistorySubscription);
		RxUtils.unsubscribeIfNotNull(mSearchHintSubs);
		RxUtils.unsubscribeIfNotNull(mTipSubscription);
		mSearchHistroyMainCtrl = null;
		townStateView = null;

		if (mSpeechController != null) {
			mSpeechController.onDestroy();
		}

		super.onDestroy();
	}

	private void fetchSearchSectionData() {
		// Nothing is loaded when the screen came from a result page or while suggestions are
		// showing; HOME also requests the sub-search rows.
		if (mIsFromResult || isShowingRecommentDrop) {
			return;
		}
		if (mSearchType != SearchType.HOME) {
			showSearchHistory();
		}else {
			showMainSearchHistory();
			mSearchPresenter.requestSearchSubRequest();
		}
		showHotKeys();
	}

	private void requestResult(final AbsSearchClickedItem item) {
		// LIST returns the keyword to the caller with RESULT_OK and closes; it also saves history
		// and may log "searchinput" for 1001 searches. Other modes ask the presenter for results.
		switch (mSearchType) {
		case LIST:
			mSearchHelper.addSearchHistory(item);
			Intent data1 = new Intent();
			data1.putExtra("key", item.getSearchKey());
			setResult(RESULT_OK, data1);

			if (!TextUtils.isEmpty(mCateId)
					&& item.getFromClick() == 1001) {
				writeSearchInputLog(item, item.getSearchKey(), mCateId, "", "");
			}

			finish();
			break;
		case HOME:
		default:
			// Type 1 items are category suggestions and are cast to CateItemBean for their desk
			// value and cate ids; other items use their own list name, or mListName when they have
			// none.
			if (item.getClickedItemType() == 1) {// 提词类目
				mSearchPresenter.requestSearchResult(item, ((CateItemBean) item).getDesk(),
						item.getSearchCateIds());
			} else {
				String listname = item.getPreCateListName();
				if (TextUtils.isEmpty(listname)) {
					listname = mListName;
				}
				mSearchPresenter.requestSearchResult(item, listname, "");
			}
			break;
		}
	}

	private void showClearSearchHistoryDialog() {
		// The confirm dialog is built once and shown again on later clicks.
		if (clearHistoryDialog != null) {
			clearHistoryDialog.show();
			return;
		}
		WubaDialog.Builder builder = new WubaDialog.Builder(this);
		builder.setTitle("");
		builder.setMessage("是否要清空搜索历史?");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dlg, int i) {
				clearHistoryDialog.dismiss();
				// 点击取消按钮，记录结果的日志
				HashMap<String, Object> actionLogMap = new HashMap<String, Object>();
				setActionLogData(actionLogMap, null);
				writeActionLogWithMap(mSearchType, "searchhtdelno", actionLogMap);
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dlg, int i) {
				// Confirming clears history, logs the choice and shows a toast; cancel only logs.
				clearHistoryDialog.dismiss();
				clearSearchHistory();
				// 点击确认按钮，记录结果的日志
				HashMap<String, Object> actionLogMap = new HashMap<String, Object>();
				setActionLogData(actionLogMap, null);
				writeActionLogWithMap(mSearchType, "searchhtdelyes", actionLogMap);
				ActivityUtils.makeToast(SearchActivity.this
						.getResources().getString(
								R.string.search_delete_history_toast),
						SearchActivity.this);
			}
		});
		builder.setCloseOnTouchOutside(true);
		clearHistoryDialog = builder.create();
		clearHistoryDialog.show();
	}

	private class SearchSubItemClickListener implements
			AdapterView.OnItemClickListener {

		private List<SearchSubBean> mSubs;

		public SearchSubItemClickListener(List<SearchSubBean> subs) {
			mSubs = subs;
		}

		/**
		 * A sub-search row searches its title with its own list name, filter title and filter
		 * parameters, without binding the selected category.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mIsSearchByTip = false;
			SearchSubBean item = mSubs.get(position);
			ActionLogUtils.writeActionLogNC(SearchActivity.this, "main",
					"subsearchclick", item.cate);
			SearchSubWordBean searchWordBean = new SearchSubWordBean(item.title);
			searchWordBean.setPreCateListName(item.listname);
			searchWordBean.setPreCateName(item.filterTitle);
			searchWordBean.setFilterParams(item.filterParams);
			doSearch(searchWordBean);
		}

	}

	private class HistoryItemMainClickListener implements
			SearchHistoryFlowView.OnItemClickListener {
		private List<SearchMainHistoryBean.Histroy> mHistroys;

		public HistoryItemMainClickListener(SearchMainHistoryBean bean) {
			mHistroys = bean.histroys;
		}

		/**
		 * Type 1 entries are normal words, 2 direct hits, 3 categories and 4 structured items that
		 * jump by URI. Types 1 to 3 get lopParams as their log parameters, so the search logs
		 * carry the "lishi" source.
		 */
		@Override
		public void onItemClick(int pos) {
			mIsSearchByTip = false;
			mSearchCateFrom = "lishi";
			Histroy searchHistoryItembean = mHistroys.get(pos);
			HashMap<String, Object> actionLogMap = new HashMap<String, Object>();
			JSONObject data = new JSONObject();
			try {
				data.put("keyword", searchHistoryItembean.getSearchKey());
				data.put("pos", pos + 1);
				data.put("description", "searchhtshowlogo_B");
				setActionLogData(actionLogMap, data);
			} catch (JSONException e) {
				LOGGER.e(TAG, e.getMessage(), e);
			}
			actionLogMap.put("detaillog", data);
			HashMap<String, Object> lopParams = new HashMap<String, Object>();
			lopParams.put("inputSource", joinCateId(mSearchCateFrom));
			lopParams.put("inputSourceJson", buildInputSourceJson(mSearchCateFrom));

			if (searchHistoryItembean.type == 1) {
				String srk = null;
				if(searchHistoryItembean.normalBean != null)
				{
					srk = searchHistoryItembean.normalBean.getTitle();
					// "landpage" is "previous category/category" when a previous category name
					// exists, and just the category otherwise.
					actionLogMap.put("landpage",
							TextUtils.isEmpty(searchHistoryItembean.normalBean.getPreCateName())?
									searchHistoryItembean.normalBean.getCate():
									searchHistoryItembean.normalBean.getPreCateName()+"/"+searchHistoryItembean.normalBean.getCate());

					try {
						data.put("source", searchHistoryItembean.normalBean.getSource());
					} catch (JSONException e) {
						LOGGER.e(TAG, e.getMessage(), e);
					}

					searchHistoryItembean.normalBean.setLogparams(lopParams);
				}

				// '?' is removed from the stored title, so the history bean itself keeps the
				// changed title.
				if(!TextUtils.isEmpty(srk)) {
					String withQuestion = "\\?";
					srk = srk.replaceAll(withQuestion, "");
					searchHistoryItembean.normalBean.setTitle(srk);
				}

				if (TextUtils.isEmpty(searchHistoryItembean.normalBean.getAction())) {
					writeActionLogHistoryItem(actionLogMap, searchHistoryItembean.normalBean.getTitle(),
							"no", searchHistoryItembean.normalBean.getPreCateName());
				} else {
					writeActionLogHistoryItem(actionLogMap, searchHistoryItembean.normalBean.getTitle(),
							"yes", searchHistoryItembean.normalBean.getPreCateName());
				}

				doSearch(searchHistoryItembean.normalBean);
			} else if (searchHistoryItembean.type == 2) {
				String[] params = SearchUtil.makeActionParams("history",
						searchHistoryItembean.pinpaiBean.getTrack());
				ActionLogUtils.writeActionLogNC(SearchActivity.this, "main",
						"searchpinpaiclick", params);
				actionLogMap.put("landpage", searchHistoryItembean.pinpaiBean.getName());
				writeActionLogHistoryItem(actionLogMap, searchHistoryItembean.pinpaiBean.getSearchKey(), "pinpai",
						searchHistoryItembean.pinpaiBean.getPreCateName());

				searchHistoryItembean.pinpaiBean.setLogparams(lopParams);
				doSearch(searchHistoryItembean.pinpaiBean);
			} else if (searchHistoryItembean.type == 3) {
				searchHistoryItembean.cateBean.setLogparams(lopParams);
				doSearch(searchHistoryItembean.cateBean);

				actionLogMap.put("landpage", searchHistoryItembean.cateBean.getCateidsString());

				if(TextUtils.isEmpty(searchHistoryItembean.cateBean.getJumpAcion())){

					writeActionLogHistoryItem(actionLogMap, searchHistoryItembean.cateBean.getKey(), "no",
							searchHistoryItembean.cateBean.getPreCateName());
				}else {

					writeActionLogHistoryItem(actionLogMap, searchHistoryItembean.cateBean.getKey(), "yes",
							searchHistoryItembean.cateBean.getPreCateName());
				}
			} else if (searchHistoryItembean.type == 4) {
				PageTransferManager.jump(SearchActivity.this, Uri.parse(searchHistoryItembean.structBean.action));
				doSaveHistory(searchHistoryItembean.structBean);
			}
		}
	}

	private class HistoryItemClickListener implements
			SearchHistoryFlowView.OnItemClickListener {

		private List<SearchWordBean> searchList;

		public HistoryItemClickListener(List<SearchWordBean> searchList) {
			this.searchList = searchList;
		}

		public void updateData(List<SearchWordBean> searchList){
			this.searchList = searchList;
		}

		@Override
		public void onItemClick(int pos) {
			// A position outside the bound list is ignored, for example when a click arrives right
			// after the list was replaced with a shorter one.
			if (searchList == null || pos >= searchList.size()) {
				return;
			}
			SearchWordBean searchWordBean = searchList.get(pos);
			String srk = searchWordBean.getTitle();
			String withQuestion = "\\?";
			if(!TextUtils.isEmpty(srk)) {
				srk = srk.replaceAll(withQuestion, "");

				searchWordBean.setTitle(srk);//设置需要显示的
			}


			mSearchCateFrom = "lishi";

			HashMap<String, Object> actionLogMap = new HashMap<String, Object>();
			actionLogMap.put("inputSource", joinCateId(mSearchCateFrom));
			actionLogMap.put("inputSourceJson", buildInputSourceJson(mSearchCateFrom));
			actionLogMap.put("landpage", searchWordBean.getCate());
			actionLogMap.put("pagename", mListName);
			JSONObject data = new JSONObject();
			try {
				data.put("keyword",searchWordBean.getSearchKey());
				data.put("source", searchWordBean.getSource());
				data.put("pos", pos + 1);
				setActionLogData(actionLogMap, data);
			} catch (JSONException e) {
				LOGGER.e(TAG, e.getMessage(), e);
			}
			actionLogMap.put("detaillog", data);

			searchWordBean.setShowSearchNew(true);
			// The same map is used as the item's log parameters and as the click log, so the
			// search logs carry the history source, position and landing page.
			searchWordBean.setLogparams(actionLogMap);

			if (TextUtils.isEmpty(searchWordBean.getAction())) {
				writeActionLogHistoryItem(actionLogMap, searchWordBean.getTitle(), "no");
			} else {
				writeActionLogHistoryItem(actionLogMap, searchWordBean.getTitle(), "yes");
			}

			mIsSearchByTip = false;
			doSearch(searchWordBean);
		}
	}

	/**
	 * Copies only the top-level keys of the object into a new map. If anything fails, including a
	 * null object, the entries copied so far are returned.
	 */
	public static HashMap<String, Object> jsonToMap(JSONObject object) {
		HashMap<String, Object> map = new HashMap<>();
		try {
			Iterator<String> iterable = object.keys();

			while (iterable.hasNext()) {
				String name = iterable.next();
				Object value = null;
				value = object.get(name);
				map.put(name, value);
			}
			return map;
		} catch (Exception e) {
			return map;
		}
	}

	private void showTowns(NearbySectionBean nearbySectionBean) {
		// Towns are shown only on HOME. The first call creates the callback and binds it to the
		// ViewStub; later calls rebind the same injector with a null stub.
		if (mSearchType != SearchType.HOME) {
			LOGGER.i(TAG, "search type un-supported =>" + mSearchType);
			return;
		}

		if (townInjector != null && townStateView != null) {
			townInjector.bindView(townStateView, null, nearbySectionBean);
		} else {
			townStateView = new TownInjector.TownStateView() {
				@Override public void onRefreshing(boolean refreshing) {
					if (mDialog == null) {
						mDialog = new RequestLoadingDialog(
								SearchActivity.this);
					}
					// While a town switch is running, the shared loading dialog shows "切换中..." and
					// goes back to normal afterwards.
					if (refreshing) {
						mDialog.stateToLoading("切换中...");
					} else {
						mDialog.stateToNormal();
					}
				}
				@Override public void onTownChanged(boolean changed) {
					// A successful town switch notifies city observers, closes this screen and
					// opens the main page; a failure only shows a toast.
					if (changed) {

						CityStateObserver
								.notifyChanged(SearchActivity.this);
						finish();
						DistributeJumpUtil.jumpToMain(SearchActivity.this);
					} else {
						ToastUtils.toastShort(getApplication(), "切换失败");
					}
				}
			};
			ViewStub townStub = (ViewStub) findViewById(R.id.search_nearby_town);
			TownInjector injector = new TownInjector();
			injector.bindView(townStateView, townStub, nearbySectionBean);
			townInjector = injector;
		}
	}

	private void showCards(HomeSearchCardBean cardData){
		// 仅首页搜索且类别为全部时展示卡片
		if (mSearchType != SearchType.HOME || currentListName != null) {
			if (mCardView != null) {
				mCardView.setVisible(View.GONE);
			}
			return;
		}
		// A missing or invalid card writes "nosearchbillboardshow" and leaves an existing card
		// view as it is.
		if (cardData == null || !cardData.isValid()) {
			writeNotShowCardLog();
			return;
		}
		// The card view is created once, and its click handler reads the most recently bound
		// card bean.
		mCardBean = cardData;
		if (mCardView == null) {
			mCardView = new HomeSearchCard((ViewStub) findViewById(R.id.search_card));
			final Context context = this;
			mCardView.setItemClickListener(pos -> {
				if(mCardBean.isValid()) {
					String url = mCardBean.getDataList().get(pos).getAction();
					PageTransferManager.jump(context, Uri.parse(url));
					writeCardClickLog(pos, url, mCardBean);
				}
			});
		}
		mCardView.setVisible(View.VISIBLE);
		mCardView.bindView(cardData);
		writeCardActionLog(cardData);


		// The card show log waits until the keyboard is hidden and is written only while the
		// card's first-show flag is set, which is then cleared.
		KeyboardShowListener.build().setSoftKeyboardListener(this, new KeyboardShowListener.OnKeyboardShowListener() {
			@Override
			public void onKeyboardShow(boolean visible) {
				if (!visible) {
					if (cardData != null) {
						if (cardData.isFirstShow()) {
							HashMap<String, Object> map = new HashMap<>();
							map.put("eventParams", cardData.getLogParams());
							ActionLogUtils.writeActionLogWithMap(SearchActivity.this, "main", "search_daojia_card_show", "-", map);
							cardData.setFirstShow(false);
						}

					}
				}
			}
		});
	}

	private void writeNotShowCardLog() {
		HashMap<String, Object> map = new HashMap<>();
		JSONObject detailLog = new JSONObject();
		try {
			detailLog.put("cate", mCateId);
			detailLog.put("listname", "all");
			detailLog.put("localid", ActivityUtils.getSetCityId(getApplicationContext()));
		} catch (Throwable e) {
			LOGGER.w(TAG, "", e);
		}
		map.put("detaillog", detailLog);
		ActionLogUtils.writeActionLogWithMap(this, "main", "nosearchbillboardshow", "-", map);
	}

	/**
	 * The click adds "pos" and a "target_url" read from the "url" field of the link's "params"
	 * query JSON, then writes two click logs; if parsing fails, those keys are not added.
	 */
	private void writeCardClickLog(int position, String url, HomeSearchCardBean card) {
		HashMap<String, Object> map = new HashMap<>();
		try {
			Uri uri = Uri.parse(url);
			String params = uri.getQueryParameter("params");
			card.getLogParams().put("pos", position);
			card.getLogParams().put("target_url", new JSONObject(params).optString("url"));
		} catch (Throwable t) {
			LOGGER.w(TAG, "", t);
		}
		map.put("eventParams", card.getLogParams());
		ActionLogUtils.writeActionLogWithMap(this, "main", "search_daojia_card_click", "-", map);


		HashMap<String, Object> logMap = card != null ? jsonToMap(card.getLogParams()) : new HashMap<>();
		JSONObject detailLog = new JSONObject();
		try {
			detailLog.put("cate", mCateId);
			detailLog.put("listname", "all");
			detailLog.put("template", card.getType());
			detailLog.put("position", position);
			detailLog.put("localid", card.getLogParams().optString("cityId"));
			detailLog.put("tradeline", card.getLogParams().optString("tradeline"));
		} catch (Throwable e) {
			LOGGER.w(TAG, "", e);
		}
		logMap.put("detaillog", detailLog);
		ActionLogUtils.writeActionLogWithMap(this, "main", "searchbillboardclick", "-", logMap);
	}

	private void writeCardActionLog(HomeSearchCardBean cardData) {
		// Writes the show logs only once per screen instance, even when cards are rebound.
		if (!hasWriteLog) {
			HashMap<String, Object> map = new HashMap<>();
			if (cardData != null) {
				map.put("eventParams", cardData.getLogParams());
			} else {
				map.put("eventParams", "");
			}
			ActionLogUtils.writeActionLogWithMap(this, "main", "search_show", "-", map);



			HashMap<String, Object> logMap = cardData != null ? jsonToMap(cardData.getLogParams()) : new HashMap<>();
			JSONObject detailLog = new JSONObject();
			try {
				detailLog.put("cate", mCateId);
				detailLog.put("listname", "all");
				detailLog.put("template", cardData.getType());
				detailLog.put("localid", cardData.getLogParams().optString("cityId"));
				detailLog.put("tradeline", cardData.getLogParams().optString("tradeline"));
			} catch (Throwable e) {
				LOGGER.w(TAG, "", e);
			}
			logMap.put("detaillog", detailLog);
			ActionLogUtils.writeActionLogWithMap(this, "main", "searchbillboardshow", "-", logMap);

			try {
				String detailLogStr = detailLog.toString();
				// One log is written per card item with a 0-based position. The detail log is
				// rebuilt from its string each time, so the positions don't overwrite one another.
				for (int i = 0; i < cardData.getDataList().size(); i++) {
					HashMap<String, Object> fenweiMap = cardData != null ? jsonToMap(cardData.getLogParams()) : new HashMap<>();
					JSONObject detailLog2 = new JSONObject(detailLogStr);
					detailLog2.put("position", i);
					fenweiMap.put("detaillog", detailLog2);
					ActionLogUtils.writeActionLogWithMap(this, "main", "fenweisearchbillboardshow", "-", fenweiMap);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			hasWriteLog = true;
		}
	}

	/**
	 * Joins the source and the category id with an underscore. Example: "lishi" with category "0"
	 * gives "lishi_0".
	 */
	private String joinCateId(String searchFrom){
		return searchFrom + "_" + mCateId;
	}

	/**
	 * Gives the same data as joinCateId in JSON form. Example:
	 * {"module":"lishi","from_dispcateid":"0"}.
	 */
	private String buildInputSourceJson(String searchFrom) {
		JSONObject json = new JSONObject();
			try {
				json.put("module", searchFrom);
				json.put("from_dispcateid", mCateId);
			} catch (JSONException e) {
				LOGGER.e(TAG, e.getMessage(), e);
			}
		return json.toString();
	}

	@Override
	public AssetManager getAssets() {
		// Both overrides load split-install resources before returning, so resources from
		// installed split modules can be found through this activity.
		SplitInstallHelper.loadResources(this, super.getResources());
		return super.getAssets();
	}

	@Override
	public Resources getResources() {
		SplitInstallHelper.loadResources(this, super.getResources());
		return super.getResources();
	}

}
