package com.dortefen.msgcenter.viewholder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.imsg.msgcenter.bean.MessageBean;
import com.dortefen.mainframe.R;
import com.dortefen.msgcenter.Constant;
import com.dortefen.msgcenter.model.MessageModeImpl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One message: icon, title, newest content, time, and the unread number (IM) or red dot (others).
 */
public class MsgCenterItemViewHolder extends AbsMsgCenterItemViewHolder {
    private final WubaDraweeView mIcon;
    private final TextView mTitle;
    private final TextView mContent;
    private final TextView mTime;
    private final TextView mCount;
    private final View mRedPoint;

    public MsgCenterItemViewHolder(View itemView) {
        super(itemView);
        mIcon = (WubaDraweeView) itemView.findViewById(R.id.msg_item_icon);
        mTitle = (TextView) itemView.findViewById(R.id.msg_item_title);
        mContent = (TextView) itemView.findViewById(R.id.msg_item_content);
        mTime = (TextView) itemView.findViewById(R.id.msg_item_time);
        mCount = (TextView) itemView.findViewById(R.id.msg_item_count);
        mRedPoint = itemView.findViewById(R.id.msg_item_red);
    }

    @Override
    public void onBindViewHolder(MessageBean.Message message, int position) {
        super.onBindViewHolder(message, position);
        if (!TextUtils.isEmpty(message.imageUrl)) {
            mIcon.setImageURI(Uri.parse(message.imageUrl));
        }
        mTitle.setText(message.title);
        mContent.setText(message.subTitle);
        if (!TextUtils.isEmpty(message.time)) {
            mTime.setText(message.time);
        } else if (message.time_stamp != null && message.time_stamp > 0) {
            mTime.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(message.time_stamp)));
        } else {
            mTime.setText("");
        }
        boolean hasNew = MessageModeImpl.hasNew(itemView.getContext(), message);
        if (Constant.MessageType.IM.equals(message.type) && message.unreadmsgcount > 0) {
            mCount.setVisibility(View.VISIBLE);
            mCount.setText(message.unreadmsgcount > 99 ? "99+" : String.valueOf(message.unreadmsgcount));
            mRedPoint.setVisibility(View.GONE);
        } else {
            mCount.setVisibility(View.GONE);
            mRedPoint.setVisibility(hasNew ? View.VISIBLE : View.GONE);
        }
    }
}
