/*
 * Drives a web-view list screen hosted by InfoListFragmentActivity. It picks the URL to load,
 * preferring a saved "scene" list URL when recovery is supported, and serves that scene's cached
 * HTML to the web view. After each page finishes, it asks for fresh content over HTTP or through a
 * JS call and stores the result in HtmlCacheManager. Sift actions from SiftProfession, the
 * recent-sift panel, the subway/area filters and search all mark LoadStateManager and then reload
 * the page. When the user jumps to a detail page from a sifted list, the sift is saved as recovery
 * cache and as recent history. HTTP cache results are posted through mHandler and trigger an
 * iscache=1 reload when they belong to the URL currently shown.
 */
package com.dortefen.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.widget.RelativeLayout;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.webactivity.CategoryListActivity;
import com.dortefen.android.web.parse.beans.BrowseBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.internal.UrlFormatter;
import com.dortefen.android.web.webview.internal.WubaUri;
import com.dortefen.application.SourceIDLifeCycle;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.database.client.model.CacheInfoBean;
import com.dortefen.database.client.model.UnFoldCategoryBean;
import com.dortefen.fragment.infolsit.InfoListBusinessUtils;
import com.dortefen.fragment.infolsit.InfoListInterface;
import com.dortefen.fragment.infolsit.LoadStateManager;
import com.dortefen.fragment.infolsit.SearchCallBack;
import com.dortefen.fragment.infolsit.SiftHistoryManager;
import com.dortefen.fragment.infolsit.UpdateBarManager;
import com.dortefen.fragment.infolsit.UrlBusinessUtils;
import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.frame.parse.beans.DetailInfosBean;
import com.dortefen.frame.parse.beans.FilterBean;
import com.dortefen.frame.parse.beans.FilterDataBean;
import com.dortefen.frame.parse.beans.PageContentBean;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.frame.parse.ctrl.DetailInfosCtrl;
import com.dortefen.frame.parse.ctrl.ListFilterCtrl;
import com.dortefen.frame.parse.ctrls.BottomTabCtrl;
import com.dortefen.frame.parse.ctrls.ChangeLocalCtrl;
import com.dortefen.frame.parse.ctrls.FloatLayoutCtrl;
import com.dortefen.frame.parse.ctrls.ListBrowseCtrl;
import com.dortefen.frame.parse.ctrls.ListPageContentCtrl;
import com.dortefen.home.activity.HomeActivity;
import com.dortefen.htmlcache.CacheFileUtils;
import com.dortefen.htmlcache.HtmlCacheManager;
import com.dortefen.mainframe.R;
import com.dortefen.model.ListJumpBean;
import com.dortefen.sift.SiftProfession;
import com.dortefen.sift.SiftWatcher;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.AppUtil;
import com.dortefen.utils.SearchUtils;
import com.dortefen.utils.TaskUtil;
import com.dortefen.utils.TimeUtils;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

