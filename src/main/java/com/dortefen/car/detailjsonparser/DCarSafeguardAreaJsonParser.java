package com.dortefen.car.detailjsonparser;

import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * "car_safeguard_area_new": a text area {title, content, items [{title, content}], actionTitle, action}.
 */
public class DCarSafeguardAreaJsonParser extends DCarTextAreaJsonParser {

    public DCarSafeguardAreaJsonParser(DCtrl ctrl) {
        super(ctrl, "car_safeguard_area_new");
    }
}
