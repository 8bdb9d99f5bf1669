/*
 * Runs the tap-to-call flow for one listing. phoneClick checks the number and network, then
 * carPhoneCheck asks the server whether a caller number is needed. Depending on the reply and the
 * login state, a CarPhoneCheckDialog may ask the user to confirm or type a caller number before
 * requestTelAndAuthCode fetches the dial target. That fetch may instead ask for an image captcha,
 * which opens an AuthenticationDialog, loads the image with requestAuthImg and resends with the
 * typed code, carrying the session id in mResponseid. call then dials, may open the rating dialog
 * and writes an action log from mLogMap, while onDestroy cancels every subscription kept in
 * fields.
 */
package com.dortefen.car.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.car.R;
import com.dortefen.car.activity.CarDetailActivity;
import com.dortefen.car.controller.DCarShowLogCtrl;
import com.dortefen.car.model.DCarPhoneCheckBean;
import com.dortefen.car.model.DCarShowLogBean;
import com.dortefen.car.model.DGetTelBean;
import com.dortefen.car.network.CarHttpApi;
import com.dortefen.car.view.CarPhoneCheckDialog;
import com.dortefen.car.view.DianpingDialog;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.tradeline.authcode.AuthenticationDialog;
import com.dortefen.tradeline.model.JumpDetailBean;
import com.dortefen.tradeline.utils.TradelineToastUtils;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.CallPhoneUtils;
import com.dortefen.views.RequestLoadingDialog;
import com.dortefen.walle.Request;
import com.dortefen.walle.Walle;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds the listing identifiers and log strings fixed at construction; every request and log this
 * instance makes reuses them, and methods that cast mContext to Activity require an Activity
 * context.
 */
public class CallPhoneManager {
	private static final String TAG = "CallPhoneManager";
	public static final String LAI_YUAN = "videocall";

	/**
	 * Not final because addPushToInfoLog rewrites its "origin" key before each tel request.
	 */
	private String recomLog;
	private final String laiyuan;
	private final String sourceKey;
	private final String infoId;
	private final String countType;
	private final String userID;
	private final String cateId;
	private String infoLog;
	private RequestLoadingDialog mLoadingDialog;
	private Context mContext;
	/**
	 * Captcha session id: reset to empty before each fresh tel request, set from
	 * authCodeBean.responseid when the status is "2" or "3", and sent with the tel, image and
	 * verify requests.
	 */
	private String mResponseid = "";
	private AuthenticationDialog mAuthenticationDialog;
	private Subscription mTelSubscription;
	private Subscription mImgSubScription;
	/**
	 * The login receiver is built with REQUEST_CODE_IM_LOGIN, while onLoginFinishReceived resumes
	 * the call flow only for REQUEST_CODE_PHONE_CHECK_LOGIN.
	 */
	private static final int REQUEST_CODE_IM_LOGIN = 105;
	private static final int REQUEST_CODE_IM_VIDEO_LOGIN = 106;
	private static final int REQUEST_CODE_PHONE_CHECK_LOGIN = 107;
	private static final int REQUEST_CODE_KANJIA_LOGIN = 108;
	private Subscription mTelSaveSubscription;
	private Subscription mTelCheckSubscription;
	private LoginPreferenceUtils.Receiver mReceiver;
	/**
	 * In a first tel reply, status "2" makes the captcha dialog open; with ACTION_CHECK_VC, status
	 * "3" marks a wrong code.
	 */
	private static final String AUTH_SHOW_CODE = "2";
	private static final String AUTH__CHECK_FAIL_CODE = "3";
	/**
	 * Action sent when a typed code is submitted; it makes onNext read the status as a
	 * verification result.
	 */
	private static final String ACTION_CHECK_VC = "checkVC";
	/**
	 * Passed as type when the user taps the "unable" text; any type other than TYPE_NORMAL hides
	 * the wrong-code tip on a status "3" reply.
	 */
	private static final int TYPE_REFRESH_OVERDUE = 0;
	private JumpDetailBean mJumpDetailbean;
	/**
	 * Set by each phoneClick and cleared by onStart, so the rating dialog's onStart runs once per
	 * tap.
	 */
	private boolean needShow;// 是否需要自动跳起点评弹窗
	private String mSidDict = "";
	private HashMap<String, Object> mLogMap;
	private Map<String, Object> mParamsMap;
	private boolean shouldGetJJDP = true;//拨打后是否触发点评弹窗
	/**
	 * Only a soft reference is held, so the dialog can be collected under memory pressure; every
	 * use goes through getDianpingDialog and checks for null.
	 */
	private SoftReference<DianpingDialog> mDianpingDialogSoftRef;

