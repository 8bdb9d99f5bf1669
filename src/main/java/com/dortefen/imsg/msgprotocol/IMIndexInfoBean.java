/*
 * Serializable container that bundles several chat-page info beans with a result code and message.
 * Every part is a public field that may be null. toString concatenates the parts using their own
 * toString results.
 */
package com.dortefen.imsg.msgprotocol;

import com.dortefen.commons.entity.BaseType;
import com.dortefen.im.model.IMKeyboardStatusBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述：合并后的聊天页动态获取的信息(
 * 评价信息、响应率、用户操作、快捷短语、键盘)
 */
public class IMIndexInfoBean implements BaseType, Serializable {

    /**
     * Fixed serial version, so serialized instances stay readable as long as the fields remain
     * compatible.
     */
    private static final long serialVersionUID = 1769158264574890509L;

    public int code;
    public String msg;

    public boolean showTip;
    /**
     * 评价信息
     */
    public IMEvaluateBean evaluate;
    /**
     * 抢单场景下的评价信息
     */
    public IMPostsEvaluateBean postsEvaluate;
    /**
     * 响应率
     */
    public IMRespRateBean respRate;
    /**
     * 用户操作
     */
    public IMUserActionBean userAction;
    /**
     * 快捷短语
     */
    public IMQuickMsgBean quickMsg;

    //知心经纪人
    public ArrayList<KB> KBs;

    /**
     * Null until it is filled.
     */
    public IMKeyboardStatusBean keyboardBean;

    @Override
    public String toString() {
        // A null part prints as "null" instead of throwing.
        return "IMIndexInfoBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", showTip=" + showTip +
                ", evaluate=" + evaluate +
                ", postsEvaluate=" + postsEvaluate +
                ", respRate=" + respRate +
                ", userAction=" + userAction +
                ", quickMsg=" + quickMsg +
                ", KBs=" + KBs +
                ", keyboardBean=" + keyboardBean +
                '}';
    }


    /**
     * One link entry with a title, URL and action string.
     */
    public static class KB {
        public String title;
        public String url;
        public String action;
    }
}
