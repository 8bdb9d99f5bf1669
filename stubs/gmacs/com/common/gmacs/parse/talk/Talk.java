// Stand-in for the maker's IM SDK (com.common.gmacs.parse.talk.Talk): a conversation with one other user: that
// user and the last message.
package com.common.gmacs.parse.talk;

import com.common.gmacs.parse.message.Message;

public class Talk {

    public final String mTalkOtherUserId;
    public final int mTalkOtherUserSource;
    public final Message mLastMessage;

    public Talk(String otherUserId, int otherUserSource, Message lastMessage) {
        mTalkOtherUserId = otherUserId;
        mTalkOtherUserSource = otherUserSource;
        mLastMessage = lastMessage;
    }

    /** set when the user muted this conversation: its messages raise no notification */
    private boolean mSilent;

    public boolean isSilent() {
        return mSilent;
    }

    public void setSilent(boolean silent) {
        mSilent = silent;
    }
}
