/*
 * Shows one web page in a fragment and adds behaviour chosen by the page's jump bean and category
 * name: an optional login before the page is used, a location lookup before the page loads, an
 * HTML cache with an update banner, and a table of JavaScript actions mapped to controllers. When
 * the bean asks for location, getLoadType returns LATER, and the URL is loaded only once a
 * location result or a failure reaches loadUrl. For pages that support recovery, onLoadHtmlCache
 * serves a cached file or a bundled asset. onPageFinishOperation then starts an HTTP cache
 * refresh, and onHttpCacheResult and mHandler move the banner between its progress, success and
 * failure states. The audio, share, coin-task and location listeners are released in onDestroy,
 * and the login callback is released in onDestroyView.
 */
package com.dortefen.activity.webactivity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.publish.TimeWheelController;
import com.dortefen.activity.taskcenter.CoinTaskReceiver;
import com.dortefen.android.web.delegate.WubaBrowserInterface;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.internal.WubaUri;
import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.grant.PermissionsResultAction;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.database.client.model.RecentFootBean;
import com.dortefen.fragment.infolsit.LoadStateManager;
import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.frame.parse.ctrl.BrowseCtrl;
import com.dortefen.frame.parse.ctrl.ShareCtrl;
import com.dortefen.frame.parse.ctrls.AudioPlayCtrl;
import com.dortefen.frame.parse.ctrls.CoinChangeCtrl;
import com.dortefen.frame.parse.ctrls.HttpsTestCtrl;
import com.dortefen.frame.parse.ctrls.IMCardPageCtrl;
import com.dortefen.frame.parse.ctrls.InstallCtrl;
import com.dortefen.frame.parse.ctrls.LoginStateCtrl;
import com.dortefen.frame.parse.ctrls.NativeDoneCtrl;
import com.dortefen.frame.parse.ctrls.OpenAppCtrl;
import com.dortefen.frame.parse.ctrls.PublishSelectActionCtrl;
import com.dortefen.frame.parse.ctrls.PublishTimeWheelCtrl;
import com.dortefen.frame.parse.ctrls.ShopPointCtrl;
import com.dortefen.frame.parse.ctrls.ThirdBindedCtrl;
import com.dortefen.frame.parse.ctrls.WebPageUpCtrl;
import com.dortefen.home.ctrl.FinanceWebActionCtrl;
import com.dortefen.htmlcache.CacheFileUtils;
import com.dortefen.htmlcache.HtmlCacheManager;
import com.dortefen.hybrid.WeakActivityLoginCallback;
import com.dortefen.hybrid.ctrls.CommonCameraCtrl;
import com.dortefen.loginsdk.external.LoginCallback;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.mainframe.R;
import com.dortefen.plugins.weather.WeatherManager;
import com.dortefen.plugins.weather.bean.WeatherBean;
import com.dortefen.service.RecordPlayService;
import com.dortefen.service.SaveRecentFootService;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.HomeTabTypeControlUtils;
import com.dortefen.utils.ShortcutUtils;
import com.dortefen.utils.Version;
import com.dortefen.utils.WubaPersistentUtils;
import com.dortefen.walle.Response;
import com.dortefen.walle.components.Receiver;
import com.dortefen.walle.ext.location.ILocation;
import com.dortefen.walle.ext.location.LocationObserable;
import com.dortefen.walle.ext.share.ShareReceiver;
import com.dortefen.walle.ext.share.ShareTaskUtils;
import com.dortefen.walle.ext.share.ShareUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

import org.json.my.JSONException;
import org.json.my.JSONObject;

/**
 * Receives HtmlCacheManager callbacks for its own URL key, after initLayout registers it under a
 * weak reference.
 */
@Deprecated
public class SingleLinkFragment extends MessageBaseFragment implements HtmlCacheManager.HtmlCacheListener {

	/**
	 * Request code that onActivityResult compares against to hand a picked file Uri to
	 * mUploadMessage.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1;//选择图片文件

	public static final String TAG = LogUtil.makeLogTag(SingleLinkedActivity.class);

	private static final int POLL_INTERVAL = 300;
	private static final long TIME_OUT_MS = 1000 * 45;// 45s
	/**
	 * True while an update banner waits for a result. The UPDATE_TIMEOUT message shows a failure
	 * only if this is still true. DISMISS_UPDATE_TEXT and message 158 clear it.
	 */
	public boolean mTimeOut = true;

	/**
	 * The update banner, switched between progress, success and failure by showUpdateList,
	 * showUpdateListOk and showUpdateListFail.
	 */
	private View mUpdateListView;
	private ProgressBar mProgress;
	private ImageView mStaticProgress;

	private HtmlCacheManager mCacheManager;

	/**
	 * Its flags decide whether cached HTML is read, whether an HTTP refresh is needed, and whether
	 * a reload after an update applies. It is built before super.onCreate because
	 * saveCateRecomment reads it later in onCreate.
	 */
	private LoadStateManager mLoadStateManager;
	/**
	 * City id from third-folder shortcut extras, or the set city otherwise. getRealUrl appends it
	 * as cid for some pages.
	 */
	private String mCityDir;
	private boolean mFromThirdFolder;

