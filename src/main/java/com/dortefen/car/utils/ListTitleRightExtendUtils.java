package com.dortefen.car.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.model.TitleRightExtendBean;
import com.dortefen.tradeline.utils.DisplayUtil;
import com.dortefen.tradeline.utils.MessageCenterUtils;

import java.util.ArrayList;

/**
 * The right-extend button of a car list title: its unread badge, and the drop-down of the items
 * the category configures (each opens its action).
 */
public class ListTitleRightExtendUtils {

    private final ImageView mRedImg;
    private final TextView mCountTv;
    private MessageCenterUtils mMessageCenterUtils;
    private ArrayList<TitleRightExtendBean.Item> mItems;
    private View mAnchor;
    private PopupWindow mPopupWindow;
    private String mCateId;

    public ListTitleRightExtendUtils(Context context, ImageView redImg, TextView countTv) {
        mRedImg = redImg;
        mCountTv = countTv;
        mMessageCenterUtils = new MessageCenterUtils(context);
    }

    /**
     * Follows the unread messages for the badge of this category's bar.
     */
    public void initData(String cateId, String initParams) {
        mCateId = cateId;
        if (mMessageCenterUtils != null) {
            mMessageCenterUtils.addUnlookedMessageLister("1|3", new MessageCenterUtils.IMessageLister() {
                @Override
                public void onChange(boolean isLogin, int counter) {
                    CarRightMsgUtil.showUnread(mRedImg, mCountTv, isLogin, counter);
                }
            });
        }
    }

    /**
     * Shows the extend button when the category has items; the right margin block stands in
     * for it otherwise.
     */
    public void initLayout(Context context, View expandLayout, View marginRightLayout, WubaDraweeView extendImg,
                           ArrayList<TitleRightExtendBean.Item> items) {
        mItems = items;
        mAnchor = expandLayout;
        boolean show = items != null && !items.isEmpty();
        if (expandLayout != null) {
            expandLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (marginRightLayout != null) {
            marginRightLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        }
        if (show && extendImg != null && !TextUtils.isEmpty(items.get(0).iconName)
                && items.get(0).iconName.startsWith("http")) {
            extendImg.setImageURL(items.get(0).iconName);
        }
    }

    public void showOrDismiss(Context context) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            return;
        }
        if (mItems == null || mItems.isEmpty() || mAnchor == null) {
            return;
        }
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        int pad = DisplayUtil.dip2px(context, 12);
        for (final TitleRightExtendBean.Item item : mItems) {
            TextView row = new TextView(context);
            row.setText(item.title);
            row.setTextColor(0xFF333333);
            row.setTextSize(14);
            row.setPadding(pad, pad, pad * 2, pad);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionLogUtils.writeActionLog(v.getContext(), "list", "rightextendclick", mCateId, item.title);
                    if (!TextUtils.isEmpty(item.action)) {
                        PageTransferManager.jump(v.getContext(), item.action);
                    }
                    mPopupWindow.dismiss();
                }
            });
            list.addView(row);
        }
        mPopupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(mAnchor);
    }

    public void onDestory() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        if (mMessageCenterUtils != null) {
            mMessageCenterUtils.onDestroy();
            mMessageCenterUtils = null;
        }
    }
}
