/*
 * Keeps the ordered list of function tabs for the publish menu bar, keeps one tab type checked at
 * a time, and passes clicks on to an OnTabsChangeListener. The constructor registers a default set
 * (video, camera, picture, keyboard). setTabs can rebuild the list from the types in a config and
 * always puts the keyboard tab last, reusing the same instance. setTabChangeListener attaches
 * click handling only to tabs in the list at that moment, so it has to run after the list and the
 * tab buttons are final. Tracking events go through TribePublishActionUtils only after setTabs has
 * stored a config.
 */
package com.dortefen.tribe.publish.tab;

import android.text.TextUtils;
import android.view.View;

import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.publish.data.PFMConfig;
import com.dortefen.tribe.utils.TribePublishActionUtils;

import java.util.ArrayList;

public class FunctionBarHolder implements View.OnClickListener {
    private View mRootView;
    /**
     * Tabs are kept in registration order, and the lookups below return the first match.
     */
    private ArrayList<FunctionTab> mTabs = new ArrayList<>();
    /**
     * Held apart from mTabs so that setTabs can register the same keyboard instance again after it
     * clears the list.
     */
    private FunctionKeyboardTab mKeyboardTab;
    private OnTabsChangeListener mTabChangeListener;
    /**
     * Stays null until setTabs receives a non-empty config; while it is null, no tracking events
     * are sent.
     */
    private PFMConfig mPFMConfig;

    public FunctionBarHolder(View root) {
        mRootView = root;
        initTab(root);
    }

    public void registerTab(FunctionTab tab) {
        mTabs.add(tab);
    }

    @Override
    public void onClick(View view) {
        // Finds the tab by matching the clicked view's id against each tab's mResId.
        FunctionTab tab = getFunctionTab(view.getId());
        if (mPFMConfig != null){
            TribePublishActionUtils.buriedPoint(view.getContext(), mPFMConfig.pageType, "click", "icon", tab.mTabType);
        }
        // Checks every tab of this type and unchecks the rest. The keyboard tab's override toggles
        // instead, so a second click on it leaves it unchecked.
        setTabCheck(tab, true);
        LOGGER.d("tribe_tag", "onCheckedChanged:tab=" + tab.mTabType);
        // Reports the state after the change, so repeated clicks on the keyboard tab alternate
        // between true and false.
        mTabChangeListener.onTabsChange(tab, tab.mIsChecked);
    }

    public void initTab(View menu) {
        registerTab(new FunctionVideoTab(menu));
        registerTab(new FunctionCamareTab(menu));
        registerTab(new FunctionPicTab(menu));
        mKeyboardTab = new FunctionKeyboardTab(menu);
        registerTab(mKeyboardTab);
    }

    public void setTabs(PFMConfig config) {
        // A null or empty entry list leaves the current tabs and config untouched.
        if (config == null || config.entrace == null || config.entrace.isEmpty()){
            return;
        }
        mPFMConfig = config;
        removeTabs();
        // Tabs follow config order, and unknown type strings are skipped. For example,
        // ["image","video"] gives camera, video, keyboard.
        for (int i=0, size = config.entrace.size(); i<size; i++){
            String type = config.entrace.get(i);
            if (FunctionTab.TAB_VIDEO.equals(type)){
                registerTab(new FunctionVideoTab(mRootView));
            }else if (FunctionTab.TAB_CAMERA.equals(type)){
                registerTab(new FunctionCamareTab(mRootView));
            }else if (FunctionTab.TAB_PIC.equals(type)){
                registerTab(new FunctionPicTab(mRootView));
            }
        }

        if(mKeyboardTab == null){
            mKeyboardTab = new FunctionKeyboardTab(mRootView);
        }
        registerTab(mKeyboardTab);
    }

    public FunctionKeyboardTab getKeyboardTab(){
        return mKeyboardTab;
    }

    public void removeTabs() {
        if (mTabs != null){
            mTabs.clear();
        }
    }

    public void setTabChangeListener(OnTabsChangeListener tabChangeListener) {
        mTabChangeListener = tabChangeListener;
        for(int i = 0, size = mTabs.size(); i < size; i++){
            FunctionTab tab = mTabs.get(i);
            tab.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Matches by type string, not by identity. Every tab of the matching type is set checked and
     * all others unchecked, whatever isChecked is. isChecked only decides whether the display
     * event fires, and that event fires only when a non-keyboard tab goes from unchecked to
     * checked.
     */
    public void setTabCheck(FunctionTab tab, boolean isChecked) {
        for(int i = 0, size = mTabs.size(); i < size; i++) {
            FunctionTab childtab = mTabs.get(i);
            boolean isCheck = TextUtils.equals(tab.mTabType, childtab.mTabType);
            if (isCheck && !childtab.mIsChecked && isChecked && !TextUtils.equals(childtab.mTabType, FunctionTab.TAB_KEYBOARD)){
                if (mPFMConfig != null && mRootView != null){
                    TribePublishActionUtils.buriedPoint(mRootView.getContext(), mPFMConfig.pageType, "display", "tab", childtab.mTabType);
                }
            }
            childtab.setChecked(isCheck);
        }
    }

    /**
     * Uses setCheckedByAuto so the keyboard tab ends up selected without the toggle in its own
     * setChecked.
     */
    public void onKeyboardTabSelected() {
        for (int i = 0, size = mTabs.size(); i < size; i++){
            FunctionTab tab = mTabs.get(i);
            if (FunctionTab.TAB_KEYBOARD.equals(tab.mTabType)){
                FunctionKeyboardTab keyboardTab = (FunctionKeyboardTab) tab;
                keyboardTab.setCheckedByAuto(true);
            } else {
                tab.setChecked(false);
            }
        }
    }

    /**
     * Returns null when no tab has this view id.
     */
    private FunctionTab getFunctionTab(int id) {
        for (int i = 0, size = mTabs.size(); i < size; i++){
            FunctionTab tab = mTabs.get(i);
            if (tab.mResId == id){
                return tab;
            }
        }
        return null;
    }

    public FunctionTab getFunctionTabByTabType(String tabType){
        for (int i = 0, size = mTabs.size(); i < size; i++){
            FunctionTab tab = mTabs.get(i);
            if (TextUtils.equals(tab.mTabType, tabType)){
                return tab;
            }
        }
        return null;
    }

    /**
     * Sends an event only when the selected tab exists and is not the keyboard tab.
     */
    public void buriedDisplayTabPoint() {
        FunctionTab checkTab = getCurrentCheckTab();
        if (checkTab == null || FunctionTab.TAB_KEYBOARD.equals(checkTab.mTabType)){
            return;
        }
        if (mPFMConfig != null && mRootView != null){
            TribePublishActionUtils.buriedPoint(mRootView.getContext(), mPFMConfig.pageType,
                    "display", "tab", checkTab.mTabType);
        }
    }

    /**
     * Reads the button's selected state rather than mIsChecked, and returns the first selected tab
     * or null.
     */
    public FunctionTab getCurrentCheckTab(){
        for (FunctionTab mTab : mTabs) {
            if (mTab.mTabView.isSelected()){
                return mTab;
            }
        }
        return null;
    }

    /**
     * Returns the holder's own list, so changes made by callers change the holder.
     */
    public ArrayList<FunctionTab> getTabs(){
        return mTabs;
    }
}
