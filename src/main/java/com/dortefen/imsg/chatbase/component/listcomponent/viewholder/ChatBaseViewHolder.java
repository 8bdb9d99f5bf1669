/*
 * Base view holder for one chat message row. newView takes an already created item view, looks up
 * the shared child views (send spinner, time label, status icon, avatar, nickname, medal), lets
 * the subclass find its own views through initView, and wires the long-press menu. bindView then
 * stores the message in t and fills avatar, nickname, time label and subclass content, so newView
 * must run first. The adapter saved by newView is used both to read the previous item for the time
 * label and to hold the options popup. Long-press labels are filtered so revoke is offered only
 * inside its window, then dispatched to delete or to a confirm dialog that calls the chat
 * context's message operator.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.dortefen.commons.log.LogUtil;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.im.R;
import com.dortefen.im.utils.IMLoaderItem;
import com.dortefen.views.WubaDialog;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.view.IMMsgOptPopWin;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IMChatListAdapter;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IMItemViewDelegate;
import com.dortefen.imsg.logic.helper.IMRandomAvatarHelper;
import com.dortefen.imsg.logic.helper.IMTimeHelper;
import com.dortefen.imsg.logic.userinfo.IMUserInfo;
import com.dortefen.imsg.utils.ActionLogs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * IM聊天page抽象ViewHolder类
 */
public abstract class ChatBaseViewHolder<T extends ChatBaseMessage> implements IMItemViewDelegate, IMLoaderItem, LifecycleObserver {

    protected final static String MSG_ACTION_DELETE = "删除";
    protected final static String MSG_ACTION_REVOKE = "撤回";
    private static final String TAG = LogUtil.makeLogTag(ChatBaseViewHolder.class);

    /**
     * The same two-minute value also serves, in messageTimeFormat, as the gap between two messages
     * that earns the later one a time label.
     */
    private static final long MSG_CAN_REVOKE_TIME = 2 * 60 * 1000;//2分钟，消息可以撤回的时间限制

    private IMChatContext mChatContext;
    private Context mContext;

    protected int mDirect;

    private View mRootView;

    private ProgressBar mMsgSendingLoading = null;

    private TextView mTimeTextView = null;

    protected ImageView mStatusImgView = null;

    private View mHeadImgView = null;

    private View mNickNameView = null;

    private View mMedalView = null;

    /**
     * Message currently bound: set by bindView and read by delete, revoke and checkMsgCanRevoke;
     * null until the first bind.
     */
    protected T t;

    /**
     * Avatar URL most recently loaded into the head view, so rebinding with the same URL skips
     * reloading the image.
     */
    private String mAvater;

    private IMChatListAdapter mImChatAdapter;

    protected IIMChatListAdapterCtrl mIMChatController;
    public DefaultHeadImgOnClickListener mImgOnClickListener;
    private ClipboardManager mClipboardManager;

    private Lifecycle lifecycle = null;

    /**
     * Sets only the direction; context, controller and click listener stay null, so this form
     * works as a factory whose newViewHolder builds a usable holder, as EvaluateCardHolder does.
     */
    public ChatBaseViewHolder(int _mDirect) {
        mDirect = _mDirect;
    }

    /**
     * imChatContext must not be null, because the context is read from it at once.
     */
    protected ChatBaseViewHolder(IMChatContext imChatContext, int _mDirect, IIMChatListAdapterCtrl imChatController) {
        mChatContext = imChatContext;
        mContext = mChatContext.getContext();
        mDirect = _mDirect;
        mIMChatController = imChatController;
        mImgOnClickListener = new DefaultHeadImgOnClickListener(mIMChatController);
    }

