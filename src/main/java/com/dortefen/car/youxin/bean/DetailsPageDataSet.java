/*
 * One shared holder of the detail page's state; the activity writes it and also hands the same
 * instance to the list adapter.
 */
package com.dortefen.car.youxin.bean;

/**
 * 车辆详情页各栏共用的数据：车源 id、车源详情、维保报告和顶部图片当前所在页。
 */
public class DetailsPageDataSet {
    /**
     * Set from the car_id extra before the basic-info request starts, so it is null only if that
     * extra is missing.
     */
    private String carId;
    /**
     * Null until the basic-info answer parses; the activity's click handler ignores every click
     * while it is null.
     */
    private DetailCarViewBean detailCarViewBean;
    private MaintenanceReport_info maintenance;
    /**
     * Being an int it starts at 0, the first page, until a setter call moves it.
     */
    private int topPicPagePosition;

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public DetailCarViewBean getDetailCarViewBean() {
        return detailCarViewBean;
    }

    public void setDetailCarViewBean(DetailCarViewBean detailCarViewBean) {
        this.detailCarViewBean = detailCarViewBean;
    }

    public MaintenanceReport_info getMaintenance() {
        return maintenance;
    }

    public void setMaintenance(MaintenanceReport_info maintenance) {
        this.maintenance = maintenance;
    }

    public int getTopPicPagePosition() {
        return topPicPagePosition;
    }

    public void setTopPicPagePosition(int topPicPagePosition) {
        this.topPicPagePosition = topPicPagePosition;
    }
}
