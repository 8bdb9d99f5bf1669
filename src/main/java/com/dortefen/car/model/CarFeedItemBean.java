/*
 * One page of feed data: the ListDataItem rows, a flag for whether another page exists, an ids
 * string, a web address and a native TransferBean target. Each is reached through a plain getter
 * and setter.
 */
package com.dortefen.car.model;

import com.dortefen.commons.entity.BaseType;
import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.tradeline.model.ListDataBean;

import java.util.List;

public class CarFeedItemBean implements BaseType {
    //true 代表还有下一页
    private boolean hasNext;

    private String ids;

    private String webUrl;

    /**
     * These are the rows for this page. The getter returns the stored list itself, so edits made
     * by callers change this bean.
     */
    private List<ListDataBean.ListDataItem> infoList;

    private TransferBean nativeUrl;

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public List<ListDataBean.ListDataItem> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<ListDataBean.ListDataItem> infoList) {
        this.infoList = infoList;
    }

    public TransferBean getNativeUrl() {
        return nativeUrl;
    }

    public void setNativeUrl(TransferBean nativeUrl) {
        this.nativeUrl = nativeUrl;
    }
}
