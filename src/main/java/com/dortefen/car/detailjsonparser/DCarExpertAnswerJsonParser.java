package com.dortefen.car.detailjsonparser;

import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * "ask_experts_area": the same fields as the ask-the-owner area.
 */
public class DCarExpertAnswerJsonParser extends DCarManAnswerJsonParser {

    public DCarExpertAnswerJsonParser(DCtrl ctrl) {
        super(ctrl);
    }
}
