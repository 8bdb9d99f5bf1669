/*
 * Shows a web-based list of nearby listings that loads only after a location fix, adding
 * coordinates and list parameters to the URL. Location callbacks drive the flow: locating shows a
 * loading view, failure shows an error view whose retry asks for a new fix, and success stores an
 * address text and calls nearLoadUrl. Page actions are routed to filter, bottom-tab, info-id and
 * data-scope controllers, and the filter data feeds the sift view, whose choice reloads the list.
 * When embedded in a parent fragment, the title bar comes from the parent's view, and the right
 * buttons are disabled while a page loads and re-enabled when it finishes.
 */
package com.dortefen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.searcher.InfoListSearch;
import com.dortefen.android.web.delegate.WubaBrowserInterface;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.internal.WebErrorView;
import com.dortefen.application.AppHelper;
import com.dortefen.application.SourceIDLifeCycle;
import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.database.client.model.UnFoldCategoryBean;
import com.dortefen.fragment.infolsit.InfoListBusinessUtils;
import com.dortefen.fragment.infolsit.UrlBusinessUtils;
import com.dortefen.frame.message.view.MessageWebErrorView;
import com.dortefen.frame.parse.beans.DataScopeBean;
import com.dortefen.frame.parse.beans.DetailInfosBean;
import com.dortefen.frame.parse.beans.FilterBean;
import com.dortefen.frame.parse.beans.FilterDataBean;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.frame.parse.ctrl.DetailInfosCtrl;
import com.dortefen.frame.parse.ctrl.ListFilterCtrl;
import com.dortefen.frame.parse.ctrls.BottomTabCtrl;
import com.dortefen.frame.parse.ctrls.DataScopeCtrl;
import com.dortefen.home.activity.HomeActivity;
import com.dortefen.mainframe.R;
import com.dortefen.sift.SiftProfession;
import com.dortefen.sift.SiftUrlUtils;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.AppUtil;
import com.dortefen.utils.TaskUtil;
import com.dortefen.utils.WubaPersistentUtils;
import com.dortefen.walle.ext.location.ILocation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the filter callback for ListFilterCtrl and the detail-jump target for DetailInfosCtrl,
 * so both controllers report back into this fragment.
 */
