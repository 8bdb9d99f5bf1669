/*
 * Runs the car search screen. It reads the launch protocol into category, source and placeholder
 * fields, then wires the input box, voice input and two lists. SearchMVPPresenter loads history,
 * discover, GKH top and suggestion data, and each result comes back through an ISearchMVPView
 * callback. Typing swaps the discover list for the suggestion list and asks the presenter for
 * suggestions, and clearing the text swaps them back. When the source is "list", a search returns
 * the keyword and filter parameters with setResult; otherwise it opens a result activity or a jump
 * protocol. Board item views are kept per tab so that each one is logged once, the first time it
 * is visible on screen.
 */
package com.dortefen.car.search

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.res.AssetManager
import android.content.res.Resources
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.CharacterStyle
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.play.core.splitinstall.SplitInstallHelper
import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.activity.BaseFragmentActivity
import com.dortefen.activity.publish.SpeechRecognitionController
import com.dortefen.activity.searcher.SearchCateActivity
import com.dortefen.car.R
import com.dortefen.car.search.bean.CarTag
import com.dortefen.car.search.bean.SearchBean
import com.dortefen.car.search.bean.SearchCommonBean
import com.dortefen.car.search.bean.SearchElementBean
import com.dortefen.car.search.bean.SearchGkhTopBean
import com.dortefen.car.search.bean.SearchSuggestBean
import com.dortefen.car.search.presenter.ISearchMVPView
import com.dortefen.car.search.presenter.SearchMVPPresenter
import com.dortefen.car.search.utils.SearchContentUtils
import com.dortefen.car.search.utils.SearchRouteUtils
import com.dortefen.car.search.view.VoicePermissionsDialog
import com.dortefen.car.search.viewholder.SearchContentListener
import com.dortefen.car.search.viewholder.SearchDiscoverAdapter
import com.dortefen.car.search.viewholder.SearchSuggestAdapter
import com.dortefen.car.utils.CarActionLogUtils
import com.dortefen.car.utils.CarJsonUtils
import com.dortefen.car.utils.CarListBusinessUtils
import com.dortefen.commons.grant.PermissionsManager
import com.dortefen.commons.grant.PermissionsResultAction
import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.network.NetworkProxy
import com.dortefen.commons.utils.PublicPreferencesUtils
import com.dortefen.commons.utils.ToastUtils
import com.dortefen.imsg.utils.ScreenUtils
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.model.InfoListBean
import com.dortefen.model.NewSearchResultBean
import com.dortefen.tradeline.utils.JsonUtils
import com.dortefen.utils.ActivityUtils
import com.dortefen.utils.SoundManager
import com.dortefen.views.ProgressEditText
import com.dortefen.views.RequestLoadingDialog
import com.dortefen.views.SingleProgressEditText
import com.dortefen.views.WubaDialog

import java.io.Serializable
import java.lang.ref.WeakReference

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The same instance is both the adapters' SearchContentListener and the presenter's view, so list
 * clicks and network results both end up here.
 */
class CarSearchNewActivity : BaseFragmentActivity(), SearchContentListener, ISearchMVPView {
    private val TAG = CarSearchNewActivity::class.java.simpleName
    private var mSoundManager: SoundManager? = null
    private var mDialog: RequestLoadingDialog? = null
    /**
     * mCateId to mSelectKey are filled from the "protocol" extra in getIntentData. optString gives
     * "" for a missing key, so they stay null only when there is no protocol or it fails to parse.
     */
    private var mCateId: String? = null
    private var mCateFullPath: String? = null
    /**
     * Used as the page type in most action logs written by this screen.
     */
    private var mPageType: String? = null
    /**
     * The value "list" switches requestResult and clickSearchKeyWord to returning a result to the
     * caller instead of opening a result page.
     */
    private var mSourcePage: String? = null
    private var clearHistoryDialog: WubaDialog? = null
    private var mCityId: String? = null
    private var mListName: String? = null
    /**
     * Holds either a JSON object with keyword, action, logParams and filterParams, or a plain hint
     * string; getIntentData tries JSON first.
     */
    private var mPlaceHolder: String? = null
    /**
     * Text that getIntentData puts into the input box when the screen opens.
     */
    private var mSelectKey: String? = null
    private var mInputManager: InputMethodManager? = null
    /**
     * Created at the end of getIntentData. Every call goes through ?., so anything called before
     * that point is skipped silently.
     */
    private var mSearchHelper: SearchNewHelper? = null
    private var mSpeechController: SpeechRecognitionController.SpeechController? = null
    //默认搜索词
    private var mDefaultWordSearch: SearchElementBean? = null
    private var mSearchPresenter: SearchMVPPresenter? = null
    private var mSearchDiscoverAdapter: SearchDiscoverAdapter? = null
    /**
     * The adapter reads this same list object. The HISTORY slot is added first, a market entry may
     * be inserted at index 0 ahead of it, and searchList entries are appended.
     */
    private val mSearchDiscoverList = arrayListOf<SearchCommonBean>()
    private var mSearchSuggestAdapter: SearchSuggestAdapter? = null
    /**
     * The adapter reads this same list object, and each successful suggest response replaces its
     * contents.
     */
    private val mSearchSuggestList = arrayListOf<SearchElementBean>()
    /**
     * Comes from the latest discover response. clickSearchKeyWord copies it into a result bean
     * when a non-suggest word with filter params is clicked.
     */
    private var mDiscoverInfoListBean: InfoListBean? = null
    /**
     * Comes from the latest suggest response and is used the same way for TYPE_SUGGEST clicks.
     */
    private var mSuggestInfoListBean: InfoListBean? = null
    /**
     * Assigned in initSoftKeyboardListener and removed from the decor view's observer in
     * onDestroy.
     */
    private lateinit var mLayoutChangeListener: ViewTreeObserver.OnGlobalLayoutListener


    val cateId: String?
        get() = mCateId

