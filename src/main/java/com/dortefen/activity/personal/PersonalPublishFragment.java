/*
 * Shows the user's published listings in a web page and drives the title-bar right button from
 * state the page reports. The page's "editbtn" action yields a MyPublishRightButtonCtrl given this
 * fragment, and dealRightButtonAction sets the button's text and whether a tap publishes or
 * toggles edit mode; until then taps are ignored. Edit mode is switched by calling a JavaScript
 * function in the web view. A share action registers a one-shot receiver whose result goes back to
 * the page, and a new intent can carry a callback name that is called on the page.
 */
package com.dortefen.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dortefen.WubaSetting;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.payment.PaymentFragment;
import com.dortefen.activity.publish.HomePublishActivity;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.frame.parse.beans.RightButtonBean;
import com.dortefen.frame.parse.ctrl.ShareCtrl;
import com.dortefen.frame.parse.ctrls.MyPublishDraftCtrl;
import com.dortefen.frame.parse.ctrls.MyPublishRightButtonCtrl;
import com.dortefen.frame.parse.ctrls.RemindRefreshCtrl;
import com.dortefen.mainframe.R;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.walle.Response;
import com.dortefen.walle.ext.share.ShareReceiver;
import com.dortefen.walle.ext.share.ShareUtils;

public class PersonalPublishFragment extends MessageBaseFragment {

	/**
	 * True while the page is in edit mode; it decides whether the next tap in the edit state opens
	 * or closes that mode.
	 */
	private boolean mIsEditHistory;
	
	/**
	 * Starts invalid, so right-button taps do nothing until dealRightButtonAction has chosen
	 * publish or edit.
	 */
	private int mState = State_Invalide;
	
	private static final int State_Invalide = 0;

	private static final int State_Pub = State_Invalide + 1;

	private static final int State_Edit = State_Pub + 1;

	/**
	 * Arguments passed to $.my.edit_infos to open (1) or close (2) edit mode.
	 */
	private static final int EDIT_HISTORY_OPEN = 1;

	private static final int EDIT_HISTORY_CLOSE = 2;
	
	private static final int SHARE_REQUEST_CODE = 3;
	
