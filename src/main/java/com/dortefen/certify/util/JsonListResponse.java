/*
 * Parses the "body" field of a JSON response into a typed list using a caller-supplied item
 * parser. An array yields one parsed item per element, a string is added as it is, and an object
 * yields a single item; items the parser returns null for are skipped. The list stays null until
 * initRaw finds a body.
 */
package com.dortefen.certify.util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonListResponse<T> extends JsonResponse implements JsonListParser<T> {

    private ArrayList<T> mList;

    public JsonListResponse(JSONObject jsonObject) {
        super(jsonObject);
    }

    public T getData(int position) {
        // Returns null instead of throwing when the list is unset or position is past its end.
        return null != mList && position < mList.size() ? mList.get(position) : null;
    }

    public ArrayList<T> getData() {
        return mList;
    }

    /**
     * 加载数据
     *
     * @param parser 回调
     */
    @Override
    public void initRaw(JsonItemParser<T> parser) {
        Object body = mObject.opt("body");
        if (null != body) {
            // The list is created as soon as a body exists, so a body present but of no usable
            // type gives an empty list rather than null.
            mList = new ArrayList<>();
            if (body instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) body).length(); i++) {
                    T item = parser.parse(((JSONArray) body).opt(i));
                    if (item != null) {
                        mList.add(item);
                    }
                }
                return;
            }
            if (body instanceof String) {
                // A string body is cast unchecked to T and added without going through the parser.
                mList.add((T) body);
                return;
            }
            // A JSONObject body is treated as a single item; any other body type leaves the list empty.
            if (!(body instanceof JSONObject)) {
                return;
            }
            T item = parser.parse((JSONObject) body);
            if (item != null) {
                mList.add(item);
            }
        }
    }
}
