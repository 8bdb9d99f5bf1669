package com.dortefen.car.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.model.DMoreInfoBean;
import com.dortefen.car.model.DTitleBarInfoBean;
import com.dortefen.car.view.CarDetailMsgPopView;
import com.dortefen.car.view.CarShareDialog;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.frame.parse.beans.ShareInfoBean;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.model.JumpDetailBean;
import com.dortefen.tradeline.utils.DisplayUtil;
import com.dortefen.tradeline.utils.MessageCenterUtils;

import java.util.HashMap;

/**
 * The right side of the car detail's top bars: a button per title-bar item (white icons on the
 * transparent bar, dark ones on the gradient bar; "share" opens the car share sheet, the others
 * their page) and the message button with its unread badge and the "more" menu.
 */
public class TopBarTitleRightUtils {

    private final Context mContext;
    private final JumpDetailBean mJumpBean;
    private final DTitleBarInfoBean mTitleBarInfoBean;
    private final DMoreInfoBean mMoreInfoBean;
    private MessageCenterUtils mMessageCenterUtils;
    private ImageView mMsgRedImg;
    private TextView mMsgCountTv;
    private boolean mHasRedDot;
    private int mUnreadCount;
    private CarDetailMsgPopView mPopView;

    public TopBarTitleRightUtils(Context context, JumpDetailBean jumpBean, HashMap<String, String> resultAttrs,
                                 DTitleBarInfoBean titleBarInfoBean, DMoreInfoBean moreInfoBean) {
        mContext = context;
        mJumpBean = jumpBean;
        mTitleBarInfoBean = titleBarInfoBean;
        mMoreInfoBean = moreInfoBean;
    }

    /**
     * Puts the buttons on the bar now shown (gradient or transparent); the badge follows to it.
     */
    public void setView(boolean gradient, final RelativeLayout msgLayout, ImageView msgRedImg, TextView msgCountTv,
                        LinearLayout iconGroup) {
        mMsgRedImg = msgRedImg;
        mMsgCountTv = msgCountTv;
        CarRightMsgUtil.showUnread(mMsgRedImg, mMsgCountTv, mHasRedDot, mUnreadCount);
        if (iconGroup != null) {
            iconGroup.removeAllViews();
            if (mTitleBarInfoBean != null && mTitleBarInfoBean.items != null) {
                int size = DisplayUtil.dip2px(mContext, 24);
                int margin = DisplayUtil.dip2px(mContext, 12);
                for (final DTitleBarInfoBean.Item item : mTitleBarInfoBean.items) {
                    WubaDraweeView button = new WubaDraweeView(mContext);
                    button.setImageURL(gradient ? item.icon : item.whiteicon);
                    button.setContentDescription(item.title);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemClick(item);
                        }
                    });
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                    lp.leftMargin = margin;
                    iconGroup.addView(button, lp);
                }
            }
        }
        if (msgLayout != null) {
            boolean hasMore = mMoreInfoBean != null && mMoreInfoBean.items != null && !mMoreInfoBean.items.isEmpty();
            msgLayout.setVisibility(hasMore ? View.VISIBLE : View.GONE);
            msgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePopView();
                    mPopView = new CarDetailMsgPopView(msgLayout, 0, 0, Gravity.BOTTOM, mMoreInfoBean);
                    mPopView.showUnreadMsg(mUnreadCount);
                    mPopView.show();
                }
            });
        }
    }

    private void onItemClick(DTitleBarInfoBean.Item item) {
        if (!TextUtils.isEmpty(item.clicklog)) {
            ActionLogUtils.writeActionLog(mContext, "detail", "titlebarclick",
                    mJumpBean == null ? "" : mJumpBean.full_path, item.clicklog);
        }
        if ("share".equals(item.type) && item.shareInfoBean != null) {
            ShareInfoBean shareInfo = new ShareInfoBean();
            String title = item.shareInfoBean.title;
            shareInfo.setTitle(TextUtils.isEmpty(item.sharePreTitle) ? title : item.sharePreTitle + title);
            shareInfo.setContent(item.shareInfoBean.content);
            shareInfo.setUrl(item.shareInfoBean.url);
            shareInfo.setPicUrl(item.shareInfoBean.picUrl);
            shareInfo.setExtshareto(item.shareInfoBean.extshareto);
            CarShareDialog dialog = new CarShareDialog(mContext, shareInfo, item.shareInfoBean);
            dialog.setJumpDetailBean(mJumpBean);
            dialog.show();
        } else if (item.transferBean != null) {
            PageTransferManager.jump(mContext, item.transferBean);
        }
    }

    /** Starts following the unread messages for the badge. */
    public void onStart() {
        if (mMessageCenterUtils != null) {
            return;
        }
        mMessageCenterUtils = new MessageCenterUtils(mContext);
        mMessageCenterUtils.addUnlookedMessageLister("1|3", new MessageCenterUtils.IMessageLister() {
            @Override
            public void onChange(boolean isLogin, int counter) {
                mHasRedDot = isLogin;
                mUnreadCount = counter;
                CarRightMsgUtil.showUnread(mMsgRedImg, mMsgCountTv, mHasRedDot, mUnreadCount);
                if (mPopView != null) {
                    mPopView.showUnreadMsg(counter);
                }
            }
        });
    }

    public void onResume() {
        CarRightMsgUtil.showUnread(mMsgRedImg, mMsgCountTv, mHasRedDot, mUnreadCount);
    }

    public void hidePopView() {
        if (mPopView != null) {
            mPopView.dismiss();
            mPopView = null;
        }
    }

    public void onDestory() {
        hidePopView();
        if (mMessageCenterUtils != null) {
            mMessageCenterUtils.onDestroy();
            mMessageCenterUtils = null;
        }
    }
}
