/*
 * Fetches the list of system message kinds for the logged-in user and turns the reply into a
 * MessageBean. loadRemoteMessages builds the request with the user id and hands the body to
 * parseMessages. parseMessages maps each kind to one message and adds up the unread counts. An
 * empty body or an unexpected code gives a bean in error state; a body that is not JSON throws
 * JSONException instead.
 */
package com.dortefen.msgcenter.sysmsg;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.imsg.msgcenter.bean.MessageBean;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;
import com.dortefen.rx.RxDataManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * The system kinds of message-center messages (system, same-city, guess-you-like…): the newest
 * message of each kind with its unread count, from the message center server.
 */
public class SysMsgDataHelper {
    private static final int CODE_OK = 580200;

    public static Observable<MessageBean> loadRemoteMessages(Context context) {
        RxRequest<MessageBean> request = new RxRequest<MessageBean>()
                .setUrl("https://messcenter.marketplace.example/app/system/list")
                .addParam("uid", LoginPreferenceUtils.getUserId())
                .setParser(new AbstractParser<MessageBean>() {
                    @Override
                    public MessageBean parse(String content) throws JSONException {
                        return parseMessages(content);
                    }
                });
        // Returns the Observable the http engine gives for this request, carrying the bean built
        // by the parser above.
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * {"code":580200,"data":[{"type":"1","title":"","content":"","time":"","timestamp":0,
     * "unread":0,"action":"","icon":""}]}; kinds without a title are left out; another code gives
     * a bean in error state.
     */
    static MessageBean parseMessages(String content) throws JSONException {
        MessageBean bean = new MessageBean();
        if (TextUtils.isEmpty(content)) {
            bean.state = MessageBean.MessageState.STATE_ERROR;
            return bean;
        }
        JSONObject json = new JSONObject(content);
        // A missing code reads as -1, so it fails this check just like any other code.
        if (json.optInt("code", -1) != CODE_OK) {
            bean.state = MessageBean.MessageState.STATE_ERROR;
            return bean;
        }
        JSONArray data = json.optJSONArray("data");
        // A missing data array leaves the bean with no messages and its state as the constructor
        // set it.
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            // Null entries and kinds without a title are skipped and add nothing to the unread
            // total.
            if (item == null || TextUtils.isEmpty(item.optString("title"))) {
                continue;
            }
            MessageBean.Message message = new MessageBean.Message();
            message.type = item.optString("type");
            message.title = item.optString("title");
            message.subTitle = item.optString("content");
            message.time = item.optString("time");
            // optLong gives 0 for a missing field, so such a message has time stamp 0 and no
            // unread count.
            message.time_stamp = item.optLong("timestamp");
            message.unreadmsgcount = item.optLong("unread");
            // Both red points follow the unread count alone: unread 3 sets them to "1", unread 0
            // to "0". The tab red point is the field resloveTabState checks before counting the
            // message for the tab.
            message.is_show_redpoint = message.unreadmsgcount > 0 ? "1" : "0";
            message.is_show_tab_redpoint = message.is_show_redpoint;
            message.action = item.optString("action");
            message.imageUrl = item.optString("icon");
            // The bean total sums every kept kind; for example, unread counts of 2 and 3 give 5.
            bean.unreadMsgCount += message.unreadmsgcount;
            bean.mMsgs.add(message);
        }
        return bean;
    }
}