    /**
     * 创建View
     *
     * @param t           IMBaseMessage数据
     * @param itemView    待使用的View。可能为null
     * @param chatAdapter 列表对应的adapter
     * @return view
     */
    public final View newView(T t, View itemView, IMChatListAdapter chatAdapter) {
        mImChatAdapter = chatAdapter;
        // Only the layout id is checked here and a zero id throws; the itemView passed in is used
        // as it is.
        if (getRootLayout(t) == 0) {
            throw new IllegalArgumentException(TAG + " no viewholder root view layout resource id provided!");
        }
        mRootView = itemView;
        // Each lookup returns null when the layout lacks that id, and every later use of these
        // views checks for null first.
        mMsgSendingLoading = initMsgSendingLoadingView(mRootView);

        mTimeTextView = initTimeTextView(mRootView);
        mStatusImgView = initStatsImgView(mRootView);
        mHeadImgView = initHeadImgView(mRootView);
        mNickNameView = initNicknameView(mRootView);
        mMedalView = initMedalView(mRootView);

        // Subclass views are looked up before the long-press wiring, so getLongClickTargetView can
        // return a view that initView found.
        initView(mRootView);
        initLongClickView();

        return mRootView;
    }

    /**
     * 给view绑定数据
     *
     * @param t             IMBaseMessage数据
     * @param position      当前条目的位置
     * @param userInfo      当前数据对应的用户信息
     * @param onClickListener 当前view的点击监听器
     */
    public final void bindView(T t, int position, IMUserInfo userInfo, View.OnClickListener onClickListener) {
        // A null message leaves the previous binding and the stored t unchanged.
        if (t == null) return;
        this.t = t;

        setHead(userInfo, t);
        setNickname(userInfo);

        setTime(position, t);
        bindCustomView(t, position, onClickListener);
    }

