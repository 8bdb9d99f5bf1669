/*
 * Shows one detail web page inside a pull-to-page container and, when the launch bundle carries
 * parallel lists of detail URLs and titles, lets the user pull down or up to move to the previous
 * or next entry. Each page turn resets per-page state, plays a slide animation and asks
 * HtmlCacheManager to preload the new page's HTML. loadUrl then loads the URL, shows an error view
 * or keeps a loading view up, depending on the failure flags set by the preload listener and on
 * whether the paging animation has settled. Finished pages are recorded as read and returned to
 * the caller on back, and the title bar's right button collects the current page as a favourite,
 * logging in first when needed.
 */
package com.dortefen.activity.webactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebResourceResponse;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.baidu.mapapi.SDKInitializer;
import com.dortefen.AppApi;
import com.dortefen.WubaSetting;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.android.web.delegate.WubaBrowserInterface;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.internal.SweetWebView;
import com.dortefen.application.AppHelper;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.commons.utils.ThreadPoolManager;
import com.dortefen.database.client.model.CacheInfoBean;
import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.frame.parse.ctrls.DetailBrowseCtrl;
import com.dortefen.frame.parse.ctrls.DetailShareInfoCtrl;
import com.dortefen.frame.parse.ctrls.GetUidCtrl;
import com.dortefen.frame.parse.ctrls.LeadingTipCtrl;
import com.dortefen.frame.parse.ctrls.PageContentCtrl;
import com.dortefen.frame.parse.ctrls.TelFeedbackCtrl;
import com.dortefen.frame.parse.parses.WebLogParser;
import com.dortefen.htmlcache.CacheFileUtils;
import com.dortefen.htmlcache.HtmlCacheManager;
import com.dortefen.htmlcache.Task;
import com.dortefen.hybrid.WeakActivityLoginCallback;
import com.dortefen.loginsdk.external.LoginCallback;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.mainframe.R;
import com.dortefen.model.FavSaveBean;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.views.RequestLoadingDialog;
import com.dortefen.views.pager.PullToPageContentView;
import com.dortefen.walle.Response;
import com.dortefen.walle.ext.share.ShareReceiver;
import com.dortefen.walle.ext.share.ShareUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Info Detail page
 * <p>
 * the layout of this page's titlebar is different form normal web page.
 * <p>
 * 1. Have a left back button and right share button
 */
public class InfoDetailFragment extends MessageBaseFragment {

    private static final String TAG = InfoDetailActivity.class.getSimpleName();
    /**
     * Filled from WebLogParser.FULL_CATEID in onCreate, then used as a field of action logs and
     * checked in onStop.
     */
    private String mFullCateId = "";
    /**
     * Cleared when the bundle carries no URL list; onPageFinishOperation only enables sliding
     * while it is true.
     */
    private boolean mScrollEnable = true;
    /**
     * Set by the preload listener when preloading the current URL fails for a reason other than a
     * redirect; resetCurrentInfo clears both failure flags on every page turn.
     */
    private boolean mCurrentFailed = false;
    /**
     * Checked before mCurrentFailed in loadUrl, so a redirect failure loads the live URL instead
     * of showing the error view.
     */
    private boolean mCurrentRedirectFailed = false;

    private String mListName;
    /**
     * Index of the jump URL inside mInfoUrls, or -1 while it is absent; checkSupportPage turns -1
     * into 0 by inserting the URL at the head.
     */
    private int mInitPosition = -1;
    /**
     * Index into mInfoUrls of the page on screen; it stays -1 when paging is off, which currentUrl
     * and preloadDetailCache both tolerate.
     */
    private int mCurrentIndex = -1;
    /**
     * 1 after moving to the next entry (pull up), -1 after moving to the previous one; chooses the
     * slide animations and feeds isLastPageTop and isLastPageBottom.
     */
    private int mCurrentDirection = 1;
    /**
     * Lets onLoadHtmlCache hand out cached HTML only once per page; resetCurrentInfo sets it back
     * to true.
     */
    private boolean mCurrentFirstLoad = true;
    /**
     * False from a page turn until the paged reset finishes, so preload callbacks that arrive
     * mid-animation do not reload; pageFinish then loads the page itself.
     */
    private boolean mCurrentPageFinished = true;
    /**
     * True until the first page turn; after it, loadUrl keeps the web view's loading view shown
     * during loads.
     */
    private boolean mIsLoadFirstPage = true;

    /**
     * True only when checkSupportPage found a non-empty URL list; mReadedInfos exists only in that
     * case.
     */
    private boolean mSupportPager = false;

    /**
     * Prevents double registration across onCreate and onResume and tells onDestroy whether to
     * unregister.
     */
    private boolean mListenerRegistered;

    public static final int SHARE_REQUEST_CODE = 3;