	private static final int TYPE_NORMAL = 1;

	/**
	 * Missing keys leave fields null. initLogMap must run last because it reads infoLog and
	 * mSidDict. This constructor leaves mDianpingDialogSoftRef null, so no rating dialog is ever
	 * shown.
	 */
	public CallPhoneManager(Context context,HashMap<String, String> params){
		this.mContext = context;
		recomLog = params.get("recomLog");
		laiyuan = params.get("laiyuan");
		sourceKey = params.get("sourceKey");
		infoLog = params.get("infoLog");
		cateId = params.get("cateId");
		infoId = params.get("infoId");
		userID = params.get("userID");
		countType = params.get("countType");
		mSidDict = params.get("sidDict");
		initLogMap();
	}

	public CallPhoneManager(Context context, String sidDict, JumpDetailBean detailBean){
		// createParams runs before this instance exists, so it must stay static; initLogMap has
		// already run by the time mJumpDetailbean is assigned.
		this(context, createParams(detailBean, sidDict));
		mJumpDetailbean = detailBean;
		DianpingDialog dianpingDialog = new DianpingDialog(context, detailBean);
		mDianpingDialogSoftRef = new SoftReference<>(dianpingDialog);

	}

	/**
	 * 假如外部有扩展参数，添加到这里
     */
	public void addParams(Map<String,Object> params){
		// Created lazily; later calls overwrite equal keys. It stays null, and is passed to getTel
		// as null, if addParams is never called.
		if(mParamsMap == null){
			mParamsMap = new HashMap<>();
		}
		mParamsMap.putAll(params);
	}

	public void setShouldGetJJDP(boolean flag){
		shouldGetJJDP = flag;
	}
	/**
	 * Each value prefers the bean's own property and falls back to contentMap when that is empty;
	 * laiyuan comes only from contentMap, so a null contentMap throws NullPointerException.
	 */
	private static HashMap<String, String> createParams(JumpDetailBean detailBean, String sidDict) {
		HashMap<String,String> params = new HashMap<>();
		HashMap<String, String> contentMap = detailBean.contentMap;
		params.put("infoId", StringUtils.isEmpty(detailBean.infoID)?contentMap.get("infoID"):detailBean.infoID);
		params.put("userID", StringUtils.isEmpty(detailBean.userID)?contentMap.get("userID"):detailBean.userID);
		params.put("recomLog", StringUtils.isEmpty(detailBean.recomLog)?contentMap.get("recomLog"):detailBean.recomLog);
		params.put("laiyuan", contentMap.get("laiyuan"));
		params.put("infoLog", StringUtils.isEmpty(detailBean.infoLog)?contentMap.get("infoLog"):detailBean.infoLog);
		params.put("sourceKey", StringUtils.isEmpty(detailBean.sourceKey)?contentMap.get("sourceKey"):detailBean.sourceKey);
        // For example, a full_path of "1,29,30" gives cateId "29".
        params.put("cateId", getCateIdWithFullPath(StringUtils.isEmpty(detailBean.full_path)?contentMap.get("full_path"):detailBean.full_path));
		params.put("countType", StringUtils.isEmpty(detailBean.countType)?contentMap.get("countType"):detailBean.countType);
		params.put("sidDict",sidDict);
		return params;
	}

