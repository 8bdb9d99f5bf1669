/*
 * Shows a system tip row made of a plain hint followed by a tappable click text, with no head
 * image or time view. bindCustomView first lets the message bind itself; otherwise handleSpanView
 * joins the hint and click text and puts a TipsClickableSpan over the click part. On a tap, the
 * span writes a log chosen by the click text, stores click state, then runs the message's action.
 * That action is either an IM URI that posts a delivery event to the chat context or a page jump.
 * The first display is logged once per message through its isShowed flag.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.im.R;
import com.dortefen.im.utils.PrivatePreferencesUtils;
import com.dortefen.imsg.chat.bean.TipsClickMessage;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.deliverycomponent.IMDeliveryEvent;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.logic.helper.IMActionHelper;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.lib.transfer.PageTransferManager;

import java.net.URLDecoder;
import java.util.List;

import org.json.JSONObject;

public class TipsClickHolder extends ChatBaseViewHolder<TipsClickMessage> {

    private TextView mTipTextView = null;

    public TipsClickHolder(int from) {
        super(from);
    }

    private TipsClickHolder(IMChatContext chatContext, int from, IIMChatListAdapterCtrl listAdapterCtrl) {
        super(chatContext, from, listAdapterCtrl);
    }


    @Override
    protected void initView(View itemView) {
        mTipTextView = (TextView) itemView.findViewById(R.id.tips_hint);
    }

    @Override
    public int getRootLayout(Object realM) {
        return R.layout.im_item_chat_tips_click;
    }

    @Override
    protected boolean hasTimeView() {
        return false;
    }

    @Override
    protected boolean isShowHeadImg(TipsClickMessage realM) {
        return false;
    }

    /**
     * Every TipsClickMessage matches, whatever its direction or view type.
     */
    @Override
    public boolean isForViewType(Object obj, int viewType) {
        if (obj instanceof TipsClickMessage) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext chatContext, IIMChatListAdapterCtrl listAdapterCtrl) {
        return new TipsClickHolder(chatContext, mDirect, listAdapterCtrl);
    }

    @Override
    protected void bindCustomView(final TipsClickMessage realM, int position, View.OnClickListener onClickListener) {
        if (realM != null) {
            // If the message binds itself and returns true, the default text, span and show
            // logging below are all skipped.
            if (realM.onBindView(this, position, onClickListener)) {
                return;
            }
        }
        CharSequence planText = handleSpanView(TipsClickHolder.this, realM, position);
        // An empty joined text hides the text view rather than leaving old content in it.
        if (!TextUtils.isEmpty(planText)) {
            mTipTextView.setVisibility(View.VISIBLE);
            mTipTextView.setText(planText);
            mTipTextView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            mTipTextView.setVisibility(View.GONE);
        }
        // The partner tip writes the circle log but leaves logType empty, so the generic im
        // tipsshow log below fires too. The same happens when no fixed text matches and
        // contentType is empty.
        if (!realM.isShowed) {
            String logType = "";
            if (TextUtils.equals("请完善资料", realM.clickText)) {
                logType = "profiledata";
                ActionLogUtils.writeActionLogNC(getContext(), "im", "tipsshow", logType);
            } else if (TextUtils.equals("点此为Ta评分！", realM.clickText)) {
                logType = "immarking";
                ActionLogUtils.writeActionLogNC(getContext(), "im", "tipsshow", logType, getChatContext().getIMSession().mRootCateId, getChatContext().getIMSession().mCateId);
            } else if (TextUtils.equals("发布求搭伙", realM.clickText)) {
                ActionLogUtils.writeActionLog(getContext(), "circle", "imtipshow", "-");
            } else {
                if (!TextUtils.isEmpty(realM.contentType)) {
                    logType = realM.contentType;
                    ActionLogUtils.writeActionLog(getContext(), "im", "tipsshow", "-", logType);
                }
            }
            if (TextUtils.isEmpty(logType)) {
                ActionLogUtils.writeActionLogNC(getContext(), "im", "tipsshow");
            }
            realM.isShowed = true;
        }
    }


    public CharSequence handleSpanView(final TipsClickHolder holder, final TipsClickMessage tipMessage, final int position) {
        // A missing hint or click text counts as empty, so the joined text is the hint followed by
        // the click text.
        String text = "";
        if (!TextUtils.isEmpty(tipMessage.hintText)) {
            text = tipMessage.hintText;
        }

        if (!TextUtils.isEmpty(tipMessage.clickText)) {
            text += tipMessage.clickText;
        }
        SpannableStringBuilder style = new SpannableStringBuilder(
                text);
        // The span covers exactly the click text. With a 3-character hint and a 2-character click
        // text it runs from 3 to 5; with no hint it starts at 0. Without click text no span is
        // added and the tip stays plain.
        if (!TextUtils.isEmpty(tipMessage.clickText)) {
            style.setSpan(new TipsClickableSpan(holder, getChatContext(), tipMessage, position),
                    TextUtils.isEmpty(tipMessage.hintText) ? 0 : tipMessage.hintText.length(),
                    (TextUtils.isEmpty(tipMessage.hintText) ? 0 : tipMessage.hintText.length()) + (TextUtils.isEmpty(tipMessage.clickText) ? 0 : tipMessage.clickText.length())
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return style;
    }

    /**
     * Keeps the holder, chat context, message and row position from binding time, for use when the
     * span is tapped.
     */
    public static class TipsClickableSpan extends ClickableSpan {
        private TipsClickMessage tipMessage;
        private IMChatContext imChatContext;
        private int mPos;
        private TipsClickHolder viewHolder;

        public TipsClickableSpan(TipsClickHolder holder, IMChatContext chatContext, TipsClickMessage message, int position) {
            tipMessage = message;
            imChatContext = chatContext;
            mPos = position;
            viewHolder = holder;
        }

        @Override
        public void onClick(View widget) {

            try {
                // The message can handle the tap itself; returning true skips all the logging,
                // actions and cleanup below.
                if (tipMessage.onHintText(viewHolder, mPos)) {
                    return;
                }
                if (TextUtils.equals("请完善资料", tipMessage.clickText)) {
                    ActionLogUtils.writeActionLogNC(widget.getContext(), "im", "tipsclick", "profiledata");
                } else if (TextUtils.equals("点此为Ta评分！", tipMessage.clickText)) {
                    ActionLogUtils.writeActionLogNC(widget.getContext(), "im", "tipsclick", "immarking", imChatContext.getIMSession().mRootCateId, imChatContext.getIMSession().mCateId);
                } else if (TextUtils.equals("发布求搭伙", tipMessage.clickText)) {
                    ActionLogUtils.writeActionLog(widget.getContext(), "circle", "imtipclick", "-");
                    // Resets the stored show count for the partner tip to 0.
                    PrivatePreferencesUtils.saveInt("publish_tips_show_times", 0);
                } else {
                    if (!TextUtils.isEmpty(tipMessage.contentType)) {
                        String actionType = tipMessage.contentType;
                        ActionLogUtils.writeActionLog(widget.getContext(), "im", "tipsclick", "-", actionType);
                        long curTime = System.currentTimeMillis();
                        // The click time is stored under a key built from a prefix, the current
                        // uid and the content type, so each user and tip type keeps its own time.
                        IMClient.getIMUserHandle().setInfoForKey("im_tips_click_info" + IMClient.getIMUserHandle().getCurUid() + tipMessage.contentType, curTime, 0);
                    }
                }
                // The action runs after the click log for every tap that gets this far.
                handAction(widget.getContext(), tipMessage.action);

                // Only the profile tip with this exact hint records the completion time. The
                // rating and partner tips instead remove the temporary tip message, and only when
                // a chat context was given.
                if (TextUtils.equals(tipMessage.clickText, "请完善资料")
                        &&
                        TextUtils.equals(tipMessage.hintText, "让Ta更了解你！")) {
                    long curTime = System.currentTimeMillis();
                    IMClient.getIMUserHandle().setInfoPerfect(curTime, 0);
                } else if (
                        (TextUtils.equals(tipMessage.clickText, "点此为Ta评分！")
                                || TextUtils.equals(tipMessage.clickText, "发布求搭伙"))
                                && imChatContext != null
                        ) {
                    imChatContext.getMsgOperator().deleteTempTipsMsg();
                }
            } catch (Exception e) {
                // Any failure in the logging, the action or the cleanup is caught and logged here,
                // so the tap handler does not throw.
                IMLogs.logE("TipsClickableSpan:onClick", e);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            try {
                // A fixed link colour with no underline, independent of the TextView's own link
                // colours.
                ds.setColor(Color.parseColor("#37AAFD"));
                ds.setUnderlineText(false);    /*去除超链接的下划线*/
            } catch (Exception e) {
                IMLogs.logE("handleSpanView", e);
            }

        }

        public void handAction(Context context, String action) {
            // A null or empty action does nothing.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // IM-protocol actions are parsed as URIs and handled here; everything else goes to the
            // page jump manager.
            if (IMActionHelper.isIMUriProtocol(action)) {
                Uri contentUri = Uri.parse(action);
                handIMUri(context, contentUri);
            } else {
                PageTransferManager.jump(context, action);
            }
        }

        public void handIMUri(Context context, Uri contentUri) {
            List<String> paths = contentUri.getPathSegments();
            // The second path segment selects the handler, and URIs with fewer than two segments
            // are ignored. For example, a path of /x/create_resume gives the segments x and
            // create_resume.
            if (paths.size() >= 2) {
                if ("create_resume".equals(paths.get(1))) {
                    try {
                        ActionLogUtils.writeActionLogNC(context, "resume", "resmcreatetipsclick");
                        // The params query value is URL-decoded as UTF-8 and parsed as JSON. If it
                        // is absent, decode throws, the catch logs it, and no event is posted.
                        String params = contentUri.getQueryParameter("params");
                        String infoParam = URLDecoder.decode(params, "utf-8");
                        JSONObject paramsStr = new JSONObject(infoParam);
                        // An event with type 1 and an empty action URL is posted only when the
                        // JSON has infoid and a chat context exists.
                        if (paramsStr.has("infoid") && imChatContext != null) {
                            IMDeliveryEvent event = new IMDeliveryEvent();
                            event.type = 1;
                            event.infoId = paramsStr.optString("infoid");
                            event.actionUrl = "";
                            imChatContext.postEvent(event);
                        }
                    } catch (Exception e) {
                        IMLogs.logE("TipsClickHolder,handIMUri", e);
                    }

                } else if ("hand_resume".equals(paths.get(1))) {
                    try {
                        ActionLogUtils.writeActionLogNC(context, "resume", "touditipsclick");
                        String params = contentUri.getQueryParameter("params");
                        String infoParam = URLDecoder.decode(params, "utf-8");
                        JSONObject paramsStr = new JSONObject(infoParam);
                        if (paramsStr.has("infoid") && imChatContext != null) {
                            IMDeliveryEvent event = new IMDeliveryEvent();
                            // Same flow as create_resume, but with type 2 and no action URL set.
                            event.type = 2;
                            event.infoId = paramsStr.optString("infoid");
                            imChatContext.postEvent(event);
                        }
                    } catch (Exception e) {
                        IMLogs.logE("TipsClickHolder,handIMUri", e);
                    }
                }
            }
        }

        /**
         * Writes the show-time counterparts of the two resume click logs, using the same path
         * check as handIMUri but without reading params.
         */
        private void handLogAction(Context context, String action) {
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (IMActionHelper.isIMUriProtocol(action)) {
                Uri contentUri = Uri.parse(action);
                List<String> paths = contentUri.getPathSegments();
                if (paths.size() >= 2) {
                    if ("create_resume".equals(paths.get(1))) {
                        ActionLogUtils.writeActionLogNC(context, "resume", "resmcreatetipsshow");
                    } else if ("hand_resume".equals(paths.get(1))) {
                        ActionLogUtils.writeActionLogNC(context, "resume", "touditipsshow");
                    }
                }
            }
        }
    }


}
