/*
 * Turns the chat's dynamic-info response into an IMIndexInfoBean, filling only the sections
 * present under "data". An empty body, or one without a data object, gives a bean with default
 * fields, plus code and msg in the second case. Each missing section leaves its field null, so
 * callers must null-check every section. JSON text that is not a valid object throws JSONException
 * to the caller.
 */
package com.dortefen.imsg.msgprotocol;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.im.model.IMKeyboardStatusBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the chat's dynamic info ({"code", "msg", "data": {showTip, evaluate, postsEvaluate,
 * userAction, quickMsg: {msgs}, KBs: [{title, url, action}], keyboard: {status}}}).
 */
public class IMIndexInfoParser extends AbstractParser<IMIndexInfoBean> {

    @Override
    public IMIndexInfoBean parse(String content) throws JSONException {
        IMIndexInfoBean bean = new IMIndexInfoBean();
        // Null or empty content returns early, so code keeps its field default here and is not set
        // to -1.
        if (TextUtils.isEmpty(content)) {
            return bean;
        }
        JSONObject json = new JSONObject(content);
        // -1 marks a response whose JSON lacks a "code" key.
        bean.code = json.optInt("code", -1);
        bean.msg = json.optString("msg");
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return bean;
        }
        bean.showTip = data.optBoolean("showTip");
        bean.evaluate = parseEvaluate(data.optJSONObject("evaluate"));
        // postsEvaluate has the same JSON shape as evaluate, so it goes through parseEvaluate and
        // is then copied into its own bean type; a missing section stays null.
        IMEvaluateBean postsEvaluate = parseEvaluate(data.optJSONObject("postsEvaluate"));
        if (postsEvaluate != null) {
            bean.postsEvaluate = new IMPostsEvaluateBean();
            bean.postsEvaluate.canEvaluate = postsEvaluate.canEvaluate;
            bean.postsEvaluate.url = postsEvaluate.url;
        }
        JSONObject userAction = data.optJSONObject("userAction");
        if (userAction != null) {
            bean.userAction = new IMUserActionBean();
            bean.userAction.type = userAction.optString("type");
            bean.userAction.text = userAction.optString("text");
        }
        JSONObject quickMsg = data.optJSONObject("quickMsg");
        // quickMsg is built only when "msgs" is an array; an empty array gives a bean with an
        // empty list, which differs from a null quickMsg.
        JSONArray msgs = quickMsg == null ? null : quickMsg.optJSONArray("msgs");
        if (msgs != null) {
            bean.quickMsg = new IMQuickMsgBean();
            for (int i = 0; i < msgs.length(); i++) {
                bean.quickMsg.msgs.add(msgs.optString(i));
            }
        }
        JSONArray kbs = data.optJSONArray("KBs");
        if (kbs != null) {
            bean.KBs = new ArrayList<>();
            for (int i = 0; i < kbs.length(); i++) {
                JSONObject item = kbs.optJSONObject(i);
                // Entries that are not objects are skipped, so KBs can be shorter than the JSON
                // array and its positions need not match the JSON indices.
                if (item == null) {
                    continue;
                }
                IMIndexInfoBean.KB kb = new IMIndexInfoBean.KB();
                kb.title = item.optString("title");
                kb.url = item.optString("url");
                kb.action = item.optString("action");
                bean.KBs.add(kb);
            }
        }
        JSONObject keyboard = data.optJSONObject("keyboard");
        if (keyboard != null) {
            bean.keyboardBean = new IMKeyboardStatusBean();
            bean.keyboardBean.status = keyboard.optInt("status");
        }
        return bean;
    }

    /**
     * Returns null for a missing object so the caller can tell "no evaluation section" apart from
     * one whose canEvaluate is false.
     */
    private static IMEvaluateBean parseEvaluate(JSONObject json) {
        if (json == null) {
            return null;
        }
        IMEvaluateBean evaluate = new IMEvaluateBean();
        evaluate.canEvaluate = json.optBoolean("canEvaluate");
        evaluate.url = json.optString("url");
        return evaluate;
    }
}
