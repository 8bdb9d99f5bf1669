/*
 * Manages the publish function menu for its host view group. It binds the bar and pager found in
 * the menu and builds the pager from the bar's tabs that carry a function. It also keeps one
 * display state and re-lays out the pager's height on each change. Touch on the bar, tab checks
 * and outside calls all move the state through setState. Calls to the functions are fanned out
 * across every function tab. Media events from the functions are forwarded to the outer listener.
 * Changes in the device's media store reach the registered listeners through one content observer,
 * which onDestroy must unregister.
 */
package com.dortefen.tribe.publish;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dortefen.tribe.R;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.publish.data.DraftDict;
import com.dortefen.tribe.publish.data.PFMConfig;
import com.dortefen.tribe.publish.listener.OnFunctionMenuListener;
import com.dortefen.tribe.publish.listener.OnMediaHandleListener;
import com.dortefen.tribe.publish.media.OnMediaChangeListener;
import com.dortefen.tribe.publish.rn.PublishKeyboardUtil;
import com.dortefen.tribe.publish.tab.FunctionKeyboardTab;
import com.dortefen.tribe.publish.tab.FunctionTab;
import com.dortefen.tribe.publish.tab.OnTabsChangeListener;
import com.dortefen.tribe.publish.tab.PublishFunctionBar;
import com.dortefen.tribe.publish.tab.TabViewPagerAdapter;
import com.dortefen.tribe.publish.upload.PublishUploadDataProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything the publish function menu view does: the tab bar and the pager of the tab functions
 * (picture, video, camera; the keyboard tab has none), the menu's display state (hidden, panel at
 * the keyboard's height, expanded, or only the bar over the keyboard), dragging the panel up and
 * down on the bar, handing the picked media to the RN side and telling the functions of changes in
 * the device's media.
 */
public class PublishFunctionMenuHolder<T extends ViewGroup> implements OnFunctionMenuListener, OnTabsChangeListener {

    private static final String TAG = "tribe_tag";

    private final T mMenu;
    private PublishFunctionBar mFunctionBar;
    private ViewPager mPager;
    private TabViewPagerAdapter mPagerAdapter;

    /**
     * 0 until setKeyHeight is called; the middle panel then falls back to the minimum keyboard
     * height from PublishKeyboardUtil.
     */
    private int mKeyHeight;
    /**
     * One of the PublishFunctionMenu STATUS_ values; only applyState turns it into visibility and
     * heights.
     */
    private int mState = PublishFunctionMenu.STATUS_HIDDEN;
    private boolean mEnableDrag = true;
    /**
     * A raw screen coordinate, so the drag distance is unaffected by the bar moving as the panel
     * resizes.
     */
    private float mDownY;

    private OnMediaHandleListener mOnMediaHandleListener;
    private OnTabsChangeListener mOnTabsChangeListener;
    private DraftDict mDraftDict;
    private FragmentManager mFragmentManager;
    private PFMConfig mPFMConfig;
    /**
     * Handed to the bar on each bind and reset in onDestroy.
     */
    private final PublishUploadDataProvider mDataProvider = new PublishUploadDataProvider();

    private final List<OnMediaChangeListener> mMediaChangeListeners = new ArrayList<>();
    private ContentObserver mMediaObserver;

    public PublishFunctionMenuHolder(T menu) {
        mMenu = menu;
    }

    /** After inflation: binds the bar and the pager. */
    public void initView() {
        mFunctionBar = mMenu.findViewById(R.id.publish_menu_bar);
        mPager = mMenu.findViewById(R.id.publish_menu_pager);
    }

