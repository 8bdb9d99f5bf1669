/*
 * Runs a help-question search screen. It reads a JSON protocol string from the launching intent
 * and shows hot questions fetched from a recommend URL. As the user types, it sends debounced
 * suggestion requests and shows the matches in a second list. The activity is the view for a
 * presenter: it calls the presenter with URLs, and the presenter calls back the save and show
 * methods and SearchActionRequest. Item clicks and explicit searches jump to an action URL and
 * finish the activity, or show a no-data panel when the action is empty.
 */
package com.dortefen.activity.more;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseActivity;
import com.dortefen.activity.searcher.HelperSearchPresenter;
import com.dortefen.activity.searcher.IHelperSearchView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.commons.views.RecycleImageView;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.model.HelperSearchBean;
import com.dortefen.model.SearchActionBean;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.views.ProgressEditText;
import com.dortefen.views.SingleProgressEditText;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class HelperSearchActivity extends BaseActivity implements View.OnClickListener, IHelperSearchView {

    private static final String TAG = "HelperSearchActivity";
    /**
     * Limited to 30 characters with a progress bar. Its text changes, handled by mTextWatcher,
     * switch the buttons and panels and trigger suggestion queries.
     */
    private SingleProgressEditText mEditText;
    private ImageView mDeleteBtn;
    private Button mCancelButton;
    private ListView mSearcherRecommendListView;
    /**
     * Stays null until the end of onCreate. The debounced subscriber built in initData
     * dereferences it only when a query arrives later.
     */
    private HelperSearchPresenter mHelperSearchPresenter = null;
    private TextView mNoDataText;
    private Button mDoSearchBtn;
    private RelativeLayout mNoDataLayout;
    /**
     * Raw input, whitespace included, as last seen by afterTextChanged. doSearchClick sends it
     * untrimmed, and showSearchList drops results while it is empty.
     */
    private String mCurrentSearchContent;
    /**
     * Comes from recommend_meta_url and is handed to the presenter once, in onCreate; it stays
     * null if the protocol lacks the key.
     */
    private String mHotMetaUrl;
    /**
     * Log key passed as the page argument to every ActionLogUtils call here.
     */
    private String mWeblog;
    private TextView mHotText;
    private ListView mHotQuestionListView;
    private RelativeLayout mHotQuestionLayout;
    private ListAdapter mHotQuestionListAdapter;
    private ListAdapter mSearchQuestionListAdapter;
    /**
     * Saved through saveHotQuestionData. The hot-list click handler indexes into its list by row
     * position, so it must match the data the hot adapter shows.
     */
    private HelperSearchBean mHotQuestionBean;
    /**
     * Saved through saveSearchQuestionData and indexed by row position in
     * searchListItemClickListener.
     */
    private HelperSearchBean mSearchQuestionBean;
    private String mRecommend_label;
    private InputMethodManager mInputManager;

    private String mBtnActionUrl;
    /**
     * Becomes true whenever the protocol has an external_btn key, whatever that key's content is.
     */
    private boolean mIsShowExternalBtn = false;
    private LinearLayout mFeedBackLayout;
    private TextView mDoFeedBackBtn;
    private String mtxt, mtip;
    private View mLoadingView;
    /**
     * Carries full suggestion URLs built by onTipSearchTextChanged into the debounced pipeline set
     * up in initData.
     */
    PublishSubject<String> mSearchListSubject;

    private String mMetaUrl;
    private String mRequestUrl;
    private String mPlaceHolderText;
    private TextView mNoMatchText;

    private Subscription mTipSubscription;
    private RecycleImageView mNoDataImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first because initData and initListener use the views it finds. The
        // presenter is created last and then asked for hot questions.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_helper_search_layout);
        initView();
        initData();
        initListener();
        mHelperSearchPresenter = new HelperSearchPresenter(this);
        mHelperSearchPresenter.showHotQuestion(mHotMetaUrl);
    }

    /**
     * 初始化需要用到的控件
     */
    private void initView() {

        mSearcherRecommendListView = (ListView) findViewById(R.id.searcherAutoList);
        mCancelButton = (Button) findViewById(R.id.search_cancel);
        mDeleteBtn = (ImageView) findViewById(R.id.search_del_btn);
        mDoSearchBtn = (Button) findViewById(R.id.helper_search_do);
        mLoadingView = findViewById(R.id.loading_progress);

        mEditText = (SingleProgressEditText) findViewById(R.id.HelperSearcherInputEditText);
        mEditText.setProgressBar((ProgressBar)findViewById(R.id.help_progress_bar));
        // Input past 30 characters calls exceed(), which shows a toast.
        mEditText.setMaxLength(30);
        mEditText.setLimitListener(new ProgressEditText.WordLimitListener() {
            @Override
            public void exceed() {
                ShadowToast.show(Toast.makeText(getApplicationContext(),"输入的字数过多",Toast.LENGTH_SHORT));
            }

            @Override
            public void stop() {

            }
        });
        mEditText.showCursor();
        mEditText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        // Replaces the view found earlier from searcherAutoList. The listeners and the adapter set
        // later attach to search_question_list.
        mSearcherRecommendListView = (ListView) findViewById(R.id.search_question_list);
        mNoDataImg = (RecycleImageView) findViewById(R.id.no_data_image);
        mNoDataText = (TextView) findViewById(R.id.no_data_img_text);
        mNoDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);
        mHotQuestionListView = (ListView) findViewById(R.id.hot_question_list);
        mHotText = (TextView) findViewById(R.id.hot_question_list_text);
        mHotQuestionLayout = (RelativeLayout) findViewById(R.id.hot_question_layout);
        mDoFeedBackBtn = (TextView) findViewById(R.id.feed_back_btn);
        mNoMatchText = (TextView) findViewById(R.id.feed_back_text);
        mFeedBackLayout = (LinearLayout) findViewById(R.id.feed_back_layout);
    }

    /**
     * 初始化需要用到的监听器
     */
    private void initListener() {
        mCancelButton.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mDoSearchBtn.setOnClickListener(this);
        mDoFeedBackBtn.setOnClickListener(this);
        mHotQuestionListView.setOnItemClickListener(hotListItemClickListener);
        mHotQuestionListView.setOnTouchListener(touchListener);
        mSearcherRecommendListView.setOnTouchListener(touchListener);
        mSearcherRecommendListView.setOnItemClickListener(searchListItemClickListener);
        mEditText.addTextChangedListener(mTextWatcher);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                LOGGER.d(TAG,"OnEditorActionListener");
                boolean flag = false;
                // Only the IME search action is consumed. Other actions return false, so their
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearchClick();
                    flag = true;
                }
                return flag;
            }
        });
    }

    /**
     * 初始化需要用到的数据
     */
    private void initData() {
        // The protocol string is parsed into the URL, label and button fields before any of them
        // are read below.
        String params = getIntent().getStringExtra("protocol");
        parseParams(params);

        mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // 协议中带有外部按钮时才显示
        if (mIsShowExternalBtn) {
            mFeedBackLayout.setVisibility(View.VISIBLE);
        } else {
            mFeedBackLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mtxt)) {
            mDoFeedBackBtn.setText(mtxt);
        }

        if (!TextUtils.isEmpty(mtip)) {
            mNoMatchText.setText(mtip);
        }

        if (!TextUtils.isEmpty(mPlaceHolderText)) { // placeholder设置
            mEditText.setHint(mPlaceHolderText);
        }
        // debounce(300 ms) passes on only the last URL after a 300 ms pause. For example, typing
        // "a", "ab" and "abc" 100 ms apart sends just the "abc" URL. By default it emits on
        // RxJava's computation scheduler, so the presenter is called off the main thread.
        mSearchListSubject = PublishSubject.create();
        mSearchListSubject.debounce(300, TimeUnit.MILLISECONDS).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                if(TextUtils.isEmpty(s)){
                    return false;
                }else {
                    return true;
                }
            }
        }).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {
                mHelperSearchPresenter.showSearchQuestion(s);
            }
        });
    }

    // 解析协议
    private void parseParams(String params) {
        // Every key is optional. A JSONException stops parsing and keeps whatever fields were
        // already set.
        try {
            JSONObject jsobj = new JSONObject(params);

            if (jsobj.has("weblog")) {
                mWeblog = jsobj.getString("weblog");
            }
            if (jsobj.has("meta_url")) {
                mMetaUrl = jsobj.getString("meta_url");
            }
            if (jsobj.has("placeholder")) {
                mPlaceHolderText = jsobj.getString("placeholder");
            }
            if (jsobj.has("recommend_meta_url")) {
                mHotMetaUrl = jsobj.getString("recommend_meta_url");
            }
            if (jsobj.has("recommend_label")) {
                mRecommend_label = jsobj.getString("recommend_label");
            }
            if (jsobj.has("request_url")) {
                mRequestUrl = jsobj.getString("request_url");
            }

            if (jsobj.has("external_btn")) {
                // The flag is set before the nested parse, so the feedback layout shows even if
                // parsing external_btn then fails.
                mIsShowExternalBtn = true;
                // getString returns JSON text whether the value is a nested object or a string
                // holding JSON, so both forms parse here.
                String external_btn = jsobj.getString("external_btn");
                JSONObject jsobj_ex = new JSONObject(external_btn);

                if (jsobj_ex.has("txt")) {
                    mtxt = jsobj_ex.getString("txt");
                }
                if (jsobj_ex.has("tip")) {
                    mtip = jsobj_ex.getString("tip");
                }
                if (jsobj_ex.has("action")) {
                    mBtnActionUrl = jsobj_ex.getString("action");
                }
            }
        } catch (JSONException e) {
            LOGGER.e(TAG, "解析跳转协议参数解析失败" + e.getMessage());
        }
    }

    /**
     * mMetaUrl is concatenated directly with the URL-encoded stripped text, so the protocol's
     * meta_url must end where the query belongs.
     */
    private void onTipSearchTextChanged(String searchTxt){
        // Emitting to the subject instead of calling the presenter lets the debounce merge rapid
        // keystrokes into one request.
        String url = mMetaUrl + Uri.encode(searchTxt);
        mSearchListSubject.onNext(url);
    }

    public AdapterView.OnItemClickListener hotListItemClickListener = new AdapterView.OnItemClickListener() {
        private String actionUrl;
        private String questionId;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row position indexes straight into the saved hot bean list.
            actionUrl = mHotQuestionBean.getList().get(position)
                    .getAction();
            questionId = mHotQuestionBean.getList().get(position)
                    .getQuestiond();
            // The click is logged with the question id even when no action follows.
            ActionLogUtils.writeActionLogNC(HelperSearchActivity.this, mWeblog, "hotqaclick", questionId);

            if (!TextUtils.isEmpty(actionUrl)) {
                PageTransferManager.jump(HelperSearchActivity.this, Uri.parse(actionUrl));
                finish();
            }
        }

    };

    public AdapterView.OnItemClickListener searchListItemClickListener = new AdapterView.OnItemClickListener() {
        private String actionUrl;
        private String questionId;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            actionUrl = mSearchQuestionBean.getList().get(position)
                    .getAction();
            questionId = mSearchQuestionBean.getList().get(position)
                    .getQuestiond();

            // A row without an action shows the no-data panel and hides the keyboard and both
            // lists, instead of navigating.
            if (!TextUtils.isEmpty(actionUrl)) {
                PageTransferManager.jump(HelperSearchActivity.this, Uri.parse(actionUrl));
                finish();
            } else {
                keybordShow(false, mEditText);
                mNoDataText.setText("暂无此类信息～");
                ActionLogUtils.writeActionLogNC(HelperSearchActivity.this, mWeblog, "noqashow");
                mSearcherRecommendListView.setVisibility(View.GONE);
                mHotQuestionLayout.setVisibility(View.GONE);
                mNoDataLayout.setVisibility(View.VISIBLE);
            }
        }

    };

    /**
     * SearchList和热门问题布局监听
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Hides the keyboard on any touch. Returning false lets the list still scroll and
            // handle item clicks.
            keybordShow(false, mEditText);
            return false;
        }
    };

    /**
     * 输入框最新结果的监听器
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence str, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence str, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable el) {
            String str = el.toString();
            mCurrentSearchContent = str;
            // If the text carries any CharacterStyle span, processing stops after the delete
            // button is shown. Panels and queries then wait for a change without spans.
            CharacterStyle[] charactStypes = el.getSpans(0, el.length(), CharacterStyle.class);
            mDeleteBtn.setVisibility(View.VISIBLE);
            if(charactStypes != null && charactStypes.length > 0){
                return;
            }
            if (str.length() == 0) {
                mDeleteBtn.setVisibility(View.GONE);
                mCancelButton.setVisibility(View.VISIBLE);
                mDoSearchBtn.setVisibility(View.GONE);
                showHotQuestionLayout();
                writeHotActionLog();
            } else {
                // Removes all whitespace for suggestion queries: "a b" queries as "ab", while
                // mCurrentSearchContent keeps "a b".
                String string = str.replaceAll("\\s", "");
                // For whitespace-only input, unless the field reports loading, a toast shows and
                // clearEdit runs. Its setText("") re-enters this watcher with empty text.
                if (string.length() == 0) {
                    //只包含空白字符
                    if (!mEditText.isLoading()) {
                        ActivityUtils.makeToast(HelperSearchActivity.this.getResources().getString(R.string.search_key_rule), HelperSearchActivity.this);
                        clearEdit();
                    }
                    mDeleteBtn.setVisibility(View.GONE);
                    mCancelButton.setVisibility(View.VISIBLE);
                    mDoSearchBtn.setVisibility(View.GONE);
                    showHotQuestionLayout();
                    writeHotActionLog();
                } else {
                    mCancelButton.setVisibility(View.INVISIBLE);
                    mDoSearchBtn.setVisibility(View.VISIBLE);
                    mDeleteBtn.setVisibility(View.VISIBLE);
                    // The suggestion query uses the stripped text, never the raw input.
                    if (!TextUtils.isEmpty(string)){
                        onTipSearchTextChanged(string);
                    }
                }
            }
        }
    };

    /**
     * 按键处理事件
     */
    @Override
    public void onClick(View v) {
        // Four buttons share this handler and are told apart by view id.
        if (v.getId() == R.id.search_cancel) {
            // 点击取消按钮,退出当前页面
            ActionLogUtils.writeActionLogNC(this, mWeblog, "back");
            keybordShow(false, mEditText);
            finish();
        } else if (v.getId() == R.id.search_del_btn) {
            // 点击删除按钮,隐藏当前的X按钮,显示取消按钮
            ActionLogUtils.writeActionLogNC(this, mWeblog, "cancel");
            clearEdit();
            showHotQuestionLayout();
            writeHotActionLog();
        } else if (v.getId() == R.id.helper_search_do) {
            doSearchClick();
        } else if (v.getId() == R.id.feed_back_btn) {
            ActionLogUtils.writeActionLogNC(HelperSearchActivity.this, mWeblog, "fbclick");
            // Jumps to the action from the protocol's external_btn.action, then closes the search.
            PageTransferManager.jump(this, mBtnActionUrl);
            finish();
        }
    }

    /**
     * 显示热门问题列表页的方法
     */
    public void showHotQuestionLayout() {
        // 显示热门问题布局页面.隐藏匹配提示列表页
        // 当热门问题列表小于等于0时,不显示热门问题的TextView
        if (mHotQuestionBean != null && mHotQuestionBean.getList() != null
                && mHotQuestionBean.getList().size() != 0) {
            // The hot header shows only when a saved hot list has at least one item.
            mHotText.setVisibility(View.VISIBLE);
        } else {
            mHotText.setVisibility(View.GONE);
        }
        // Hides the suggestion list and no-data panel so only the hot panel remains.
        mSearcherRecommendListView.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.GONE);
        mHotQuestionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 发送统计的方法
     */
    public void writeHotActionLog() {
        // 热门问题准备进行数据显示
        if (mHotQuestionBean != null && mHotQuestionBean.getList() != null) {
            // Collects question ids in list order; three hot items give a three-id array for one
            // "hotqashow" log. Nothing is logged before a hot bean is saved.
            String[] params = new String[mHotQuestionBean.getList().size()];
            for (int i = 0; i < mHotQuestionBean.getList().size(); i++) {
                params[i] = mHotQuestionBean.getList().get(i).getQuestiond();
            }
            ActionLogUtils.writeActionLogNC(HelperSearchActivity.this, mWeblog, "hotqashow", params);
        }
    }

    /**
     * 点击搜索按钮需要做的操作
     */
    public void doSearchClick() {
        // Empty input shows a rule toast and no request is made.
        if (TextUtils.isEmpty(mCurrentSearchContent)) {
            ActivityUtils.makeToast(HelperSearchActivity.this.getResources().getString(R.string.search_dismatch_rule), HelperSearchActivity.this);
            return;
        }

        // Without request_url in the protocol, the search does nothing and shows no message.
        if (TextUtils.isEmpty(mRequestUrl))
            return;

        // The query is appended URL-encoded and untrimmed, for example request_url + "a%20b".
        String url = mRequestUrl + Uri.encode(mCurrentSearchContent);
        mHelperSearchPresenter.requestActionUrl(url);
    }

    /**
     * 软键盘显隐的方法
     *
     * @param show 是显示或者隐藏
     */
    public void keybordShow(boolean show, EditText editText) {
        if (show) {
            // The show path calls showSoftInput, then toggleSoftInput.
            mInputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            mInputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            // The hide path uses mEditText's window token whatever editText is passed, and runs
            // only when the input manager is active.
            if (mInputManager.isActive())
                mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    /**
     * 清空输入框中的内容
     */
    private void clearEdit() {
        // setText("") fires afterTextChanged with empty text, which also shows the hot panel and
        // logs it.
        mEditText.setText("");
        mDeleteBtn.setVisibility(View.GONE);
        mCancelButton.setVisibility(View.VISIBLE);
        mDoSearchBtn.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the keyboard when the screen stops being visible.
        if (mInputManager.isActive())
            mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its work when the activity is destroyed.
        if (mHelperSearchPresenter != null)
            mHelperSearchPresenter.onDestory();
    }

    /**
     * 热门问题和搜索结果列表共用的adapter
     */
    private static class ListAdapter extends BaseAdapter {
        private ArrayList<HelperSearchBean.HelperSearchItem> mData;
        private Context mContext;
        private LayoutInflater mInflater;
        private String mHotWeblog;

        public ListAdapter(Context mContext, HelperSearchBean bean) {
            this.mContext = mContext;
            this.mData = bean.getList();
            mInflater = LayoutInflater.from(mContext);
        }

        public ListAdapter(Context mContext, HelperSearchBean bean, String weblog) {
            this(mContext, bean);
            this.mHotWeblog = weblog;
        }

        @Override

        public int getCount() {
            // A null list reports zero rows, so getView and getItem are not asked for rows.
            return mData == null ? 0 : mData.size();

        }

        @Override
        public Object getItem(int position) {
            return mData == null ? null : mData.get(position);

        }

        @Override
        public long getItemId(int position) {
            return position;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // New rows inflate the item layout and cache the text view in a ViewHolder; recycled
            // rows reuse it from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.more_helper_search_list_item_layout, parent, false);
                holder.mListText = (TextView) convertView.findViewById(R.id.helper_list_item_text);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            convertView.setTag(holder);
            // getView indexes mData directly; it relies on getCount to keep position within range.
            bindView(holder, mData.get(position));

            return convertView;
        }

        private void bindView(ViewHolder holder, HelperSearchBean.HelperSearchItem obj) {

            // 解析HelperSearchBean对象的方法
            if (!TextUtils.isEmpty(obj.getTitle())) {
                try {
                    holder.mListText.setText(Html.fromHtml(obj.getTitle()));
                } catch (Exception e) {
                    LOGGER.e(TAG, "HelperListText setText error" + e.getMessage());
                }
            }
        }

        private static class ViewHolder {
            TextView mListText;
        }
    }

    @Override
    public void showHotQuestion(HelperSearchBean bean) {
        // Each hot result replaces the adapter. The header uses recommend_label, or a built-in
        // label when that is absent.
        mHotQuestionListAdapter = new ListAdapter(HelperSearchActivity.this, bean, mWeblog);
        mHotQuestionListView.setAdapter(mHotQuestionListAdapter);
        if (TextUtils.isEmpty(mRecommend_label)) {
            mHotText.setText("热门搜索");
        } else {
            mHotText.setText(mRecommend_label);
        }

        // Both calls read mHotQuestionBean, so the header and the log reflect saveHotQuestionData,
        // not the bean passed here.
        showHotQuestionLayout();
        writeHotActionLog();
    }

    @Override
    public void showSearchList(HelperSearchBean bean) {
        // Debounced results can arrive after the field is cleared. Such results are dropped so the
        // hot panel stays visible.
        if(TextUtils.isEmpty(mCurrentSearchContent)){
            return;
        }
        mSearchQuestionListAdapter = new ListAdapter(HelperSearchActivity.this, bean);
        mSearcherRecommendListView.setAdapter(mSearchQuestionListAdapter);

        // Switches to the suggestion panel by hiding the other two.
        mNoDataLayout.setVisibility(View.GONE);
        mHotQuestionLayout.setVisibility(View.GONE);
        mSearcherRecommendListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void saveHotQuestionData(HelperSearchBean bean) {
        mHotQuestionBean = bean;
    }

    @Override
    public void saveSearchQuestionData(HelperSearchBean bean) {
        mSearchQuestionBean = bean;
    }

    @Override
    public void SearchActionRequest(SearchActionBean bean) {
        // A null bean is handled like an empty action and leads to the no-data panel.
        String actionUrl = "";
        if (bean != null) {
            actionUrl = bean.getAction();
        }

        if (TextUtils.isEmpty(actionUrl)) {
            keybordShow(false, mEditText);
            mNoDataText.setText("暂无此类信息～");
            ActionLogUtils.writeActionLogNC(HelperSearchActivity.this, mWeblog, "noqashow");
            mSearcherRecommendListView.setVisibility(View.GONE);
            mHotQuestionLayout.setVisibility(View.GONE);
            mNoDataLayout.setVisibility(View.VISIBLE);
        } else {
            // A found action logs the raw search text, jumps to the action URL and closes the
            // screen.
            ActionLogUtils.writeActionLogNC(HelperSearchActivity.this, mWeblog, "zhixingsousuo", mCurrentSearchContent);
            PageTransferManager.jump(HelperSearchActivity.this, Uri.parse(actionUrl));
            finish();
        }
    }

    @Override
    public AssetManager getAssets() {
        // SplitInstallHelper.loadResources runs before each access, so resources from installed
        // split APKs can be reached through this activity.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
