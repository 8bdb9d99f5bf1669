/*
 * Binds ChoosePickerCtrl to the job picker for info_job_picker, with request code 506. The result
 * extras jobId and jobName become data.id and data.name in the callback.
 */
package com.dortefen.hybrid.ctrls;

import com.dortefen.activity.personal.choose.PersonalChooseJobActivity;
import com.dortefen.android.hybrid.CommonWebDelegate;

/**
 * info_job_picker：选职业（{@link PersonalChooseJobActivity}），选好回调 callback({"state":"0","data":{"id","name"}})，
 * 没选回调 callback({"state":"1"})，同 info_hometown_picker
 */
public class ChooseJobCtrl extends ChoosePickerCtrl {

    public ChooseJobCtrl(CommonWebDelegate delegate) {
        super(delegate, 506, PersonalChooseJobActivity.class, "jobId", "jobName");
    }

    @Override
    public Class getActionParserClass(String action) {
        return ChooseJobParser.class;
    }

    public static class ChooseJobParser extends ChoosePickerParser {
        public ChooseJobParser() {
            super("info_job_picker");
        }
    }
}