	/**
	 * Sets "origin" from the push protocol, or removes a stale one when the protocol is empty. A
	 * malformed infoLog throws before recomLog is touched, and the exception is only printed, so
	 * both strings stay as they were.
	 */
	private void addPushToInfoLog() {
		String reportProtocol = PushLogManager.getInstance().getProtocol();
		try {
			if (!TextUtils.isEmpty(infoLog)) {
				JSONObject jsonObject = new JSONObject(infoLog);
				if(TextUtils.isEmpty(reportProtocol))
					jsonObject.remove("origin");
				else
					jsonObject.put("origin", reportProtocol);
				infoLog = jsonObject.toString();
			}
			if (!TextUtils.isEmpty(recomLog)) {
				JSONObject jsonObject = new JSONObject(recomLog);
				if(TextUtils.isEmpty(reportProtocol))
					jsonObject.remove("origin");
				else
					jsonObject.put("origin", reportProtocol);
				recomLog = jsonObject.toString();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	public void phoneClick(String callNumber){
		// Set before validation, so even a rejected tap arms the rating dialog for the next
		// onStart.
		needShow = true;
		if (StringUtils.isEmpty(callNumber)) {
			TradelineToastUtils.showBarToast(mContext);
			return;
		}

		if(!NetUtils.isNetworkAvailable(mContext)){
			showNoNetWorkToast(mContext);
			return;
		}
		carPhoneCheck(callNumber);
	}

	/**
	 * Builds a custom centered short toast from a layout instead of using a plain text toast.
	 */
	public void showNoNetWorkToast(Context context) {
		Toast t = new Toast(context);
		View v = LayoutInflater.from(context).inflate(R.layout.car_detail_400_tel_toast_layout, null);
		TextView tip = (TextView) v.findViewById(R.id.tip);
		tip.setText(R.string.car_no_net_tip);
		t.setView(v);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.setDuration(Toast.LENGTH_SHORT);
		ShadowToast.show(t);
	}

	private void carPhoneCheck (final String callNumber){
		// A tap while a check is in flight is dropped; the subscriber's own unsubscribe in
		// onCompleted or onError reopens this guard.
		if(mTelCheckSubscription == null || mTelCheckSubscription.isUnsubscribed()) {
			String isLogin = LoginPreferenceUtils.isLogin() ? "true" : "false";
			mTelCheckSubscription =
					CarHttpApi.carPhoneCheck(LoginPreferenceUtils.getUserId(), isLogin, callNumber)
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new Subscriber<DCarPhoneCheckBean>() {
								@Override
								public void onStart() {
									super.onStart();
									// Also creates mLoadingDialog, which onCompleted and onError
									// rely on being non-null.
									showLoading();
								}

								@Override
								public void onCompleted() {
									unsubscribe();
									mLoadingDialog.stateToNormal();
								}

								@Override
								public void onError(Throwable e) {
									unsubscribe();
									mLoadingDialog.stateToNormal();
									e.printStackTrace();
									ToastUtils.showToast(mContext, R.string.car_net_unavailable_exception_msg);
								}

								@Override
								public void onNext(final DCarPhoneCheckBean checkBean) {
									// Status "0" and any status other than "1" show the server
									// message; with "1", an isCityOpen value other than "true" or
									// "false" does nothing.
									if("0".equals(checkBean.getStatus())){
										ToastUtils.showToast(mContext,checkBean.getMsg());
									}else if("1".equals(checkBean.getStatus())){
										//去请求接口
										if("true".equals(checkBean.getResult().getIsCityOpen())){//是否开通转码
											axbHandler(checkBean, callNumber);
										}
										if("false".equals(checkBean.getResult().getIsCityOpen())){//未开通
											// Masking is not open here, so the tel request is sent
											// with an empty caller number as track.
											mResponseid = "";
											requestTelAndAuthCode("", "", "",callNumber);
										}
									}else{
										ToastUtils.showToast(mContext,checkBean.getMsg());
									}
								}
							});
		}
	}

	/**
	 * A logged-in user with isOutweek "true" confirms the stored caller number first; otherwise it
	 * is sent directly as track. A logged-out user must type a number.
	 */
	private void axbHandler(DCarPhoneCheckBean checkBean, String callNumber) {
		if(LoginPreferenceUtils.isLogin()){//已登录
			if("true".equals(checkBean.getResult().getIsOutweek())){
				showPhoneCheckDialog(checkBean.getResult().getCallerNumber(), callNumber);
			}else{
				mResponseid = "";
				requestTelAndAuthCode("", "", checkBean.getResult().getCallerNumber(), callNumber);
			}
		}else{//未登录的新流程
			showUnLoginNewFlowDialog(callNumber);
		}
	}
	/**
	 * Returns an empty string when the number is valid, else an error message. Valid means 11
	 * digits starting with 10 to 19: "13812345678" passes, "1381234567" (10 digits) fails.
	 */
	private String checkPhoneFormat(String phone){
		String errorString="";
		//手机号合法性检查
		Pattern p = Pattern.compile("(^(10|11|12|13|14|15|16|17|18|19)\\d{9}$)");
		Matcher m=p.matcher(phone);
		if (!m.matches()) {
			errorString = "请输入正确的手机号码";
		}
		return errorString;
	}
	/***
	 *保存手机号的接口
	 **/
	private void carCallerPhoneSave (final String phoneNum){
		// Status "1" shows nothing; any other status shows the server message.
		// showPhoneCheckDialog starts this in parallel with the tel request and does not wait for
		// it.
		if(mTelSaveSubscription == null || mTelSaveSubscription.isUnsubscribed()) {
			mTelSaveSubscription =
					CarHttpApi.carSaveCallerPhone(phoneNum, LoginPreferenceUtils.getUserId())
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new Subscriber<DCarPhoneCheckBean>() {
								@Override
								public void onStart() {
									super.onStart();
									showLoading();
								}

								@Override
								public void onCompleted() {
									unsubscribe();
									mLoadingDialog.stateToNormal();
								}

								@Override
								public void onError(Throwable e) {
									unsubscribe();
									mLoadingDialog.stateToNormal();
									ToastUtils.showToast(mContext, R.string.car_net_unavailable_exception_msg);
								}

								@Override
								public void onNext(final DCarPhoneCheckBean checkBean) {
									if("1".equals(checkBean.getStatus())){
									}else{
										ToastUtils.showToast(mContext,checkBean.getMsg());
									}
								}
							});
		}
	}

	/**
	 * 发送请求获取一键拨号器 发送请求获取图形验证码
	 */
	private void requestTelAndAuthCode(String authCode, String action, String track,String infoId) {
		// The last argument is the number being called, passed through under the parameter name
		// infoId.
		requestTelAndAuthCode(authCode, action,  TYPE_NORMAL, track,infoId);
	}

	private void requestTelAndAuthCode(String authCode, String action,int type, String track,String infoId) {
		// A call while a tel request is in flight is dropped silently, including a captcha submit.
		if (mTelSubscription == null || mTelSubscription.isUnsubscribed()) {
			showLoading();
			// Refreshes "origin" in infoLog and recomLog so each request carries the current push
			// protocol.
			addPushToInfoLog();
			mTelSubscription = DetailCallUtil.getTel(mContext,infoId, sourceKey, mResponseid, authCode, action, infoLog ,recomLog,track,laiyuan,mParamsMap)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber<DGetTelBean>() {
						@Override
						public void onCompleted() {
							// Moves the loading dialog back to normal only if it is not already
							// normal.
							if (mLoadingDialog.getState() != RequestLoadingDialog.State.Normal) {
								mLoadingDialog.stateToNormal();
							}
							unsubscribe();
						}

						@Override
						public void onError(Throwable e) {
							if (mLoadingDialog.getState() != RequestLoadingDialog.State.Normal) {
								mLoadingDialog.stateToNormal();
							}
							LOGGER.e(TAG, "request 400 phonenum err", e);
							ToastUtils.showToast(mContext, R.string.car_net_unavailable_exception_msg);
							unsubscribe();
						}

						@Override
						public void onNext(DGetTelBean result) {
							if (mLoadingDialog.getState() != RequestLoadingDialog.State.Normal) {
								mLoadingDialog.stateToNormal();
							}

							if (result == null) {
								LOGGER.e(TAG, "request 400 phonenum err:result is null");
								return;
							}
							// When the server gives no jump action, the listing's
							// jump_detail_action is used instead, if it has one.
							if (result != null && result.getTelBean() != null && TextUtils.isEmpty(result.getTelBean().getJumpAction()) && mJumpDetailbean != null && !TextUtils.isEmpty(mJumpDetailbean.jump_detail_action)) {
								result.getTelBean().setJumpAction(mJumpDetailbean.jump_detail_action);
							}

							// With no authCodeBean the status stays empty, which falls through to
							// a direct call.
							String status = "";
							if (result.getAuthCodeBean() != null) {
								status = result.getAuthCodeBean().status;
							}
							// Wrong code: keep the new session id, show the tip only for
							// TYPE_NORMAL, then load a fresh image. Any other status closes the
							// dialog and dials. For example, a wrong typed code goes onRight, then
							// here with "3", then the tip and a new image.
							if (ACTION_CHECK_VC.equals(action)) {
								if (AUTH__CHECK_FAIL_CODE.equals(status)) {
									mResponseid = result.getAuthCodeBean().responseid;
									if (mAuthenticationDialog != null&&type==TYPE_NORMAL) {
										mAuthenticationDialog.setVerifyTipVisable(true, mContext.getResources().getString(R.string.car_auth_code_write_error));
										mAuthenticationDialog.setRefreshAnimation(false);
									}
									requestAuthImg();
								} else {
									// dismissAuthCodeDialog also unsubscribes mTelSubscription,
									// which is this very request, so the guard reopens at once.
									dismissAuthCodeDialog();
									call(result.getTelBean());
								}
							} else if (AUTH_SHOW_CODE.equals(status)) {
								// First captcha demand: store the session id, open the dialog and
								// fetch its image.
								mResponseid = result.getAuthCodeBean().responseid;
								initAuthCodeDialogAndShow(mContext,mResponseid,infoId);
								requestAuthImg();
							} else {
								call(result.getTelBean());
							}
						}
					});
		}
	}

