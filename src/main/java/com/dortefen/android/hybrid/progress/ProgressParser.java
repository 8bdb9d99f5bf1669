/*
 * Maps a progress message to a ProgressBean. state is matched without case, so "SHOW" gives SHOW,
 * while "spin" or a missing state gives NONE. The key is passed through unchecked and is empty
 * when absent.
 */
package com.dortefen.android.hybrid.progress;

import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class ProgressParser extends WebActionParser<ProgressBean> {

    public static final String ACTION = "progress";

    @Override
    public ProgressBean parseWebjson(JSONObject jsonObject) throws Exception {
        if (jsonObject == null) {
            return null;
        }
        String state = jsonObject.optString("state");
        ProgressBean.State s = ProgressBean.State.NONE;
        if ("show".equalsIgnoreCase(state)) {
            s = ProgressBean.State.SHOW;
        } else if ("hide".equalsIgnoreCase(state)) {
            s = ProgressBean.State.HIDE;
        }
        return new ProgressBean(jsonObject.optString("key"), s);
    }
}
