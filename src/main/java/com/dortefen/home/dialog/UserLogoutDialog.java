/*
 * Shows a three-choice sheet along the bottom of the window, full width and only as tall as its
 * content. onCreate inflates the layout and sends all three buttons to onClick. onClick closes the
 * sheet first and then maps the tapped view's id to exactly one listener callback.
 */
package com.dortefen.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dortefen.mainframe.R;

/**
 * Bottom sheet of the settings page for a logged-in user: change account, log out, or cancel.
 * Each choice closes the sheet and tells the listener.
 */
public class UserLogoutDialog extends Dialog implements View.OnClickListener {

    public interface OnItemClick {
        void onLogoutCancelClick();

        void onLogoutAccountClick();

        void onChangeAccountClick();
    }

    private final OnItemClick mOnItemClick;

    /**
     * The theme id goes to Dialog as it is. The listener may be null, and then a tap only closes
     * the sheet.
     */
    public UserLogoutDialog(Context context, int themeResId, OnItemClick onItemClick) {
        super(context, themeResId);
        mOnItemClick = onItemClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_user_logout_dialog);
        Window window = getWindow();
        // getWindow can be null, so the gravity and size are applied only when a window exists.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.user_logout_change_account).setOnClickListener(this);
        findViewById(R.id.user_logout_account).setOnClickListener(this);
        findViewById(R.id.user_logout_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before the null check, so the sheet closes on any tap even when no listener
        // was given.
        dismiss();
        if (mOnItemClick == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.user_logout_change_account) {
            mOnItemClick.onChangeAccountClick();
        } else if (id == R.id.user_logout_account) {
            mOnItemClick.onLogoutAccountClick();
        } else {
            mOnItemClick.onLogoutCancelClick();
        }
    }
}
