/*
 * Tip message with a clickable part whose view binding and click handling go to an OnMsgCallback
 * set by the caller. Both onBindView and onHintText forward to that callback and return false when
 * none is set.
 */
package com.dortefen.imsg.chat.bean;

import android.view.View;

import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.TipsClickHolder;

/**
 * 提示文案的时候用
 */
public class TipsClickMessage extends ChatBaseMessage {
    //文案
    public String hintText;

    //可点击的文字
    public String clickText;

    public String action;

    //用来传值的
    public Object extraContent;

    public TipsClickMessage() {
        super("tips_click");
    }

    /**
     * Each method's boolean result is passed straight back to whoever called the matching message
     * method.
     */
    public interface OnMsgCallback {
        boolean onBindView(TipsClickHolder holder, TipsClickMessage msg, int actionId, View.OnClickListener clickListener);
        boolean onClick(TipsClickHolder holder, TipsClickMessage msg, int actionId);
    }

    private OnMsgCallback msgCallback;

    public void setMsgCallback(OnMsgCallback msgCallback) {
        this.msgCallback = msgCallback;
    }

    /**
     * Forwards to the callback's onClick; there is no separate hint handler.
     */
    public boolean onHintText(TipsClickHolder holder, int actionId){
        if(msgCallback != null){
            return msgCallback.onClick(holder, this, actionId);
        }
        return false;
    }

    public boolean onBindView(TipsClickHolder holder, int actionId, View.OnClickListener clickListener){
        if(msgCallback != null){
            return msgCallback.onBindView(holder, this, actionId, clickListener);
        } else {
            return false;
        }
    }

}
