package com.dortefen.imsg.logic.weakable;

import com.common.gmacs.core.MessageManager;
import com.common.gmacs.parse.message.Message;

import java.lang.ref.WeakReference;

/**
 * Holds a local-insert callback weakly, so a page waiting for its insert can be collected; a
 * cleared callback is skipped.
 */
public class WeakableMessageInsertListener implements MessageManager.InsertLocalMessageCb {
    private final WeakReference<MessageManager.InsertLocalMessageCb> mCallback;

    public WeakableMessageInsertListener(MessageManager.InsertLocalMessageCb callback) {
        mCallback = new WeakReference<>(callback);
    }

    @Override
    public void done(int errorCode, String errorMessage, Message message) {
        MessageManager.InsertLocalMessageCb callback = mCallback.get();
        if (callback != null) {
            callback.done(errorCode, errorMessage, message);
        }
    }
}