    private String mCurrentInfoId;
    /**
     * Parallel to mInfoTitles: an entry at index i has its title at the same index, which is why
     * checkSupportPage inserts into both.
     */
    private ArrayList<String> mInfoUrls;
    private ArrayList<String> mInfoTitles;
    /**
     * URLs of pages that finished loading while paging was on; sent back as the activity result on
     * back.
     */
    private HashSet<String> mReadedInfos;
    private String mUid;
    private String mCateId;
    private String mInfoId;
    private PullToPageContentView mPullRefreshWebView;
    private View mLoadingView;
    private DetailShareInfoCtrl mDetailSharInfoCtrl;
    private HtmlCacheManager mCacheManager;
    // 收藏的映射，因为收藏之后不会刷新页面，所以判断是否是收藏的时候不会自动更新收藏的状态
    private List<String> mCollectedUrls = new ArrayList<>();

    // 该 boolean 变量用于判断收藏按钮的行为，在成功收藏以后由 setEnable(false) 暂时禁掉，防止点击事件再次触发
    private boolean mIsFavBtnClick = false;

    /**
     * Dialog whose left button starts collecting; built in onCreate and dismissed in onDestroy if
     * showing.
     */
    private RequestLoadingDialog mRequestLoading;
    /**
     * Created lazily by collect and reused across login attempts; unregistered after a successful
     * login and in onDestroy.
     */
    private LoginCallback mCallback;
    private TelFeedbackCtrl mTelFeedbackCtrl;
    private ShareReceiver mReceiver;
    /**
     * mStartTime and mEndTime bracket the time between onStart and onStop for the duration log.
     */
    private long mStartTime;
    private long mEndTime;

    /**
     * Handler that runs the preload listener's work through post; isFinished reports the
     * fragment's finishing state.
     */
    private WubaHandler mHandler = new WubaHandler() {
        @Override
        public boolean isFinished() {
            return InfoDetailFragment.this.isFinishing();
        }
    };


    /**
     * Registers the preload listener through a WeakReference, so the manager does not keep the
     * listener alive; the field mDetailCachePreloadListener holds the strong reference for the
     * fragment's lifetime.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullPath();
        // Initialised with the application context, so no activity reference is kept by the SDK.
        SDKInitializer.initialize(getActivity().getApplicationContext());
        mCacheManager = HtmlCacheManager.getInstance();
        if (mCacheManager != null) {
            mCacheManager.registerPreloadListener(new WeakReference<HtmlCacheManager.DetailCachePreloadListener>(mDetailCachePreloadListener));
            mListenerRegistered = true;
        }
        mRequestLoading = new RequestLoadingDialog(getActivity());
        mRequestLoading.setOnButClickListener(mButClickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Starts the first load once the activity exists; loadUrl returns early when the web view has
     * not been created.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadUrl();
    }

    @Override
    public void onStart() {
        super.onStart();
        mStartTime = System.currentTimeMillis();
    }

    public void setCateId(String cateId) {
        mCateId = cateId;
    }

    /**
     * The web view hides its loading view 300 ms after it is told to, which smooths the switch
     * from loading view to page.
     */
    @Override
    public void configWebViewInAdvance(View rootView) {
        super.configWebViewInAdvance(rootView);
        if (getWubaWebView() != null) {
            getWubaWebView().setLoadingHideDelayed(300);
        }
    }

