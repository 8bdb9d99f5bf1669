/*
 * Sends feedback text and a phone number. While LOGGER.IS_OUTPUT_KEYLOG is set, it zips and
 * uploads the key log file instead. The commit button reaches onClick, which picks commitFeedback
 * or commitLog. commitFeedback validates input and runs FeedbackTask against the app API.
 * commitLog zips through zipLog, checks size and network, then uploadLog subscribes to the request
 * from createUploadObservable. Both paths drive the shared mLoadingView, whose Loading state makes
 * back cancel the request rather than leave, and success on either path finishes the activity.
 */
package com.dortefen.activity.more;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.TitlebarActivity;
import com.dortefen.application.AppHelper;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.entity.Resp;
import com.dortefen.commons.file.ZipDecompression;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogService;
import com.dortefen.commons.network.ExceptionUtil;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.sysextention.asynctask.AsyncTaskUtils;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.mainframe.R;
import com.dortefen.parsers.RespParser;
import com.dortefen.rx.RxDataManager;
import com.dortefen.views.RequestLoadingDialog;
import com.dortefen.views.RequestLoadingView;
import com.dortefen.views.WubaDialog;

import java.io.File;
import java.io.IOException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedbackActivity extends TitlebarActivity implements View.OnClickListener {
	EditText mIssueEdit;
	EditText mNumberEdit;
	private Button mCommitBtn;

	/**
	 * Dial dialog: the left button dials the number passed as its object, the right one only
	 * closes; both return it to the normal state.
	 */
	private RequestLoadingDialog mTelDialog;

	/**
	 * Current feedback request; commitFeedback will not start another while this one is not
	 * FINISHED, and cancelFeedbackTask clears it.
	 */
	FeedbackTask mFeedbackTask;

	private RequestLoadingView mLoadingView;

	private Button mLotteryBtn;

	private Button mCallChargeBtn;

	/**
	 * Held so a back press during upload or onDestroy can unsubscribe, after which the callbacks
	 * below no longer run.
	 */
	private Subscription mUploadSubscription;

	private void createView() {

		setContentView(R.layout.more_feedback_dialog);


		mCommitBtn = (Button) findViewById(R.id.FeedbackButton);
		mIssueEdit = (EditText) findViewById(R.id.FeedbackIssueEdit);
		mNumberEdit = (EditText) findViewById(R.id.FeedbackNumberEdit);
		mLoadingView = (RequestLoadingView) findViewById(R.id.request_loading);

		mTelDialog = new RequestLoadingDialog(this);
		mTelDialog.setOnButClickListener(new RequestLoadingDialog.OnButClickListener() {

			@Override
			public void onRight(RequestLoadingDialog.State state, Object obj) {
				mTelDialog.stateToNormal();
			}

			@Override
			public void onLeft(RequestLoadingDialog.State state, Object obj) {
				// obj must be the phone number String; this cast sits outside the try below, so
				// another type throws ClassCastException.
				String temp = (String) obj;
				Intent i = null;
				try {
					// ACTION_DIAL only opens the dialer with the number filled in; a missing
					// dialer, a SecurityException or any other failure becomes a toast.
					i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
							+ temp));
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					LOGGER.e("DetailBaseActivity",
							"the activity responsed to android.intent.action.DIAL"
									+ "is not found");
					ToastUtils.showToast(FeedbackActivity.this, "您的设备不支持拨打电话");
				} catch (SecurityException ex) {
					ToastUtils.showToast(FeedbackActivity.this, "没有拨打电话权限");
				} catch (Exception e) {
					ToastUtils.showToast(FeedbackActivity.this, "您的设备不支持拨打电话");
				}
				
				mTelDialog.stateToNormal();
			}
		});
		// ADJUST_PAN pans the window when the keyboard opens, so the focused EditText stays
		// visible without resizing the layout.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		LOGGER.d("tag", "123");
		if (v.getId() == R.id.FeedbackButton) {
			if (!LOGGER.IS_OUTPUT_KEYLOG) {
				commitFeedback();
			} else {
				commitLog();
			}

		} 
	}

	private void showTelDialog(String tel) {
		mTelDialog.stateToResult(tel, tel, getString(R.string.tel_dialog_ok),
				getString(R.string.dialog_cancel));
	}
	
	@Override
	public void onBackPressed() {
		ActionLogUtils.writeActionLogNC(this, "back", "back");
		userBack();
	}

	private void userBack() {
		// While Loading, back cancels both possible requests and restores the view instead of
		// finishing; a second back press finishes. onBackPressed does not call super, so this is
		// the only back handling.
		if (mLoadingView.getState() == RequestLoadingView.State.Loading) {
			cancelFeedbackTask();
			unsubscribeUpload();
			mLoadingView.stateToNormal();
		} else {
			finish();
		}

	}

	public void successBack() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Unsubscribed before super.onDestroy; the FeedbackTask is not cancelled here, and its
		// onPostExecute returns early via isFinishing.
		unsubscribeUpload();
		super.onDestroy();
	}

	private void unsubscribeUpload() {
		if (mUploadSubscription != null) {
			mUploadSubscription.unsubscribe();
			mUploadSubscription = null;
		}
	}

	private void cancelFeedbackTask() {
		AsyncTaskUtils.cancelTaskInterrupt(mFeedbackTask);
		mFeedbackTask = null;
	}

	private void commitFeedback() {
		// The issue is trimmed and every space is removed from the number, so "138 0013 8000" is
		// validated as "13800138000".
		String issueString = mIssueEdit.getText().toString();
		issueString = issueString.trim();
		String numberString = mNumberEdit.getText().toString();
		numberString = numberString.replaceAll(" ", "");

		if (TextUtils.isEmpty(issueString)) {
			ShadowToast.show(Toast.makeText(FeedbackActivity.this,
					getText(R.string.feedback_toast_fill_suggestion),
							Toast.LENGTH_SHORT));
			mIssueEdit.requestFocus();
			return;
		} else if (TextUtils.isEmpty(numberString)) {
			ShadowToast.show(Toast.makeText(FeedbackActivity.this,
					getText(R.string.feedback_toast_write_number),
							Toast.LENGTH_SHORT));
			mNumberEdit.requestFocus();
			return;
		} else if (!match(numberString)) {
			ShadowToast.show(Toast.makeText(FeedbackActivity.this,
					getText(R.string.feedback_toast_correct_number),
							Toast.LENGTH_SHORT));
			mNumberEdit.requestFocus();
			return;
		}
		// A press while a task is pending or running is ignored, so one feedback request runs at a
		// time; a FINISHED task is replaced.
		if (mFeedbackTask != null
				&& mFeedbackTask.getStatus() != ConcurrentAsyncTask.Status.FINISHED) {
			return;
		}
		mIssueEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(
				INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mIssueEdit.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		mFeedbackTask = new FeedbackTask();

		mFeedbackTask.execute(issueString, numberString);
	}

	private void commitLog() {
		// Cleared first, so every outcome below, early returns included, leaves the next press on
		// normal feedback.
		LOGGER.IS_OUTPUT_KEYLOG = false;
		LOGGER.d("LOGSERVICE", "commitfile");
		// 压缩文件
		boolean needUpload = zipLog(LogService.getFilePath(),
				LogService.getZipPath());
		// A missing log file or a failed zip stops here. The missing-file case shows a dialog
		// and a failed zip shows a toast.
		if (!needUpload) {
			return;
		}
		File f = new File(LogService.getZipPath());
		if (f.exists() && f.isFile()) {
			LOGGER.d("LOGSERVICE", "文件大小 = " + f.length());
			// 10 * 1024 * 1024 is 10485760 bytes; a larger zip is not sent, a dialog asks to retry
			// and LogService is started with action delete. A failure to start the service is
			// ignored, here and below.
			if (f.length() > 10 * 1024 * 1024) {
				LOGGER.d("LOGSERVICE", "文件大小 = " + f.length());
				WubaDialog.Builder builder = new WubaDialog.Builder(
						FeedbackActivity.this);
				builder.setTitle("提示")
						.setMessage("Log文件过大，请重新操作！")
						.setPositiveButton("知道了",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});

				Dialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();

				LOGGER.d("LOGSERVICE", "弹窗显示完成 ");
				Intent intent = new Intent(FeedbackActivity.this,
						LogService.class);
				intent.putExtra("action", "delete");
				try {
					startService(intent);
				} catch (Exception e) {
				}
				return;
			}
		} else {
			// Reached when the zip path is not an existing regular file after zipLog returned
			// true: a compression-failed dialog, then the same delete request.
			WubaDialog.Builder builder = new WubaDialog.Builder(
					FeedbackActivity.this);

			builder.setTitle("提示")
					.setMessage("文件压缩失败，请重新操作！")
					.setPositiveButton("知道了",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

								}
							});

			Dialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

			Intent intent = new Intent(FeedbackActivity.this,
					LogService.class);
			intent.putExtra("action", "delete");
			try {
				startService(intent);
			} catch (Exception e) {
			}
			return;
		}
		// Only network type 4 goes on to uploadLog; any other type shows a dialog and returns
		// without the delete request sent above.
		int type = NetUtils.getNetWorkType(this);
		if (type != 4) { // 网络类型为非Wifi状态下
			WubaDialog.Builder builder = new WubaDialog.Builder(
					FeedbackActivity.this);

			builder.setTitle("提示")
					.setMessage("请连接WIFI后上传！")
					.setPositiveButton("知道了",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

								}
							});

			Dialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			return;
		}
		uploadLog();
	}
	
	/**
	 * 使用rxDataManager 上传log文件
	 * 
	 */
	private void uploadLog(){
		// The upload runs on the io scheduler and its callbacks on the main thread, where
		// mLoadingView is reset before a result or error is shown.
		mLoadingView.stateToLoading(getString(R.string.feedback_post_suggestion));
		mUploadSubscription = createUploadObservable()
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Subscriber<Resp>() {

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				mLoadingView.stateToNormal();
				// Only Exception instances get a reason toast; any other Throwable just leaves the
				// view reset.
				if (e instanceof Exception) {
					ExceptionUtil.ToastReasonForFailure(FeedbackActivity.this,
							(Exception) e);
				}
			}

			@Override
			public void onNext(Resp resp) {
				mLoadingView.stateToNormal();
				handleUploadResult(resp);
			}

		});
		
	}
	
	/**
	 * 创建上传log的RxRequest
	 */
	private Observable<Resp> createUploadObservable(){
		String  logZipPath =  LogService.getZipPath();  
		File f = new File(logZipPath);
		if (f.exists() && f.isFile()) {
			// The zip is attached under the name "logfile" as application/octet-stream, and
			// RespParser turns the reply into a Resp. If the file is missing, an empty Observable
			// completes without calling onNext or onError.
			String url = UrlUtils.newUrl(WubaSettingCommon.HTTP_API_DOMAIN,"api/user/leaveword/");
			RxRequest rxRequest = new RxRequest<Resp>()
			.setMethod(1)
			.setUrl(url)
			.addFile("logfile", logZipPath,f,"application/octet-stream")
			.setParser(new RespParser());
			return RxDataManager.getHttpEngine().exec(rxRequest);
		}
		return Observable.empty();
	}
	
	
	/**
	 * 对于上传log的结果  response 的处理
	 * @param response
	 */
	private void handleUploadResult(Resp response){
		   if (response != null) {
			   LOGGER.d("LOGSERVICE", "infcode = " + response.getInfocode(),
						"infotext = " + response.getInfotext());
		   }
			// Log upload success is infocode "000000", while FeedbackTask expects "0". Success
			// requests the log delete and finishes; any other code, or null, shows the generic
			// failure toast.
			if (response != null && "000000".equals(response.getInfocode())) {
				ShadowToast.show(Toast.makeText(FeedbackActivity.this,
						getText(R.string.feedback_toast_post_success),
								Toast.LENGTH_SHORT));
				LOGGER.d("LOGSERVICE", "调用删除");
				// 删除
				Intent intent = new Intent(FeedbackActivity.this,
						LogService.class);
				intent.putExtra("action", "delete");
				try {
					startService(intent);
				} catch (Exception e) {
				}
				// 跳转
				successBack();

			} else {
				ShadowToast.show(Toast.makeText(FeedbackActivity.this,
						getText(R.string.feedback_toast_post_fail),
								Toast.LENGTH_SHORT));
			}
	}
	


	/**
	 * 压缩目标文件，并建立一个新的压缩后的文件
	 */
	private boolean zipLog(String targetFilePath, String zipPath) {
		LOGGER.k("LOGSERVICE", "in zipLOg");
		File logFile = new File(targetFilePath);
		// Only an existing regular file is zipped. An IOException shows a toast and returns false.
		if (logFile.exists() && logFile.isFile()) {
			try {
				ZipDecompression.zipCompression(targetFilePath, zipPath);
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				ToastUtils.showToast(FeedbackActivity.this, "文件压缩失败，请重新操作！");
				return false;
			}
		} else {
			WubaDialog.Builder builder = new WubaDialog.Builder(
					FeedbackActivity.this);

			builder.setTitle("提示")
					.setMessage("Log文件不存在！")
					.setPositiveButton("知道了",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

								}
							});

			Dialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

			return false;
		}
	}

	/**
	 * Calls sendFeedback(issue, number) off the main thread. An exception is stored in mException
	 * and the response stays null, so onPostExecute reports the exception rather than the
	 * response.
	 */
	private class FeedbackTask extends ConcurrentAsyncTask<String, Void, Resp> {
		private Exception mException;

		@Override
		protected void onPreExecute() {
			mLoadingView.stateToLoading(getString(R.string.feedback_post_suggestion));
		}

		@Override
		protected Resp doInBackground(String... params) {
			Resp response = null;
			try {
				response = AppHelper.getAppApi().sendFeedback(params[0], params[1]);
			} catch (Exception e) {
				mException = e;
			}

			return response;
		}

		@Override
		protected void onPostExecute(Resp response) {
			// A finishing activity is not touched; otherwise the loading view is reset before the
			// cancellation check, so a cancelled task shows no toast.
			if (isFinishing()) {
				return;
			}
			mLoadingView.stateToNormal();
			if (isCancelled()) {
				return;
			}
			if (mException == null) {
				if (response != null) {
					LOGGER.d("LOGSERVICE", "response = " + response.getInfocode(),
							"infotext = " + response.getInfotext());
				}
				// Success is infocode "0": toast and finish. Otherwise the server's infotext is
				// shown, or the generic failure string when the response is null.
				if (response != null && "0".equals(response.getInfocode())) {
					ShadowToast.show(Toast.makeText(FeedbackActivity.this,
							getText(R.string.feedback_toast_post_success),
									Toast.LENGTH_SHORT));
					successBack();
				} else {
					String errorMes = response == null ? getText(
							R.string.feedback_toast_post_fail).toString()
							: response.getInfotext();
					ShadowToast.show(Toast.makeText(FeedbackActivity.this, errorMes,
									Toast.LENGTH_SHORT));
				}
			} else {
				ExceptionUtil.ToastReasonForFailure(FeedbackActivity.this,
						mException);
			}
		}
	}

	@Override
	public void inflateView() {
		createView();
	}

	@Override
	public void getDataFromIntent(Bundle bundle) {

	}

	@Override
	public void initListener() {
		super.initListener();
		// mCommitBtn is assigned only in createView, so this needs inflateView to have run before
		// initListener.
		mCommitBtn.setOnClickListener(this);
	}

	@Override
	public void initTitle() {
		getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
	}

	@Override
	public void setCustomTitle() {
		getTitlebarHolder().mTitleTextView.setText(R.string.feedback_title);
	}

	/**
	 * Accepts only 5 to 15 ASCII digits: "13800138000" passes with length 11, "1234" fails on
	 * length, "12-34567" fails at '-'. Any non-digit returns at once, so len ends equal to the
	 * string length.
	 */
	private boolean match(String number) {
		int len = 0;
		for (int i = 0; i < number.length(); i++) {
			char numChar = number.charAt(i);
			if (numChar < '0' || numChar > '9') {
				return false;
			} else {
				len++;
			}
		}
		if (len < 5 || len > 15) {
			return false;
		}
		return true;
	}

	//加载split资源
	@Override
	public Resources getResources() {
		// Loads split resources into this activity's Resources on every call before returning
		// them; getAssets does the same before returning the assets.
		SplitInstallHelper.loadResources(this, super.getResources());
		return super.getResources();
	}
	//加载split资源
	@Override
	public AssetManager getAssets() {
		SplitInstallHelper.loadResources(this, super.getResources());
		return super.getAssets();
	}
}
