/*
 * Renders a voice chat message as a bubble that shows the duration in seconds followed by a quote
 * mark, with a width that grows with that duration, capped at 60. A direction-only instance
 * selects messages by sender and exact class, and builds working holders through newViewHolder.
 * bindCustomView stores the message so the long-click menu deletes or revokes the message bound
 * last, and it routes taps on the bubble and status icon to the listener the list passes in.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.AudioMessage;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.view.IMMsgOptPopWin;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.utils.IMLogs;

public class VoiceHolder extends ChatBaseViewHolder<AudioMessage> {

    private TextView mContentTextView = null;
    private TextView mBottomeView = null;

    private static final int DELETE = 0;
    private static final int REVOKE = 1;

    /**
     * Message bound most recently, read by mLongClickItemListener.
     */
    private AudioMessage mMessage;

    public VoiceHolder(int direct) {
        super(direct);
    }

    private VoiceHolder(IMChatContext imContext, int direct, IIMChatListAdapterCtrl listDataAdapterCtrl) {
        super(imContext, direct, listDataAdapterCtrl);
    }

    @Override
    protected void initView(View view) {
        mContentTextView = (TextView) view.findViewById(R.id.chat_text_content);
        mBottomeView = (TextView) view.findViewById(R.id.bottom);
    }

    @Override
    protected boolean hasTimeView() {
        return true;
    }

    @Override
    protected void bindCustomView(AudioMessage data, int position, View.OnClickListener clickListener) {
        mMessage = data;
        // Example: voice_length 90 is shown as 60" and sized as 60 seconds.
        long llen = data.voice_length;
        // 61以上按60秒处理
        if (llen > 60) llen = 60;
        String slen = String.valueOf(llen);
        mContentTextView.setText(slen + "\"");
        // The width is reset on every bind because recycled views keep the previous message's
        // width.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContentTextView.getLayoutParams();
        layoutParams.width = calVoiceLayoutLength(llen);
        mContentTextView.setLayoutParams(layoutParams);
        mContentTextView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                showLongClickPopView(mContentTextView, mLongClickItemListener, "删除", "撤回");
                return true;
            }
        });
        // The bottom view is hidden on every bind.
        mBottomeView.setVisibility(View.GONE);

        mContentTextView.setOnClickListener(clickListener);

        mStatusImgView.setOnClickListener(clickListener);
    }

    @Override
    public int getRootLayout(Object data) {
        // The layout follows the holder's direction rather than the message, so it relies on
        // isForViewType pairing direction 2 with own messages.
        if (mDirect == 2) {
            return R.layout.im_item_chat_voice_right;
        } else {
            return R.layout.im_item_chat_voice_left;
        }
    }

    @Override
    public boolean isForViewType(Object data, int position) {
        // The simple-name check rejects AudioMessage subclasses whose simple name differs, leaving
        // them to other holders.
        if (data instanceof AudioMessage
                && AudioMessage.class.getSimpleName().equals(data.getClass().getSimpleName())) {
            if (((ChatBaseMessage) data).was_me) {
                return mDirect == 2;
            } else {
                return mDirect == 1;
            }
        } else {
            return false;
        }
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext imContext, IIMChatListAdapterCtrl listDataAdapterCtrl) {
        return new VoiceHolder(imContext, mDirect, listDataAdapterCtrl);
    }

    IMMsgOptPopWin.OnItemClickListener mLongClickItemListener = new IMMsgOptPopWin.OnItemClickListener() {
        @Override
        public void onItemClick(View v, View anchor, int position) {
            switch (position) {
                case DELETE:
                    // No delete is done when nothing is bound or the id is 0; a failing delete is
                    // only logged.
                    if (mMessage == null || mMessage.msg_id == 0) {
                        return;
                    }

                    try {
                        delMsg(mMessage);
                    } catch (Exception e) {
                        IMLogs.logE("VoiceHolder,msg id is formatExcepiont+" + mMessage.msg_id, e);
                    }
                    break;
                case REVOKE:
                    revokeMsg();
                    break;
            }
        }
    };

    @Override
    public TextView getContentView() {
        // Exposes the bubble text view to callers of the base holder.
        return mContentTextView;
    }

    /**
     * 1秒语音宽度为75dp，之后每1秒宽度变化155dp/59
     */
    private int calVoiceLayoutLength(long length) {
        // Example at density 2: length 1 gives 2 × 75 = 150 px, and length 60 gives 2 × 230 = 460
        // px; length 0 gives about 72.4dp.
        float r = getContext().getResources().getDisplayMetrics().density;
        return (int) (r * (75 + ((length - 1) / ((float) 59)) * 155));
    }

    @Override
    protected boolean isShowHeadImg(AudioMessage data) {
        return true;
    }
}
