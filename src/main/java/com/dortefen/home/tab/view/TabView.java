/*
 * A vertically stacked, centred tab cell that inflates home_tab_view and binds its icon, title and
 * red-dot image from a TabItem. initData stores the item, sets it as the view tag and then calls
 * refershTab to push it into the child views. Resource ids of -1 mean "not set". setSelected plays
 * an animated icon once when the tab is selected and has an animation id; otherwise it restores
 * the static icon.
 */
package com.dortefen.home.tab.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dortefen.commons.views.RecycleImageView;
import com.dortefen.mainframe.R;

public class TabView extends LinearLayout {

    public RecycleImageView tabIcon;
    public TextView tabTitle;
    public FrameLayout tabMsgLayout;
    public TextView tabMsgCount;
    public RecycleImageView tabRedImage;

    protected TabItem mTabItem;

    public TabView(Context context) {
        super(context);
        initView(context);
    }

    public TabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById calls below can reach them; a missing id leaves its field null, which is
        // why later code checks each one.
        LayoutInflater.from(context).inflate(R.layout.home_tab_view, this, true);
        tabIcon = findViewById(R.id.home_tab_icon);
        tabRedImage = findViewById(R.id.home_tab_red_img);
        tabTitle = findViewById(R.id.home_tab_title);
        tabMsgLayout = findViewById(R.id.home_tab_msg_count_bg);
        tabMsgCount = findViewById(R.id.home_tab_msg_show_count);
    }

    public void initData(TabItem item) {
        mTabItem = item;
        // The item is also stored as the view tag so it can be read back through getTag.
        setTag(item);
        refershTab();
    }

    public void refershTab() {
        if (mTabItem == null) return;
        if (tabIcon != null) {
            // An explicit drawable beats a resource id; if both are unset the icon view keeps
            // whatever it showed before.
            if (mTabItem.iconDrawable != null) {
                tabIcon.setImageDrawable(mTabItem.iconDrawable);
            } else if (mTabItem.iconResId != -1) {
                tabIcon.setImageResource(mTabItem.iconResId);
            }
        }

        if (tabTitle != null) {
            // Literal text wins over lableResId; with neither, the title keeps its old text.
            if (!TextUtils.isEmpty(mTabItem.lableText))
                tabTitle.setText(mTabItem.lableText);
            else if (mTabItem.lableResId != -1) tabTitle.setText(mTabItem.lableResId);
        }

        // Only the image is set here; this method never changes the red image's visibility.
        if (mTabItem.redResId != -1 && tabRedImage != null) {
            tabRedImage.setImageResource(mTabItem.redResId);
        }
    }

    public TabItem getTabItem() {
        return mTabItem;
    }

    @Override
    public void setSelected(boolean selected) {
        // The base state change runs first so the view's selected state is updated before the icon
        // is swapped.
        super.setSelected(selected);
        if (tabIcon != null && mTabItem != null) {
            if (selected && mTabItem.iconAnimateId != -1) {
                // A fresh drawable is loaded on each selection; only an AnimationDrawable is
                // played, once, and any other drawable is just shown as is.
                tabIcon.setImageDrawable(getResources().getDrawable(mTabItem.iconAnimateId));
                Drawable drawable = tabIcon.getDrawable();
                if (drawable instanceof AnimationDrawable) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                    animationDrawable.setOneShot(true);
                    animationDrawable.start();
                }
            } else {
                // Deselection, or selection without an animation id, falls back to the same static
                // icon order refershTab uses.
                if (mTabItem.iconDrawable != null) {
                    tabIcon.setImageDrawable(mTabItem.iconDrawable);
                } else if (mTabItem.iconResId != -1) {
                    tabIcon.setImageResource(mTabItem.iconResId);
                }
            }
        }
    }
}