	/**
	 * Failure type for a failed cache download. Tapping the banner then retries callHttpRequest.
	 */
	private static final int DOWNLOAD_HTML_ERROR = 32;
	/**
	 * Failure type for a page error after an update reload. Tapping the banner then reloads the
	 * bean's URL.
	 */
	private static final int RELOAD_HTML_ERROR = 34;
	/**
	 * Message codes handled by mHandler: a timeout for the armed banner, and a delayed hide after
	 * success.
	 */
	private static final int UPDATE_TIMEOUT = 286;
	private static final int DISMISS_UPDATE_TEXT = 280;
	private Button mDialBtn;
	private View mWebBottomView;
	/**
	 * First coordinates accepted by loadUrl. Once both are non-zero, later location results are
	 * ignored.
	 */
	private float oldlat;
	private float oldlon;
	private TimeWheelController mTimeWheelController;
	private ShareReceiver mShareReceiver;
	private boolean mNeedLogin = false;
	private OpenAppCtrl mOpenAppCtrl;
	private CoinTaskReceiver mCoinTaskReceiver;
	private Receiver mCoinTaskObserver;
	/**
	 * Set by the coin-task observer and consumed by the next onResume, which reloads the page
	 * once.
	 */
	private boolean mCoinRefresh;
	/**
	 * File-chooser callback. onActivityResult answers it at most once and then clears it.
	 */
	private ValueCallback<Uri> mUploadMessage;

