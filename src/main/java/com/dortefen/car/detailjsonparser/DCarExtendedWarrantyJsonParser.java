package com.dortefen.car.detailjsonparser;

import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * "usedCar_extended_warranty": a text area {title, content, items [{title, content}], actionTitle, action}.
 */
public class DCarExtendedWarrantyJsonParser extends DCarTextAreaJsonParser {

    public DCarExtendedWarrantyJsonParser(DCtrl ctrl) {
        super(ctrl, "usedCar_extended_warranty");
    }
}
