/*
 * Hosts a hybrid web page inside a fragment and wires the page's native calls to app controllers.
 * onCreate turns the "protocol" argument (or a subclass hook) into a PageJumpBean and rewrites its
 * URL. onCreateView builds the title bar and web view, and onActivityCreated loads the URL.
 * mWebViewCallBack receives load start, finish, error, timeout and cache callbacks and maps action
 * names sent by the page to ActionCtrl objects. Some of those controllers are cached in fields so
 * that back handling, activity results and lifecycle teardown reach the same instance. Load-state
 * and time-on-page events are logged from the callbacks and from onStart/onStop.
 */
package com.dortefen.frame.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dortefen.WubaSetting;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.android.hybrid.external.ActivityResultHandler;
import com.dortefen.android.web.delegate.WubaBrowserInterface;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.parse.ctrl.ActionHelpCtrl;
import com.dortefen.android.web.parse.ctrl.GetCookieCtrl;
import com.dortefen.android.web.webview.BaseWebChromeClient;
import com.dortefen.android.web.webview.WebChromeClientFactory;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.internal.SweetWebView;
import com.dortefen.android.web.webview.internal.WebErrorView;
import com.dortefen.android.web.webview.internal.WebProgressView;
import com.dortefen.android.web.webview.internal.WubaUri;
import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.basicbusiness.R;
import com.dortefen.commons.Collector;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.deviceinfo.UUIDUtils;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.commons.utils.TestHttpRequestUtils;
import com.dortefen.frame.message.view.MessageWebErrorView;
import com.dortefen.frame.message.view.MessageWebProgressView;
import com.dortefen.frame.netdiagnose.NetDiagnoseActivity;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.frame.parse.ctrl.ArrayAlarmCtrl;
import com.dortefen.frame.parse.ctrl.AuthSDKCtrl;
import com.dortefen.frame.parse.ctrl.AutoVerifyCtrl;
import com.dortefen.frame.parse.ctrl.CancelAlarmCtrl;
import com.dortefen.frame.parse.ctrl.ChangeTitleCtrl;
import com.dortefen.frame.parse.ctrl.ClearCashCtrl;
import com.dortefen.frame.parse.ctrl.CollectStateCtrl;
import com.dortefen.frame.parse.ctrl.CommonGetLocalDataCtrl;
import com.dortefen.frame.parse.ctrl.CopyClipboardCtrl;
import com.dortefen.frame.parse.ctrl.CustomDialogCtrl;
import com.dortefen.frame.parse.ctrl.DelHistoryCtrl;
import com.dortefen.frame.parse.ctrl.DetailMapCtrl;
import com.dortefen.frame.parse.ctrl.DeviceEventCtrl;
import com.dortefen.frame.parse.ctrl.DeviceFingerPrintCtrl;
import com.dortefen.frame.parse.ctrl.DistributeJumpCtrl;
import com.dortefen.frame.parse.ctrl.DownLoadCtrl;
import com.dortefen.frame.parse.ctrl.EmalutorJudgeCtrl;
import com.dortefen.frame.parse.ctrl.ExtendButtonCtrl;
import com.dortefen.frame.parse.ctrl.FinanceLoginCtrl;
import com.dortefen.frame.parse.ctrl.GetClipboardCtrl;
import com.dortefen.frame.parse.ctrl.GetPositionCtrl;
import com.dortefen.frame.parse.ctrl.GoBackCtrl;
import com.dortefen.frame.parse.ctrl.IMCtrl;
import com.dortefen.frame.parse.ctrl.IMRemindCtrl;
import com.dortefen.frame.parse.ctrl.LoginCtrl;
import com.dortefen.frame.parse.ctrl.LoginInfoCtrl;
import com.dortefen.frame.parse.ctrl.LogoutCtrl;
import com.dortefen.frame.parse.ctrl.MutiExtendButtonCtrl;
import com.dortefen.frame.parse.ctrl.OpenPluginCtrl;
import com.dortefen.frame.parse.ctrl.PageLoadingBarCtrl;
import com.dortefen.frame.parse.ctrl.ParamModifyCtrl;
import com.dortefen.frame.parse.ctrl.PayCtrl;
import com.dortefen.frame.parse.ctrl.PhoneCtrl;
import com.dortefen.frame.parse.ctrl.PhoneLoginCtrl;
import com.dortefen.frame.parse.ctrl.PostTrackCtrl;
import com.dortefen.frame.parse.ctrl.RechargeCtrl;
import com.dortefen.frame.parse.ctrl.RemindPushCtrl;
import com.dortefen.frame.parse.ctrl.ResumeDeliveryCtrl;
import com.dortefen.frame.parse.ctrl.ReversePhoneCtrl;
import com.dortefen.frame.parse.ctrl.RightButtonCtrl;
import com.dortefen.frame.parse.ctrl.SMSCtrl;
import com.dortefen.frame.parse.ctrl.ShareCtrl;
import com.dortefen.frame.parse.ctrl.ShowPicCtrl;
import com.dortefen.frame.parse.ctrl.SucceedBackLogicCtrl;
import com.dortefen.frame.parse.ctrl.TelCtrl;
import com.dortefen.frame.parse.ctrl.ThirdBindCtrl;
import com.dortefen.frame.parse.ctrl.ThirdUnbindCtrl;
import com.dortefen.frame.parse.ctrl.ThirdWebLoginCtrl;
import com.dortefen.frame.parse.ctrl.ToastCtrl;
import com.dortefen.frame.parse.ctrl.TransferCtrl;
import com.dortefen.frame.parse.ctrl.UpdateInfoNumCtrl;
import com.dortefen.frame.parse.ctrl.WXAuthCtrl;
import com.dortefen.frame.parse.ctrl.WXPayCtrl;
import com.dortefen.frame.parse.ctrl.WebLogCtrl;
import com.dortefen.frame.parse.ctrl.WebViewTouchCtrl;
import com.dortefen.frame.parse.parses.DownloadAppParser;
import com.dortefen.frame.parse.parses.EmalutorJudgeParser;
import com.dortefen.frame.parse.parses.PageJumpParser;
import com.dortefen.hybrid.LogRefreshStateListener;
import com.dortefen.hybrid.leftbtn.TitleLeftBtnBean;
import com.dortefen.hybrid.leftbtn.TitleLeftBtnCtrl;
import com.dortefen.hybrid.view.DomainHeader;
import com.dortefen.hybrid.view.ProgressRefreshHeader;
import com.dortefen.im.client.entity.IMActionBean;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.CallPhoneUtils;
import com.dortefen.utils.CookiesManager;
import com.dortefen.utils.ShortcutUtils;
import com.dortefen.utils.TaskUtil;
import com.dortefen.views.NativeLoadingLayout;
import com.dortefen.views.RequestLoadingDialog;
import com.dortefen.views.WubaLoadingDialog;
import com.dortefen.walle.Request;
import com.dortefen.walle.Walle;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for message web screens. Subclasses must supply onMatchActionCtrl and may override
 * the public hooks. Several hooks state that an override has to call the super method, because the
 * base version keeps shared state such as the right-button flag and the shortcut flag.
 */