	private void showUnLoginCheckDialog(String phone){
		//未登录
		CarPhoneCheckDialog.newDialog(((Activity) mContext).getFragmentManager(), cateId)
				.setTitle("【登录】后拨打会获得更好的体验")
				.setVisiblePhoneLL(View.GONE)
				.setVisibleContent(View.GONE)
				.setVisibleNegativeBtn(View.GONE)
				.setPositiveButton(new CarPhoneCheckDialog.MyContentClickListener() {
					@Override
					public void onClick(View v, CarPhoneCheckDialog dialog) {
						//调登录
						login(REQUEST_CODE_PHONE_CHECK_LOGIN,phone);
						dialog.dismiss();
					}
				})
				.show();
	}

	private void showUnLoginNewFlowDialog(final String callNumber){//未登录，填写电话号
		// The positive button starts disabled; once the dialog reports a number through the
		// captcha listener, that number is sent as track.
		CarPhoneCheckDialog.newDialog(((Activity) mContext).getFragmentManager(), cateId)
				.setTitle("填写本机号码")
				.setVisiblePhoneET(View.VISIBLE)
				.setVisibleNegativeBtn(View.VISIBLE)
				.setVisibleContent(View.GONE)
				.setIsLogined(false)
				.setPositiveButtonEnable(false)
				.setCaptchaListener(new CarPhoneCheckDialog.CaptchaCheckedResultListener() {
					@Override
					public void onGetResult(CarPhoneCheckDialog dialog,final String phoneNumber) {
						mResponseid = "";
						requestTelAndAuthCode("", "", phoneNumber, callNumber);
					}
				})
				.show();
	}

