/*
 * Renders a subscription card on a detail page. attachBean stores the data bean, then onCreateView
 * inflates the card layout and calls bindView to fill it. Title and subtitle are replaced only
 * when non-empty, so otherwise the layout's own text stays. The action button is shown only when
 * the bean carries a floor-price object, and tapping it hands that object to
 * FloorPriceManager.gotoKanJia. attachBean must run before onCreateView, because bindView reads
 * the stored bean once and never again.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.model.CarDetailSubscribeBean;
import com.dortefen.car.utils.FloorPriceManager;
import com.dortefen.car.utils.JumpBeanUtils;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import java.util.HashMap;

public class CarDetailSubscribeCtrl extends DCtrl {

    public static final String ACTION_NAME = "dingyue";

    private  String mCateId;
    private View mRoot;
    private Context mContext;
    private CarDetailSubscribeBean mCarDetailSubscribeBean;
    private JumpDetailBean mJumpDetailBean;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        // The cast throws ClassCastException if the framework passes a bean of any other type.
        this.mCarDetailSubscribeBean = (CarDetailSubscribeBean) bean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap resultMap) {
        mContext = context;
        // Kept in a field so the button's click handler can read it later.
        mJumpDetailBean = jumpDetailBean;
        mCateId = JumpBeanUtils.getCateId(jumpDetailBean);
        // Inflated with attachToRoot false, so the caller is responsible for adding the returned
        // view to the parent.
        mRoot = LayoutInflater.from(mContext).inflate(R.layout.car_detail_subscribe_ctrl, parent, false);
        bindView();
        return mRoot;
    }


    private void bindView() {
        // With no bean the inflated layout is returned unchanged, so the button keeps whatever
        // visibility the XML gives it.
        if (mCarDetailSubscribeBean == null) {
            return;
        }
        if (!TextUtils.isEmpty(mCarDetailSubscribeBean.getTitle())) {
            ((TextView) mRoot.findViewById(R.id.tv_car_detail_subscribe_title)).setText(mCarDetailSubscribeBean.getTitle());
        }
        if (!TextUtils.isEmpty(mCarDetailSubscribeBean.getSubtitle())) {
            ((TextView) mRoot.findViewById(R.id.tv_car_detail_subscribe_subtitle)).setText(mCarDetailSubscribeBean.getSubtitle());
        }
        TextView btn = (TextView) mRoot.findViewById(R.id.tv_car_detail_subscribe_btn);
        if (mCarDetailSubscribeBean.getFloorprice() != null) {
            btn.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mCarDetailSubscribeBean.getFloorprice().title)) {
                btn.setText(mCarDetailSubscribeBean.getFloorprice().title);
            }
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The login state and category id are read when the button is tapped, not when
                    // it is bound, so a login in between is reflected.
                    FloorPriceManager.gotoKanJia(mContext, mJumpDetailBean, JumpBeanUtils.getCateId(mJumpDetailBean), null, mCarDetailSubscribeBean.getFloorprice(), LoginPreferenceUtils.isLogin());
                }
            });
        } else {
            btn.setVisibility(View.GONE);
        }
    }
}
