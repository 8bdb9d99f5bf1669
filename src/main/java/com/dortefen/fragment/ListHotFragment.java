/*
 * Shows the "hot" list page in a web view and keeps its HTML in a local cache, all under one key
 * built by getUrlKey. onCreate registers the fragment as a cache listener and creates a
 * LoadStateManager, which makes every later cache decision. onLoadHtmlCache serves cached HTML
 * when allowed and records whether it found any. After a page finishes loading, fresh content is
 * fetched either through the cache manager over HTTP or by calling a page script. A successful
 * HTTP result is posted to mHandler and may reload the web view from the key.
 */
package com.dortefen.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceResponse;

import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.application.SourceIDLifeCycle;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.database.client.model.CacheInfoBean;
import com.dortefen.fragment.infolsit.LoadStateManager;
import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.frame.parse.beans.PageContentBean;
import com.dortefen.frame.parse.ctrls.HotPageContentCtrl;
import com.dortefen.htmlcache.HtmlCacheManager;
import com.dortefen.mainframe.R;

import java.lang.ref.WeakReference;

public class ListHotFragment extends MessageBaseFragment implements
		HtmlCacheManager.HtmlCacheListener,
		IChangeDataListener , IFragmentTouchListener{

	private static final String TAG = ListHotFragment.class.getSimpleName();

	protected String mUrlKey;
	private HtmlCacheManager mCacheManager;
	private LoadStateManager mLoadStateManager;
	private boolean mNeedUpdate = false;

	/**
	 * Counts as finished both when the fragment has no activity and when its activity is
	 * finishing.
	 */
	private WubaHandler mHandler = new WubaHandler() {
		@Override
		public boolean isFinished() {
			if (getActivity() == null)
				return true;
			return getActivity().isFinishing();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Marks the source as "hot"; onHiddenChanged repeats this each time the fragment is shown
		// again.
		SourceIDLifeCycle.getInstance().changeSource(getActivity(), "hot");

		mCacheManager = HtmlCacheManager.getInstance();
		// The weak reference means the cache manager does not keep the fragment reachable; the key
		// matches the one used for saving, reading and HTTP fetches.
		if(mCacheManager != null)
			mCacheManager.registerListener(getUrlKey(), new WeakReference<HtmlCacheManager.HtmlCacheListener>(this));

		// Built from the current mNeedUpdate value; canReadCache, refreshLoadState,
		// needHttpRequest, needJSRequest and reloadForUpdateSucc all ask this one instance.
		mLoadStateManager = new LoadStateManager(mNeedUpdate, true, false);
	}

	@Override
	public void initLayout(View fragmentView) {
		super.initLayout(fragmentView);
		getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
	}

	@Override
	public void initDataFromIntent(Bundle bundle) {
		super.initDataFromIntent(bundle);
		mUrlKey =  bundle.getString("tag_list_url_key");
		mNeedUpdate = bundle.getBoolean("tag_list_nedd_update");
	}

	@Override
	public String getUrlKey() {
		// Every cache operation goes through this derived key rather than mUrlKey, so
		// registration, save, read and reload all use the same key.
		return UrlUtils.addReplaceParam(mUrlKey, "-10=remen");
	}

	@Override
	public void onPageFinishOperation() {
		LOGGER.d(TAG, "onPageFinishOperation");
		super.onPageFinishOperation();
		// The base handling runs first, then the state manager decides whether fresh content must
		// be fetched for the cache.
		callSaveCacheIfSupport();
	}

	@Override
	protected ActionCtrl onMatchActionCtrl(String actionName) {
        // Only the "pagecontent" action gets a controller; any other name returns null.
        if("pagecontent".equals(actionName)){
            return new HotPageContentCtrl(this);
        }
		return null;
	}

	public void saveHtmlCache(PageContentBean bean) {
		String pageContent = bean.getContent();
		// Null or empty content is never written to the cache.
		if (mCacheManager != null && !TextUtils.isEmpty(pageContent)) {
			LOGGER.d(TAG, "Save data to cache");
			mCacheManager.saveHtmlCode(CacheInfoBean.CACHE_TYPE.LIST_HOT, getUrlKey(), null, pageContent);
		}
	}

	@Override
	public WebResourceResponse onLoadHtmlCache(String url) {
		WebResourceResponse response = null;
		// When reading is not allowed, response stays null and the state is refreshed as a miss.
		if (mLoadStateManager.canReadCache()) {
			LOGGER.d(TAG, "Read from cache");
			response = HtmlCacheManager.getListHotCacheByUrlKey(getActivity().getContentResolver(), getUrlKey());
			if(response == null)
				LOGGER.d(TAG, "cache is null");
		}

		// Runs on both hit and miss, so the state manager always learns the outcome of this read.
		mLoadStateManager.refreshLoadState(response != null);
		LOGGER.d(TAG, "onReadLocalHtmlCache 1 : " + mLoadStateManager);
		return response;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left_btn) {
			onBack();
		}
	}

	@Override
	public Bundle onChangeDataBundle(boolean isforChangeCase) {
		// Returns the fragment's own arguments unchanged, whatever isforChangeCase is.
		return getArguments();
	}


	@Override
	public boolean onBack() {
		if (getActivity() != null && !getActivity().isFinishing()) {
			getActivity().finish();
		}
		// Always reports back as handled, even when the activity was already finishing.
		return true;
	}

	@Override
	public void onClickChangeMap() {
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden)
			SourceIDLifeCycle.getInstance().changeSource(getActivity(), "hot");
	}

	//========================== 缓存Html相关操作 ===================================

	private void callSaveCacheIfSupport() {
		// HTTP has priority over the script call; when neither is needed nothing is fetched.
		if (mLoadStateManager.needHttpRequest()) {
			LOGGER.d(TAG, "Call http request to get cache info");
			callHttpRequest();
		} else if (mLoadStateManager.needJSRequest()) {
			LOGGER.d(TAG, "Call js request to get cache info");
			callJsRequest();
		}
	}

	private void callJsRequest() {
		getWubaWebView().directLoadUrl("javascript:$.common.get_pagecontent()");
	}

	private void callHttpRequest() {
		if (mCacheManager != null) {
			// The web view's current URL is passed as the base for the HTTP cache request.
			String baseUrl = getWubaWebView().getUrl();
			mCacheManager.getListHotHttpCacheData(baseUrl, getUrlKey());
		}
	}

	private void reloadWebView() {
		// Reloads only when the state manager reports that an update succeeded.
		if (mLoadStateManager.reloadForUpdateSucc()) {
			LOGGER.d(TAG, "Relaod from Cache in First load");
			getWubaWebView().reloadUrl(getUrlKey());
		}
	}

	//========================== 缓存Html相关操作 回调 ===================================
	
	@Override
	public void onHttpCacheResult(final String result, String url, final HtmlCacheManager.HtmlCacheResult extra) {
		LOGGER.d(TAG, "http cache callback : " + result);
		// Work is posted to mHandler rather than done on the callback's own thread; result is only
		// logged.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A null extra or a false result is ignored, and the page is not reloaded.
				if (extra != null && extra.result) {
					LOGGER.d(TAG, "http cache callback : " + "success");
					reloadWebView();
				}
			}
		});
	}

	@Override
	public void onJsCacheResult(String result, String url, HtmlCacheManager.HtmlCacheResult extra) {

	}
}
