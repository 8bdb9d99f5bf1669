/*
 * A module that exposes each news entry of its bean as one list row, in bean order.
 */
package com.dortefen.international.ctrl;

import com.dortefen.international.bean.AbroadNewsWrapBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 海外首页新闻模块：每条新闻占列表一行
 */
public class AbroadNewsCtrl extends AbroadBaseCtrl {
    private final AbroadNewsWrapBean mBean;

    public AbroadNewsCtrl(AbroadNewsWrapBean bean) {
        mBean = bean;
    }

    @Override
    public List getListViewShowData() {
        // Returns a new list, so callers that change the rows do not change the bean's list.
        return new ArrayList<Object>(mBean.news);
    }
}
