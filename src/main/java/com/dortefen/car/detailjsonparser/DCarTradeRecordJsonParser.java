package com.dortefen.car.detailjsonparser;

import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * "car_trade_record": a text area {title, content, items [{title, content}], actionTitle, action}.
 */
public class DCarTradeRecordJsonParser extends DCarTextAreaJsonParser {

    public DCarTradeRecordJsonParser(DCtrl ctrl) {
        super(ctrl, "car_trade_record");
    }
}
