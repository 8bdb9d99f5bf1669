/*
 * Renders a coupon card from a CarCouponBean and, when its button is tapped, fetches the coupon
 * list from the bean's actionUrl and shows it in a CarCouponDialog. attachBean must supply the
 * bean before onCreateView, which fills the views from it at once. A user who is not logged in is
 * sent to login first, and a one-shot receiver resumes the fetch after a successful login. Once
 * built, the dialog is kept and reshown on later taps; onStop forwards to it and onDestroy drops
 * any pending login receiver.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.model.CarBaseType;
import com.dortefen.car.model.CarCouponBean;
import com.dortefen.car.model.CarListCouponBean;
import com.dortefen.car.network.CarHttpApi;
import com.dortefen.car.parser.CarCouponListParser;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.JumpBeanUtils;
import com.dortefen.car.view.CarFilterToast;
import com.dortefen.car.view.LoadingDialog;
import com.dortefen.car.view.dialog.CarCouponDialog;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CarCouponCtrl extends DCtrl {
    public static final String ACTION = "car_coupon_area";

    private Context mContext;
    private CarCouponBean mBean;
    private String mCateId;
    /**
     * Passed to login and matched in the receiver to recognise this controller's login result.
     */
    private final int LOGIN_REQUEST_CODE = 0;
    private CarCouponDialog mDialog;
    private JumpDetailBean mJumpDetailBean;
    private LoadingDialog mLoadingDialog;
    /**
     * Non-null only while a login result is awaited; cleared when that result arrives or in
     * onDestroy.
     */
    private LoginPreferenceUtils.Receiver mReceiver;


    private WubaDraweeView mPicIv;
    private TextView mTitleTv;
    private TextView mDescTv;
    private TextView mReceiveBtn;
    private WubaDraweeView mTitleImg;

    /**
     * The cast throws ClassCastException if any other DBaseCtrlBean subclass is attached.
     */
    @Override
    public void attachBean(DBaseCtrlBean bean) {
        mBean = (CarCouponBean) bean;
    }

    /**
     * mBean must already be set, since initData reads its fields without a null check; a show
     * event is logged on every call.
     */
    @Override
    public View onCreateView(Context context, ViewGroup viewgroup, JumpDetailBean jumpDetailBean, HashMap hashMap) {
        mContext = context;
        mJumpDetailBean = jumpDetailBean;
        mCateId = JumpBeanUtils.getCateId(mJumpDetailBean);
        View rootView = View.inflate(mContext, R.layout.car_detail_coupon_layout, null);
        initView(rootView);
        initData();
        CarActionLogUtils.writeActionLog(mContext, "detail", "chemafeshow", mCateId, "-", null);
        return rootView;
    }

    private void initView(View rootView) {
        mPicIv = (WubaDraweeView) rootView.findViewById(R.id.pic);
        mTitleTv = (TextView) rootView.findViewById(R.id.title);
        mTitleImg = (WubaDraweeView) rootView.findViewById(R.id.title_img);
        mDescTv = (TextView) rootView.findViewById(R.id.desc);
        mReceiveBtn = (TextView) rootView.findViewById(R.id.receive_btn);

        // Beyond the click log nothing happens when the bean or its actionUrl is missing. A
        // receiver is created only if none is pending, so repeated taps while logged out register
        // at most one, though login is requested on each tap.
        rootView.findViewById(R.id.receive_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarActionLogUtils.writeActionLog(mContext, "detail", "chemafeclick", mCateId, "-", null);
                if (mBean != null && !TextUtils.isEmpty(mBean.actionUrl)) {
                    if (LoginPreferenceUtils.isLogin()) {
                        getCouPons();
                    } else {
                        if (mReceiver == null) {
                            mReceiver = new LoginPreferenceUtils.Receiver() {
                                @Override
                                public void onLoginFinishReceived(int i, boolean b, Intent intent) {
                                    super.onLoginFinishReceived(i, b, intent);
                                    // Only results for LOGIN_REQUEST_CODE are handled; the
                                    // receiver then removes itself and fetches coupons only if
                                    // login succeeded.
                                    if (i == LOGIN_REQUEST_CODE) {
                                        LoginPreferenceUtils.unregisterReceiver(this);
                                        mReceiver = null;
                                        if (b) {
                                            getCouPons();
                                        }
                                    }
                                }
                            };
                            LoginPreferenceUtils.registerReceiver(mReceiver);
                        }
                        LoginPreferenceUtils.login(LOGIN_REQUEST_CODE);
                    }
                }
            }
        });
    }

    /**
     * An already built dialog is reshown without a new request. Otherwise the request runs on the
     * io scheduler with results delivered on the main thread, and the loading dialog closes on
     * completion or error.
     */
    private void getCouPons() {
        if (mDialog == null) {
            startLoading();
            CarHttpApi.requestBaseType(null, new CarCouponListParser(), 1, mBean.actionUrl)
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<CarBaseType>() {
                @Override
                public void onCompleted() {
                    endLoading();
                }

                @Override
                public void onError(Throwable e) {
                    endLoading();
                }

                @Override
                public void onNext(CarBaseType carBaseType) {
                    if (carBaseType == null) {
                        return;
                    }
                    CarListCouponBean bean = (CarListCouponBean) carBaseType;
                    // An empty or missing list leaves mDialog null, so the next tap requests
                    // again.
                    if (bean.data == null || bean.data.coupons == null || bean.data.coupons.size() <= 0) {
                        // 活动已结束
                        CarFilterToast.showToast(mContext, "活动已结束", 0);
                    } else {
                        mDialog = new CarCouponDialog(mContext, mJumpDetailBean);
                        mDialog.setData(bean.data);
                        mDialog.show();
                        // Calling onCompleted directly closes the loading dialog as soon as the
                        // coupon dialog appears.
                        onCompleted();
                    }
                }
            });
        } else {
            mDialog.show();
        }
    }

    private void startLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mContext);
        }
        mLoadingDialog.show();
    }

    private void endLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.cancel();
        }
    }

    /**
     * A non-empty titleImg replaces the text title with the image; otherwise the text title is
     * shown and the image hidden.
     */
    private void initData() {
        mPicIv.setImageURL(mBean.icon);
        mTitleTv.setText(mBean.title);
        mDescTv.setText(mBean.desc);
        mReceiveBtn.setText(mBean.buttonText);
        if (!TextUtils.isEmpty(mBean.titleImg)) {
            mTitleTv.setVisibility(View.GONE);
            mTitleImg.setVisibility(View.VISIBLE);
            mTitleImg.setImageURL(mBean.titleImg);
        } else {
            mTitleTv.setText(mBean.title);
            mTitleTv.setVisibility(View.VISIBLE);
            mTitleImg.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards the stop to the coupon dialog if one was built.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mDialog != null) {
            mDialog.onStop();
        }
    }

    /**
     * Unregisters a receiver still waiting for login so that no later login result triggers a
     * fetch from this controller.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            LoginPreferenceUtils.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }
}
