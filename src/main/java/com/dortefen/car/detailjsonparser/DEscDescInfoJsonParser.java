package com.dortefen.car.detailjsonparser;

import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * "esc_desc_area": the seller's description, {title, content}, read as the description area.
 */
public class DEscDescInfoJsonParser extends DDescInfoJsonParser {

    public DEscDescInfoJsonParser(DCtrl ctrl) {
        super(ctrl);
    }
}
