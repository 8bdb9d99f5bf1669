/*
 * Runs the search entry screen: it reads a launch protocol JSON into category, source, preset
 * keyword and placeholder, then shows a discover list (a history row, server entries and a top
 * board) that is swapped for a suggestion list while the user types. Typed text goes through
 * textWatcher to the presenter, and presenter results arrive through the ISearchMVPView overrides,
 * which fill mSearchDiscoverList and mSearchSuggestList and notify their adapters. A submitted
 * keyword passes the SearchNewHelper.doSearch gate, then either goes back to a "list" caller
 * through setResult or is requested from the presenter and opens a result page. Board items
 * register their views per tab in map, and notifyBoardItemFirstShow logs each one the first time
 * it is seen on screen.
 */
package com.dortefen.search

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.content.res.Resources
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.style.CharacterStyle
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.play.core.splitinstall.SplitInstallHelper
import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.activity.BaseFragmentActivity
import com.dortefen.activity.publish.SpeechRecognitionController
import com.dortefen.activity.searcher.ActivityLifecycleCallbacksFroSearch
import com.dortefen.activity.searcher.SearchCateActivity
import com.dortefen.activity.searcher.SearchDataManager
import com.dortefen.activity.searcher.SearchRouteUtils
import com.dortefen.commons.grant.PermissionsManager
import com.dortefen.commons.grant.PermissionsResultAction
import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.utils.PublicPreferencesUtils
import com.dortefen.commons.utils.ToastUtils
import com.dortefen.dialog.VoicePermissionsDialog
import com.dortefen.imsg.utils.ScreenUtils
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.mainframe.R
import com.dortefen.model.InfoListBean
import com.dortefen.model.NewSearchResultBean
import com.dortefen.search.data.bean.CarTag
import com.dortefen.search.data.bean.SearchBean
import com.dortefen.search.data.bean.SearchCommonBean
import com.dortefen.search.data.bean.SearchElementBean
import com.dortefen.search.data.bean.SearchSuggestBean
import com.dortefen.search.history.SearchNewHelper
import com.dortefen.search.presenter.ISearchMVPView
import com.dortefen.search.presenter.SearchMVPPresenter
import com.dortefen.search.utils.SearchContentUtils
import com.dortefen.search.viewholder.SearchContentListener
import com.dortefen.utils.ActivityUtils
import com.dortefen.utils.SoundManager
import com.dortefen.views.ProgressEditText
import com.dortefen.views.RequestLoadingDialog
import com.dortefen.views.WubaDialog

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.activity_search_new.*

import org.json.JSONObject

/**
 * Adapters report clicks and board events back through SearchContentListener, and the presenter
 * delivers its results through ISearchMVPView.
 */
class SearchNewActivity : BaseFragmentActivity(), SearchContentListener, ISearchMVPView {

    /**
     * Created in initView. The word-limit listener's stop() and the permission callback both act
     * on it.
     */
    var mSpeechController: SpeechRecognitionController.SpeechController? = null
    private val TAG = "SearchNewActivity"
    /**
     * Created on the first requestingSearchResult and reused by every later request, so only one
     * loading dialog exists.
     */
    private var mDialog: RequestLoadingDialog? = null
    private var mSearchPresenter: SearchMVPPresenter? = null
    private var mInputManager: InputMethodManager? = null
    private var mSearchDiscoverAdapter: SearchDiscoverAdapter? = null
    private var mSearchSuggestAdapter: SearchSuggestAdapter? = null

    private var mSoundManager: SoundManager? = null
    private var clearHistoryDialog: WubaDialog? = null
    /**
     * Passed by reference to SearchDiscoverAdapter. This class changes the list directly and then
     * calls the adapter's notify methods.
     */
    private var mSearchDiscoverList = ArrayList<SearchCommonBean>()
    private var mSearchSuggestList = ArrayList<SearchElementBean>()
    /**
     * Set as the class name of result intents through setClassName, which resolves it inside this
     * app's own package at runtime.
     */
    private val SEARCH_RESULT_NEW_ACTIVITY_CLASS_NAME = "com.dortefen.tradeline.search.NativeSearchResultNewActivity"
    private var mSearchHelper: SearchNewHelper? = null
    private var mCityId: String? = null
    private var mCateId: String? = null
    private var mSourcePage: String? = null
    private var mListName: String? = null
    private var mPageType: String? = null
    private var mPlaceHolder: String? = null
    /**
     * Built from the placeholder JSON in getIntentData. It is searched when the user submits an
     * empty box.
     */
    private var mDefaultWordSearch: SearchElementBean? = null
    /**
     * Info bean from the latest suggestion response. clickSearchKeyWord reads it for suggest
     * clicks (itemType 3) that carry filterParams.
     */
    private var mSuggestInfoListBean: InfoListBean? = null
    /**
     * Info bean from the discover response. clickSearchKeyWord reads it for history and discover
     * clicks that carry filterParams.
     */
    private var mDiscoverInfoListBean: InfoListBean? = null
    /**
     * Assigned in initSoftKeyboardListener during onCreate. onDestroy reads it to unregister, so
     * it must be assigned before the activity can be destroyed.
     */
    private lateinit var mLayoutChangeListener: ViewTreeObserver.OnGlobalLayoutListener

