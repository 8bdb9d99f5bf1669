package com.dortefen.car.detailjsonparser;

import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * "ycgc_recomm_area": a text area {title, content, items [{title, content}], actionTitle, action}.
 */
public class DYiChengJsonParser extends DCarTextAreaJsonParser {

    public DYiChengJsonParser(DCtrl ctrl) {
        super(ctrl, "ycgc_recomm_area");
    }
}
