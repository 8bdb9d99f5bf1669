package com.dortefen.car.detailjsonparser;

import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * "zhenche_area": a text area {title, content, items [{title, content}], actionTitle, action}.
 */
public class DCarZhenCheJsonParser extends DCarTextAreaJsonParser {

    public DCarZhenCheJsonParser(DCtrl ctrl) {
        super(ctrl, "zhenche_area");
    }
}