public class NearListFragment extends ProfessionalFragment implements
		ListFilterCtrl.IFilterCallBack, DetailInfosCtrl.DetailPagerJump {

	private static final String TAG = NearListFragment.class.getSimpleName();
	/**
	 * Holds a "distance=N" pair taken from the current URL by saveDistance and re-applied by
	 * nearLoadUrl, so list and map requests keep the same distance.
	 */
	private String mDistanceParameter;// 获取距离参数

	/**
	 * Top-right button mode from the page jump bean: "sou", "map", "hide" or anything else; empty
	 * means the choice is made from the list name.
	 */
	private String mRigthBtnFlag = null;

	private SiftProfession mSiftProfession;
	private View mSiftView;// 筛选入口
	private FilterBean mFilterBean;// 筛选数据
	private long mLocTime;
	private String mFullPath;

	private DataScopeBean mDataScopeBean;
	private InfoListSearch mSearchUtils;
	private UnFoldCategoryBean mUnFolderBean;

	// 定位失败标记，用于标记用户点击重试按钮时，重新走定位
	private boolean mLocateFailed = false;

	/**
	 * Cast from the parent fragment or the activity in onCreate, so whichever host is used must
	 * implement IChangeViewListener or the cast throws ClassCastException.
	 */
	private IChangeViewListener mChangeViewListener;

	private DataScopeCtrl mDataScopeCtrl;
	private DetailInfosCtrl mDetailInfosCtrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mChangeViewListener = (IChangeViewListener) (hasParentFragment ? getParentFragment()
				: getActivity());
		// The same "nearby" source is set again in onHiddenChanged each time the fragment is
		// shown.
		SourceIDLifeCycle.getInstance().changeSource(getActivity(),
				"nearby");

		mDataScopeCtrl = new DataScopeCtrl();
		mDetailInfosCtrl = new DetailInfosCtrl(this);
		LOGGER.d(TAG, "onCreate");
		
		Bundle bundle = getArguments();
		// Passed to the sift view in initLayout.
		mFullPath = bundle.getString("full_path");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		LOGGER.d(TAG, "onActivityCreated");
		// Reads mRigthBtnFlag and mListName to pick which title button to show.
		setTitleRigthBtnState();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public WubaBrowserInterface.LoadType getLoadType() {
		// Manual loading: the list URL is loaded by nearLoadUrl once location has succeeded.
		return WubaBrowserInterface.LoadType.MANUL;
	}

	@Override
	public void onResume() {
		LOGGER.d(TAG, "onResume");
		super.onResume();
		if (isHidden()) {
			return;
		}
	}

	@Override
	public boolean onPageJumpBean(PageJumpBean pageJumpBean) {
		return mDetailInfosCtrl.onPageJumpBean(pageJumpBean);
	}

	@Override
	public void onPagerJump(PageJumpBean pageJumpBean,
			DetailInfosBean detailInfosBean) {
		// Only "job" and "jianzhi" lists record the recruit entry before the detail page opens.
		if (isZhaopin(mListName)) {
			saveJobRecent();
		}
		ActivityUtils.jumpToDetailPage(getActivity(), this, pageJumpBean,
				detailInfosBean);
	}

	@Override
	public void configWebViewInAdvance(View parent) {
		super.configWebViewInAdvance(parent);
		getWubaWebView().setBrowseMode(
				InfoListBusinessUtils.getBrowseMode(getActivity()));
		getWubaWebView().setSlideMode(
				InfoListBusinessUtils.getSlideMode(getActivity()));
	}

	@Override
	protected ActionCtrl onMatchActionCtrl(String action) {
		// The filter and bottom-tab controllers are created on each match, while the info-id and
		// data-scope controllers are single instances, so the data scope they gather is still
		// there for onChangeDataBundle and onActivityResult. An unknown action gets null.
		if ("initfilter".equals(action)) {
			return new ListFilterCtrl(this);
		} else if ("set_bottom_tab".equals(action)) {
			return new BottomTabCtrl(mChangeViewListener);
		} else if ("getinfoids".equals(action)) {
			return mDetailInfosCtrl;
		} else if ("datascope".equals(action)) {
			return mDataScopeCtrl;
		}
		return null;
	}

	@Override
	public void onReceiveFilterBean(FilterBean filterBean) {
		mFilterBean = filterBean;
		// mSiftProfession is created in initLayout, so filter data is expected only after the
		// layout is built.
		mSiftProfession.refreshSiftView(mFilterBean);
	}

	private void saveJobRecent() {
		InfoListBusinessUtils.saveRecruitRecordIfNeed(getActivity(),
				mListName, mUnFolderBean, getPageJumpBean());
	}

	private void setTitleRigthBtnState() {
		// Standalone pages return at once; only an embedded page changes the shared title bar.
		if (!hasParentFragment) {
			return;
		}
		ImageButton rightBtn = null;
		// With no flag, list "job" shows the search button with this fragment as click handler,
		// while list "house" shows the map button instead.
		if (TextUtils.isEmpty(mRigthBtnFlag)) {
			if (isZhaopin(mListName)) {// 处理招聘、兼职
				rightBtn = getTitlebarHolder().mRightSearchBtn;
				rightBtn.setOnClickListener(this);
				rightBtn.setVisibility(View.VISIBLE);
				rightBtn.setOnClickListener(this);
			} else {
				rightBtn = getTitlebarHolder().mChangeMapBtn;
				rightBtn.setVisibility(View.VISIBLE);
			}

		} else if (mRigthBtnFlag.equals("sou")) {
			rightBtn = getTitlebarHolder().mRightSearchBtn;
			rightBtn.setOnClickListener(this);
			rightBtn.setVisibility(View.VISIBLE);
		} else if (mRigthBtnFlag.equals("map")) {
			rightBtn = getTitlebarHolder().mChangeMapBtn;
			rightBtn.setVisibility(View.VISIBLE);
		} else if (mRigthBtnFlag.equals("hide")) {
			rightBtn = getTitlebarHolder().mChangeMapBtn;
			rightBtn.setVisibility(View.GONE);
		} else {
			rightBtn = getTitlebarHolder().mChangeMapBtn;
		}

		// Whichever button was chosen starts disabled; onPageFinishOperation later asks the
		// listener to enable the right buttons.
		rightBtn.setEnabled(false);
	}

	/**
	 * True only for exactly "job" or "jianzhi"; a null name gives false.
	 */
	private boolean isZhaopin(String Name) {
		boolean ishandle = false;
		if ("job".equals(Name) || "jianzhi".equals(Name)) {
			ishandle = true;
		}

		return ishandle;
	}

	@Override
	public int getLayout() {
		// An embedded page uses the layout without its own title bar, because the parent supplies
		// it.
		if (hasParentFragment) {
			return R.layout.near_list_view;
		}
		return R.layout.near_list_view_hastitle;
	}

	@Override
	public TitlebarHolder initTitlebarHolder(View parent) {
		if (hasParentFragment) {
			// Builds the title bar from the parent fragment's view, so the parent's view must
			// already exist.
			return new TitlebarHolder(getParentFragment().getView());
		}
		return super.initTitlebarHolder(parent);
	}

	@Override
	public WebErrorView getWebErrorView(View parent) {
		MessageWebErrorView errorView = new MessageWebErrorView(getActivity());
		errorView.setOnErrorClickListener(new WebErrorView.OnErrorClickListener() {

			@Override
			public boolean onClick(View target) {
				// After a failed fix, retry asks for new location updates and reports the click as
				// handled; otherwise it returns false and leaves the click unhandled here.
				if (mLocateFailed) {
					AppHelper.get().requestLocationUpdates();
					return true;
				}
				return false;
			}
		});
		return errorView;
	}

	@Override
	public void initLayout(View parent) {
		super.initLayout(parent);

		if (!hasParentFragment) {
			getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
		}

		mSiftView = parent.findViewById(R.id.sift_layout);
		// Sift choices come back through mControllerActionListener, which reloads the list.
		mSiftProfession = new SiftProfession(mControllerActionListener,
				getActivity(), mSiftView, SiftProfession.FromActionEnum.NEARINFOMAP);
		mSiftProfession.setFullPath(mFullPath);
		mSearchUtils = new InfoListSearch(this).setListName(mListName)
				.setCallBack(new InfoListSearch.InfoSearchCallBack() {

					@Override
					public void doSearch(String key) {
						mSearchUtils.hideSearch();
						// While the page runs the search, the right buttons stay disabled until
						// onPageFinishOperation enables them.
						if (hasParentFragment) {
							mChangeViewListener.setRightBtnsEnabled(false);
						}
						// 转义后放入 JS 字符串字面量
						String escapedKey = key == null ? null
								: key.replace("\\", "\\\\").replace("'", "\\'");
						// Backslashes are escaped before quotes so a quote's added backslash isn't
						// doubled: it's becomes it\'s. A null key gives the text null inside the
						// quotes.
						getWubaWebView().directLoadUrl(
								"javascript:$.infolist.localsou('" + escapedKey + "')");
					}
				});
	}

	@Override
	public void initDataFromIntent(Bundle bundle) {
		super.initDataFromIntent(bundle);
		// Assumes the host activity is InfoListFragmentActivity, and prefers its current tab URL
		// over mWebUrl when that URL is non-empty.
		String locMapTabLoadUrl = ((InfoListFragmentActivity) getActivity())
				.getCurrTabLoadUrl();
		mWebUrl = UrlBusinessUtils
				.formatNearListUrl(TextUtils.isEmpty(locMapTabLoadUrl) ? mWebUrl
						: locMapTabLoadUrl);
		// setTitleRigthBtnState reads this flag.
		mRigthBtnFlag = getPageJumpBean().getTopRight();
		mUnFolderBean = (UnFoldCategoryBean) bundle
				.getSerializable("tag_cate_bean");
	}


	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		PermissionsManager.getInstance().notifyPermissionsChange(getActivity(),
				permissions, grantResults);
	}

	@Override
	public void onPageStartOperation() {
		LOGGER.d(TAG, "onPageStartOperation");

	}

	@Override
	public void onPageFinishOperation() {
		LOGGER.d(TAG, "onPageFinishOperation");
		// Does nothing once the activity is gone or finishing.
		if (null == getActivity() || getActivity().isFinishing()) {
			return;
		}
		if (hasParentFragment) {
			mChangeViewListener.setRightBtnsEnabled(true);
		}

		// Starts the page's preload, then passes the address stored by SendAddressToWeb, if any,
		// to the page.
		getWubaWebView().directLoadUrl(
				"javascript:$.infolist.trigger_preload()");

		// 传递地址（逆地址解析）
		String nearbyCurrLocation = WubaPersistentUtils
				.getLocationAddressName(getActivity());
		if (!TextUtils.isEmpty(nearbyCurrLocation)) {
			getWubaWebView().directLoadUrl(
					"javascript:$.infolist.curr_location('"
							+ nearbyCurrLocation + "')");
		}

	}

	@Override
	public void onPageErrorOperation(int errorCode, String desc) {
		super.onPageErrorOperation(errorCode, desc);
		// After a load error the right buttons stay disabled.
		if (hasParentFragment) {
			mChangeViewListener.setRightBtnsEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left_btn) {
			onBack();
		} else if (v.getId() == R.id.title_search_btn) {
			// Before showing search, the sift dialog is closed so the two don't overlap.
			ActionLogUtils
					.writeActionLogNC(getActivity(), "job", "searchicon");
			if (mSiftProfession != null) {
				mSiftProfession.disMissDialog();
			}
			mSearchUtils.setListCateId(
					AppUtil.getListCateId(
							PublicPreferencesUtils.getListSearchCate(), "0"))
					.showSearch();
		}
	}

	/**
	 * Builds the request in order: saved distance, version, domain, map type, filter cleanup, "-6"
	 * default, coordinates, os, v1, random, and finally the authority suffix just before loading.
	 * With mLat "31.2" and mLon "121.4" the URL gets coords=31.2,121.4.
	 */
	private void nearLoadUrl() {

		if (!TextUtils.isEmpty(mDistanceParameter)) {
			mWebUrl = UrlUtils.addReplaceParam(mWebUrl, mDistanceParameter);
		}

		mWebUrl = UrlUtils.addVersion(mWebUrl);
		mWebUrl = UrlUtils.judgeDomain(mWebUrl);
		mWebUrl = SiftUrlUtils.addmappType(mWebUrl);
		mWebUrl = SiftUrlUtils.removeFilter0(mWebUrl);

		// "-6=0" is forced unless the URL already has "-6=3".
		if (!mWebUrl.contains("-6=3")) {
			mWebUrl = UrlUtils.addReplaceParam(mWebUrl, "-6=0");
		}

		mWebUrl = UrlUtils.addReplaceParam(mWebUrl, "coords=" + mLat + ","
				+ mLon);

		mWebUrl = UrlUtils.addReplaceParam(mWebUrl, "os=android");
		mWebUrl = SiftUrlUtils.addV1(mWebUrl);
		mWebUrl = SiftUrlUtils.addRandom(mWebUrl);
		if (hasParentFragment) {
			mChangeViewListener.setRightBtnsEnabled(false);
		}

		LOGGER.d(TAG, "nearLoadUrl : = " + mWebUrl);

		// getString needs an attached fragment, so the loading view is shown only when isAdded is
		// true.
		if (isAdded()) {
			getWubaWebView().showLoadingView(
					getString(R.string.request_loading_info));
		}

		// Appended after the log line, so the logged URL lacks this suffix.
		mWebUrl = InfoListBusinessUtils.authorityAppend(mWebUrl);
		getWubaWebView().loadUrl(mWebUrl, true);
	}

	@Override
	protected void onStateLocationing() {
		if (isAdded()) {
			getWubaWebView().showLoadingView(
					getString(R.string.city_location));
		}
		LOGGER.d(TAG, "~~STATE_LOCATIONING");
	}

	@Override
	protected void onStateLocationFail() {
		// Set so the error view's retry asks for a new location fix.
		mLocateFailed = true;
		if (isAdded()) {
			getWubaWebView().showErrorView(getString(R.string.city_location_fail), null);
		}
		LOGGER.d(TAG, "~~STATE_LOC_FAIL定位失败，请重试");
	}

	@Override
	protected void onStateLocationSuccess(ILocation.WubaLocationData data) {
		super.onStateLocationSuccess(data);
		// Cleared so later retry clicks return false again.
		mLocateFailed = false;// 定位成功后，清除定位失败标记

		// The address is stored before loading so onPageFinishOperation can pass it to the page.
		SendAddressToWeb(data.location);
		// Loads only when both mLon and mLat are non-empty.
		if (!TextUtils.isEmpty(mLon) && !TextUtils.isEmpty(mLat)) {

			ActionLogUtils.createOpeateJson(getActivity(),
					"first", "");
			nearLoadUrl();
		}
	}

	/**
	 * Builds the address text and stores it. With a street, it is district plus street (district
	 * "A", street "B" gives "AB"); with a null location or empty street, it is city plus business
	 * circle plus region from stored values.
	 */
	private String SendAddressToWeb(ILocation.WubaLocation location) {
		String nearbyAddress = "";
		FragmentActivity context = getActivity();
		boolean isHasRoad = false;
		if (location != null) {
			String strRoad = location.getStreet();
			nearbyAddress = strRoad;
			if (TextUtils.isEmpty(strRoad)) {
				LOGGER.d("LocationRoadNull", "百度返回的道路为空");
			} else {
				isHasRoad = true;
			}
		} else {
			LOGGER.d("LocationNull", "百度返回的地址为空l");

		}

		if (isHasRoad) {
			// location is non-null here, because isHasRoad is set only inside the non-null branch.
			nearbyAddress = location.getDistrict() + nearbyAddress;
		} else {
			String currCityOrDir = WubaPersistentUtils
					.getLocationCityName(context);
			String businessCircle = PublicPreferencesUtils
					.getLocationBusinessName();
			String nearbt = WubaPersistentUtils.getLocationRegionName(context);
			nearbyAddress = currCityOrDir + businessCircle + nearbt;
		}

		WubaPersistentUtils.saveLocationAddressName(context, nearbyAddress);
		return nearbyAddress;
	}

	/**
	 * 取得距离参数值，切换周边信息列表/地图时，让请求的URL在信息列表和地图时保持一致
	 */
	private void saveDistance() {

		if (TextUtils.isEmpty(mWebUrl)) {
			return;
		}

		// For "...&distance=3000&..." this stores "distance=3000"; with no match the earlier value
		// is kept.
		Pattern pattern = Pattern.compile("distance=\\d+");
		Matcher matcher = pattern.matcher(mWebUrl);
		if (matcher.find()) {
			mDistanceParameter = matcher.group();
		}
	}

	@Override
	public Bundle onChangeDataBundle(boolean isMap) {
		// Saves the distance first so it survives the switch between list and map.
		saveDistance();
		// For the map, the bundle carries a new page jump bean built from the current URL, title
		// and list name, the url key, and the data scope gathered by the "datascope" controller;
		// the list case is left to the superclass.
		if (isMap) {

			Bundle bundle = new Bundle();
			PageJumpBean pageJumpBean = new PageJumpBean();
			pageJumpBean.setUrl(mWebUrl);
			pageJumpBean.setTitle(getPageJumpBean().getTitle());
			pageJumpBean.setListname(mListName);
			bundle.putSerializable(
					"protocol",
					pageJumpBean.toAllJson());
			bundle.putSerializable(
					"tag_list_url_key",
					mUrlKey);

			bundle.putSerializable(
					"tag_map_span_distance",
					mDataScopeCtrl.getDataScopeBean());
			return bundle;
		}
		return super.onChangeDataBundle(isMap);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		LOGGER.d(TAG, "onHiddenChanged,,hidden:" + hidden);
		// On show, the sift flag is read and reset. After a sift, the URL comes from the page jump
		// bean and the observer is updated; otherwise a failed earlier load is retried by a new
		// location request if mIsSiftRecent, or else by a reload.
		if (hidden == false) {
			SourceIDLifeCycle.getInstance().changeSource(getActivity(),
					"nearby");
			boolean isSift = mSiftWatcher.isSift();
			mSiftWatcher.setSift(false);
			if (isSift) {// 筛选后
				mWebUrl = getPageJumpBean().getUrl();
				updateObserver();
			} else {
				if (getWubaWebView().isLoadFailed()) {// 如果前一个的请求是失败的，那么再次显示的时候就重新刷新一下
					if (mIsSiftRecent) {
						AppHelper.get().requestLocationUpdates();
					} else {
						getWubaWebView().reload(true);
					}

				}
			}

		}
	}

	@Override
	public boolean onBack() {
		LOGGER.d(TAG, "back");
		// Returns false when there is no usable activity, so the back press is not consumed.
		if (null == getActivity() || getActivity().isFinishing()) {
			return false;
		}

		if (mSiftProfession != null) {
			mSiftProfession.disMissDialog();
		}

		// Opens the home screen first when TaskUtil says it is needed, then finishes this
		// activity.
		if (TaskUtil.isReedToStartHome(getActivity())) {
			HomeActivity.startHomeActivity(getActivity());
		}
		getActivity().finish();

		ActivityUtils.acitvityTransition(getActivity(), R.anim.slide_in_left,
				R.anim.slide_out_left);
		return true;
	}

	@Override
	public void onClickChangeMap() {
		if (mSiftProfession != null) {
			mSiftProfession.disMissDialog();
		}
	}

	/**
	 * Only the OTRHE action is handled: the chosen filter URL gets operate=isfilter, is reloaded
	 * through nearLoadUrl, and the activity and action log are told a filter was applied.
	 */
	private SiftProfession.OnSiftActionListener mControllerActionListener = new SiftProfession.OnSiftActionListener() {

		@Override
		public void siftActionCallBack(Bundle bundle, SiftProfession.SiftActionEnum actionEnum) {
			if (SiftProfession.SiftActionEnum.OTRHE == actionEnum) {
				FilterDataBean filterDataBean = (FilterDataBean) bundle
						.getSerializable("SIFT_EXIT_BUNDLE");

				if (filterDataBean != null) {
					mWebUrl = filterDataBean.getUrl();
					mWebUrl = UrlUtils.addReplaceParam(mWebUrl,
							"operate=isfilter");
					nearLoadUrl();
					((InfoListFragmentActivity) getActivity())
							.setSiftWatchChange();
					ActionLogUtils.createOpeateJson(getActivity(),
							"isfilter", "");
				}
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go only to DetailInfosCtrl.
		mDetailInfosCtrl.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mSearchUtils is created in initLayout, so it can be null if the layout was never built.
		if (mSearchUtils != null) {
			mSearchUtils.destroy();
		}
	}


}
