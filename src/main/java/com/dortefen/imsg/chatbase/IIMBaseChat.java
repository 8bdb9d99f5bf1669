/*
 * Lists the calls a chat page's subclass uses to shape the chat after setup: title menu items,
 * input bar items, common phrases and keyboard, the top view and invitation request, and the
 * list's listeners and messages. IMChatBasePage implements each of them except the parser hook by
 * forwarding to the matching part of its component tree; it ignores the call, or returns null from
 * getMsgs, when that part is absent. The parser hook is read once, while the protocol is parsed in
 * onCreate.
 */
package com.dortefen.imsg.chatbase;

import android.view.View;

import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chatbase.component.bottomcomponent.bottomitems.IMBottomFunctionItem;
import com.dortefen.imsg.chatbase.component.bottomcomponent.keyboards.IMKeyboardsAdapter;
import com.dortefen.imsg.chatbase.component.listcomponent.OnChatListChangeListener;
import com.dortefen.imsg.chatbase.component.listcomponent.OnDefaultMsgListener;
import com.dortefen.imsg.chatbase.component.listcomponent.OnIMMsgListShowListener;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.OnHeaderClickListener;
import com.dortefen.imsg.chatbase.component.titlecomponent.menus.IMMoreMenuItem;
import com.dortefen.imsg.chatbase.params.OnIMDataParamsParser;

import java.util.ArrayList;
import java.util.List;

/**
 * What a chat page lets its business code change: title menu, input bar functions and keyboard,
 * the top view, the list's listeners, and its own protocol parser.
 */
public interface IIMBaseChat {

    void addMenuItem(IMMoreMenuItem item);

    void removeLastItem();

    void removeItemByType(String type);

    void addBottomItem(IMBottomFunctionItem item);

    /**
     * Replaces the whole phrase list; null leaves no phrases.
     */
    void replaceBottomCommonParse(ArrayList<String> commons);

    void removeBottomItem(String type);

    /**
     * true hides the typing input row.
     */
    void cancelDefaultKeyboard(boolean cancel);

    void setIMKeyboardAdapter(IMKeyboardsAdapter adapter);

    void setHeaderClickListener(OnHeaderClickListener listener);

    void setInterceptInvitationRequest(boolean isInterceptInvitationRequest);

    void setTopView(View topView);

    void setOnChatListChangeListener(OnChatListChangeListener listener);

    void setOnDefaultMsgListener(OnDefaultMsgListener listener);

    void setOnIMMsgListShowListener(OnIMMsgListShowListener listener);

    List<ChatBaseMessage> getMsgs();

    /**
     * Registered after the built-in parser and handed the same protocol string; the base page
     * returns null.
     */
    OnIMDataParamsParser onRegisterIMDataParamsParser();
}
