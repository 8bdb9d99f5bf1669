/*
 * A RelativeLayout that inflates the publish menu bar, builds a FunctionBarHolder over itself, and
 * passes tab selection calls on to it. setTabsListener rebuilds the tab buttons in the tab row and
 * connects each tab's function to the menu listener and upload data provider before click
 * listeners are attached. setBarState remembers the previous state number, so leaving state 3
 * clears the keyboard tab's activated look and reports the tab on display. The bar consumes every
 * touch.
 */
package com.dortefen.tribe.publish.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dortefen.tribe.R;
import com.dortefen.tribe.publish.data.PFMConfig;
import com.dortefen.tribe.publish.listener.OnFunctionMenuListener;
import com.dortefen.tribe.publish.upload.PublishUploadDataProvider;

import java.util.ArrayList;
import java.util.List;

public class PublishFunctionBar extends RelativeLayout {

    private LinearLayout mTabsLayout;

    /**
     * -1 means no state has been seen yet, so the first call can never count as leaving state 3.
     */
    private int mPreStatus = -1;

    private FunctionBarHolder mBarHolder;

    public PublishFunctionBar(Context context) {
        this(context, null);
    }

    public PublishFunctionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublishFunctionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.publish_menu_bar, this);
        mTabsLayout = (LinearLayout) findViewById(R.id.publish_function_tab);
        mBarHolder = new FunctionBarHolder(this);
        // The holder constructor always creates the keyboard tab, so this is non-null here.
        getKeyBoardTab().setVisibility(VISIBLE);
    }

    public void setTabs(PFMConfig config){
        mBarHolder.setTabs(config);
    }

    public void setTabsListener(List<FunctionTab> tabs,
                                OnFunctionMenuListener menuListener,
                                OnTabsChangeListener tabChangeListener,
                                PublishUploadDataProvider dataProvider) {
        if (tabs == null || tabs.isEmpty()) {
            return;
        }

        // Clears existing buttons so that repeated calls do not stack duplicate buttons.
        if (mTabsLayout.getChildCount() != 0){
            mTabsLayout.removeAllViews();
        }

        for (int i = 0, size = tabs.size(); i < size; i++) {
            FunctionTab tab = tabs.get(i);
            tab.mFunction.setOnFunctionMenuListener(menuListener);
            tab.mFunction.setPublishFunctionUploadDataCenter(dataProvider);
            tab.inflateView(mTabsLayout);
        }
        // Runs after the loop because inflateView replaced each tab's button, and listeners must
        // go on the new buttons.
        this.mBarHolder.setTabChangeListener(tabChangeListener);
    }

    /**
     * 3 sets the keyboard tab activated. Going from 3 to 1 or 2 clears it and sends the display
     * event. Going from 1 to 2 does nothing, because the previous state was not 3.
     */
    public void setBarState(int currentState) {
        if (currentState == 3) {
            getKeyBoardTab().setActivacted(true);
        } else if ((currentState == 2 || currentState == 1) && mPreStatus == 3) {
            getKeyBoardTab().setActivacted(false);
            if (mBarHolder != null){
                mBarHolder.buriedDisplayTabPoint();
            }
        }
        mPreStatus = currentState;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true consumes every touch, so none passes through to views beneath the bar.
        return true;
    }

    public FunctionTab getKeyBoardTab() {
        return mBarHolder.getKeyboardTab();
    }

    public void setTabCheck(FunctionTab tab, boolean isCheck) {
        mBarHolder.setTabCheck(tab, isCheck);
    }

    public void onKeyboardTabSelected() {
        mBarHolder.onKeyboardTabSelected();
    }

    public ArrayList<FunctionTab> getTabs() {
        return mBarHolder.getTabs();
    }
}
