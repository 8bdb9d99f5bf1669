/*
 * Keyboard tab: it has no function or fragment and can hold an EditText reference. A click toggles
 * its selection, while setCheckedByAuto applies the base class's one-way selection.
 */
package com.dortefen.tribe.publish.tab;

import android.view.View;
import android.widget.EditText;

import com.dortefen.tribe.R;

public class FunctionKeyboardTab extends FunctionTab {
    private EditText mEditText;

    public FunctionKeyboardTab(View menu) {
        super(R.id.publish_function_tab_keyboard, null, FunctionTab.TAB_KEYBOARD, menu, R.drawable.tribe_publish_tab_keyboard_selector);
    }

    public EditText getEditText(){
        return mEditText;
    }

    public void setEditText(EditText editText){
        mEditText = editText;
    }

    @Override
    public void setChecked(boolean isChecked){
        // Passing true toggles, so two calls with true in a row leave the tab unchecked; passing
        // false always clears it.
        if (isChecked){
            mTabView.setSelected(!mIsChecked);
            mIsChecked = !mIsChecked;
        }else {
            mTabView.setSelected(false);
            mIsChecked = false;
        }
    }


    /**
     * Goes to the base setChecked, which sets the tab checked when given true even if it is
     * already checked, and never toggles.
     */
    public void setCheckedByAuto(boolean isCheck){
        super.setChecked(isCheck);
    }
}