    /**
     * Drives the switch between the discover and suggestion lists each time the edit text changes.
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            val text = s.toString()
            val spans = s.getSpans(0, s.length, CharacterStyle::class.java)
            // These two button changes happen before any early return, so they apply even to
            // styled or empty text. An empty box then resets them through clearRecommend.
            btn_search_del.visibility = View.VISIBLE
            btn_search_speak.visibility = View.GONE
            // 带样式的文本不处理
            if (!spans.isNullOrEmpty()) {
                // Any CharacterStyle span anywhere in the text stops here. No suggestion is
                // requested and list visibility is left as it was.
                return
            }
            if (text.isEmpty()) {
                // An empty box restores the discover list and the idle button layout.
                clearRecommend()
                return
            }
            // Removes every whitespace character, not just the ends. For example " a b " becomes
            // "ab". Only this stripped form is sent for suggestions; the box keeps the original
            // text.
            val keyword = text.replace("\\s".toRegex(), "")
            if (keyword.isEmpty()) {
                // 只输入了空白字符
                if (!searcherInputEditText.isLoading) {
                    // Whitespace-only input is erased with a toast only while the edit text is not
                    // loading. Otherwise the text stays, but suggestions are still cleared.
                    ActivityUtils.makeToast(getString(R.string.search_key_rule), this@SearchNewActivity)
                    clearEdit()
                }
                clearRecommend()
                return
            }
            // Shows the delete and search buttons, hides the speak button, and makes the cancel
            // button invisible while it keeps its space.
            refreshEditState(View.VISIBLE, View.GONE, View.INVISIBLE, View.VISIBLE)
            if (keyword.isNotEmpty() && keyword.indexOf("searcherPromptItemText") == -1) {
                // Uses the city id from preferences at request time, not mCityId captured at
                // launch. Until the response arrives, the suggestion list shows whatever it last
                // held.
                mSearchPresenter?.getSearchSuggest(PublicPreferencesUtils.getCityId(), mCateId, keyword)
                if (search_discover_rv.visibility == View.VISIBLE) {
                    search_discover_rv.visibility = View.GONE
                }
                if (search_suggest_rv.visibility == View.GONE) {
                    search_suggest_rv.visibility = View.VISIBLE
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * 定义兴趣板tab未被展示的item 对应的list
     */
    class Item(val position: Int, val view: WeakReference<View>, val type: String, var firstShow: Boolean = true)

    /**
     * 定义兴趣板未被展示的item map
     * tab, list<Item>
     */
    private val map: HashMap<Int, ArrayList<Item>> = HashMap()

