/*
 * Binds ChoosePickerCtrl to the trade picker for info_industry_picker, with request code 508. Both
 * extra keys are "trade", so data.id and data.name carry the same string.
 */
package com.dortefen.hybrid.ctrls;

import com.dortefen.activity.personal.choose.PersonalChooseTradeActivity;
import com.dortefen.android.hybrid.CommonWebDelegate;

/**
 * info_industry_picker：选行业（{@link PersonalChooseTradeActivity}），选好回调 callback({"state":"0","data":{"id","name"}})，
 * 没选回调 callback({"state":"1"})，同 info_hometown_picker
 */
public class ChooseTradeCtrl extends ChoosePickerCtrl {

    public ChooseTradeCtrl(CommonWebDelegate delegate) {
        // Example: a picked trade "x" in the "trade" extra answers
        // {"state":"0","data":{"id":"x","name":"x"}}.
        super(delegate, 508, PersonalChooseTradeActivity.class, "trade", "trade");
    }

    @Override
    public Class getActionParserClass(String action) {
        return ChooseTradeParser.class;
    }

    public static class ChooseTradeParser extends ChoosePickerParser {
        public ChooseTradeParser() {
            super("info_industry_picker");
        }
    }
}
