package com.dortefen.car.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;

/**
 * Tab host of the used-car home that also hands out its tab fragments: by tag, and the one shown.
 */
public class WubaFragmentTabHost extends FragmentTabHost {

    private FragmentManager mFragmentManager;

    public WubaFragmentTabHost(Context context) {
        super(context);
    }

    public WubaFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup(context, manager, containerId);
        mFragmentManager = manager;
    }

    /**
     * @return the fragment of the tab with this tag, null when the tab was never shown
     */
    public Fragment findFragmentByTag(String tag) {
        if (mFragmentManager == null) {
            return null;
        }
        return mFragmentManager.findFragmentByTag(tag);
    }

    /**
     * @return the fragment of the tab shown now
     */
    public Fragment getCurFragment() {
        return findFragmentByTag(getCurrentTabTag());
    }
}