@Deprecated
public abstract class MessageBaseFragment  extends Fragment implements View.OnClickListener,
        BaseFragmentActivity.OnBackPressedListener, BaseWebChromeClient.WebViewInfoListener {

    private static final String TAG = MessageBaseFragment.class.getSimpleName();

    /**
     * Log tag built by LogUtil, used only by the HTML cache logging in onLoadHtmlCache.
     */
    private static final String KEY_TAG = LogUtil.makeKeyLogTag(MessageBaseFragment.class);

    /**
     * Looked up in configView with getWebViewRes(). configView stops wiring clients and listeners
     * when the layout has no view with that id.
     */
    protected WubaWebView mWubaWebView;

    /**
     * Loading layout inflated in getWebProgressView and wrapped by MessageWebProgressView.
     */
    private NativeLoadingLayout mLoadingView;

    /**
     * Set to the hosting activity in onCreate. Controllers receive it and helpers call
     * getApplicationContext on it.
     */
    private Context mContext;

    /**
     * URL of the bean captured before filterUrl rewrites it. It is reported in the "left" event
     * written by onStop.
     */
    private String mOriginUrl;

    /**
     * 品类名
     */
    private String mCategoryName;

    /**
     * 品类ID
     */
    private String mCategoryId;

    /**
     * Filled from the protocol JSON, else from generatePageJumpBean. When both fail, tryToInitData
     * stores an empty bean and returns false.
     */
    private PageJumpBean mPageJumpBean;

    /**
     * Created in configView by WebChromeClientFactory. It gets the first chance to consume
     * onActivityResult.
     */
    private BaseWebChromeClient mChromeClient;

    /**
     * Created by initTitlebarHolder and stored in configView. Title, button-enable and left-button
     * code all read its views.
     */
    private TitlebarHolder mTitlebarHolder;

    /**
     * 是否从桌面快捷方式打开
     */
    private boolean mIsShortcutIntent;

    /**
     * A single helper shared by every TelCtrl this fragment creates, so onDestroy can dismiss
     * whichever phone dialog is open.
     */
    private CallPhoneUtils mCallPhoneUtils;

    /**
     * True when tryToInitData returned false. onCreate and onActivityCreated both finish the
     * activity in that case.
     */
    private boolean mInitFailed = false;

    /**
     * Set through setReceivedRightButtonBean. While true, setRightBtnIfNeed only enables the
     * search button. handlePageFinish clears it.
     */
    private boolean mReceivedRightButtonBean = false;

    /**
     * Public edit-history flag, read and written through isEditHistory/setEditHistory.
     */
    public boolean mIsEditHistory = false;

    /**
     * Cleared at each load start and set by the first finish callback, so the finish work runs
     * once per load even if finish is reported again.
     */
    private boolean mReceivedPageFinish = false;
    // 记录Web的滚动位置
    private int mLastScrollY = 0;
    // 本页面来源
    protected int mLoginSource = -1;

    /**
     * Created by the set_left_btn action and reset at each load start. When it holds a bean, back
     * and close handling consult it before anything else.
     */
    private TitleLeftBtnCtrl mTitleLeftBtnCtrl;

    /**
     * Created by the deviceevent action. It is cleared at load start, can consume back presses and
     * is notified on resume.
     */
    private DeviceEventCtrl mDeviceEventCtrl;

    /**标记一次打开后web控制周期内的页面加载成功状态*/
    private boolean mFirstLoadSucess = false;

    /**是否已记录过加载成功的打点*/
    private boolean hasSucessActionLog = false;

    /**
     * Epoch milliseconds taken in onStart and onStop. Their difference is the visible duration
     * reported by onStop.
     */
    private long mStartTime , mStopTime ;

    /**加载状态打点的action*/
    private String mLoadingStateAction;
    /**
     * A 32-character UUID identifying this page view. It is restored from saved state so a
     * recreated fragment keeps the same id.
     */
    private String mPageId = "";
    private static final String PAGE_ID_KEY = "pageid";

    /**
     * Bundle key for the web view's vertical scroll, saved in onSaveInstanceState and restored in
     * tryToInitData.
     */
    private static final String SCROLL_Y = "scroll_y";
    /**
     * CustomDialogCtrl的作用范围是整个Fragment的生命周期
     */
    private CustomDialogCtrl mCustomDialogCtrl;

    /**
     * The fields from here on hold controllers created lazily by matchActionCtrl and reused for
     * later calls of the same action. Several of them are torn down in onDestroy or
     * recycleWebViewOnDestroy.
     */
    private AutoVerifyCtrl mAutoVerifyCtrl;

    private FinanceLoginCtrl mFinanceLoginCtrl;

    private LoginCtrl mLoginCtrl;

    private ThirdBindCtrl mThirdBindCtrl;

    private ThirdUnbindCtrl mThirdUnbindCtrl;

    private ThirdWebLoginCtrl mThirdWebLoginCtrl;

    private PhoneLoginCtrl mPhoneLoginCtrl;

    private PageLoadingBarCtrl mPageLoadingBarCtrl;

    private SucceedBackLogicCtrl mSucceedBackLogicCtrl;

    private AuthSDKCtrl mAuthSDKCtl;

    private WXPayCtrl mWXPayCtrl;

    private WXAuthCtrl mWXAuthCtrl;

    /**
     * Returns the dialog controller, creating it if needed. It is the same instance that the
     * "dialog" action returns.
     */
    public  CustomDialogCtrl getCustomDialogCtrl() {
        if(mCustomDialogCtrl== null){
            mCustomDialogCtrl = new CustomDialogCtrl(mContext);
        }
        return mCustomDialogCtrl;
    }


    /**
     * Called by onWebPageLoadFinish only when the load neither failed nor was intercepted. Later
     * successes do nothing more than set the flag again.
     */
    protected void onPageLoadSucess() {
        LOGGER.d("WebViewClient","onPageLoadSucess");
        mFirstLoadSucess = true;
        if(!this.hasSucessActionLog){
            this.hasSucessActionLog = true;
            if(!TextUtils.isEmpty(mLoadingStateAction)){
                ActionLogUtils.writeActionLogNC(getActivity(), mLoadingStateAction,"loadingsucceed");
            }
        }
    }


    /**
     * Restores or creates the page id, then builds the context, the phone helper and the dialog
     * controller before parsing arguments, because tryToInitData and filterUrl read mContext.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(null!= savedInstanceState){
            mPageId = savedInstanceState.getString(PAGE_ID_KEY);
        }
        if(TextUtils.isEmpty(mPageId)){
            mPageId = UUIDUtils.getUUID(32);
        }
        // Initialize data
        mContext = getActivity();
        mCallPhoneUtils =  new CallPhoneUtils();
        mCustomDialogCtrl = new CustomDialogCtrl(mContext);
        // A false result means no usable URL was found. The flag is read again in
        // onActivityCreated, which skips loading.
        mInitFailed = !tryToInitData(savedInstanceState,getArguments());
        if (mInitFailed) {
            LOGGER.e(TAG, "初始化失败: PageJumpBean is null");
            getActivity().finish();
            return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout from getLayout() must contain the view named by getWebViewRes().
        View rootView = inflater.inflate(getLayout(), container, false);
        // initialize layout
        configView(rootView, initTitlebarHolder(rootView));
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mInitFailed) {
            getActivity().finish();
            return;
        }

        // Runs only when init succeeded. It loads getHtmlUrl() with getLoadType().
        tryToLoadUrl();
    }

    /**
     * 初始化数据，如果初始化成功，返回<code>true</code>，否则返回<code>false</code>
     *
     */
    public boolean tryToInitData(Bundle savedInstanceState,Bundle arguments) {
        // 优先不使用原有的PageJumpBean, 直接解析出新的数据结构
        if (arguments != null) {
            // The whole protocol JSON travels as one string argument. It is parsed twice: once for
            // the logging key and once into the bean.
            String protocol = arguments.getString("protocol");
            // Missing key, empty protocol or unparseable JSON all leave the action empty, which
            // turns off load-state logging.
            mLoadingStateAction = parseParams(protocol,"webloadingmaidian");
            if (!TextUtils.isEmpty(protocol)) {
                PageJumpParser pageJumpParser = new PageJumpParser();
                try {
                    // A bean whose URL is empty is dropped so the generatePageJumpBean fallback
                    // below gets a chance.
                    mPageJumpBean = pageJumpParser.parseWebjson(new JSONObject(protocol));
                    if (mPageJumpBean != null && TextUtils.isEmpty(mPageJumpBean.getUrl())) {
                        mPageJumpBean = null;
                    }
                } catch (JSONException e) {
                    // A JSON error leaves the bean null, and the code falls through to the
                    // subclass fallback.
                    LOGGER.e(TAG, "parse PagJumpBean error", e);
                }
            }
        }
        // The default implementation returns null, so without an override a missing or empty
        // protocol ends in failure.
        if (mPageJumpBean == null) {
            mPageJumpBean = generatePageJumpBean(arguments);
        }
        if (mPageJumpBean == null) {
            LOGGER.d(TAG, "PageJumpBean is null");
            // Stores an empty bean so the getters used by configView do not see null, then reports
            // failure to onCreate.
            mPageJumpBean = new PageJumpBean();
            // 加载出错页面
            return false;
        }

        //考虑到自定义类型的PageJumpBean会重新修改url和是否支持下拉，所以有必然放在这个地方获取
        mOriginUrl = mPageJumpBean.getUrl();
        // Category name and id come from the bean. initDataFromIntent later merges the name into
        // the title.
        mCategoryName = mPageJumpBean.getListname();
        mCategoryId = mPageJumpBean.getCategoryId();

        if(null!= savedInstanceState){
            // The saved scroll offset is applied once, after the next page finish.
            mLastScrollY = savedInstanceState.getInt(SCROLL_Y);
        }

        // Rewrites the bean URL in place. mOriginUrl above keeps the pre-rewrite value.
        filterUrl();

        // Runs last so overrides see the rewritten URL and the category fields.
        initDataFromIntent(arguments);

        return true;
    }


    /**
     * Reads one string field from the protocol JSON. It returns an empty string when the protocol
     * is empty, and also when parsing throws, since the exception is caught. For example, key
     * "webloadingmaidian" on {"webloadingmaidian":"abc"} yields "abc".
     */
    private String parseParams(String protocol , String key){
        String returnKeyString = "";
        if(TextUtils.isEmpty(protocol)){
            return "" ;
        }
        try {
            org.json.my.JSONObject jsonObject = new org.json.my.JSONObject(protocol);
            returnKeyString = jsonObject.optString(key);
        } catch (Exception e) {
            LOGGER.e(TAG, "parseParams", e);
        }
        return returnKeyString ;
    }

    private void filterUrl() {
        String requestURL = mPageJumpBean.getUrl();
        if (TextUtils.isEmpty(requestURL)) {
            return;
        }
        if (requestURL.startsWith("content://com.dortefen.hybrid.localfile")) {
            requestURL = WebResCacheManager.convertContentPrefixUrl(requestURL);
        }
        if (requestURL.contains("@local@")) {
            requestURL = requestURL.replace("@local@", ActivityUtils.getSetCityDir(mContext.getApplicationContext()));
        }
        // Written back so getUrlKey, getHtmlUrl and the domain header use the rewritten form.
        mPageJumpBean.setUrl(requestURL);

    }

    /**
     * 可复写，需要复写则必须调用父类的方法。
     */
    public void configView(View root, TitlebarHolder titlebarHolder) {
        // initialize titlebar view
        mTitlebarHolder = titlebarHolder;

        // Initial title from the bean. If that title is empty, onWebPageLoadFinish later uses the
        // page's own title.
        if(mTitlebarHolder.mTitleTextView != null && getPageJumpBean() !=null){
            mTitlebarHolder.mTitleTextView.setText(getPageJumpBean().getTitle());
        }

        // initialize web view
        mWubaWebView = (WubaWebView) root.findViewById(getWebViewRes());
        // Title bar listeners are wired before the null check, so the back button works even when
        // no web view was found.
        initLayout(root);
        if (mWubaWebView == null) {
            return;
        }
        // In auto-test builds a red label is added to the web view's top right corner to mark the
        // screen as a web page.
        if (WubaSettingCommon.AUTO_TEST_SWITCH) {
            TextView mTextView = new TextView(getActivity());
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            mTextView.setText("-----web页面");
            mTextView.setTextColor(Color.RED);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            mWubaWebView.addView(mTextView, params);
        }

        // Progress and error views come from overridable factories. The error view's diagnose
        // button opens network diagnosis for getHtmlUrl().
        mWubaWebView.setWubaLoadingView(getWebProgressView(root), getWebErrorView(root));
        // All page load events and page-to-native actions flow through mWebViewCallBack.
        mWubaWebView.setWebLoadPageListener(mWebViewCallBack);

        // 设置在不使用 addJavascriptInterface 情况下默认调用的函数名称
        mWubaWebView.setDefaultJavascriptInterfaceName("stub");

        // The chrome client is given this fragment as its listener, so title, progress and
        // location-permission callbacks come back to the methods below.
        mWubaWebView.setWubaWebViewClient(new MessageWebViewClient());
        mChromeClient = WebChromeClientFactory.createChromeClient(this,null);
        mChromeClient.setInfoListener(this);
        mWubaWebView.setWebChromeClient(mChromeClient);

        // Reads the bean to choose between pull-to-refresh, the domain-hint header, or neither.
        initPullRefreshConfig();

        // Called last so overrides see a fully configured web view.
        configWebViewInAdvance(root);
    }

    /**
     * With pull refresh enabled, a progress header reloads the current URL and logs the
     * "webRefresh" parameter. Otherwise a domainTips value of "1" installs a header showing the
     * page URL, with no refresh listener. Any other case leaves the default.
     */
    private void initPullRefreshConfig() {
        if(getPageJumpBean() == null){
            return;
        }
        if(getPageJumpBean().isSupportPullRefresh()) {
            ProgressRefreshHeader progressRefreshHeader = new ProgressRefreshHeader(getActivity());
            mWubaWebView.setRefreshHeader(progressRefreshHeader);
            mWubaWebView.setHeaderHeight(60);
            mWubaWebView.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                   // A missing "webRefresh" entry is logged as an empty string.
                   String refreshString = getPageJumpBean().getLogParamMap().get("webRefresh");
                    if (null == refreshString) {
                        refreshString = "";
                    }

                    ActionLogUtils.writeActionLogNC(getActivity(),"other","refresh",refreshString);
                    // Reloads the URL the web view currently shows, which may differ from the
                    // original after in-page navigation.
                    mWubaWebView.loadUrl(mWubaWebView.getCurrentUrl(), false);
                }
            });
        } else if ("1".equals(getPageJumpBean().getDomainTips())){
            // Shows the page URL as hint text in a drag header. Pure scroll mode with over-scroll
            // drag lets the user pull the page to reveal it.
            DomainHeader domainHeader = new DomainHeader(getActivity());
            domainHeader.updateHintText(getPageJumpBean().getUrl());
            mWubaWebView.setRefreshHeader(domainHeader);
            mWubaWebView.setHeaderHeight(60);
            mWubaWebView.setEnablePureScrollMode(true);
            mWubaWebView.setEnableOverScrollDrag(true);
            mWubaWebView.setEnableRefresh(true);
            mWubaWebView.setBackgroundColor(Color.parseColor("#EEEEEE"));
            mWubaWebView.setOnMultiPurposeListener(new LogRefreshStateListener());
        }
    }

    /**
     * 支持下拉刷新时结束刷新状态
     */
    private void refreshFinish() {
        if (getPageJumpBean() != null && getPageJumpBean().isSupportPullRefresh()) {
            mWubaWebView.setEnableRefresh(true);
            mWubaWebView.finishRefresh();
        }
    }

    /**
     * Callback the web view uses for load lifecycle events, cache and header lookups, and mapping
     * action names sent by the page to native controllers.
     */
    private WubaWebView.WebPageLoadCallBack mWebViewCallBack = new WubaWebView.WebPageLoadCallBack() {
        @Override
        public boolean onWebPageLoadUrl(String url) {
            // Cookies are saved before every URL load so the request carries the common cookies.
            // The subclass hook then runs, and the return value comes from onPageLoadOriginalUrl.
            saveCookies(url);

            onPageLoadUrlOperation(url);

            // 返回 true 表示使用原来的 PageJumpBean 进行处理
            return onPageLoadOriginalUrl();
        }

        @Override
        public void onWebPageLoadStart() {
            // 页面开始载入的时候（隐藏所有需要等到载入结束再显示的控件）
            setRightBtnIfNeed(true);
            // At load start the right buttons are disabled, because passing true to
            // setRightBtnIfNeed disables them. The finish flag is cleared so the coming finish
            // callback does its work.
            mReceivedPageFinish = false;
            LOGGER.d(TAG, "handleWebPageLoadStart");

            // Handlers the previous page registered through deviceevent and set_left_btn are
            // dropped so they do not apply to the new page.
            if (mDeviceEventCtrl != null) {
                mDeviceEventCtrl.clear();
            }
            if(mTitleLeftBtnCtrl != null) {
                mTitleLeftBtnCtrl.reset();
            }

            onPageStartOperation();
            // In non-release builds the loaded URL is checked by TestHttpRequestUtils.
            if (!WubaSetting.IS_RELEASE_PACKGAGE) {
                // 网络请求提示
                if (mWubaWebView != null && mWubaWebView.getSweetWebView() != null) {
                    TestHttpRequestUtils.getInstance().checkIsHttpRequest(getActivity(),
                            mWubaWebView.getSweetWebView().getUrl());
                }
            }
        }

        @Override
        public void onWebPageLoadFinish() {
            // Callbacks arriving after the activity is gone or finishing are ignored.
            if (isFinishing()) {
                // 页面已经不在栈上了
                return;
            }
            // Only the first finish per load hides the loading view, runs onPageFinishOperation
            // and may log success. Scroll, title and refresh handling below run on every finish.
            if(!mReceivedPageFinish) {
                // 标记页面已Finish
                mReceivedPageFinish = true;
                // Disables the buttons first. onPageFinishOperation then reaches handlePageFinish,
                // which calls setRightBtnIfNeed(false) to enable them.
                setRightBtnIfNeed(true);
                // 隐藏载入提示控件
                mWubaWebView.hideLoadingView();
                // 页面载入结束需要做的事情
                onPageFinishOperation();
                // A load counts as a success only when the web view reports no failure and no
                // interception during loading.
                if (!mWubaWebView.isLoadFailed() && !mWubaWebView.hasInterceptWhileLoading()) {
                    onPageLoadSucess();
                }
            }
            // The interception flag is reset on every finish so it does not carry over to the next
            // load.
            mWubaWebView.setInterceptWhileLoading(false);
            // The offset restored from saved state is applied once and then zeroed, so later loads
            // keep their own scroll position.
            if (mLastScrollY != 0) {
                mWubaWebView.scrollTo(0, mLastScrollY);
                mLastScrollY = 0;
            }
            // 标题处理
            if (mPageJumpBean != null && mTitlebarHolder != null && mTitlebarHolder.mTitleTextView != null) {
                // The page's own title is used only when the bean supplied none.
                if (TextUtils.isEmpty(mPageJumpBean.getTitle())) {
                    mTitlebarHolder.mTitleTextView.setText(mWubaWebView.getTitle());
                }
            }
            refreshFinish();
        }

        @Override
        public void onWebPageLoadError(int errorCode, String description) {
            if (isFinishing()) {
                // 页面已经不在栈上了
                return;
            }
            // On error the refresh spinner stops, the right buttons are enabled through
            // setRightBtnIfNeed(false), and the subclass hook runs.
            refreshFinish();
            // 页面载入结束的时候显示标题栏控件
            setRightBtnIfNeed(false);
            // 页面载入出错，需要做的事情
            onPageErrorOperation(errorCode, description);
        }

        @Override
        public void onWebPageTimeOut() {
            if (isFinishing()) {
                // 页面已经不在栈上了
                return;
            }
            // 页面载入超时，需要做的事情
            onPageTimeOutOperation();
        }

        @Override
        public WebResourceResponse onWebPageReadCache(String url) {
            // Returning null lets the web view fetch the URL normally. Otherwise onLoadHtmlCache
            // may serve it from the local cache.
            if (isFinishing()) {
                // 页面已经不在栈上了
                return null;
            }
            return onLoadHtmlCache(url);
        }

        @Override
        public Map<String, String> onWebPageReadHeader(String url) {
            // Request headers for each URL are built by CookiesManager from the application
            // context.
            return CookiesManager.createHeader(mContext.getApplicationContext(), url);
        }

        @Override
        public String onWebPageReadCityDir() {
            // City directory used by the web view, the same value filterUrl substitutes for
            // "@local@".
            return ActivityUtils.getSetCityDir(mContext.getApplicationContext());
        }

        // Returns null while finishing. Otherwise the subclass mapping is tried first and then the
        // built-in table below, with null for unknown actions. Cached controllers return the same
        // instance on every call; the others are new per call.
        @Override
        public ActionCtrl matchActionCtrl(final String action) {
            LOGGER.d("PayCtrl","matchActionCtrl action="+action);
            if (isFinishing()) {
                // 页面已经不在栈上了
                return null;
            }

            // A non-null subclass result overrides any built-in action of the same name.
            ActionCtrl actionCtrl =onMatchActionCtrl(action);
            if(actionCtrl!= null){
                return actionCtrl;
            }

            if ("loadingbar".equals(action)) {
                if (mPageLoadingBarCtrl == null) {
                    mPageLoadingBarCtrl = new PageLoadingBarCtrl(MessageBaseFragment.this);
                }
                return mPageLoadingBarCtrl;
            }

            // "loadpage" and "pagetrans" are both handled by a new TransferCtrl bound to this
            // fragment.
            if ("loadpage".equals(action) || "pagetrans".equals(action)) {
                return new TransferCtrl(MessageBaseFragment.this);
            } else if (EmalutorJudgeParser.ACTION.equals(action)) {
                return new EmalutorJudgeCtrl(getActivity());
            } else if ("info_share".equals(action)) {
                return new ShareCtrl(mContext);
            } else if ("changetitle".equals(action)) {
                return new ChangeTitleCtrl(mTitlebarHolder);
            } else if ("editbtn".equals(action)) {
                return new RightButtonCtrl(mTitlebarHolder, MessageBaseFragment.this);
            } else if ("dialog".equals(action)) {
                // Shares the instance created in onCreate and returned by getCustomDialogCtrl.
                if(mCustomDialogCtrl== null){
                    mCustomDialogCtrl = new CustomDialogCtrl(mContext);
                }
                return mCustomDialogCtrl;
            } else if ("reversephone".equals(action)) {
                return new ReversePhoneCtrl();
            } else if("extend_btn".equals(action)) {
                return new ExtendButtonCtrl(mTitlebarHolder);
            } else if("multi_extend_btn".equals(action)) {
                return new MutiExtendButtonCtrl(mTitlebarHolder);
            } else if ("job_dialog".equals(action)){
                return new ResumeDeliveryCtrl(mContext);
            } else if ("toast".equals(action)) {
                return new ToastCtrl(mContext);
            } else if ("goback".equals(action)) {
                return new GoBackCtrl(getActivity());
            } else if ("tel".equals(action)) {
                // Every TelCtrl shares mCallPhoneUtils so the dialog can be dismissed on destroy.
                return new TelCtrl(mContext, mCallPhoneUtils);
            }else if ("weblog".equals(action)) {
                return new WebLogCtrl(mContext);
            } else if ("param_modify".equals(action)) {
                return new ParamModifyCtrl(mContext);
            } else if ("post_tracklog".equals(action)) {
                return new PostTrackCtrl();
            }else if("update_infonum".equals(action)) {
                return new UpdateInfoNumCtrl(mContext);
           } else if ("phonenum".equals(action)) {
                return new PhoneCtrl(mContext);
            } else if("setarrayalarm".equals(action)) {
                return new ArrayAlarmCtrl(mContext);
            } else if("cancelalarm".equals(action)) {
                return new CancelAlarmCtrl(mContext);
            } else if("setalarm".equals(action)) {
                return new RemindPushCtrl(mContext);
            } else if("succeed_back_logic".equals(action)) {
                // Kept in a field because isAllowBackPressed asks it whether the back press may go
                // through.
                if (mSucceedBackLogicCtrl == null) {
                    mSucceedBackLogicCtrl = new SucceedBackLogicCtrl();
                }
                return mSucceedBackLogicCtrl;
            } else if ("clearcache".equals(action)) {
                return new ClearCashCtrl(mContext);
            } else if ("delhistory".equals(action)) {
                return new DelHistoryCtrl(mContext);
            } else if ("sms".equals(action)) {
                return new SMSCtrl(mContext);
            } else if ("detailmap".equals(action)) {
                return new DetailMapCtrl(mContext);
            } else if ("im".equals(action)) {
                return new IMCtrl(mContext);
            } else if ("login".equals(action)) {
                // Cached so the same login controller receives later calls and is destroyed in
                // onDestroy.
                if (mLoginCtrl == null) {
                    mLoginCtrl = new LoginCtrl(MessageBaseFragment.this);
                }
                return mLoginCtrl;
            }else if("login_mobile_dynamic".equals(action)) {
                if (mPhoneLoginCtrl == null) {
                    mPhoneLoginCtrl = new PhoneLoginCtrl();
                }
                return mPhoneLoginCtrl;
            } else if ("showpic".equals(action)) {
                return new ShowPicCtrl(mContext);
            } else if ("getposition".equals(action)) {
                return new GetPositionCtrl(getActivity(),MessageBaseFragment.this);
            } else if (DownloadAppParser.ACTION.equals(action)) {
                return new DownLoadCtrl(mContext);
            } else if ("open_plugin".equals(action)) {
                return new OpenPluginCtrl(mContext);
            } else if("jumpfinish".equals(action)) {
                return new DistributeJumpCtrl(mContext);
            } else if ("collectstate".equals(action)) {
                return new CollectStateCtrl(mTitlebarHolder);
            } else if ("logout".equals(action)) {
                return new LogoutCtrl(mContext);
            } else if ("autoverify".equals(action)) {
               // Cached so onStart and onStop can forward to it.
               if(mAutoVerifyCtrl == null) {
                   mAutoVerifyCtrl = new AutoVerifyCtrl(mContext);
               }
               return mAutoVerifyCtrl;
            } else if ("detailpug".equals(action)) {
               return new IMRemindCtrl(mContext);
            }else if("islogin".equals(action)) {
                return new LoginInfoCtrl(mContext);
            } else if ("webviewTouch".equals(action)) {
                return new WebViewTouchCtrl();
            } else if ("help".equals(action)) {
                return new ActionHelpCtrl();
            } else if ("get_user_info".equals(action)) {
                return new GetCookieCtrl();
            } else if ("third_bind".equals(action)) {
               if(mThirdBindCtrl== null) {
                   mThirdBindCtrl = new ThirdBindCtrl(MessageBaseFragment.this);
               }
                return mThirdBindCtrl;
            } else if ("unbind_account".equals(action)) {
               if(mThirdUnbindCtrl==null) {
                   mThirdUnbindCtrl = new ThirdUnbindCtrl(MessageBaseFragment.this);
               }
                return mThirdUnbindCtrl;
            } else if ("get_app_plugin".equals(action)) {
                if (mFinanceLoginCtrl == null) {
                    mFinanceLoginCtrl = new FinanceLoginCtrl(MessageBaseFragment.this);
                }
                return mFinanceLoginCtrl;
            } else if ("third_login".equals(action)) {
              if(mThirdWebLoginCtrl ==null) {
                  mThirdWebLoginCtrl = new ThirdWebLoginCtrl(MessageBaseFragment.this);
              }
                return mThirdWebLoginCtrl;
            } else if ("get_pay".equals(action)) {
                return new PayCtrl(MessageBaseFragment.this);
            } else if ("deviceevent".equals(action)) {
                // Cached because load start clears it, back handling asks it to run a registered
                // go-back, and onResume triggers its show event.
                if (mDeviceEventCtrl == null) {
                    mDeviceEventCtrl = new DeviceEventCtrl();
                }
                return mDeviceEventCtrl;
            } else if ("get_recharge".equals(action)) {
                return new RechargeCtrl(MessageBaseFragment.this);
            } else if ("get_local_data".equals(action)) {
                return new CommonGetLocalDataCtrl();
            } else if ("open_auth_sdk".equals(action)) {
                // Cached so onActivityResult can route request code 23000 to it and
                // recycleWebViewOnDestroy can release it.
                if (mAuthSDKCtl == null) {
                    mAuthSDKCtl = new AuthSDKCtrl(MessageBaseFragment.this);
                }
                return mAuthSDKCtl;
            } else if ("wechat_pay".equals(action)) {
                // The WeChat pay and auth controllers are cached and torn down in
                // recycleWebViewOnDestroy.
                if (mWXPayCtrl == null) {
                    mWXPayCtrl = new WXPayCtrl(mContext);
                }
                return mWXPayCtrl;
            } else if ("wx_auth".equals(action)) {
                if (mWXAuthCtrl == null) {
                    mWXAuthCtrl = new WXAuthCtrl(mContext);
                }
                return mWXAuthCtrl;
            } else if (TextUtils.equals("devicefingerprint", action)) {
                return new DeviceFingerPrintCtrl(mContext);
            } else if ("set_clipboard".equals(action)) {
                return new CopyClipboardCtrl(mContext);
            } else if ("get_clipboard".equals(action)) {
                return new GetClipboardCtrl(mContext);
            } else if ("set_left_btn".equals(action)) {
                // Cached so back and close handling can read the bean it received and reset it at
                // load start.
                if (mTitleLeftBtnCtrl == null) {
                    mTitleLeftBtnCtrl = new TitleLeftBtnCtrl(MessageBaseFragment.this);
                }
                return mTitleLeftBtnCtrl;
            } else {
                // Unknown actions map to no controller.
                return null;
            }
        }

        @Override
        public void onDealActionSuccess(ActionCtrl ctrl, ActionBean actionBean) {
            // Results of action handling are written to Collector under the "[hybrid]" tag. A null
            // controller is recorded as "null".
            Collector.write("[hybrid]", MessageBaseFragment.class, "onDealActionSuccess(): deal action succeed, action=",
                    actionBean.getAction(), ", actionCtrl=", (ctrl == null ? "null" : ctrl.getClass().getName()));
        }

        @Override
        public void onDealActionError(String action, int errorCode, String message) {
            Collector.write("[hybrid]", MessageBaseFragment.class, "onDealActionError(): deal action failed, action=",
                    action, ", errType=", errorCode, ", errMsg=", message);
        }

        @Override
        public void onWebPageAction(ActionBean actionBean) {
        }

        @Override
        public void onPostTrack(String action) {

        }

    };

    /**
     * Subclass mapping consulted before the built-in table. Returning null falls back to the
     * built-in actions.
     */
    protected abstract ActionCtrl onMatchActionCtrl(String action);

    /**
     * Fallback used when the protocol argument gives no bean with a URL. The default returns null,
     * which makes init fail.
     */
    public PageJumpBean generatePageJumpBean(Bundle args) {
        return null;
    }

    /**
     * Loads getHtmlUrl() using the default or overridden load type.
     */
    protected void tryToLoadUrl() {
        WubaBrowserInterface.LoadType loadType = getLoadType();
        WubaUri url = getHtmlUrl();
        tryToLoadUrl(loadType, url);
    }

    public void tryToLoadUrl(WubaBrowserInterface.LoadType loadType, WubaUri url) {
        // A null load type falls back to getLoadType().
        if (loadType == null) {
            loadType = getLoadType();
        }
        // A non-null URL is logged as a "web show" event and rebuilt from its string form before
        // loading.
        if (url != null){
            ActionLogUtils.writeActionLogNC(getActivity(), "web", "show", url.toString());
            url = new WubaUri(url.toString());
        }

        // AUTO loads the URL, POST posts it, and LATER only shows the loading view without loading
        // anything.
        switch (loadType) {
            case AUTO:
                mWubaWebView.loadUrl(url);
                break;
            case LATER:
                mWubaWebView.showLoadingView(null);
                break;
            case POST:
                mWubaWebView.postUrl(url, true);
                break;
        }
    }

    /**
     * Called from onPause only when the activity is finishing or gone.
     */
    public void recycleWebViewOnPause() {
        // recycle resources
        if (mWubaWebView != null){
            mWubaWebView.destroyOnPause();
        }

    }

    /**
     * 可复写，若不复写则必须调用父类方法
     */
    public void recycleWebViewOnDestroy() {
        // recycle resources
        if (mWubaWebView != null){
            // Releases the web view, then closes the phone dialog and the auth, pay and WeChat
            // auth controllers when they were created.
            mWubaWebView.destroyOnDestroy();
        }
        if (mCallPhoneUtils != null) {
            // 页面销毁时取消拨打电话对话框
            mCallPhoneUtils.dismissPhoneDialog();
        }

        if (mAuthSDKCtl != null) {
            mAuthSDKCtl.onDestroy();
        }

        if (mWXPayCtrl != null) {
            mWXPayCtrl.destroy();
        }

        if (mWXAuthCtrl != null) {
            mWXAuthCtrl.onDestroy();
        }
    }

    public TitlebarHolder getTitlebarHolder() {
        return mTitlebarHolder;
    }

    public PageJumpBean getPageJumpBean() {
        return mPageJumpBean;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public WubaWebView getWubaWebView() {
        return mWubaWebView;
    }

    public boolean isEditHistory() {
        return mIsEditHistory;
    }

    public void setEditHistory(boolean isEditHistory) {
        this.mIsEditHistory = isEditHistory;
    }

    /**
     * Set by right-button handling. It changes what setRightBtnIfNeed does until handlePageFinish
     * clears it.
     */
    public void setReceivedRightButtonBean(boolean receivedRightButtonBean){
        mReceivedRightButtonBean = receivedRightButtonBean;
    }

    /**
     * 可复写，需要复写则强制调用父类的方法
     *
     * @param url
     */
    public void onPageLoadUrlOperation(String url) {
    }

    /**
     * 可复写
     * <p>
     * 返回 true 表示使用传入的PageJumpBean
     */
    @Deprecated
    public boolean onPageJumpBean(PageJumpBean pageJumpBean) {
        return false;
    }

    /**
     * 可复写
     * <p>
     * 返回 true 表示使用原来的PageJumpBean
     */
    public boolean onPageLoadOriginalUrl() {
        // Its value is returned from onWebPageLoadUrl. The default false is what the web view
        // receives for each URL load.
        return false;
    }

    public boolean isShortcutIntent() {
        return mIsShortcutIntent;
    }

    /**
     * 重写此方法需在方法最后调用super.initDataFromIntent()
     */
    public void initDataFromIntent(Bundle data) {
        // After a successful tryToInitData the bean is non-null, so the shortcut flag comes from
        // the bean. Otherwise it is read from the bundle.
        PageJumpBean pageJumpBean = getPageJumpBean();
        if(pageJumpBean != null){
            mIsShortcutIntent = pageJumpBean.fromShortCut();
        }else{
            mIsShortcutIntent = ShortcutUtils.isShortcutIntent(data);
        }

        // The title is rewritten by ShortcutUtils.dealAllTitle from the category name and the
        // current title.
        getPageJumpBean().setTitle(
                ShortcutUtils.dealAllTitle(getCategoryName(), getPageJumpBean().getTitle()));
    }


    /**
     * 保存cookies
     *
     * @param url 载入的url
     */
    private void saveCookies(String url) {
        // On Lollipop and later the inner SweetWebView is allowed third-party cookies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWubaWebView.getSweetWebView(), true);
        }

        try {
            // A failure while saving cookies is logged and the load continues.
            CookiesManager.saveCommonCookies(mContext);
        } catch (Exception e) {
            LOGGER.e(TAG, "save cookies to portal.example exception", e);
        }
    }

    /**
     * 可复写，需要复写则必须调用父类的方法。<br/>
     * 默认仅处理点击左返回按钮的情况，如需处理其他情况，请重写这个方法。
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The title back button finishes the activity only when isAllowBackPressed(true) finds
        // nothing else to consume the press.
        if (v.getId() == R.id.title_left_btn && isAllowBackPressed(true)) {
            getActivity().finish();
        }
    }

    @Override
    public boolean isAllowBackPressed() {
        return isAllowBackPressed(false);
    }

    /**
     * Returns false whenever some step consumes the press. Steps run in order: set_left_btn, the
     * page's registered go-back, web history, the back protocol jump, then starting home. The last
     * step returns true unless the succeed_back_logic controller claims the press.
     */
    public boolean isAllowBackPressed(boolean isClick) {
        // 优先处理set_left_btn协议
        if (mTitleLeftBtnCtrl != null && mTitleLeftBtnCtrl.titleLeftBtnBean != null) {
            if (mDeviceEventCtrl != null) {
                // With a set_left_btn bean present, any go-back registered through deviceevent is
                // cleared first, so that registration cannot act on this press.
                mDeviceEventCtrl.clearGoBack();
            }
            TitleLeftBtnBean.Back backBtnBean = mTitleLeftBtnCtrl.titleLeftBtnBean.back;
            // Example: visible=false and deviceBackEnable=false blocks both the click and the
            // device key. With visible=true and deviceBackEnable=false, a click passes but the
            // device key stops at the next check.
            if (!backBtnBean.visible && !backBtnBean.deviceBackEnable) {
                return false;
            }
            if (!isClick && !backBtnBean.deviceBackEnable) {
                return false;
            }
            // A true result from invokeBack means the controller dealt with this back press, so it
            // is consumed.
            if (mTitleLeftBtnCtrl.invokeBack(getWubaWebView(), isClick)) {
                return false;
            }
        }

        // 返回拦截
        if (mDeviceEventCtrl != null && mDeviceEventCtrl.execGoback(getWubaWebView())) {
            // The page registered its own go-back handler and it ran.
            return false;
        }

        // canGoBack stops loading and either steps back in history or destroys the web view. Past
        // this point with no history, the web view is already destroyed.
        if (canGoBack()) {
            return false;
        }
        // Pages opened from a push, marked by source "push", log a back event before leaving.
        if(getActivity().getIntent() != null ){
            if("push".equals(getActivity().getIntent().getStringExtra("source"))){
                fromPushBackActionLog(getActivity().getIntent());
            }
        }
        // 响应返回协议
        if (mPageJumpBean != null && !TextUtils.isEmpty(mPageJumpBean.getBackProtocol())) {
            LOGGER.d(TAG, "backprotocal=" + mPageJumpBean.getBackProtocol());
            // A back protocol that jumps successfully finishes this activity. If the jump fails,
            // handling continues.
            if (PageTransferManager.jump(getActivity(), Uri.parse(mPageJumpBean.getBackProtocol()))) {
                getActivity().finish();
                return false;
            }
        }
        final Activity activity = getActivity();
        // When TaskUtil.isReedToStartHome says so, the home activity is started and this one
        // finishes with a slide transition.
        if (TaskUtil.isReedToStartHome(activity)) {
            ActivityUtils.startHomeActivity(activity);
            activity.finish();
            ActivityUtils.acitvityTransition(activity, R.anim.slide_in_left, R.anim.slide_out_left);
            return false;
        }

        // 确保返回键不会被覆盖掉
        return mSucceedBackLogicCtrl == null || !mSucceedBackLogicCtrl.onBackJudgeIdentify(getActivity());
    }

    /**
     * Inverts its argument because setRightBtnIfNeed(true) disables the buttons. For example,
     * enable=true calls setRightBtnIfNeed(false), which enables them.
     */
    public void setRightBtnEnableIfNeed(boolean enable){
        setRightBtnIfNeed(!enable);
    }

    /**
     * WebView 能后退时后退并返回true，否则销毁 WebView 并返回false
     */
    public boolean canGoBack() {
        // Loading is stopped first so a pending load cannot finish after the back decision.
        mWubaWebView.stopLoading();
        // Without a bean there is no back policy, so the loading view is hidden and the web view
        // destroyed.
        if (mPageJumpBean == null) {
            if (mWubaWebView.isShowLoadingView()) {
                mWubaWebView.hideLoadingView();
            }
            mWubaWebView.destory();
            return false;
        }
        // A bean marked back-to-root skips web history and exits even when the page could go back.
        if (mWubaWebView.canGoBack() && !mPageJumpBean.isBackToRoot()) {
            mWubaWebView.goBack();
            return true;
        }
        mWubaWebView.destory();
        return false;
    }

    /**
     * 可复写,需要复写则必须调用父类的方法
     */
    public void onPageFinishOperation() {
        // Overrides that skip super lose the button re-enable and flag reset in handlePageFinish.
        handlePageFinish();
    }

    /**
     * 可复写，页面载入出错时回调
     */
    public void onPageErrorOperation(int errorCode, String description) {
    }

    /**
     * 可复写，页面启动时回调
     */
    public void onPageStartOperation() {
    }

    /**
     * 可复写，页面加载超时
     */
    public void onPageTimeOutOperation() {
    }

    /**
     * 可复写，页面加载结束的时候需要处理的部分
     */
    public void handlePageFinish() {
        // Enables the right buttons, or only the search button when a right-button bean arrived.
        // The flag is then cleared so the next load start disables all of them again.
        setRightBtnIfNeed(false);

        mReceivedRightButtonBean = false;
    }

    /**
     * True disables and false enables the right, image, search and publish buttons. When a
     * right-button bean was received, only the search button is enabled, whatever the argument.
     */
    public void setRightBtnIfNeed(boolean enable) {
        LOGGER.e(TAG, "mReceivedRightButtonBean = " + mReceivedRightButtonBean + ", enable = " + enable);
        if (mTitlebarHolder.mRightBtn == null || mTitlebarHolder.mRightSearchBtn == null)
            return;

        if (!mReceivedRightButtonBean) {
            if (enable) {
                mTitlebarHolder.mRightBtn.setEnabled(false);
                mTitlebarHolder.mRightImageBtn.setEnabled(false);
                mTitlebarHolder.mRightSearchBtn.setEnabled(false);
                mTitlebarHolder.mRighPblishtBtn.setEnabled(false);
            } else {
                mTitlebarHolder.mRightBtn.setEnabled(true);
                mTitlebarHolder.mRightImageBtn.setEnabled(true);
                mTitlebarHolder.mRightSearchBtn.setEnabled(true);
                mTitlebarHolder.mRighPblishtBtn.setEnabled(true);
            }
        } else {
            // 收到RightButtonBean，设置enable为true,不受页面是否载入完成的影响
            mTitlebarHolder.mRightSearchBtn.setEnabled(true);
        }
    }

    /**
     * Shows the text close button for true and removes it from layout for false.
     */
    public void setLeftTxtCloseBtnEnable(boolean enable) {
        mTitlebarHolder.mLeftTxtCloseBtn.setVisibility(enable ? View.VISIBLE : View.GONE);

    }

    public boolean isLeftTxtCloseButtonEnable() {
        return mTitlebarHolder.mLeftTxtCloseBtn.getVisibility() == View.VISIBLE;
    }

    /**
     * Override point for a different title bar holder. configView stores the result.
     */
    public TitlebarHolder initTitlebarHolder(View root) {
        return new TitlebarHolder(root);
    }

    public final boolean isDataInitFailed() {
        return mInitFailed;
    }

    /**
     * Empty when there is no bean. Otherwise it is the URL after filterUrl's rewrite.
     */
    public String getUrlKey() {
        return getPageJumpBean() == null ? "" : getPageJumpBean().getUrl();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go to PermissionsManager with this fragment's activity.
        PermissionsManager.getInstance().notifyPermissionsChange(getActivity(), permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chrome client is offered the result first and consumes it by returning true. Request
        // code 23000 then goes to the auth controller, and request code 15 with RESULT_OK opens IM
        // chat.
        super.onActivityResult(requestCode, resultCode, data);

        if (mChromeClient != null && mChromeClient.onActivityResult(requestCode, resultCode, data)) {
            return;
        }

        ActivityResultHandler handler = null;
        // The handler stays null when no open_auth_sdk action created the controller, so the
        // result is dropped.
        if (requestCode == 23000) {
            handler = mAuthSDKCtl;
        }

        if (handler != null) {
            handler.onActivityResult(requestCode, resultCode, data, getWubaWebView());
        }

        // 返回成功后打开IM聊天详情页
        if (resultCode == Activity.RESULT_OK && requestCode == 15) {
            // The IM action is read from the activity intent's "IMACTIONBEAN" extra and routed
            // through Walle to "im/startChatDetail".
            IMActionBean bean = (IMActionBean) getActivity().getIntent().getSerializableExtra("IMACTIONBEAN");
            Walle.route(mContext,Request.obtain().setPath("im/startChatDetail")
                .addQuery("protocol", bean.action));
        }
    }

    /**
     * 可复写 *
     */
    public void configWebViewInAdvance(View rootView) {
        // Web content debugging follows the WubaSettingCommon flag. Overrides replace this call.
        SweetWebView.setWebContentsDebuggingEnabled(WubaSettingCommon.IS_WEBVIEW_CONTENT_DEBUGGABLE);
    }

    public WubaBrowserInterface.LoadType getLoadType() {
        return WubaBrowserInterface.LoadType.getDefault();
    }

    /**
     * Wraps getUrlKey() in a WubaUri and passes it through getRealUrl so subclasses can adjust it.
     * It is also used by the diagnose button.
     */
    private WubaUri getHtmlUrl() {
        String urlKey = getUrlKey();
        WubaUri uri = new WubaUri(urlKey);
        return getRealUrl(uri);
    }

    /**
     * Identity by default. Override to rewrite the URL before loading.
     */
    public WubaUri getRealUrl(WubaUri url) {
        return url;
    }

    /**
     * 获取 WebView布局的资源id</br> 布局必须是WubaWebView类型</br> 否则必须复写
     */
    public int getWebViewRes(){
        // The id must refer to a WubaWebView, because configView casts the view to that type.
        return R.id.content_webview;
    }

    public String getWaitingInfo(){
        return null;
    }

    //可复写
    public void onBaseLoginSuccess(int loginSource, Intent data){

    }

    /**
     * 本页面的布局，此布局中必须包含布局{@link #getWebViewRes()}, 否则需要自行实现相关逻辑
     */
    public int getLayout(){
        // Default layout. It must contain the view from getWebViewRes().
        return R.layout.frame_message_screen;
    }

    /**
     * 设置标题栏左侧按钮的点击事件
     */
    public void initLayout(View root) {
        // Called inside configView after mTitlebarHolder is set, so getTitlebarHolder() is
        // non-null here.
        if (getTitlebarHolder().mLeftBtn != null) {
            getTitlebarHolder().mLeftBtn.setOnClickListener(this);
        }
        if (getTitlebarHolder().mLeftTxtCloseBtn != null) {
            // The close button first lets set_left_btn's invokeClose handle it. Otherwise it
            // reaches onClick, which acts only when the view id is title_left_btn.
            getTitlebarHolder().mLeftTxtCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 优先交给set_left_btn协议处理关闭
                    if (mTitleLeftBtnCtrl != null && mTitleLeftBtnCtrl.titleLeftBtnBean != null
                            && mTitleLeftBtnCtrl.invokeClose(getWubaWebView())) {
                        return;
                    }
                    MessageBaseFragment.this.onClick(v);
                }
            });
        }
    }

    /**
     * 获取web页面加载时显示的页面
     */
    public WebProgressView getWebProgressView(View base){
        // Inflated with no parent and kept in mLoadingView. The web view places it through
        // setWubaLoadingView.
        mLoadingView = (NativeLoadingLayout) getActivity().getLayoutInflater().inflate(R.layout.frame_web_progress_layout, null);
        MessageWebProgressView webinfo = new MessageWebProgressView(getActivity(),mLoadingView);

        return webinfo;
    }

    /**
     * 获取web页面加载出错时显示的页面
     */
    public WebErrorView getWebErrorView(View base){
        MessageWebErrorView messageWebErrorView = new MessageWebErrorView(getActivity());
        // The diagnose button shows a toast when there is no network. Otherwise it opens
        // NetDiagnoseActivity for the current HTML URL.
        messageWebErrorView.getDignoseView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtils.isNetworkAvailable(getActivity())) {
                    ShadowToast.show(Toast.makeText(getActivity(),"网络连接失败，请检查",Toast.LENGTH_SHORT));
                    return;
                }
                NetDiagnoseActivity.startActivity(getActivity(), getHtmlUrl().toString());
            }
        });
        return messageWebErrorView;
    }

    /**
     * Returns a new RequestLoadingDialog on each call.
     */
    public WubaLoadingDialog getWubaLoadingDialog(){
        return new RequestLoadingDialog(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start of the visible interval reported by onStop.
        mStartTime = System.currentTimeMillis();
        if(mAutoVerifyCtrl != null) {
            mAutoVerifyCtrl.onStart();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // The "left" event carries page id, visible milliseconds, original URL and first-load
        // success. For example, a start of 1000 and a stop of 4500 report "3500".
        if(!TextUtils.isEmpty(mLoadingStateAction)){
            mStopTime = System.currentTimeMillis();
            ActionLogUtils.writeActionLogNC(getActivity(), mLoadingStateAction, "left", mPageId, Long.toString(mStopTime - mStartTime),mOriginUrl,Boolean.toString(mFirstLoadSucess));
        }

        if(mAutoVerifyCtrl != null) {
            mAutoVerifyCtrl.onStop();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The web view is resumed and any page registered through deviceevent receives its show
        // event.
        if (mWubaWebView != null) {
            mWubaWebView.onResume();
        }
        if (mDeviceEventCtrl != null) {
            mDeviceEventCtrl.execShow(getWubaWebView());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mWubaWebView != null) {
            mWubaWebView.onPause();
        }

        // Web resources are released on pause only when the activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            recycleWebViewOnPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Destroys the cached login and account-binding controllers, then recycles the web view
        // and the remaining controllers.
        if (mFinanceLoginCtrl != null) {
            mFinanceLoginCtrl.destroy();
        }
        if (mLoginCtrl != null) {
            mLoginCtrl.destroy();
        }
        if (mThirdBindCtrl != null) {
            mThirdBindCtrl.destroy();
        }
        if (mThirdUnbindCtrl != null) {
            mThirdUnbindCtrl.onDestroy();
        }
        if (mThirdWebLoginCtrl != null) {
            mThirdWebLoginCtrl.destroy();
        }
        if (mPhoneLoginCtrl != null){
            mPhoneLoginCtrl.destroy();
        }
        recycleWebViewOnDestroy();
    }

    /**
     * A "reload" extra set to true reloads the web view. Other intents are ignored.
     */
    protected void onNewIntent(Intent intent) {
        if(intent == null){
            return;
        }
        boolean reload = intent.getBooleanExtra("reload",false);
        if(reload){
            getWubaWebView().reload(true);
        }
    }

    @Override
    public void onReceiveTitle(String title) {
    }


    @Override
    public void onProgressChanged(int newProgress) {
    }

    /**
     * URIs that WebResCacheManager does not treat as cached return null so the web view loads them
     * normally. Cached ones are read synchronously as "text/html" through WebResLoader.
     */
    public WebResourceResponse onLoadHtmlCache(String url) {
        WubaUri uri = new WubaUri(url);
        if(!WebResCacheManager.isCacheUriAndDealUri(uri)) {
            LOGGER.i(KEY_TAG, "web_native","html_cache", "normal load html:" + uri);
            return null;
        }
        // mPageJumpBean.getUrl()是由标准url、content自定义拼接url、local自定义拼接url组成
        LOGGER.i(KEY_TAG, "web_native","html_cache", "read html cache: url="+uri);
        return WebResLoader.syncResLoad(getActivity(), uri, "text/html");
    }


    public boolean isFinishing()
    {
        // True when the fragment has no activity or the activity is finishing. Load callbacks use
        // it to ignore late events.
        return getActivity() == null || getActivity().isFinishing();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves scroll position and page id so tryToInitData and onCreate can restore them.
        super.onSaveInstanceState(outState);
        if(mWubaWebView != null){
            outState.putInt(SCROLL_Y, mWubaWebView.getScrollY());
        }
        if(!TextUtils.isEmpty(mPageId)) {
            outState.putString(PAGE_ID_KEY,mPageId);
        }
    }

    /**
     * Intent extra keys read by fromPushBackActionLog.
     */
    private static final String ACTION_PUSHID = "pushId";

    private static final String ACTION_CATEID = "cateid";

    private static final String ACTION_PN = "pushsource";

    /**从 push 推送打开的页面     返回到 前一个页面行为日志*/
    private  void fromPushBackActionLog(Intent intent){
        // Logs a "pushmessage back" event with push source, push id and category id. A missing
        // category id becomes an empty string.
        if(intent == null ){
            return;
        }
        final String pushId = intent.getStringExtra(ACTION_PUSHID);
        final String cateId = intent.getStringExtra(ACTION_CATEID);
        final String pn = intent.getStringExtra(ACTION_PN);
        ActionLogUtils.writeActionLogNC(getActivity(),"pushmessage", "back", pn, pushId,TextUtils.isEmpty(cateId) ?"":cateId);
    }

    @Override
    public void onRequestLocationPermission(String requestUrl) {
        // A null URL is logged as an empty string in the location-permission event.
        if(null == requestUrl){
            requestUrl = "";
        }
        ActionLogUtils.writeActionLog(mContext,"hybrid","locpermission","-",requestUrl);
    }

}
