/*
 * Wraps the radio buttons of a RadioGroup as tabs, each identified by one bit. inflate stores each
 * item in a SparseArray keyed by that bit and puts the bit on the button as its tag, which
 * onCheckedChanged reads back to find the tab. Chosen tabs are kept as bits in one int mask, and
 * check and reset events go to an optional listener.
 */
package com.dortefen.town.view;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.mainframe.R;

public class TownTabTaber implements CompoundButton.OnCheckedChangeListener {
    @SuppressWarnings("unused")
    static final String TAG = "PTownTabs";
    public static final int TAB1 = 0x01;
    public static final int TAB2 = 0x02;
    public static final int TAB3 = 0x04;
    public static final int TAB4 = 0x08;
    static final int NO_TAB = 0;
    public static final int[] TABS = new int[]{TAB1, TAB2, TAB3, TAB4};

    /**
     * Keyed by tab id; an id with no item, such as NO_TAB, gives null.
     */
    private SparseArray<TownTabItem> mTabs = new SparseArray<TownTabItem>(4);

    private int mCount;

    /**
     * Mask of chosen tabs, e.g. 0b0101 for TAB1 and TAB3. Bits are set on check or selectTab and
     * cleared only by resetTab.
     */
    private int mAllChosenStatus = NO_TAB;

    /**
     * Stays NO_TAB until the first checked event, so currentTab returns null before that.
     */
    private int mCurrentSelectedTab = NO_TAB;

    /**
     * Starts every tab disabled and listens to each RadioButton child. Ids follow the child's
     * index in the group, so a non-radio child at index 0 gives the first button TAB2. Calling it
     * twice adds to the count again.
     */
    @SuppressLint("InlinedApi")
    public TownTabTaber inflate(@NonNull RadioGroup radioGroup) {
        final boolean canChangeTextAlign = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
        int count = radioGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = radioGroup.getChildAt(i);
            if (!(child instanceof RadioButton)) {
                continue;
            }
            if (canChangeTextAlign) {
                child.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            }
            ((RadioButton) child).setOnCheckedChangeListener(this);
            addTab(new TownTabItem((RadioButton) child, tabIdAt(i)).enable(false));
        }
        return this;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Buttons without an Integer tag from TownTabItem are logged and ignored.
        Object tag = buttonView.getTag();
        if (!(tag instanceof Integer)) {
            LOGGER.e(TAG, "tag is missing, setTag(android.R.id.tabs, int)");
            return;
        }
        final int selectedTab = (Integer) tag;
        Log.i(TAG, "check changed: [" + Integer.toBinaryString(selectedTab) + "], " + isChecked);
        if (isChecked) {
            mCurrentSelectedTab = selectedTab;
            Log.i(TAG, "selected state:" + Integer.toBinaryString(mAllChosenStatus));
            markTabAsChosen(selectedTab, true);
            Log.i(TAG, "selected state update:" + Integer.toBinaryString(mAllChosenStatus));
        }
        if (null != mCheckListener) {
            mCheckListener.onCheckedChanged(tab(selectedTab), isChecked);
        }
    }

    public void setOnTabCheckListener(OnTabCheckListener checkListener) {
        mCheckListener = checkListener;
    }

    /**
     * Checking the button fires onCheckedChanged when its state changes, which also records it as
     * the current tab. Every other id in TABS gets its default color back, so each of the four ids
     * needs an item.
     */
    public void selectTab(int tabid) {
        TownTabItem tabItem = tab(tabid);
        if (null != tabItem) {
            tabItem.enable(true).selected();
            markTabAsChosen(tabid, true);

        }
        resetUnselectTabColor(tabid);
    }

    public void resetUnselectTabColor(int tabid) {
        for (int tabkey : TABS) {
            if (tabid != tabkey) {
                tab(tabkey).resetColor();
            }
        }
    }

    public int count() {
        return mCount;
    }

    public TownTabItem currentTab() {
        return tab(mCurrentSelectedTab);
    }

    /**
     * For example, TAB2 (0b0010) gives TAB3 (0b0100); after the last inflated tab the lookup gives
     * null.
     */
    public TownTabItem nextTab(TownTabItem tab) {
        return tab(tab.tab << 1);
    }

    public TownTabItem tab(int which) {
        return mTabs.get(which);
    }

    private TownTabTaber addTab(TownTabItem item) {
        mTabs.put(item.tab, item);
        mCount++;
        return this;
    }

    /**
     * Disables the tab, restores its text and color, drops its data and clears its bit; null is
     * ignored.
     */
    public void resetTab(TownTabItem item) {
        if (null != item) {
            item.enable(false).reset();
            markTabAsChosen(item.tab, false);
            if (null != mCheckListener) {
                mCheckListener.onResetTab(item);
            }
        }
    }

    private void markTabAsChosen(int tab, boolean as) {
        // Touches only the given bit: clearing TAB1 from 0b0101 leaves 0b0100.
        mAllChosenStatus = as ? mAllChosenStatus | tab : mAllChosenStatus & ~tab;
    }

    @SuppressWarnings("unused")
    private boolean isTabChosen(int tab) {
        // True only when all bits of tab are set, so ORed ids must all be chosen.
        return tab == (mAllChosenStatus & tab);
    }

    /**
     * Returns the tab id (a single bit) for the given child index.
     */
    public static int tabIdAt(int index) {
        return 1 << index;
    }

    /**
     * Indices 0 to 3 give the same ids as tabIdAt; any other index gives 0.
     */
    public int getTabid(int index) {
        if (index == 0) {
            return TAB1;
        } else if (index == 1) {
            return TAB2;
        } else if (index == 2) {
            return TAB3;
        } else if (index == 3) {
            return TAB4;
        }
        return 0;
    }

    private OnTabCheckListener mCheckListener;

    public static class TownTabItem {
        public RadioButton tabView;

        public
        @Nullable
        Object data;

        public int tab;

        private CharSequence defaultText;

        private CharSequence checkedText;

        /**
         * The selected text is a string resource placed before the button's original text, and the
         * id is stored as the view tag.
         */
        public TownTabItem(RadioButton rb, int tabid) {
            tabView = rb;
            tab = tabid;
            tabView.setTag(tabid);
            defaultText = tabView.getText();
            checkedText = tabView.getContext().getString(R.string.wuba_town_please) + defaultText;
            Log.i(TAG, "new tab with tag:" + Integer.toBinaryString(tabid));
        }

        public TownTabItem enable(boolean enable) {
            tabView.setEnabled(enable);
            return this;
        }

        public TownTabItem check(boolean ischeck) {
            tabView.setChecked(ischeck);
            return this;
        }

        public void selected() {
            tabView.setChecked(true);
            tabView.setText(checkedText);
            tabView.setTextColor(0XFFFF552E);
        }

        public TownTabItem setExtra(Object o) {
            data = o;
            return this;
        }

        public TownTabItem reset() {
            tabView.setText(defaultText);
            tabView.setTextColor(0XFF333333);
            data = null;
            return this;
        }

        void resetColor() {
            tabView.setTextColor(0XFF333333);
        }

    }

    public interface OnTabCheckListener {
        void onCheckedChanged(TownTabItem item, boolean checked);

        void onResetTab(TownTabItem item);
    }
}
