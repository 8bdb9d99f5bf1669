package com.dortefen.car.detailjsonparser;

import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * "youxinservice_area": a text area {title, content, items [{title, content}], actionTitle, action}.
 */
public class DCarYouXinServiceAreaJsonParser extends DCarTextAreaJsonParser {

    public DCarYouXinServiceAreaJsonParser(DCtrl ctrl) {
        super(ctrl, "youxinservice_area");
    }
}
