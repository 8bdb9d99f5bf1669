package com.dortefen.car.model;

import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.model.ListDataBean;

import java.util.ArrayList;

/**
 * Brand recommendations of the detail page ("recom_area"): the cars as list rows (their fields
 * by name, drawn by the car list adapter) and, at the same positions, the jump of each car.
 */
public class DRecomABean extends DBaseCtrlBean {
    public String title;
    public String showLog;
    public TransferBean transferBean;
    public ArrayList<ListDataBean.ListDataItem> items = new ArrayList<>();
    public ArrayList<TransferBean> itemTransferBeans = new ArrayList<>();

    @Override
    public String getType() {
        return "recom_area";
    }
}
