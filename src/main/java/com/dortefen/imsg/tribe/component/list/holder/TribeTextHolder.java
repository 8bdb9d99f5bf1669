/*
 * Renders a text chat message as a list row, using the right layout when built with direction 2
 * and the left one otherwise, and turns emails, URLs and short phone numbers in the text into
 * tappable links. An instance made with only a direction answers isForViewType and newViewHolder,
 * and newViewHolder builds bound instances with the chat context and adapter. Each bind stores the
 * message for later span clicks, may write a one-time action log, rebuilds the spans and sets the
 * long-click and status click handlers. A long press opens a copy, delete and revoke menu and
 * stops the span click that the same touch would trigger.
 */
package com.dortefen.imsg.tribe.component.list.holder;

import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.bean.IMRichText;
import com.dortefen.imsg.chat.bean.TextMessage;
import com.dortefen.imsg.chat.emoji.FaceConversionUtil;
import com.dortefen.imsg.chat.view.IMMsgOptPopWin;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.ChatBaseViewHolder;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.imsg.utils.IMOpenUrlUtils;
import com.dortefen.imsg.utils.StrUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TribeTextHolder extends ChatBaseViewHolder<TextMessage> {

    /**
     * These are menu positions and follow the label order passed to showLongClickPopView: 复制 is 0,
     * 删除 is 1 and 撤回 is 2.
     */
    private static final int COPY = 0;
    private static final int DEL = 1;
    private static final int REVOKE = 2;

    /**
     * Set on each bind in handleCommonView. The URL span reads was_me from it and the delete
     * action reads msg_id from it.
     */
    private TextMessage mMessage;
    private TextView mContentTextView = null;
    private TextView mChatTextStatus = null;

    /**
     * A long press sets this to false so that the span click that follows on the same touch does
     * nothing. Every span click and every menu item pick sets it back to true.
     */
    private boolean mIsShowClickEvent = true;


    /**
     * Makes an instance that carries only the direction. Rows are created through newViewHolder,
     * which copies mDirect into a holder that has a chat context and adapter.
     */
    public TribeTextHolder(int direct) {
        super(direct);
    }

    private TribeTextHolder(IMChatContext chatContext, int direct, IIMChatListAdapterCtrl chatListAdapter) {
        super(chatContext, direct, chatListAdapter);
    }

    @Override
    public int getRootLayout(Object o) {
        if (mDirect == 2) {
            return R.layout.im_chat_item_text_right;
        } else {
            return R.layout.im_chat_item_text_left;
        }
    }

    @Override
    public boolean isForViewType(Object o, int direct) {
        // The direct argument is ignored. Your own messages go to the holder with mDirect 2 and
        // all others go to the one with mDirect 1, so any other direction value matches no
        // message.
        boolean was_me = false;
        if (o instanceof TextMessage) {
            was_me = ((ChatBaseMessage) o).was_me;
            if (was_me) {
                return mDirect == 2;
            } else {
                return mDirect == 1;
            }
        }
        return false;
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext chatContext, IIMChatListAdapterCtrl chatListAdapter) {
        return new TribeTextHolder(chatContext, mDirect, chatListAdapter);
    }

    @Override
    protected void bindCustomView(TextMessage message, int position, View.OnClickListener onClickListener) {

        // handleCommonView must run first because it stores mMessage, which the span and menu
        // callbacks read.
        this.handleCommonView(message);
        this.handleCommonCtrl(onClickListener);
        if (mDirect == 2) {
            this.handleRightCtrl(onClickListener);
        }
    }

    /**
     * 展示
     */
    private void handleCommonView(TextMessage msg) {

        this.mMessage = msg;

        // planText must not be null, since trim is called on it. The trimmed text is both logged
        // and shown, so leading and trailing spaces never display.
        final String planText = msg.planText.trim();
        // The isShowed flag lives on the message, so the action log is written once per message
        // object even when scrolling binds the row again.
        if (!msg.isShowed) {
            actionLog(planText);
            msg.isShowed = true;
        }
        handleSpanView(mContentTextView, planText, msg.richtext_format);
    }

    private void handleCommonCtrl(View.OnClickListener onClickListener) {

        // This runs on every bind for both directions, while initView sets selectable only for
        // direction 2 rows.
        mContentTextView.setTextIsSelectable(true);
        mContentTextView.setMovementMethod(LinkMovementMethod.getInstance());

        mContentTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mIsShowClickEvent = false;
                // The label order must match COPY, DEL and REVOKE, because the menu listener
                // switches on the item position.
                TribeTextHolder.this.showLongClickPopView(mContentTextView, mLongClickItemListener, "复制", "删除", "撤回");
                return true;
            }
        });

        // mStatusImgView comes from the base holder and may be absent from a layout, so it is
        // null-checked.
        if (mStatusImgView != null) {
            mStatusImgView.setOnClickListener(onClickListener);
        }
    }

    /**
     * 右侧独有
     */
    private void handleRightCtrl(View.OnClickListener onClickListener) {

        // This assumes the right layout has msg_layout. Only direction 2 rows reach here.
        View msg_layout = getRootView().findViewById(R.id.msg_layout);
        msg_layout.setOnClickListener(onClickListener);
    }

    //actionLog gc 提示文案
    private void actionLog(CharSequence planText) {

        if (TextUtils.isEmpty(planText)) {
            return;
        }
        // The log is written only when the text equals this fixed greeting exactly. Any other
        // wording, even with one character changed, writes nothing.
        if (TextUtils.equals("您好，在吗？我对您的帖子非常感兴哦，有时间就跟我联系吧", planText)) {
            ActionLogUtils.writeActionLogNC(getContext(), "imauto", "collectto");
        }
    }


    IMMsgOptPopWin.OnItemClickListener mLongClickItemListener = new IMMsgOptPopWin.OnItemClickListener() {
        @Override
        public void onItemClick(View popupWindow, View contentView, int position) {
            // Resets the flag so that later span taps work again after the long-press menu is
            // used.
            mIsShowClickEvent = true;
            switch (position) {
                case COPY:
                    copyMsg(mContentTextView.getText().toString());
                    break;
                case REVOKE:
                    revokeMsg();
                    break;
                case DEL:
                    // A message with msg_id 0 is not deleted, and any exception from delMsg is
                    // logged rather than thrown.
                    if (mMessage != null && mMessage.msg_id != 0) {
                        try {
                            delMsg(mMessage);
                        } catch (Exception e) {
                            IMLogs.logE("TextHolder, msg id is formatExcepiont+" + mMessage.msg_id, e);
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Builds emoji-converted text and then adds link spans in three passes: email, URL and phone.
     * Offsets found in text are applied to spannableString unchanged, so the code relies on the
     * converted string keeping the same length as text.
     */
    public void handleSpanView(TextView textView, String text, IMRichText richText) {
        if (textView == null) {
            return;
        }
        SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(text, 20);
        Matcher m_email = StrUtils.getEmailPattern().matcher(text);
        while (m_email.find()) {
            final String email = text.substring(m_email.start(),
                    m_email.end());
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Each span takes the view's link color for its current drawable state, with 0
                    // as the fallback, and drops the underline.
                    ds.setColor(textView
                            .getLinkTextColors()
                            .getColorForState(textView.getDrawableState(), 0));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    if (mIsShowClickEvent) {
                        try {
                            Intent data = new Intent(Intent.ACTION_SENDTO);
                            data.setData(Uri.parse("mailto:" + email));
                            data.putExtra(Intent.EXTRA_SUBJECT, email);
                            widget.getContext().startActivity(data);
                        } catch (Exception e) {
                            IMLogs.logE("mailto", e);
                        }

                    }
                    // Resetting after every click means a long press swallows only the one span
                    // click that follows it.
                    mIsShowClickEvent = true;
                }

            }, m_email.start(), m_email.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        Matcher m_url = StrUtils.getUrlPattern().matcher(text);
        while (m_url.find()) {
            final String url = m_url.group();
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(textView
                            .getLinkTextColors()
                            .getColorForState(textView.getDrawableState(), 0));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    if (mIsShowClickEvent) {

                        // The id passed is your own uid for messages you sent and the partner's id
                        // for received ones.
                        IMOpenUrlUtils.openUrl(widget.getContext(), url, mMessage.was_me ? getChatContext().getIMSession().mUid : getChatContext().getIMSession().mPatnerID);
                    }
                    mIsShowClickEvent = true;
                }

            }, m_url.start(), m_url.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Every part of this pattern is optional, so find also returns empty matches. Only matches
        // that pass the number pattern and are shorter than 12 characters become links.
        Matcher m_phone = Pattern.compile("(\\+\\d{2})?\\d*\\-?(\\d*\\-?)?\\d*").matcher(text);
        while (m_phone.find()) {
            final String phoneNumber = m_phone.group();
            if (StrUtils.getNumberPattern().matcher(phoneNumber).matches()) {
                // Trace for "010-12345678": 3 digits, a dash and 8 digits make 12 characters, so
                // it gets no link even if the number pattern accepts it.
                if (phoneNumber.length() < 12) {
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(textView
                                    .getLinkTextColors()
                                    .getColorForState(
                                            textView.getDrawableState(), 0));
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(View widget) {
                            if (mIsShowClickEvent) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    intent.setData(Uri.parse("tel:" + phoneNumber));
                                    widget.getContext().startActivity(intent);
                                } catch (Exception e) {
                                    IMLogs.logE("tel:", e);
                                }

                            }
                            mIsShowClickEvent = true;
                        }

                    }, m_phone.start(), m_phone.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        textView.setText(spannableString);
        // With an empty result no movement method is set here.
        if (!TextUtils.isEmpty(spannableString)) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }


    @Override
    protected boolean hasTimeView() {
        return true;
    }

    @Override
    protected boolean isShowHeadImg(TextMessage textMessage) {
        return true;
    }


    @Override
    protected void initView(View baseView) {
        // chat_text_content must exist in both layouts. chat_text_status is looked up and hidden
        // only in the right layout, so it stays null for left rows.
        mContentTextView = (TextView) baseView.findViewById(R.id.chat_text_content);

        if (mDirect != 2) {
            mContentTextView.setTextIsSelectable(true);
        }
        if (mDirect == 2) {
            mChatTextStatus = (TextView) baseView.findViewById(R.id.chat_text_status);
            mChatTextStatus.setVisibility(View.GONE);
        }
    }
}
