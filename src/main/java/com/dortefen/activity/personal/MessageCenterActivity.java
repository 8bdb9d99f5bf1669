/*
 * Shows the user's messages in a ListView, loaded from the app API by a background RequestTask,
 * and lets the user open a message's target page or clear every message. onCreate starts the
 * request, and onPreExecute shows the RequestLoadingWeb overlay. onPostExecute fills mMessages,
 * attaches the adapter and shows the list, the empty view, or an error state whose retry click
 * restarts the request. The title-bar right button stays disabled until the list holds messages;
 * tapping it opens a confirmation dialog whose confirm button runs doClear. finish cancels any
 * running task so a late result is dropped.
 */
package com.dortefen.activity.personal;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.TitlebarActivity;
import com.dortefen.adapter.personal.MessageCenterListAdapter;
import com.dortefen.application.AppHelper;
import com.dortefen.commoncode.network.VolleyError;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;
import com.dortefen.commons.sysextention.exception.CommException;
import com.dortefen.commons.utils.ThreadPoolManager;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.mainframe.R;
import com.dortefen.model.MessageBean;
import com.dortefen.push.NotifierUtils;
import com.dortefen.utils.PrivatePreferencesUtils;
import com.dortefen.views.RequestLoadingDialog;
import com.dortefen.views.RequestLoadingWeb;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 消息中心
 *
 */
