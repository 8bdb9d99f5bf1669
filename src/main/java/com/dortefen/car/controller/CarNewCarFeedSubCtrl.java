/*
 * Shows one new-car entry in a list-style detail feed. The view is inflated once, and each bind
 * fills it from the item's commonListData map and wires a tap to its detailAction. The item
 * arrives through the ListDataItem overload of attachBean, so it must be attached before
 * onBindView runs.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;
import com.dortefen.car.view.ClickRelativeLayout;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.detail.controller.ViewHolder;
import com.dortefen.tradeline.model.JumpDetailBean;
import com.dortefen.tradeline.model.ListDataBean;

import java.util.HashMap;
import java.util.List;

/**
 * A new-car entry of the detail feed (itemtype "newcar"): picture, title, subtitle and price
 * from the item's fields; a tap opens its detailAction.
 */
public class CarNewCarFeedSubCtrl extends DCtrl {

    /**
     * Set only by attachBean(ListDataItem); onBindView fails with a NullPointerException while it
     * is null.
     */
    private ListDataBean.ListDataItem mDataItem;

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap exchangeData) {
        // Returned unattached, so the list can add it itself.
        return LayoutInflater.from(context).inflate(R.layout.car_detail_feed_new_car_item_layout, parent, false);
    }

    @Override
    protected boolean isSingleCtrl() {
        return false;
    }

    @Override
    protected void onBindView(final Context context, JumpDetailBean bean, HashMap exchangeData, View itemView,
                              ViewHolder holder, int position, RecyclerView.Adapter adapter, List list) {
        // Lets the base class do its own binding first.
        super.onBindView(context, bean, exchangeData, itemView, holder, position, adapter, list);
        // Missing keys give null, which TextView.setText shows as empty text.
        HashMap<String, String> data = mDataItem.commonListData;
        ((WubaDraweeView) itemView.findViewById(R.id.img)).setImageURL(data.get("picUrl"));
        ((TextView) itemView.findViewById(R.id.brand_tv)).setText(data.get("title"));
        ((TextView) itemView.findViewById(R.id.type_tv)).setText(data.get("subtitle"));
        ((TextView) itemView.findViewById(R.id.price_num)).setText(data.get("priceNum"));
        ((TextView) itemView.findViewById(R.id.price_unit)).setText(data.get("priceUnit"));
        final String detailAction = data.get("detailAction");
        if (!TextUtils.isEmpty(detailAction)) {
            ((ClickRelativeLayout) itemView).setClickListener(new ClickRelativeLayout.ClickListener() {
                @Override
                public void onTouchClick() {
                    PageTransferManager.jump(context, detailAction);
                }
            });
        }
    }

    /**
     * Generic beans are ignored; this controller takes its data only from a ListDataItem.
     */
    @Override
    public void attachBean(DBaseCtrlBean bean) {
    }

    public void attachBean(ListDataBean.ListDataItem item) {
        mDataItem = item;
    }
}
