package com.dortefen.imsg.chatbase.component.basecomponent;

import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.IMUIComponent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.IMBottomBaseComponent;
import com.dortefen.imsg.chatbase.component.listcomponent.IMChatListComponent;
import com.dortefen.imsg.chatbase.component.titlecomponent.IMTitleComponent;
import com.dortefen.imsg.chatbase.component.topcomponent.IMChatTopFuctionComponent;

/**
 * The whole chat page as parts: title, message list and input bar, under fixed keys; it takes the
 * chat's events for its parts.
 */
public class IMChatBaseComponent extends IMUIComponent {

    public static final String KEY_TITLE = "IM_BASE_TITLE";
    public static final String KEY_LIST = "IM_BASE_LIST";
    public static final String KEY_BOTTOM = "IM_BASE_BOTTOM";
    public static final String KEY_TOP = "IM_BASE_TOP";

    public IMChatBaseComponent(IMChatContext chatContext) {
        super(chatContext);
        chatContext.registerEventReceiver(this);
    }

    /** The parts of a plain chat: title, top area, list and input bar. */
    public void buildComponent() {
        addChild(KEY_TITLE, new IMTitleComponent(getChatContext()));
        addChild(KEY_TOP, new IMChatTopFuctionComponent(getChatContext()));
        addChild(KEY_LIST, new IMChatListComponent(getChatContext()));
        addChild(KEY_BOTTOM, new IMBottomBaseComponent(getChatContext()));
    }

    /**
     * The parts of a notification (service) chat: the same parts; the post invitation is not
     * loaded there (no post).
     */
    public void buildNotificationComponent() {
        buildComponent();
        IMChatTopFuctionComponent top = getIMChatTopFuctionComponent();
        if (top != null) {
            top.setInterceptInvitationRequest(true);
        }
    }

    public IMChatTopFuctionComponent getIMChatTopFuctionComponent() {
        IMUIComponent child = getChild(KEY_TOP);
        return child instanceof IMChatTopFuctionComponent ? (IMChatTopFuctionComponent) child : null;
    }

    @Override
    public void onProcess() {
        setView(getChatContext().getActivity().getWindow().getDecorView());
        super.onProcess();
    }

    public IMTitleComponent getIMTitleComponent() {
        IMUIComponent child = getChild(KEY_TITLE);
        return child instanceof IMTitleComponent ? (IMTitleComponent) child : null;
    }

    public IMChatListComponent getIMChatListComponent() {
        IMUIComponent child = getChild(KEY_LIST);
        return child instanceof IMChatListComponent ? (IMChatListComponent) child : null;
    }

    public IMBottomBaseComponent getIMChatBottomComponent() {
        IMUIComponent child = getChild(KEY_BOTTOM);
        return child instanceof IMBottomBaseComponent ? (IMBottomBaseComponent) child : null;
    }
}
