/*
 * Abstract base for a page that lives inside a host Fragment, holding its context, the fragment
 * and a shared WubaHandler. initView calls the subclass's onCreateView and stores the result, so
 * getRootView returns null until initView has run. Lifecycle and message hooks are empty defaults
 * for subclasses to override. Helper methods route activity starts, URL jumps, login and action
 * logging through the fragment and its activity.
 */
package com.dortefen.fragment.personal.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.home.tab.ctrl.PersonalTabCtrl;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.mainframe.R;
import com.dortefen.utils.ActivityUtils;

public abstract class BasePage {
	protected static String TAG = "BasePage";
	protected static String KEY_TAG = LogUtil.makeKeyLogTag(PersonalTabCtrl.class);
	protected final Context mContext;
	private final Fragment mFragment;
	private final WubaHandler mWubaHandler;
	private View mRootView;

	private int mLoginSource = -1;

	public BasePage(Context context, Fragment fragment, WubaHandler wubaHandler) {
		mContext = context;
		mFragment = fragment;
		mWubaHandler = wubaHandler;
	}

	/**
	 * A null or empty URL is ignored rather than passed to the transfer manager.
	 */
	public static void jump(Context context, String url) {
		if (!TextUtils.isEmpty(url)) {
			PageTransferManager.jump(context, url);
		}
	}

	public Fragment getFragment() {
		return mFragment;
	}

	/**
	 * Each call replaces the stored root view with a freshly created one.
	 */
	public void initView(LayoutInflater inflater, ViewGroup container) {
		mRootView = onCreateView(inflater, container);
	}

	protected abstract View onCreateView(LayoutInflater inflater, ViewGroup container);

	public View getRootView() {
		return mRootView;
	}

	public Context getContext() {
		return mContext;
	}

	public WubaHandler getHandler() {
		return mWubaHandler;
	}

	protected boolean isLogin() {
		return LoginClient.isLogin(mContext);
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onStop() {
	}

	public void handleMessages(Message msg) {
	};

	/**
	 * Pending messages of the same type are removed first, so only the newest content for that
	 * type is delivered; refreshListview skips this step and queues every message.
	 */
	protected void sendMessage(int type, Object content) {
		mWubaHandler.removeMessages(type);
		Message msg = mWubaHandler.obtainMessage();
		msg.obj = content;
		msg.what = type;
		mWubaHandler.sendMessage(msg);
	}

	protected void refreshListview(int type, Object content) {
		Message msg = mWubaHandler.obtainMessage();
		msg.obj = content;
		msg.what = type;
		mWubaHandler.sendMessage(msg);
	}

	public void onPause() {
	};

	public void onRefresh() {
	};

	/**
	 * 页面被销毁
	 */
	public void onDestroy() {
	};

	public void onDestroyView() {
	};

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onActivityCreated(Bundle savedInstanceState) {
	}

	protected void startActivityForResult(Intent intent, int requestCode) {
		mFragment.startActivityForResult(intent, requestCode);
	}

	protected void startActivity(Intent intent) {
		mFragment.startActivity(intent);
		// The slide-left transition is applied to the fragment's activity right after the new
		// activity is started.
		ActivityUtils.acitvityTransition(mFragment.getActivity(), R.anim.push_left_in, R.anim.push_left_out);
	}

	protected void jump(String url) {
		jump(getContext(), url);
	}

	protected void loginForResult() {
		// Nothing happens when isFinish reports that the page is detached or its activity is
		// finishing.
		if (isFinish()) {
			return;
		}

		// The action log entry is written before the login screen is launched from the fragment's
		// activity.
		ActionLogUtils.writeActionLogNC(getContext(), "center", "login",new String[0]);
		LoginClient.launch(mFragment.getActivity(), 1);
		ActivityUtils.acitvityTransition(getContext(), R.anim.push_left_in, R.anim.push_left_out);
	}

	public void writelog(Context context, String pageType, String actionType, String... params) {
		// Calls with a null context or an empty page or action type are dropped without logging.
		if (context == null || TextUtils.isEmpty(pageType) || TextUtils.isEmpty(actionType)) {
			return;
		}
		ActionLogUtils.writeActionLogNC(context, pageType, actionType, params);
	}

	protected boolean isFinish() {
		// The page counts as finished when the context, the fragment or its activity is missing,
		// so callers can skip work on a detached page.
		if (null == mContext || null == mFragment || null == mFragment.getActivity()) {
			return true;
		}
		return mFragment.getActivity().isFinishing();
	}

}
