/*
 * Adds a content string to DReportInfoBean; getType only delegates to the parent.
 */
package com.dortefen.car.model;

import com.dortefen.tradeline.detail.bean.DReportInfoBean;

public class DReportInfoNewBean extends DReportInfoBean {

    public String content;

    @Override
    public String getType() {
        return super.getType();
    }
}