    /**
     * Jump intents are redirected to this class by name, so the target activity needs no
     * compile-time reference.
     */
    private val SEARCH_RESULT_NEW_ACTIVITY_CLASS_NAME =
        "com.dortefen.car.activity.CarInfoListFragmentActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        // The singleton keeps its own flag, so the callbacks are registered with the application
        // once, not each time this screen opens.
        if (!ActivityLifecycleCallbacksFroSearch.getInstance().isRegistered) {
            application.registerActivityLifecycleCallbacks(ActivityLifecycleCallbacksFroSearch.getInstance())
            ActivityLifecycleCallbacksFroSearch.getInstance().isRegistered = true
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.car_activity_search_new)
        // getIntentData sets hints and text on the inflated views, so it must run after
        // setContentView. It also creates mSearchHelper, which showSearchHistory needs.
        getIntentData()
        initView()
        initListener()
        // The presenter must exist before the next calls: showSearchHistory and both requests go
        // through mSearchPresenter?. and would do nothing without it.
        mSearchPresenter = SearchMVPPresenter(SearchDataManager(this), this)
        showSearchHistory()
        // The discover request passes the city id and the category id after
        // CarListBusinessUtils.replaceCateId; the GKH request passes the city dir and the list
        // name.
        mSearchPresenter?.getSearchDiscover(
            PublicPreferencesUtils.getCityId(),
            CarListBusinessUtils.replaceCateId(mCateId)
        )
        mSearchPresenter?.getGKHTopData(PublicPreferencesUtils.getCityDir(), mListName)
        ActionLogUtils.writeActionLog(this, mSourcePage, "sersearchbox", "-", mCateId, mCityId)
    }

    /**
     * Adds an empty slot that getHistorySuccess fills later. If no HISTORY entry exists, loaded
     * history is dropped.
     */
    private fun addHistory() {
        val history = SearchCommonBean()
        history.showstyle = "HISTORY"
        mSearchDiscoverList.add(history)
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.btn_search_speak).setOnClickListener {
            onSpeakSearch()
        }

        findViewById<Button>(R.id.btn_search_cancel).setOnClickListener {
            onSearchBack()
        }

        findViewById<Button>(R.id.btn_search_do).setOnClickListener {
            doInputSoftSearch()
        }

        findViewById<ImageView>(R.id.btn_search_del).setOnClickListener {
            onClickDel()
        }

        findViewById<SingleProgressEditText>(R.id.searcherInputEditText).addTextChangedListener(textWatcher)
        findViewById<SingleProgressEditText>(R.id.searcherInputEditText).setOnEditorActionListener(
            object :
                TextView.OnEditorActionListener {
                // Only the keyboard's search action is consumed. Any other action returns false so
                // the default editor handling still runs.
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
        mInputManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        findViewById<SingleProgressEditText>(R.id.searcherInputEditText).setProgressBar(
            findViewById<ProgressBar>(
                R.id.progress_bar
            )
        )
        // Input is capped at 30 characters. exceed shows a toast, and stop closes the voice panel.
        findViewById<SingleProgressEditText>(R.id.searcherInputEditText).setMaxLength(30)
        findViewById<SingleProgressEditText>(R.id.searcherInputEditText).setLimitListener(object :
            ProgressEditText.WordLimitListener {
            override fun exceed() {
                ToastUtils.showToast(this@CarSearchNewActivity, "输入的字数过多")
            }

            override fun stop() {
                mSpeechController?.dismiss()
            }
        })
        mSoundManager = SoundManager()
        mSoundManager?.initSounds(this)
        // Sound id 2 is mapped to voice_record, and the same SoundManager is passed to the speech
        // controller below.
        mSoundManager?.addSound(2, R.raw.voice_record)
        //定制语音识别
        mSpeechController = SpeechRecognitionController.SpeechController(
            this,
            findViewById<RelativeLayout>(R.id.speech_input_layout),
            null,
            findViewById<SingleProgressEditText>(R.id.searcherInputEditText),
            findViewById<ImageView>(R.id.btn_search_speak),
            mSoundManager
        )
        mSpeechController?.setInitParams(8000, 1000, 0)
        mSpeechController?.showKeyboardAfterSpeech(true)
        // These callbacks only write action logs. The recognised text itself goes straight into
        // the input box given to the controller.
        mSpeechController?.setSpeechStatListener(object :
            SpeechRecognitionController.SpeechController.SpeechStatListener {
            override fun onFinish() {
                ActionLogUtils.writeActionLog(
                    this@CarSearchNewActivity,
                    "search",
                    "voicedone",
                    "-"
                )
            }

            override fun onCancel() {
                ActionLogUtils.writeActionLog(
                    this@CarSearchNewActivity,
                    "search",
                    "voicecancel",
                    "-"
                )
            }

            override fun onTextChange(content: String) {
                ActionLogUtils.writeActionLog(
                    this@CarSearchNewActivity,
                    "search",
                    "voicetext",
                    "-",
                    content
                )
            }
        })

        // The history slot is added before the adapter is built, so it starts as the first row.
        addHistory()

        //发现
        mSearchDiscoverAdapter = SearchDiscoverAdapter(this, mSearchDiscoverList, this)
        findViewById<RecyclerView>(R.id.search_discover_rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.search_discover_rv).adapter = mSearchDiscoverAdapter

        //搜索建议
        mSearchSuggestAdapter = SearchSuggestAdapter(this, mSearchSuggestList, this)
        findViewById<RecyclerView>(R.id.search_suggest_rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.search_suggest_rv).adapter = mSearchSuggestAdapter

        // Any vertical scroll hides the keyboard. Every scroll rechecks which board items have
        // become visible so their first-show log can fire.
        findViewById<RecyclerView>(R.id.search_discover_rv).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if(dy != 0) {
                    showSoftInput(false)
                }
                notifyBoardItemFirstShow()
            }
        })

        initSoftKeyboardListener()

    }

    /**
     * RECORD_AUDIO is requested through PermissionsManager. The answer arrives via
     * onRequestPermissionsResult, which forwards it back to this action.
     */
    private fun onSpeakSearch() {
        ActionLogUtils.writeActionLog(this, "search", "voicesearch", "-")
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(
            this, arrayOf(Manifest.permission.RECORD_AUDIO),
            object : PermissionsResultAction() {
                // The voice panel replaces the keyboard, so the keyboard is hidden once the panel
                // opens.
                override fun onGranted() {
                    mSpeechController?.show()
                    showSoftInput(false)
                }

                // A denial opens VoicePermissionsDialog. The keyboard comes back only if that
                // dialog is dismissed through its cancel path.
                override fun onDenied(permission: String?) {
                    val dialog = VoicePermissionsDialog(this@CarSearchNewActivity)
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
        finish()
    }

    /**
     * Back finishes the screen directly only while the discover list is showing. While suggestions
     * are visible, the key goes to the default handling.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<RecyclerView>(R.id.search_discover_rv).visibility == View.VISIBLE) {
            finish()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Clears the text and goes back to the discover list. setText("") also triggers the text
     * watcher, which clears the suggestions.
     */
    private fun onClickDel() {
        clearEdit()
        findViewById<RecyclerView>(R.id.search_suggest_rv).visibility = View.GONE
        findViewById<RecyclerView>(R.id.search_discover_rv).visibility = View.VISIBLE

        ActionLogUtils.writeActionLog(this, mSourcePage, "keywordclear", "-", mCateId, mCityId)
    }

    /**
     * An empty box searches with the placeholder word, if there is one, as a discover click.
     * Otherwise nothing happens.
     */
    private fun doInputSoftSearch() {
        val key: String
        if (findViewById<SingleProgressEditText>(R.id.searcherInputEditText).length() < 1) {
            if (mDefaultWordSearch != null) {
                clickSearchKeyWord(mDefaultWordSearch, SearchContentListener.TYPE_DISCOVER)
            }
            return
        } else {
            key = findViewById<SingleProgressEditText>(R.id.searcherInputEditText).text.toString()
        }
        var keyWord = key
        if (keyWord.isNotEmpty()) {
            // Input that trims to a single "?" is rejected with a toast and cleared. Other input
            // has every "?" removed, e.g. "a?b" becomes "ab".
            if (keyWord.trim() == "?") {
                ActivityUtils.makeToast(getString(R.string.search_dismatch_rule), this)
                clearEdit()
                return
            }
            keyWord = keyWord.replace(("\\?").toRegex(), "")
        }
        ActionLogUtils.writeActionLog(
            this,
            mSourcePage,
            "sersearch",
            "-",
            mCateId,
            mCityId,
            keyWord
        )
        doSearch(keyWord)
    }

    /**
     * Reloads history when the user comes back, for example from a result page that added the last
     * keyword.
     */
    override fun onRestart() {
        super.onRestart()
        showSearchHistory()
    }


    /**
     * The presenter is released and the layout listener removed before super.onDestroy, so neither
     * fires into a destroyed activity.
     */
    override fun onDestroy() {
        mSearchPresenter?.onDestroy()
        val contentView = getWindow().getDecorView()
        val vto = contentView.getViewTreeObserver()
        vto.removeOnGlobalLayoutListener(mLayoutChangeListener)
        super.onDestroy()
    }

    /**
     * The presenter request goes ahead only when mSearchHelper.doSearch returns true. A false
     * result, or a null helper, ends the search here.
     */
    private fun doSearch(keyWord: String?) {
        val commonSearchReq = mSearchHelper?.doSearch(keyWord) == true
        if (commonSearchReq) {
            requestResult(keyWord)
        }
    }

    /**
     * Outside list mode the presenter fetches the result. In list mode the keyword is saved to
     * history and returned to the caller with the placeholder word's filterParams, whatever
     * keyword was typed.
     */
    private fun requestResult(keyWord: String?) {
        if (mSourcePage != "list") {
            mSearchPresenter?.requestSearchResult(keyWord, mListName, "")
        } else {
            mSearchHelper?.addSearchHistory(keyWord)
            val intent = Intent()
            intent.putExtra("key", keyWord)
            intent.putExtra("filterParams", mDefaultWordSearch?.filterParams?.toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun showSearchHistory() {
        mSearchPresenter?.getHistory(mSearchHelper)
    }

    /**
     * Only the first HISTORY entry receives the list, and only that row is refreshed. Focus then
     * returns to the input box.
     */
    override fun getHistorySuccess(historyList: ArrayList<SearchElementBean>?) {
        for (i in 0 until mSearchDiscoverList.size) {
            val bean = mSearchDiscoverList.get(i)
            if (bean.showstyle != "HISTORY") {
                continue
            } else {
                bean.elementList = historyList
                mSearchDiscoverAdapter?.notifyItemChanged(i)
                break
            }
        }
        findViewById<SingleProgressEditText>(R.id.searcherInputEditText).requestFocus()
    }

    /**
     * true shows the keyboard for the input box; false hides it, but only while the input method
     * manager reports itself active.
     */
    internal fun showSoftInput(show: Boolean) {
        if (show) {
            mInputManager?.showSoftInput(
                findViewById<SingleProgressEditText>(R.id.searcherInputEditText),
                InputMethodManager.SHOW_FORCED
            )
            mInputManager?.toggleSoftInput(
                0,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        } else {
            if (mInputManager?.isActive == true) {
                val imm =
                    findViewById<SingleProgressEditText>(R.id.searcherInputEditText)
                mInputManager?.hideSoftInputFromWindow(imm.windowToken, 0)
            }
        }
    }

    /**
     * If "protocol" is missing or not valid JSON, the fields stay null and only the city id and
     * helper are set.
     */
    private fun getIntentData() {
        val protocol = intent.getStringExtra("protocol")
        if (protocol != null && protocol.isNotBlank()) {
            try {
                val obj = JSONObject(protocol)
                this.mCateId = obj.optString("cateId")
                this.mSourcePage = obj.optString("source")
                this.mPageType = obj.optString("pageType")
                this.mListName = obj.optString("listName")
                this.mPlaceHolder = obj.optString("placeholder")
                this.mSelectKey = obj.optString("selectKey")
                this.mCateFullPath = CarListBusinessUtils.getFullPathFromCateId(this.mCateId)
            } catch (e: JSONException) {
                LOGGER.e(e)
            }
        }
        this.mCityId = PublicPreferencesUtils.getCityId()

        // With no placeholder, the default hint string is used. A JSON placeholder such as
        // {"keyword":"X"} becomes the default word with hint "X". Text that is not JSON is shown
        // as the hint as it stands.
        if (mPlaceHolder.isNullOrEmpty()) {
            findViewById<SingleProgressEditText>(R.id.searcherInputEditText).setHint(R.string.car_default_search_hint_text)
        } else {
            try {
                val placeHolder = JSONObject(mPlaceHolder)
                mDefaultWordSearch = SearchElementBean()
                mDefaultWordSearch?.run {
                    logParams = placeHolder.optJSONObject("logParams")
                    filterParams = placeHolder.optJSONObject("filterParams")
                    action = placeHolder.optString("action")
                    keyword = placeHolder.optString("keyword")
                }
                findViewById<SingleProgressEditText>(R.id.searcherInputEditText).setHint(
                    placeHolder.optString(
                        "keyword"
                    )
                )
            } catch (e: Exception) {
                findViewById<SingleProgressEditText>(R.id.searcherInputEditText).setHint(mPlaceHolder)
            }
        }
        // The prefill shows the delete button instead of the voice button. The text watcher is
        // added later, in initListener, so this setText does not request suggestions.
        if (!mSelectKey.isNullOrEmpty()) {
            findViewById<SingleProgressEditText>(R.id.searcherInputEditText).setText(mSelectKey)
            findViewById<SingleProgressEditText>(R.id.searcherInputEditText).setSelection(mSelectKey!!.length)
            findViewById<ImageView>(R.id.btn_search_del).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.btn_search_speak).visibility = View.GONE
        }
        // The helper is created even when there is no protocol; in that case it gets a null
        // category id.
        mSearchHelper = SearchNewHelper(this, this.mCateId)
    }


    /**
     * Arguments are in refreshEditState's order: delete gone, speak visible, cancel visible,
     * search gone. The suggestion list is emptied and replaced by the discover list.
     */
    private fun clearRecommend() {
        refreshEditState(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE)
        mSearchSuggestList.clear()
        mSearchSuggestAdapter?.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.search_suggest_rv)?.visibility = View.GONE
        findViewById<RecyclerView>(R.id.search_discover_rv)?.visibility = View.VISIBLE
    }

    /**
     * setText("") runs the text watcher synchronously, and the watcher's clearRecommend sets the
     * search button to GONE. The next line then leaves it INVISIBLE.
     */
    private fun clearEdit() {
        findViewById<SingleProgressEditText>(R.id.searcherInputEditText).setText("")
        refreshEditState(View.GONE, View.VISIBLE, View.VISIBLE, View.INVISIBLE)
    }

    /**
     * Sets the visibility of the delete, speak, cancel and search buttons, in that order.
     */
    private fun refreshEditState(
        delBtnVisibility: Int,
        speakBtnVisibility: Int,
        cancelBtnVisibility: Int,
        doBtnVisibility: Int
    ) {
        findViewById<ImageView>(R.id.btn_search_del).setVisibility(delBtnVisibility)
        findViewById<ImageView>(R.id.btn_search_speak).setVisibility(speakBtnVisibility)
        findViewById<Button>(R.id.btn_search_cancel).setVisibility(cancelBtnVisibility)
        findViewById<Button>(R.id.btn_search_do).setVisibility(doBtnVisibility)
    }

    /**
     * One dialog is reused across searches. Its listener is replaced on each call, so the retry
     * button re-sends the keyword of the latest request, and the other button only resets the
     * dialog.
     */
    override fun requestingSearchResult(keyWord: String?) {
        if (mDialog == null) {
            mDialog = RequestLoadingDialog(this)
        }
        mDialog?.setOnButClickListener(object : RequestLoadingDialog.OnButClickListener {
            override fun onRight(state: RequestLoadingDialog.State?, tag: Any?) {
                mDialog?.stateToNormal()
            }

            override fun onLeft(state: RequestLoadingDialog.State?, tag: Any?) {
                mDialog?.stateToNormal()
                mSearchPresenter?.requestSearchResult(keyWord, mListName, "")
            }
        })
        mDialog?.stateToLoading(resources.getString(R.string.search_loading))
    }

    /**
     * A network failure and a data failure show the same retry and cancel buttons with different
     * messages. Both states are handled by the listener set in requestingSearchResult.
     */
    override fun requestingSearchResultNetErr() {
        mDialog?.stateToResult(
            "",
            getString(R.string.search_nonet),
            getString(R.string.dialog_again),
            getString(R.string.dialog_cancel)
        )
    }

    override fun requestingSearchResultDataErr() {
        mDialog?.stateToResult(
            "",
            getString(R.string.search_fail),
            getString(R.string.dialog_again),
            getString(R.string.dialog_cancel)
        )
    }

    /**
     * The loading dialog goes back to normal first, so it is closed before the next activity
     * starts.
     */
    override fun requestSearchResultSuccess(keyWord: String?, resultBean: NewSearchResultBean?) {
        mDialog?.stateToNormal()
        val intent: Intent
        // With a hitJumpJson, the jump intent is built from that protocol and may be redirected to
        // the new result activity. Without one, SearchCateActivity shows the result.
        if (resultBean != null && resultBean.hitJumpJson != null && resultBean.hitJumpJson.isNotEmpty()) {
            intent = PageTransferManager.getJumpIntentByProtocol(
                this,
                Uri.parse(resultBean.hitJumpJson)
            )
            if (SearchContentUtils.isJumptoNewResult(resultBean.hitJumpJson)) {
                intent.setClassName(this, SEARCH_RESULT_NEW_ACTIVITY_CLASS_NAME)
            }
        } else {
            intent = Intent(this, SearchCateActivity::class.java)
        }
        // The result bean and category go to either target. search_mode is 1 when the screen was
        // opened from "list" and 2 otherwise.
        intent.putExtra("SEARCH_RESULT", resultBean as Serializable?)
        intent.putExtra("cateId", mCateId)
        intent.putExtra("list_name", mListName)
        if (mSourcePage == "list")
            intent.putExtra("search_mode", 1)
        else
            intent.putExtra("search_mode", 2)
        // The keyword is saved to history only after the request succeeds, wrapped in a new
        // SearchElementBean.
        val bean = SearchElementBean()
        bean.keyword = keyWord
        mSearchHelper?.addSearchHistory(bean)
        //使用路由管理器，移除前面的页面
        SearchRouteUtils.getInstance().removeBeforActivityToBlackList(1)
        startActivity(intent)
    }

    /**
     * Unlike getHistorySuccess, this clears every HISTORY entry, not just the first.
     */
    private fun clearSearchHistory() {
        mSearchHelper?.clearSearchHistory()
        for (i in 0 until mSearchDiscoverList.size) {
            val bean = mSearchDiscoverList.get(i)
            if (bean.showstyle == "HISTORY") {
                bean.elementList?.clear()
                mSearchDiscoverAdapter?.notifyItemChanged(i)
            }
        }
        return
    }

    /**
     * The confirmation dialog is built on first use and reused afterwards. A cancel writes the
     * "no" log; a confirm clears history, writes the "yes" log and shows a toast.
     */
    override fun deleteHistory() {
        ActionLogUtils.writeActionLog(this, mPageType, "sersearchhtclean", "-")
        if (clearHistoryDialog != null) {
            clearHistoryDialog?.show()
        } else {
            WubaDialog.Builder(this).run {
                setTitle("")
                setMessage("是否要清空搜索历史?")
                setNegativeButton(
                    "取消"
                ) { _, _ ->
                    clearHistoryDialog?.dismiss()
                    ActionLogUtils.writeActionLog(this@CarSearchNewActivity, mPageType, "sersearchhtdelno", "-")
                }
                setPositiveButton(
                    "确定"
                ) { _, _ ->
                    clearHistoryDialog?.dismiss()
                    clearSearchHistory()
                    ActionLogUtils.writeActionLog(this@CarSearchNewActivity, mPageType, "sersearchhtdelyes", "-")
                    ActivityUtils.makeToast(resources.getString(R.string.search_delete_history_toast), this@CarSearchNewActivity)
                }
                setCloseOnTouchOutside(true)
                // The button lambdas read clearHistoryDialog when they are clicked, and by then
                // this assignment has been made.
                clearHistoryDialog = create()
            }
            clearHistoryDialog?.show()
        }
    }

    /**
     * Writes one log per item type, then picks the path. Without filter params it either jumps to
     * the word's action or runs a keyword search. With filter params it either returns them in
     * list mode or opens the new result page.
     */
    override fun clickSearchKeyWord(searchWord: SearchElementBean?, itemType: Int) {
        when (itemType) {
            SearchContentListener.TYPE_HISTORY -> { // 历史
                ActionLogUtils.writeActionLog(
                    this,
                    mPageType,
                    "sersearchhtclick",
                    "-",
                    mCateId,
                    mCityId,
                    searchWord?.keyword
                )
            }
            SearchContentListener.TYPE_DISCOVER -> { // 发现
                ActionLogUtils.writeActionLogWithMap(
                    this,
                    mPageType,
                    "searchdiscoveryclick",
                    "-",
                    searchWord?.logMap,
                    mCateId,
                    mCityId
                )
            }
            SearchContentListener.TYPE_SUGGEST -> { // 建议
                ActionLogUtils.writeActionLogWithMap(
                    this,
                    mPageType,
                    "sersearchsuggestclick",
                    "-",
                    searchWord?.logMap,
                    mCateId,
                    mCityId
                )
            }
        }

        // length is 0 when the word or its filterParams is null, so all three checks below send a
        // word without usable params down the same path.
        val length = searchWord?.filterParams?.length() ?: 0
        if (searchWord == null || searchWord?.filterParams == null || length <= 0) {
            if (!searchWord?.action.isNullOrEmpty()) {
                mSearchHelper?.addSearchHistory(searchWord)
                //使用路由管理器，移除前面的页面
                SearchRouteUtils.getInstance().removeBeforActivityToBlackList(1)
                PageTransferManager.jump(this, Uri.parse(searchWord?.action))
            } else {
                doSearch(searchWord?.keyword)
            }
            return
        }

        // In list mode the word's own keyword and filterParams go back to the caller, and no
        // request is made.
        if (mSourcePage == "list") {
            mSearchHelper?.addSearchHistory(searchWord)
            val intent = Intent()
            intent.putExtra("key", searchWord?.keyword)
            intent.putExtra("filterParams", searchWord?.filterParams?.toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            val resultBean = NewSearchResultBean()
            // Suggest clicks use the latest suggest InfoListBean. Discover, history and any other
            // type use the discover one. If the chosen bean is null, resultBean stays empty.
            if (itemType == SearchContentListener.TYPE_SUGGEST) {
                mSuggestInfoListBean?.let {
                    resultBean.setEcLevel(mSuggestInfoListBean!!.ecLevel)
                    resultBean.setHitJumpJson(mSuggestInfoListBean!!.hitJumpJson)
                    resultBean.setHasSwitch(mSuggestInfoListBean!!.hasSwitch)
                    resultBean.setTotalNum(mSuggestInfoListBean!!.totalNumber)
                    resultBean.setKey(searchWord?.keyword)
                    SearchContentUtils.replaceFilterParams(resultBean, searchWord?.filterParams)
                }
            } else {
                mDiscoverInfoListBean?.let {
                    resultBean.setEcLevel(mDiscoverInfoListBean!!.ecLevel)
                    resultBean.setHitJumpJson(mDiscoverInfoListBean!!.hitJumpJson)
                    resultBean.setHasSwitch(mDiscoverInfoListBean!!.hasSwitch)
                    resultBean.setTotalNum(mDiscoverInfoListBean!!.totalNumber)
                    resultBean.setKey(searchWord?.keyword)
                    SearchContentUtils.replaceFilterParams(resultBean, searchWord?.filterParams)
                }
            }
            // Without a hit jump protocol, for example when no InfoListBean was stored, the click
            // falls back to a normal keyword search.
            if (resultBean.hitJumpJson == null || resultBean.hitJumpJson.isEmpty()) {
                doSearch(searchWord?.keyword)
                return
            }
            val intent = PageTransferManager.getJumpIntentByProtocol(
                this,
                Uri.parse(resultBean?.hitJumpJson)
            )
            // Here the intent always goes to the new result activity. requestSearchResultSuccess
            // redirects only when SearchContentUtils.isJumptoNewResult says so.
            intent.setClassName(this, SEARCH_RESULT_NEW_ACTIVITY_CLASS_NAME)
            intent.putExtra("SEARCH_RESULT", resultBean as Serializable)
            intent.putExtra("cateId", mCateId)
            intent.putExtra("list_name", mListName)
            mSearchHelper?.addSearchHistory(searchWord)
            //使用路由管理器，移除前面的页面
            SearchRouteUtils.getInstance().removeBeforActivityToBlackList(1)
            startActivity(intent)
        }
    }

    /**
     * Lets the discover adapter write its own log events with this screen's page type, category
     * and city.
     */
    override fun showDiscoverLog(logMap: HashMap<String, Any>, actionType: String) {
        ActionLogUtils.writeActionLogWithMap(
            this,
            mPageType,
            actionType,
            "-",
            logMap,
            mCateId,
            mCityId
        )
    }

    /**
     * A market entry goes to index 0, ahead of the history slot. searchList entries are appended
     * after whatever the list already holds.
     */
    override fun requestSearchDiscoverSuccess(searchBean: SearchBean?) {
        mDiscoverInfoListBean = searchBean?.infoListBean
        searchBean?.market?.let {
            mSearchDiscoverList.add(0, it)
        }
        searchBean?.searchList?.let {
            mSearchDiscoverList.addAll(it)
        }
        upDataUI()
    }

    /**
     * Top list data is applied only when code is 200. The 300 ms delay lets the board lay out
     * before visibility is checked for first-show logs.
     */
    override fun requestGkhTopDataSuccess(searchGkhTopBean: SearchGkhTopBean?) {
        searchGkhTopBean?.code?.let {
            if (it == 200) {
                searchGkhTopBean?.topList?.let {
                    mSearchDiscoverAdapter?.upadteTopList(it)
                }
            }
        }
        findViewById<RecyclerView>(R.id.search_discover_rv)?.postDelayed({
            notifyBoardItemFirstShow()
        }, 300)
        upDataUI()
    }

    /**
     * The adapter refresh is posted 10 ms later, while the scroll to the top happens at once.
     */
    fun upDataUI() {
        findViewById<RecyclerView>(R.id.search_discover_rv).postDelayed(Runnable {
            mSearchDiscoverAdapter?.notifyDataSetChanged()
        }, 10)
        findViewById<RecyclerView>(R.id.search_discover_rv)?.scrollToPosition(0)
    }

    override fun requestGhkTopDataError() {
    }

    override fun requestSearchDiscoverError() {
        ActionLogUtils.writeActionLog(this, mPageType, "nosearchdiscoveryshow", "-", mCateId, mCityId)
    }

    /**
     * A null elementList leaves the previous suggestions in place. An empty one clears them
     * without writing the show log.
     */
    override fun requestSearchSuggestSuccess(searchSuggestBean: SearchSuggestBean?) {
        mSuggestInfoListBean = searchSuggestBean?.infoListBean
        searchSuggestBean?.elementList?.let {
            mSearchSuggestList.clear()
            mSearchSuggestList.addAll(it)
            mSearchSuggestAdapter?.notifyDataSetChanged()
            if(!it.isEmpty()) {
                ActionLogUtils.writeActionLogWithMap(this, mPageType, "sersearchsuggestshow", "-", searchSuggestBean?.logMap, mCateId, mCityId)
            }
        }
    }

    override fun requestSearchSuggestError(keyWord: String) {
        ActionLogUtils.writeActionLog(this, mPageType, "nosersearchsuggestshow", "-", mCateId, mCityId, keyWord)
    }


    /**
     * Forwarding the result lets PermissionsManager call the onGranted or onDenied action set up
     * in onSpeakSearch.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        PermissionsManager.getInstance()
            .notifyPermissionsChange(this, permissions, grantResults)
    }


    /**
     * Any change shows the delete button and hides the voice button before the other checks run.
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            val ss = s.toString()
            val highs = s.getSpans<CharacterStyle>(0, s.length, CharacterStyle::class.java)
            findViewById<ImageView>(R.id.btn_search_del).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.btn_search_speak).setVisibility(View.GONE)
            // If the text carries any CharacterStyle span, the watcher stops here and leaves the
            // lists and buttons below untouched.
            if (highs.isNotEmpty()) {
                return
            }
            if (ss.isEmpty()) {
                clearRecommend()
                return
            }
            // All whitespace is removed before checking. "a b" queries "ab", and "   " counts as
            // empty: a toast and clear unless the box is loading, then a reset to the discover
            // list.
            var keyWord = ss.replace("\\s".toRegex(), "")
            if (keyWord.isEmpty()) {
                if (!findViewById<SingleProgressEditText>(R.id.searcherInputEditText).isLoading()) {
                    ActivityUtils.makeToast(
                        getString(R.string.search_key_rule),
                        this@CarSearchNewActivity
                    )
                    clearEdit()
                }
                clearRecommend()
                return
            }
            refreshEditState(View.VISIBLE, View.GONE, View.INVISIBLE, View.VISIBLE)
            // Text containing the literal "searcherPromptItemText" still switches the buttons but
            // does not request suggestions or swap lists.
            if (keyWord.isNotEmpty() && keyWord.indexOf("searcherPromptItemText") == -1) {

                mSearchPresenter?.getSearchSuggest(PublicPreferencesUtils.getCityId(), mCateId, keyWord)
                if (findViewById<RecyclerView>(R.id.search_discover_rv)?.visibility == View.VISIBLE) {
                    findViewById<RecyclerView>(R.id.search_discover_rv)?.visibility = View.GONE
                }

                if (findViewById<RecyclerView>(R.id.search_suggest_rv)?.visibility == View.GONE) {
                    findViewById<RecyclerView>(R.id.search_suggest_rv)?.visibility = View.VISIBLE
                }


            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }

    /**
     * keyHeight is the screen height minus the visible frame height. With a 2000 px screen, a 1400
     * px frame gives 600 > 500, so the keyboard counts as open. A 1900 px frame gives 100 ≤ 500,
     * so it counts as closed and board visibility is rechecked.
     */
    private fun initSoftKeyboardListener() {
        val screenHeight = ScreenUtils.getScreenHeight(applicationContext)
        mLayoutChangeListener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            window!!.decorView.getWindowVisibleDisplayFrame(rect)
            val keyHeight =
                screenHeight - (rect.bottom - rect.top)    // 键盘的高度
            if (keyHeight <= screenHeight / 4) { // 键盘关闭
                notifyBoardItemFirstShow()
            }
        }
        val contentView = getWindow().getDecorView()
        val vto = contentView.getViewTreeObserver()
        vto.addOnGlobalLayoutListener(mLayoutChangeListener)
    }

    /**
     * A weak reference keeps recycled or destroyed item views from being held alive. firstShow
     * turns false once the item's first-show log is written.
     */
    class Item(
        val position: Int,
        val view: WeakReference<View>,
        val type: String,
        var firstShow: Boolean = true,
    )

    /**
     * The board tab last chosen through boardChange. Only its items are checked in
     * notifyBoardItemFirstShow.
     */
    private var currentTab = 0
    /**
     * Maps a tab index to its item views. Items are only ever appended, once per
     * onAddBoardItemView call.
     */
    private val map = hashMapOf<Int, ArrayList<Item>>()

    /**
     * Returns a single "detaillog" entry holding a JSON string. For example, type "a" and position
     * 2 give cate, localid, listname, template "a" and position 2; a null argument leaves its key
     * out.
     */
    private fun getLogMap(datatype: String?, localcataposition: Int?) =
        HashMap<String, Any>().apply {
            val obj = JSONObject()
            obj.put("cate", mCateId)
            obj.put("localid", mCityId)
            obj.put("listname", mListName)
            if (datatype != null) {
                obj.put("template", datatype)
            }
            if (localcataposition != null) {
                obj.put("position", localcataposition)
            }
            put("detaillog", obj.toString())
        }

    override fun boardShow(type: String) {
        notifyBoardItemFirstShow()
        ActionLogUtils.writeActionLogWithMap(
            this,
            mPageType,
            "searchbillboardshow",
            "-",
            getLogMap(type, null)
        )
    }

    /**
     * An empty map does nothing. Otherwise several log events are written by operateTag and
     * dataType. Ad and guchejiaAd items jump to their target or action and stop. Other items get
     * an enriched detailAction, an item log, and a jump.
     */
    override fun boardHCClick(type: String, itemMap: HashMap<String, String>) {
        if (itemMap.isNullOrEmpty()) {
            return
        }
        val operateTag = itemMap["operateTag"]
        if (!TextUtils.isEmpty(operateTag)) {
            try {
                // The labelled return leaves only this run block, so handling continues with the
                // dataType checks below.
                run terminal@{
                    val actionType = JSONObject(operateTag).optString("actiontype")
                    if (!TextUtils.isEmpty(actionType)) {
                        ActionLogUtils.writeActionLog(
                            this,
                            "list",
                            actionType,
                            mCateFullPath,
                            mCateFullPath
                        )
                    }
                    return@terminal
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        val dataType = itemMap["dataType"]
        if (!TextUtils.isEmpty(dataType)) {
            // A carleaseInfo item matches here and again in the block below, so it writes both
            // ruitouclick and ycgcclick.
            if (dataType == "ruitouInfo" || dataType == "carleaseInfo") {
                ActionLogUtils.writeActionLog(this, "list", "ruitouclick", mCateFullPath, null)
            }
        }
        if (!TextUtils.isEmpty(dataType)) {
            if (dataType == "priority_push_info") {
                ActionLogUtils.writeActionLog(
                    this,
                    "list",
                    "youxianclick",
                    mCateFullPath,
                    mCateFullPath
                )
            }
        }
        if (!TextUtils.isEmpty(dataType)) {
            if (dataType == "carleaseInfo") {
                ActionLogUtils.writeActionLog(
                    this,
                    "carlist",
                    "ycgcclick",
                    mCateFullPath,
                    mCateFullPath
                )
            }
        }
        val itemType = itemMap["itemtype"]
        if (itemType == "ad") {
            val target = itemMap["target"]
            // A JSONException from reading the ad id skips only this log; the jump below still
            // happens.
            try {
                ActionLogUtils.writeActionLogNC(
                    this,
                    "listbanner",
                    "click",
                    JsonUtils.getAdID(target),
                    mCateId
                )
            } catch (e: JSONException) {
            }
            if (!TextUtils.isEmpty(target)) {
                PageTransferManager.jump(this, target)
            }
            return
        }
        if (itemType == "guchejiaAd") {
            val action = itemMap["action"]
            if (!TextUtils.isEmpty(action)) {
                PageTransferManager.jump(this, action)
                ActionLogUtils.writeActionLogNC(this, "list", "guchejia-rk", mCateId)
            }
            return
        }
        val shiPin = itemMap["shiPin"]
        if ("true" == shiPin) {
            if (CarListBusinessUtils.isHuoche(mCateId)) {
                CarActionLogUtils.writeActionLog(
                    this,
                    "list",
                    "shipincheyuan",
                    mCateId,
                    "",
                    null
                )
            }
        }
        // Payment logs for adinfo and topinfo items are written only while NetworkProxy reports a
        // connection.
        if (NetworkProxy.isConnected()) {
            val type = itemMap["dataType"]
            if (type == "adinfo") {
                ActionLogUtils.writeActionLog(
                    this,
                    "list",
                    "payment",
                    mCateFullPath,
                    "jingzhun"
                )
            } else if (type == "topinfo") {
                ActionLogUtils.writeActionLog(
                    this,
                    "list",
                    "payment",
                    mCateFullPath,
                    "zhiding"
                )
            }
        }

        var detailAction = itemMap["detailAction"]
        var infologStr = ""
        // sidDict as "commondata", data_url and dataType are merged into the "content" object, and
        // detailAction is rewritten with them. If parsing fails before the rewrite, the original
        // string is still used for the jump.
        try {
            if (!TextUtils.isEmpty(detailAction)) {
                val detailActionJson = JSONObject(detailAction)
                val json = detailActionJson.getJSONObject("content")
                val commonData = JSONObject()
                val sidDict = itemMap["sidDict"]
                if (!TextUtils.isEmpty(sidDict)) {
                    commonData.put("sidDict", JSONObject(sidDict))
                    json.put("commondata", commonData)
                }
                val dataUrl = itemMap["data_url"]
                if (!TextUtils.isEmpty(dataUrl)) {
                    json.put("data_url", dataUrl)
                }

                val dataType2 = itemMap["dataType"]
                if (!TextUtils.isEmpty(dataType2)) {
                    json.put("dataType", dataType2)
                }
                detailAction = detailActionJson.toString()
                if (json.has("infolog")) {
                    infologStr = json.getString("infolog")
                }
            }
        } catch (e: JSONException) {
            LOGGER.e(TAG, e.message, e)
        }

        // The item log gets sidDict as a map, plus the infolog found in the content, wrapped as a
        // one-element "carinfolog" array.
        val sidDict = itemMap["sidDict"]
        val maps: HashMap<String, Any> = HashMap()
        if (!TextUtils.isEmpty(sidDict)) {
            maps["sidDict"] = CarJsonUtils.getMapValue(sidDict)
        }
        if (!TextUtils.isEmpty(infologStr)) {
            val arr = JSONArray()
            val map = CarJsonUtils.getMapValue(infologStr)
            arr.put(map)
            maps["carinfolog"] = arr
        }
        ActionLogUtils.writeActionLogWithMap(
            this,
            "list",
            "item",
            mCateFullPath,
            maps,
            itemMap["infoID"],
            itemMap["countType"],
            itemMap["userID"],
            itemMap["infoSource"]
        )
        if (!TextUtils.isEmpty(detailAction)) {
            PageTransferManager.jump(this, detailAction)
        }
    }

    /**
     * The click is logged with the board type and position, then the action string is opened as a
     * URI.
     */
    override fun boardClick(type: String, position: Int, action: String) {
        ActionLogUtils.writeActionLogWithMap(
            this,
            mPageType,
            "searchbillboardclick",
            "-",
            getLogMap(type, position)
        )
        PageTransferManager.jump(this, Uri.parse(action))
    }

    /**
     * The 300 ms delay lets the new tab's items lay out before their visibility is checked.
     * searchCar and searchShop tabs log under page "search" with their own action names; other
     * tabs use the default change event.
     */
    override fun boardChange(position: Int, type: String) {
        currentTab = position
        findViewById<RecyclerView>(R.id.search_discover_rv).postDelayed({
            notifyBoardItemFirstShow()
        }, 300)
        var pageType = mPageType
        var actionType = "searchbillboardchange"
        if (type == "searchCar") {
            pageType = "search"
            actionType = "zxcy"
        } else if (type == "searchShop") {
            pageType = "search"
            actionType = "yxdp"
        }
        ActionLogUtils.writeActionLogWithMap(
            this,
            pageType,
            actionType,
            CarListBusinessUtils.getTypeFromFullPath(mCateFullPath),
            getLogMap(type, null)
        )
    }


    override fun boardHide() {
        ActionLogUtils.writeActionLogWithMap(
            this,
            mPageType,
            "nosearchbillboardshow",
            "-",
            getLogMap(null, null)
        )
    }

    /**
     * The map entry for a tab is created on first use. Each call adds a new Item, so the same
     * position can be recorded more than once.
     */
    override fun onAddBoardItemView(itemView: View, tab: Int, position: Int, type: String) {
        if (map[tab] == null) {
            map[tab] = arrayListOf()
        }
        map[tab]?.add(
            Item(
                position = position,
                view = WeakReference(itemView),
                type = type
            )
        )
    }

    private fun itemFirstShowLog(position: Int, type: String) {
        ActionLogUtils.writeActionLogWithMap(
            this,
            mPageType,
            "fenweisearchbillboardshow",
            "-",
            getLogMap(type, position)
        )
    }

    /**
     * getGlobalVisibleRect returns true when any part of the view is on screen. Each Item logs at
     * most once; views already collected are skipped.
     */
    private fun notifyBoardItemFirstShow() {
        map[currentTab]?.forEach {
            if (it.firstShow && it.view.get()?.getGlobalVisibleRect(Rect()) == true) {
                it.firstShow = false
                itemFirstShowLog(it.position, it.type)
            }
        }
    }

    /**
     * The tag's filter params are copied into the word's own JSONObject, overwriting matching
     * keys. If the word has no filterParams, the tag's are ignored. The keyword becomes the tag
     * text and the word is handled as a suggestion click.
     */
    override fun onTagClick(position: Int, searchWord: SearchElementBean?, tag: CarTag) {
        ActionLogUtils.writeActionLogWithMap(
            this,
            mPageType,
            "sugtagclick",
            "-",
            getLogMap(null, position)
        )
        val longFilterParams = searchWord?.filterParams
        val tagFilterParams = tag.filterParams

        if(longFilterParams != null) {
            if (tagFilterParams != null) {
                val keys = tagFilterParams.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    longFilterParams.put(key, tagFilterParams.get(key))
                }
            }
        }
        searchWord?.keyword = tag.tag
        clickSearchKeyWord(searchWord, SearchContentListener.TYPE_SUGGEST)
    }

    /**
     * Both accessors reload split-install resources into this activity before returning, so
     * resources from installed split modules can be found.
     */
    override fun getAssets(): AssetManager {
        SplitInstallHelper.loadResources(this, super.getResources())
        return super.getAssets()
    }

    override fun getResources(): Resources {
        SplitInstallHelper.loadResources(this, super.getResources())
        return super.getResources()
    }
}
