/*
 * Collects a name, a phone number and, when needed, an SMS verification code in a dialog pinned to
 * the bottom of the screen on a car detail page, then submits a floor-price request. The
 * constructor builds the window, initView wires the views and listeners, and initData prefills the
 * fields; every click then routes through onClick to submit, getCode or a toggle. Name and phone
 * are cached in private preferences under keys made by CarEncrypUtils.encrypt. A phone that has
 * submitted successfully before, or that matches the logged-in phone, skips the code step. A
 * 60-second CountDownTimer and mVeriBtnState together drive the verify button, and
 * CarListBusinessUtils.isHuocheOrGccOrKec(mCateId) picks which endpoints are called.
 */
package com.dortefen.car.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.baidu.mapapi.model.LatLng;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.model.DCollectContactBarBean;
import com.dortefen.car.network.CarHttpApi;
import com.dortefen.car.network.response.CarFloorPriceResponse;
import com.dortefen.car.utils.CarEncrypUtils;
import com.dortefen.car.utils.CarListBusinessUtils;
import com.dortefen.car.utils.MapUtils;
import com.dortefen.car.utils.PhoneUtils;
import com.dortefen.car.utils.PrivatePreferencesUtils;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.model.JumpDetailBean;
import com.dortefen.tradeline.searcher.utils.ScreenUtils;
import com.dortefen.views.RequestLoadingDialog;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 功能描述：二手车详细页收集用户信息，然后进行议价弹窗
 */
public class CarDetailCollectBarginDialog implements View.OnClickListener {
    private final Context mContext;
    private final Dialog dialog;
    /**
     * Set true by show(), and false by dismiss() and by the cancel listener; isShow() reads it.
     */
    private boolean mIsShow;
    private final boolean mType;
    private final JumpDetailBean mJumpBean;
    private final String mCateId;
    private final String mInfoId;
    private EditText mNameEt;
    private EditText mTelEt;
    private EditText mVeriCodeEt;
    private TextView mVeriBtn;
    private Button mCommitBtn;
    private View mAgreeBtn;
    private View mCarItemChoose;
    private TextView mAgreementWeb;

    private ConstraintLayout mConstraintLayout;
    private WubaDraweeView mWubaDraweeView;
    private TextView mCarItemTitle;
    private TextView mCarItemDesc;
    private TextView mCarItemPrice;
    private TextView mCarItemPriceUnit;

    /**
     * Must not be null, because initData and onClick read it directly. Its info_list supplies the
     * optional car card and the follow-up request in submitSecond, and its transferBean is the
     * target of the agreement link.
     */
    private DCollectContactBarBean.FloorPrice mFloorPrice;
    private RequestLoadingDialog mLoadingDialog;
    /**
     * Both this and cityId are recomputed in submit just before each request.
     */
    private String geoia;
    private String cityId;
    private Group view_verify_group;
    /**
     * This and mResponseId are filled only from a verify-code response in the isHuocheOrGccOrKec
     * categories, and are passed on to commitHCFloorAsk; they stay null if no code was requested.
     */
    private String mEncryptStr;
    private String mResponseId;
    /**
     * DEFAULT means no request yet, GETCODE means the countdown is running, GETCODE_ERROR means
     * the request failed and GETCODE_FINISH means the countdown ended. Only GETCODE blocks
     * invalidVeriBtn and keeps the countdown label in verifyEnable.
     */
    private final int VERIFY_STATE_DEFAULT = 0;
    private final int VERIFY_STATE_GETCODE = 1;
    private final int VERIFY_STATE_GETCODE_ERROR = 2;
    private final int VERIFY_STATE_GETCODE_FINISH = 3;
    private int mVeriBtnState = VERIFY_STATE_DEFAULT;
    /**
     * Serves both as the countdown length and as the minimum gap between code requests checked in
     * onClick.
     */
    private int mMillisInFuture = 60 * 1000;
    private final int mInterval = 1000;//倒计时
    /**
     * Created once in initView and reused by every getCode; dismiss and cancel stop it.
     */
    private CountDownTimer mDownTimer;