    /**
     * Clears mIsFavBtnClick so the favourite button reacts again after returning, and registers
     * the preload listener only if no registration is recorded.
     */
    @Override
    public void onResume() {
        super.onResume();
        mIsFavBtnClick = false;
        if (mCacheManager != null && !mListenerRegistered) {
            mCacheManager.registerPreloadListener(new WeakReference<HtmlCacheManager.DetailCachePreloadListener>(mDetailCachePreloadListener));
            mListenerRegistered = true;
        }
        if (mTelFeedbackCtrl != null) {
            mTelFeedbackCtrl.onResume();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.detail_pager_layout;
    }

    /**
     * Reload entry point used by the preload listener once a preload result for the current URL is
     * known.
     */
    private void updateWebView() {
        LOGGER.d("queue", ">>>>>webview执行加载");
        loadUrl();
    }

    /**
     * Both callbacks hand their work to mHandler and ignore results for any URL other than the
     * current one, compared by cache key.
     */
    private HtmlCacheManager.DetailCachePreloadListener mDetailCachePreloadListener = new HtmlCacheManager.DetailCachePreloadListener() {

        @Override
        public void onPreLoadSuccess(final String url) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Reloads only when the page turn has settled; otherwise pageFinish calls
                    // loadUrl later and finds the cache file by then.
                    if (isCurrentUrl(url) && mCurrentPageFinished) {
                        updateWebView();
                    }
                }
            });
        }

        @Override
        public void onPreLoadError(final String url, final Task.Status errorCode) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // A local storage error finishes the activity whatever URL it was reported
                    // for.
                    if (Task.Status.LOCAL_STORAGE_ERROR.equals(errorCode)) {
                        getActivity().finish();
                        return;
                    }

                    // Records the failure kind before reloading so loadUrl picks the redirect
                    // branch or the error view.
                    if (isCurrentUrl(url)) {
                        if (Task.Status.SERVER_REDIRECT.equals(errorCode)) {
                            mCurrentRedirectFailed = true;
                        } else {
                            mCurrentFailed = true;
                        }
                        if (mCurrentPageFinished) {
                            updateWebView();
                        }
                    }
                }
            });
        }
    };

    /**
     * Manual load type, so the page is loaded only when loadUrl or directLoadUrl is called here.
     */
    @Override
    public WubaBrowserInterface.LoadType getLoadType() {
        return WubaBrowserInterface.LoadType.MANUL;
    }

    private void setFullPath() {
        mFullCateId = WebLogParser.FULL_CATEID;
    }

    /**
     * Chooses how to show the current URL. Top-page URLs, and any URL when caching is off, load
     * directly. Otherwise a redirect failure loads the live URL, a preload failure shows the error
     * view, and a missing cache file while paging shows the loading view and waits. Example:
     * paging on, cache IO on, no failures, no file: the first pass sets the URL, disables the
     * favourite button and shows the loading view; onPreLoadSuccess then calls loadUrl again,
     * hasDetailCache is now true and the URL loads.
     */
    private void loadUrl() {
        if (getWubaWebView() == null) {
            return;
        }
        if (mSupportPager && !mIsLoadFirstPage) {
            LOGGER.d("queue", "setUrlToWebView : 0");
            getWubaWebView().setShowLoadingAlways(true);
        }

        // An empty current URL skips the cache branches and goes straight to a plain load.
        if (!TextUtils.isEmpty(currentUrl()) && HtmlCacheManager.supportCache() && !isCurrentTopPageUrl()) {
            if (mCurrentRedirectFailed) {
                LOGGER.d("queue", "setUrlToWebView: 重定向");
                getWubaWebView().loadUrl(currentUrl());
            } else if (mCurrentFailed) {
                LOGGER.d("queue", "setUrlToWebView: 预加载失败");
                loadErrorWeb();
            } else if (mSupportPager && !hasDetailCache(currentUrl(), true) && WubaSetting.WEB_HTML_CACHE_IO) {
                LOGGER.d("queue", "setUrlToWebView: 显示dialog");
                // setUrl records the URL without loading it, so the later reload and
                // onLoadHtmlCache refer to the right page.
                getWubaWebView().setUrl(currentUrl());
                setRightBtnEnableIfNeed(false);
                mDetailSharInfoCtrl.resetSharedBtn();
                getWubaWebView().showLoadingView(null);
            } else {
                LOGGER.d("queue", "setUrlToWebView: 加载 url");
                getWubaWebView().loadUrl(currentUrl());
            }
        } else {
            LOGGER.d("queue", "setUrlToWebView : 1");
            getWubaWebView().loadUrl(currentUrl());
        }
    }

    /**
     * The share control and the right button are set up before initPullContentView; getWubaWebView
     * stays null until initPullContentView has found the container, so hideScrollBar must come
     * after it.
     */
    @Override
    public void initLayout(View parent) {
        super.initLayout(parent);
        getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);  // always have a back button
        mDetailSharInfoCtrl = new DetailShareInfoCtrl(getActivity(), getTitlebarHolder());
        mDetailSharInfoCtrl.initSharedBtn(getPageJumpBean());
        initRightBtn();
        initPullContentView(parent);
        if (getWubaWebView() != null) {
            getWubaWebView().hideScrollBar();
        }
    }

    /**
     * The web view lives inside the pull-to-page container, so this returns null before
     * initPullContentView has run.
     */
    @Override
    public WubaWebView getWubaWebView() {
        if (mPullRefreshWebView != null) {
            return mPullRefreshWebView.getPagableView();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The button's tag holds "1" when the page counts as collected; both "1" and a missing tag
        // make the click do nothing.
        if (v.getId() == R.id.title_right_img_btn) {

            LOGGER.d("zzp", "infoDetailActivity onclick" + mIsFavBtnClick);

            if (!mIsFavBtnClick) {
                String cached = (String) getTitlebarHolder().mRightImageBtn.getTag();
                if ("1".equals(cached) || TextUtils.isEmpty(cached)) {
                    return;
                }

                // Blocks further clicks until onResume or refreshRightBtnContent clears the flag,
                // so one tap sends one favourite request.
                mIsFavBtnClick = true;

                ActionLogUtils.writeActionLogNC(getActivity(), "detail", "collect",
                        mFullCateId, mCurrentInfoId);
                collect();
            }
        }
    }

    /**
     * False whenever cache IO is off. loadUrl and preloadDetailCache pass true for isForimport,
     * while onPageFinishOperation passes false, so the two may look at different cache files.
     */
    private boolean hasDetailCache(String url, boolean isForimport) {
        if (!WubaSetting.WEB_HTML_CACHE_IO) {
            return false;
        }
        File file = CacheFileUtils.getDetailCache(getActivity().getContentResolver(), url, isForimport);
        return file != null && file.exists();
    }

    /**
     * Sliding stays disabled from layout until the first page finishes, and again after every page
     * turn until the next page finishes.
     */
    private void disableSlide() {
        LOGGER.d("queue", "Set mode disable");
        mPullRefreshWebView.setMode(PullToPageContentView.Mode.DISABLED);
    }

    /**
     * Labels are refreshed before the mode is switched on, so the header and footer show the right
     * neighbour titles.
     */
    private void enableSlide() {
        LOGGER.d("queue", "Set mode enable");
        setPullViewTitle();
        mPullRefreshWebView.setMode(PullToPageContentView.Mode.BOTH);
    }

    /**
     * Any earlier receiver is dropped first, so at most one is registered. Each receiver is
     * one-shot: on the first share result it forwards the JavaScript callback URL, if any, to the
     * web view and unregisters itself.
     */
    private void registerShareResultReceiver() {
        unRegisterShareResultReceiver();
        if (mReceiver == null) {
            mReceiver = new ShareReceiver() {
                @Override
                public void onReceiveShare(Context context, Response response) {
                    String jsCallbackUrl = ShareUtils.getShareJsCallbackUrl(response);
                    if (getWubaWebView() != null && !TextUtils.isEmpty(jsCallbackUrl)) {
                        getWubaWebView().directLoadUrl(jsCallbackUrl);
                    }
                    unRegisterShareResultReceiver();
                }
            };
            ShareUtils.registerShareReceiver(mReceiver);
        }
    }

    private void unRegisterShareResultReceiver() {
        if (mReceiver != null) {
            ShareUtils.unRegisterShareReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Shown when preloading the current URL failed with anything but a redirect.
     */
    private void loadErrorWeb() {
        LOGGER.d("queue", "loadErrorWeb url : " + currentUrl());
        getWubaWebView().showErrorView();
    }

    /**
     * Called after the pull listeners have already moved mCurrentIndex and set mCurrentDirection.
     * The loading view slides in while the web view slides out; when the in-animation starts, the
     * old load is stopped and the new URL is preloaded, and when it ends, animationFinished hides
     * the web view.
     */
    private void doPage() {
        if (mIsLoadFirstPage) {
            mIsLoadFirstPage = false;
        }

        resetCurrentInfo();

        int inAnimId;
        int outAnimId;

        String action_type;
        // Moving back brings the previous entry in from the top and pushes the current page out at
        // the bottom; moving forward does the reverse.
        if (mCurrentDirection == -1) {
            action_type = "back";
            inAnimId = R.anim.pager_slide_in_from_top;
            outAnimId = R.anim.pager_slide_out_to_bottom;
        } else {
            action_type = "next";
            inAnimId = R.anim.pager_slide_in_from_bottom;
            outAnimId = R.anim.pager_slide_out_to_top;
        }

        ActionLogUtils.writeActionLog(getActivity(), "detail",
                "slidepage", action_type);

        Animation inAnim = AnimationUtils.loadAnimation(getActivity(), inAnimId);
        Animation outAnim = AnimationUtils.loadAnimation(getActivity(), outAnimId);

        inAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (getWubaWebView() != null) {
                    getWubaWebView().stopLoading();
                }
                if (!isCurrentTopPageUrl()) {
                    preloadDetailCache();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationFinished();
            }
        });

        if (mLoadingView != null) {
            mLoadingView.startAnimation(inAnim);
        }
        if (getWubaWebView() != null) {
            getWubaWebView().startAnimation(outAnim);
        }
    }

    /**
     * mCurrentPageFinished goes false here, so preload callbacks do not reload until
     * onPagedResetFinish; initRightBtn redraws the favourite button for the new URL.
     */
    private void resetCurrentInfo() {
        mCurrentInfoId = null;
        mCurrentFailed = false;
        mCurrentRedirectFailed = false;
        mCurrentFirstLoad = true;
        mCurrentPageFinished = false;
        initRightBtn();
    }

    /**
     * checkSupportPage also fixes mCurrentIndex. Example: five URLs with the jump URL at index 2
     * give mCurrentIndex 2, mode BOTH and paging on; no URL list gives DISABLED, and paging stays
     * off.
     */
    private void initPullContentView(View parent) {
        mPullRefreshWebView = parent.findViewById(R.id.pull_refresh_scrollview);
        mLoadingView = parent.findViewById(R.id.loading_view);
        disableSlide();
        PullToPageContentView.Mode slidebackMode = checkSupportPage();
        mSupportPager = false;

        LOGGER.d("queue", slidebackMode.toString());

        if (!slidebackMode.equals(PullToPageContentView.Mode.DISABLED)) {
            mSupportPager = true;
            mReadedInfos = new HashSet<String>();
            // Preloads the first page right away unless it is a top-page URL or cache IO is off.
            if (!isCurrentTopPageUrl() && WubaSetting.WEB_HTML_CACHE_IO) {
                preloadDetailCache();
            }

            mPullRefreshWebView.setOnPageListener(new PullToPageContentView.OnPageListener<SweetWebView>() {

                @Override
                public void onPullDownToPage(PullToPageContentView<SweetWebView> pullToPageContent) {
                    // At the first entry the pull is refused with onPageComplete(false), and the
                    // index stays put.
                    if (!mSupportPager || mCurrentIndex == 0) {
                        mPullRefreshWebView.onPageComplete(false);
                        return;
                    }
                    if (mCurrentIndex > 0) {
                        mCurrentIndex--;
                        mCurrentDirection = -1;
                        doPage();
                    }
                }

                @Override
                public void onPullUpToPage(PullToPageContentView<SweetWebView> pullToPageContent) {
                    // At the last entry the pull is refused the same way.
                    if (!mSupportPager || mCurrentIndex == mInfoUrls.size() - 1) {
                        mPullRefreshWebView.onPageComplete(false);
                        return;
                    }
                    if (mCurrentIndex < mInfoUrls.size() - 1) {
                        mCurrentIndex++;
                        mCurrentDirection = 1;
                        doPage();
                    }
                }
            });

            mPullRefreshWebView.setOnPagedResetListener(new PullToPageContentView.OnPagedResetListener<SweetWebView>() {

                // When the container's reset finishes, the page turn is complete and the new URL
                // is loaded.
                @Override
                public void onPagedResetFinish(PullToPageContentView<SweetWebView> pullToPageContent) {
                    LOGGER.d("queue", ">>>>>>onPagedResetFinish");
                    pageFinish();
                }
            });
        }
    }

    /**
     * The header shows the previous entry's title and the footer the next one's; at the ends of
     * the list they are emptied instead, and they are brought back when the user moves one step
     * away from that end.
     */
    private void setPullViewTitle() {
        if (isCurrentTop()) {
            LOGGER.d("queue", "setitle 0");
            mPullRefreshWebView.setHeaderEmpty();
        } else {
            LOGGER.d("queue", "setitle 0-0");
            if (isLastPageTop()) {
                LOGGER.d("queue", "setitle 0-0-0");
                mPullRefreshWebView.resumeHeader();
            }
            mPullRefreshWebView.setHeaderPullLabel(preTitle());
        }

        if (isCurrentBottom()) {
            LOGGER.d("queue", "setitle 1");
            mPullRefreshWebView.setFooterEmpty();
        } else {
            LOGGER.d("queue", "setitle 1-1");
            if (isLastPageBottom()) {
                LOGGER.d("queue", "setitle 1-1-1");
                mPullRefreshWebView.resumeFooter();
            }
            mPullRefreshWebView.setFooterPullLabel(nextTitle());
        }
    }

    /**
     * Example: at index 0 the header was emptied; pulling up moves to index 1 with direction 1, so
     * this is true and setPullViewTitle restores the header before setting its label to title 0.
     */
    private boolean isLastPageTop() {
        return mCurrentIndex == 1 && mCurrentDirection == 1;
    }

    /**
     * True without paging, so setPullViewTitle never reads a title from the empty lists.
     */
    private boolean isCurrentTop() {
        if (!mSupportPager) {
            return true;
        }
        return mCurrentIndex == 0;
    }

    /**
     * Example: with five URLs the footer is emptied at index 4; pulling down moves to index 3 with
     * direction -1, which equals size minus 2, so the footer is restored.
     */
    private boolean isLastPageBottom() {
        return mCurrentIndex == mInfoUrls.size() - 2 && mCurrentDirection == -1;
    }

    private boolean isCurrentBottom() {
        if (!mSupportPager) {
            return true;
        }
        return mCurrentIndex == mInfoUrls.size() - 1;
    }

    /**
     * The old web view is hidden once it has slid out, and sliding stays off until the new page
     * finishes loading.
     */
    private void animationFinished() {
        if (getWubaWebView() != null) {
            getWubaWebView().clearAnimation();
            getWubaWebView().setVisibility(View.GONE);
        }
        mPullRefreshWebView.onPageComplete(true);
        disableSlide();
    }

    /**
     * Marks the page turn as settled and loads: with a cached file the page loads at once,
     * otherwise the loading view stays until the preload listener calls back.
     */
    private void pageFinish() {
        mCurrentPageFinished = true;
        loadUrl();
    }

    /**
     * Only URLs that are non-empty, not top pages, inside the list and without a cache file are
     * queued, and the manager is called only when at least one URL remains.
     */
    private void preloadDetailCache() {
        LOGGER.d("queue", "preloadDetailCache");
        if (mCacheManager != null) {
            List<String> urls = new ArrayList<String>();
            int infoLen = mInfoUrls.size();
            LOGGER.d("queue", "preloadDetailCache : length = " + infoLen);
            // indexOrderToLoad yields only mCurrentIndex; when paging is off it is -1, which the
            // range check skips, so nothing is queued.
            for (int index : indexOrderToLoad()) {
                LOGGER.d("queue", "preloadDetailCache : index = " + index);
                if (index < 0 || index >= infoLen) {
                    continue;
                }

                String url = mInfoUrls.get(index);
                if (!TextUtils.isEmpty(url) && !CacheFileUtils.isTopPage(url)) {
                    if (!hasDetailCache(url, true)) {
                        urls.add(url);
                        LOGGER.d("queue", "Add task :" + url);
                    }
                }
            }

            if (urls.size() > 0) {
                LOGGER.d("queue", "preloadDetailCache size = " + urls.size());
                mCacheManager.importDetailTask(urls);
            }
        }
    }

    /**
     * 只预加载当前页面的 html
     */
    private int[] indexOrderToLoad() {
        return new int[]{mCurrentIndex};
    }

    /**
     * Compares the cache keys from CacheFileUtils rather than the raw strings.
     */
    private boolean isCurrentUrl(String url) {
        return currentUrlKey().equals(getUrlKey(url));
    }

    /**
     * At the initial position the jump bean's URL is used, which is the same entry, or the one
     * inserted at index 0; elsewhere the list entry is used. Without a jump bean it returns an
     * empty string.
     */
    private String currentUrl() {
        if (mSupportPager && mCurrentIndex != mInitPosition) {
            return mInfoUrls.get(mCurrentIndex);
        }
        if (getPageJumpBean() == null) return "";
        return getPageJumpBean().getUrl();
    }

    private String currentUrlKey() {
        return getUrlKey(currentUrl());
    }

    private String getUrlKey(String url) {
        return CacheFileUtils.getDetailUrlKeyAndUtps(url).first;
    }

    private boolean isCurrentTopPageUrl() {
        return CacheFileUtils.isTopPage(currentUrl());
    }

    /**
     * Callers check isCurrentTop and isCurrentBottom first, so index minus 1 and index plus 1 stay
     * inside mInfoTitles.
     */
    private String preTitle() {
        return mInfoTitles.get(mCurrentIndex - 1);
    }

    private String nextTitle() {
        return mInfoTitles.get(mCurrentIndex + 1);
    }

    /**
     * After the page loads: when no cache file exists yet, it asks the page script for its
     * content; the "pagecontent" action is matched to PageContentCtrl. While paging is on, it also
     * records the URL as read and re-enables sliding when allowed.
     */
    @Override
    public void onPageFinishOperation() {
        if (isFinishing()) return;
        super.onPageFinishOperation();
        if (mSupportPager && isCurrentTopPageUrl()) {
            preloadDetailCache();
        }
        if (getWubaWebView() != null && HtmlCacheManager.supportCache() && !isCurrentTopPageUrl()
                && !hasDetailCache(currentUrl(), false)) {
            LOGGER.d("DetailPage", "Go to get cache content");
            getWubaWebView().directLoadUrl("javascript:$.common.get_pagecontent()");
        }

        if (mSupportPager) {
            mReadedInfos.add(currentUrl());
        }

        if (mScrollEnable) {
            LOGGER.d("queue", "enable pager");
            enableSlide();
        }

        PageJumpBean pageJumpBean = getPageJumpBean();
        LOGGER.d("queue : onPageFinishOperation", "mListName = " + mListName + ", " + pageJumpBean.fromCollectHistory());
    }

    @Override
    public void initDataFromIntent(Bundle d) {
        super.initDataFromIntent(d);
        if (d != null) {
            mInfoUrls = d.getStringArrayList("detail_info_ids");
            mInfoTitles = d.getStringArrayList("detail_info_titles");
            if (d.containsKey("detail_info_list_name")) {
                mListName = d.getString("detail_info_list_name");
            }
        }

        if (mInfoUrls == null) {
            mInfoUrls = new ArrayList<String>();
            mInfoTitles = new ArrayList<String>();
            mScrollEnable = false;
        }

        if (getPageJumpBean() != null && !TextUtils.isEmpty(getPageJumpBean().getUrl())) {
            mInitPosition = ActivityUtils.positionOfJumpUrl(mInfoUrls, getPageJumpBean().getUrl());
        }
        LOGGER.d("queue", "urls = " + mInfoUrls);
        LOGGER.d("queue", "titles = " + mInfoTitles);
        LOGGER.d("queue", "mInitPosition = " + mInitPosition);
    }

    /**
     * Example: list [a, b] with jump URL c missing becomes [c, a, b] with titles ["", ta, tb], and
     * both indexes are set to 0. An empty or missing list returns DISABLED and leaves
     * mCurrentIndex at -1.
     */
    private PullToPageContentView.Mode checkSupportPage() {
        if (mInfoUrls != null && mInfoUrls.size() > 0) {
            // 当前 url 不在列表中时，插入到列表头部
            if (mInitPosition == -1) {
                mInfoUrls.add(0, getPageJumpBean().getUrl());
                mInfoTitles.add(0, "");
                mInitPosition = 0;
                mCurrentIndex = 0;
            } else {
                mCurrentIndex = mInitPosition;
            }
            return PullToPageContentView.Mode.BOTH;
        }
        return PullToPageContentView.Mode.DISABLED;
    }

    /**
     * Maps page actions to controls. The phone feedback control is created once and reused, since
     * onResume and onDestroy forward to it. The share action registers the one-shot share receiver
     * before the shared control is returned, and unknown actions return null.
     */
    @Override
    protected ActionCtrl onMatchActionCtrl(String action) {
        if ("callfeedback".equals(action) || "other_callfeedback".equals(action)) {
            if (mTelFeedbackCtrl == null) {
                mTelFeedbackCtrl = new TelFeedbackCtrl(getActivity(), this);
            }
            return mTelFeedbackCtrl;
        } else if ("addhistory".equals(action)) {
            return new DetailBrowseCtrl(getActivity(), this);
        } else if ("info_share".equals(action)) {
            registerShareResultReceiver();
            return mDetailSharInfoCtrl;
        } else if ("userguide".equals(action)) {
            return new LeadingTipCtrl(getActivity(), this);
        } else if ("getuserid".equals(action)) {
            return new GetUidCtrl(this);
        } else if ("pagecontent".equals(action)) {
            return new PageContentCtrl(this);
        }
        return null;
    }

    /**
     * Only the first request after a page turn is served from the detail cache, and later requests
     * return null until resetCurrentInfo re-arms it. The single-page flag is passed when paging is
     * off.
     */
    @Override
    public WebResourceResponse onLoadHtmlCache(String url) {

        if (!TextUtils.isEmpty(currentUrl()) && mCurrentFirstLoad) {
            mCurrentFirstLoad = false;
            boolean isSinglePage = !mSupportPager;
            return HtmlCacheManager.getDetailCacheByUrl(getActivity().getContentResolver(), currentUrl(), isSinglePage);
        }
        return null;
    }

    /**
     * Returns to the info list page and delivers the urls that have been read.
     */
    @Override
    public boolean isAllowBackPressed() {
        // The base class may veto leaving; otherwise the result is always RESULT_OK, and the read
        // URLs are attached only when paging produced any.
        if (!super.isAllowBackPressed()) {
            return false;
        }


        ActionLogUtils.writeActionLogNC(getActivity(), "back", "back");
        Intent data = new Intent();
        if (mSupportPager && mReadedInfos.size() > 0) {
            String[] readIds = mReadedInfos.toArray(new String[mReadedInfos.size()]);
            data.putExtra("detail_readed_ids", readIds);
        }
        getActivity().setResult(Activity.RESULT_OK, data);
        return true;
    }

    /**
     * Logs the milliseconds since onStart only when mFullCateId equals the fixed category string.
     */
    @Override
    public void onStop() {
        super.onStop();
        mEndTime = System.currentTimeMillis();
        String action_type_duanzu = "duanzu-detailtime";
        if (!TextUtils.isEmpty(mFullCateId) && "1,9".equals(mFullCateId)) {
            String timeinterval = String.valueOf(mEndTime - mStartTime);
            ActionLogUtils.writeActionLog(getContext(), "detail", action_type_duanzu, mFullCateId, timeinterval);
        }
    }

    /**
     * Clears the manager's pending detail tasks and drops the listener, the share receiver, the
     * dialog, the feedback control and the login callback.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterShareResultReceiver();
        if (mCacheManager != null) {
            LOGGER.d("queue", "clearAll");
            mCacheManager.getDetailTaskQueue().clearAll();
            if (mListenerRegistered) {
                mCacheManager.unRegisterPreloadListener();
            }
        }
        if (mRequestLoading != null && mRequestLoading.isShowing()) {
            mRequestLoading.dismiss();
        }

        if (mTelFeedbackCtrl != null) {
            mTelFeedbackCtrl.onDestory();
        }

        LoginClient.unregister(mCallback);
    }

    /**
     * A logged-in user goes straight to manageFav. Otherwise the login callback is registered and
     * login is launched, and the favourite is saved from the callback only if login succeeds while
     * the activity is still valid.
     */
    private void collect() {
        if (LoginClient.isLogin(getActivity())) {
            manageFav();
        } else {
            if (mCallback == null) {
                mCallback = new WeakActivityLoginCallback(getActivity()) {

                    @Override
                    public void onLogin58Finished(boolean success,
                                                  String msg, @Nullable LoginSDKBean data) {
                        super.onLogin58Finished(success, msg, data);
                        if (activityValid()) {
                            if (success) {
                                manageFav();
                            }
                        }

                        // The callback is unregistered after success or after a login result with
                        // the given code; other failures leave it registered for the next attempt.
                        if (success || (data != null && 101 == data.getCode())) {
                            LoginClient.unregister(mCallback);
                        }
                    }
                };
            }
            LoginClient.register(mCallback);
            LoginClient.launch(getActivity(), 1);
        }
    }

    /**
     * Does nothing when the page already counts as collected. It marks the URL as collected and
     * updates the button before the network call, so the UI does not wait for the request.
     */
    private void manageFav() {
        if (!isCurrentColleted()) {
            mCollectedUrls.add(currentUrl());
            ShadowToast.show(Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT));
            getTitlebarHolder().mRightImageBtn.startAnimaiton();
            getTitlebarHolder().mRightImageBtn.setEnabled(false);
            if (getWubaWebView() != null) {
                getWubaWebView().directLoadUrl("javascript:$.common.track('addfav')");
            }
            // newInstance is called before addExecuteTask so the pool exists when the task is
            // added.
            ThreadPoolManager.newInstance();
            ThreadPoolManager.addExecuteTask(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                AppApi appApi = AppHelper.getAppApi();
                                if (appApi == null) {
                                    return;
                                }
                                FavSaveBean fsb = null;

                                // A collection URL from the jump bean wins over the info id, and
                                // when neither exists no request is made; any exception is only
                                // logged.
                                if (isAssignUrl()) {
                                    fsb = appApi.addFavByUrl(getPageJumpBean().getCollectionUrl());
                                } else if (!TextUtils.isEmpty(mCurrentInfoId)) {
                                    fsb = appApi.addFav(mCurrentInfoId);
                                }

                                if (fsb != null && "true".equals(fsb.getState())) {
                                    ActionLogUtils.writeActionLogNC(getActivity(), "detail",
                                            "collectsuccess",
                                            mFullCateId, mCurrentInfoId);
                                }
                            } catch (Exception e) {
                                LOGGER.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
        }
    }

    /**
     * Collected means the page was opened from the favourites history, was collected in this
     * session, or its button tag says "1".
     */
    private boolean isCurrentColleted() {
        PageJumpBean pageJumpBean = getPageJumpBean();
        if (pageJumpBean != null && pageJumpBean.fromCollectHistory()) {
            return true;
        }

        String cached = (String) getTitlebarHolder().mRightImageBtn.getTag();
        if (!mCollectedUrls.contains(currentUrl())
                && !"1".equals(cached)) {
            return false;
        }
        return true;
    }

    // 这个函数不能单独调用，我们在跳转到 infoDetailActivity，以及详情页左右滑动的时候，都需要进行 按钮切换的判断
    private void initRightBtn() {
        PageJumpBean pageJumpBean = getPageJumpBean();
        if (pageJumpBean != null) {
            if (pageJumpBean.isShowCollectionBtn()) {
                refreshRightBtnContent();
                getTitlebarHolder().mRightImageBtn.setEnabled(false);
            } else {
                getTitlebarHolder().mRightImageBtn.setVisibility(View.GONE);
            }
        } else {
            getTitlebarHolder().mRightImageBtn.setVisibility(View.GONE);
        }
        getTitlebarHolder().mRightImageBtn.setOnClickListener(this);
    }

    /**
     * Both branches leave the button disabled and differ only in visual state; the uncollected
     * branch also clears the click guard so a later tap can collect.
     */
    private void refreshRightBtnContent() {
        LOGGER.d("zzp", "refreshBtnContent:isCurrentColleted=" + isCurrentColleted());
        if (getTitlebarHolder().mRightImageBtn == null) {
            return;
        }
        if (isCurrentColleted()) {
            getTitlebarHolder().mRightImageBtn.setEnabled(false);
            getTitlebarHolder().mRightImageBtn.setPressedState();
        } else {
            getTitlebarHolder().mRightImageBtn.setEnabled(false);
            getTitlebarHolder().mRightImageBtn.setDisabledState();
            mIsFavBtnClick = false;
        }

        if (getTitlebarHolder().mRightImageBtn.getVisibility() != View.VISIBLE) {
            getTitlebarHolder().mRightImageBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True only when the bean both shows the collection button and supplies a non-empty collection
     * URL.
     */
    private boolean isAssignUrl() {
        PageJumpBean pageJumpBean = getPageJumpBean();
        if (pageJumpBean != null) {
            return pageJumpBean.isShowCollectionBtn() && !TextUtils.isEmpty(pageJumpBean.getCollectionUrl());
        }
        return false;
    }

    /**
     * The right button only resets the dialog, while the left one logs and starts collecting.
     */
    RequestLoadingDialog.OnButClickListener mButClickListener = new RequestLoadingDialog.OnButClickListener() {

        @Override
        public void onRight(RequestLoadingDialog.State state, Object data) {
            mRequestLoading.stateToNormal();
        }

        @Override
        public void onLeft(RequestLoadingDialog.State state, Object data) {
            ActionLogUtils.writeActionLog(getActivity(), "detail",
                    "collecttelicon",
                    mCateId, mCurrentInfoId);
            mRequestLoading.stateToNormal();
            collect();
        }
    };

    /**
     * Shows the collect prompt only for a page that does not count as collected yet.
     */
    public void showCollect() {
        if (!isCurrentColleted()) {
            ActionLogUtils.writeActionLog(getActivity(), "detail",
                    "collecttel",
                    mCateId, mCateId);
            mRequestLoading.stateToResult(null, getString(R.string.collect_info), getString(R.string.detail_info_addfav),
                    getString(R.string.dialog_cancel));
        }
    }

    /**
     * Set from a page control; resetCurrentInfo clears it on each page turn, and it is the id that
     * manageFav sends when no collection URL is assigned.
     */
    public void setInfoId(String infoId) {
        mCurrentInfoId = infoId;
    }

    public void setUid(String uid) {
        mUid = uid;
    }


    /**
     * Saves the given html content as the detail cache of the current url.
     *
     * @param content html content of the page
     */
    public void cacheHtmlByAction(String content) {
        // Stores the content under the current URL as a detail cache entry; empty content or a
        // missing manager is ignored.
        if (mCacheManager != null && !TextUtils.isEmpty(content)) {
            mCacheManager.saveHtmlCode(CacheInfoBean.CACHE_TYPE.DETAIL, currentUrl(), null, content);
        }
    }
}