    /** On attach: the bar drags the panel, and the current state is laid out. */
    public void initBehavior() {
        if (mFunctionBar != null) {
            // initView must have run first, or there is no bar and dragging is never wired.
            mFunctionBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return onBarTouch(event);
                }
            });
        }
        applyState();
    }

    private boolean onBarTouch(MotionEvent event) {
        if (!mEnableDrag) {
            return false;
        }
        // Consuming ACTION_DOWN is what makes the bar receive the rest of the gesture; moves are
        // consumed too but change nothing until the finger lifts.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getRawY();
                displayDragState(1);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dy = event.getRawY() - mDownY;
                int slop = ViewConfiguration.get(mMenu.getContext()).getScaledTouchSlop();
                // With a touch slop of 8 px, lifting 30 px above the down point gives dy -30, so
                // the panel steps up one level: hidden or peek to middle, middle to expanded, and
                // expanded stays. A lift within 8 px either way changes no state.
                if (dy < -slop) {
                    setState(mState == PublishFunctionMenu.STATUS_EXPANDED ? mState : nextUp(), null);
                } else if (dy > slop) {
                    // Steps down one level: expanded to middle, and any other state, hidden
                    // included, to peek.
                    setState(nextDown(), null);
                }
                displayDragState(0);
                return true;
            default:
                return true;
        }
    }

    private int nextUp() {
        return mState == PublishFunctionMenu.STATUS_MIDDLE ? PublishFunctionMenu.STATUS_EXPANDED
                : PublishFunctionMenu.STATUS_MIDDLE;
    }

    private int nextDown() {
        return mState == PublishFunctionMenu.STATUS_EXPANDED ? PublishFunctionMenu.STATUS_MIDDLE
                : PublishFunctionMenu.STATUS_PEEK;
    }

    public void setKeyHeight(int keyHeight) {
        mKeyHeight = keyHeight;
        applyState();
    }

    public void setOnMediaHandleListener(OnMediaHandleListener listener) {
        mOnMediaHandleListener = listener;
    }

    public void setOnTabsChangeListener(OnTabsChangeListener listener) {
        mOnTabsChangeListener = listener;
    }

    public void setDraftDict(DraftDict draftDict) {
        mDraftDict = draftDict;
        // Only functions whose tabs already exist get the draft here; bindTabs passes the stored
        // draft again to tabs bound later, so the call order with setFragmentManager does not
        // matter.
        for (IFunction function : getFunctions()) {
            function.initDraftDict(draftDict);
        }
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
        bindTabs();
    }

    /** The config names the tabs offered, in order; the tabs are built again from it. */
    public void setPFMConfig(PFMConfig config) {
        mPFMConfig = config;
        if (mFunctionBar != null) {
            mFunctionBar.setTabs(config);
        }
        bindTabs();
    }

    /**
     * Tabs without a function, such as the keyboard tab, are left out, so pager page indexes
     * follow this filtered list and not the bar's full tab order.
     */
    private List<FunctionTab> getFunctionTabs() {
        List<FunctionTab> tabs = new ArrayList<>();
        if (mFunctionBar == null) {
            return tabs;
        }
        for (FunctionTab tab : mFunctionBar.getTabs()) {
            if (tab.mFunction != null) {
                tabs.add(tab);
            }
        }
        return tabs;
    }

    private List<IFunction> getFunctions() {
        List<IFunction> functions = new ArrayList<>();
        for (FunctionTab tab : getFunctionTabs()) {
            functions.add(tab.mFunction);
        }
        return functions;
    }

    private void bindTabs() {
        // Bound only once the bar, pager and fragment manager all exist; both setFragmentManager
        // and setPFMConfig call this, so the later of the two builds the pager.
        if (mFunctionBar == null || mPager == null || mFragmentManager == null) {
            return;
        }
        List<FunctionTab> tabs = getFunctionTabs();
        for (FunctionTab tab : tabs) {
            if (mPFMConfig != null) {
                tab.mFunction.setPFMConfig(mPFMConfig);
            }
            tab.mFunction.initDraftDict(mDraftDict);
        }
        mFunctionBar.setTabsListener(tabs, this, this, mDataProvider);
        mPagerAdapter = new TabViewPagerAdapter(mFragmentManager, tabs);
        // Keeps every function page alive: with 3 function tabs the limit is 3, and with none it
        // is 1, the smallest value ViewPager accepts.
        mPager.setOffscreenPageLimit(Math.max(1, tabs.size()));
        mPager.setAdapter(mPagerAdapter);
    }

    @Override
    public void onTabsChange(FunctionTab tab, boolean isClick) {
        if (tab == null) {
            return;
        }
        // Unchecking the keyboard tab changes no state here; only the outer listener hears of it.
        if (FunctionTab.TAB_KEYBOARD.equals(tab.mTabType)) {
            // The keyboard tab checked brings the keyboard up over the bar.
            if (tab.mIsChecked) {
                EditText editText = ((FunctionKeyboardTab) tab).getEditText();
                if (editText != null) {
                    editText.requestFocus();
                    PublishKeyboardUtil.showKeyboard(editText);
                }
                setState(PublishFunctionMenu.STATUS_PEEK, null);
            }
        } else if (tab.mIsChecked) {
            showTabPage(tab.mTabType);
            // Opening a function tab lifts a hidden or bar-only menu to the middle height but
            // leaves an expanded panel expanded.
            if (mState == PublishFunctionMenu.STATUS_HIDDEN || mState == PublishFunctionMenu.STATUS_PEEK) {
                setState(PublishFunctionMenu.STATUS_MIDDLE, null);
            }
        }
        if (mOnTabsChangeListener != null) {
            mOnTabsChangeListener.onTabsChange(tab, isClick);
        }
    }

    private void showTabPage(String tabType) {
        if (mPager != null && mPagerAdapter != null && mPagerAdapter.getCount() > 0) {
            // The page switch is immediate (no smooth scroll); the count check avoids asking an
            // empty adapter for a position.
            mPager.setCurrentItem(mPagerAdapter.getTabPostion(tabType), false);
        }
    }

    /**
     * Shows the menu in a state (see {@link PublishFunctionMenu#STATUS_HIDDEN} ...) with the tab
     * of that type selected (none given: the tab stays).
     */
    public void setState(int state, String tabType) {
        mState = state;
        // Only the first tab whose type matches is checked; a tab without a function, such as the
        // keyboard tab, is checked without changing the page.
        if (!TextUtils.isEmpty(tabType) && mFunctionBar != null) {
            for (FunctionTab tab : mFunctionBar.getTabs()) {
                if (TextUtils.equals(tab.mTabType, tabType)) {
                    mFunctionBar.setTabCheck(tab, true);
                    if (tab.mFunction != null) {
                        showTabPage(tabType);
                    }
                    break;
                }
            }
        }
        applyState();
    }

    private void applyState() {
        // Hidden hides the whole menu; peek keeps the menu visible with the pager gone, so only
        // the bar shows.
        mMenu.setVisibility(mState == PublishFunctionMenu.STATUS_HIDDEN ? View.GONE : View.VISIBLE);
        if (mPager != null) {
            ViewGroup.LayoutParams params = mPager.getLayoutParams();
            switch (mState) {
                case PublishFunctionMenu.STATUS_MIDDLE:
                    mPager.setVisibility(View.VISIBLE);
                    params.height = mKeyHeight > 0 ? mKeyHeight : PublishKeyboardUtil.getMinKeyboardHeight(mMenu.getResources());
                    break;
                case PublishFunctionMenu.STATUS_EXPANDED:
                    mPager.setVisibility(View.VISIBLE);
                    View parent = (View) mMenu.getParent();
                    int barHeight = mFunctionBar != null ? mFunctionBar.getHeight() : 0;
                    // Expanded fills the parent above the bar: a 1800 px parent with a 120 px bar
                    // gives a 1680 px pager; before the parent is laid out (height 0) the pager
                    // falls back to MATCH_PARENT.
                    params.height = parent != null && parent.getHeight() > barHeight
                            ? parent.getHeight() - barHeight : ViewGroup.LayoutParams.MATCH_PARENT;
                    break;
                default:
                    mPager.setVisibility(View.GONE);
                    break;
            }
            mPager.setLayoutParams(params);
        }
        if (mFunctionBar != null) {
            mFunctionBar.setBarState(mState);
        }
    }

    public int getState() {
        return mState;
    }

    public void setEnableDrag(boolean enable) {
        mEnableDrag = enable;
    }

    public void setKeyboardTabSelect(boolean keyboardTab) {
        if (mFunctionBar == null) {
            return;
        }
        if (keyboardTab) {
            mFunctionBar.onKeyboardTabSelected();
        } else {
            // Unchecking goes straight to the keyboard tab, bypassing the bar's selection
            // handling.
            mFunctionBar.getKeyBoardTab().setChecked(false);
        }
    }

    /** No tab stays selected and the panel closes; the bar stays. */
    public void recoverTabAndClosePan() {
        if (mFunctionBar != null) {
            for (FunctionTab tab : mFunctionBar.getTabs()) {
                // The keyboard tab is unchecked too, since every tab of the bar is cleared.
                tab.setChecked(false);
            }
        }
        setState(PublishFunctionMenu.STATUS_PEEK, null);
    }

    public void updateDraft(DraftDict draftDict) {
        mDraftDict = draftDict;
        for (IFunction function : getFunctions()) {
            // Unlike setDraftDict, this goes through updateDraft, so the functions are told of a
            // change instead of a first draft.
            function.updateDraft(draftDict);
        }
    }

    /** The function that holds picked media uploads them. */
    public void startToUpload() {
        for (IFunction function : getFunctions()) {
            if (function.hasSelectData()) {
                // Functions without picked media are skipped, so at most those with a selection
                // start uploading.
                function.startToUpload();
            }
        }
    }

    public void preparePublish() {
        for (IFunction function : getFunctions()) {
            function.preparePublish();
        }
    }

    public void mediaPreview(String type, String mediaPath) {
        for (IFunction function : getFunctions()) {
            function.mediaPreview(type, mediaPath);
        }
    }

    public void displayDragState(int state) {
        for (IFunction function : getFunctions()) {
            function.displayDragState(state);
        }
    }

    @Override
    public void handleTransmitData(DraftDict draftDict) {
        if (mOnMediaHandleListener != null) {
            // Dropped silently when no outer listener is set.
            mOnMediaHandleListener.handleTransmitData(draftDict);
        }
    }

    @Override
    public void uploadMedia(DraftDict draftDict) {
        if (mOnMediaHandleListener != null) {
            mOnMediaHandleListener.uploadMedia(draftDict);
        }
    }

    @Override
    public void onChangeTabByType(String type) {
        if (mFunctionBar == null) {
            return;
        }
        for (FunctionTab tab : mFunctionBar.getTabs()) {
            if (TextUtils.equals(tab.mTabType, type)) {
                mFunctionBar.setTabCheck(tab, true);
                // Passing isClick as false tells listeners the tab changed from code and not from
                // a tap; a type with no tab does nothing.
                onTabsChange(tab, false);
                return;
            }
        }
    }

    /**
     * The functions hear changes of the device's pictures and videos (one observer for all), in
     * order, until one has handled the change.
     */
    @Override
    public void registOnMediaChangeListener(OnMediaChangeListener listener) {
        // Duplicates and null are ignored, so a listener is called at most once per change.
        if (listener == null || mMediaChangeListeners.contains(listener)) {
            return;
        }
        mMediaChangeListeners.add(listener);
        if (mMediaObserver == null) {
            // Created only on the first registration; the main-looper handler makes every onChange
            // run on the main thread.
            mMediaObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    // Iterating a copy keeps the loop valid if the list changes during a callback;
                    // the first listener that returns true stops the rest.
                    for (OnMediaChangeListener changeListener : new ArrayList<>(mMediaChangeListeners)) {
                        if (changeListener.onChange(selfChange, uri)) {
                            break;
                        }
                    }
                }
            };
            try {
                mMenu.getContext().getContentResolver().registerContentObserver(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mMediaObserver);
                mMenu.getContext().getContentResolver().registerContentObserver(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, mMediaObserver);
            } catch (Exception e) {
                // A failed registration is only logged, and the listener stays in the list without
                // receiving events.
                LOGGER.e(TAG, "registerContentObserver", e);
            }
        }
    }

    /** Whether a function other than this one holds picked media. */
    @Override
    public boolean hasSelectDataForFunction(IFunction function) {
        for (IFunction other : getFunctions()) {
            // Compared by identity, so the asking function never counts its own selection.
            if (other != function && other.hasSelectData()) {
                return true;
            }
        }
        return false;
    }

    public void onDestroy() {
        if (mMediaObserver != null) {
            mMenu.getContext().getContentResolver().unregisterContentObserver(mMediaObserver);
            // Cleared so a later registration would create and register a new observer.
            mMediaObserver = null;
        }
        mMediaChangeListeners.clear();
        mDataProvider.reset();
    }
}
