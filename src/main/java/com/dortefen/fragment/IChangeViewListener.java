package com.dortefen.fragment;

import com.dortefen.frame.parse.beans.BottomTabBean;

/**
 * Implemented by the host of a list fragment (InfoListFragmentActivity, NearListMapFragment):
 * the fragment tells it to show or hide the bottom tab bar and the title buttons.
 */
public interface IChangeViewListener {

    void setshowTabbar(BottomTabBean bottomTabBean);

    void setChangeMapBtnState(int visiable);

    void setRightBtnsEnabled(boolean enabled);
}