	/**
	 * At most one share receiver is held; null when none is registered.
	 */
	private ShareReceiver mReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterShareResultReceiver();
	}

	@Override
	public PageJumpBean generatePageJumpBean(Bundle bundle) {
		final PageJumpBean pageJumpBean = new PageJumpBean();

		pageJumpBean.setTitle("发布信息");
		pageJumpBean.setUrl(loadurl());

		return pageJumpBean;
	}
	
	/**
	 * Appends a random query parameter with the right separator. For example, a URL ending in
	 * /infoall with no '?' becomes .../infoall?random=<n>, while one that already has a query gets
	 * &random=<n>.
	 */
	private String loadurl() {
		String url = UrlUtils.newUrl(WubaSetting.HYBRID_COMMON_HTTP_DOMAIN, "infoall");
		String random = StringUtils.getRandom(10000000);
		String joinstr = ((url != null && url.indexOf("?") < 0) ? "?" : "&");
		url += joinstr;
		String qstr = "random=" + random;
		url += qstr;
		url = url.trim();

		return url;
	}

	@Override
	public int getLayout() {
		return R.layout.personal_browse_sift_list;
	}
	
	@Override
	public void initDataFromIntent(Bundle intent) {
		super.initDataFromIntent(intent);
		if (intent != null && intent.containsKey("publish_page_jump_source")) {
			boolean pop = intent.getBoolean("publish_page_jump_source", false);
			if (pop) {
				ActionLogUtils.writeActionLogNC(getActivity(), "mypublish", "alertrefreshclick");
			}
		}
	}

	@Override
	public void initLayout(View view) {
		super.initLayout(view);
		getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
		getTitlebarHolder().mRightBtn.setVisibility(View.VISIBLE);
		getTitlebarHolder().mRightBtn.setText("发布信息");
		getTitlebarHolder().mRightBtn.setOnClickListener(this);
		getTitlebarHolder().mTitleTextView.setText(R.string.personal_my_publish);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.title_right_btn) {
			if (State_Invalide == mState) {
				return;
			} else if (State_Pub == mState) {
				ActionLogUtils.createOpeateJson(getActivity(), "", "toppublish");
				ActionLogUtils.writeActionLogNC(getActivity(), "mypublish", "toppublish");
				HomePublishActivity.show(getActivity());
				ActivityUtils.acitvityTransition(getActivity(), 0, 0);
			} else {
				// In the edit state a tap toggles edit mode, flipping mIsEditHistory and the
				// button label.
				if (mIsEditHistory) {
					EditHistoryClose();
				} else {
					ActionLogUtils.writeActionLogNC(getActivity(), "mypublish", "edit");
					EditHistoryOpen();
				}
			}
		}
	}

	// 关闭编辑历史
	public void EditHistoryClose() {
		mIsEditHistory = false;
		getWubaWebView().directLoadUrl("javascript:$.my.edit_infos(" + EDIT_HISTORY_CLOSE + ")");
		getTitlebarHolder().mRightBtn.setText("编辑");
	}

	// 开启编辑历史
	public void EditHistoryOpen() {
		mIsEditHistory = true;
		getWubaWebView().directLoadUrl("javascript:$.my.edit_infos(" + EDIT_HISTORY_OPEN + ")");
		getTitlebarHolder().mRightBtn.setText("完成");
	}

	@Override
	protected ActionCtrl onMatchActionCtrl(String action) {
		// The action is checked in two separate chains. "info_share" is logged in the first and
		// then, in the second, registers the share receiver and returns a ShareCtrl; unmatched
		// actions return null.
		if ("remind_refresh".equals(action)) {
			return new RemindRefreshCtrl(getActivity());
		}else if("info_share".equals(action)){
			 ActionLogUtils.writeActionLogNC(getActivity(), "mypublish", "share", "publish");
		}
		 if ("editbtn".equals(action)) {
			return new MyPublishRightButtonCtrl(this);
		} else if ("publish_draft".equals(action)) {
			return new MyPublishDraftCtrl(getActivity());
		}else if("info_share".equals(action)){
			registerShareResultReceiver();
			return new ShareCtrl(getActivity());
			
		}
		
		
		return null;
	}

	// js ActionCtrl 回调
	public void dealRightButtonAction(RightButtonBean rightButtonBean) {

		setReceivedRightButtonBean(true);

		// The enabled state is always copied from the bean, but text and mode change only when the
		// bean carries non-empty text. A type of "pub" selects publish mode and anything else
		// selects edit mode; the text "编辑" also resets mIsEditHistory to false.
		if (!(rightButtonBean.isEnable())) {
			getTitlebarHolder().mRightBtn.setEnabled(false);
		} else {
			getTitlebarHolder().mRightBtn.setEnabled(true);
		}

		if (!TextUtils.isEmpty(rightButtonBean.getText())) {
			getTitlebarHolder().mRightBtn.setText(rightButtonBean.getText());
			if ("pub".equals(rightButtonBean.getType())) {
				mState = State_Pub;
			} else {
				mState = State_Edit;
				if (rightButtonBean.getText().equals("编辑")) {
					mIsEditHistory = false;
				}
			}
		}
	}
	
	private void registerShareResultReceiver() {
		// Removing any previous receiver first keeps a single registration, so the null check
		// below always passes and a fresh receiver is built.
		unRegisterShareResultReceiver();
		if(null == mReceiver){
			mReceiver = new ShareReceiver() {
				@Override
				public void onReceiveShare(Context context, Response response) {
					String jscallback = ShareUtils.getShareJsCallbackUrl(response);
					if (!TextUtils.isEmpty(jscallback)) {
						// 回调给h5
						getWubaWebView().directLoadUrl(jscallback);
					}
					// Unregisters after the first result, so each share action gets one callback.
					unRegisterShareResultReceiver();
				}

			};
			ShareUtils.registerShareReceiver(mReceiver);
		}
	}

	private void unRegisterShareResultReceiver() {
		if (null != mReceiver) {
			ShareUtils.unRegisterShareReceiver(mReceiver);
			mReceiver = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LOGGER.e("tester", "onNewIntent");
		String refreshCallBack = intent.getStringExtra(PaymentFragment.URL_CALL_BACK_PARAM);
		LOGGER.e("tester", "refreshCallBack=" + refreshCallBack);
		if (!TextUtils.isEmpty(refreshCallBack)) {
			LOGGER.e("tester", "refreshCallBack!!!!=" + refreshCallBack);
			// The extra is treated as a JavaScript function name and called with 0; for example,
			// "onRefresh" becomes javascript:onRefresh(0).
			getWubaWebView().directLoadUrl("javascript:" + refreshCallBack + "(0)");
		}
	}
}
