/*
 * Reads infocode and infotext into a Resp, missing keys becoming empty strings.
 */
package com.dortefen.parsers;

import android.text.TextUtils;

import com.dortefen.commons.entity.Resp;
import com.dortefen.commons.network.parser.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a plain answer: {"infocode":"...","infotext":"..."}.
 */
public class RespParser extends AbstractParser<Resp> {

    @Override
    public Resp parse(String content) throws JSONException {
        Resp resp = new Resp();
        // Empty content returns a Resp with neither value set; other text that is not a JSON
        // object throws.
        if (TextUtils.isEmpty(content)) {
            return resp;
        }
        JSONObject json = new JSONObject(content);
        resp.setInfocode(json.optString("infocode"));
        resp.setInfotext(json.optString("infotext"));
        return resp;
    }
}
