package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.ChatBaseViewHolder;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.RespRateHolder;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.SpannableTipsClickHolder;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.TipsClickHolder;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.TipsHolder;
import com.dortefen.imsg.utils.IMLogs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The message kinds the chat shows, by show type: the IM's own kinds are registered here, trade
 * lines register theirs at start. A later registration of a show type replaces the earlier.
 */
public class IMMsgWrappersManager {

    private final Map<String, IMMsgWrapper> mWrappers = new ConcurrentHashMap<>();
    /** rows of messages made on the device only (tips shown at the list end), not stored */
    private final List<ChatBaseViewHolder> mLocalDelegates = new java.util.concurrent.CopyOnWriteArrayList<>();

    private IMMsgWrappersManager() {
        registerItemViewDelegate(new TipsHolder(1));
        registerItemViewDelegate(new TipsClickHolder(1));
        registerItemViewDelegate(new SpannableTipsClickHolder(1));
        registerItemViewDelegate(new RespRateHolder(1));
        registerMsgWrapper(new IMTextMsgWrapper());
        registerMsgWrapper(new IMModifyMsgWrapper());
        registerMsgWrapper(new IMUniversalCard4Wrapper());
        registerMsgWrapper(new IMUniversalCard2Wrapper());
        registerMsgWrapper(new IMUniversalCard5Wrapper());
        registerMsgWrapper(new IMUniversalCard6Wrapper());
        registerMsgWrapper(new IMLocationMsgWrapper());
        registerMsgWrapper(new IMCallMsgWrapper());
        registerMsgWrapper(new IMVideoMsgWrapper());
        registerMsgWrapper(new IMImageMsgWrapper());
        registerMsgWrapper(new IMWubaCard1Wrapper());
        registerMsgWrapper(new IMAnjukeCardWrapper());
        registerMsgWrapper(new IMHouseBrokerCardWrapper());
        registerMsgWrapper(new IMAudioMsgWrapper());
        registerMsgWrapper(new IMEvaluateCardWrapper());
        registerMsgWrapper(new TextCardWrapper());
        registerMsgWrapper(new IMServiceCommonCardWrapper());
    }

    public static IMMsgWrappersManager getInstance() {
        return Holder.INSTANCE;
    }

    public void registerMsgWrapper(IMMsgWrapper wrapper) {
        if (wrapper != null && wrapper.getShowType() != null) {
            mWrappers.put(wrapper.getShowType(), wrapper);
        }
    }

    /** A row kind for messages that only the device shows (no stored content). */
    public void registerItemViewDelegate(ChatBaseViewHolder delegate) {
        if (delegate != null) {
            mLocalDelegates.add(delegate);
        }
    }

    public IMMsgWrapper getMsgWrapper(String showType) {
        return showType == null ? null : mWrappers.get(showType);
    }

    /** The prototype row holders of every registered kind. */
    @SuppressWarnings("unchecked")
    public List<ChatBaseViewHolder> getItemViewDelegates() {
        List<ChatBaseViewHolder> delegates = new ArrayList<>();
        for (IMMsgWrapper wrapper : mWrappers.values()) {
            List<ChatBaseViewHolder> holders = wrapper.onAddItemViewDelegates();
            if (holders != null) {
                delegates.addAll(holders);
            }
        }
        delegates.addAll(mLocalDelegates);
        return delegates;
    }

    /** The list bean of the message, or null when no kind shows its content. */
    public ChatBaseMessage convertMsg(Message message) {
        if (message == null || message.getMsgContent() == null) {
            return null;
        }
        IMMsgWrapper wrapper = getMsgWrapper(message.getMsgContent().getShowType());
        if (wrapper == null) {
            return null;
        }
        try {
            return wrapper.convertMsg(message);
        } catch (Exception e) {
            IMLogs.logE("IMMsgWrappersManager:convertMsg " + wrapper.getShowType(), e);
            return null;
        }
    }

    /** The text of the message by its kind, or null when no kind is registered for it. */
    public String showMessagePlainText(Message message, boolean onShowTalk) {
        if (message == null || message.getMsgContent() == null) {
            return null;
        }
        IMMsgWrapper wrapper = getMsgWrapper(message.getMsgContent().getShowType());
        return wrapper == null ? null : wrapper.showMessagePlainText(message, onShowTalk);
    }

    private static class Holder {
        private static final IMMsgWrappersManager INSTANCE = new IMMsgWrappersManager();
    }
}
