// Stand-in for the maker's IM SDK (com.common.gmacs.msg.data.IMWubaCard1Msg): the app's own notice card.
// JSON: title, content, tag_content, tag_color, tag_icon, action_content, action, log_action, is_black.
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class IMWubaCard1Msg extends IMMessage {

    public static final String SHOW_TYPE = "wuba_card1";

    public String title;
    public String content;
    public String tagContent;
    public String tagColor;
    public String tagIcon;
    public String actionContent;
    public String action;
    public String logAction;
    public boolean isBlack;

    public IMWubaCard1Msg() {
        super(SHOW_TYPE);
    }

    @Override
    public void encode(JSONObject json) {
        try {
            json.put("title", title).put("content", content).put("tag_content", tagContent).put("tag_color", tagColor)
                    .put("tag_icon", tagIcon).put("action_content", actionContent).put("action", action)
                    .put("log_action", logAction).put("is_black", isBlack);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void decode(JSONObject json) {
        title = json.optString("title");
        content = json.optString("content");
        tagContent = json.optString("tag_content");
        tagColor = json.optString("tag_color");
        tagIcon = json.optString("tag_icon");
        actionContent = json.optString("action_content");
        action = json.optString("action");
        logAction = json.optString("log_action");
        isBlack = json.optBoolean("is_black");
    }

    @Override
    public String getPlainText() {
        return title == null ? "" : title;
    }
}
