package com.dortefen.car.detailjsonparser;

import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * "car_safeguard_area": a text area {title, content, items [{title, content}], actionTitle, action}.
 */
public class DCarSafeguardAreaOldJsonParser extends DCarTextAreaJsonParser {

    public DCarSafeguardAreaOldJsonParser(DCtrl ctrl) {
        super(ctrl, "car_safeguard_area");
    }
}