    /**
     * Only a FragmentActivity host exposes a Lifecycle here; with any other host no observer is
     * added and onDestroy never fires.
     */
    protected void registerLifecycle() {
        Activity activity = getChatContext().getActivity();
        if (activity instanceof FragmentActivity) {
            lifecycle = ((FragmentActivity) activity).getLifecycle();
        }
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }
    }

    protected void unregisterLifecycle() {
        Activity activity = getChatContext().getActivity();
        if (activity instanceof FragmentActivity) {
            Lifecycle lifecycle = ((FragmentActivity) activity).getLifecycle();
            lifecycle.removeObserver(this);
        }
    }

    private void setTime(int position, T t) {
        if (mTimeTextView == null) return;

        // Position 0 has no previous item, so a non-pending first message always gets a label.
        String timeStr = messageTimeFormat(t, position - 1 >= 0 ? mImChatAdapter.getItem(position - 1) : null);
        //当前消息没有时间
        if (TextUtils.isEmpty(timeStr)) {
            mTimeTextView.setVisibility(View.GONE);
        } else {//当前消息有时间
            mTimeTextView.setText(timeStr);
            mTimeTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据前面消息，决定当前消息是否展示时间
     */
    private String messageTimeFormat(ChatBaseMessage nextMsg, ChatBaseMessage preMsg) {
        // The result is cached in the message's showSendTime field, so once it is set, later binds
        // reuse it even if neighbouring messages change. Only the short-gap case leaves it null,
        // which makes it be recomputed on every bind.
        if (nextMsg.showSendTime == null) {
            //当前消息要发送
            if (nextMsg.state == 0) {
                nextMsg.showSendTime = "";
            } else {//不是待发送消息的情况
                //没有前一条消息，显示消息时间
                if (preMsg == null) {
                    nextMsg.showSendTime = IMTimeHelper.toAbstractTime(nextMsg.sendtime);
                } else {//有前一条消息
                    //上一个消息是待发送消息，当前消息不显示时间
                    if (preMsg.state == 0) {
                        nextMsg.showSendTime = "";
                    } else {
                        long lastTime = preMsg.sendtime;
                        long currentTime = nextMsg.sendtime;
                        // Example: previous message at 10:00:00 and this one at 10:03:00 gives
                        // 180000 ms, over 120000, so a label is set; at 10:01:30 the gap is 90000
                        // ms, showSendTime stays null and setTime hides the label. The absolute
                        // value covers out-of-order times.
                        if (Math.abs(currentTime - lastTime) > MSG_CAN_REVOKE_TIME) {
                            nextMsg.showSendTime = IMTimeHelper.toAbstractTime(nextMsg.sendtime);
                        }
                    }
                }
            }
        }
        return nextMsg.showSendTime;
    }


    private void setNickname(@Nullable IMUserInfo userInfo) {
        if (isShowNickname()) {
            showNickName(userInfo);
        }
    }

    private void setHead(@Nullable IMUserInfo userInfo, T t) {
        // The image is reloaded only when the avatar URL differs from the cached mAvater.
        if (isShowHeadImg(t) && userInfo != null && !TextUtils.equals(mAvater, userInfo.avatar)) {
            mAvater = userInfo.avatar;
            showHeadImg(userInfo);
        }

        // The medal, unlike the avatar, is refreshed on every bind.
        if (isShowHeadImg(t) && userInfo != null) {
            showMedalImg(userInfo);
        }

        // The tag is cleared first so a reused view never keeps the previous sender's user id; the
        // click listener reads that tag.
        if (mHeadImgView != null) {
            mHeadImgView.setOnClickListener(null);
            mHeadImgView.setTag(null);
            if (t.senderInfo != null) {
                mHeadImgView.setTag(t.senderInfo.userid);
            }
            mHeadImgView.setOnClickListener(mImgOnClickListener);
        }
    }

    /**
     * 是否支持展示昵称。默认不支持
     */
    protected boolean isShowNickname() {
        return false;
    }


    protected ProgressBar initMsgSendingLoadingView(View rootView) {
        return rootView.findViewById(R.id.msg_sending_loading_bar);
    }

    protected TextView initTimeTextView(View rootView) {
        return rootView.findViewById(R.id.time_text);
    }

    protected ImageView initStatsImgView(View rootView) {
        return rootView.findViewById(R.id.status_img);
    }

    protected View initHeadImgView(View rootView) {
        return rootView.findViewById(R.id.head_img);
    }

    protected View initMedalView(View rootView) {
        return rootView.findViewById(R.id.medal_img);
    }

    protected View initNicknameView(View rootView) {
        return rootView.findViewById(R.id.im_nickname_tv);
    }

    protected View getmHeadImgView() {
        return mHeadImgView;
    }

    protected View getNicknameView() {
        return mNickNameView;
    }

    protected View getRootView() {
        return mRootView;
    }

    /**
     * 设置头像。默认加载到id为{@link R.id.head_img}的View上。若要更换展现位置，需要复写本方法。
     * 若视图中没有 id为{@link R.id.head_img}的View，则需要复写本方法，否则头像不会被展示。
     *
     * @param userInfo 当前的用户信息
     */
    protected void showHeadImg(IMUserInfo userInfo) {
        if (mHeadImgView != null) {
            // A fallback drawable is picked from user id and gender. It serves as the placeholder
            // while a URL loads, or is shown on its own when the avatar URL is empty.
            int resourceId = IMRandomAvatarHelper.loadRandomAvatarByUserId(mContext.getApplicationContext(), userInfo.userid, userInfo.gender);

            if (!TextUtils.isEmpty(userInfo.avatar)) {
                ((WubaDraweeView) mHeadImgView).setImageWithDefaultId(UriUtil.parseUri(userInfo.avatar), resourceId, 1);
            } else {
                ((WubaDraweeView) mHeadImgView).setResizeOptionsTypeImageURI(UriUtil.parseUriFromResId(resourceId), 1);
            }
        }
    }


    /**
     * 设置勋章。展现的视图id为{@link R.id.medal_img}。若要更换展现位置，需要复写本方法。
     */
    protected void showMedalImg(IMUserInfo userInfo) {
        if (mMedalView != null && userInfo != null && !TextUtils.isEmpty(userInfo.medalImg)) {
            ((WubaDraweeView) mMedalView).setResizeOptionsTypeImageURI(UriUtil.parseUri(userInfo.medalImg), 1);
        }
    }


    protected void showNickName(IMUserInfo userInfo) {
        if (mNickNameView != null && userInfo != null) {
            ((TextView) mNickNameView).setText(TextUtils.isEmpty(userInfo.remark) ? userInfo.nickname : userInfo.remark);
        }
    }

    /**
     * Only shows the label; an empty time leaves it in its current state rather than hiding it.
     */
    protected void showTimeText(String time) {
        if (mTimeTextView != null && !TextUtils.isEmpty(time)) {
            mTimeTextView.setVisibility(View.VISIBLE);
            mTimeTextView.setText(time);
        }
    }

    public Context getContext() {
        return mContext;
    }

    public IMChatContext getChatContext() {
        return mChatContext;
    }

    @Override
    public void statusToSuccess() {
        if (mMsgSendingLoading != null) mMsgSendingLoading.setVisibility(View.GONE);
        if (mStatusImgView != null) mStatusImgView.setVisibility(View.GONE);
    }

    @Override
    public void statusToFailed() {
        if (mMsgSendingLoading != null) mMsgSendingLoading.setVisibility(View.GONE);
        if (mStatusImgView != null) {
            mStatusImgView.setImageResource(R.drawable.im_chatroom_msg_failed);
            mStatusImgView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void statusToLoading() {
        if (mMsgSendingLoading != null) mMsgSendingLoading.setVisibility(View.VISIBLE);
        if (mStatusImgView != null) mStatusImgView.setVisibility(View.GONE);
    }

    /**
     * Shows the unread icon in place of the spinner, the same way as the failed state.
     */
    public void statusToUnRead() {
        if (mMsgSendingLoading != null) {
            mMsgSendingLoading.setVisibility(View.GONE);
        }
        if (mStatusImgView != null) {
            mStatusImgView.setImageResource(R.drawable.im_chatroom_msg_unread);
            mStatusImgView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化长按事件
     */
    private void initLongClickView() {

        // A null target, the default, means the row has no long-press menu.
        View longClickView = getLongClickTargetView();

        if (longClickView == null) return;

        longClickView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View longClickViewInner) {
                // Returns false, so no popup appears, when newView was given no adapter.
                if (mImChatAdapter == null) return false;

                // The labels are copied to an array for checkActionItems, and the filtered array
                // is captured so that popup positions map to the labels actually shown.
                final List<String> lists = getLongClickActions();
                String[] actionArray = new String[lists.size()];
                lists.toArray(actionArray);
                actionArray = checkActionItems(actionArray);
                final String[] finalActionArray = actionArray;
                mImChatAdapter.setOptPopWins(new IMMsgOptPopWin.Builder(mContext).setData(
                        finalActionArray).setOnItemClickListener(
                        new IMMsgOptPopWin.OnItemClickListener() {

                            @Override
                            public void onItemClick(View anchorView, View view, int postion) {
                                // postion indexes the filtered array, not the list from
                                // getLongClickActions.
                                String action = finalActionArray[postion];
                                handleLongClickActions(action);
                            }
                        }).setTargetView(longClickView).setSelfSending(isSelfSending()).build());
                mImChatAdapter.getOptPopWins().show();

                return true;
            }
        });

    }

    /**
     * 需要实现的事件必须在子类中重写添加。
     * 本方法在用户长按后，根据返回的List进行自动展示。
     *
     * @return 用户需要的功能
     */
    protected List<String> getLongClickActions() {
        return Arrays.asList(MSG_ACTION_DELETE, MSG_ACTION_REVOKE);
    }

    /**
     * 子类需要复写本方法，在actions中增加对应事件的处理方法。
     */
    @CallSuper
    protected void handleLongClickActions(String action) {
        // Labels other than delete and revoke fall through; subclasses handle their own labels and
        // call this method for these two.
        switch (action) {
            case MSG_ACTION_DELETE:
                delMsg(t);
                break;
            case MSG_ACTION_REVOKE:
                revokeMsg();
                break;
        }
    }

    /**
     * 点击事件对应的View
     */
    protected View getLongClickTargetView() {
        return null;
    }


    @Deprecated
    protected void showLongClickPopView(View verticalClickView,
                                        IMMsgOptPopWin.OnItemClickListener onItemClickListener, String... actions) {
        if (mImChatAdapter == null) return;
        mImChatAdapter.setOptPopWins(new IMMsgOptPopWin.Builder(mContext).setData(checkActionItems(actions)).setOnItemClickListener(
                onItemClickListener).setTargetView(verticalClickView).setSelfSending(isSelfSending()).build());
        mImChatAdapter.getOptPopWins().show();
    }

    private String[] checkActionItems(String... actions) {
        // Example: with delete and revoke offered after the window has closed, only delete is
        // returned. When nothing is removed, the original array comes back.
        List<String> actionList = new ArrayList<>(actions.length);
        boolean hasRemove = false;
        for (int i = 0; i < actions.length; i++) {
            if (MSG_ACTION_REVOKE.equals(actions[i]) && !checkMsgCanRevoke()) {
                hasRemove = true;
            } else {
                actionList.add(actions[i]);
            }
        }
        if (hasRemove) {
            return actionList.toArray(new String[actionList.size()]);
        } else {
            return actions;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy(LifecycleOwner owner) {
        // Detaches this holder when the host is destroyed, so the host's lifecycle no longer
        // refers to it.
        owner.getLifecycle().removeObserver(this);
    }

    protected boolean isSelfSending() {
        // 2 表示自己发出的消息
        return this.mDirect == 2;
    }

    protected void delMsg(ChatBaseMessage msg) {
        if (mChatContext != null) {
            mChatContext.getMsgOperator().deleteMsg(msg);
        }
    }

    protected void copyMsg(String msg) {
        // The clipboard service is fetched on first copy and kept for later copies.
        if (mClipboardManager == null) {
            mClipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        }
        mClipboardManager.setPrimaryClip(ClipData.newPlainText(null, msg));
    }

    protected void revokeMsg() {
        // Nothing happens when no message is bound or its msg_id is 0.
        if (t == null || t.msg_id == 0) {
            return;
        }

        // The revoke request is sent only from the dialog's confirm button; cancelling just logs
        // and closes, and opening the dialog logs a click.
        if (mChatContext != null && mContext != null) {
            new WubaDialog.Builder(mContext).setTitle("提示").setMessage("是否撤回该条消息？").setCloseOnTouchOutside(
                    true).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActionLogs.actionLog("imrevoke", "popsure");
                    mChatContext.getMsgOperator().revokeMsg(t);
                    dialog.dismiss();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActionLogs.actionLog("imrevoke", "popclose");
                    dialog.dismiss();
                }
            }).create().show();
            ActionLogs.actionLog("im", "revokeclick");
        }
    }

    /**
     * Example: a message of the user's own that was sent successfully at time T can be revoked at
     * T+90 s but not at T+150 s.
     */
    protected boolean checkMsgCanRevoke() {
        // state 1 表示已发送成功
        return t != null && t.was_me && t.state == 1 && (System.currentTimeMillis() - t.sendtime < MSG_CAN_REVOKE_TIME);
    }

    /**
     * 初始化子类视图
     */
    protected abstract void initView(View rootView);

    /**
     * 头像点击事件，默认跳转到对应用户的个人中心
     */

    public static class DefaultHeadImgOnClickListener implements View.OnClickListener {

        private IIMChatListAdapterCtrl mChatController;

        public DefaultHeadImgOnClickListener(IIMChatListAdapterCtrl controller) {
            mChatController = controller;
        }

        @Override
        public void onClick(View headImgView) {
            String userId = (String) headImgView.getTag();
            // The tag comes from setHead; a missing or empty user id ignores the click.
            if (TextUtils.isEmpty(userId)) {
                return;
            }

            if (mChatController != null) {
                // The header and nickname are refreshed before opening the sender's personal page.
                mChatController.updateIMChatUserHeaderAndNickname();
                mChatController.jumpPersonlCenter(headImgView.getContext(), userId);
            }
        }
    }

    @Override
    public TextView getContentView() {
        return null;
    }

    /**
     * 子类实现该方法判断是否需要显示时间视图
     */
    protected abstract boolean hasTimeView();

    /**
     * 复写此方法根据业务需求，显示不同的头像
     */
    protected abstract boolean isShowHeadImg(T t);

    protected abstract void bindCustomView(T t, int position, View.OnClickListener onClickListener);
}
