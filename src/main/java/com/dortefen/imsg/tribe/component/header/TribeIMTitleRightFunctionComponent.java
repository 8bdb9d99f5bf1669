/*
 * Right-side title bar component for tribe chats that hides its own whole view whenever the
 * evaluation entrance is hidden.
 */
package com.dortefen.imsg.tribe.component.header;

import android.view.View;

import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.titlecomponent.IMTitleRightFunctionComponent;

public class TribeIMTitleRightFunctionComponent extends IMTitleRightFunctionComponent {


    public TribeIMTitleRightFunctionComponent(IMChatContext chatContext) {
        super(chatContext);
    }

    @Override
    public void hideEvaEntrance() {
        super.hideEvaEntrance();
        // When getView returns null, the component's own view is left alone and only the base hide
        // runs.
        if (getView() != null) {
            getView().setVisibility(View.GONE);
        }
    }
}
