/*
 * Parses a single-comment (mute) message from the live socket into a comment status int and a list
 * of user ids taken from the uid array. Parsing never throws: on malformed JSON the failure is
 * logged and the constructor defaults remain.
 */
package com.dortefen.tribe.live.model;

import com.dortefen.tribe.platformservice.collector.Collector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveSingleCommentBean {

    // 禁言相关
    public ArrayList<String> uidList;
    public int comment;

    public LiveSingleCommentBean() {
        comment = -1;
        uidList = new ArrayList<>();
    }

    public static LiveSingleCommentBean parse(String data) {
        LiveSingleCommentBean bean = new LiveSingleCommentBean();
        try {
            JSONObject jo = new JSONObject(data);
            // comment is assigned before the id list is read, so it survives a failure inside the
            // uid array, and any ids read before that failure stay in the list.
            bean.comment = jo.optInt("comment", -1);
            parseBannedList(bean.uidList, jo.optJSONArray("uid"));
        } catch (JSONException e) {
            Collector.write("[live]", LiveSingleCommentBean.class,
                    "live single message parse live comment failed");
        }

        return bean;
    }

    private static void parseBannedList(ArrayList<String> list, JSONArray array) throws JSONException {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String uid = array.getString(i);
                list.add(uid);
            }
        }
    }
}