@Deprecated
public class InfoListFragment extends MessageBaseFragment implements IFragmentTouchListener,
        IChangeDataListener, InfoListInterface, HtmlCacheManager.HtmlCacheListener, SearchCallBack, ListFilterCtrl.IFilterCallBack, DetailInfosCtrl.DetailPagerJump {

    /**
     * Log tag shared by every LOGGER call in this class.
     */
    private static String TAG = "InfoListFragment";
    /**
     * The listener of uesr change.
     */
    private IChangeViewListener mChangeViewListener;

    /**
     * Built in initDataFromIntent; it answers whether cache may be read, whether HTTP or JS
     * content is needed, and whether the current load is sifted, searched or a reload for an
     * update.
     */
    private LoadStateManager mLoadStateManager;

    /**
     * Created in initLayout; it refreshes the recent-sift panel and writes the recovery cache, so
     * onResume and onPageStartOperation dereference it only after layout.
     */
    private SiftHistoryManager mSiftHistoryManager;

    /**
     * Created in onCreate; it receives every onActivityResult before this class, handles page jump
     * beans, and is returned as the same instance for the "getinfoids" action.
     */
    private DetailInfosCtrl mDetailInfosCtrl;

    /**
     * Update bar shown when an HTTP cache request starts; it reports success, failure or reload
     * failure from the page callbacks, and is recycled in onDestroy.
     */
    private UpdateBarManager mUpdateBarManager;

    /** During creation of the temporary values. */
    private String mFullPath;
    /**
     * Area dir used when a tab switch rebuilds the list URL; set by an area sift, by setLocalSub,
     * or by the filter bean's selected area only while still empty.
     */
    private String mLocalDir;
    /**
     * Sub-area paired with mLocalDir; an area sift clears it so a previous sub-area does not
     * combine with the new area.
     */
    private String mLocalSub;
    /**
     * Sift bar controller built in initLayout with mControllerActionListener, which routes area,
     * subway and other sifts back into this fragment.
     */
    private SiftProfession mSiftProfession;
    /**
     * Read from the intent bundle key "tag_cate_bean" and passed on when a recruit record is saved
     * before a detail jump.
     */
    private UnFoldCategoryBean mUnFolderBean;
    /**
     * Singleton cache manager; this fragment registers under getUrlKey() in onCreate and
     * unregisters in onDestroy, and every use is null-checked.
     */
    private HtmlCacheManager mCacheManager;
    /**
     * Saved list scene for the URL key, loaded in initDataFromIntent unless preload is supported;
     * cleared at page start when the load is sifted so the stale scene is not reused.
     */
    private CacheInfoBean mSceneInfo;
    /**
     * Always built with source ALLList; its list-sift flag becomes true after any sift action and
     * false when this tab is shown again.
     */
    private ListJumpBean mListJumpBean;
    /**
     * Load URL from the last JS cache result; saveRecoveryCache writes the recovery cache only
     * when this equals the web view's current URL, and then clears it.
     */
    private String mCurrentRecoveryUrl;
    /**
     * Source captured in onCreate and restored through SourceIDLifeCycle when the fragment is
     * shown again, because the search button switches the source to "listsearch".
     */
    private String mOriginalSource;

    /**
     * Registered with the activity while this fragment is hidden, so a sift made in another tab
     * can flag this list for a refresh when it is shown again.
     */
    private SiftWatcher mSiftWatcher;

    /**
     * Set when saveSiftCacheAndHistoryIfSupport stores a recent sift; onResume consumes it once to
     * refresh the panel.
     */
    private boolean mNeedRefreshSiftPanel = false;
    /**
     * Decides whether onCreate saves a recent footprint; true when the jump bean asks to record
     * recents or the caller is CategoryListActivity.
     */
    private boolean mNeedRecordFoot;
    /**
     * Becomes true once a recovery cache is saved; later temporary HTTP cache files are then
     * deleted instead of replacing that cache.
     */
    private boolean mHadNewCache = false;
    private boolean mVisitDetail = false;//标记用户从列表是否进入详情页
    /**
     * Container handed to FloatLayoutCtrl when the web page sends the "floatlayout" action.
     */
    private RelativeLayout mFloatLayout;
    //列表页停留时长
    private long mStartTime;
    /**
     * mStartTime is set in onStart and mEndTime in onStop; their difference in milliseconds is the
     * dwell time that gets logged.
     */
    private long mEndTime;


    /**
     * Handler that reports itself finished once the activity is gone or finishing; the posted
     * cache runnable also repeats that check itself.
     */
    private WubaHandler mHandler = new WubaHandler() {
        @Override
        public boolean isFinished() {
            return getActivity() == null ? true : getActivity().isFinishing();
        }
    };


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IChangeViewListener or this cast throws; the listener
        // is later handed to BottomTabCtrl.
        mChangeViewListener = (IChangeViewListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here, before the search button or other code changes the source, so
        // onHiddenChanged can restore it.
        mOriginalSource = PublicPreferencesUtils.getFormatSource();
        mCacheManager = HtmlCacheManager.getInstance();
        // The weak reference lets the cache manager call back without keeping the fragment alive;
        // the registration is keyed by the URL key.
        if (mCacheManager != null)
            mCacheManager.registerListener(getUrlKey(), new WeakReference<>(this));
        // A footprint is saved only when recording was requested and the jump bean has a non-empty
        // page type.
        if(mNeedRecordFoot && !TextUtils.isEmpty(getPageJumpBean().getPageType())){
            InfoListBusinessUtils.saveRecentFootIfNeed(getActivity(), getPageJumpBean(), getCategoryName(), getCategoryId());
        }

        mSiftWatcher = new SiftWatcher();
        mDetailInfosCtrl = new DetailInfosCtrl(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        mStartTime = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment skips the resume work, so a pending sift-panel refresh waits for a
        // later visible resume.
        if (isHidden()) {
            return;
        }
        if (mVisitDetail) {
            mVisitDetail = false;
        }

        // The flag is cleared before refreshing, so the panel refreshes once per recent sift saved
        // during the detail jump.
        if (mNeedRefreshSiftPanel) {
            mNeedRefreshSiftPanel = false;
            mSiftHistoryManager.freshSiftPannelOnResume();
        }

    }


    @Override
    public void onStop() {
        super.onStop();
        mEndTime = System.currentTimeMillis();

        // Dwell time is logged only for the full path "1,9"; for example, onStart at 10000 ms and
        // onStop at 13500 ms log "3500".
        if (!TextUtils.isEmpty(mFullPath) && "1,9".equals(mFullPath)){
            String time = String.valueOf(mEndTime - mStartTime);
            ActionLogUtils.writeActionLog(getContext(),"list","duanzu-listtime",mFullPath,time);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mUpdateBarManager != null)
            mUpdateBarManager.recycle();
        // Unregistering and closing the pending HTTP cache task stops results from arriving for a
        // destroyed fragment.
        if (mCacheManager != null) {
            mCacheManager.unRegisterListener(getUrlKey());
            mCacheManager.closeHttpCacheTask();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The detail controller sees every result, including cancelled ones and codes not handled
        // in the switch below.
        mDetailInfosCtrl.onActivityResult(requestCode, resultCode, data);

        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                /** Search forward to information list. */
                case SearchUtils.REQUEST_CODE_SEARCH:
                    // A missing result intent leads to a search with an empty keyword.
                    String str = "";
                    if (null != data) {
                        str = data.getStringExtra("key");
                    }
                    loadSearchedWebView(str);
                    break;

                // Request code 133 runs the same list_post JS call as the publish button, except
                // that it uses a default owner value when none is stored.
                case 133:
                    goToPublish();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        LOGGER.d(TAG, "onHiddenChanged:hidden:" + hidden);
        // Tab switches after the activity starts finishing are ignored, so the casts to
        // InfoListFragmentActivity below only run on a live activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (hidden) {
            //跳转到其他页签

            ((InfoListFragmentActivity) getActivity()).addSiftWatchObserver(mSiftWatcher);

        } else {
            //跳转到报列表
            SourceIDLifeCycle.getInstance().changeSource(getActivity(), mOriginalSource);
            // Showing this tab resets the list-sift flag that sift actions set to true.
            mListJumpBean.setListSift(false);
            ((InfoListFragmentActivity) getActivity()).deleteSiftWatchObserver(mSiftWatcher);
            // The watcher's flag is read and then cleared, so one sift in another tab causes one
            // refresh here.
            boolean isSift = mSiftWatcher.isSift();
            mSiftWatcher.setSift(false);
            //siftwatcher处于筛选状态时刷新当前列表
            if (isSift) {
                // Marking the load as sifted makes page start drop mSceneInfo and lets a later
                // detail jump save the sift history.
                mLoadStateManager.setCurrentSifted(true);
                changeTabRefreshWebView(getPageJumpBean().getUrl());
            } else {
                // Without a pending sift, the page is reloaded only when its last load failed.
                if (getWubaWebView().isLoadFailed()) {
                    getWubaWebView().reload(true);
                }
            }
        }
    }

    @Override
    public WubaUri getRealUrl(WubaUri current) {
        ActionLogUtils.createOpeateJson(getActivity(), "first", "");
        LOGGER.d(TAG, "getAutoLoadUrl : " + mLoadStateManager.supportRecovery() + ", 现场信息为空：" + (mSceneInfo == null));
        String url;
        boolean isRecovery = false;
        // Recovery needs all three conditions; for example, with recovery supported but no saved
        // scene, the tab URL or the jump bean URL is used instead.
        if (mLoadStateManager.supportRecovery() && mSceneInfo != null && !TextUtils.isEmpty(mSceneInfo.getListUrl())) {
            ActionLogUtils.createOpeateJson(getActivity(), "recommend", "");
            url = mSceneInfo.getListUrl();
            url = InfoListBusinessUtils.formatRecoveryUrl(getActivity(), url, true, getCategoryName());
            isRecovery = true;
        } else {
            // The activity's current tab URL takes precedence, and the jump bean URL is the
            // fallback when it is empty.
            url = ((InfoListFragmentActivity) getActivity()).getCurrTabLoadUrl();
            if (TextUtils.isEmpty(url))
                url = getPageJumpBean().getUrl();
        }
        // The chosen URL gets its final formatting from the history, recovery and recovery-support
        // flags.
        String urlReal = InfoListBusinessUtils.formatAutoLoadUrl(url, mLoadStateManager.jumpFromHistory(), isRecovery, mLoadStateManager.supportRecovery());
        LOGGER.d(TAG, "getAutoLoadUrl : 现场url = " + urlReal);
        return new WubaUri(urlReal);
    }

    @Override
    public void initDataFromIntent(Bundle bundle) {
        super.initDataFromIntent(bundle);
        LOGGER.d(TAG, "step1 初始化参数: url = " + getPageJumpBean().getUrl() +
                ", title = " + getPageJumpBean().getTitle() +
                ", " + (getPageJumpBean().isShowSift() || ((InfoListFragmentActivity) getActivity()).isShowSift()));

        mUnFolderBean = (UnFoldCategoryBean) bundle.getSerializable("tag_cate_bean");

        ((InfoListFragmentActivity) getActivity()).setListCateId(getCategoryId());

        LOGGER.d(TAG, "step2 初始化参数: catagoryDir = " + getCategoryName() + ", mCateId = " + getCategoryId() + ", mListCateId = " + getCategoryId());

        // The jump bean's record-recent flag is the default, and arriving from
        // CategoryListActivity forces it to true.
        mNeedRecordFoot = getPageJumpBean().isRecordRecent();
        String fromActivityName = bundle.getString("from_activity_name");
        if(CategoryListActivity.class.getName().equals(fromActivityName)){
            mNeedRecordFoot = true;
        }
        LOGGER.d(TAG, "step3 初始化参数: mNeedRecordFoot = " + mNeedRecordFoot);
        LOGGER.d(TAG, "step4 初始化参数: urlKey = " + getUrlKey());

        boolean supportPreload = false;
        // Preload is supported when the page came from history or when its URL contains
        // androidtype=centerhisfilter, and in that case no saved scene is loaded.
        supportPreload = getPageJumpBean().fromHistory();
        if(!TextUtils.isEmpty(getPageJumpBean().getUrl()) && getPageJumpBean().getUrl().contains("androidtype=centerhisfilter")){
            supportPreload = true;
        }

        if (!supportPreload) {
            mSceneInfo = CacheFileUtils.getListCacheInfo(getActivity().getContentResolver(), getUrlKey());
            LOGGER.d(TAG, "step5 初始化参数: 获取现场 = " + (mSceneInfo == null));
        }

        boolean isUpdate = false;
        if (mSceneInfo != null) {
            // isUpdate stays false without a scene; otherwise TimeUtils.is20SUpdate judges the
            // scene's visit time against the current time.
            isUpdate = TimeUtils.is20SUpdate(mSceneInfo.getListVisitTime(), System.currentTimeMillis());
            LOGGER.d(TAG, "step6 初始化参数: 是否更新现场 = " + isUpdate);
        }

        // The state manager combines the update need, the recovery support from the jump bean, and
        // the preload support.
        mLoadStateManager = new LoadStateManager(isUpdate, getPageJumpBean().isSupportRecovery(), supportPreload);

        mListJumpBean = new ListJumpBean(ListJumpBean.SourceFlag.ALLList);
    }

    @Override
    public void initLayout(View fragmentRoot) {
        super.initLayout(fragmentRoot);
        LOGGER.d(TAG, "initLayout");

        // The sift panel shows when either the jump bean or the activity enables sift, the same
        // test used in dealBrowseBean and when saving history.
        mSiftHistoryManager = new SiftHistoryManager(getActivity(), this, fragmentRoot, getPageJumpBean().isShowSift() || ((InfoListFragmentActivity) getActivity()).isShowSift());

        mUpdateBarManager = new UpdateBarManager(getActivity(), this, fragmentRoot);

        View siftViewParent = fragmentRoot.findViewById(R.id.sift_layout);

        // mFullPath must be parsed before it is passed to SiftProfession on the next lines.
        setFullPath(getPageJumpBean());
        mSiftProfession = new SiftProfession(mControllerActionListener, getActivity(), siftViewParent, SiftProfession.FromActionEnum.INFOLIST);
        mSiftProfession.setFullPath(mFullPath);
        // The source flag is forwarded only when present, and loadFromRecentSift later overrides
        // it with SIFTHIS.
        if (getPageJumpBean().getSourceFlag() != null) {
            mSiftProfession.setFromMapList(getPageJumpBean().getSourceFlag());
        }
        mFloatLayout = (RelativeLayout) fragmentRoot.findViewById(R.id.infolist_float_layout);
        initTitle();
    }

    /**
     * 保存JumpBean全路径
     *
     * @param pageJumpBean
     */
    private void setFullPath(PageJumpBean pageJumpBean) {
        // The full path is read from the jump bean's action JSON; an absent key gives an empty
        // string through optString, while bad or null JSON is logged and leaves mFullPath
        // unchanged.
        try {
            String actionDeliversJson = pageJumpBean.getActionJson();
            JSONObject jo = new JSONObject(actionDeliversJson);
            mFullPath = jo.optString("full_path");
        } catch (Exception e) {
            LOGGER.e(TAG, "setFullPath", e);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.frame_infolist_screen;
    }

    @Override
    public void configWebViewInAdvance(View rootView) {
        super.configWebViewInAdvance(rootView);
        // Browse and slide modes are applied before the web view loads anything, using settings
        // read from the activity.
        UrlFormatter.BROWSE_MODE browse_mode = InfoListBusinessUtils.getBrowseMode(getActivity());
        getWubaWebView().setBrowseMode(browse_mode);
        UrlFormatter.SLIDE_MODE slide_mode = InfoListBusinessUtils.getSlideMode(getActivity());
        getWubaWebView().setSlideMode(slide_mode);
    }

    @Override
    public void onPageStartOperation() {
        LOGGER.d(TAG, "handlePageStartOperation : ");
        super.onPageStartOperation();
        // Every page start resets the sift history manager before the state check below.
        mSiftHistoryManager.reset();

        // A sifted load invalidates the saved scene, so onLoadHtmlCache serves no scene cache and
        // onReceiveFilterBean passes a null URL.
        if (mLoadStateManager.isCurrentSifted()) {
            //上一次加载成功时的筛选
            mSceneInfo = null;
        }
    }

    @Override
    public void onPageFinishOperation() {
        LOGGER.d(TAG, "handlePageFinishOperation : " + mLoadStateManager);
        super.onPageFinishOperation();
        // The update bar reports success only when this load was a reload after a cache update.
        if (mLoadStateManager.reloadForUpdateSucc()) {
            mUpdateBarManager.updateSuccessfully();
        }

        //页面加载完成，通知web预加载下一页
        callLoadNextPage();

        // Content for the cache is requested after the next-page preload call; see
        // callSaveCacheIfSupport.
        callSaveCacheIfSupport();
    }

    @Override
    public void onPageErrorOperation(int errorCode, String description) {
        LOGGER.d(TAG, "onWebPageLoadError : " + errorCode + ", " + description);
        super.onPageErrorOperation(errorCode, description);
        // A failed reload for an update is reported on the bar; other load errors are handled only
        // by the base class.
        if (mLoadStateManager.reloadForUpdateSucc()) {
            mUpdateBarManager.reloadFailed();
        }
    }

    @Override
    public WebResourceResponse onLoadHtmlCache(String url) {
        LOGGER.d(TAG, "onReadLocalHtmlCache 0 : " + mLoadStateManager);
        WebResourceResponse resourceResponse = null;
        // Cache is served only when the state allows it and a scene exists; either way,
        // refreshLoadState records whether a response was found.
        if (mLoadStateManager.canReadCache() && mSceneInfo != null)
            resourceResponse = HtmlCacheManager.getCacheByUrlKey(mSceneInfo.getCachePath());

        mLoadStateManager.refreshLoadState(resourceResponse != null);

        LOGGER.d(TAG, "onReadLocalHtmlCache 1 : " + mLoadStateManager);
        return resourceResponse;
    }

    @Override
    public boolean onPageJumpBean(PageJumpBean pageJumpBean) {
        LOGGER.d(TAG, "handlePageJumpBeanAction");
        // Jump handling is delegated so the detail controller can call back through onPagerJump.
        return mDetailInfosCtrl.onPageJumpBean(pageJumpBean);
    }

    @Override
    public void onPagerJump(PageJumpBean pageJumpBean, DetailInfosBean detailInfosBean) {
        // A recruit record is saved on every detail jump, and sift cache and history only when the
        // current load is sifted.
        InfoListBusinessUtils.saveRecruitRecordIfNeed(getActivity(), getCategoryName(), mUnFolderBean, getPageJumpBean());
        if (mLoadStateManager.isCurrentSifted()) {
            saveSiftCacheAndHistoryIfSupport();
        }
        ActivityUtils.jumpToDetailPage(getActivity(), this, pageJumpBean, detailInfosBean, getCategoryName());
    }

    @Override
    protected ActionCtrl onMatchActionCtrl(String action) {
        // Each web action name maps to a controller, and unknown names return null; "getinfoids"
        // reuses the shared instance while the others are created fresh.
        if ("floatlayout".equals(action)) {
            return new FloatLayoutCtrl(mFloatLayout);
        } else if ("setlocal".equals(action)) {
            return new ChangeLocalCtrl(getActivity(), getTitlebarHolder());
        }else if ("initfilter".equals(action)) {
            return new ListFilterCtrl(this);
        } else if ("addhistory".equals(action)) {
            return new ListBrowseCtrl(this);
        } else if ("pagecontent".equals(action)) {
            return new ListPageContentCtrl(this);
        } else if ("set_bottom_tab".equals(action)) {
            return new BottomTabCtrl(mChangeViewListener);
        } else if ("getinfoids".equals(action)) {
            return mDetailInfosCtrl;
        }
        return null;
    }

    /**
     * 接到筛选就显示筛选栏
     *
     * @param bean
     */
    @Override
    public void onReceiveFilterBean(FilterBean bean) {
        // The area from the filter fills mLocalDir only if no area was already set by a sift or by
        // setLocalSub.
        if (TextUtils.isEmpty(mLocalDir) && (bean.getAreaFilterItemBean() != null))
            mLocalDir = bean.getAreaFilterItemBean().getSelected();

        mSiftProfession.refreshSiftView(bean);

        String url = mSceneInfo != null ? mSceneInfo.getListUrl() : null;
        // The scene URL is passed only while a scene is held; a sifted load has already cleared it
        // at page start.
        mSiftHistoryManager.freshSiftPannel(url, bean.getFilterFixedparasBean().getCate_l2_listname(), mLoadStateManager.isCurrentSifted());
    }


    public void dealBrowseBean(BrowseBean bean) {
        // Stores "true" or "false" using the same either-bean-or-activity sift test as the layout.
        bean.setShowsift(String.valueOf(getPageJumpBean().isShowSift() || ((InfoListFragmentActivity) getActivity()).isShowSift()));
        // The sift is saved to the browse bean only when the page was loaded through a sift.
        if (mLoadStateManager.isCurrentSifted())
            mSiftProfession.saveSift(bean);

        bean.setCategoryName(getPageJumpBean().getTitle());

        mSiftHistoryManager.refreshSiftPannelState(bean, mLoadStateManager.isCurrentSifted());
    }

    /**
     * 接到数据就缓存
     * @param pageContentBean
     */
    public void dealPageContentBean(PageContentBean pageContentBean) {
        // Nothing is cached when there is no manager or the page returned empty content.
        if (mCacheManager == null || TextUtils.isEmpty(pageContentBean.getContent()))
            return;

        // Temp cache entries record the current URL, while the final list cache is saved without a
        // URL.
        if (mLoadStateManager.saveCacheToTemp()) {
            LOGGER.d(TAG, "handleWebActionBean : Save data to temp cache");
            mCacheManager.saveHtmlCode(CacheInfoBean.CACHE_TYPE.LIST_TEMP, getUrlKey(), currentUrl(), pageContentBean.getContent());
        } else {
            LOGGER.d(TAG, "handleWebActionBean : Save data to cache");
            mCacheManager.saveHtmlCode(CacheInfoBean.CACHE_TYPE.LIST_CACHE, getUrlKey(), null, pageContentBean.getContent());
        }
    }

    @Override
    public void onClickChangeMap() {
    }

    @Override
    public void onClick(View v) {
        // Back, search and publish are the only title buttons this handler reacts to.
        if ( v.getId() == R.id.title_left_btn) {
            onBack();
        } else if ( v.getId() == R.id.title_search_btn) {
            ActionLogUtils.writeActionLog(getActivity(), "list", "searchicon", PublicPreferencesUtils.getListSearchCate());
            if (mSiftProfession != null) {
                // The sift dialog is closed before search opens so it is not left over the list.
                mSiftProfession.disMissDialog();
            }
            SearchUtils.startSearchActivity(this, 3, AppUtil.getListCateId(PublicPreferencesUtils.getListSearchCate(), getCategoryId()), getCategoryName(), getPageJumpBean().getTitle(), "");
            // The source is switched to "listsearch"; onHiddenChanged restores mOriginalSource
            // later.
            SourceIDLifeCycle.getInstance().changeSource(getActivity(), "listsearch");
        } else if ( v.getId() == R.id.title_publish_btn) {
            String cateName = PublicPreferencesUtils.getListSearchCate();
            ActionLogUtils.createOpeateJson(getActivity(), "", "listpublish");
            ActionLogUtils.writeActionLog(getActivity(), "list", "publish", cateName, cateName);

            // The "job" and "jianzhi" categories publish through excuteJianli; every other
            // category calls the page's list_post function with location and owner values.
            if (("job".equals(getCategoryName()) || "jianzhi".equals(getCategoryName()))) {
                excuteJianli();
            } else {
                String local = ActivityUtils.getSetCityId(getActivity());
                String listLocal = PublicPreferencesUtils.getLocationCityId();
                String region = PublicPreferencesUtils.getLocationRegionId();
                String bussinessId = PublicPreferencesUtils.getLocationBusinessareaId();
                String accespType = PublicPreferencesUtils.getOwner();
                // Latitude and longitude are joined with a comma into one JS argument.
                String latlon = PublicPreferencesUtils.getLat() + "," + PublicPreferencesUtils.getLon();
                getWubaWebView().directLoadUrl("javascript:$.index.list_post('" + local
                        + "','" + listLocal + "','" + region + "','" + bussinessId
                        + "','" + accespType + "','" + latlon + "')");
            }
        }
    }

    @Override
    public boolean onBack() {
        LOGGER.d(TAG, "onBack ");
        // Loading is stopped first so the page does not keep loading while the activity closes.
        getWubaWebView().stopLoading();

        if (getActivity() != null && !getActivity().isFinishing()) {
            if (mSiftProfession != null) {
                mSiftProfession.disMissDialog();
            }

            //列表页无栈，从首页过来时返回首页
            if (TaskUtil.isReedToStartHome(getActivity()) || getPageJumpBean().fromShortCut()) {
                // The home screen is started when the task needs it or when the page was opened
                // from a shortcut.
                HomeActivity.startHomeActivity(getActivity());

            }
            // With a live activity, back always finishes it and returns true; otherwise it returns
            // false so the caller handles back.
            getActivity().finish();

            return true;
        } else {
            return false;
        }

    }

    /**
     * 通知web地铁筛选，并加载地铁筛选后的url
     *
     * @param subwayId
     */
    private void callSubwaySift(String subwayId) {
        // Like the other sift loads, this hides the update bar and marks the state sifted before
        // asking the page to switch.
        mUpdateBarManager.hideUpdateBar();
        mLoadStateManager.setCurrentSifted(true);
        getWubaWebView().directLoadUrl("javascript:$.infolist.change_subway('" + subwayId + "');");
    }

    @Override
    public void loadAreaSiftWeb(String dirName) {
        LOGGER.d(TAG, "Reload load after area sift : " + dirName);
        mUpdateBarManager.hideUpdateBar();
        mLoadStateManager.setCurrentSifted(true);
        // The area change is done by the page's own JS function rather than by loading a new list
        // URL.
        getWubaWebView().directLoadUrl("javascript:$.infolist.change_local('" + dirName + "');", true);
    }

    @Override
    public void loadCommonSiftWeb(String finalUrl) {
        LOGGER.d(TAG, "Reload load after common sift");
        mUpdateBarManager.hideUpdateBar();
        mLoadStateManager.setCurrentSifted(true);
        ActionLogUtils.createOpeateJson(getActivity(), "isfilter", "");
        // The filter's URL is sift-formatted and then goes through refreshWebView, which adds the
        // common parameters except for "myorder".
        refreshWebView(InfoListBusinessUtils.formatSiftUrl(finalUrl));
    }

    @Override
    public void loadFromRecentSift(String url) {
        LOGGER.d(TAG, "Load from sift history");
        mUpdateBarManager.hideUpdateBar();
        mLoadStateManager.setCurrentSifted(true);
        // Choosing a recent sift clears the first sift label and marks the source as SIFTHIS.
        mSiftProfession.getSiftOneTextView().setText("");
        mSiftProfession.setFromMapList(PageJumpBean.SourceFlag.SIFTHIS);

        //更新WebView
        String recentSiftUrl = InfoListBusinessUtils.formatRecentSiftUrl(getActivity(), url, mLoadStateManager.supportRecovery(), getCategoryName());
        refreshWebView(recentSiftUrl);
    }

    @Override
    public void loadSearchedWebView(String keyword) {
        LOGGER.d(TAG, "Load after search");
        // Search mode makes saveSiftCacheAndHistoryIfSupport skip, so searched results are never
        // saved as sift history or recovery.
        mLoadStateManager.enterSearchMode();
        mUpdateBarManager.hideUpdateBar();
        // The search button is disabled while the searched list loads.
        getTitlebarHolder().mRightSearchBtn.setEnabled(false);
        //转义关键字，避免引号破坏js字符串
        String safeKeyword = keyword == null ? null : keyword.replace("\\", "\\\\").replace("'", "\\'");
        // Backslashes are escaped before quotes so the added escapes are not doubled: it's becomes
        // it\'s. A null keyword ends up as the literal text null inside the quotes.
        getWubaWebView().directLoadUrl("javascript:$.infolist.localsou('" + safeKeyword + "')", true);
    }

    @Override
    public void callHttpRequestAgain() {
        // Retries the HTTP cache fetch for the current URL, with the same recovery flag as the
        // original request.
        if (mCacheManager != null)
            mCacheManager.getListHttpCacheData(currentUrl(), getUrlKey(), mLoadStateManager.supportRecovery());
    }
    /**
     * 当网络请求失败时，点击重新加载
     */
    @Override
    public void loadCurrentUrlAgain() {
        // Retrying after a failure reuses the cache-updated reload, so the URL gets iscache=1.
        reloadForCacheUpdated();
    }

    @Override
    public void setLocalSub(String localDir, String localSub) {
        // Empty values are ignored, so each field keeps its previous value.
        if (!TextUtils.isEmpty(localDir))
            this.mLocalDir = localDir;
        if (!TextUtils.isEmpty(localSub))
            this.mLocalSub = localSub;
    }


    @Override
    public Bundle onChangeDataBundle(boolean toMapList) {
        if (mSiftProfession != null) {
            mSiftProfession.disMissDialog();
        }
        // Before handing over, the open sift dialog is closed, then the current URL, key, title,
        // category, jump bean and update flag are packed into a bundle.
        return InfoListBusinessUtils.getSiftData(this, currentUrl(), getUrlKey(), getPageJumpBean().getTitle(), getCategoryName(), mListJumpBean, mLoadStateManager.needUpdate());
    }

    /**
     * Each sift action updates local state and loads the list; afterwards the list-sift flag is
     * set and the activity is notified, even for an unknown action.
     */
    private SiftProfession.OnSiftActionListener mControllerActionListener = new SiftProfession.OnSiftActionListener() {
        @Override
        public void siftActionCallBack(Bundle bundle, SiftProfession.SiftActionEnum actionEum) {
            if (SiftProfession.SiftActionEnum.AREAR == actionEum) {
                //区域和商圈与列表上面的区域商圈共同起作用
                mLocalDir = bundle.getString("DIR_NAME");
                // An area sift resets the sub-area so the new area is not combined with an earlier
                // sub-area.
                mLocalSub = null;
                loadAreaSiftWeb(mLocalDir);
            } else if (SiftProfession.SiftActionEnum.SUBWAY == actionEum) {
                // A subway sift clears the area dir; a missing id becomes an empty string in the
                // JS call.
                mLocalDir = null;
                String subway_id = bundle.getString("ID");
                if (TextUtils.isEmpty(subway_id))
                    subway_id = "";
                callSubwaySift(subway_id);
                LOGGER.d(TAG, "siftActionCallBack,SiftActionEnum.SUBWAY,id:" + subway_id);
            } else if (SiftProfession.SiftActionEnum.OTRHE == actionEum) {
                FilterDataBean bean = (FilterDataBean) bundle.getSerializable("SIFT_EXIT_BUNDLE");
                // Without a filter bean nothing loads, but the list-sift flag and activity
                // notification below still run.
                if (bean != null) {
                    String finalUrl = bean.getUrl();
                    loadCommonSiftWeb(finalUrl);
                }
            }
            mListJumpBean.setListSift(true);
            ((InfoListFragmentActivity) getActivity()).setSiftWatchChange();
        }
    };

    @Override
    public void onJsCacheResult(String pageUrl, String loadUrl, HtmlCacheManager.HtmlCacheResult result) {
        // The load URL is kept whatever the result is, and it later gates saveRecoveryCache.
        mCurrentRecoveryUrl = loadUrl;

        if (result != null)
            LOGGER.d(TAG, "onJsCacheResult : " + result.result);
        else
            LOGGER.d(TAG, "onJsCacheResult : result is null");
    }

    @Override
    public void onHttpCacheResult(final String pageUrlKey, final String loadUrl, final HtmlCacheManager.HtmlCacheResult result) {
        LOGGER.d(TAG, "onHttpCacheResult : ");

        // Posting to the handler runs the handling later; the runnable first checks that the
        // activity is still alive.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                boolean hasCache = false;
                if (result != null && result.result) {

                    hasCache = true;
                    // A temp result is discarded once a recovery cache exists; otherwise it is
                    // promoted to the list cache file, and a failed save cancels the reload.
                    if (result.isTemp) {
                        File tempFile = new File(result.path);
                        if (mHadNewCache) {
                            hasCache = false;
                            tempFile.delete();
                        } else {
                            File cacheFile = CacheFileUtils.saveListCacheFile(getActivity().getContentResolver(), pageUrlKey, loadUrl, tempFile);

                            if (cacheFile == null || !cacheFile.exists())
                                hasCache = false;
                        }
                    }
                } else {
                    LOGGER.d(TAG, "onHttpCacheResult : failed");

                    // Failure is shown only for the current URL, when no other HTTP task remains
                    // for this key and the bar exists.
                    if (currentUrl() != null && currentUrl().equals(loadUrl)
                            && (mCacheManager != null && !mCacheManager.containHttpCacheTask(getUrlKey()))
                            && (mUpdateBarManager != null)) {
                        mUpdateBarManager.updateFailed();
                    }
                }

                // A successful cache reloads the page only if the result belongs to the URL now
                // shown.
                if (hasCache && currentUrl() != null && currentUrl().equals(loadUrl)) {
                    reloadForCacheUpdated();
                }
            }
        });
    }

    /**
     * 列表页缓存更新成功回调
     */
    private void reloadForCacheUpdated() {
        LOGGER.d(TAG, "reloadForCacheUpdated");
        // Adds iscache=1 to the current URL, or replaces it if present, before reloading.
        String updatedAutoLoadUrl = UrlUtils.addReplaceParam(currentUrl(), "iscache=1");
        getWubaWebView().reloadUrl(updatedAutoLoadUrl);
    }

    /**
     * 刷新WebView
     *
     * @param url
     */
    private void refreshWebView(String url) {
        // The sift view is hidden before every sift-driven reload.
        mSiftProfession.invisibleSiftView();
        String finalUrl = url;
        //除了我的发布，其余均为拼接公共请求参数
        if (!"myorder".equals(getCategoryName()))
            finalUrl = UrlBusinessUtils.formatListUrl(url);
        // Loaded with the extra flag set to true, like the other sift and tab reloads.
        getWubaWebView().loadUrl(finalUrl, true);
    }

    //有筛选的切换tab后，无筛选的tab刷新
    private void changeTabRefreshWebView(String url){
        // Unlike refreshWebView, this formatter also applies the stored area dir and sub-area when
        // rebuilding the list URL.
        mSiftProfession.invisibleSiftView();
        //刷新webView
        String finalUrl = url;
        //除了我的发布，其余均为拼接公共请求参数
        if (!"myorder".equals(getCategoryName()))
            finalUrl = UrlBusinessUtils.formatListUrl(getActivity(), url, mLocalDir, mLocalSub);
        getWubaWebView().loadUrl(finalUrl, true);
    }

    /**
     * 通知web加载下一页
     */
    private void callLoadNextPage() {
        getWubaWebView().directLoadUrl("javascript:$.infolist.trigger_preload()");
    }

    /**
     * 通知web缓存当前页
     */
    private void callSaveCacheIfSupport() {
        // Without a cache manager, no content is requested for caching.
        if (mCacheManager == null)
            return;

        LOGGER.d(TAG, "callSaveCacheIfSupport : Current Load state : " + mLoadStateManager);
        // HTTP is checked before JS; an HTTP request also shows the update bar and needs the
        // result callback to finish.
        if (mLoadStateManager.needHttpRequest()) {
            LOGGER.d(TAG, "callSaveCacheIfSupport : Call HTTP request");

            mUpdateBarManager.showUpdateBar();
            mCacheManager.getListHttpCacheData(currentUrl(), getUrlKey(), mLoadStateManager.supportRecovery());
        } else if (mLoadStateManager.needJSRequest()) {
            LOGGER.d(TAG, "callSaveCacheIfSupport : Call JS request");
            getWubaWebView().directLoadUrl("javascript:$.common.get_pagecontent()");
        }
    }

    private void saveSiftCacheAndHistoryIfSupport() {
        // Saving is skipped unless the last successful load was sifted, and also in search mode or
        // when entered from history.
        if (!mLoadStateManager.isCurrentSifted()   //不是最后一次加载成功的筛选
                || mLoadStateManager.isSearchMode() //搜索模式
                || mLoadStateManager.jumpFromHistory()) // 从历史记录进入
            return;

        boolean success = true;
        // Without recovery support, success stays true, so only the recent-sift history is saved.
        if (mLoadStateManager.supportRecovery()) {
            LOGGER.d(TAG, "saveSiftCacheAndHistoryIfSupport : 保存现场");
            success = saveRecoveryCache();
        }

        if ((getPageJumpBean().isShowSift() || ((InfoListFragmentActivity) getActivity()).isShowSift()) && success) {
            LOGGER.d(TAG, "saveSiftCacheAndHistoryIfSupport : 保存筛选记录");
            // The returned flag is stored so onResume can refresh the sift panel.
            mNeedRefreshSiftPanel = mSiftHistoryManager.saveRecentSift(mSiftProfession.getRecentContent());
        } else {
            LOGGER.d(TAG, "saveSiftCacheAndHistoryIfSupport : save failed or not need");
        }
    }

    private boolean saveRecoveryCache() {
        boolean result = false;
        // The recovery cache is written only when the last JS cache URL matches the web view's
        // current URL; the URL is cleared so it is used once.
        if (isCurrentUrl(mCurrentRecoveryUrl)) {
            mCurrentRecoveryUrl = null;

            result = mSiftHistoryManager.saveRecoveryCache(getUrlKey());
            LOGGER.d(TAG, "保存现场：" + result);
        } else
            LOGGER.d(TAG, "保存现场：No match");

        // A successful save blocks later temp HTTP caches in onHttpCacheResult.
        if (result)
            mHadNewCache = true;

        return result;
    }

    private String currentUrl() {
        return getWubaWebView().getUrl();
    }

    /**
     * @param url
     * @return 是否为WebView当前的url
     */
    private boolean isCurrentUrl(String url) {
        // The current URL is the receiver, so a null argument gives false.
        return currentUrl().equals(url);
    }

    private void initTitle() {
        getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
        getTitlebarHolder().mLeftBtn.setOnClickListener(this);
        // The favourite button is hidden whenever a category id is present.
        if (!TextUtils.isEmpty(getCategoryId())) {
            getTitlebarHolder().mFavRightBtn.setVisibility(View.GONE);
        }
        //moudule配置为显示否or跳转页配置是否显示
        if (((InfoListFragmentActivity) getActivity()).isShowPub() || getPageJumpBean().isShowPub()) {
            // Publish is shown if either the activity or the jump bean enables it.
            getTitlebarHolder().mRighPblishtBtn.setVisibility(View.VISIBLE);
            getTitlebarHolder().mRighPblishtBtn.setOnClickListener(this);
        }
        //接收web上下行指令
        if ("hide".equals(getPageJumpBean().getTopRight())) {
            // A jump bean top-right value of "hide" removes search; otherwise the button shows but
            // starts disabled.
            getTitlebarHolder().mRightSearchBtn.setVisibility(View.GONE);
        } else {
            getTitlebarHolder().mRightSearchBtn.setVisibility(View.VISIBLE);
            getTitlebarHolder().mRightSearchBtn.setEnabled(false);
            getTitlebarHolder().mRightSearchBtn.setOnClickListener(this);
        }

    }

    private void excuteJianli() {
        LOGGER.d(TAG, "投递简历");
        String cityId = ActivityUtils.getSetCityId(getActivity());
        // Sends the city id and the app's version code string to the page's select_publish_page
        // function.
        getWubaWebView().directLoadUrl("javascript:select_publish_page('" + cityId + "','" + AppCommonInfo.sVersionCodeStr + "')");
    }

    private void goToPublish() {
        LOGGER.d(TAG, "发布页面");
        String local = ActivityUtils.getSetCityId(getActivity());
        String listLocal = PublicPreferencesUtils.getLocationCityId();
        String region = PublicPreferencesUtils.getLocationRegionId();
        String bussinessId = PublicPreferencesUtils.getLocationBusinessareaId();
        String latlon = PublicPreferencesUtils.getLat() + "," + PublicPreferencesUtils.getLon();
        String accespType = PublicPreferencesUtils.getOwner();
        // An empty stored owner is replaced by a fixed default before building the JS call.
        if (TextUtils.isEmpty(accespType)) {
            accespType = "baidu";
        }
        getWubaWebView().directLoadUrl("javascript:$.index.list_post('" + local
                + "','" + listLocal + "','" + region + "','" + bussinessId
                + "','" + accespType + "','" + latlon + "')");
    }
}
