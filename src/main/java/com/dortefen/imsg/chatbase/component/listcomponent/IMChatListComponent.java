/*
 * Keeps the chat's message list in step with the IM message store for one partner. onProcess binds
 * the list view and adapter, registers this component as the message operator's list target and as
 * a receive listener for the session's source, then loads the latest page. History comes back
 * asynchronously in pages of up to PAGE_COUNT and is prepended to the adapter's list, which the
 * operator also edits through the MsgListTarget methods. Scrolling to rest at the top loads the
 * page before the oldest stored message, guarded by the loading and no-more flags. Received
 * messages from the partner are appended and acknowledged as shown, and the optional listeners
 * hear of each change.
 */
package com.dortefen.imsg.chatbase.component.listcomponent;

import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.ListView;

import com.common.gmacs.core.MessageManager;
import com.common.gmacs.parse.message.Message;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.IMUIComponent;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IMChatListAdapter;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.OnHeaderClickListener;
import com.dortefen.imsg.chatbase.msg.IMMsgOperator;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.logic.convert.MessageConvert;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The chat's message list: the latest page of the talk on opening, older pages when scrolled to
 * the top, the messages sent in the chat, and those received from the other user (marked read
 * while shown).
 */
public class IMChatListComponent extends IMUIComponent implements IMMsgOperator.MsgListTarget,
        MessageManager.RecvMsgListener {

    /**
     * Page size for every history request; a page shorter than this is taken to mean no older
     * messages remain.
     */
    private static final int PAGE_COUNT = 20;

    private ListView mListView;
    private IMChatListAdapter mAdapter;
    private OnChatListChangeListener mChangeListener;
    private OnDefaultMsgListener mDefaultMsgListener;
    private OnIMMsgListShowListener mMsgListShowListener;
    /**
     * True while an older-page request is in flight, so repeated idle-at-top scroll events don't
     * prepend the same page twice.
     */
    private boolean mLoadingPrePage;
    /**
     * Set once a page comes back short; after that, reaching the top no longer loads anything.
     */
    private boolean mNoMorePage;

    public IMChatListComponent(IMChatContext chatContext) {
        super(chatContext);
    }

    @Override
    public void onProcess() {
        mListView = getChatContext().getActivity().findViewById(R.id.im_chat_base_msg_list);
        setView(mListView);
        mAdapter = new IMChatListAdapter(getChatContext());
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when scrolling has stopped with the first row visible, so one drag to
                // the top asks for one page, not one per scroll callback.
                if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0) {
                    loadPrePage();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        getChatContext().getMsgOperator().setMsgListTarget(this);
        // Registered under the session's source; onDestroy unregisters under the same source, so
        // the session source must not change in between.
        IMClient.getIMMessageHandle(getSession().mSource).registerRecvMsgListener(this);
        loadLatest();
        super.onProcess();
    }

    private IMSession getSession() {
        return getChatContext().getIMSession();
    }

    private void loadLatest() {
        final IMSession session = getSession();
        // Without a partner id there is no talk to load: the list stays empty and the
        // default-message listener is not called.
        if (TextUtils.isEmpty(session.mPatnerID)) {
            return;
        }
        // Passes -1 as the starting id, where loadPrePage passes the local id of the oldest shown
        // message.
        IMClient.getIMMessageHandle(session.mSource).getHistoryAsync(session.mPatnerID, session.mPatnerSource, -1,
                PAGE_COUNT, new MessageManager.GetHistoryMsgCb() {
                    @Override
                    public void done(int errorCode, String errorMessage, List<Message> messages) {
                        ArrayList<ChatBaseMessage> shown = convert(messages);
                        // Inserted at index 0, so any message already added by addMsg or msgRecved
                        // before this callback runs stays after the history.
                        mAdapter.getMsgs().addAll(0, shown);
                        // E.g. 20 returned means more may exist; 7 or null means the top has been
                        // reached.
                        mNoMorePage = messages == null || messages.size() < PAGE_COUNT;
                        mAdapter.notifyDataSetChanged();
                        scrollToEnd();
                        IMClient.getIMMessageHandle(session.mSource).ackTalkShow(session.mPatnerID, session.mPatnerSource);
                        if (mChangeListener != null) {
                            mChangeListener.onShowLatestMsgs(shown);
                        }
                        // Checked after the load, so a message added meanwhile also suppresses the
                        // opening message.
                        if (mAdapter.getCount() == 0 && mDefaultMsgListener != null) {
                            mDefaultMsgListener.onDefaultMsg();
                        }
                        notifyListShow();
                    }
                });
    }

    private void loadPrePage() {
        final IMSession session = getSession();
        if (mLoadingPrePage || mNoMorePage || TextUtils.isEmpty(session.mPatnerID)) {
            return;
        }
        // Takes the local id of the first row backed by a stored message; tip rows with a null
        // message are skipped. If there is no such row, nothing is loaded.
        long oldest = -1;
        for (ChatBaseMessage msg : mAdapter.getMsgs()) {
            if (msg.message != null) {
                oldest = msg.message.mLocalId;
                break;
            }
        }
        if (oldest == -1) {
            return;
        }
        // Set only after every early return, so it can't be left stuck on.
        mLoadingPrePage = true;
        IMClient.getIMMessageHandle(session.mSource).getHistoryAsync(session.mPatnerID, session.mPatnerSource, oldest,
                PAGE_COUNT, new MessageManager.GetHistoryMsgCb() {
                    @Override
                    public void done(int errorCode, String errorMessage, List<Message> messages) {
                        // Cleared before anything else, so a failed request still allows a retry
                        // on the next scroll to the top.
                        mLoadingPrePage = false;
                        ArrayList<ChatBaseMessage> shown = convert(messages);
                        // A nonzero error code keeps mNoMorePage false so the top can be retried.
                        // E.g. code 0 with 12 messages sets it true; code 0 with 20 leaves it
                        // false.
                        mNoMorePage = errorCode == 0 && (messages == null || messages.size() < PAGE_COUNT);
                        mAdapter.getMsgs().addAll(0, shown);
                        mAdapter.notifyDataSetChanged();
                        // Keeps the previously first row in place: after 20 rows are inserted
                        // above it, that row sits at index 20.
                        mListView.setSelection(shown.size());
                        if (mChangeListener != null) {
                            mChangeListener.onShowPrePage(shown);
                        }
                        notifyListShow();
                    }
                });
    }

    private void notifyListShow() {
        if (mMsgListShowListener != null) {
            // The listener gets a copy, so its changes don't reach the adapter, and later edits to
            // the list don't change what it received.
            mMsgListShowListener.onMsgListShow(new ArrayList<>(mAdapter.getMsgs()));
        }
    }

    public void setOnDefaultMsgListener(OnDefaultMsgListener listener) {
        mDefaultMsgListener = listener;
    }

    public void setOnIMMsgListShowListener(OnIMMsgListShowListener listener) {
        mMsgListShowListener = listener;
    }

    /**
     * Messages that MessageConvert can't map (null result) are dropped; null input gives an empty
     * list.
     */
    private static ArrayList<ChatBaseMessage> convert(List<Message> messages) {
        ArrayList<ChatBaseMessage> shown = new ArrayList<>();
        if (messages != null) {
            for (Message message : messages) {
                ChatBaseMessage chatMessage = MessageConvert.convertMsg(message);
                if (chatMessage != null) {
                    shown.add(chatMessage);
                }
            }
        }
        return shown;
    }

    /** Received messages of this talk join the list's end. */
    @Override
    public void msgRecved(List<Message> messages) {
        IMSession session = getSession();
        boolean added = false;
        // Only messages whose other party matches both the partner's source and id are kept; other
        // talks on the same source are skipped.
        for (Message message : messages) {
            Message.MessageUserInfo other = message.getTalkOtherUserInfo();
            if (other == null || other.mUserSource != session.mPatnerSource
                    || !TextUtils.equals(other.mUserId, session.mPatnerID)) {
                continue;
            }
            ChatBaseMessage chatMessage = MessageConvert.convertMsg(message);
            if (chatMessage == null) {
                continue;
            }
            mAdapter.getMsgs().add(chatMessage);
            added = true;
            if (mChangeListener != null) {
                mChangeListener.onShowNewReveivedMsg(chatMessage);
            }
        }
        // The acknowledgement, redraw and scroll happen once per batch, and only when at least one
        // message was added.
        if (added) {
            IMClient.getIMMessageHandle(session.mSource).ackTalkShow(session.mPatnerID, session.mPatnerSource);
            mAdapter.notifyDataSetChanged();
            scrollToEnd();
            notifyListShow();
        }
    }

    private void scrollToEnd() {
        if (mAdapter.getCount() > 0) {
            mListView.setSelection(mAdapter.getCount() - 1);
        }
    }

    @Override
    public void addMsg(ChatBaseMessage message, boolean scrollToEnd) {
        // Always appended at the end; the caller chooses whether the list jumps there.
        mAdapter.getMsgs().add(message);
        mAdapter.notifyDataSetChanged();
        if (scrollToEnd) {
            scrollToEnd();
        }
    }

    @Override
    public void updateMsg(ChatBaseMessage message) {
        // Looks nothing up: it relies on the message object in the list having been changed in
        // place, and just redraws.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void removeMsg(ChatBaseMessage message) {
        // Matched by equals; nothing is redrawn when the message is not in the list.
        if (mAdapter.getMsgs().remove(message)) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void replaceMsg(ChatBaseMessage old, ChatBaseMessage now) {
        // Keeps the old message's position; an absent old message makes this a no-op.
        int index = mAdapter.getMsgs().indexOf(old);
        if (index >= 0) {
            mAdapter.getMsgs().set(index, now);
            mAdapter.notifyDataSetChanged();
        }
    }

    /** Tips shown at the end only (no stored message) are taken out. */
    @Override
    public void removeTempTips() {
        // Every row whose message is null is removed, wherever it sits in the list.
        boolean removed = false;
        Iterator<ChatBaseMessage> iterator = mAdapter.getMsgs().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().message == null) {
                iterator.remove();
                removed = true;
            }
        }
        if (removed) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public ArrayList<ChatBaseMessage> getMsgs() {
        // Before onProcess there is no adapter, so a fresh empty list is returned and anything
        // added to it is lost.
        return mAdapter == null ? new ArrayList<ChatBaseMessage>() : mAdapter.getMsgs();
    }

    public IMChatListAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnChatListChangeListener(OnChatListChangeListener listener) {
        mChangeListener = listener;
    }

    public void setHeaderClickListener(OnHeaderClickListener listener) {
        // A listener passed before onProcess is dropped, not kept for later.
        if (mAdapter != null) {
            mAdapter.setHeaderClickListener(listener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IMClient.getIMMessageHandle(getSession().mSource).unRegisterRecvMsgListener(this);
    }
}