	@Deprecated
	private static String getCateIdWithFullPath(String fullPath) {
		String cateId = "";
		if (!TextUtils.isEmpty(fullPath)) {
			cateId = fullPath;
			String[] split = fullPath.split(",");
			if (split.length > 1) {
				cateId = split[1];
			}
		}
		return cateId;
	}

	private void initAuthCodeDialogAndShow(final Context context,final String responseid,final String infoID) {
		// The dialog and its listeners are built once, so they keep the infoID of the first call
		// even when later calls pass another.
		if (mAuthenticationDialog == null) {
			mAuthenticationDialog = new AuthenticationDialog((Activity) context);
			mAuthenticationDialog.setOnButClickListener(new AuthenticationDialog.OnButClickListener() {
				@Override
				public void onLeft(Object object) {
					dismissAuthCodeDialog();
				}

				@Override
				public void onRight(Object object) {
					String authCode = mAuthenticationDialog.getAuthenticationText();
					// An empty submit shows a tip and refreshes the image instead of sending a
					// request.
					if (TextUtils.isEmpty(authCode)) {
						if (mAuthenticationDialog != null) {
							mAuthenticationDialog.setVerifyTipVisable(true, mContext.getResources().getString(R.string.car_auth_code_please_write));
							requestAuthImg();
						}
					} else {
						requestTelAndAuthCode(authCode,ACTION_CHECK_VC, "",infoID);
					}
				}
				@Override
				public void onAuthImgClick(Object object) {
					requestAuthImg();
				}

				@Override
				public void onUnableTextClick(Object object) {
					// Re-requests with an empty code and TYPE_REFRESH_OVERDUE, so a status "3"
					// reply only loads a new image, without the wrong-code tip.
					requestTelAndAuthCode("",ACTION_CHECK_VC,TYPE_REFRESH_OVERDUE, "",infoID);
				}
			});
		}

		// Resets and shows only when hidden, so a repeat "2" reply keeps what the user has already
		// typed.
		if (!mAuthenticationDialog.isShowing()) {
			mAuthenticationDialog.cleanAuthenticationText();
			mAuthenticationDialog.setRefreshAnimation(false);
			mAuthenticationDialog.setUnableTextState(false);
			mAuthenticationDialog.show();
		}
	}