public class MessageCenterActivity extends TitlebarActivity implements
		AdapterView.OnItemClickListener {

	private static final String LOG_TAG = "MessageCenterActivity";

	private static final String TAG_CONFIRM = "confirm";

	private PageJumpBean mPageJumpBean;

	private ListView mMessageList;

	private MessageCenterListAdapter mMessageListAdapter;

	/**
	 * Backing list shared with mMessageListAdapter, which inflateView builds over this same
	 * instance; it is changed in place (addAll, clear) and then followed by notifyDataSetChanged
	 * or setAdapter rather than replaced.
	 */
	private List<MessageBean> mMessages = new ArrayList<MessageBean>();

	private RequestLoadingWeb mLoading;

	private RequestLoadingDialog mConfirm;

	/**
	 * The most recent request; replaced on each retry and cancelled in finish.
	 */
	private RequestTask mTask;

	private View mEmptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// personal_news_msg_show: 是否需要显示"新消息"的脚标 >>> 当前不显示“小脚标”
		PrivatePreferencesUtils.saveBoolean(this, "personal_news_msg_show",
				false);

		// The list is fetched once per creation; after that, only the retry click on the error
		// overlay fetches it again.
		startRequest();
	}

	@Override
	public void setCustomTitle() {
	}

	@Override
	public void inflateView() {
		setContentView(R.layout.message_center_view);
		mMessageList = (ListView) findViewById(R.id.message_center_list);
		mMessageListAdapter = new MessageCenterListAdapter(this, mMessages);
		mEmptyView = findViewById(R.id.message_center_empty);
	}

	@Override
	public void getDataFromIntent(Bundle intent) {
		if (intent != null) {
			mPageJumpBean = (PageJumpBean) intent.getSerializable("jump_bean");
		}
	}

	@Override
	public void initTitle() {

		getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);

		getTitlebarHolder().mTitleTextView.setVisibility(View.VISIBLE);
		getTitlebarHolder().mTitleTextView.setTextColor(getResources()
				.getColor(R.color.message_title_text_color));

		getTitlebarHolder().mRightBtn.setVisibility(View.VISIBLE);
		// Stays disabled until enableClearAll sees a non-empty list after loading, so clearing is
		// never offered on an empty or not-yet-loaded list.
		getTitlebarHolder().mRightBtn.setEnabled(false);
		getTitlebarHolder().mRightBtn
				.setText(R.string.message_center_clear_all);

		// The jump bean's title wins when non-empty; a missing bean or an empty title falls back
		// to the message_center string.
		String title = mPageJumpBean == null ? "" : mPageJumpBean.getTitle();
		getTitlebarHolder().mTitleTextView
				.setText(TextUtils.isEmpty(title) ? getString(R.string.message_center)
						: title);

	}

	@Override
	public void initListener() {
		super.initListener();

		getTitlebarHolder().mRightBtn.setOnClickListener(this);
		mMessageList.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.title_right_btn) {
			ActionLogUtils.writeActionLogNC(this, "msgbox", "clear");
			showConfirmDialog();

		}
	}

	/**
	 * Clears locally first so the screen updates at once: the list empties, the clear button
	 * disables because mMessages is now empty, and the empty view is shown. The server-side clear
	 * runs afterward on the thread pool, and its outcome does not change the screen.
	 */
	private void doClear() {
		mMessages.clear();
		mMessageListAdapter.notifyDataSetChanged();
		enableClearAll();

		ThreadPoolManager.newInstance();
		ThreadPoolManager.addExecuteTask(new Runnable() {

			@Override
			public void run()
			{
				try {
					AppHelper.getAppApi().clearMessageList();
				} catch (CommException | IOException | VolleyError e) {

				}
			}

		});

		onLoadingSucceed(true);
	}

	private void onLoadingFailed() {
		mLoading.statuesToError(new RequestLoadingWeb.LoadingNoConnectionError());
		mMessageList.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
	}

	private void onLoadingSucceed(boolean isEmpty) {
		mLoading.statuesToNormal();
		mMessageList.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE is used when messages exist, so the empty view still keeps
		// its layout space.
		mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.INVISIBLE);
	}

	private void enableClearAll() {
		// Enabled exactly when at least one message is listed, e.g. disabled after doClear or
		// after an empty load.
		getTitlebarHolder().mRightBtn.setEnabled(!mMessages.isEmpty());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// 减去listView头部View的数量
		MessageBean msg = mMessages
				.get(position - mMessageList.getHeaderViewsCount());

		// The content is parsed as a JSON action. A parse failure leaves a null and the click is
		// ignored after logging, and so is an action for which checkPage returns no intent.
		NotifierUtils.Action a = null;
		try {
			a = NotifierUtils.parseAction(msg.getContent());
		} catch (JSONException e) {
			LOGGER.d(LOG_TAG, "parse json error");
		}

		if (a == null) {
			LOGGER.d(LOG_TAG, "data is null");
			return;
		}

		LOGGER.d(LOG_TAG, a.toString());
		Intent jumpIntent = NotifierUtils.checkPage(this, a);

		if (null == jumpIntent) {
			LOGGER.d(LOG_TAG, "intent is null");
			return;
		}
		// A message is marked read only once a target intent exists, so messages that cannot be
		// opened stay unread.
		msg.setRead(true);
		mMessageListAdapter.notifyDataSetChanged();

		startActivity(jumpIntent);
	}

	private void showLoadingDialog() {
		// The overlay is created on the first request and reused; its click listener is the retry
		// path that calls startRequest again.
		if (mLoading == null) {
			mLoading = new RequestLoadingWeb(getWindow(), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startRequest();
				}
			});
		}
		mLoading.statuesToInLoading();
	}

	private void showConfirmDialog() {
		if (mConfirm == null) {
			mConfirm = new RequestLoadingDialog(this);
			// Both callbacks check the tag and the Result state, so they react only to this
			// confirmation prompt. The right button just dismisses it, while the left one
			// dismisses it and runs doClear.
			mConfirm.setOnButClickListener(new RequestLoadingDialog.OnButClickListener() {

				@Override
				public void onRight(RequestLoadingDialog.State state,
						Object tag) {
					if (TAG_CONFIRM.equals(tag)) {
						if (RequestLoadingDialog.State.Result == state) {
							mConfirm.stateToNormal();
						}
					}
				}

				@Override
				public void onLeft(RequestLoadingDialog.State state,
						Object tag) {
					if (TAG_CONFIRM.equals(tag)) {
						if (RequestLoadingDialog.State.Result == state) {
							mConfirm.stateToNormal();
							doClear();
						}
					}
				}
			});
			mConfirm.setBackListener(new RequestLoadingDialog.OnBackListener() {

				@Override
				public boolean onBack() {
					// Back while the dialog is showing finishes the whole activity, not just the
					// dialog.
					finish();
					return true;
				}
			});
		}
		mConfirm.stateToResult(TAG_CONFIRM,
				getString(R.string.message_center_dialog_confirm),
				getString(R.string.message_center_dialog_ok),
				getString(R.string.message_center_dialog_cancel));
	}

	@Override
	public void finish() {
		super.finish();
		// Cancelling here makes onPostExecute return early through its isCancelled check, so no
		// views are touched after finish.
		if (mTask != null) {
			mTask.cancel(true);
		}
	}

	private void startRequest() {
		mTask = new RequestTask();
		mTask.execute();
	}

	private class RequestTask extends
			ConcurrentAsyncTask<Void, Void, List<MessageBean>> {

		private Exception mException;

		@Override
		protected void onPreExecute() {
			showLoadingDialog();
		}

		@Override
		protected List<MessageBean> doInBackground(Void... params) {

			try {
				String url = "";
				// The jump bean's URL is passed to getMessageList, or an empty string when there
				// is no bean.
				if (mPageJumpBean != null) {
					url = mPageJumpBean.getUrl();
				}
				return AppHelper.getAppApi().getMessageList(url).getMessages();
			} catch (Exception e) {
				// Any exception is stored and null is returned; onPostExecute then shows it on the
				// UI thread as a load failure.
				mException = e;
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<MessageBean> result) {
			if (MessageCenterActivity.this.isFinishing() || isCancelled()) {
				return;
			}
			if (mException != null) {
				onLoadingFailed();
			} else {
				if (result != null && !result.isEmpty()) {
					// The first message's id is saved under "personal_news_msg"; for a null or
					// empty result nothing is saved.
					if (result.get(0) != null) {
						// 保存本地
						PrivatePreferencesUtils.saveString(
								getApplicationContext(), "personal_news_msg",
								String.valueOf(result.get(0).getId()));
					}
					mMessages.addAll(result);
				}
				// The adapter is attached only here, once the first result arrives, for both empty
				// and non-empty results; a null result counts as empty.
				mMessageList.setAdapter(mMessageListAdapter);
				enableClearAll();
				onLoadingSucceed(result == null || result.isEmpty());
			}
		}
	}

	/**
	 * Makes the resources of installed split modules available to this context before any asset
	 * lookup, using the Play Core split install helper.
	 */
	@Override
	public AssetManager getAssets() {
		SplitInstallHelper.loadResources(this, super.getResources());
		return super.getAssets();
	}

	/**
	 * The same split-resource loading as getAssets, run on every getResources call.
	 */
	@Override
	public Resources getResources() {
		SplitInstallHelper.loadResources(this, super.getResources());
		return super.getResources();
	}

}
