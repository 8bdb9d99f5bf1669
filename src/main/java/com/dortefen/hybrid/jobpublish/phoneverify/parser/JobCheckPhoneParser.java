/*
 * Reads entity.auth from the phone-check reply into a JobCheckPhoneBean.
 */
package com.dortefen.hybrid.jobpublish.phoneverify.parser;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.hybrid.jobpublish.phoneverify.bean.JobCheckPhoneBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析 job ajax/checkmobileauth 的回复 {entity:{auth}}
 */
public class JobCheckPhoneParser extends AbstractParser<JobCheckPhoneBean> {

    @Override
    public JobCheckPhoneBean parse(JSONObject json) throws JSONException {
        JobCheckPhoneBean bean = new JobCheckPhoneBean();
        // A null reply or a missing entity leaves auth at false, so the number counts as
        // unverified.
        JSONObject entity = json == null ? null : json.optJSONObject("entity");
        if (entity != null) {
            bean.entity.auth = entity.optBoolean("auth");
        }
        return bean;
    }
}
