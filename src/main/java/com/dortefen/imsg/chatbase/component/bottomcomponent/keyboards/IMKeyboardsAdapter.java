package com.dortefen.imsg.chatbase.component.bottomcomponent.keyboards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page's own keyboard for the chat's input bar (e.g. choice buttons instead of typing): the view
 * shown in the bar's keyboard area.
 */
public abstract class IMKeyboardsAdapter {

    public abstract View onCreateKeyboardView(Context context, ViewGroup parent);
}