	private HttpsTestCtrl mHttpsTestCtrl;// 校验请求是否是https
	private CommonCameraCtrl mCameraCtrl;
	private Observer mLocationObserver;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Every step runs inside one try. An exception in any step, such as missing arguments or
		// activity, is only logged, and the steps after it are skipped.
		try {
			mCacheManager = HtmlCacheManager.getInstance();
			mLoadStateManager = new LoadStateManager(true, false, false);
			super.onCreate(savedInstanceState);
			initObserver();
			// Must run after mLoadStateManager is built, since the recent-foot entry reads
			// supportRecovery from it.
			saveCateRecomment(getActivity());
			// The matching unregister is in onDestroy. That call tolerates the receiver never
			// having been registered.
			getActivity().registerReceiver(mReceiver, new IntentFilter("com.dortefen.action.AUDIO_PLAY_FINISHED"));
			mNeedLogin = getArguments().getBoolean("need_login", false);
			if (mNeedLogin) {
				requestLogin();
			}
			// Pages of the blowprize category pan the window for the soft keyboard instead of
			// using the activity's default mode.
			if (isBlowPrize()) {
				getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			}
		} catch (Exception e) {
			LOGGER.s("singleLink oncreate null" + e.toString());
		}
	}

	/**
	 * Tells the page that playback ended by running $.audiostate('3') in the web view.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.dortefen.action.AUDIO_PLAY_FINISHED".equals(intent.getAction())) {
				getWubaWebView().directLoadUrl("javascript:$.audiostate('3')");
			}
		}
	};

	private LoginCallback mLoginCallback;
	/**
	 * The callback is created once and reused, but it is registered again on every call. It
	 * unregisters itself after a success or when the bean code is 101. onDestroyView unregisters
	 * it in all cases.
	 */
	private void requestLogin() {
		if (null == mLoginCallback) {
			mLoginCallback = new WeakActivityLoginCallback(getActivity()) {

				@Override
				public void onLogin58Finished(boolean success, String msg, @Nullable LoginSDKBean bean) {
					super.onLogin58Finished(success, msg, bean);
					// A successful login reloads the page so it sees the new login state. A
					// failure ends the screen only when the bean reports a back-cancel.
					if (activityValid()) {
						if (success) {
							getWubaWebView().reload(true);
						} else {
							// isAllowBackPressed is called here for its effects as well: it logs a
							// back action and can finish the activity itself.
							if (backASCancelled(bean) && isAllowBackPressed()) {
								SingleLinkFragment.this.getActivity().finish();
								if (isSlidinBottomAnim()) {
									ActivityUtils.closeDialogAcitvityTrans(SingleLinkFragment.this.getActivity());
								}
							}
						}
					}
					if (success || (bean != null && 101 == bean.getCode())) {
						LoginClient.unregister(this);
					}
				}
			};
		}
		LoginClient.register(mLoginCallback);
		// For the abroad home type, the launch request carries city_type=abroad in its extras.
		// Both branches launch with operate 1 and then play the slide-in-from-bottom transition.
		if (HomeTabTypeControlUtils.getCurHomeType(getContext()) == HomeTabTypeControlUtils.TYPE_ABROAD) {
			Bundle extras = new Bundle();
			extras.putString("city_type", "abroad");
			Request request = new Request.Builder()
				.setOperate(1)
				.setExtra(extras)
				.create();
			LoginClient.launch(getActivity(), request);
		} else {
			LoginClient.launch(getActivity(), 1);
		}
		ActivityUtils.acitvityTransition(getActivity(), R.anim.slide_in_bottom, R.anim.slide_out_top);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Location permission is asked for only when the bean demands location. mPermissionAction
		// then either locates or falls back to loading without coordinates.
		if (isNeedGeo()) {
			PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, mPermissionAction);
		}
	}

	private PermissionsAction mPermissionAction = new PermissionsAction(this);

	/**
	 * Holds the fragment through a weak reference so that a pending permission result does not
	 * keep it reachable. If the fragment is gone, both callbacks do nothing.
	 */
	private static class PermissionsAction extends PermissionsResultAction {

		private WeakReference<SingleLinkFragment> fragmentWeakReference;

		public PermissionsAction(SingleLinkFragment fragment) {
			fragmentWeakReference = new WeakReference<>(fragment);
		}

		@Override
		public void onGranted() {
			LOGGER.d("PermissionsManager","Permission granted");
			SingleLinkFragment fragment = fragmentWeakReference.get();
			if (fragment != null) {
				fragment.locateBeforeLoadUrl();
			}
		}

		@Override
		public void onDenied(String permission) {
			SingleLinkFragment fragment = fragmentWeakReference.get();
			if (fragment != null) {
				fragment.onLocateFail();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The login-once flag is reset on every resume.
		PublicPreferencesUtils.saveLoginOnceFlag(false);

		// The freedial page gets appFreeCallback() run on every resume.
		if ("freedial".equals(getPageJumpBean().getListname())) {
			LOGGER.d("LaiDian", "进入免费电话web页面");
			getWubaWebView().directLoadUrl("javascript:appFreeCallback()");
		}

		LOGGER.d("zzp", "onResume()");
		// A pending coin refresh takes priority over the scan-result flag. At most one reload
		// happens per resume, and each flag is cleared once it is used.
		if (mCoinRefresh) {
			LOGGER.d(TAG, "webview reload");
			getWubaWebView().reload(true);
			mCoinRefresh = false;
		} else if (WubaPersistentUtils.getScanResultFlag(getActivity())) {
			getWubaWebView().reload(true);
			WubaPersistentUtils.saveScanResultFlag(getActivity(), false);
		}
	}

	@Override
	public void onPageStartOperation() {
		super.onPageStartOperation();
		// The camera controller's cache is cleared at the start of every page load.
		if(mCameraCtrl != null){
			mCameraCtrl.cleanCache();
		}
	}

	/**
	 * Starts location updates, then waits through an observer. State 2 removes the observer and
	 * falls back to onLocateFail. States 3 and 4 remove it and load with the reported lon, lat and
	 * owner. Any other state keeps it waiting. The observer is kept in mLocationObserver so
	 * onDestroy can remove it.
	 */
	private void locateBeforeLoadUrl() {
		LocationObserable locationObserable = LocationObserable.getInstance(getActivity());
		locationObserable.requestLocationUpdates(); // 获取经纬度
		mLocationObserver = new Observer() {

			@Override
			public void update(Observable observable, Object data) {

				// Results that arrive after the activity is gone or finishing are dropped.
				if (null == getActivity() || getActivity().isFinishing()) {
					return;
				}

				ILocation.WubaLocationData wubaLocationData = (ILocation.WubaLocationData) data;
				switch (wubaLocationData.state) {
					case 2: // 定位失败状态
						locationObserable.removeLocationObserver(this);
						onLocateFail();
						break;
					case 3:
					case 4:
						locationObserable.removeLocationObserver(this);
						if (data != null && wubaLocationData.location != null) {
							loadUrl(wubaLocationData.location.lon, wubaLocationData.location.lat,
									wubaLocationData.location.owner);
						}
						break;

					default:
						break;
				}
			}
		};
		locationObserable.addLocationObserver(mLocationObserver);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Forwards the result to PermissionsManager, which calls mPermissionAction's onGranted or
		// onDenied.
		PermissionsManager.getInstance().notifyPermissionsChange(getActivity(), permissions, grantResults);
	}

	/**
	 * Loads the page with empty lon and lat. loadUrl skips coordinate parsing for empty values, so
	 * the page still loads. The edaijia page also shows a toast pointing to the dial button.
	 */
	private void onLocateFail() {
		loadUrl("", "", "baidu");
		if (isECar()) {
			ShadowToast.show(Toast
					.makeText(getActivity().getApplicationContext(), "定位失败了~点击底部按钮，客服帮您找代驾！", Toast.LENGTH_SHORT));
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		LOGGER.d("zhifubao", "singlelinkfragment onnewintent");
		// Runs only after an open_third_app action has created mOpenAppCtrl with a bean, and only
		// when the new intent carries a query. The page's callback name comes from that bean, and
		// an empty name sends nothing.
		if (mOpenAppCtrl != null && mOpenAppCtrl.mBean != null && intent != null && intent.getStringExtra("query") != null) {
			// 转义后再拼入js字符串，防止外部传入内容注入脚本
			String authCode = intent.getStringExtra("query").replace("\\", "\\\\").replace("'", "\\'");
			String callBack = mOpenAppCtrl.mBean.callback;
			if (TextUtils.isEmpty(callBack)) {
				return;
			} else {
				LOGGER.d("zhifubao", "singlelinkfragment callback = javascript:" + callBack + "('" + authCode + "')");
				getWubaWebView().directLoadUrl("javascript:" + callBack + "('" + authCode + "')");
			}
		}
	}

	@Override
	public void configWebViewInAdvance(View rootView) {
		super.configWebViewInAdvance(rootView);
		// Zoom is turned on for the subway page, or when the bean asks for it.
		if (isSubway() || (getPageJumpBean() != null && getPageJumpBean().isSupportZoom())) {
			getWubaWebView().getWubaWebSetting().enableZoomSurpport();
		}
	}

	/**
	 * Adds a recent-foot entry only for partner pages that are not nostep and have a page type.
	 * Train pages leave out the action JSON.
	 */
	private void saveCateRecomment(Context context) {

		PageJumpBean jumpBean = getPageJumpBean();
		if (jumpBean == null) {
			return;
		}

		// add single_url_recomment
		if (jumpBean.isPartner() && !jumpBean.isNostep() && !TextUtils.isEmpty(jumpBean.getPageType())) {
			RecentFootBean bean = new RecentFootBean();
			if (!isTrain()) {
				bean.setAction(jumpBean.getActionJson());
			}
			bean.setListKey(jumpBean.getTitle());
			bean.setPageType(jumpBean.getPageType());
			bean.setListName(getCategoryName());
			bean.setUrl(jumpBean.getUrl());
			bean.setShowPublishBtn(jumpBean.isShowPub());
			bean.setShowSiftPannel(jumpBean.isShowSift());
			bean.setPartner(jumpBean.isPartner());
			bean.setSupportRecovery(mLoadStateManager.supportRecovery());
			SaveRecentFootService.saveRecentFoot(context, bean);
		}

	}

	@Override
	public int getLayout() {
		return R.layout.single_linked;
	}

	/**
	 * Any earlier share receiver is removed first, so at most one is registered. The new receiver
	 * forwards the share result's JS callback URL to the page, then unregisters itself after its
	 * first result. The coin-task receiver is registered again on every call too.
	 */
	private void registerShareResultReceiver() {
		unRegisterShareResultReceiver();
		if (mShareReceiver == null) {
			mShareReceiver = new ShareReceiver() {
				@Override
				public void onReceiveShare(Context context, Response response) {
					String jsUrl = ShareUtils.getShareJsCallbackUrl(response);
					if (!TextUtils.isEmpty(jsUrl)) {
						getWubaWebView().directLoadUrl(jsUrl);
					}
					unRegisterShareResultReceiver();
				}
			};
			ShareUtils.registerShareReceiver(mShareReceiver);
		}
		initTaskRegister();

	}

	private void unRegisterShareResultReceiver() {
		if (mShareReceiver != null) {
			ShareUtils.unRegisterShareReceiver(mShareReceiver);
			mShareReceiver = null;
		}
	}

	private void unRegisterCoinTaskReceiver() {
		if (mCoinTaskReceiver != null) {
			mCoinTaskReceiver.unRegister(getActivity());
			mCoinTaskReceiver= null;
		}
	}

	/**
	 * Each call replaces the receiver with a fresh one registered on the current activity.
	 */
	private void initTaskRegister() {
		unRegisterCoinTaskReceiver();
		if (null == mCoinTaskReceiver) {
			mCoinTaskReceiver = new CoinTaskReceiver();
		}
		mCoinTaskReceiver.register(getActivity());
	}

	/** 处理金币兑换和任务中心返回刷新*/
	private void initObserver(){
		// Only pages whose URL starts with TASK_DOMAIN plus pmall/index get the observer. Any data
		// change then marks mCoinRefresh, so the next onResume reloads once.
		PageJumpBean pageJumpBean = getPageJumpBean();
		String mallUrl = UrlUtils.newUrl(WubaSettingCommon.TASK_DOMAIN, "pmall/index");
		LOGGER.d(TAG, "url=" + pageJumpBean.getUrl() + ",mallurl=" + mallUrl);
		if (pageJumpBean != null &&  pageJumpBean.getUrl() != null
				&& pageJumpBean.getUrl().startsWith(mallUrl)) {
			mCoinTaskObserver = new Receiver() {
				@Override
				public void onReceive(Context context, Response response) {
					LOGGER.d("zzp", "TaskObserver Update..."+"mCoinRefresh=" + mCoinRefresh);
					if(!mCoinRefresh) {
						mCoinRefresh = true;
					}
				}
			};
			ShareTaskUtils.listenDataChange(mCoinTaskObserver);
		}
	}

	private boolean isMall() {
		if (getPageJumpBean() != null) {
			return getPageJumpBean().getUrl().startsWith(WubaSettingCommon.TASK_DOMAIN);
		}
		return false;
	}

	private void removeObserver(){
		if(mCoinTaskObserver != null){
			ShareTaskUtils.unListenDataChange(mCoinTaskObserver);
		}
	}

	@Override
	public void initDataFromIntent(Bundle extras) {
		super.initDataFromIntent(extras);
		if (extras != null) {
			mFromThirdFolder = extras.getBoolean("third_folder_shortcut_intent");
			if (mFromThirdFolder) {
				mCityDir = extras.getString("pre_key_third_folder_city_dir");
			}
		}
		if (TextUtils.isEmpty(mCityDir)) {
			mCityDir = ActivityUtils.getSetCityId(getActivity());
		}
	}

	@Override
	public void initLayout(View rootView) {
		super.initLayout(rootView);

		// Registers under the URL key so that HTTP cache results for this page reach
		// onHttpCacheResult. The weak reference does not keep the fragment alive.
		if (mCacheManager != null && getUrlKey() != null) {
			mCacheManager.registerListener(getUrlKey(), new WeakReference<>(this));
		}

		mUpdateListView = rootView.findViewById(R.id.link_update_list_layout);
		mProgress = (ProgressBar) rootView.findViewById(R.id.link_loading_progress);
		mStaticProgress = (ImageView) rootView.findViewById(R.id.link_loading_static_image);
		mWebBottomView = rootView.findViewById(R.id.web_bottom_layout);
		mDialBtn = (Button) rootView.findViewById(R.id.web_edaijia_btn);
		mDialBtn.setOnClickListener(this);
		// The bottom dial bar is shown only on the edaijia page.
		if (isECar()) {
			mWebBottomView.setVisibility(View.VISIBLE);
		}

		setTitleBar();
		if (getWubaWebView() != null) {
			getWubaWebView().hideScrollBar();
		} else {
			LOGGER.s("getWubaWebView method return null when initLayout in SingleLinkedActivity");
		}
	}

	/** 设计多种title栏 */
	public void setTitleBar() {
		TitlebarHolder titlebarHolder = getTitlebarHolder();
		if (titlebarHolder == null) {
			LOGGER.s("TitlebarHolder instance is null when call setTitleBar in SingleLinkedActivity");
			return;
		}

		PageJumpBean mPageJumpBean = getPageJumpBean();
		if (mPageJumpBean != null && !TextUtils.isEmpty(mPageJumpBean.getBackType())) {
			// A back type that cannot be parsed keeps this default of 1.
			int nBackType = 1;
			try {
				nBackType = Integer.parseInt(mPageJumpBean.getBackType());
			} catch (Exception e) {
			}

			switch (nBackType) {
				// 由 X 变成 取消字样
				case 2:
					titlebarHolder.mLeftBtn.setVisibility(View.VISIBLE);
					titlebarHolder.mRightTxtBtn.setVisibility(View.VISIBLE);
					titlebarHolder.mRightTxtBtn.setOnClickListener(this);
					break;
				// 由 X 隐藏 变成 取消字样
				case 3:
					titlebarHolder.mLeftBtn.setVisibility(View.GONE);
					titlebarHolder.mRightTxtBtn.setVisibility(View.VISIBLE);
					titlebarHolder.mRightTxtBtn.setOnClickListener(this);
					break;
				case 1:
				default:
					titlebarHolder.mLeftBtn.setVisibility(View.VISIBLE);
					break;
			}
		} else {
			titlebarHolder.mLeftBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean isAllowBackPressed() {
		ActionLogUtils.writeActionLogNC(getActivity(), "back", "back");

		if (!getWubaWebView().canGoBack() && ShortcutUtils.isThirdFolderShortcutIntent(getArguments())) {
			getActivity().finish();
			return false;
		}

		boolean isTopPager = super.isAllowBackPressed();
		if (isTopPager) {
			getActivity().finish();
			if (isSlidinBottomAnim()) {
				ActivityUtils.closeDialogAcitvityTrans(getActivity());
			}
			return false;
		}

		return isTopPager;
	}

	private boolean isSlidinBottomAnim() {
		PageJumpBean mPageJumpBean = getPageJumpBean();
		if (mPageJumpBean == null) {
			return false;
		}
		return "slideinbottom".equals(mPageJumpBean.getAnim());
	}

	private String mCallBack;

	private void excuteJianli() {
		JSONObject params = getParameters();
		String localId = ActivityUtils.getSetCityId(getActivity());
		String version = AppCommonInfo.sVersionCodeStr;
		String loadUrlJs = "javascript:" + mCallBack + "('" + localId + "','" + version + "','" + params.toString() + "')";
		getWubaWebView().directLoadUrl(loadUrlJs);
	}

	private JSONObject getParameters() {
		JSONObject params = new JSONObject();
		String locationCid = PublicPreferencesUtils.getLocationCityId();
		String localid = ActivityUtils.getSetCityId(getActivity().getApplicationContext());
		String businessid = PublicPreferencesUtils.getLocationBusinessareaId();
		String regionid = PublicPreferencesUtils.getLocationRegionId();
		String lat = PublicPreferencesUtils.getLat();
		String lon = PublicPreferencesUtils.getLon();
		String owner = PublicPreferencesUtils.getOwner();
		String gEotype = TextUtils.isEmpty(owner) ? "baidu" : owner;

		try {
			params.put("localid", localid);
			params.put("locationCid", locationCid);
			params.put("businessid", businessid);
			params.put("regionid", regionid);
			params.put("lat", lat);
			params.put("lon", lon);
			params.put("geotype", gEotype);
		} catch (JSONException e) {
		}
		return params;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// 用于处理图片
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (mUploadMessage == null) {
				return;
			}
			Uri result = (intent == null || resultCode != Activity.RESULT_OK) ? null : intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		} else if (requestCode == 20) {
			if (mCameraCtrl != null) {
				mCameraCtrl.onActivityResult(requestCode, resultCode, intent, getWubaWebView());
			}
		}
	}

	@Override
	public WubaBrowserInterface.LoadType getLoadType() {

		String requestType = (getPageJumpBean() != null) ? getPageJumpBean().getRequestType() : "";

		if (isNeedGeo()) {
			return WubaBrowserInterface.LoadType.LATER;
		}

		if ("post".equals(requestType)) {
			return WubaBrowserInterface.LoadType.POST;
		} else {
			return WubaBrowserInterface.LoadType.AUTO;
		}

	}

	/**
	 * Example: with no earlier fix, "10.5" and "20.25" are stored and the page loads. A later call
	 * with both values non-empty returns early, because both stored values are now non-zero. Empty
	 * values skip this check and always load. A parse failure is logged and the page still loads.
	 */
	private void loadUrl(String lon, String lat, String owner) {

		if (!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(lat)) {

			try {
				float mLon = Float.parseFloat(lon);
				float mLat = Float.parseFloat(lat);
				if (oldlon != 0 && oldlat != 0) {
					return;
				} else {
					oldlon = mLon;
					oldlat = mLat;
				}

			} catch (Exception e) {
				LOGGER.e(TAG, "ERROR", e);
			}
		}

		// The URL key is turned into the real URL, and then lon, lat and owner are appended, even
		// when they are empty.
		WubaUri url = getRealUrl(new WubaUri(getUrlKey()));
		url.appendQueryParameter("lon", lon);
		url.appendQueryParameter("lat", lat);
		url.appendQueryParameter("owner", owner);
		tryToLoadUrl(WubaBrowserInterface.LoadType.AUTO, url);

	}

	/**
	 * Location is needed when the bean's locate demand is 1 or 2. With no bean, it is not needed.
	 */
	private boolean isNeedGeo() {

		PageJumpBean mPageJumpBean = getPageJumpBean();
		if (mPageJumpBean == null) {
			return false;
		}

		LOGGER.d(TAG, ">>>>>>>>>>>>>>" + mPageJumpBean.getLocateDemand());
		return (mPageJumpBean.getLocateDemand() == 1
				|| mPageJumpBean.getLocateDemand() == 2);

	}

	private boolean isNeedRecovery() {
		PageJumpBean mPageJumpBean = getPageJumpBean();
		if (mPageJumpBean == null) {
			return false;
		}
		return mPageJumpBean.isSupportRecovery();
	}

	@Override
	public WubaUri getRealUrl(WubaUri originUrl) {
		WubaUri realUrl = originUrl;

		if ("content".equals(originUrl.getAuthority())) {

			String oldpath = originUrl.getPath();
			int index = oldpath.indexOf(".");
			String realAuthority = oldpath.substring(1, index);
			String realUrlString = "https://" + oldpath.substring(index + 1) + "?" + originUrl.getQuery();
			realUrl = new WubaUri(realUrlString);
			realUrl.setScheme("https");

		}
		// cid is added for the subway and dingding pages, and for beans that support a URL city.
		if (isSubway() || isDingding() || getPageJumpBean().isSupportUrlCity()) {
			realUrl.appendQueryParameter("cid", mCityDir);
		}

		return realUrl;
	}

	private String getLoadUrl() {
		return getWubaWebView().getUrl();
	}

	private void clearWebHistory() {
		getWubaWebView().clearHistory();
	}

	@Override
	public void onPageErrorOperation(int statusCode, String failingUrl) {
		super.onPageErrorOperation(statusCode, failingUrl);
		if (mLoadStateManager.reloadForUpdateSucc()) {
			showUpdateListFail(RELOAD_HTML_ERROR);
		}
	}

	@Override
	public boolean onPageLoadOriginalUrl() {
		if (isCaipiao() || !getPageJumpBean().isSupportUrlFormat()) {
			LOGGER.d(TAG, "onPageLoadOriginalUrl");
			return true;
		}
		return false;
	}

	@Override
	public boolean onPageJumpBean(PageJumpBean mPageJumpBean) {
		if ("weather".equals(mPageJumpBean.getPageType())) {
			WeatherManager manager = new WeatherManager(getActivity(), null);
			WeatherBean weatherBean = manager.getWeatherBeanFromLocal(getActivity());
			if (weatherBean != null && PublicPreferencesUtils.getCityName().equals(weatherBean.getCityName())
					&& WeatherManager.isInfoCodeValid(weatherBean.getInfoCode())) {
				return false;
			}
			// 如果没有可用缓存,则弹出提示信息，并直接return，无需加载
			ShadowToast.show(Toast.makeText(getActivity(), "抱歉，您所在的城市暂无空气质量>,<", Toast.LENGTH_LONG));
			return true;
		}
		return false;
	}

	@Override
	public void onPageFinishOperation() {

		if (isFinishing()) {
			return;
		}
		mInitTime = System.currentTimeMillis();

		super.onPageFinishOperation();
		LOGGER.d(TAG, "onPageFinishOperation : " + isNeedRecovery());

		if (isNeedRecovery()) {
			if (mLoadStateManager.reloadForUpdateSucc()) {
				showUpdateListOk();
			}
			callSaveCacheIfSupport();
		}

		PageJumpBean mPageJumpBean = getPageJumpBean();
		if (mPageJumpBean == null) {
			return;
		}

		if (!TextUtils.isEmpty(mPageJumpBean.getJsCallback())) {
			getWubaWebView().directLoadUrl("javascript:" + mPageJumpBean.getJsCallback() + "()");
		}

	}

	@Override
	protected void onPageLoadSucess() {
		super.onPageLoadSucess();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (isFinishing()) {
			return;
		}
		PageJumpBean mPageJumpBean = getPageJumpBean();
		if (mPageJumpBean == null) {
			return;
		}

		if (!TextUtils.isEmpty(mPageJumpBean.getJsCallback())) {
			getActivity().finish();
		}
	}

	/**
	 * Each predicate compares the category name with one fixed string, so a null category makes
	 * them all false.
	 */
	private boolean isPhoneBook() {
		return "shenghuohaomabu".equals(getCategoryName());
	}

	private boolean isTrain() {
		return "huochepiao".equals(getCategoryName());
	}

	public boolean isSubway() {
		return "subwayline".equals(getCategoryName());
	}

	private boolean isXingZuoDetail() {
		return "xingzuo".equals(getCategoryName());
	}

	private boolean isECar() {
		return "edaijia".equals(getCategoryName());
	}

	private boolean isDingding() {
		return "dingding".equals(getCategoryName());
	}

	private boolean isCaipiao() {
		return "caipiao".equals(getCategoryName());
	}

	private boolean isChuiChuile() {
		return "chuichuile".equals(getCategoryName());
	}

	private boolean isBlowPrize() {
		return "blowprize".equals(getCategoryName());
	}


	private void reloadWebView() {
		// Only after an update reload is expected. The current URL is reloaded with iscache=1,
		// which onLoadHtmlCache can then serve from the freshly saved file.
		if (mLoadStateManager.reloadForUpdateSucc()) {
			LOGGER.d(TAG, "Relaod from Cache in First load");
			String cacheLoadUrl = UrlUtils.addReplaceParam(getLoadUrl(), "iscache=1");
			getWubaWebView().reloadUrl(cacheLoadUrl);
		}
	}

	/**
	 * 是否需要保存缓存
	 */
	private void callSaveCacheIfSupport() {
		// needHttpRequest is checked twice: once for the progress banner and once for the request.
		// When no request is needed, the web history is cleared instead.
		if (mLoadStateManager.needHttpRequest()) {
			LOGGER.d(TAG, "callSaveCacheIfSupport : showUpdateList");
			showUpdateList();
		}
		if (mLoadStateManager.needHttpRequest()) {
			callHttpRequest();
		} else {
			clearWebHistory();
		}
	}

	/**
	 *显示更新提示框
	 */
	private void showUpdateList() {
		LOGGER.d(TAG, "infolist showUpdate ");
		// The banner ignores clicks while the progress spinner is showing. The static image is
		// hidden so that only one indicator is visible.
		mUpdateListView.setVisibility(View.VISIBLE);
		mUpdateListView.setClickable(false);
		mProgress.setVisibility(View.VISIBLE);
		mStaticProgress.setVisibility(View.GONE);
		mTimeOut = true;
		// Arms the timeout: if no result clears mTimeOut within TIME_OUT_MS (1000 * 45 = 45000
		// ms), the banner switches to DOWNLOAD_HTML_ERROR. A timeout left from an earlier arm is
		// dropped so it cannot fail this load early.
		mHandler.removeMessages(UPDATE_TIMEOUT);
		mHandler.sendEmptyMessageDelayed(UPDATE_TIMEOUT, TIME_OUT_MS);
	}

	/**
	 *提示更新成功
	 */
	private void showUpdateListOk() {
		// The banner is hidden 500 ms later by DISMISS_UPDATE_TEXT. That message also clears
		// mTimeOut, so a pending timeout then does nothing.
		LOGGER.d(TAG, "infolist showUpdateOk");
		mUpdateListView.setVisibility(View.VISIBLE);
		mUpdateListView.setClickable(false);
		mHandler.sendEmptyMessageDelayed(DISMISS_UPDATE_TEXT, 500);
	}

	/**
	 * 显示更新失败错误框
	 */
	private void showUpdateListFail(final int type) {
		LOGGER.d(TAG, "infolist showUpdateFail" + " type=" + type);
		mUpdateListView.setVisibility(View.VISIBLE);
		// The banner becomes tappable here. On ACTION_DOWN it shows progress again, which also
		// re-arms the timeout, and then retries according to type. Other touch actions return
		// false and are not consumed.
		mUpdateListView.setClickable(true);
		mProgress.setVisibility(View.GONE);
		mStaticProgress.setVisibility(View.VISIBLE);// view重用的时候

		mUpdateListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_DOWN) {
					return false;
				}

				showUpdateList();

				if (type == DOWNLOAD_HTML_ERROR) {
					// A download retry is skipped when the current list is sifted or was reached
					// from history.
					if (!mLoadStateManager.isCurrentSifted() && !mLoadStateManager.jumpFromHistory()) {
						LOGGER.d(TAG, "Manual to refresh cache");
						callHttpRequest();
					}

				} else if (type == RELOAD_HTML_ERROR) {
					getWubaWebView().reloadUrl(getPageJumpBean().getUrl());
				}
				return true;
			}
		});

	}

	/**
	 * http缓存请求
	 */
	private void callHttpRequest() {
		// Requests a cache refresh for the web view's current URL and the bean's URL. The result
		// arrives later in onHttpCacheResult.
		if (mCacheManager != null) {
			LOGGER.d(TAG, "callHttpRequest >>>>>>>>>>");
			mCacheManager.getPBHttpCacheData(getLoadUrl(), getPageJumpBean().getUrl());
		}
	}

	@Override
	public WebResourceResponse onLoadHtmlCache(String url) {
		if (!isNeedRecovery()) {
			return super.onLoadHtmlCache(url);
		}

		WebResourceResponse response = null;

		// 直接加载缓存模式
		if (mLoadStateManager.canReadCache()) {
			File cachedHtml = CacheFileUtils.getPhoneBookCacheFile(getPageJumpBean().getUrl());

			if (cachedHtml != null && cachedHtml.exists()) {
				try {
					InputStream stream = new FileInputStream(cachedHtml);
					response = new WebResourceResponse("text/html", "UTF-8", stream);
				} catch (Exception e) {
					LOGGER.d(TAG, "Read cached failed");
				}
			} else if (isPhoneBook()) {
				try {
					InputStream stream = null;
					if (Version.isApiLevel19()) {
						stream = getActivity().getAssets().open("phonebook_data" + File.separator + "phonebook_4.4.html",
								AssetManager.ACCESS_STREAMING);
					} else {
						stream = getActivity().getAssets().open("phonebook_data" + File.separator + "phonebook.html",
								AssetManager.ACCESS_STREAMING);
					}
					response = new WebResourceResponse("text/html", "UTF-8", stream);
				} catch (Exception e) {
				}
			}

			if (response != null) {
				mLoadStateManager.refreshLoadState(true);
			} else {
				mLoadStateManager.refreshLoadState(false);
			}
		}

		if (response == null) {
			return super.onLoadHtmlCache(url);
		} else {
			return response;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The dial button logs an action and dials. The title text buttons finish the activity,
		// with the close transition for slideinbottom beans.
		if (v.getId() == R.id.web_edaijia_btn) {
			ActionLogUtils.writeActionLogNC(getActivity(), "drive", "400tel");
			handleTel();
		} else if (v.getId() == R.id.title_left_txt_btn || v.getId() == R.id.title_right_txt_btn) {
			getActivity().finish();
			if (isSlidinBottomAnim())
				ActivityUtils.closeDialogAcitvityTrans(getActivity());
		}
	}

	private void handleTel() {
		// 打电话
		try {
			Intent telIntent = new Intent();
			telIntent.setAction(Intent.ACTION_DIAL);
			// The number comes from the dial button's text. ACTION_DIAL only opens the dialer with
			// it. A missing dialer, a security refusal and other failures each end in a toast.
			Uri uri_tel = Uri.parse("tel:" + mDialBtn.getText().toString().trim());
			telIntent.setData(uri_tel);
			startActivity(telIntent);
		} catch (ActivityNotFoundException e) {
			LOGGER.e("DetailBaseActivity",
					"the activity responsed to android.intent.action.DIALis not found");
			ToastUtils.showToast(getActivity(), "您的设备不支持拨打电话");
		} catch (SecurityException e) {
			ToastUtils.showToast(getActivity(), "没有拨打电话权限");
		} catch (Exception e) {
			ToastUtils.showToast(getActivity(), "您的设备不支持拨打电话");
		}

	}


	/**
	 * Created with the fragment on the current thread's looper. onHttpCacheResult posts to it so
	 * that banner and web view work runs on that thread. Messages that arrive once the fragment is
	 * finishing are ignored.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (isFinishing()) {
				return;
			}

			int what = msg.what;
			switch (what) {
				case UPDATE_TIMEOUT:
					// The timeout shows the download failure only if no success has cleared
					// mTimeOut in the meantime.
					if (mTimeOut) {
						showUpdateListFail(DOWNLOAD_HTML_ERROR);
					}
					break;
				case DISMISS_UPDATE_TEXT:
					mTimeOut = false;
					LOGGER.d(TAG, "mHandler dissmiss update view");
					mUpdateListView.setVisibility(View.GONE);
					break;
				case 158:
					mTimeOut = false;
					showUpdateListFail(RELOAD_HTML_ERROR);
					break;
				default:
					break;
			}

		}
	};

	/**
	 * Time in ms of the last finished page load. Zero means no page has finished, so onDestroy
	 * logs no residence time.
	 */
	private long mInitTime;

	@Override
	public void onJsCacheResult(String key, String url, HtmlCacheManager.HtmlCacheResult result) {
	}

	@Override
	public void onHttpCacheResult(String key, final String url,
								  final HtmlCacheManager.HtmlCacheResult result) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				boolean success = true;
				if (result != null && result.result) {
					LOGGER.d(TAG, "onHttpCacheResult success");
					if (result.isTemp) {
						File cachedPhoneBook = new File(result.path);
						File cacheDir = CacheFileUtils.savePhoneBookCacheFile(key,
								cachedPhoneBook);
						if (cacheDir != null && cacheDir.exists()) {
							success = true;
						} else {
							success = false;
						}
					}
					// 如果成功且还未加载，而跳转过来的Url则加载，否则就不再加载
					if (success && getLoadUrl().equals(url)) {
						reloadWebView();
					}

				} else {
					LOGGER.d(TAG, "onHttpCacheResult failed");
					// A failure shows the download error banner only for the still-shown URL, and
					// only when no other HTTP cache task for this page's key is pending.
					if (getLoadUrl().equals(url) && mCacheManager != null && !mCacheManager.containHttpCacheTask(getUrlKey())) {
						showUpdateListFail(DOWNLOAD_HTML_ERROR);
					}
				}
			}

		});
	}

	private boolean mIsPause;

	@Override
	public void onDestroy() {
		super.onDestroy();
		String category = getCategoryName();
		if (!TextUtils.isEmpty(category) && mInitTime > 0) {
			long currentTime = System.currentTimeMillis();
			// Whole seconds since the last finished load. Example: a load finished at 10000 ms and
			// a destroy at 75500 ms log 65.
			long diff = (currentTime - mInitTime) / 1000;
			ActionLogUtils.writeActionLog(getActivity(), "thirdparty", "residencetime", category,
					diff + "");
		}
		try {
			unRegisterShareResultReceiver();
			unRegisterCoinTaskReceiver();
			getActivity().unregisterReceiver(mReceiver);
		} catch (IllegalArgumentException e) {
			// An IllegalArgumentException about a receiver that was never registered is swallowed.
			// Any other one is rethrown.
			if (!e.getMessage().contains("Receiver not registered")) {
				throw e;
			}
		}
		removeObserver();
		if (mLocationObserver != null) {
			LocationObserable.getInstance(getActivity()).removeLocationObserver(mLocationObserver);
		}
		RecordPlayService.stopRecordPlayService(getActivity());
		if (mHttpsTestCtrl != null) {
			mHttpsTestCtrl.onDestroy();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected ActionCtrl onMatchActionCtrl(String actionType) {
		LOGGER.d(TAG, "onjsAction singlelink action = " + actionType);
		if ("reload_app".equals(actionType)) {
			return new FinanceWebActionCtrl(this);
		} else if("addhistory".equals(actionType)){
			return new BrowseCtrl(getActivity());
		} else if ("info_signin".equals(actionType)) {
			return new ShopPointCtrl(this);
		} else if ("coinchange".equals(actionType)) {
			return new CoinChangeCtrl();
		} else if ("info_share".equals(actionType)) {
			registerShareResultReceiver();
			return new ShareCtrl(getActivity());
		} else if ("webpageup".equals(actionType)) {
			return new WebPageUpCtrl();
		} else if ("selectdata".equals(actionType)) {
			return new PublishSelectActionCtrl(getActivity(), "", "");
		} else if ("displayzaarly".equals(actionType)) {
			return new PublishTimeWheelCtrl(getActivity());
		} else if ("nativedone".equals(actionType)) {
			mLoginSource = 767;
			return new NativeDoneCtrl(this);
		} else if ("audio".equals(actionType)) {
			return new AudioPlayCtrl(getActivity());
		} else if ("loginstate".equals(actionType)) {
			return new LoginStateCtrl(getActivity());
		} else if ("tel_binded_state".equals(actionType)) {
			return new ThirdBindedCtrl(getActivity());
		} else if ("imcardpage".equals(actionType)) {
			return new IMCardPageCtrl(getActivity());
		} else if ("is_app_installed".equals(actionType)) {
			return new InstallCtrl(getActivity());
		} else if ("vali_url".equals(actionType)) {
			if (null == mHttpsTestCtrl) {
				mHttpsTestCtrl = new HttpsTestCtrl(getActivity());
			}
			return mHttpsTestCtrl;
		} else if ("open_third_app".equals(actionType)) {
			if (mOpenAppCtrl == null) {
				mOpenAppCtrl = new OpenAppCtrl(getActivity());
			}
			return mOpenAppCtrl;
		} else if ("upload_img".equals(actionType)){
			if(mCameraCtrl == null){
				mCameraCtrl = new CommonCameraCtrl(this);
			}
			mCameraCtrl.cleanCache();
			return mCameraCtrl;
		}
		return null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (null != mLoginCallback) {
			LoginClient.unregister(mLoginCallback);
		}
	}
}