    /**
     * Set by boardChange. Only the items stored under this key are checked for first exposure.
     */
    private var currentTab: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // The singleton's isRegistered flag keeps the callbacks from being registered twice.
        // Registering before super.onCreate lets them also receive this activity's own creation.
        if (!ActivityLifecycleCallbacksFroSearch.getInstance().isRegistered) {
            application.registerActivityLifecycleCallbacks(ActivityLifecycleCallbacksFroSearch.getInstance())
            ActivityLifecycleCallbacksFroSearch.getInstance().isRegistered = true
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_new)
        getIntentData()
        initView()
        initListener()
        mSearchPresenter = SearchMVPPresenter(SearchDataManager(this), this)
        showSearchHistory()
        mSearchPresenter?.getSearchDiscover(PublicPreferencesUtils.getCityId(), mCateId)
        ActionLogUtils.writeActionLog(this, mSourcePage, "sersearchbox", "-", mCateId, mCityId)
    }

    /**
     * Adds an empty entry marked "HISTORY". getHistorySuccess and clearSearchHistory find it by
     * that showstyle, not by index, because a market entry may later be inserted in front of it.
     */
    private fun addHistory() {
        val searchHistoryItem = SearchCommonBean()
        searchHistoryItem.showstyle = "HISTORY"
        mSearchDiscoverList.add(searchHistoryItem)
    }

    private fun initListener() {
        btn_search_speak.setOnClickListener { onSpeakSearch() }
        btn_search_cancel.setOnClickListener { onSearchBack() }
        btn_search_do.setOnClickListener { doInputSoftSearch() }
        btn_search_del.setOnClickListener { onClickDel() }
        searcherInputEditText.addTextChangedListener(textWatcher)
        // The keyboard's search key behaves like the search button. Other actions return false so
        // default handling continues.
        searcherInputEditText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doInputSoftSearch()
                    return true
                }
                return false
            }
        })
    }

    private fun initView() {
        mInputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        searcherInputEditText.progressBar = progress_bar
        // Caps input at 30 characters. When the edit text calls exceed(), a toast appears; when it
        // calls stop(), the speech panel is dismissed.
        searcherInputEditText.maxLength = 30
        searcherInputEditText.setLimitListener(object : ProgressEditText.WordLimitListener {
            override fun exceed() {
                ToastUtils.showToast(this@SearchNewActivity, "输入的字数过多")
            }

            override fun stop() {
                mSpeechController?.dismiss()
            }
        })

        mSoundManager = SoundManager()
        mSoundManager?.initSounds(this)
        mSoundManager?.addSound(2, R.raw.voice_record)
        // The controller gets the speech layout, the edit text, the speak button and the sound
        // manager holding the sound registered under id 2.
        mSpeechController = SpeechRecognitionController.SpeechController(this, speech_input_layout, null, searcherInputEditText, btn_search_speak, mSoundManager)
        mSpeechController?.setInitParams(8000, 1000, 0)
        mSpeechController?.showKeyboardAfterSpeech(true)
        mSpeechController?.setSpeechStatListener(object : SpeechRecognitionController.SpeechController.SpeechStatListener {
            override fun onFinish() {
                ActionLogUtils.writeActionLog(this@SearchNewActivity, "search", "voicedone", "-")
            }

            override fun onCancel() {
                ActionLogUtils.writeActionLog(this@SearchNewActivity, "search", "voicecancel", "-")
            }

            override fun onTextChange(text: String) {
                ActionLogUtils.writeActionLog(this@SearchNewActivity, "search", "voicetext", "-", text)
            }

        })

        // The history entry is added before the adapter is built, so it exists on the first bind.
        addHistory()
        mSearchDiscoverAdapter = SearchDiscoverAdapter(this, mSearchDiscoverList, this)
        search_discover_rv.layoutManager = LinearLayoutManager(this)
        search_discover_rv.adapter = mSearchDiscoverAdapter

        mSearchSuggestAdapter = SearchSuggestAdapter(this, mSearchSuggestList, this)
        search_suggest_rv.layoutManager = LinearLayoutManager(this)
        search_suggest_rv.adapter = mSearchSuggestAdapter
        search_discover_rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Any vertical movement hides the keyboard. Every scroll callback, including dy == 0,
            // checks board exposure again, because scrolling can bring items into view.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy != 0)
                    showSoftInput(false)
                notifyBoardItemFirstShow()
            }
        })

        // Registered last, after the views and adapters it relies on have been set up.
        initSoftKeyboardListener()

    }


    private fun onSpeakSearch() {
        ActionLogUtils.writeActionLog(this, "search", "voicesearch", "-")
        // If RECORD_AUDIO is granted, the speech panel opens and the keyboard is hidden. If it is
        // denied, a dialog appears, and dismissing that dialog by cancel reopens the keyboard.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, arrayOf(Manifest.permission.RECORD_AUDIO),
                object : PermissionsResultAction() {
                    override fun onGranted() {
                        mSpeechController?.show()
                        showSoftInput(false)
                    }

                    override fun onDenied(permission: String) {
                        val dialog = VoicePermissionsDialog(this@SearchNewActivity)
                        dialog.setOnDismissListener(object : VoicePermissionsDialog.OnDismissListener {
                            override fun onCancelDismiss() {
                                showSoftInput(true)
                            }

                        })
                        dialog.show()
                    }
                })
    }

    private fun onSearchBack() {
        showSoftInput(false)
        ActionLogUtils.writeActionLog(this, mSourcePage, "back", "-", mCateId, mCityId)
        // The back action is logged with the source page before the activity finishes.
        finish()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the screen directly only while the discover list is visible. While
            // suggestions are showing, the key goes to super.
            if (search_discover_rv.visibility == View.VISIBLE) {
                finish()
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }


    private fun onClickDel() {
        // Clearing the box also runs textWatcher with empty text. The explicit visibility changes
        // after it make the discover list show whatever the watcher did.
        clearEdit()
        search_suggest_rv.visibility = View.GONE
        search_discover_rv.visibility = View.VISIBLE
        ActionLogUtils.writeActionLog(this, mSourcePage, "keywordclear", "-", mCateId, mCityId)
    }

    /**
     * 带问号的搜索词，去掉问号后再去搜索
     */
    private fun doInputSoftSearch() {
        // 如果搜索框为空，则搜索预置关键词
        if (searcherInputEditText.length() < 1) {
            if (mDefaultWordSearch != null) {
                // The preset word goes through clickSearchKeyWord as itemType 2, so it is logged
                // as a discover click and its filterParams or action are used.
                clickSearchKeyWord(mDefaultWordSearch, 2)
            }
            return
        }

        var keyword = searcherInputEditText.text.toString()
        if (keyword.isNotEmpty()) {
            // Only input that is exactly "?" after trimming, such as " ? ", is rejected. Otherwise
            // every ASCII "?" is removed, so "a?b" becomes "ab". Full-width question marks are
            // kept.
            if (keyword.trim() == "?") {
                ActivityUtils.makeToast(getString(R.string.search_dismatch_rule), this)
                clearEdit()
                return
            } else {
                keyword = keyword.replace("\\?".toRegex(), "")
            }
        }
        // The log records the keyword after question marks have been removed.
        ActionLogUtils.writeActionLog(this, mSourcePage, "sersearch", "-", mCateId, mCityId, keyword)
        doSearch(keyword)
    }


    override fun onRestart() {
        super.onRestart()
        // Reloads history on return, so words added when leaving for a result page appear.
        showSearchHistory()

    }

    override fun onDestroy() {
        // The presenter is released first, then the keyboard layout listener is removed from the
        // decor view, the same place it was added.
        mSearchPresenter?.onDestroy()
        val content = window.decorView.viewTreeObserver
        content.removeOnGlobalLayoutListener(mLayoutChangeListener)
        super.onDestroy()
    }

    private fun doSearch(keyWord: String?) {
        // The search continues only if the helper exists and its doSearch returns true. A null
        // helper or false does nothing.
        if (mSearchHelper?.doSearch(keyWord) == true) {
            requestResult(keyWord)
        }
    }

    private fun requestResult(keyWord: String?) {
        when (mSourcePage) {
            "list" -> {
                // A "list" caller gets the keyword back as extra "key" with RESULT_OK. History is
                // saved here because no result page is opened.
                mSearchHelper?.addSearchHistory(keyWord)
                // 列表页
                val intent = Intent()
                intent.putExtra("key", keyWord)
                setResult(RESULT_OK, intent)
                finish()
            }
            else -> {
                // History for this branch is added later in requestSearchResultSuccess, not here.
                mSearchPresenter?.requestSearchResult(keyWord, mListName, "")
            }
        }
    }

    private fun showSearchHistory() {
        mSearchPresenter?.getHistory(mSearchHelper)
    }

    override fun getHistorySuccess(historyList: java.util.ArrayList<SearchElementBean>?) {
        // Only the first "HISTORY" entry is updated, and only that row is redrawn. A null list
        // sets its elementList to null.
        for ((index, commonBean) in mSearchDiscoverList.withIndex()) {
            if (commonBean.showstyle == "HISTORY") {
                commonBean.elementList = historyList
                mSearchDiscoverAdapter?.notifyItemChanged(index)
                break
            }
        }
        searcherInputEditText.requestFocus()
    }


    internal fun showSoftInput(show: Boolean) {
        if (show) {
            // Showing forces the keyboard with both calls. Hiding uses the edit text's window
            // token and runs only when the input manager reports itself active.
            mInputManager?.showSoftInput(searcherInputEditText, InputMethodManager.SHOW_FORCED)
            mInputManager?.toggleSoftInput(0, InputMethodManager.SHOW_FORCED)
        } else if (mInputManager?.isActive == true) {
            mInputManager?.hideSoftInputFromWindow(searcherInputEditText.windowToken, 0)
        }
    }

    private fun getIntentData() {
        // A missing or blank protocol leaves category, source, list name and placeholder as null.
        // Malformed JSON is logged, and any fields set before the failure keep their values.
        intent.getStringExtra("protocol")?.let { protocol: String ->
            if (protocol.isBlank()) return@let
            try {
                JSONObject(protocol).let {
                    // optString without a default gives "" for a missing key, so a protocol
                    // without "cateId" stores "", not null.
                    mCateId = it.optString("cateId")
                    mSourcePage = it.optString("source", "")
                    mPageType = it.optString("pageType", "")
                    mListName = it.optString("listName")
                    mPlaceHolder = it.optString("placeholder")
                    val key = it.optString("key", "")
                    // The preset key is written before initListener attaches textWatcher, so it
                    // requests no suggestions and keeps the idle buttons. The cursor is placed at
                    // its end.
                    searcherInputEditText.setText(key)
                    searcherInputEditText.setSelection(key.length)
                }
            } catch (e: Exception) {
                LOGGER.e(e)
            }
        }
        // Captured once at launch for the log calls. Presenter requests read the city id again
        // from preferences each time.
        mCityId = PublicPreferencesUtils.getCityId()
        if (mPlaceHolder.isNullOrEmpty()) {
            searcherInputEditText.setHint(R.string.default_search_hint_text)
        } else {
            try {
                // A JSON placeholder becomes mDefaultWordSearch and shows its "keyword" as the
                // hint. Non-JSON text such as "phones" fails to parse and is shown as the literal
                // hint.
                JSONObject(mPlaceHolder).let {
                    mDefaultWordSearch = SearchElementBean()
                    mDefaultWordSearch?.logParams = it.optJSONObject("logParams")
                    mDefaultWordSearch?.filterParams = it.optJSONObject("filterParams")
                    mDefaultWordSearch?.action = it.optString("action", "")
                    mDefaultWordSearch?.keyword = it.optString("keyword", "")
                    searcherInputEditText.setHint(it.optString("keyword", ""))
                }
            } catch (e: Exception) {
                searcherInputEditText.setHint(mPlaceHolder)
            }
        }
        // Created after parsing so it gets the final mCateId, which may be null if no protocol
        // arrived.
        mSearchHelper = SearchNewHelper(this, mCateId)
    }

    private fun clearRecommend() {
        // Hides the delete and search buttons, shows the speak and cancel buttons, empties the
        // suggestions and brings back the discover list.
        refreshEditState(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE)
        mSearchSuggestList.clear()
        mSearchSuggestAdapter?.notifyDataSetChanged()
        search_suggest_rv.visibility = View.GONE
        search_discover_rv.visibility = View.VISIBLE
    }

    private fun clearEdit() {
        // setText("") runs textWatcher at once, and clearRecommend sets the search button to GONE.
        // The next line then changes it to INVISIBLE, so the final layout is delete GONE, speak
        // VISIBLE, cancel VISIBLE, search INVISIBLE.
        searcherInputEditText.setText("")
        refreshEditState(View.GONE, View.VISIBLE, View.VISIBLE, View.INVISIBLE)
    }


    /**
     * Arguments are in the order delete, speak, cancel, search, and each is a View visibility
     * constant.
     */
    private fun refreshEditState(delBtnVisibility: Int, speakBtnVisibility: Int, cancelBtnVisibility: Int, doBtnVisibility: Int) {
        btn_search_del.visibility = delBtnVisibility
        btn_search_speak.visibility = speakBtnVisibility
        btn_search_cancel.visibility = cancelBtnVisibility
        btn_search_do.visibility = doBtnVisibility
    }

    override fun requestingSearchResult(keyWord: String?) {
        if (mDialog == null) {
            mDialog = RequestLoadingDialog(this)
        }
        // The listener is replaced on every request so that onLeft repeats the latest keyword.
        // onRight only returns the dialog to normal.
        mDialog?.setOnButClickListener(object : RequestLoadingDialog.OnButClickListener {
            override fun onLeft(state: RequestLoadingDialog.State, tag: Any) {
                mDialog?.stateToNormal()
                mSearchPresenter?.requestSearchResult(keyWord, mListName, "")
            }

            override fun onRight(state: RequestLoadingDialog.State, tag: Any) {
                mDialog?.stateToNormal()
            }
        })
        mDialog?.stateToLoading(resources.getString(R.string.search_loading))
    }

    override fun requestingSearchResultNetErr() {
        // Does nothing if no request has created the dialog yet. The retry and cancel labels are
        // passed in that order.
        mDialog?.stateToResult("", getString(R.string.search_nonet), getString(R.string.dialog_again), getString(R.string.dialog_cancel))
    }

    override fun requestingSearchResultDataErr() {
        mDialog?.stateToResult("", getString(R.string.search_fail), getString(R.string.dialog_again), getString(R.string.dialog_cancel))
    }

    override fun requestSearchResultSuccess(keyWord: String?, resultBean: NewSearchResultBean?) {
        mDialog?.stateToNormal()
        val hitJumpJson = resultBean?.hitJumpJson
        val intent: Intent
        // A non-empty hitJumpJson builds the intent from that protocol, and isJumptoNewResult can
        // send it to the new result activity instead. Otherwise SearchCateActivity opens.
        if (resultBean != null && hitJumpJson != null && hitJumpJson.isNotEmpty()) {
            intent = PageTransferManager.getJumpIntentByProtocol(this, Uri.parse(resultBean.hitJumpJson))
            if (SearchContentUtils.isJumptoNewResult(resultBean.hitJumpJson)) {
                intent.setClassName(this, SEARCH_RESULT_NEW_ACTIVITY_CLASS_NAME)
            }
        } else {
            intent = Intent(this, SearchCateActivity::class.java)
        }
        intent.putExtra("SEARCH_RESULT", resultBean)
        intent.putExtra("cateId", mCateId)
        intent.putExtra("list_name", mListName)
        // search_mode is 1 when the source is "list" and 2 for any other source, including "" and
        // null.
        when (mSourcePage) {
            "list" -> {
                intent.putExtra("search_mode", 1)
            }
            else -> {
                intent.putExtra("search_mode", 2)
            }
        }
        // History stores a new bean holding only the keyword, so any filterParams or action from
        // the result are not kept.
        mSearchHelper?.addSearchHistory(SearchElementBean().also {
            it.keyword = keyWord
        })
        SearchRouteUtils.getInstance().removeBeforActivityToBlackList(1)
        startActivity(intent)
    }

    /**
     * Clears the helper's saved history and empties every "HISTORY" row in place, redrawing only
     * those rows.
     */
    private fun clearSearchHistory() {
        mSearchHelper?.clearSearchHistory()
        mSearchDiscoverList.forEachIndexed { index, commonBean ->
            if (commonBean.showstyle != "HISTORY") {
            } else {
                commonBean.elementList?.clear()
                mSearchDiscoverAdapter?.notifyItemChanged(index)
            }
        }
    }

    override fun deleteHistory() {
        ActionLogUtils.writeActionLog(this, mPageType, "sersearchhtclean", "-")
        // The dialog is built once and cached, and later calls only show it again. Both buttons
        // dismiss it through that cached reference.
        if (clearHistoryDialog != null) {
            clearHistoryDialog?.show()
        } else {
            WubaDialog.Builder(this).apply {
                setTitle("")
                setMessage("是否要清空搜索历史?")
                setNegativeButton("取消") { di, i ->
                    clearHistoryDialog?.dismiss()
                    ActionLogUtils.writeActionLog(this@SearchNewActivity, mPageType, "sersearchhtdelno", "-")
                }
                setPositiveButton("确定", { di, i ->
                    clearHistoryDialog?.dismiss()
                    clearSearchHistory()
                    ActionLogUtils.writeActionLog(this@SearchNewActivity, mPageType, "sersearchhtdelyes", "-")
                    ActivityUtils.makeToast(this@SearchNewActivity.resources.getString(R.string.search_delete_history_toast), this@SearchNewActivity)
                })
                setCloseOnTouchOutside(true)
                clearHistoryDialog = create()
                clearHistoryDialog?.show()
            }
        }
    }

    override fun clickSearchKeyWord(searchWord: SearchElementBean?, itemType: Int) {
        // itemType 1 is history, 2 is discover and 3 is suggestion, and it only chooses the log
        // event. Any other value logs nothing but still routes.
        when (itemType) {
            1 -> {
                //搜索历史
                ActionLogUtils.writeActionLog(this, mPageType, "sersearchhtclick", "-", mCateId, mCityId, searchWord?.keyword)
            }
            2 -> {
                //发现搜索
                ActionLogUtils.writeActionLogWithMap(this, mPageType, "searchdiscoveryclick", "-", searchWord?.logMap, mCateId, mCityId)
            }
            3 -> {
                //联想搜索
                ActionLogUtils.writeActionLogWithMap(this, mPageType, "sersearchsuggestclick", "-", searchWord?.logMap, mCateId, mCityId)
            }
        }
        //有过滤参数时，列表页直接带着key和参数回退
        val filterParams = searchWord?.filterParams
        // Without filterParams, the word either runs a normal search or, if it has an action, is
        // saved to history and opens that action. A null searchWord reaches doSearch(null).
        if (searchWord == null || filterParams == null || filterParams.length() <= 0) {
            // 判断跳转协议
            if (searchWord?.action.isNullOrEmpty()) {
                //搜索结果
                doSearch(searchWord?.keyword)
            } else {
                //跳转协议
                mSearchHelper?.addSearchHistory(searchWord)
                SearchRouteUtils.getInstance().removeBeforActivityToBlackList(1)
                PageTransferManager.jump(this, Uri.parse(searchWord?.action))
            }
            return
        }
        // A "list" caller gets back the keyword plus filterParams as a JSON string and closes this
        // screen.
        if (this.mSourcePage == "list") {
            mSearchHelper?.addSearchHistory(searchWord)
            val intent = Intent()
            intent.putExtra("key", searchWord.keyword)
            intent.putExtra("filterParams", filterParams.toString())
            setResult(RESULT_OK, intent)
            finish()
        } else {
            val searchResultBean = NewSearchResultBean()
            // The info bean comes from the suggestion response for type 3 and from the discover
            // response otherwise. If that bean is null, hitJumpJson stays empty and the code falls
            // back to doSearch below.
            when (itemType) {
                3 -> {
                    mSuggestInfoListBean?.let {
                        searchResultBean.ecLevel = it.ecLevel
                        searchResultBean.hitJumpJson = it.hitJumpJson
                        searchResultBean.setHasSwitch(it.hasSwitch)
                        searchResultBean.totalNum = it.totalNumber
                        searchResultBean.key = searchWord.keyword
                        SearchContentUtils.replaceFilterParams(searchResultBean, filterParams)
                    }
                }
                else -> {
                    mDiscoverInfoListBean?.let {
                        searchResultBean.ecLevel = it.ecLevel
                        searchResultBean.hitJumpJson = it.hitJumpJson
                        searchResultBean.setHasSwitch(it.hasSwitch)
                        searchResultBean.totalNum = it.totalNumber
                        searchResultBean.key = searchWord.keyword
                        SearchContentUtils.replaceFilterParams(searchResultBean, filterParams)
                    }
                }
            }
            //无跳转协议
            if (searchResultBean.hitJumpJson.isNullOrEmpty()) {
                doSearch(searchWord.keyword)
                return
            }
            // 跳转到搜索结果页
            val intent = PageTransferManager.getJumpIntentByProtocol(this, Uri.parse(searchResultBean.hitJumpJson)).apply {
                setClassName(this@SearchNewActivity, SEARCH_RESULT_NEW_ACTIVITY_CLASS_NAME)
                putExtra("SEARCH_RESULT", searchResultBean)
                putExtra("cateId", mCateId)
                putExtra("list_name", mListName)
            }
            mSearchHelper?.addSearchHistory(searchWord)
            SearchRouteUtils.getInstance().removeBeforActivityToBlackList(1)
            startActivity(intent)
        }
    }

    override fun showDiscoverLog(logMap: HashMap<String, Any?>, actionType: String) {
        ActionLogUtils.writeActionLogWithMap(this, mPageType, actionType, "-", logMap, mCateId, mCityId)
    }

    override fun requestSearchDiscoverSuccess(searchBean: SearchBean?) {
        // The market entry goes to index 0, above the history row, and searchList is added after
        // the existing entries.
        mDiscoverInfoListBean = searchBean?.infoListBean
        searchBean?.market?.let {
            mSearchDiscoverList.add(0, it)
        }
        searchBean?.searchList?.let {
            mSearchDiscoverList.addAll(it)
        }
        searchBean?.topList?.let {
            // boardHide logs when topList is null, or when the left side gives null, for example
            // when there is no adapter.
            mSearchDiscoverAdapter?.upadteTopList(it) ?: boardHide()
        } ?: kotlin.run {
            boardHide()
        }

        // The exposure check runs 300 ms later, after the 10 ms redraw has been posted.
        search_discover_rv.postDelayed({ mSearchDiscoverAdapter?.notifyDataSetChanged() }, 10)
        search_discover_rv.postDelayed({ notifyBoardItemFirstShow() }, 300)
        search_discover_rv.scrollToPosition(0)
    }

    override fun requestSearchDiscoverError() {
        ActionLogUtils.writeActionLog(this, mPageType, "nosearchdiscoveryshow", "-", mCateId, mCityId)
    }

    override fun requestSearchSuggestSuccess(searchSuggestBean: SearchSuggestBean?) {
        mSuggestInfoListBean = searchSuggestBean?.infoListBean
        // A null elementList leaves the old suggestions on screen, although mSuggestInfoListBean
        // is still replaced. The show event is logged only for a non-empty list.
        searchSuggestBean?.elementList?.let {
            mSearchSuggestList.clear()
            mSearchSuggestList.addAll(it)
            mSearchSuggestAdapter?.notifyDataSetChanged()
            if (it.isNotEmpty()) {
                ActionLogUtils.writeActionLogWithMap(this, mPageType, "sersearchsuggestshow", "-", searchSuggestBean.logMap, mCateId, mCityId)
            }
        }

    }

    override fun requestSearchSuggestError(keyWord: String) {
        ActionLogUtils.writeActionLog(this, mPageType, "nosersearchsuggestshow", "-", mCateId, mCityId, keyWord)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Sends the result to PermissionsManager, which triggers the PermissionsResultAction given
        // in onSpeakSearch.
        PermissionsManager.getInstance().notifyPermissionsChange(this, permissions, grantResults)
    }

    private fun initSoftKeyboardListener() {
        val initialScreenHeight = ScreenUtils.getScreenHeight(applicationContext)
        mLayoutChangeListener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            window.decorView.getWindowVisibleDisplayFrame(rect)
            val currentScreenHeight = (rect.bottom - rect.top)
            // The keyboard counts as closed when the visible frame has lost at most a quarter of
            // the screen height. With a height of 2000, a frame of 1900 gives 100 ≤ 500, so it
            // counts as closed and exposure is checked. A frame of 1200 gives 800, so nothing
            // happens.
            val keyboardHeight = initialScreenHeight - currentScreenHeight
            if (keyboardHeight <= initialScreenHeight / 4) {
                //软键盘关闭了
                notifyBoardItemFirstShow()
            }
        }
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(mLayoutChangeListener)
    }


    /**
     * Returns a map with the single key "detaillog" holding a JSON string. put with a null value
     * drops that key, so a null mCateId leaves out "cate". Example: template "hot" and position 3
     * add "template":"hot" and "position":3.
     */
    private fun getLogMap(template: String?, position: Int?): HashMap<String, Any>? {
        val map = HashMap<String, Any>()
        val logMapJson = JSONObject()
        logMapJson.put("cate", mCateId)
        logMapJson.put("localid", mCityId)
        logMapJson.put("listname", mListName)
        template?.let {
            logMapJson.put("template", it)
        }
        position?.let {
            logMapJson.put("position", it)
        }
        map["detaillog"] = logMapJson.toString()
        return map
    }

    override fun boardShow(type: String) {
        // Checks exposure before logging the board show with its type.
        notifyBoardItemFirstShow()
        ActionLogUtils.writeActionLogWithMap(this, mPageType, "searchbillboardshow", "-", getLogMap(type, null))
    }

    override fun boardClick(type: String, position: Int, action: String) {
        ActionLogUtils.writeActionLogWithMap(this, mPageType, "searchbillboardclick", "-", getLogMap(type, position))

        // Opens the item's action URI after logging the tab type and position.
        PageTransferManager.jump(this, Uri.parse(action))
    }

    override fun boardChange(position: Int, type: String) {
        // The tab is switched first so that the delayed check scans the new tab's items.
        currentTab = position
        search_discover_rv.postDelayed({
            notifyBoardItemFirstShow()
        }, 300)

        ActionLogUtils.writeActionLogWithMap(this, mPageType, "searchbillboardchange", "-", getLogMap(type, null))
    }

    override fun boardHide() {

        ActionLogUtils.writeActionLogWithMap(this, mPageType, "nosearchbillboardshow", "-", getLogMap(null, null))
    }

    override fun onAddBoardItemView(itemView: View, tab: Int, position: Int, type: String) {
        // Creates the list for a tab the first time that tab reports a view.
        if (map[tab] == null) {
            map[tab] = arrayListOf()
        }
        map[tab]?.add(Item(position, WeakReference(itemView), type))
        LOGGER.d("abc ${"onAddBoardItemView tab=$tab position=$position"}")

    }

    private fun itemFirstShowLog(position: Int, type: String) {
        ActionLogUtils.writeActionLogWithMap(this, mPageType, "fenweisearchbillboardshow", "-", getLogMap(type, position))
    }

    /**
     * Checks only the current tab. An item is logged once when its view is still held and
     * getGlobalVisibleRect reports some part on screen. Items that were collected or off screen
     * are tried again on the next call.
     */
    private fun notifyBoardItemFirstShow() {
        map[currentTab]?.forEach {
            if (it.firstShow) {
                it.view.get()?.let { view ->
                    if (view.getGlobalVisibleRect(Rect())) {
                        it.firstShow = false
                        itemFirstShowLog(it.position, it.type)
                    }
                }
            }
        }
    }

    override fun onTagClick(position: Int, searchWord: SearchElementBean?, tag: CarTag) {
        ActionLogUtils.writeActionLogWithMap(this, mPageType, "sugtagclick", "-", getLogMap(null, position))

        // The tag's filter keys are written into the JSONObject held by searchWord itself, and
        // same-named keys are overwritten. A word without filterParams gets none.
        searchWord?.filterParams?.let { filterParams ->
            tag.filterParams?.let {
                it.keys().forEach { key ->
                    filterParams.put(key, it.get(key))
                }
            }
            LOGGER.d("abc ${"params= $filterParams"}")

        }
        val copy = searchWord?.copy()
        // The tag text is appended after a space, so "bmw" with tag "suv" becomes "bmw suv". The
        // result is then routed as a suggestion click using mSuggestInfoListBean.
        copy?.keyword += " ${tag.tag}"
        clickSearchKeyWord(copy, 3)
    }

    override fun getAssets(): AssetManager {
        // Calls SplitInstallHelper.loadResources every time before returning super's value.
        // getResources does the same.
        SplitInstallHelper.loadResources(this, super.getResources())
        return super.getAssets()
    }

    override fun getResources(): Resources {
        SplitInstallHelper.loadResources(this, super.getResources())
        return super.getResources()
    }

}
