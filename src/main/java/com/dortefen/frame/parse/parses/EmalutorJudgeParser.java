/*
 * Reads the isemulator action into an EmalutorJudgeBean that holds only the callback name. The
 * parser itself makes no emulator check.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

/**
 * Reads the "isemulator" action: {callback}, the page function told whether the app runs on an
 * emulator.
 */
public class EmalutorJudgeParser extends WebActionParser<EmalutorJudgeParser.EmalutorJudgeBean> {

    public static final String ACTION = "isemulator";

    @Override
    public EmalutorJudgeBean parseWebjson(JSONObject jsonObject) throws Exception {
        EmalutorJudgeBean bean = new EmalutorJudgeBean();
        // A missing callback becomes an empty string.
        bean.callback = jsonObject.optString("callback");
        return bean;
    }

    public static class EmalutorJudgeBean extends ActionBean {
        public String callback;

        public EmalutorJudgeBean() {
            // The action name is fixed to ACTION rather than read from the json.
            super(ACTION);
        }

        @Override
        public String help() {
            return ACTION + ": {callback}";
        }
    }
}
