package com.dortefen.car.presenter;

import com.dortefen.car.activity.CarDetailActivity;
import com.dortefen.car.controller.DRecomACtrl;
import com.dortefen.car.controller.DUserInfoCtrl;
import com.dortefen.car.parser.DUserInfoParser;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.detail.xmlparser.DBaseCtrlParser;

/**
 * The car detail page's own controllers for the detail XML: the parsers of the car sections the
 * XML names (the rest go to the base page), and the line drawn between two sections.
 */
public class DetailCtrlModel {

    /** The page whose sections these are. */
    public DetailCtrlModel(CarDetailActivity activity) {
    }

    /** The parser of a car section of the XML, null for sections the base page parses. */
    public DBaseCtrlParser matchCtrlParser(WubaHandler handler, String controllerName) {
        if ("userinfo_area".equals(controllerName) || "usedcar_userinfo_area".equals(controllerName)) {
            return new DUserInfoParser(new DUserInfoCtrl());
        }
        return null;
    }

    /** The thin line below a section; none below a missing one or below another line. */
    public DCtrl createDividerCtrl(DCtrl baseCtrlBean) {
        if (baseCtrlBean == null || baseCtrlBean instanceof DRecomACtrl.DividerCtrl) {
            return null;
        }
        return new DRecomACtrl.DividerCtrl();
    }
}
