/*
 * Shows the chats of one IM source in the shared message center layout, under its own title. On
 * resume it registers with the IM handle for TRIBE_IM_SOURCE and asks for all chats. Each
 * delivered MessageBean is posted to the main thread and set into the adapter. Clicking a row with
 * a friendId logs the click and jumps to an IM chat link built from the message. The callback is
 * removed on pause.
 */
package com.dortefen.msgcenter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.imsg.callback.ICallback;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.msgcenter.bean.MessageBean;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.msgcenter.adapter.MessageCenterAdapter;
import com.dortefen.msgcenter.record.MessageCenterActionLog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The tribe message center: the chats of the tribe IM client (source "26"), newest first; a chat
 * opens its IM page with the tribe user source. With no chat, the empty row shows.
 */
public class TribeMessageCenterFragment extends Fragment implements ICallback<MessageBean> {
    private static final String TAG = "TribeMessageCenterFragment";
    /**
     * Every IM handle call in this class passes this key, so registration, the chat request and
     * unregistration all go to the same handle.
     */
    static final String TRIBE_IM_SOURCE = "26";

    /**
     * Bound to the main looper, so callback can be called from any thread and still reach the
     * adapter on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private MessageCenterAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_msg_center, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.msg_center_title)).setText(R.string.tribe_msg_center_title);
        View back = view.findViewById(R.id.msg_center_back);
        // The back button shows only when the arguments carry
        // TribeMessageCenterActivity.IS_VISIABLE as true.
        boolean inActivity = getArguments() != null
                && getArguments().getBoolean(TribeMessageCenterActivity.IS_VISIABLE, false);
        back.setVisibility(inActivity ? View.VISIBLE : View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        RecyclerView list = (RecyclerView) view.findViewById(R.id.msg_center_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new MessageCenterAdapter();
        mAdapter.setOnItemClickListener(new MessageCenterAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, MessageBean.Message message) {
                openChat(message);
            }
        });
        list.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration comes first so that the result of getAllTalkAsync can reach callback.
        // onPause removes it, so a paused page gets no updates.
        IMClient.getIMTalkHandle(TRIBE_IM_SOURCE).registerMessageCallback(this);
        IMClient.getIMTalkHandle(TRIBE_IM_SOURCE).getAllTalkAsync();
    }

    @Override
    public void onPause() {
        super.onPause();
        IMClient.getIMTalkHandle(TRIBE_IM_SOURCE).unRegisterMessageCallback(this);
    }

    @Override
    public void callback(final MessageBean messageBean) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the post runs on the main thread; mAdapter is null until
                // onViewCreated runs.
                if (mAdapter == null || messageBean == null) {
                    return;
                }
                // A copy, so the placeholder added below never enters the bean's own list.
                List<MessageBean.Message> messages = new ArrayList<>(messageBean.mMsgs);
                if (messages.isEmpty()) {
                    MessageBean.Message empty = new MessageBean.Message();
                    // The placeholder sets only the PICMSG type and is the single row the adapter
                    // gets when there are no chats.
                    empty.type = Constant.MessageType.PICMSG;
                    messages.add(empty);
                }
                mAdapter.setData(messages);
            }
        });
    }

    private void openChat(MessageBean.Message message) {
        Context context = getContext();
        // A row without a friendId cannot address a chat, so it opens nothing and is not logged.
        if (message == null || context == null || TextUtils.isEmpty(message.friendId)) {
            return;
        }
        MessageCenterActionLog.Companion.handleMessageClickAction(context, message);
        // The link carries uid and the message's own userSource as URI-encoded JSON: friendId "42"
        // with source 7 gives uid "42" and userSource "7". A failure is only logged.
        try {
            JSONObject params = new JSONObject();
            params.put("uid", message.friendId);
            params.put("userSource", String.valueOf(message.mTalkOtherUserSource));
            PageTransferManager.jump(context, "wbmain://jump/im/chat?params=" + Uri.encode(params.toString()));
        } catch (Exception e) {
            LOGGER.e(TAG, "openChat", e);
        }
    }
}