    /**
     * bean must not be null, since infoID is read from it at once. The content view is set before
     * the window attributes are changed, and initView runs before initData because initData fills
     * the views that initView looks up.
     */
    public CarDetailCollectBarginDialog(Context context, JumpDetailBean bean, String mCateId, DCollectContactBarBean.FloorPrice floorPrice, boolean type) {
        mContext = context;
        mInfoId = bean.infoID;
        this.mCateId = mCateId;
        mJumpBean = bean;
        mFloorPrice = floorPrice;
        dialog = new Dialog(mContext, R.style.CarShareDialog);
        mType = type;
        // 去除title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 设置content
        View view = View.inflate(mContext, getLayoutId(), null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        // Back presses and outside taps cancel the dialog without going through dismiss(), so this
        // listener repeats its cleanup. It clears mIsShow and stops the countdown so onTick no
        // longer writes to the hidden button.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                mIsShow = false;
                if (mDownTimer != null) {
                    mDownTimer.cancel();
                }
            }
        });
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.car_share_animate_dialog);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        // Stretches the dialog to the full screen width; on a display 1080 px wide, params.width
        // becomes 1080.
        params.width = ScreenUtils.displayMetrics(mContext).widthPixels;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        initView(view);
        initData();
    }

    private void initView(View view) {
        view.findViewById(R.id.close_btn).setOnClickListener(this);
        mNameEt = view.findViewById(R.id.name_edit);
        mTelEt = view.findViewById(R.id.tel_edit);
        mVeriCodeEt = view.findViewById(R.id.verify_edit);
        mVeriBtn = view.findViewById(R.id.verify_btn);
        view_verify_group = view.findViewById(R.id.view_verify_group);
        mCommitBtn = view.findViewById(R.id.commit_btn);
        mAgreeBtn = view.findViewById(R.id.agreement_btn);
        mConstraintLayout = view.findViewById(R.id.car_list_choose_item);
        mWubaDraweeView = view.findViewById(R.id.list_item_img);
        mCarItemTitle = view.findViewById(R.id.list_item_title);
        mCarItemDesc = view.findViewById(R.id.list_item_desc);
        mCarItemPrice = view.findViewById(R.id.list_item_price);
        mCarItemPriceUnit = view.findViewById(R.id.list_item_price_unit);
        mCarItemChoose = view.findViewById(R.id.car_btn);
        mAgreeBtn.setSelected(true);
        mCarItemChoose.setSelected(true);
        mAgreementWeb = view.findViewById(R.id.agreement_web_tv);
        // Name and phone both feed invalidVeriBtn, because the verify button needs both to be
        // filled. The selected state only marks a field as non-empty.
        mNameEt.addTextChangedListener(new CarTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mNameEt.setSelected(mNameEt.length() > 0);
                invalidVeriBtn();
            }
        });

        mTelEt.addTextChangedListener(new CarTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mTelEt.setSelected(mTelEt.length() > 0);
                invalidVeriBtn();
            }
        });

        // The code field does not affect the verify button, so it only updates its own selected
        // state.
        mVeriCodeEt.addTextChangedListener(new CarTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mVeriCodeEt.setSelected(mVeriCodeEt.length() > 0);
            }
        });
        mVeriBtn.setOnClickListener(this);
        mCommitBtn.setOnClickListener(this);
        mAgreeBtn.setOnClickListener(this);
        mAgreementWeb.setOnClickListener(this);
        mCarItemChoose.setOnClickListener(this);

        if (mDownTimer == null) {
            // The timer ticks every mInterval ms, and onTick shows whole seconds by integer
            // division. For example, 45300 ms left gives 45, so the label reads "45S获取验证码".
            mDownTimer = new CountDownTimer(mMillisInFuture, mInterval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mVeriBtn.setText(millisUntilFinished / 1000 + "S获取验证码");
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, the state moves to FINISH before verifyEnable runs,
                    // so the label becomes "重新获取验证码".
                    mVeriBtnState = VERIFY_STATE_GETCODE_FINISH;
                    verifyEnable(true);
                }
            };
        }
    }

    private void initData() {
        // The group is hidden until the phone is filled in, because isNeedCode decides on the
        // phone text.
        view_verify_group.setVisibility(View.GONE);
        //姓名电话从本地存储读取，没有时使用登录信息
        String barginName = PrivatePreferencesUtils.getString(mContext, getBarginNameKey());
        if (TextUtils.isEmpty(barginName)) {
            // The nickname is the fallback when no name was saved under getBarginNameKey.
            barginName = LoginPreferenceUtils.getNickName();
        }
        mNameEt.setText(barginName);
        String barginPhone = PrivatePreferencesUtils.getString(mContext, getBarginPhoneKey());
        // The saved phone is stored encrypted. If decryption yields an empty result, the logged-in
        // user's phone is used instead. Setting the text fires the phone watcher, which runs
        // invalidVeriBtn.
        String decrypt = CarEncrypUtils.decrypt("1234567890123456", barginPhone);
        if(TextUtils.isEmpty(decrypt)){
            decrypt = LoginPreferenceUtils.getUserPhone();
        }
        mTelEt.setText(decrypt);
        // Only the first entry of info_list is shown. Each field keeps its layout default unless
        // the entry has a non-empty value, and the show event is logged only when the card is
        // visible.
        if (mFloorPrice.info_list != null && mFloorPrice.info_list.size() > 0) {
            mConstraintLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mFloorPrice.info_list.get(0).picUrl)) {
                mWubaDraweeView.setImageURL(mFloorPrice.info_list.get(0).picUrl);
            }
            if (!TextUtils.isEmpty(mFloorPrice.info_list.get(0).title)) {
                mCarItemTitle.setText(mFloorPrice.info_list.get(0).title);
            }
            if (!TextUtils.isEmpty(mFloorPrice.info_list.get(0).miaoshu)) {
                mCarItemDesc.setText(mFloorPrice.info_list.get(0).miaoshu);
            }
            if (!TextUtils.isEmpty(mFloorPrice.info_list.get(0).price)) {
                mCarItemPrice.setText(mFloorPrice.info_list.get(0).price);
            }
            if (!TextUtils.isEmpty(mFloorPrice.info_list.get(0).priceUnit)) {
                mCarItemPriceUnit.setText(mFloorPrice.info_list.get(0).priceUnit);
            }
            ActionLogUtils.writeActionLog(mContext, "detail", "xundijiashow", mCateId);
        } else {
            mConstraintLayout.setVisibility(View.GONE);
        }
        // Runs after mTelEt is filled, so a stored successful phone or the login phone hides the
        // code row.
        if (isNeedCode()) {
            view_verify_group.setVisibility(View.VISIBLE);
        } else {
            view_verify_group.setVisibility(View.GONE);
        }
    }

    private void invalidVeriBtn() {
        // Returns early while the countdown runs, so typing cannot re-enable the button before the
        // 60 seconds are over.
        if (mVeriBtnState == VERIFY_STATE_GETCODE) {
            return;
        }
        // The button is enabled only when the name is non-empty and PhoneUtils accepts the phone
        // text.
        if (mTelEt.length() > 0 && mNameEt.length() > 0 && PhoneUtils.isPhoneNumber(mTelEt.getText().toString())) {
            verifyEnable(true);
        } else {
            verifyEnable(false);
            mVeriBtn.setTextColor(mContext.getResources().getColor(R.color.car_yx_color_cccccc));
        }
    }

    public int getLayoutId() {
        return R.layout.car_detail_collect_bargin_dialog;
    }

    /**
     * Dispatches by view id; each id is wired to this listener in initView.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_btn) {
            dismiss();
        } else if (v.getId() == R.id.commit_btn) {
            // isValid shows its own toast on failure, so nothing else happens here.
            if (isValid()) {
                submit();
            }
        } else if (v.getId() == R.id.agreement_btn) {
            mAgreeBtn.setSelected(!mAgreeBtn.isSelected());
        } else if (v.getId() == R.id.verify_btn) {
            // Throttles across dialog instances, because the last request time lives in
            // preferences under a per-user key. For example, a time stored at 1,000,000 ms and a
            // click at 1,030,000 ms gives 30,000, which is not more than 60,000, so the toast is
            // shown instead of a request.
            if (System.currentTimeMillis() - PrivatePreferencesUtils.getLong(mContext, getMillisKey()) > mMillisInFuture) {
                getCode();
            } else {
                ToastUtils.showToast(mContext, "申请验证码太频繁，请稍后再试");
            }

        } else if (v.getId() == R.id.agreement_web_tv) {
            // The link does nothing when the response carried no transferBean.
            if (mFloorPrice.transferBean != null) {
                PageTransferManager.jump(mContext, mFloorPrice.transferBean);
            }
        } else if (v.getId() == R.id.car_btn) {
            mCarItemChoose.setSelected(!mCarItemChoose.isSelected());
        }
    }

    /**
     * Name and encrypted phone are saved before the request, so they are kept whatever the
     * outcome. When no code is needed, a fixed code is sent whose length depends on the category.
     */
    private void submit() {
        showLoading();
        PrivatePreferencesUtils.saveString(mContext, getBarginNameKey(), mNameEt.getText().toString());
        PrivatePreferencesUtils.saveString(mContext, getBarginPhoneKey(), CarEncrypUtils.encrypt("1234567890123456", mTelEt.getText().toString()));
        String veriCode = mVeriCodeEt.getText().toString();
        if (!isNeedCode()) {
            if (CarListBusinessUtils.isHuocheOrGccOrKec(mCateId)) {
                veriCode = "5858";
            } else {
                veriCode = "585858";
            }
        }
        cityId = PublicPreferencesUtils.getCityId();
        geoia = "";
        // Falls back to requestPersonLoc when no location is cached. geoia is set only when both
        // coordinates are positive, formatted as "lat,lng"; for example, 39.9 and 116.4 give
        // "39.9,116.4". Otherwise it stays an empty string.
        LatLng personPoint = MapUtils.getPersonLocPoint();
        if (personPoint == null) {
            personPoint = MapUtils.requestPersonLoc(mContext);
        }
        if (personPoint != null) {
            if (personPoint.latitude > 0 && personPoint.longitude > 0) {
                geoia = personPoint.latitude + "," + personPoint.longitude;

            }
        }
        // The loading dialog is closed in onCompleted or onError, not in onNext. A null response
        // therefore shows no toast but still clears the loading dialog.
        Subscriber<CarFloorPriceResponse> subscriber = new Subscriber<CarFloorPriceResponse>() {
            @Override
            public void onCompleted() {
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                ToastUtils.showToast(mContext, "提交失败，请稍后重试");
            }

            @Override
            public void onNext(CarFloorPriceResponse response) {
                if (response != null) {
                    String msg = "提交失败";
                    // On state "1", the phone number is flagged so that isNeedCode returns false
                    // for it next time. The dialog then closes, and submitSecond runs only when a
                    // car card exists and is still selected.
                    if ("1".equals(response.state)) {
                        msg = "成功提交";
                        //记录该手机号已成功提交过
                        PrivatePreferencesUtils.saveBoolean(mContext, "barginPhoneSuccess", mTelEt.getText().toString(), true);
                        dismiss();
                        if (mFloorPrice.info_list != null && mFloorPrice.info_list.size() > 0 && mCarItemChoose.isSelected()) {
                            submitSecond();
                        }
                        ActionLogUtils.writeActionLog(mContext, "detail", "xundijiasuccess", mCateId);
                    } else {
                        if (!TextUtils.isEmpty(response.state)) {
                            // Known failure states map to messages, and "-3" also clears the code
                            // field for re-entry. An unknown state keeps "提交失败". A non-empty
                            // remark replaces any of these messages.
                            switch (response.state) {
                                case "-1":
                                    msg = "您的操作过于频繁，请明天再试";
                                    break;
                                case "-2":
                                    msg = "参数错误";
                                    break;
                                case "-3":
                                    msg = "请填写正确的验证码";
                                    mVeriCodeEt.setText(null);
                                    break;
                                default:
                                    break;
                            }
                            ActionLogUtils.writeActionLog(mContext, "detail", "xundijiafail", mCateId);
                        }
                    }
                    if (!TextUtils.isEmpty(response.remark)) {
                        msg = response.remark;
                    }
                    ToastUtils.showToast(mContext, msg);
                }
            }
        };
        // The HC variant sends the user id from getReq_uid, plus mEncryptStr and mResponseId from
        // the last code request. The other variant sends the poster's userID and the location.
        Observable<CarFloorPriceResponse> carFloorPriceResponseObservable = null;
        if (CarListBusinessUtils.isHuocheOrGccOrKec(mCateId)) {
            carFloorPriceResponseObservable = CarHttpApi.commitHCFloorAsk(cityId, mInfoId, mTelEt.getText().toString(), getReq_uid(),
                    mNameEt.getText().toString(), veriCode, mAgreeBtn.isSelected(), mEncryptStr, mResponseId);
        } else {
            carFloorPriceResponseObservable = CarHttpApi.commitFloorAsk(mInfoId, mJumpBean.userID, "", "0",
                    mNameEt.getText().toString(), mTelEt.getText().toString(), mAgreeBtn.isSelected(), veriCode,
                    "", cityId, geoia);
        }
        // The request runs on the io scheduler and results come back on the main thread, because
        // the callbacks touch views and show toasts.
        carFloorPriceResponseObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    /**
     * Each call also removes any entries stored under the plain "barginName" and "barginPhone"
     * names for the current user. It then returns the encrypted name for the name entry. Both
     * initData and submit call it before using the phone key. It returns an empty string if
     * anything throws.
     */
    private String getBarginNameKey(){
        try {
            PrivatePreferencesUtils.removePreference(mContext, "barginName" + LoginPreferenceUtils.getUserId());
            PrivatePreferencesUtils.removePreference(mContext, "barginPhone" + LoginPreferenceUtils.getUserId());
            return CarEncrypUtils.encrypt("1234567890123456", "barginName" + LoginPreferenceUtils.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    /**
     * Encrypted entry name for the saved phone; it returns an empty string if encryption throws.
     */
    private String getBarginPhoneKey(){
        try {
            return CarEncrypUtils.encrypt("1234567890123456", "barginPhone" + LoginPreferenceUtils.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Callers must ensure info_list is non-empty. This forwards the name and phone to the url,
     * data and requesttype of its first entry. Errors are ignored, and only a response is logged.
     */
    private void submitSecond() {
        CarHttpApi.commitSecondPostFloorAsk(mFloorPrice.info_list.get(0).url, mFloorPrice.info_list.get(0).data, mNameEt.getText().toString(), mTelEt.getText().toString(), mFloorPrice.info_list.get(0).requesttype)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CarFloorPriceResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(CarFloorPriceResponse response) {
                        ActionLogUtils.writeActionLog(mContext, "detail", "xundijiasucesssecond", mCateId);
                    }
                });
    }

    /**
     * An empty phone field always requires a code. A number needs no code when it was flagged
     * after a successful submit or when it equals the logged-in user's phone.
     */
    private boolean isNeedCode() {
        if (mTelEt != null && mTelEt.getText().toString() != "" && mTelEt.getText().toString().length() > 0) {
            boolean phoneSuccess = PrivatePreferencesUtils.getBoolean(mContext, "barginPhoneSuccess", mTelEt.getText().toString(), false);
            boolean is_login = mTelEt.getText().toString().equals(LoginPreferenceUtils.getUserPhone());
            if (phoneSuccess || is_login) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * 显示请求框
     */
    public void showLoading() {
        // The loading dialog is created lazily and reused; a second call while it is showing does
        // nothing.
        if (mLoadingDialog == null) {
            mLoadingDialog = new RequestLoadingDialog(mContext);
        }
        if (mLoadingDialog.isShowing()) {
            return;
        }
        mLoadingDialog.stateToLoading();
    }

    /**
     * 关闭请求框
     */
    public void hideLoading() {
        // Safe before showLoading ever ran, because the dialog is still null then.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }


    private void getCode() {
        // The time is stored before the request, so even a failed request counts toward the
        // 60-second throttle in onClick.
        long l = System.currentTimeMillis();
        PrivatePreferencesUtils.saveLong(mContext, getMillisKey(), l);
        // State GETCODE is set before verifyEnable so that the label is left for onTick to update.
        mVeriBtnState = VERIFY_STATE_GETCODE;
        verifyEnable(false);
        mDownTimer.start();
        Observable<CarFloorPriceResponse> carFloorPriceResponseObservable = null;
        if (CarListBusinessUtils.isHuocheOrGccOrKec(mCateId)) {
            carFloorPriceResponseObservable = CarHttpApi.getHCVerifyCode(mTelEt.getText().toString());
        } else {
            carFloorPriceResponseObservable = CarHttpApi.getVerifyCode(mTelEt.getText().toString());
        }
        carFloorPriceResponseObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CarFloorPriceResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request stops the countdown and re-enables the button, labelled
                        // "重新获取验证码".
                        mVeriBtnState = VERIFY_STATE_GETCODE_ERROR;
                        mDownTimer.cancel();
                        verifyEnable(true);
                    }

                    @Override
                    public void onNext(CarFloorPriceResponse verifyCodeBean) {
                        String tips = null;
                        if (verifyCodeBean != null) {
                            tips = verifyCodeBean.remark;
                            // In the HC categories the response's encryptStr and responseid are
                            // kept for submit. In the others, state "-2" stops the countdown and
                            // resets the button to DEFAULT at once.
                            if (CarListBusinessUtils.isHuocheOrGccOrKec(mCateId) && verifyCodeBean.respData != null) {
                                mEncryptStr = verifyCodeBean.respData.encryptStr;
                                mResponseId = verifyCodeBean.respData.responseid;
                            } else {
                                if ("-2".equals(verifyCodeBean.state)) {
                                    if (mDownTimer != null) {
                                        mDownTimer.cancel();
                                    }
                                    mVeriBtnState = VERIFY_STATE_DEFAULT;
                                    verifyEnable(true);
                                }
                            }
                            // A non-empty remark wins. Otherwise the state picks the tip: "1"
                            // gives success, "-2" gives the too-frequent message and anything else
                            // gives failure. No toast is shown when both remark and state are
                            // empty.
                            if (TextUtils.isEmpty(tips) && !TextUtils.isEmpty(verifyCodeBean.state)) {
                                String state = verifyCodeBean.state;
                                switch (state) {
                                    case "1":
                                        tips = "请求成功";
                                        break;
                                    case "-2":
                                        tips = "操作过于频繁";
                                        break;
                                    default:
                                        tips = "请求失败";
                                        break;
                                }
                            }
                            if (!TextUtils.isEmpty(tips)) {
                                ToastUtils.showToast(mContext, tips);
                            }
                        }

                    }
                });
    }

    @NotNull
    private String getMillisKey() {
        String userId = "barginMillis" + LoginPreferenceUtils.getUserId();
        String encrypt = CarEncrypUtils.encrypt("1234567890123456", userId);
        if(TextUtils.isEmpty(encrypt)){
            encrypt = userId;
        }
        return encrypt;
    }

    /**
     * Returns an empty string when nobody is logged in.
     */
    private String getReq_uid() {
        if (LoginPreferenceUtils.isLogin()) {
            return LoginPreferenceUtils.getUserId();
        } else {
            return "";
        }
    }


    /**
     * Besides colour and enabled state, this re-checks whether the code row should show, since the
     * phone may have changed. In the GETCODE state it leaves the countdown text as it is.
     */
    private void verifyEnable(boolean enable) {
        mVeriBtn.setEnabled(enable);
        if (enable) {
            mVeriBtn.setTextColor(mContext.getResources().getColor(R.color.car_color_333333));
        } else {
            mVeriBtn.setTextColor(mContext.getResources().getColor(R.color.car_yx_color_cccccc));
        }
        if (!isNeedCode()) {
            view_verify_group.setVisibility(View.GONE);
        } else {
            view_verify_group.setVisibility(View.VISIBLE);
        }
        switch (mVeriBtnState) {
            case VERIFY_STATE_DEFAULT:
                mVeriBtn.setText("获取验证码");
                break;
            case VERIFY_STATE_GETCODE:
                break;
            case VERIFY_STATE_GETCODE_ERROR:
                mVeriBtn.setText("重新获取验证码");
                break;
            case VERIFY_STATE_GETCODE_FINISH:
                mVeriBtn.setText("重新获取验证码");
                break;
        }

    }

    /**
     * Checks run in order and only the first failure's toast is shown. An empty phone and a
     * malformed phone share the same message, and a code is demanded only when isNeedCode is true.
     */
    private boolean isValid() {
        boolean isValid = true;
        String toast = "";
        if (mNameEt.length() == 0) {
            isValid = false;
            toast = "请填写你的称呼（如王先生）";
        } else if (mTelEt.length() == 0) {
            isValid = false;
            toast = "请填写正确的手机号码";
        } else if (!PhoneUtils.isPhoneNumber(mTelEt.getText().toString())) {
            isValid = false;
            toast = "请填写正确的手机号码";
        } else if (mVeriCodeEt.length() == 0 && isNeedCode()) {
            isValid = false;
            toast = "请填写验证码";
        } else {
            isValid = true;
        }
        if (!isValid) {
            ToastUtils.showToast(mContext, toast);
        }
        return isValid;
    }

    public void show() {
        if (dialog == null) {
            return;
        }
        // Skips showing when the Activity is finishing or destroyed, since the dialog's window
        // would have nowhere to attach.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (activity.isFinishing()) {
                return;
            }
            if (activity.isDestroyed()) {
                return;
            }
        }
        dialog.show();
        mIsShow = true;
    }

    public boolean isShow() {
        return mIsShow;
    }

    /**
     * Also stops the countdown, so no further ticks write to the button after the dialog closes.
     */
    public void dismiss() {
        mIsShow = false;
        if (dialog != null && !((Activity) mContext).isFinishing()) {
            dialog.dismiss();
        }
        if (mDownTimer != null) {
            mDownTimer.cancel();
        }
    }

    /**
     * Empty TextWatcher, so the anonymous watchers in initView only need to override
     * afterTextChanged.
     */
    class CarTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
