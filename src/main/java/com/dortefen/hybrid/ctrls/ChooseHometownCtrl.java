/*
 * Binds ChoosePickerCtrl to the city picker for the city_picker action, with request code 507. The
 * result extras homeTownId and homeTownName become data.id and data.name in the callback.
 */
package com.dortefen.hybrid.ctrls;

import com.dortefen.activity.personal.choose.PersonalChooseCityOldActivity;
import com.dortefen.android.hybrid.CommonWebDelegate;

/**
 * city_picker：选城市（{@link PersonalChooseCityOldActivity}），选好回调 callback({"state":"0","data":{"id","name"}})，
 * 没选回调 callback({"state":"1"})，同 info_hometown_picker
 */
public class ChooseHometownCtrl extends ChoosePickerCtrl {

    /**
     * 507 differs from the other picker subclasses' codes, so only this instance claims the
     * result.
     */
    public ChooseHometownCtrl(CommonWebDelegate delegate) {
        super(delegate, 507, PersonalChooseCityOldActivity.class, "homeTownId", "homeTownName");
    }

    @Override
    public Class getActionParserClass(String action) {
        return ChooseHometownParser.class;
    }

    public static class ChooseHometownParser extends ChoosePickerParser {
        public ChooseHometownParser() {
            super("city_picker");
        }
    }
}
