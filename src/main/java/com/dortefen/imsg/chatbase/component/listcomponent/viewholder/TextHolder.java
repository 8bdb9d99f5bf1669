/*
 * Renders one text chat message as a list row. Received messages go on the left and sent ones on
 * the right, depending on the direction held in mDirect. A template instance answers isForViewType
 * and getRootLayout, and newViewHolder creates the working holder that initView and bindCustomView
 * then fill; binding needs the views that initView looked up. Binding turns the trimmed text into
 * an emoji spannable, adds clickable spans for emails, URLs and short digit runs, and wires a
 * long-press menu for copy, delete and revoke. Right-side rows also show a read or unread label,
 * worked out from the partner's last seen message id.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.im.R;
import com.dortefen.im.utils.TradeLineManagerUtils;
import com.dortefen.imsg.chat.bean.IMRichText;
import com.dortefen.imsg.chat.bean.TextMessage;
import com.dortefen.imsg.chat.emoji.FaceConversionUtil;
import com.dortefen.imsg.chat.view.IMMsgOptPopWin;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.imsg.utils.IMOpenUrlUtils;
import com.dortefen.imsg.utils.StrUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class TextHolder extends ChatBaseViewHolder<TextMessage> {

    /**
     * Menu positions reported by the long-press popup; the order matches the labels passed to
     * showLongClickPopView, so position 0 is copy, 1 is delete and 2 is revoke.
     */
    private static final int COPY = 0;
    private static final int DEL = 1;
    private static final int REVOKE = 2;

    private TextView mContentTextView = null;
    /**
     * The message last bound to this holder. The span click handlers and the long-press menu read
     * it later, so handleCommonView must set it before any click can arrive.
     */
    private TextMessage mMessage;
    /**
     * Read-status label, looked up only for right-side rows and left null on the left side.
     */
    private TextView mChatTextStatus = null;
    /**
     * A long press sets this to false, so the next span click does nothing and only re-arms it to
     * true. A menu item pick re-arms it as well.
     */
    private boolean mIsShowClickEvent = true;

    /**
     * Template constructor taking only the direction; the adapter uses it for layouts and view
     * types, and calls newViewHolder to get bound instances.
     */
    public TextHolder(int from) {
        super(from);
    }

    private TextHolder(IMChatContext chatContext, int from, IIMChatListAdapterCtrl listAdapterCtrl) {
        super(chatContext, from, listAdapterCtrl);
    }

    @Override
    public int getRootLayout(Object realM) {
        if (mDirect == 2) {
            //文本消息右布局
            return R.layout.im_chat_item_text_right;
        } else {
            //文本消息左布局
            return R.layout.im_chat_item_text_left;
        }
    }

    @Override
    protected boolean hasTimeView() {
        return true;
    }

    @Override
    protected boolean isShowHeadImg(TextMessage realM) {
        return true;
    }

    @Override
    public boolean isForViewType(Object obj, int viewType) {
        if (obj instanceof TextMessage) {
            TextMessage realM = (TextMessage) obj;
            // Each TextMessage matches exactly one holder: a sent one only the holder with
            // direction 2, a received one only the holder with direction 1.
            if (realM.was_me) {
                //自己发的
                return mDirect == 2;
            } else {
                //别人发给我的
                return mDirect == 1;
            }
        } else {
            return false;
        }
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext chatContext, IIMChatListAdapterCtrl listAdapterCtrl) {
        // Passes its own direction on, so the new holder picks the same layout and side.
        return new TextHolder(chatContext, mDirect, listAdapterCtrl);
    }

    @Override
    protected void bindCustomView(final TextMessage realM, int position, View.OnClickListener onClickListener) {
        // The common view is bound first because it stores mMessage, which the right-side read
        // status reads afterwards.
        handleCommonView(realM);
        handleCommonCtrl(onClickListener);
        // 若是右边的文本框，加载自己待实现的动作
        if (mDirect == 2) {
            handleRightCtrl(onClickListener);
        }

    }

    private void handleCommonView(TextMessage realM) {
        mMessage = realM;
        CharSequence planText = realM.planText.trim();
        // isShowed lives on the message, not the holder, so the greeting log fires once per
        // message even when a recycled row rebinds it.
        if (!realM.isShowed) {
            actionLog(planText);
            realM.isShowed = true;
        }
        handleSpanView(mContentTextView, planText.toString(), realM.richtext_format);
    }

    private void handleCommonCtrl(View.OnClickListener onClickListener) {
        // Selectable text and LinkMovementMethod are set on every bind for both sides, so the
        // spans from handleSpanView receive taps.
        mContentTextView.setTextIsSelectable(true);
        mContentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mContentTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Clearing the flag makes the span click that may follow this press do nothing.
                mIsShowClickEvent = false;
                showLongClickPopView(mContentTextView, mLongClickItemListener, "复制", "删除", "撤回");
                // Returning true consumes the long press.
                return true;
            }
        });
        if (mStatusImgView != null) {
            mStatusImgView.setOnClickListener(onClickListener);
        }
    }

    private void handleRightCtrl(View.OnClickListener onClickListener) {
        getRootView().findViewById(R.id.msg_layout).setOnClickListener(onClickListener);
        updateRightReadingStatus(mMessage);
    }

    private void updateRightReadingStatus(TextMessage realM) {
        long otherShowedLastMsgId = mIMChatController.getOtherShowedLastMsgId();
        boolean isGroupTalk = mIMChatController.getIsGroupTalk();
        // Example: if the partner last saw id 100, a message with lastedMsgId 95 shows as read and
        // one with 105 as unread. A negative partner id still shows the label, as unread; group
        // chats or other states hide it.
        if (!isGroupTalk && otherShowedLastMsgId > -1 && realM.state == 1) { //非群聊判断读取或未读
            updateUIByOtherShowed(true, realM.lastedMsgId > otherShowedLastMsgId ? false : true);//显示
        } else if (!isGroupTalk && realM.state == 1) { //非群聊判断读取或未读
            updateUIByOtherShowed(true);//显示
        } else {
            updateUIByOtherShowed(false);//隐藏
        }
    }

    private void updateUIByOtherShowed(boolean isShow) {
        updateUIByOtherShowed(isShow, false);
    }

    private void updateUIByOtherShowed(boolean isShow, boolean isRead) {
        // Left rows never look up the label, so this guard makes the method a no-op there.
        if (mChatTextStatus == null) {
            return;
        }
        if (isShow) {
            mChatTextStatus.setVisibility(View.VISIBLE);
            if (isRead) {
                mChatTextStatus.setText("已读");
                mChatTextStatus.setTextColor(getContext().getResources().getColor(R.color.gray_999999));
            } else {
                mChatTextStatus.setText("未读");
                mChatTextStatus.setTextColor(getContext().getResources().getColor(R.color.gray_333333));
            }
        } else {
            mChatTextStatus.setVisibility(View.GONE);
        }
    }

    private void actionLog(CharSequence planText) {
        if (TextUtils.isEmpty(planText)) {
            return;
        }
        // Only an exact match of this fixed preset text is logged. The text was trimmed first, so
        // surrounding spaces still match.
        if (TextUtils.equals("您好，在吗？我对您的帖子非常感兴趣哦，有时间就跟我联系吧", planText)) {
            ActionLogUtils.writeActionLogNC(getContext(), "imauto", "collectto");
        }
    }

    public void handleSpanView(final TextView viewText, String text, IMRichText richtextFormat) {
        if (viewText == null) {
            return;
        }
        final String message = text.toString();
        // Emoji conversion builds the spannable that every later email, URL and phone span is
        // added to.
        SpannableString spb = FaceConversionUtil.getInstace().getExpressionString(message, 20);

        // 处理邮箱
        Matcher matcher = StrUtils.getEmailPattern().matcher(message);
        // Each email match becomes a mailto span over its own characters.
        while (matcher.find()) {
            final String email = text.toString().substring(matcher.start(), matcher.end());
            spb.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);

                    // The link colour comes from the TextView's link colour list for its current
                    // state, with 0 as the fallback; the underline is removed.
                    ds.setColor(viewText.getLinkTextColors().getColorForState(viewText.getDrawableState(), 0));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    // A blocked click still re-arms the flag below, so only one click after a long
                    // press is swallowed.
                    if (mIsShowClickEvent) {
                        try {
                            // ACTION_SENDTO with a mailto URI asks a mail app to compose. If no
                            // app handles it, the call throws, and the catch logs it.
                            Intent data = new Intent(Intent.ACTION_SENDTO);
                            data.setData(Uri.parse("mailto:" + email));
                            data.putExtra(Intent.EXTRA_SUBJECT, email);
                            widget.getContext().startActivity(data);
                        } catch (Exception e) {
                            IMLogs.logE("mailto", e);
                        }
                    }
                    mIsShowClickEvent = true;
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 处理URL
        matcher = StrUtils.getUrlPattern().matcher(message);
        while (matcher.find()) {
            final String url = text.toString().substring(matcher.start(), matcher.end());
            spb.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Same look as the email spans.
                    ds.setColor(viewText.getLinkTextColors().getColorForState(viewText.getDrawableState(), 0));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(@NotNull View widget) {
                    if (mIsShowClickEvent) {
                        // The id passed is my own uid when this message was sent by me, and the
                        // partner id otherwise.
                        IMOpenUrlUtils.openUrl(widget.getContext(), url, mMessage.was_me ? getChatContext().getIMSession().mUid : getChatContext().getIMSession().mPatnerID);
                    }
                    mIsShowClickEvent = true;
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //处理电话号码
        Pattern mPrePattern = Pattern.compile("(\\+\\d{2})?\\d*\\-?(\\d*\\-?)?\\d+");

        // The loose pattern finds digit runs with an optional plus and two digits and optional
        // dashes. Each candidate must also fully match the number pattern and be 1 to 11
        // characters long. For example, 13800138000 has 11 characters and can pass, while
        // +8613800138000 has 14 and is never linked.
        Matcher m = mPrePattern.matcher(message);
        while (m.find()) {
            final String content = m.group();
            Matcher numberMatcher = StrUtils.getNumberPattern().matcher(content);
            if (numberMatcher.matches() && content.length() < 12 && content.length() > 0) {
                spb.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(viewText.getLinkTextColors().getColorForState(viewText.getDrawableState(), 0));
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(final View view) {
                        if (mIsShowClickEvent) {
                            try {
                                // Chats in the car trade line get an extra click log before
                                // dialling. Any failure, including no dialer to start, lands in
                                // the catch.
                                TradeLineManagerUtils manager = new TradeLineManagerUtils(getContext());
                                String rootCateId = getChatContext().getIMSession().mRootCateId;
                                String cateId = getChatContext().getIMSession().mCateId;
                                String from = getChatContext().getIMSession().getMsgRefer();
                                String mUid = getChatContext().getIMSession().mUid;

                                if (manager.isCarTradeLine(rootCateId, cateId)) {
                                    ActionLogUtils.writeActionLogNCWithMap(getContext(), "weiliao_neirong", "weiliao_textdianhuaclick", manager.getCarTradeLineActionData(rootCateId, cateId, from, mUid));
                                }
                                // ACTION_DIAL only opens the dialer with the number filled in; it
                                // does not place the call.
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + content));
                                view.getContext().startActivity(intent);
                            } catch (Exception e) {
                                IMLogs.logE("tel:", e);
                            }
                        }
                        mIsShowClickEvent = true;
                    }
                }, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // An empty result clears the view instead of leaving text from a previously bound message.
        if (!TextUtils.isEmpty(spb)) {
            viewText.setText(spb);
            viewText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            viewText.setText("");
        }
    }

    IMMsgOptPopWin.OnItemClickListener mLongClickItemListener = new IMMsgOptPopWin.OnItemClickListener() {
        @Override
        public void onItemClick(View popView, View parentView, int pos) {
            // Picking any item re-arms span clicks, since the long press cleared the flag.
            mIsShowClickEvent = true;
            switch (pos) {
                case COPY:
                    // Copies the text as currently shown in the view, not the raw message field.
                    copyMsg(mContentTextView.getText().toString());
                    break;

                case DEL:
                    // With no message or a zero id there is nothing to delete, so the handler
                    // returns without calling delMsg.
                    if (mMessage == null || mMessage.msg_id == 0) {
                        return;
                    }
                    try {
                        delMsg(mMessage);
                    } catch (Exception e) {
                        // Failures from delMsg are logged with the message id rather than thrown.
                        IMLogs.logE("TextHolder, msg id is formatExcepiont+" + mMessage.msg_id, e);
                    }
                    break;
                case REVOKE:
                    revokeMsg();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initView(View itemView) {
        mContentTextView = (TextView) itemView.findViewById(R.id.chat_text_content);
        // Only left rows are made selectable here, and only right rows get the status label; on
        // the left, mChatTextStatus stays null.
        if (mDirect != 2) {
            mContentTextView.setTextIsSelectable(true);
        }
        if (mDirect == 2) {
            mChatTextStatus = (TextView) itemView.findViewById(R.id.chat_text_status);
        }
    }

}
