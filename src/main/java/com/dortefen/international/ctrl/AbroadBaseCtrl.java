package com.dortefen.international.ctrl;

import java.util.List;

/**
 * 海外首页的一个模块：给出列表要显示的行，并随首页生命周期启停
 */
public abstract class AbroadBaseCtrl {

    /**
     * 本模块在首页列表中的行
     */
    public abstract List getListViewShowData();

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestory() {
    }
}
