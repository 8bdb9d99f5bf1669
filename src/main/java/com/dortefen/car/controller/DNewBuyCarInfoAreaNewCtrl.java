/*
 * Shows up to two service entries from the bean's carinfo list in a fixed left and right slot. The
 * whole block is hidden when the list is null or empty. onCreateView stores the context and jump
 * bean in fields, because setViews and the click listeners it creates use them later. Each slot
 * with an action shows its flag image, writes a show log and navigates on tap.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.model.DNewBuyCarInfoAreaBean;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.JumpBeanUtils;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;

public class DNewBuyCarInfoAreaNewCtrl extends DCtrl {

    public static String TAG_NAME = "new_buycarinfo_area_new";
    private Context mContext;
    private DNewBuyCarInfoAreaBean mBean;
    private JumpDetailBean jumpDetailBean;

    @Override
    public void attachBean(DBaseCtrlBean data) {
        // The cast is unchecked, so a bean of another type throws ClassCastException.
        mBean = (DNewBuyCarInfoAreaBean) data;

    }

    /**
     * @return 必须返回不为Null的View对象
     */
    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpBean, HashMap extraCache) {
        // These fields are read later by setViews and its click listeners.
        mContext = context;
        jumpDetailBean = jumpBean;
        View view = inflate(context, R.layout.car_new_buy_car_info_new_layout, parent);
        RelativeLayout ll_new_buy_car_info = (RelativeLayout) view.findViewById(R.id.ll_new_buy_car_info);
        // mBean itself must be attached, but a null or empty list only hides the block. The view
        // is still returned, because the method must not return null.
        if (mBean.carinfo != null && mBean.carinfo.size() > 0) {
            ll_new_buy_car_info.setVisibility(View.VISIBLE);
            initViews(view);
        } else {
            ll_new_buy_car_info.setVisibility(View.GONE);
        }
        return view;
    }

    private void initViews(View view) {
        // 车辆服务
        LinearLayout ll_left = (LinearLayout) view.findViewById(R.id.ll_new_buy_car_info_left);
        LinearLayout ll_right = (LinearLayout) view.findViewById(R.id.ll_new_buy_car_info_right);

        TextView tv_left = (TextView) view.findViewById(R.id.tv_new_buy_car_left);
        ImageView iv_left = (ImageView) view.findViewById(R.id.iv_new_buy_car_left);

        TextView tv_right = (TextView) view.findViewById(R.id.tv_new_buy_car_right);
        ImageView iv_right = (ImageView) view.findViewById(R.id.iv_new_buy_car_right);

        // Entries past the second are ignored. With one entry, only the left slot is filled, and
        // the right slot keeps whatever its layout defines.
        if (mBean.carinfo.size() > 0) {
            setViews(mBean.carinfo.get(0), tv_left, iv_left, ll_left);
        }
        if (mBean.carinfo.size() > 1) {
            setViews(mBean.carinfo.get(1), tv_right, iv_right, ll_right);
        }
    }

    private void setViews(final DNewBuyCarInfoAreaBean.DItemBean itemBean, TextView title, ImageView flag, LinearLayout layout) {
        // A null entry hides its whole slot.
        if (itemBean == null) {
            layout.setVisibility(View.GONE);
            return;
        }

        // 处理点击跳转
        if (itemBean.actionBean != null) {
            //log
            ActionLogUtils.writeActionLog(mContext, "detail", itemBean.showlog, jumpDetailBean.full_path);
            flag.setVisibility(View.VISIBLE);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarActionLogUtils.writeActionLogWithTid(mContext,
                            "detail", itemBean.clicklog, jumpDetailBean.full_path, JumpBeanUtils.getTID(jumpDetailBean), "", null);

                    // This jumps with the value returned by getAction, unlike the other
                    // controllers, which pass the bean itself.
                    PageTransferManager.jump(mContext, itemBean.actionBean.getAction());
                }
            });
        }
        // 标题
        if (!TextUtils.isEmpty(itemBean.bottominfo)) {
            title.setText(itemBean.bottominfo);
        }
    }
}
