package com.dortefen.home.tab.ctrl;

import androidx.fragment.app.Fragment;

import com.dortefen.home.TabIconController;
import com.dortefen.home.tab.ctrl.personal.user.MyCenterFragment;
import com.dortefen.mainframe.R;

/**
 * The personal ("my") tab: the my-center page, or the React Native page the tab configuration
 * names.
 */
public class PersonalTabCtrl extends BaseTabCtrl {

    public PersonalTabCtrl() {
        super("personal", TabIconController.TAB_KEY_PERSONAL, R.string.home_tab_personal_title,
                R.drawable.wb_home_tap_center_normal, R.drawable.wb_home_tap_center_pressed);
    }

    @Override
    protected Fragment createNativeFragment() {
        return new MyCenterFragment();
    }
}
