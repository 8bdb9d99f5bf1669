/*
 * Binds the chat page's title bar when onProcess runs: the back and "more" buttons, the title text
 * and the evaluation entrance. Other components can add and remove menu items at any time. The
 * items are kept in the order they were added, and the "more" button's visibility is recomputed
 * after every change. Until onProcess has run, the views are null, so visibility and title updates
 * do nothing then and are applied when onProcess calls them. The title is set again on every
 * onResume from the session's shown name, or the partner id when there is no name.
 */
package com.dortefen.imsg.chatbase.component.titlecomponent;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dortefen.im.R;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.IMUIComponent;
import com.dortefen.imsg.chatbase.component.titlecomponent.menus.IMMoreMenuComponent;
import com.dortefen.imsg.chatbase.component.titlecomponent.menus.IMMoreMenuItem;
import com.dortefen.imsg.chatbase.session.IMSession;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The chat's title bar: back closes the page, the title names the other user (the shown name, else
 * the id), the evaluation entrance, and the "more" button that opens the menu of the page's items.
 */
public class IMTitleComponent extends IMUIComponent {

    private TextView mTitleView;
    private View mMoreView;
    private View mEvaView;
    /**
     * Kept in insertion order, duplicates allowed; callers only ever receive copies of this list.
     */
    private final List<IMMoreMenuItem> mMenuItems = new ArrayList<>();
    private final IMMoreMenuComponent mMenuComponent = new IMMoreMenuComponent();

    public static final String KEY_RIGHT_FUNCTION = "IM_BASE_TITLE_RIGHT_FUNCTION";

    public IMTitleComponent(IMChatContext chatContext) {
        super(chatContext);
    }

    @Override
    public void onProcess() {
        final Activity activity = getChatContext().getActivity();
        setView(activity.findViewById(R.id.im_chat_base_title_layout));
        mTitleView = activity.findViewById(R.id.im_chat_base_title);
        View back = activity.findViewById(R.id.im_chat_base_back);
        // Pages without a back or more view still work; each listener is only set on a view that
        // exists.
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });
        }
        mEvaView = activity.findViewById(R.id.im_chat_base_title_eva);
        mMoreView = activity.findViewById(R.id.im_chat_base_title_more);
        if (mMoreView != null) {
            mMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenu(v);
                }
            });
            // Applies the visibility for items added before onProcess, which were only stored then
            // because the view was still null.
            updateMoreView();
        }
        updateTitle();
        super.onProcess();
    }

    /** Opens the menu of the items, in the order they were added; a pick runs the item. */
    private void showMenu(View anchor) {
        // A copy is passed because the menu's click handlers index into the list they were given;
        // removing items while the menu is open then cannot shift those indexes.
        mMenuComponent.show(anchor, new ArrayList<>(mMenuItems));
    }

    public IMMoreMenuComponent getIMMenuComponent() {
        return mMenuComponent;
    }

    public IMTitleRightFunctionComponent getIMTitleRightFunctionComponent() {
        IMUIComponent child = getChild(KEY_RIGHT_FUNCTION);
        // Null when there is no child under KEY_RIGHT_FUNCTION or the child is of another type.
        return child instanceof IMTitleRightFunctionComponent ? (IMTitleRightFunctionComponent) child : null;
    }

    /** The title's right function: its text and action; shown. */
    public void setRightFunContent(String text, View.OnClickListener listener) {
        // Looked up on each call; nothing happens unless the view exists and is a TextView, and
        // once it is set it stays visible.
        View right = getChatContext().getActivity().findViewById(R.id.im_chat_base_title_right);
        if (right instanceof TextView) {
            ((TextView) right).setText(text);
            right.setOnClickListener(listener);
            right.setVisibility(View.VISIBLE);
        }
    }

    public List<IMMoreMenuItem> getMenuItems() {
        return new ArrayList<>(mMenuItems);
    }

    public void addMenuItem(IMMoreMenuItem item) {
        // Null items are ignored; adding the same item twice puts it in the menu twice.
        if (item != null) {
            mMenuItems.add(item);
            updateMoreView();
        }
    }

    public void removeLastItem() {
        if (!mMenuItems.isEmpty()) {
            // Removes the most recently added item; on an empty list nothing happens.
            mMenuItems.remove(mMenuItems.size() - 1);
            updateMoreView();
        }
    }

    public void removeItemByType(String type) {
        Iterator<IMMoreMenuItem> iterator = mMenuItems.iterator();
        while (iterator.hasNext()) {
            // Every item with an equal type is removed; TextUtils.equals also treats a null type
            // as equal to null.
            if (TextUtils.equals(iterator.next().getType(), type)) {
                iterator.remove();
            }
        }
        updateMoreView();
    }

    /** The more button shows only while there are items, unless the page set it otherwise. */
    private Integer mMoreVisibility;

    private void updateMoreView() {
        if (mMoreView == null) {
            return;
        }
        // A visibility set by the page wins over the item count; for example, VISIBLE keeps the
        // button shown even with no items.
        if (mMoreVisibility != null) {
            mMoreView.setVisibility(mMoreVisibility);
        } else {
            mMoreView.setVisibility(mMenuItems.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    public void setTitleMoreStatusVisiblity(int visibility) {
        mMoreVisibility = visibility;
        updateMoreView();
    }

    /** Hides the entrance to evaluating the other user. */
    public void hideEvaEntrance() {
        // Hides the title's own evaluation view and also asks the right-function child, which
        // looks up the same view id.
        if (mEvaView != null) {
            mEvaView.setVisibility(View.GONE);
        }
        IMTitleRightFunctionComponent right = getIMTitleRightFunctionComponent();
        if (right != null) {
            right.hideEvaEntrance();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the name on every return to the page, since the session's shown name may have
        // changed in the meantime.
        updateTitle();
    }

    /** Shows the partner's current name. */
    public void updateTitle() {
        if (mTitleView == null) {
            return;
        }
        IMSession session = getChatContext().getIMSession();
        // Example: shown name "" and partner id null gives an empty title; a non-empty shown name
        // is always preferred over the id.
        mTitleView.setText(!TextUtils.isEmpty(session.mShowedName) ? session.mShowedName
                : (session.mPatnerID == null ? "" : session.mPatnerID));
    }
}
