/*
 * Reads success, responseid and msg from the top level of a job code reply. A null reply leaves
 * the bean's defaults in place.
 */
package com.dortefen.hybrid.publish.phone.parsers;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.hybrid.publish.phone.beans.JobResultBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析 job ajax/getcaptcha、ajax/checkcaptcha 的回复 {success, responseid, msg}
 */
public class JobVerifyCodeParser extends AbstractParser<JobResultBean> {

    @Override
    public JobResultBean parse(JSONObject json) throws JSONException {
        JobResultBean bean = new JobResultBean();
        if (json != null) {
            // A missing key gives false for success and an empty string for responseid and msg.
            bean.setSuccess(json.optBoolean("success"));
            bean.setResponseid(json.optString("responseid"));
            bean.setMsg(json.optString("msg"));
        }
        return bean;
    }
}
