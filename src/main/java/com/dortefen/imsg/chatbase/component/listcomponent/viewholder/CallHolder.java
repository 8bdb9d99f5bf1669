/*
 * Shows a voice or video call record in the chat list, taking the icon from callType and the text
 * from finalState and the sending side. The one-argument instance only carries a direction for
 * isForViewType, and it spawns holders bound to the chat context through newViewHolder. A tap on a
 * received record marks it played on the message and in storage, so the next bind hides its unread
 * marker. The tap then opens the audio or video call screen for the current session. A long press
 * offers delete only.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.im.R;
import com.dortefen.imsg.av.controller.controller.IMAVSendNewManager;
import com.dortefen.imsg.chat.bean.CallMessage;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.view.IMMsgOptPopWin;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.utils.ActionLogs;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.imsg.utils.StrUtils;

public class CallHolder extends ChatBaseViewHolder<CallMessage> implements View.OnClickListener, View.OnLongClickListener {

    private TextView mCallContent;
    private ImageView mCallIv;
    private View mCallRoot;
    private CallMessage mMessage;

    public CallHolder(int mDirect) {
        super(mDirect);
    }

    private CallHolder(IMChatContext chatContext, int mDirect, IIMChatListAdapterCtrl adapterCtrl) {
        super(chatContext, mDirect, adapterCtrl);
    }

    @Override
    protected void initView(View view) {
        mCallContent = (TextView) view.findViewById(R.id.tv_msg_call);
        mCallIv = (ImageView) view.findViewById(R.id.iv_call);
        mCallRoot = view.findViewById(R.id.rl_talk_item_call);
        mCallRoot.setOnClickListener(this);
        mCallRoot.setOnLongClickListener(this);
    }

    @Override
    protected void bindCustomView(CallMessage msg, int position, View.OnClickListener mItemStatusClick) {
        if (msg == null) {
            return;
        }
        this.mMessage = msg;

        // Type 1 uses the audio icon and type 2 the video icon, and onClick uses the same two
        // values to pick which call screen to open.
        if (msg.callType == 1) {
            mCallIv.setImageResource(R.drawable.gmacs_talk_item_audio_call);
        } else if (msg.callType == 2) {
            mCallIv.setImageResource(R.drawable.gmacs_talk_item_video_call);
        }

        // This logs with code 0 on every bind, while onClick logs the same message with code 1.
        ActionLogs.actionLog(msg, 0);

        // For calls this side placed, codes 0 to 5 each have their own string. Code 3 formats the
        // talk time by passing durationInSeconds through StrUtils.secondsToChattime into the
        // chat-time string.
        if (isSelfSending()) {
            switch (msg.finalState) {
                case 0:
                    mCallContent.setText(R.string.finalState_self_cancel);
                    break;
                case 1:
                    mCallContent.setText(R.string.finalState_other_refuse);
                    break;
                case 2:
                    mCallContent.setText(R.string.finalState_other_no_answer);
                    break;
                case 3:
                    mCallContent.setText(mCallContent.getContext().getString(R.string.finalState_self_chat_time, StrUtils.secondsToChattime(msg.durationInSeconds)));
                    break;
                case 4:
                    mCallContent.setText(R.string.finalState_other_busy);
                    break;
                case 5:
                    mCallContent.setText(R.string.finalState_other_fail);
                    break;
            }

        } else {
            // The status image is hidden first so a recycled row never keeps it, and only case 0
            // with playState 0 turns it back on.
            mStatusImgView.setVisibility(View.GONE);

            switch (msg.finalState) {
                case 0:
                    //未读的未接来电显示状态图标
                    if (msg.playState == 0) {
                        mStatusImgView.setVisibility(View.VISIBLE);
                    } else {
                        mStatusImgView.setVisibility(View.GONE);
                    }

                    mCallContent.setText(R.string.finalState_other_cancel);
                    break;
                case 1:
                    mCallContent.setText(R.string.finalState_self_refuse);
                    break;
                case 2:
                    // For received calls, codes 2, 4 and 5 reuse the code 0 text, while 1 and 3
                    // keep their own wording.
                    mCallContent.setText(R.string.finalState_other_cancel);
                    break;
                case 5:
                    mCallContent.setText(R.string.finalState_other_cancel);
                    break;
                case 4:
                    mCallContent.setText(R.string.finalState_other_cancel);
                    break;
                case 3:
                    mCallContent.setText(mCallContent.getContext().getString(R.string.finalState_self_chat_time,
                            StrUtils.secondsToChattime(msg.durationInSeconds)));
                    break;
            }
        }
    }

    @Override
    public int getRootLayout(Object obj) {
        if (isSelfSending()) {
            return R.layout.im_item_chat_call_right;
        }
        return R.layout.im_item_chat_call_left;
    }

    @Override
    public boolean isForViewType(Object obj, int type) {
        if (obj instanceof CallMessage) {
            return ((ChatBaseMessage) obj).was_me
                    ? (mDirect == 2)
                    : (mDirect == 1);
        }
        return false;
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext chatContext, IIMChatListAdapterCtrl adapterCtrl) {
        return new CallHolder(chatContext, mDirect, adapterCtrl);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_talk_item_call) {
            if (t == null) {
                return;
            }
            // A received record is marked played before its screen opens, so the unread status
            // icon is gone when the row is bound again.
            if (!isSelfSending()) {
                updateMsgPlayStateToPlayed(t);
            }
            ActionLogs.actionLog(t, 1);
            if (t.callType == 1) {
                IMAVSendNewManager.getInstance().openAudioActivity(getChatContext().getIMSession());
            } else if (t.callType == 2) {
                IMAVSendNewManager.getInstance().openVideoActivity(getChatContext().getIMSession());
            }
        }
    }

    /**
     * This only moves playState from 0 to 1, first on the message and then in the stored record
     * keyed by partner userid, userSource and msg_id. A null message, null partner info or any
     * state other than 0 makes it a no-op, so repeated taps write once.
     */
    public void updateMsgPlayStateToPlayed(ChatBaseMessage msg) {
        if (msg == null || msg.parterInfo == null) {
            return;
        }
        if (msg.playState == 0) {
            msg.playState = 1;

            IMClient.getIMMessageHandle().updateRadioPlayedState(msg.parterInfo.userid,
                    msg.parterInfo.userSource, msg.msg_id, 1);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // This is a one-item menu anchored on the tapped view, and returning true consumes the
        // long press so the tap handler does not also run.
        showLongClickPopView(v, mLongClickItemListener, "删除");
        return true;
    }

    IMMsgOptPopWin.OnItemClickListener mLongClickItemListener = new IMMsgOptPopWin.OnItemClickListener() {
        @Override
        public void onItemClick(View anchorView, View itemView, int itemIndex) {
            // With a single menu item the tapped index is not checked. Messages with msg_id 0 are
            // skipped, and delete failures are logged.
            if (mMessage != null && mMessage.msg_id != 0) {
                try {
                    delMsg(mMessage);
                } catch (Exception e) {
                    IMLogs.logE("CallHolder,msg id is formatExcepiont+" + mMessage.msg_id, e);
                }
            }
        }
    };

    @Override
    protected boolean hasTimeView() {
        return true;
    }

    @Override
    protected boolean isShowHeadImg(CallMessage msg) {
        return true;
    }
}
