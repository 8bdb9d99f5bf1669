/*
 * Parses a message payload into rich text: pares reads the "richtext_format" object, keeps its
 * richtext string and turns each entry of its "format" array into a Format record. Any missing
 * piece yields null rather than a partial object.
 */
package com.dortefen.imsg.chat.bean;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IMRichText {

    public String richtext;
    public ArrayList<Format> formats;

    public static class Format{
        public String action_code;
        public String linktext;
        public int bold;
        public String url;
        public String color;
        public String extend;
    }

    /**
     * Returns null for an empty string, invalid JSON, a missing "richtext_format" object, a
     * missing or empty "format" array, or an entry that is not an object. For example,
     * {"richtext_format":{"richtext":"hi","format":[]}} gives null even though richtext is set.
     */
    public static IMRichText pares (String dataStr){
        if(TextUtils.isEmpty(dataStr)){
            return null;
        }
        try {
            JSONObject object = new JSONObject(dataStr);
            JSONObject richText_object = object.optJSONObject("richtext_format");
            if(richText_object == null){
                return null;
            }
            IMRichText imRichText = new IMRichText();
            imRichText.richtext = richText_object.optString("richtext");
            JSONArray formatArray = richText_object.optJSONArray("format");
            if(formatArray == null || formatArray.length() == 0 ){
                return null;
            }else{
                if(formatArray != null && formatArray.length() > 0){
                    ArrayList<Format> formats = new ArrayList<>();
                    int arrSize = formatArray.length();
                    for (int i = 0; i < arrSize; i++) {
                        JSONObject json = formatArray.getJSONObject(i);
                        Format format = new Format();
                        format.action_code = json.optString("action_code");
                        format.linktext = json.optString("linktext");
                        format.url= json.optString("url");
                        format.color = json.optString("color");
                        format.extend = json.optString("extend");
                        // optInt gives 0 when "bold" is absent or not numeric, and optString gives
                        // an empty string for absent keys.
                        format.bold = json.optInt("bold");
                        formats.add(format);
                    }
                    imRichText.formats = formats;
                }
            }
            return imRichText;
        } catch (Exception e) {

            return null;
        }
    }

}
