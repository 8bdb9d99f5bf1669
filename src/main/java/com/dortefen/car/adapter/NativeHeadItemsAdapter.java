/*
 * Fills each header item from a NativeItemBean, setting icon, title and title colour only when the
 * bean has a non-empty value, and writes a show action log for items that have an action type.
 * Null items are skipped.
 */
package com.dortefen.car.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.car.R;
import com.dortefen.car.adapter.viewhelper.CarViewHolder;
import com.dortefen.car.model.DCarNativeHeadBean;
import com.dortefen.car.utils.CarActionLogUtils;

import java.util.List;

public class NativeHeadItemsAdapter extends CarBaseAdapter<DCarNativeHeadBean.NativeItemBean> {

    public NativeHeadItemsAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public NativeHeadItemsAdapter(Context context, List<DCarNativeHeadBean.NativeItemBean> dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    @Override
    public void convert(CarViewHolder viewHolder, DCarNativeHeadBean.NativeItemBean item) {
        if (item == null) {
            return;
        }
        if (!TextUtils.isEmpty(item.icon)) {
            viewHolder.setImageURI(R.id.im_item_icon, item.icon);
        }
        if (!TextUtils.isEmpty(item.title)) {
            viewHolder.setText(R.id.tv_item_name, item.title);
        }
        if (!TextUtils.isEmpty(item.titlecolor)) {
            viewHolder.setTextColor(R.id.tv_item_name, item.titlecolor);
        }
        if(!TextUtils.isEmpty(item.actiontype)) {
            // Logs on every convert call, so an item bound again logs again; the action name is
            // actiontype plus "show", e.g. "sell" becomes "sellshow".
            CarActionLogUtils.writeActionLog(mContext, "carindex", item.actiontype+"show", "4,29", "", null);
        }
    }
}
