package com.dortefen.tradeline.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.dortefen.tradeline.search.PanelScrollListener;

/**
 * The search result page's drawer: its first child is the panel (result count, switch category)
 * above the tab content. A drag down while the current tab's list is at its top opens the panel, a
 * drag up closes it; the page opens it at start and stops the dragging for pages without a list
 * (setScrollEnabled(false)). On Meizu phones (setSupportMeizu) the smart bar's height is kept free
 * at the bottom.
 */
public class DrawerPanelFragmentView extends LinearLayout {
    private final int mTouchSlop;
    private FragmentTabManger mTabManager;
    private boolean mScrollEnabled = true;
    private boolean mOpened;
    private float mDownY;

    public DrawerPanelFragmentView(Context context) {
        this(context, null);
    }

    public DrawerPanelFragmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSupportMeizu(boolean support) {
        boolean meizu = support && "Meizu".equalsIgnoreCase(Build.MANUFACTURER);
        int smartBar = 0;
        if (meizu) {
            int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            smartBar = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        }
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), smartBar);
    }

    public void setupTabManager(FragmentTabManger tabManager) {
        mTabManager = tabManager;
    }

    public void setScrollEnabled(boolean enabled) {
        mScrollEnabled = enabled;
    }

    public void open() {
        setPanelShown(true);
    }

    public void close() {
        setPanelShown(false);
    }

    public boolean isOpened() {
        return mOpened;
    }

    private void setPanelShown(boolean shown) {
        mOpened = shown;
        View panel = getChildCount() > 0 ? getChildAt(0) : null;
        if (panel != null) {
            panel.setVisibility(shown ? VISIBLE : GONE);
        }
    }

    private boolean currentListAtTop() {
        Fragment current = mTabManager == null ? null : mTabManager.getCurFragment();
        return !(current instanceof PanelScrollListener) || ((PanelScrollListener) current).getPanelScrollY() <= 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mScrollEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && !mOpened && currentListAtTop()) {
                    open();
                } else if (dy < -mTouchSlop && mOpened) {
                    close();
                }
                break;
            default:
                break;
        }
        return false;
    }
}
