/*
 * Shows the message center list and keeps the home tab badge in step with it. On each resume it
 * registers with MsgCenterDataManager, asks it to load and merge data, and asks the IM handle for
 * all chats. Results arrive as an Observable in callback, are moved to the main thread and passed
 * to onDataChanged. onDataChanged fills the adapter and posts the tab state computed from the
 * stored MessageBean. A click logs the action, updates the read state and badge, then jumps to the
 * message's action or to a built chat link. The callback is unregistered on pause.
 */
package com.dortefen.msgcenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.imsg.callback.ICallback;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.kickoff.KickOffTipsView;
import com.dortefen.imsg.msgcenter.bean.MessageBean;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.msgcenter.adapter.MessageCenterAdapter;
import com.dortefen.msgcenter.bean.TabStateBean;
import com.dortefen.msgcenter.model.MessageModeImpl;
import com.dortefen.msgcenter.record.MessageCenterActionLog;
import com.dortefen.msgcenter.view.MsgTopBusinessTipsView;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The message center page (message tab of the home page, and MessageCenterActivity): the merged
 * IM, service and system list of MsgCenterDataManager. Opening a message marks it read and posts
 * the new tab state as an UpdateTabEvent.
 */
public class MessageCenterFragment extends Fragment implements ICallback<Observable<MessageBean>> {
    private static final String TAG = "MessageCenterFragment";
    /**
     * Request code handed to LoginPreferenceUtils.login when the kick-off tips start a login.
     */
    private static final int REQUEST_CODE_LOGIN = 107;

    /**
     * Tab state after the list changed on this page; HomeTabMessageCtrl shows it.
     */
    public static class UpdateTabEvent {
        /**
         * Built by MessageModeImpl.resloveTabState from the current message list.
         */
        public TabStateBean tabUpdateStateBean;

        public UpdateTabEvent(TabStateBean tabUpdateStateBean) {
            this.tabUpdateStateBean = tabUpdateStateBean;
        }
    }

