/*
 * The message tab connects its bottom view and its start and destroy callbacks to a
 * HomeTabMessageCtrl that manages the unread marks.
 */
package com.dortefen.home.tab.ctrl;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dortefen.home.TabIconController;
import com.dortefen.home.tab.view.TabView;
import com.dortefen.mainframe.R;
import com.dortefen.msgcenter.HomeTabMessageCtrl;
import com.dortefen.msgcenter.MessageCenterFragment;

/**
 * The message tab: the message center page, and the unread bubble / red dot of its bottom view
 * kept by HomeTabMessageCtrl while the home page is shown.
 */
public class MessageTabCtrl extends BaseTabCtrl {

    private final HomeTabMessageCtrl mMessageCtrl = new HomeTabMessageCtrl();

    public MessageTabCtrl() {
        super("message", TabIconController.TAB_KEY_MESSAGE, R.string.home_tab_message_title,
                R.drawable.wb_home_tap_message_normal, R.drawable.wb_home_tap_message_pressed);
    }

    @Override
    public TabView getTabView(Context context) {
        // Checked before the super call, which sets mTabView, so the message controller is
        // attached only to the view built the first time.
        boolean created = mTabView == null;
        TabView tabView = super.getTabView(context);
        if (created) {
            mMessageCtrl.setTabView(context, tabView);
        }
        return tabView;
    }

    @Override
    protected Fragment createNativeFragment() {
        return new MessageCenterFragment();
    }

    @Override
    public void onTabSelected() {
        // Runs each time the tab becomes selected; tapping the tab that is already selected does
        // not reach here.
        mMessageCtrl.onTabClick();
    }

    @Override
    public void onStart() {
        mMessageCtrl.onStart();
    }

    @Override
    public void onDestroy() {
        mMessageCtrl.onStop();
    }
}
