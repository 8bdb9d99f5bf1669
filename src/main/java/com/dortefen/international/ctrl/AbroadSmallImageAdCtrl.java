/*
 * A module for a small image carousel. On construction it registers itself as the bean's owner. It
 * yields the whole bean as a single row when the bean has items. It forwards onStart and onStop to
 * one optional listener, and the other lifecycle hooks keep the base no-op behaviour.
 */
package com.dortefen.international.ctrl;

import com.dortefen.international.bean.AbroadSmallImageAdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 海外首页小图轮播模块：列表里占一行（这份广告数据），首页启停时告诉这一行的视图开始/停止自动轮播
 */
public class AbroadSmallImageAdCtrl extends AbroadBaseCtrl {
    private final AbroadSmallImageAdBean mBean;
    /**
     * Holds a single listener: each setOnLifeCycleListener call replaces the previous one, and
     * null turns forwarding off.
     */
    private OnLifeCycleListener mOnLifeCycleListener;

    public interface OnLifeCycleListener {
        void onStart();

        void onStop();
    }

    public AbroadSmallImageAdCtrl(AbroadSmallImageAdBean bean) {
        mBean = bean;
        // Links the bean to this module so that clicks on the pager reach pageAction.
        bean.setCtrl(this);
    }

    public void setOnLifeCycleListener(OnLifeCycleListener listener) {
        mOnLifeCycleListener = listener;
    }

    @Override
    public List getListViewShowData() {
        List<Object> rows = new ArrayList<>();
        // An empty carousel contributes no row, so the adapter never gets a pager with zero pages.
        if (!mBean.getInfoItems().isEmpty()) {
            rows.add(mBean);
        }
        return rows;
    }

    @Override
    public void onStart() {
        if (mOnLifeCycleListener != null) {
            mOnLifeCycleListener.onStart();
        }
    }

    @Override
    public void onStop() {
        if (mOnLifeCycleListener != null) {
            mOnLifeCycleListener.onStop();
        }
    }
}
