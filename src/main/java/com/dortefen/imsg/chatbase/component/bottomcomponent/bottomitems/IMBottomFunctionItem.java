package com.dortefen.imsg.chatbase.component.bottomcomponent.bottomitems;

import android.view.View;

import com.dortefen.imsg.chatbase.IMChatContext;

/**
 * One function of the input bar's "more" panel (send a location, a picture…): its icon, its text,
 * whether it is marked new, and what a tap does; the type names it for removal.
 */
public abstract class IMBottomFunctionItem {

    private final IMChatContext mChatContext;
    private final String mType;

    public IMBottomFunctionItem(IMChatContext chatContext, String type) {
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

    public abstract void onItemClick(View view);

    /** Whether the function is marked new in the panel; a function that is new overrides this. */
    public boolean isFirst() {
        return false;
    }
}
