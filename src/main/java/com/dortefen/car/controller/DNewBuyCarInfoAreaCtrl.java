/*
 * Builds a horizontal row of cells from the bean's carinfo list. The first cell gets a wider base
 * width and different margins from the cells after it. Each cell is inflated by createItemView,
 * which fills its top and bottom text, writes a show log and attaches a click handler. The handler
 * logs and navigates only when the entry's action has non-empty content. attachBean must supply a
 * bean with a non-null list before onCreateView runs.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.model.DNewBuyCarInfoAreaBean;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.JumpBeanUtils;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;
import com.dortefen.tradeline.utils.DisplayUtil;

import java.util.HashMap;

public class DNewBuyCarInfoAreaCtrl extends DCtrl {

    public static String TAG_NAME = "new_buycarinfo_area";

    private DNewBuyCarInfoAreaBean mBean;

    @Override
    public void attachBean(DBaseCtrlBean data) {

        // The cast is unchecked, so a bean of another type throws ClassCastException.
        mBean = (DNewBuyCarInfoAreaBean) data;

    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, final JumpDetailBean jumpDetailBean, HashMap extraCache) {
        View view = inflate(context, R.layout.car_new_buy_car_info_layout, parent);
        LinearLayout ll_new_buy_car_info = (LinearLayout) view.findViewById(R.id.ll_new_buy_car_info);

        // container
        LinearLayout.LayoutParams orderChargelp = new LinearLayout.LayoutParams(DisplayUtil.dip2px(context, 240), LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        orderChargelp.topMargin = DisplayUtil.dip2px(context, 5);
        orderChargelp.rightMargin = DisplayUtil.dip2px(context, 5);
        orderChargelp.bottomMargin = DisplayUtil.dip2px(context, 4);
        // Later cells use a 110dp base width. Their 5dp left margin separates each one from the
        // cell before it.
        LinearLayout.LayoutParams quotationPayLp = new LinearLayout.LayoutParams(DisplayUtil.dip2px(context, 110), LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        quotationPayLp.leftMargin = DisplayUtil.dip2px(context, 5);
        quotationPayLp.topMargin = DisplayUtil.dip2px(context, 5);
        quotationPayLp.rightMargin = DisplayUtil.dip2px(context, 5);
        quotationPayLp.bottomMargin = DisplayUtil.dip2px(context, 4);


        // 车辆信息
        for (int i = 0; i < mBean.carinfo.size(); i++) {
            DNewBuyCarInfoAreaBean.DItemBean itemBean = mBean.carinfo.get(i);
            View subView = createItemView(context, itemBean, jumpDetailBean, ll_new_buy_car_info);
            // Only index 0 gets the wide params. For three entries, that gives one 240dp cell and
            // two 110dp cells before the weights are applied.
            if (i == 0) {
                ll_new_buy_car_info.addView(subView, orderChargelp);
            } else {
                ll_new_buy_car_info.addView(subView, quotationPayLp);
            }
        }

        return view;
    }


    private View createItemView(final Context context, final DNewBuyCarInfoAreaBean.DItemBean itemBean, final JumpDetailBean jumpDetailBean, LinearLayout container) {
        // Inflating against the container with attachToRoot false resolves the layout's attributes
        // as LinearLayout params. addView then replaces those params with the ones chosen by the
        // caller.
        View subView = LayoutInflater.from(context).inflate(R.layout.car_new_buy_car_info_item_layout, container, false);

        TextView tv_top_text = (TextView) subView.findViewById(R.id.tv_top_text);
        tv_top_text.setText(StringUtils.isEmpty(itemBean.topinfo) ? "-" : itemBean.topinfo);

        TextView tv_bottom_text = (TextView) subView.findViewById(R.id.tv_bottom_text);
        String bottomTxt = StringUtils.isEmpty(itemBean.bottominfo) ? "了解详情" : itemBean.bottominfo;

        // The action is captured as a final local so the click listener below can read it.
        final TransferBean actionBean = itemBean.actionBean;
        // The arrow stays only when the text is not "-" and the action bean has a non-empty
        // content.
        if ("-".equals(bottomTxt) || actionBean == null || TextUtils.isEmpty(actionBean.getContent())) {
            tv_bottom_text.setCompoundDrawables(null, null, null, null);
        }

        // This sets the same text as bottomTxt: the bottom info, or the default label when that is
        // empty.
        tv_bottom_text.setText(StringUtils.isEmpty(itemBean.bottominfo) ? "了解详情" : itemBean.bottominfo);
        //log
        ActionLogUtils.writeActionLog(context, "detail", itemBean.showlog, jumpDetailBean.full_path);
        subView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entries without a usable action ignore taps and write no click log.
                if (actionBean == null || TextUtils.isEmpty(itemBean.actionBean.getContent())) {
                    return;
                }
                // This uses the getTID overload that takes the whole jump bean.
                CarActionLogUtils.writeActionLogWithTid(context, "detail", itemBean.clicklog, jumpDetailBean.full_path
                        , JumpBeanUtils.getTID(jumpDetailBean), "", null);
                if(actionBean!=null && !TextUtils.isEmpty(actionBean.getContent())){
                    PageTransferManager.jump(context, actionBean);
                }
            }
        });
        return subView;
    }

    private GradientDrawable getBackgroundDrawable(int solidColor,
                                                   int strokeColor, int strokeWidth, float radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(solidColor);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }
}
