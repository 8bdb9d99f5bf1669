package com.dortefen.home.bean;

import com.dortefen.home.adapter.ThirdBusRVAdapter;
import com.dortefen.home.ctrl.HomeBaseCtrl;
import com.dortefen.home.viewholder.ivh.IThirdBusViewPagerVH;

import java.util.ArrayList;

/**
 * The business icons module of the home page: its icons and the controller that opens a tapped
 * icon's action.
 */
public class ThirdBusBean implements IThirdBusViewPagerVH {

    private final HomeBaseCtrl mCtrl;

    private ArrayList<ThirdBusRVAdapter.ImageWrap> mData;

    public ThirdBusBean(HomeBaseCtrl ctrl) {
        mCtrl = ctrl;
    }

    public HomeBaseCtrl getCtrl() {
        return mCtrl;
    }

    @Override
    public ArrayList<ThirdBusRVAdapter.ImageWrap> getData() {
        return mData;
    }

    public void setData(ArrayList<ThirdBusRVAdapter.ImageWrap> data) {
        mData = data;
    }
}
