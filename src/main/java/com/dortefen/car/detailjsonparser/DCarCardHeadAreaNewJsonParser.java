package com.dortefen.car.detailjsonparser;

import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * Head card of the new layout ("car_card_area_new"): the same fields as the head card.
 */
public class DCarCardHeadAreaNewJsonParser extends DCarCardHeadAreaJsonParser {

    public DCarCardHeadAreaNewJsonParser(DCtrl ctrl) {
        super(ctrl);
    }
}
