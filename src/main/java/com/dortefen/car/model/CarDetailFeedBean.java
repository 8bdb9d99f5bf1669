/*
 * Feed block for a detail page. It holds one CarFeedItemBean, a list of them, a string list named
 * recommOrder and a list of ListDataItem rows. It also keeps a view type, a title, a show-log
 * string, an area type and a TransferBean action. All state sits in private fields reached through
 * plain getters and setters, which neither check nor copy their input, so callers share the lists
 * they pass in.
 */
package com.dortefen.car.model;

import com.dortefen.commons.entity.BaseType;
import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.model.ListDataBean;

import java.util.List;

public class CarDetailFeedBean extends DBaseCtrlBean implements BaseType{

    /**
     * This single feed item is kept apart from carFeedItemBeanList; nothing here keeps the two in
     * step.
     */
    private CarFeedItemBean carFeedItemBean;

    private List<CarFeedItemBean> carFeedItemBeanList;

    private List<String> recommOrder;

    private String viewtype;

    private String title;

    private String showLog; //打点

    private String areaType; //类型

    private TransferBean infoAction;

    /**
     * These rows use the shared list data model and are separate from the infoList inside each
     * CarFeedItemBean.
     */
    private List<ListDataBean.ListDataItem> dataList;

    public CarFeedItemBean getCarFeedItemBean() {
        return carFeedItemBean;
    }

    public void setCarFeedItemBean(CarFeedItemBean carFeedItemBean) {
        this.carFeedItemBean = carFeedItemBean;
    }

    public List<CarFeedItemBean> getCarFeedItemBeanList() {
        return carFeedItemBeanList;
    }

    public void setCarFeedItemBeanList(List<CarFeedItemBean> carFeedItemBeanList) {
        this.carFeedItemBeanList = carFeedItemBeanList;
    }

    public List<String> getRecommOrder() {
        return recommOrder;
    }

    public void setRecommOrder(List<String> recommOrder) {
        this.recommOrder = recommOrder;
    }

    public String getViewtype() {
        return viewtype;
    }

    public void setViewtype(String viewtype) {
        this.viewtype = viewtype;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShowLog() {
        return showLog;
    }

    public void setShowLog(String showLog) {
        this.showLog = showLog;
    }

    public String getAreaType() {
        return areaType;
    }

    public void setAreaType(String areaType) {
        this.areaType = areaType;
    }

    public TransferBean getInfoAction() {
        return infoAction;
    }

    public void setInfoAction(TransferBean infoAction) {
        this.infoAction = infoAction;
    }

    public List<ListDataBean.ListDataItem> getDataList() {
        return dataList;
    }

    public void setDataList(List<ListDataBean.ListDataItem> dataList) {
        this.dataList = dataList;
    }

    /**
     * Returns null, so this block reports no type name of its own.
     */
    @Override
    public String getType() {
        return null;
    }
}
