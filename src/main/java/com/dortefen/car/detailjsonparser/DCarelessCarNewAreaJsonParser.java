package com.dortefen.car.detailjsonparser;

import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * "new_careless_carnew_area": a text area {title, content, items [{title, content}], actionTitle, action}.
 */
public class DCarelessCarNewAreaJsonParser extends DCarTextAreaJsonParser {

    public DCarelessCarNewAreaJsonParser(DCtrl ctrl) {
        super(ctrl, "new_careless_carnew_area");
    }
}
