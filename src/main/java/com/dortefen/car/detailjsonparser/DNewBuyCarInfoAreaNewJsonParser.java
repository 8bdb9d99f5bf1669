package com.dortefen.car.detailjsonparser;

import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * The newer buy-car info area, read as the older one: carinfo [{topinfo, bottominfo, isJRCS,
 * action, clicklog, showlog}] and the payment item of the same shape.
 */
public class DNewBuyCarInfoAreaNewJsonParser extends DNewBuyCarInfoAreaJsonParser {

    public DNewBuyCarInfoAreaNewJsonParser(DCtrl ctrl) {
        super(ctrl);
    }
}
