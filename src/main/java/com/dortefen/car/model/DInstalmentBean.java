package com.dortefen.car.model;

import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;

/**
 * The instalment entry of the truck detail page.
 */
public class DInstalmentBean extends DBaseCtrlBean implements CarBaseType {
    public String title;
    public TransferBean transferBean;

    @Override
    public String getType() {
        return null;
    }
}
