package com.dortefen.imsg.chatbase;

import android.app.Activity;
import android.content.Context;

import com.dortefen.imsg.chatbase.msg.IMMsgOperator;
import com.dortefen.imsg.chatbase.session.IMSession;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the parts of one open chat share: its page, its session, its message operations and an
 * event line between the parts (a posted event goes to every registered receiver).
 */
public class IMChatContext {

    /** A part of the chat that takes the events others post. */
    public interface IMEventReceiver {
        void onReceiveEvent(Object event);
    }

    private final Activity mActivity;
    private final IMSession mIMSession;
    /** The session under the name the Kotlin pages read it by. */
    public final IMSession iMSession;
    private final IMMsgOperator mMsgOperator;
    private final List<IMEventReceiver> mReceivers = new CopyOnWriteArrayList<>();

    private IMChatContext(Builder builder) {
        mActivity = builder.mActivity;
        mIMSession = new IMSession();
        iMSession = mIMSession;
        mMsgOperator = new IMMsgOperator(mIMSession);
    }

    public static Builder newBuilder(Activity activity) {
        return new Builder(activity);
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Context getContext() {
        return mActivity;
    }

    public IMSession getIMSession() {
        return mIMSession;
    }

    public IMMsgOperator getMsgOperator() {
        return mMsgOperator;
    }

    public void registerEventReceiver(IMEventReceiver receiver) {
        if (receiver != null && !mReceivers.contains(receiver)) {
            mReceivers.add(receiver);
        }
    }

    public void unregisterEventReceiver(IMEventReceiver receiver) {
        mReceivers.remove(receiver);
    }

    public void postEvent(Object event) {
        if (event == null) {
            return;
        }
        for (IMEventReceiver receiver : mReceivers) {
            receiver.onReceiveEvent(event);
        }
    }

    public void onDestroy() {
        mReceivers.clear();
        mMsgOperator.setMsgListTarget(null);
        mIMSession.setOnIMSessionUpdateListener(null);
    }

    public static class Builder {
        private final Activity mActivity;

        private Builder(Activity activity) {
            mActivity = activity;
        }

        public IMChatContext build() {
            return new IMChatContext(this);
        }
    }
}
