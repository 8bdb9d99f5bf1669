package com.dortefen.imsg.chatbase.component.titlecomponent;

import android.view.View;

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

    /** Hides the entrance to evaluating the other user, which sits beside the function. */
    public void hideEvaEntrance() {
        View eva = getChatContext().getActivity().findViewById(R.id.im_chat_base_title_eva);
        if (eva != null) {
            eva.setVisibility(View.GONE);
        }
    }
}
