/*
 * Keeps a title bar's message badge in step with a MessageCenterUtils listener set in the
 * constructor, and on jump writes a click log before opening the message center. onDestory tears
 * the MessageCenterUtils down and drops it, so a second call does nothing.
 */
package com.dortefen.car.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.tradeline.utils.MessageCenterUtils;

/**
 * The message button of the car list title: unread chat count (99+ above 99) or, without a count,
 * a red dot for unread notices; a tap opens the message center.
 */
public class CarRightMsgUtil {

    private final Context mContext;
    private final ImageView mRedImg;
    private final TextView mCountTv;
    private MessageCenterUtils mMessageCenterUtils;

    public CarRightMsgUtil(Context context, ImageView redImg, TextView countTv) {
        mContext = context;
        mRedImg = redImg;
        mCountTv = countTv;
        mMessageCenterUtils = new MessageCenterUtils(context);
        // Each change redraws the badge, with isLogin passed as the red-dot flag.
        mMessageCenterUtils.addUnlookedMessageLister("1|3", new MessageCenterUtils.IMessageLister() {
            @Override
            public void onChange(boolean isLogin, int counter) {
                showUnread(mRedImg, mCountTv, isLogin, counter);
            }
        });
    }

    /**
     * The count wins over the dot: 120 shows "99+" and hides the dot, 0 with the flag shows only
     * the dot, and 0 without it hides both; either view may be null.
     */
    static void showUnread(ImageView redImg, TextView countTv, boolean hasRedDot, int counter) {
        if (countTv != null) {
            countTv.setVisibility(counter > 0 ? View.VISIBLE : View.GONE);
            countTv.setText(counter > 99 ? "99+" : String.valueOf(counter));
        }
        if (redImg != null) {
            redImg.setVisibility(counter <= 0 && hasRedDot ? View.VISIBLE : View.GONE);
        }
    }

    public void jump(String fullPath) {
        // The log is written before the jump, with fullPath as its parameter.
        ActionLogUtils.writeActionLog(mContext, "carlist", "imclick", fullPath);
        MessageCenterUtils.JumpToMessageCenter(mContext);
    }

    public void onDestory() {
        if (mMessageCenterUtils != null) {
            mMessageCenterUtils.onDestroy();
            mMessageCenterUtils = null;
        }
    }
}
