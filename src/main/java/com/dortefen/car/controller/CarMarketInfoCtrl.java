/*
 * Builds a market info card. onCreateView, run after attachBean, inflates the layout and fills the
 * image, name, address and service subtitle. It shows the market link only when a marketAction
 * exists. Service entries in funcVos feed a horizontal RecyclerView and are also converted into a
 * ServiceItem layer, which a PurchaseServiceDialog shows when an entry is tapped. A bottom series
 * group appears only when carNumInSeries parses to 5 or more. The class is its own click listener:
 * it routes the two link views to PageTransferManager.jump and tags the logs with the tid read
 * from the jump bean's infoLog.
 */
package com.dortefen.car.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;
import com.dortefen.car.activity.publish.Utils;
import com.dortefen.car.adapter.CarMarketItemsAdapter;
import com.dortefen.car.model.CarMarketInfoBean;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.JumpBeanUtils;
import com.dortefen.car.utils.StringsUtils;
import com.dortefen.car.youxin.bean.ServiceItem;
import com.dortefen.car.youxin.widget.PurchaseServiceDialog;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarMarketInfoCtrl extends DCtrl implements View.OnClickListener {

    private TextView tv_market_service;
    private WubaDraweeView market_img;
    private TextView tv_market_name;
    private TextView tv_go_market;
    private TextView tv_market_location;
    private RecyclerView ll_market_service;
    private TextView tv_market_sell;
    private TextView tv_market_go_sell;
    private ImageView im_market_go_sell;
    private Context mContext;
    private HashMap<String, String> mResultAttrs;
    /**
     * Created on the first service tap and then reused for every later tap.
     */
    private PurchaseServiceDialog dialog;
    private CarMarketInfoBean infoBean;
    private JumpDetailBean mJumpBean;
    private String tid;
    private Group view_bottom_group;
    private CarMarketItemsAdapter adapter;
    /**
     * Built in onCreateView from funcVos and read by the item click handler to fill the dialog.
     */
    private ServiceItem layer;


    @Override
    public void attachBean(DBaseCtrlBean dBaseCtrlBean) {
        infoBean = (CarMarketInfoBean) dBaseCtrlBean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup viewGroup, JumpDetailBean jumpDetailBean, HashMap resultMap) {
        mContext = context;
        mJumpBean = jumpDetailBean;
        mResultAttrs = resultMap;
        // The tid is read before the bean null check, so the jump bean must be non-null even when
        // there is no market data.
        tid = JumpBeanUtils.getTID(mJumpBean.infoLog);
        // A null bean yields a null view and writes no logs.
        if (infoBean == null) {
            return null;
        }
        View view = inflate(context, R.layout.car_detail_market_layout, viewGroup);
        tv_market_service = view.findViewById(R.id.tv_market_service);
        market_img = view.findViewById(R.id.market_img);
        tv_market_name = view.findViewById(R.id.tv_market_name);
        tv_go_market = view.findViewById(R.id.tv_go_market);
        tv_market_location = view.findViewById(R.id.tv_market_location);
        ll_market_service = view.findViewById(R.id.ll_market_service);
        tv_market_sell = view.findViewById(R.id.tv_market_sell);
        tv_market_go_sell = view.findViewById(R.id.tv_market_go_sell);
        im_market_go_sell = view.findViewById(R.id.im_market_go_sell);
        view_bottom_group = view.findViewById(R.id.view_bottom_group);

        if (!TextUtils.isEmpty(infoBean.picUrl)) {
            market_img.setImageURL(infoBean.picUrl);
        }
        if (!TextUtils.isEmpty(infoBean.marketName)) {
            tv_market_name.setText(infoBean.marketName);

        }
        if (!TextUtils.isEmpty(infoBean.address)) {
            tv_market_location.setText(infoBean.address);
            // The map show log is written only when an address is present.
            CarActionLogUtils.writeActionLogWithTid(mContext, "detail", "detail_mapshow", mJumpBean.full_path, tid, "-", null);
        }
        if (!TextUtils.isEmpty(infoBean.funcSubTitle)) {
            tv_market_service.setText(infoBean.funcSubTitle);
        }
        // The link is visible and wired only with a non-empty marketAction, which onClick then
        // opens.
        if (!TextUtils.isEmpty(infoBean.marketAction)) {
            tv_go_market.setVisibility(View.VISIBLE);
            tv_go_market.setOnClickListener(this);
        } else {
            tv_go_market.setVisibility(View.GONE);
        }
        if (infoBean.funcVos != null && !infoBean.funcVos.isEmpty()) {
            // Each FuncVos becomes a ContentItem in the same order, with funcName as the title and
            // describe as the content. The layer's title and subtitle come from funcTitle and
            // funcSubTitle.
            layer = new ServiceItem();
            List<ServiceItem.ContentItem> list = new ArrayList<>();
            int l = infoBean.funcVos.size();
            for (int i = 0; i < l; i++) {
                CarMarketInfoBean.FuncVos vo = infoBean.funcVos.get(i);
                ServiceItem.ContentItem item = new ServiceItem.ContentItem();
                item.title = vo.funcName;
                item.content = vo.describe;
                list.add(item);
            }
            layer.list = list;
            layer.title = infoBean.funcTitle;
            ServiceItem.SubTitle subTitle = new ServiceItem.SubTitle();
            subTitle.text = infoBean.funcSubTitle;
            layer.subtitle = subTitle;
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(RecyclerView.HORIZONTAL);
            ll_market_service.setLayoutManager(manager);
            adapter = new CarMarketItemsAdapter(mContext,mJumpBean);
            // The adapter receives the same funcVos list, so the on-screen entries and the dialog
            // entries line up.
            adapter.setData(infoBean.funcVos);
            adapter.setOnItemClickListener(new CarMarketItemsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (Utils.isFastClick()) {
                        return;
                    }
                    // The item view's tag must be a String or the cast throws. The click log is
                    // written only when the tag is non-empty.
                    String strtag=(String)view.getTag();
                    if(!TextUtils.isEmpty(strtag)){
                        CarActionLogUtils.writeActionLogWithTid(mContext, "detail", "detail_scfwclick", mJumpBean.full_path, tid, "-", null, strtag);

                    }
                    // The dialog is filled only on its first creation, with a fixed title instead
                    // of funcTitle, and every later tap shows that same instance.
                    if (dialog == null) {
                        dialog = new PurchaseServiceDialog(mContext);
                        dialog.setTitleText("市场服务");
                        dialog.setData(layer, mJumpBean);
                    }
                    // Showing a dialog on a finishing Activity can fail, so the tap is ignored in
                    // that case.
                    if (((Activity) mContext).isFinishing()) {
                        return;
                    }
                    dialog.show();
                }
            });
            ll_market_service.setAdapter(adapter);
        }
        boolean isShowGoSell = false;
        if (!TextUtils.isEmpty(infoBean.carNumInSeries)) {
            // For example, "7" enables the group, while "4" or a non-integer such as "7.5" keeps
            // it hidden.
            if (StringsUtils.isInteger(infoBean.carNumInSeries)) {
                int count = Integer.parseInt(infoBean.carNumInSeries);
                if (count >= 5) {
                    isShowGoSell = true;
                }
            }
        }
        if (isShowGoSell) {
            // The arrow and the click listener are set only with a seriesAction. Without one the
            // text still shows but does nothing when tapped.
            if (!TextUtils.isEmpty(infoBean.seriesAction)) {
                im_market_go_sell.setVisibility(View.VISIBLE);
                tv_market_go_sell.setOnClickListener(this);
            } else {
                im_market_go_sell.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(infoBean.saleSeries)) {
                String strMarketSell = mContext.getResources().getString(R.string.car_detail_market_sell);
                // The string resource is used as a format pattern, with saleSeries filled into it.
                strMarketSell = String.format(strMarketSell, infoBean.saleSeries);
                tv_market_sell.setText(strMarketSell);
            }
            String strMarketGo = mContext.getResources().getString(R.string.car_detail_market_go_sell);
            // The raw carNumInSeries string is inserted as it is, not the parsed count.
            strMarketGo = String.format(strMarketGo, infoBean.carNumInSeries);
            tv_market_go_sell.setText(strMarketGo);
            CarActionLogUtils.writeActionLogWithTid(mContext, "detail", "detail_qbzsclshow", mJumpBean.full_path, tid, "-", null);

            view_bottom_group.setVisibility(View.VISIBLE);
        } else {
            view_bottom_group.setVisibility(View.GONE);
        }
        // This market show log is written on every build that has a bean, whatever sections are
        // visible.
        CarActionLogUtils.writeActionLogWithTid(mContext, "detail", "detail_scmcshow", mJumpBean.full_path, tid, "-", null);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Only tv_go_market and tv_market_go_sell register this listener, so only these two ids
        // need handling.
        int i = view.getId();
        if (i == R.id.tv_go_market) {
            CarActionLogUtils.writeActionLogWithTid(mContext, "detail", "detail_jrscclick", mJumpBean.full_path, tid, "-", null);
            PageTransferManager.jump(mContext, infoBean.marketAction);

        } else if (i == R.id.tv_market_go_sell) {

            CarActionLogUtils.writeActionLogWithTid(mContext, "detail", "detail_qbzsclick", mJumpBean.full_path, tid, "-", null);
            PageTransferManager.jump(mContext, infoBean.seriesAction);

        }
    }
}
