/*
 * Binds ChoosePickerCtrl to the area picker for info_area_picker, with request code 505. The
 * result extras cityId and city become data.id and data.name in the callback.
 */
package com.dortefen.hybrid.ctrls;

import com.dortefen.activity.personal.choose.PersonalChooseAreaActivity;
import com.dortefen.android.hybrid.CommonWebDelegate;

/**
 * info_area_picker：选所在城市（{@link PersonalChooseAreaActivity}），选好回调 callback({"state":"0","data":{"id","name"}})，
 * 没选回调 callback({"state":"1"})，同 info_hometown_picker
 */
public class ChooseLocationCtrl extends ChoosePickerCtrl {

    /**
     * The extra keys must match what the area picker activity puts in its result.
     */
    public ChooseLocationCtrl(CommonWebDelegate delegate) {
        super(delegate, 505, PersonalChooseAreaActivity.class, "cityId", "city");
    }

    @Override
    public Class getActionParserClass(String action) {
        return ChooseLocationParser.class;
    }

    public static class ChooseLocationParser extends ChoosePickerParser {
        public ChooseLocationParser() {
            super("info_area_picker");
        }
    }
}
