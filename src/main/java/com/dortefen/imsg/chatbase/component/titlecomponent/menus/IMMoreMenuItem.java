package com.dortefen.imsg.chatbase.component.titlecomponent.menus;

import com.dortefen.imsg.chatbase.IMChatContext;

/**
 * One entry of the chat title's "more" menu: its icon, its text and what a tap does; the type
 * names it for removal.
 */
public abstract class IMMoreMenuItem {

    private final IMChatContext mChatContext;
    private final String mType;

    public IMMoreMenuItem(IMChatContext chatContext, String type) {
        mChatContext = chatContext;
        mType = type;
    }

    public IMChatContext getChatContext() {
        return mChatContext;
    }

    public String getType() {
        return mType;
    }

    public abstract int onDrawableId();

    public abstract String onContent();

    public abstract void onItemClick();
}
