package com.dortefen.imsg.chatbase.component.listcomponent.events;

/**
 * The user rated the other user of the chat: the star chosen, its tags, the grab-order rating and
 * a comment; the chat submits it.
 */
public class IMEvaluateEvent {
    public int starId;
    public String tags;
    public int postsStarId;
    public String postsTagsId;
    public String comments;
}
