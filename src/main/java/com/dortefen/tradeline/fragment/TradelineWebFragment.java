/*
 * A web-based list page with a filter panel. initLayout hides the shared title bar and builds the
 * filter panel. When the page asks for the "initfilter" action, the filter data is passed to that
 * panel. Choosing an area runs a script inside the page. Any other filter choice builds a new list
 * URL and reloads the web view. generatePageJumpBean supplies the start URL, and getPanelScrollY
 * reports the web view's scroll offset to the panel's scroll handling.
 */
package com.dortefen.tradeline.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dortefen.WubaSetting;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.internal.WubaUri;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.frame.parse.beans.FilterDataBean;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.frame.parse.ctrl.ListFilterCtrl;
import com.dortefen.sift.SiftProfession;
import com.dortefen.sift.SiftUrlUtils;
import com.dortefen.tradeline.R;
import com.dortefen.tradeline.model.TabDataBean;
import com.dortefen.tradeline.page.IPage;
import com.dortefen.tradeline.search.PanelScrollListener;

/**
 * Web 列表页，带筛选
 */
@Deprecated
public class TradelineWebFragment extends MessageBaseFragment implements
		PanelScrollListener, IPage {
	private static final String TAG = TradelineWebFragment.class.getSimpleName();

	// 筛选模块
	private SiftProfession mSiftProfession;

	/**
	 * Reports itself finished when the fragment has no activity or its activity is finishing.
	 */
	private WubaHandler mHandler = new WubaHandler() {
		public boolean isFinished() {
			if (getActivity() == null) {
				return true;
			}

			return getActivity().isFinishing();
		};
	};

	@Override
	public void initLayout(View root) {
		super.initLayout(root);

		View siftLayout = root.findViewById(R.id.sift_layout);
		root.findViewById(R.id.infolist_public_title).setVisibility(View.GONE);
		// Created only here, so the filter ctrl finds it null if "initfilter" is matched before
		// initLayout has run.
		mSiftProfession = new SiftProfession(mControllerActionListener, getActivity(),siftLayout,SiftProfession.FromActionEnum.INFOLIST);
	}

	@Override
	public int getLayout() {
		return R.layout.tradeline_web_infolist_screen;
	}

	@Override
	protected ActionCtrl onMatchActionCtrl(String name) {
		if ("initfilter".equals(name)) {
			// The lambda reads mSiftProfession each time a filter bean arrives, not when the ctrl
			// is built.
			return new ListFilterCtrl(bean -> mSiftProfession.refreshSiftView(bean));
		}
		return null;
	}

	public void onPageFinishOperation() {
		LOGGER.d(TAG, "onPageFinishOperation");
		super.onPageFinishOperation();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left_btn) {
			onBack();
		}
	}

	private void onBack() {
		LOGGER.d(TAG, "onBack ");
		// Loading stops before the activity check, so it stops even when the activity is already
		// gone.
		getWubaWebView().stopLoading();
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// The panel may be null if initLayout never ran; its dialog is dismissed before the
		// activity finishes.
		if (mSiftProfession != null) {
			mSiftProfession.disMissDialog();
		}
		getActivity().finish();
	}

	private SiftProfession.OnSiftActionListener mControllerActionListener = new SiftProfession.OnSiftActionListener() {

		@Override
		public void siftActionCallBack(Bundle actionArgs, SiftProfession.SiftActionEnum action) {
			if (SiftProfession.SiftActionEnum.AREAR == action) {
				// The area name from "DIR_NAME" is pasted between quotes into a change_local
				// script call, so the page switches area without a reload.
				String cateName = actionArgs.getString("DIR_NAME");
				getWubaWebView().directLoadUrl("javascript:$.infolist.change_local('" + cateName + "');");
			} else if (SiftProfession.SiftActionEnum.OTRHE == action) {
				// A filter choice with no bean under "SIFT_EXIT_BUNDLE" is ignored.
				FilterDataBean filterDataBean = (FilterDataBean) actionArgs.getSerializable("SIFT_EXIT_BUNDLE");
				if (filterDataBean != null) {
					loadSiftedWebView(filterDataBean);
				}
			}
		}
	};

	private void loadSiftedWebView(FilterDataBean filterDataBean) {
		// The steps run innermost first: judgeDomain, then removeFilter0, then add or replace
		// "operate=isfilter", then addV1.
		String url = SiftUrlUtils
				.addV1(UrlUtils.addReplaceParam(
						SiftUrlUtils.removeFilter0(UrlUtils.judgeDomain(filterDataBean.getUrl())),
						"operate=isfilter"));
		WubaUri wubaUri = new WubaUri(url);
		// A relative result such as "/list?x=1" has no scheme and no host. It borrows both from
		// WEB_APP_DOMAIN, so it loads against that domain.
		if (TextUtils.isEmpty(wubaUri.getScheme())
				&& TextUtils.isEmpty(wubaUri.getAuthority())) {
			WubaUri temp = new WubaUri(WubaSetting.WEB_APP_DOMAIN);
			wubaUri.setScheme(temp.getScheme());
			wubaUri.setAuthority(temp.getAuthority());
		}

		getWubaWebView().loadUrl(wubaUri.toString(), true);
		LOGGER.d("debug_search", "-筛选----");
		// The filter panel is hidden only after the reload has started.
		mSiftProfession.disAppearSiftView();

	}

	@Override
	public PageJumpBean generatePageJumpBean(Bundle bundle) {
		PageJumpBean pageJumpBean = new PageJumpBean();
		// The bundle must hold a TabDataBean under "FRAGMENT_DATA" whose target map has
		// "data_url"; otherwise this throws or sets a null URL. The native filter is turned off
		// for this page.
		TabDataBean tabDataBean = (TabDataBean) bundle
				.getSerializable("FRAGMENT_DATA");
		pageJumpBean.setUrl(tabDataBean.getTarget()
				.get("data_url"));
		pageJumpBean.setShowSift(false);
		return pageJumpBean;
	}

	public int getPanelScrollY() {
		// Returns 0 before the web view exists.
		if (getWubaWebView() == null) {
			return 0;
		}

		return getWubaWebView().getWubaWebViewScrollY();
	}
}