	private void requestAuthImg() {
		// Skips the call while an image load is in flight; the current mResponseid picks which
		// image is served.
		if (mImgSubScription == null || mImgSubScription.isUnsubscribed()) {
			mImgSubScription = DetailCallUtil.getAuthImg(mResponseid).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bitmap>() {
				@Override
				public void onStart() {
					if (mAuthenticationDialog != null) {
						mAuthenticationDialog.setRefreshAnimation(true);
					}
					super.onStart();
				}

				@Override
				public void onCompleted() {
					unsubscribe();
				}

				@Override
				public void onError(Throwable e) {
					if (mAuthenticationDialog != null) {
						mAuthenticationDialog.setRefreshAnimation(false);
						mAuthenticationDialog.setUnableTextState(true);
					}
					ToastUtils.showToast(mContext, R.string.car_net_unavailable_exception_msg);
					unsubscribe();
				}

				@Override
				public void onNext(Bitmap bitmap) {
					if (mAuthenticationDialog != null) {
						// A null bitmap stops the spinner and enables the "unable" text; the
						// offline toast appears only when there is no connection.
						if (bitmap == null) {
							mAuthenticationDialog.setRefreshAnimation(false);
							mAuthenticationDialog.setUnableTextState(true);
							if (!NetUtils.isConnect(mContext)) {
								ToastUtils.showToast(mContext, R.string.car_net_unavailable_exception_msg);
							}
						} else {
							mAuthenticationDialog.setRefreshAnimation(false);
							mAuthenticationDialog.setUnableTextState(false);
							mAuthenticationDialog.setAuthenticationImage(bitmap);
						}
					}
				}
			});
		}
	}

	private void dismissAuthCodeDialog() {
		// Cancels in-flight tel and image requests before hiding, so late replies do not act on a
		// closed dialog.
		if (mTelSubscription != null && !mTelSubscription.isUnsubscribed()) {
			mTelSubscription.unsubscribe();
		}

		if (mImgSubScription != null && !mImgSubScription.isUnsubscribed()) {
			mImgSubScription.unsubscribe();
		}

		if (mAuthenticationDialog != null && mAuthenticationDialog.isShowing()) {
			mAuthenticationDialog.dismiss();
		}
	}

	private void call(DGetTelBean.DTelBean tel) {
		// A null tel shows the bar toast and nothing is logged.
		if (tel == null) {
			TradelineToastUtils.showBarToast(mContext);
			return;
		}

		if (tel != null) {
			boolean callPhoneSuccess = CallPhoneUtils.callPhone(mContext, tel,true);
			// These locals shadow the fields, so the log uses the tel reply's infoId and cateId,
			// not the constructor's.
			String infoId = tel.getInfoId();
			String cateId = tel.getCateId();
			String callNumber = tel.getPhoneNum();

			// The rating dialog is triggered only if dialing succeeded, the soft reference still
			// holds, and shouldGetJJDP is true.
			if (callPhoneSuccess&&getDianpingDialog()!=null&&shouldGetJJDP){
				getDianpingDialog().phoneClick(tel.getCateId(), tel.isbiz, tel.isbiztype,tel.getPhoneNum(), ActivityUtils.getSetCityId(mContext),getExtendStr());
			}
			//补充推送字段
			String xVertion = PushLogManager.getInstance().getProtocol();
			// Refreshed on every call so mLogMap never keeps an origin from an earlier protocol.
			if (!TextUtils.isEmpty(xVertion)) {
				mLogMap.put("origin", xVertion);
			}else{
				mLogMap.remove("origin");
			}
			// Written whether or not dialing succeeded; the timestamp is the current epoch
			// milliseconds.
			CarActionLogUtils.writeActionLogWithTid(mContext,"detail","tel400",cateId,JumpBeanUtils.getTID(mJumpDetailbean),"-", mLogMap,infoId,countType,callNumber,String.valueOf(System.currentTimeMillis()),"bar",recomLog);

		}
	}

	/**
	 * sidDict is stored as a JSONObject, or null when malformed; infoLog is wrapped in a one-item
	 * JSONArray under "carinfolog". Both use the values as they were at construction.
	 */
	private void initLogMap() {
		mLogMap = new HashMap<>();
		//sidDict
		if (!TextUtils.isEmpty(mSidDict)) {//sidDict
			mLogMap.put("sidDict", getMapValue(mSidDict));
		}
		if (!TextUtils.isEmpty(infoLog)) {
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(getMapValue(infoLog));
			mLogMap.put("carinfolog", jsonArray);
		}
		addABTest(mLogMap);
	}

	private void addABTest(HashMap<String, Object> params) {

		// abtest225 is copied only when hosted in CarDetailActivity and its show-log bean has that
		// key.
		if (mContext instanceof CarDetailActivity){
			DCarShowLogBean mShowBean = (DCarShowLogBean) ((CarDetailActivity) mContext).getBean(DCarShowLogCtrl.class);
			if(mShowBean!=null && mShowBean.map!=null && mShowBean.map.containsKey("abtest225")){
				params.put("abtest225", mShowBean.map.get("abtest225"));
			}
		}
	}

	/**
	 * Returns null for empty or malformed input, so callers may store null.
	 */
	private JSONObject getMapValue(String infoStr) {
		JSONObject object = null;
		if (!TextUtils.isEmpty(infoStr)) {
			try {
				object = new JSONObject(infoStr);
			} catch (JSONException e) {
				object = null;
			}
		}
		return object;
	}

	/**
	 * A missing "abtest6" key throws JSONException, which is turned into "": {"abtest6":"B"} gives
	 * "B", {} gives "".
	 */
	private String getExtendStr(){
		//abtest6
		String abtest6 = "";
		try {
			if (TextUtils.isEmpty(infoLog)) {
				return abtest6;
			}
			JSONObject jsonObject = new JSONObject(infoLog);
			abtest6 = jsonObject.getString("abtest6");
		} catch (JSONException e) {
			abtest6 = "";
		}
		return abtest6;
	}

	private boolean login(int requestCode,String callNumber) {
		// The route lookup runs only when logged out, because && stops early. A logged-out user
		// without the anonymous flag gets a receiver registered, a login started and false
		// returned.
		boolean isLogin = LoginPreferenceUtils.isLogin();
		//获取是否长租二手车匿名标签
		if (!isLogin&&!Walle.route(Request.obtain().setPath("im/getAnomyFlag")).getBoolean("im_can_anomy")) {// 二手车进入需要登录，长租二手车需要匿名
			initLoginReceiver(callNumber);
			LoginPreferenceUtils.login(requestCode);
			return false;
		} else {
			return true;
		}
	}

	private void initLoginReceiver(final String callNumber) {
		// The receiver is built once with the first callNumber but registered on every call; it
		// unregisters itself in finally after each login finishes.
		if (mReceiver == null) {
			mReceiver = new LoginPreferenceUtils.Receiver(REQUEST_CODE_IM_LOGIN) {
				@Override
				public void onLoginSuccess(int requestCode, Intent data) {

				}

				@Override
				public void onLoginFinishReceived(int requestCode, boolean success, Intent data) {
					super.onLoginFinishReceived(requestCode, success, data);
					try {
						// Only a successful login with this request code reruns the phone check;
						// other results just end.
						if(requestCode == REQUEST_CODE_PHONE_CHECK_LOGIN&&success){
							carPhoneCheck(callNumber);
						}
					}catch (Exception e){
						LOGGER.e(TAG, "onLoginFinishReceived", e);
					} finally {
						LoginPreferenceUtils.unregisterReceiver(mReceiver);
					}

				}
			};
		}
		LoginPreferenceUtils.registerReceiver(mReceiver);
	}
	private void showPhoneCheckDialog(final String mPhoneNum, final String callNumber) {
		// An empty stored number shows no dialog.
		if(StringUtils.isEmpty(mPhoneNum)){
			return;
		}
		CarPhoneCheckDialog.newDialog(((Activity) mContext).getFragmentManager(), cateId)
				.setTitle("使用【" + mPhoneNum + "】拨打")
				.setContent("改用其他号码呼叫>")
				.setVisiblePhoneLL(View.GONE)
				.setIsLogined(true)
				.setPositiveButtonEnable(TextUtils.isEmpty(checkPhoneFormat(mPhoneNum.trim().replaceAll(" ", ""))))
				.setContentClickListener(new CarPhoneCheckDialog.MyContentClickListener() {
					@Override
					public void onClick(View v, CarPhoneCheckDialog dialog) {
						// Switches the dialog into input mode; the positive button stays disabled
						// until the dialog enables it again.
						dialog.getTitle_tv().setText("填写本机号码");
						dialog.getContent_tv().setVisibility(View.GONE);
						dialog.getPhone_ll().setVisibility(View.VISIBLE);
						dialog.setPositiveButtonEnableImmediate(false);
					}
				})
				.setNegativeButton(new CarPhoneCheckDialog.MyContentClickListener() {
					@Override
					public void onClick(View v, CarPhoneCheckDialog dialog) {
					}
				})
				.setPositiveButton(new CarPhoneCheckDialog.MyContentClickListener() {
					@Override
					public void onClick(View v, CarPhoneCheckDialog dialog) {
						// In input mode the dialog checks the typed number itself and only its
						// error is shown here; the request then goes out through the captcha
						// listener.
						if (dialog.getPhone_ll().getVisibility() == View.VISIBLE) {//显示了验证码信息，需要对码做校验
							String errorMsg = dialog.checkCaptcha();
							if (!StringUtils.isEmpty(errorMsg)) {
								ToastUtils.showToast(mContext, errorMsg);
							}
						} else {
							carCallerPhoneSave(mPhoneNum);
							mResponseid = "";
							requestTelAndAuthCode("", "", mPhoneNum, callNumber);
							// Skips the dismiss when the activity is finishing.
							if (mContext != null && !((Activity) mContext).isFinishing()) {
								dialog.dismiss();
							}
						}
					}
				})
				.setCaptchaListener(new CarPhoneCheckDialog.CaptchaCheckedResultListener() {
					@Override
					public void onGetResult(CarPhoneCheckDialog dialog,final String phoneNumber) {
						carCallerPhoneSave(phoneNumber);
						mResponseid = "";
						requestTelAndAuthCode("", "", phoneNumber, callNumber);
						if (mContext != null && !((Activity) mContext).isFinishing()) {
							dialog.dismiss();
						}
					}
				})
				.show();
	}

	public void showLoading() {
		// Created once and reused; an already showing dialog is left alone.
		if (mLoadingDialog == null) {
			mLoadingDialog = new RequestLoadingDialog(mContext);
		}

		if (mLoadingDialog.isShowing()) {
			return;
		}
		mLoadingDialog.stateToLoading();
	}

	/**
	 * Call from the host's onStart; it forwards to the rating dialog at most once per phoneClick.
	 */
	public void onStart() {
		if (getDianpingDialog()!=null&&needShow){
			needShow = false;
			getDianpingDialog().onStart();
		}
	}

	/**
	 * Call from the host's destroy: it cancels all four kinds of request and unregisters the login
	 * receiver.
	 */
	public void onDestroy() {
		if (getDianpingDialog()!=null){
			getDianpingDialog().onDestroy();
		}
		if (mTelSaveSubscription != null && !mTelSaveSubscription.isUnsubscribed()) {
			mTelSaveSubscription.unsubscribe();
		}
		if (mTelCheckSubscription != null && !mTelCheckSubscription.isUnsubscribed()) {
			mTelCheckSubscription.unsubscribe();
		}
		if (mTelSubscription != null && !mTelSubscription.isUnsubscribed()) {
			mTelSubscription.unsubscribe();
		}

		if (mImgSubScription != null && !mImgSubScription.isUnsubscribed()) {
			mImgSubScription.unsubscribe();
		}

		if(mReceiver != null){
			LoginPreferenceUtils.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	public DianpingDialog getDianpingDialog() {
		// Null when built with the map constructor or after the dialog was collected.
		return mDianpingDialogSoftRef==null?null:mDianpingDialogSoftRef.get();
	}
}
