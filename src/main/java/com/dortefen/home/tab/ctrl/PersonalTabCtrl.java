package com.dortefen.home.tab.ctrl;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.dortefen.home.TabIconController;
import com.dortefen.home.tab.ctrl.personal.PersonalFragment;
import com.dortefen.home.tab.ctrl.personal.business.BusinessFragment;
import com.dortefen.home.tab.ctrl.personal.user.MyCenterFragment;
import com.dortefen.mainframe.R;

/**
 * The personal tab ({"tab":"personCenter"}): the my-center page, or the React Native page the
 * tab configuration names. The native tab has two pages, the user's ("personCenter:user") and
 * the business one ("personCenter:business", shown when the my-center header offers it);
 * setCurrentChildTab chooses the page and showCurrentChildTab puts it in place.
 */
public class PersonalTabCtrl extends BaseTabCtrl {

    public static final String TAG_PERSONAL = "personCenter";
    public static final String CHILD_TAG_USER = "personCenter:user";
    public static final String CHILD_TAG_BUSINESS = "personCenter:business";

    /** A page of the personal tab. */
    public static class ChildTabCtrl {
        public final PersonalTabCtrl parentCtrl;
        public final String tabTag;

        ChildTabCtrl(PersonalTabCtrl parentCtrl, String tabTag) {
            this.parentCtrl = parentCtrl;
            this.tabTag = tabTag;
        }
    }

    private String mCurrentChildTag = CHILD_TAG_USER;
    private String mBusinessProtocol;

    public PersonalTabCtrl() {
        super(TAG_PERSONAL, TabIconController.TAB_KEY_PERSONAL, R.string.home_tab_personal_title,
                R.drawable.wb_home_tap_center_normal, R.drawable.wb_home_tap_center_pressed);
    }

    @Override
    protected Fragment createNativeFragment() {
        PersonalFragment fragment;
        if (CHILD_TAG_BUSINESS.equals(mCurrentChildTag)) {
            fragment = BusinessFragment.newInstance(mBusinessProtocol);
        } else {
            fragment = new MyCenterFragment();
        }
        fragment.setTabCtrl(new ChildTabCtrl(this, mCurrentChildTag));
        return fragment;
    }

    /** Chooses the page; the business page only once its protocol is known. */
    public void setCurrentChildTab(String childTag) {
        if (CHILD_TAG_BUSINESS.equals(childTag) && TextUtils.isEmpty(mBusinessProtocol)) {
            return;
        }
        if (CHILD_TAG_USER.equals(childTag) || CHILD_TAG_BUSINESS.equals(childTag)) {
            mCurrentChildTag = childTag;
        }
    }

    public String getCurrentChildTab() {
        return mCurrentChildTag;
    }

    public void setBusinessProtocol(String protocol) {
        mBusinessProtocol = protocol;
    }

    public String getBusinessProtocol() {
        return mBusinessProtocol;
    }

    /** Puts the chosen page in place of the one shown, when it differs. */
    public void showCurrentChildTab() {
        Fragment shown = getCreatedFragment();
        if (shown instanceof PersonalFragment && ((PersonalFragment) shown).getTabCtrl() != null
                && mCurrentChildTag.equals(((PersonalFragment) shown).getTabCtrl().tabTag)) {
            return;
        }
        if (mManager != null) {
            mManager.replaceTabFragment(this);
        } else {
            resetFragment();
        }
    }
}
