package com.dortefen.imsg.chatbase.component.titlecomponent;

import com.dortefen.im.R;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.IMUIComponent;

/**
 * The function at the title's right end (e.g. follow a service account): its text view in the
 * title bar; the title sets its text and action.
 */
public class IMTitleRightFunctionComponent extends IMUIComponent {

    public IMTitleRightFunctionComponent(IMChatContext chatContext) {
        super(chatContext);
        setView(chatContext.getActivity().findViewById(R.id.im_chat_base_title_right));
    }
}
