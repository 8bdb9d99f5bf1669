/*
 * Groups a check report and the tester's information as two independent references. Each one is
 * null until its setter runs.
 */
package com.dortefen.car.youxin.bean;

import com.dortefen.car.model.CarBaseType;

public class DetailModuleCheckReportBean implements CarBaseType {
    /**
     * report_data and tester_data are set on their own, so either one can be present while the
     * other is null.
     */
    private CheckReportBean report_data;
    private TesterInfoBean tester_data;

    public CheckReportBean getReport_data() {
        return report_data;
    }

    public void setReport_data(CheckReportBean report_data) {
        this.report_data = report_data;
    }

    public TesterInfoBean getTester_data() {
        return tester_data;
    }

    public void setTester_data(TesterInfoBean tester_data) {
        this.tester_data = tester_data;
    }
}
