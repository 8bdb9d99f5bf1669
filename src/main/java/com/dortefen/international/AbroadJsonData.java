/*
 * An ordered list of home modules that the parser fills; getCtrls returns the list itself, so
 * callers can change it.
 */
package com.dortefen.international;

import com.dortefen.international.ctrl.AbroadBaseCtrl;

import java.util.ArrayList;
import java.util.List;

/**
 * 海外首页数据：按顺序排列的模块
 */
public class AbroadJsonData {
    private final List<AbroadBaseCtrl> mCtrls = new ArrayList<>();

    public List<AbroadBaseCtrl> getCtrls() {
        return mCtrls;
    }
}
