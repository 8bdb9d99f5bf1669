/*
 * Immutable pair of slider session and response IDs.
 */
package com.dortefen.loginsdk.model;

import java.util.Map;

/**
 * 滑动验证码的校验结果，随登录/注册请求一起提交
 */
public class SliderCodeReqBean {
    private final String sessionId;
    private final String responseId;

    public SliderCodeReqBean(String sessionId, String responseId) {
        this.sessionId = sessionId;
        this.responseId = responseId;
    }

    /**
     * Writes each non-null ID into the caller's map under a fixed key, replacing any value already
     * there; a null ID leaves its key untouched.
     */
    public void addTo(Map<String, String> params) {
        if (sessionId != null) {
            params.put("slidersessionid", sessionId);
        }
        if (responseId != null) {
            params.put("sliderresponseid", responseId);
        }
    }
}
