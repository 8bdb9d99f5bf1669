/*
 * Base for one publish-menu tab. It ties together a view id, a type string, a background drawable
 * and an optional IFunction whose fragment becomes the pager page. The button is either looked up
 * in a given menu view at construction or created by inflateView, which replaces it. The checked
 * state is held both in mIsChecked and in the button's selected flag, and setChecked keeps the two
 * in step.
 */
package com.dortefen.tribe.publish.tab;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.RestrictTo;
import androidx.annotation.StringDef;
import androidx.fragment.app.Fragment;

import com.dortefen.tribe.R;
import com.dortefen.tribe.publish.IFunction;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class FunctionTab {

    /**
     * SOURCE retention, so the restriction of string arguments to the four constants exists only
     * for lint at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @StringDef({TAB_VIDEO, TAB_CAMERA, TAB_PIC, TAB_KEYBOARD})
    public @interface TabType {

    }

    public static final String TAB_VIDEO = "video";

    public static final String TAB_CAMERA = "image";

    public static final String TAB_PIC = "changeAlbum";

    public static final String TAB_KEYBOARD = "keyboard";

    public ImageButton mTabView;
    public Fragment mPager;
    public boolean mIsChecked;
    public int mResId;
    public int mBackgroundResId;
    public String mTabType;

    public IFunction mFunction;

    /**
     * Leaves every field at its default, including a null mTabView and a null mTabType.
     */
    public FunctionTab(View menu) {
    }

    /**
     * id serves both as the lookup id in the menu and as the id given to a created button, while
     * resId is the background drawable. mPager is set only when a function is given; the keyboard
     * tab passes null.
     */
    protected FunctionTab(int id, IFunction function, @TabType String tabType, View menu, int resId) {
        mResId = id;
        mFunction = function;
        if (mFunction != null) {
            mPager = mFunction.getFragment();
        }
        mTabType = tabType;
        // findViewById gives null when the menu has no view with this id; inflateView can supply
        // the button later.
        mTabView = (ImageButton) menu.findViewById(id);
        mBackgroundResId = resId;
    }

    /**
     * Creates a square button sized by publish_menu_tab_width with equal side margins and appends
     * it to the menu. The new button replaces mTabView, so click listeners have to be attached
     * after this call.
     */
    public View inflateView(ViewGroup menu) {
        mTabView = new ImageButton(menu.getContext());
        int dimes = menu.getResources().getDimensionPixelOffset(R.dimen.publish_menu_tab_width);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dimes, dimes);
        int margin = menu.getResources().getDimensionPixelOffset(R.dimen.publish_menu_tab_margin);
        layoutParams.setMargins(margin, 0, margin, 0);
        mTabView.setLayoutParams(layoutParams);
        mTabView.setId(mResId);
        mTabView.setBackgroundResource(mBackgroundResId);
        menu.addView(mTabView);
        return mTabView;
    }

    public void setOnCheckedChangeListener(View.OnClickListener listener) {
        mTabView.setOnClickListener(listener);
    }

    /**
     * true on a tab that is already checked changes nothing; false always clears both flags.
     */
    public void setChecked(boolean isChecked) {
        if (isChecked) {
            if (!mIsChecked) {
                mTabView.setSelected(true);
                mIsChecked = true;
            }
        } else {
            mTabView.setSelected(false);
            mIsChecked = false;
        }
    }

    public void setVisibility(int visibility) {
        mTabView.setVisibility(visibility);
    }

    /**
     * Both branches set activated to isSelected. This state is separate from the selected state
     * used for checking.
     */
    public void setActivacted(boolean isSelected) {
        if (isSelected || mTabView.isSelected()) {
            mTabView.setActivated(isSelected);
        } else {
            mTabView.setActivated(isSelected);
        }
    }
}
