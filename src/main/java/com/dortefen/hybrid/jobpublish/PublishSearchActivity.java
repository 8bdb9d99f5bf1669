/*
 * Runs a live job-category suggestion search and hands the chosen suggestion back to the caller.
 * Each non-blank edit to the input box has its whitespace stripped and is sent to search(), which
 * returns an Observable HTTP request. doSearch subscribes to it, and a non-empty reply replaces
 * mList and rebuilds the ListView adapter. Tapping a row returns that bean under "selectItem" with
 * result code 0 and finishes the activity. Live request subscriptions are collected in
 * mCompositeSubscription and released in onDestroy.
 */
package com.dortefen.hybrid.jobpublish;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.car.model.CarPublishNestedBean;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.hybrid.R;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.views.ProgressEditText;
import com.dortefen.views.SingleProgressEditText;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PublishSearchActivity extends Activity implements View.OnClickListener {

    /**
     * Collects the search request subscriptions; it is created lazily in doSearch and unsubscribed
     * in onDestroy so replies stop once the activity is gone.
     */
    private CompositeSubscription mCompositeSubscription;

    /**
     * Last whitespace-stripped keyword the user typed, written in afterTextChanged.
     */
    private String mCurrentSearchContent;
    private PublishSearchAdapter searchAdapter;

    /**
     * Current suggestions. Both the adapter and the row click listeners read this list, and a
     * non-empty reply in doSearch replaces it wholesale.
     */
    private List<PublishDefaultCateBean> mList = new ArrayList<PublishDefaultCateBean>();

    /**
     * When true, the next text change is skipped once and the flag is reset.
     */
    private boolean mIsClickDel;

    private InputMethodManager mInputManager;
    private SingleProgressEditText mEditText;
    private Button mCancelButton;
    private ImageView mDeleteBtn;
    private ListView searchListView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_search);
        mInputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        mEditText = (SingleProgressEditText)findViewById(R.id.searcherInputEditText);
        mCancelButton = (Button) findViewById(R.id.search_cancel);
        mDeleteBtn = (ImageView) findViewById(R.id.search_del_btn);
        searchListView = (ListView) findViewById(R.id.searcherAutoList);
        searchAdapter = new PublishSearchAdapter(this,mList);
        searchListView.setAdapter(searchAdapter);
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is checked against mList because doSearch can swap in a different
                // list while the activity is open.
                if (mList != null && position < mList.size()) {
                    PublishDefaultCateBean selectedItem = mList.get(position);
                    Intent resultIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("selectItem", selectedItem);
                    resultIntent.putExtras(bundle);
                    // The caller receives result code 0 with the bean stored as a Serializable
                    // under "selectItem".
                    setResult(0, resultIntent);
                    finish();
                }
            }
        });
        mEditText = (SingleProgressEditText)findViewById(R.id.searcherInputEditText);
        ProgressBar progressBar = ((ProgressBar) findViewById(R.id.progress_bar));
        mEditText.setProgressBar(progressBar);
        // Caps input at 30 characters; going over calls exceed(), which shows a short
        // too-many-characters toast.
        mEditText.setMaxLength(30);
        mEditText.setLimitListener(new ProgressEditText.WordLimitListener() {

            @Override
            public void stop() {

            }
            @Override
            public void exceed() {
                ShadowToast.show(Toast.makeText(getApplicationContext(), "输入的字数过多", Toast.LENGTH_SHORT));
            }
        });
        mEditText.showCursor();
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the suggestion list stays
        // above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        mEditText.addTextChangedListener(textWatcher);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; any other action returns false so
                // default handling still runs.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    doInputSoftSearch();
                    return true;
                }
                return false;
            }
        });

        mEditText.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
    }

    private void clearEdit() {
        // Setting empty text fires afterTextChanged again, which takes the empty branch and hides
        // the delete button.
        mEditText.setText("");
        mDeleteBtn.setVisibility(View.GONE);
    }
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Skips exactly one change while mIsClickDel is set, then clears it so later edits are
            // handled normally.
            if (mIsClickDel) {
                mIsClickDel = false;
                return;
            }

            String con = s.toString();
            // Any CharacterStyle span, such as an input method's underlined composing text, ends
            // handling early with the delete button left visible, so no search is sent until the
            // text is committed.
            CharacterStyle[] characters = s.getSpans(0, s.length(), CharacterStyle.class);
            mDeleteBtn.setVisibility(View.VISIBLE);
            if (characters != null && characters.length > 0) {
                return;
            }

            if (con.length() == 0) {
                mDeleteBtn.setVisibility(View.GONE);
            } else {
                // All whitespace is removed before searching, e.g. " java dev " becomes "javadev".
                String keyStr = con.replaceAll("\\s", "");
                if (keyStr.length() == 0) {
                    // Text made only of spaces shows the keyword-rule toast and clears the box,
                    // unless the box is in its loading state.
                    if (!mEditText.isLoading()) {
                        ActivityUtils.makeToast(getResources().getString(R.string.search_key_rule), PublishSearchActivity.this);
                        clearEdit();
                    }
                    mDeleteBtn.setVisibility(View.GONE);
                } else {
                    mDeleteBtn.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(keyStr)) {
                        if (keyStr.indexOf("searcherPromptItemText") == -1) { //非智能联想软键盘点击文字引起的
                            mCurrentSearchContent = keyStr;
                        }
                    }
                    // Each committed non-blank change starts its own request, so typing can send
                    // one request per keystroke.
                    doSearch(keyStr);
                }
            }
        }
    };

    /**
     * Handles the keyboard's search action: it rejects a keyword that is only "?", strips question
     * marks from anything else, searches, then hides the keyboard.
     */
    private void doInputSoftSearch() {
        String keyword = mEditText.getText().toString();

        if (!TextUtils.isEmpty(keyword)) {
            // A keyword that trims to "?" shows the mismatch toast and clears the box without
            // searching.
            if (keyword.trim().equals("?")) {//出现异常字符串
                ActivityUtils.makeToast(getResources().getString(R.string.search_dismatch_rule), PublishSearchActivity.this);
                clearEdit();

                return;
            } else {
                // Every question mark is removed, e.g. "java?dev?" becomes "javadev"; unlike typed
                // text, spaces are kept.
                keyword = keyword.replaceAll("\\?", "");
            }
        }

        // An empty keyword skips both checks above and is still searched.
        doSearch(keyword);

        keybordShow(false, mEditText);
    }
    public void doSearch(String str)
    {
        Observable<CarPublishNestedBean> observable = search(str);
        // The first subscribeOn, nearest the source, runs the request on the io scheduler. The
        // later subscribeOn(mainThread) only moves the doOnSubscribe hook, and observeOn delivers
        // the callbacks on the main thread so they can touch views.
        Subscription subscription=observable.subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxWubaSubsriber<CarPublishNestedBean>() {

            @Override
            public void onStart() {
                // onStart runs during subscribe, before this request is added to the composite
                // below, so it acts on the composite that holds the earlier requests.
                RxUtils.unsubscribeIfNotNull(mCompositeSubscription);
            }

            @Override
            public void onError(Throwable throwable) {
                Log.e("publish_search", throwable.toString());
            }

            @Override
            public void onNext(CarPublishNestedBean bean) {
                // An empty reply leaves the previous list and adapter on screen.
                if (bean != null && bean.data.size()>0) {
                    mList = bean.data;
                    if(mList == null) {
                        return;
                    }
                    // A new adapter is built around the new list instead of updating the old one,
                    // and the click listener is registered again with the same result logic as in
                    // onCreate.
                    searchAdapter = new PublishSearchAdapter(PublishSearchActivity.this, mList);
                    searchListView.setAdapter(searchAdapter);
                    searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (mList != null && position < mList.size()) {
                                PublishDefaultCateBean selectedItem = mList.get(position);
                                Intent resultIntent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("selectItem", selectedItem);
                                resultIntent.putExtras(bundle);
                                setResult(0, resultIntent);
                                finish();
                            }
                        }
                    });
                }

            }
        });

        // The composite is created or reused only after subscribe returns, then the new
        // subscription is added so onDestroy can release it.
        mCompositeSubscription = RxUtils.createCompositeSubscriptionIfNeed(mCompositeSubscription);
        mCompositeSubscription.add(subscription);

    }

    /**
     * Builds the suggestion request without running it; work starts only when doSearch subscribes.
     * The reply is parsed by PublishSearchParser into a CarPublishNestedBean.
     */
    public static Observable<CarPublishNestedBean> search(String str){
        // The keyword is percent-encoded by Uri.encode and appended after the city id read from
        // preferences; all other query parameters are fixed.
        String url = "https://suggest.jobsearch.example/searchsuggest_cate.do?cityid=" + PublicPreferencesUtils.getCityId()+ "&catid=9225&num=8&callback=jsonresult1325688581&inputbox=" + String.valueOf(Uri.encode(str));
        RxRequest request = new RxRequest().setUrl(url).setParser(new PublishSearchParser());

        return RxDataManager.getHttpEngine().exec(request);
    }
    /**
     * With true, it forces the keyboard to show for editText and then calls toggleSoftInput; with
     * false, it hides the keyboard from mEditText's window only while the input method is active.
     */
    public void keybordShow(final boolean flag, final EditText editText) {
        if (flag)
        {
            mInputManager.showSoftInput(editText,InputMethodManager.SHOW_FORCED);
            mInputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        else {
            if (mInputManager.isActive()) {
                mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the input box shows the keyboard; Cancel finishes without calling setResult.
        final int id = v.getId();
        if (id == R.id.searcherInputEditText) {
            keybordShow(true,mEditText);
        } else if (id == R.id.search_cancel) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxUtils.unsubscribeIfNotNull(mCompositeSubscription);
    }

    @Override
    public AssetManager getAssets() {
        // Loads the resources of installed Play Core split modules before returning, so layouts
        // and strings from those splits can be resolved; getResources below does the same.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
