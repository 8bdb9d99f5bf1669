package com.dortefen.car.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * The car publish page's "scan_vin" web action: the page's callback for the confirmed VIN, and the
 * VIN / plate number already filled in on the page, shown for confirming.
 */
public class CarScanVinActionBean extends ActionBean {

    private String callback;
    private String vin;
    private String plateNumber;

    public CarScanVinActionBean(String action) {
        super(action);
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    @Override
    protected WebActionErr check() {
        return callback == null || callback.length() == 0 ? new WebActionErr(1, "callback is required") : null;
    }

    @Override
    public String help() {
        return "scan_vin: {callback, vin, chepaihao}";
    }
}