    private RecyclerView mRecyclerView;
    private MessageCenterAdapter mAdapter;
    private MsgTopBusinessTipsView mTipsView;
    /**
     * Last list received. postTabState recomputes the tab state from it, so a click can update the
     * badge without new data arriving.
     */
    private MessageBean mMessageBean;
    /**
     * Set once the user closes the notification tips. It keeps them hidden on later resumes of
     * this fragment instance even while notifications stay off.
     */
    private boolean mTipsClosed;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_msg_center, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View back = view.findViewById(R.id.msg_center_back);
        // The back button shows only when the arguments carry MessageCenterActivity.IS_VISIABLE as
        // true; with no arguments it stays hidden.
        boolean inActivity = getArguments() != null && getArguments().getBoolean(MessageCenterActivity.IS_VISIABLE, false);
        back.setVisibility(inActivity ? View.VISIBLE : View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity is null once the fragment is detached, and then the click does
                // nothing.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        KickOffTipsView kickOffTipsView = (KickOffTipsView) view.findViewById(R.id.msg_center_kick_off_tips);
        kickOffTipsView.setFromMsgCenter();
        kickOffTipsView.setStartLoginListener(new KickOffTipsView.OnStartLoginListener() {
            @Override
            public void onStartLogin() {
                LoginPreferenceUtils.login(REQUEST_CODE_LOGIN);
            }
        });
        mTipsView = (MsgTopBusinessTipsView) view.findViewById(R.id.msg_center_tips);
        mTipsView.setFromMsgCenter();
        mTipsView.setMsgBusinessText(getString(R.string.msg_center_notify_tips));
        mTipsView.setMsgBusinessOpenText(getString(R.string.msg_center_notify_open));
        mTipsView.mMsgBusinessCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTipsClosed = true;
                mTipsView.setVisibility(View.GONE);
            }
        });
        mTipsView.findViewById(R.id.msg_top_business_open_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotificationSettings();
            }
        });

        mRecyclerView = (RecyclerView) view.findViewById(R.id.msg_center_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new MessageCenterAdapter();
        mAdapter.setOnItemClickListener(new MessageCenterAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, MessageBean.Message message) {
                onMessageClick(message);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Sets up exposure logging on the list; onDestroyView clears it.
        MessageCenterActionLog.Companion.setupImRvExpose(mRecyclerView, mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTipsView != null) {
            boolean enabled = NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
            // The tips show only when notifications are off and the user has not closed them: off
            // and not closed gives VISIBLE, every other case gives GONE. This is checked on every
            // resume, so returning from settings with notifications on hides them.
            mTipsView.setVisibility(enabled || mTipsClosed ? View.GONE : View.VISIBLE);
        }
        MsgCenterDataManager manager = MsgCenterDataManager.getInstance(getContext());
        // Registered before the requests below so that data they deliver can reach callback.
        manager.registerMessageCallback(this);
        manager.requestMsgCenterSceneData();
        manager.resloveRemoteData();
        manager.mergeData();
        // A failure of the IM handle is only logged, so the rest of onResume still runs.
        try {
            IMClient.getIMTalkHandle().getAllTalkAsync();
        } catch (Exception e) {
            LOGGER.e(TAG, "getAllTalkAsync", e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MsgCenterDataManager.getInstance(getContext()).unregisterMessageCallback(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MessageCenterActionLog.Companion.clear();
    }

    @Override
    public void callback(Observable<MessageBean> observable) {
        if (observable == null) {
            return;
        }
        // Each delivery subscribes once and moves to the main thread, because onDataChanged
        // touches the adapter.
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<MessageBean>() {
                    @Override
                    public void onNext(MessageBean messageBean) {
                        onDataChanged(messageBean);
                    }
                });
    }

    void onDataChanged(MessageBean messageBean) {
        // mAdapter is null until onViewCreated runs. A null bean leaves the current list on
        // screen.
        if (messageBean == null || mAdapter == null) {
            return;
        }
        mMessageBean = messageBean;
        mAdapter.setData(messageBean.mMsgs);
        postTabState();
    }

    private void postTabState() {
        // No state is posted before the first data arrives or once the fragment has no context.
        if (mMessageBean == null || getContext() == null) {
            return;
        }
        RxDataManager.getBus().post(new UpdateTabEvent(MessageModeImpl.resloveTabState(getContext(), mMessageBean)));
    }

    void onMessageClick(MessageBean.Message message) {
        Context context = getContext();
        if (message == null || context == null) {
            return;
        }
        MessageCenterActionLog.Companion.handleMessageClickAction(context, message);
        MessageModeImpl.markRead(context, message);
        // The red dot is cleared on the shown item at once, and notifyDataSetChanged redraws the
        // whole list because the click gives the message object, not its position.
        message.showRed = false;
        mAdapter.notifyDataSetChanged();
        // Reposting recomputes the tab state from mMessageBean, so the home tab reflects the read.
        postTabState();
        String action = message.action;
        // A message's own action takes precedence. Only an IM message with no action and a
        // non-empty friendId gets a built chat link; any other message without an action opens
        // nothing.
        if (TextUtils.isEmpty(action) && Constant.MessageType.IM.equals(message.type)
                && !TextUtils.isEmpty(message.friendId)) {
            action = chatProtocol(message);
        }
        // This check also covers a null returned by chatProtocol.
        if (!TextUtils.isEmpty(action)) {
            PageTransferManager.jump(context, action);
        }
    }

    /**
     * The IM chat page of the chat's other user (IMChatBasePage reads "uid" and "userSource").
     */
    private static String chatProtocol(MessageBean.Message message) {
        try {
            // For example, friendId "42" with source 2 gives uid "42" and userSource "2", which
            // are URI-encoded into the params value.
            JSONObject params = new JSONObject();
            params.put("uid", message.friendId);
            params.put("userSource", String.valueOf(message.mTalkOtherUserSource));
            return "wbmain://jump/im/chat?params=" + Uri.encode(params.toString());
        } catch (Exception e) {
            // On failure it logs and returns null, so the click opens nothing.
            LOGGER.e(TAG, "chatProtocol", e);
            return null;
        }
    }

    private void openNotificationSettings() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Opens this app's notification page in system settings. NEW_TASK lets it start from any
        // context, and if no settings screen handles the intent the exception is only logged.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LOGGER.e(TAG, "openNotificationSettings", e);
        }
    }
}
