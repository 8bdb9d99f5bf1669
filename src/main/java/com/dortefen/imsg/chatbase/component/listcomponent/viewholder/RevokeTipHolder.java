/*
 * Renders the notice row for a modified message as a single text view, and for a limited time
 * after sending it appends a clickable re-edit link. While the link may show, a CountDownTimer
 * runs until three minutes after the send time. When the timer ends, the row rebinds itself so the
 * text is rebuilt. Lifecycle callbacks stop the timer on pause and destroy, and rebind on resume,
 * which recomputes the remaining time from the send time. The text view, the bound message and the
 * timer are shared between binding, the timer callbacks and the lifecycle methods.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.common.gmacs.msg.data.IMModifyMsg;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.ModifyMessage;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.bottomcomponent.events.IMBottomSendMsgEvent;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.utils.ActionLogs;

public class RevokeTipHolder extends ChatBaseViewHolder<ModifyMessage> {

    private TextView mView;
    private ModifyMessage mMessage;
    /**
     * Set on pause so that onResume knows the timer was stopped and the row needs a rebind.
     */
    private boolean isPaused = false;

    public RevokeTipHolder(int direction) {
        super(direction);
    }

    protected RevokeTipHolder(IMChatContext iKitBizChatContext, int i, IIMChatListAdapterCtrl adapter) {
        super(iKitBizChatContext, i, adapter);
    }

    @Override
    protected boolean hasTimeView() {
        return false;
    }

    @Override
    protected boolean isShowHeadImg(ModifyMessage entity) {
        return false;
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext iKitBizChatContext, IIMChatListAdapterCtrl adapter) {
        // Always created with direction 2, whatever the direction of the prototype.
        return new RevokeTipHolder(iKitBizChatContext, 2, adapter);
    }

    @Override
    protected void initView(View convertView) {
        // The row's root view is itself the text view.
        mView = (TextView) convertView;
    }

    @Override
    protected void bindCustomView(final ModifyMessage entity, int position, View.OnClickListener listener) {
        // entity is dereferenced here before any other check, so it must not be null.
        entity.parterInfo = getChatContext().getIMSession().mPartnerInfo;
        // A reused row drops the timer of the message it showed before.
        if (entity != mMessage) {
            releaseCountDownTimer();
        }
        mMessage = entity;
        final SpannableStringBuilder spanText = new SpannableStringBuilder(entity.buildShowText());
        if (entity.checkShowReEdit()) {
            startCountDownTimer(entity);
            spanText.append(" 重新编辑");
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#ff552e"));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(@NonNull View view) {
                    ActionLogs.actionLog("im", "reeditclick");
                    // The replaced text of the modified message goes to the bottom input through
                    // an event posted on the chat context.
                    String msg = ((IMModifyMsg) entity.message.getMsgContent()).replacedMessageText.toString();
                    getChatContext().postEvent(new IMBottomSendMsgEvent(msg, true, true));
                }
            };

            // The span covers the last four characters, which are the label just appended without
            // its leading space.
            spanText.setSpan(clickableSpan, spanText.length() - 4, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what lets the ClickableSpan receive taps.
            mView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            releaseCountDownTimer();
        }
        mView.setText(spanText);

    }

    private CountDownTimer mTimer;

    private void startCountDownTimer(final ModifyMessage entity) {
        // A running timer is kept, so rebinding the same message does not restart it.
        if (mTimer == null) {
            // Time left until three minutes after sendtime. For example, a message sent 60 s ago
            // leaves 120000 ms, with a tick every 5 s. Zero or less means the window has passed,
            // and no timer starts.
            long timePast = entity.sendtime + 3 * 60 * 1000 - System.currentTimeMillis();
            if (timePast <= 0) {
                return;
            }
            // Lifecycle observation is registered only when a timer actually starts.
            registerLifecycle();
            mTimer = new CountDownTimer(timePast, 5000) {
                @Override
                public void onTick(long l) {
                    LOGGER.d("im_new_wuba", "倒计时-->" + l / 1000);
                }

                @Override
                public void onFinish() {
                    LOGGER.d("im_new_wuba", "倒计时-->结束");
                    releaseCountDownTimer();
                    unregisterLifecycle();
                    // Rebinding after the window ends rebuilds the text; position 0 and a null
                    // listener are passed because this bind uses neither.
                    bindCustomView(entity, 0, null);
                }
            };
            mTimer.start();
            LOGGER.d("im_new_wuba", "start timer");
        }
    }

    private void releaseCountDownTimer() {
        if (mTimer != null) {
            LOGGER.d("im_new_wuba", "Release timer!!!");
            mTimer.cancel();
            mTimer = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        LOGGER.d("im_new_wuba", "page resume!!!");
        if (isPaused) {
            if (mMessage != null) {
                isPaused = false;
                // The rebind restarts the timer with the time still left, since the pause
                // cancelled it.
                bindCustomView(mMessage, 0, null);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onPause() {
        LOGGER.d("im_new_wuba", "page pause!!!");
        isPaused = true;
        releaseCountDownTimer();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        LOGGER.d("im_new_wuba", "page destroy!!!");
        releaseCountDownTimer();
    }

    @Override
    public int getRootLayout(Object entity) {
        return R.layout.im_item_chat_revoke_msg;
    }

    @Override
    public boolean isForViewType(Object o, int viewType) {
        return o instanceof ModifyMessage;
    }
}
