/*
 * Substitutes an empty JSONObject for null, so subclasses can read mObject without null checks.
 */
package com.dortefen.certify.util;

import org.json.JSONObject;

/**
 * 认证接口的一个应答，保留应答的JSON对象供子类读取其中的内容
 */
public class JsonResponse {
    protected final JSONObject mObject;

    public JsonResponse(JSONObject jsonObject) {
        mObject = jsonObject == null ? new JSONObject() : jsonObject;
    }
}
