package com.dorneza.ocr;

import org.json.JSONObject;

/**
 * 识别回调
 */
public interface ResultCallback {

    /**
     * 识别结果回调
     *
     * @param result 识别结果
     */
    void onGetResult(JSONObject result);
}
