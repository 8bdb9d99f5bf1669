package com.dortefen.imsg.chatbase.component.bottomcomponent;

import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.view.SendMoreLayout;

/**
 * The "more" panel under the input bar: the functions grid of the chat (location, pictures,
 * trade-line items), which a page may fill with its own items.
 */
public class IMBottomFunctionComponent extends com.dortefen.imsg.chatbase.component.IMUIComponent {

    public SendMoreLayout mSendMoreLayout;

    public IMBottomFunctionComponent(IMChatContext chatContext, SendMoreLayout sendMoreLayout) {
        super(chatContext);
        mSendMoreLayout = sendMoreLayout;
        setView(sendMoreLayout);
        if (sendMoreLayout != null) {
            sendMoreLayout.setIMChatContainer(this);
        }
    }
}
