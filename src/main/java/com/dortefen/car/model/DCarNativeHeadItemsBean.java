package com.dortefen.car.model;

import java.util.List;

/**
 * One page of the scrollCate pager of the list head: the entries shown together.
 */
public class DCarNativeHeadItemsBean implements CarBaseType {

    private List<DCarNativeHeadBean.NativeItemBean> list;

    public List<DCarNativeHeadBean.NativeItemBean> getList() {
        return list;
    }

    public void setList(List<DCarNativeHeadBean.NativeItemBean> list) {
        this.list = list;
    }
}
