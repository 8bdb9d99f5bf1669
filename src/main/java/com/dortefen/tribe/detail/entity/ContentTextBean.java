/*
 * Parses a post's text block into the text, an optional featured icon with its size, and two
 * optional link texts for topic and vote. It reports view type 3.
 */
package com.dortefen.tribe.detail.entity;

import org.json.JSONObject;

/**
 * The text of a post ("content" block), led by its optional "choiceness" (featured) icon, topic
 * link and vote mark.
 */
public class ContentTextBean extends AbsDetailItemParser implements IDetailItemBean {
    /**
     * Set with optString, which gives "" rather than null when the key is missing.
     */
    public String text;
    public Choiceness choiceness;
    public LinkText topic;
    public LinkText vote;

    /**
     * Leaves every field null, for rows built in code rather than from JSON.
     */
    public ContentTextBean() {
    }

    public ContentTextBean(JSONObject jsonObject) {
        text = jsonObject.optString("text");
        // choiceness stays null when the block has no such object, so readers must check it. A
        // missing width or height reads as 0.
        JSONObject choicenessObj = jsonObject.optJSONObject("choiceness");
        if (choicenessObj != null) {
            choiceness = new Choiceness();
            choiceness.choicenessIcon = choicenessObj.optString("icon");
            choiceness.width = choicenessObj.optInt("width");
            choiceness.height = choicenessObj.optInt("height");
        }
        // Both stay null when their object is absent, because parse returns null on a null input.
        topic = LinkText.parse(jsonObject.optJSONObject("topic"));
        vote = LinkText.parse(jsonObject.optJSONObject("vote"));
    }

    @Override
    public int getViewType() {
        return 3; // TribeDetailAdapter.VIEW_TYPE_CONTENT_TEXT
    }

    public static class Choiceness {
        public String choicenessIcon;
        public int width;
        public int height;
    }

    /**
     * A coloured text in front of the post text; a topic opens its page.
     */
    public static class LinkText {
        public String text;
        public String action;
        public String color;

        /**
         * Returns null for a missing object. Otherwise its three strings are "" for any absent
         * key.
         */
        static LinkText parse(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            LinkText linkText = new LinkText();
            linkText.text = jsonObject.optString("text");
            linkText.action = jsonObject.optString("action");
            linkText.color = jsonObject.optString("color");
            return linkText;
        }
    }
}
