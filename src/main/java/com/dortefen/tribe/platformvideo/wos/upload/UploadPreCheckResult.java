/*
 * Turns a JSON pre-check response into public fields. The status code and message come from the
 * top level. From the "data" object it reads a hit flag, a session, a slice size, a URL and a list
 * of parts, each with an offset, a length and a hash string. Missing keys fall back to the
 * defaults of the optInt and optString calls.
 */
package com.dortefen.tribe.platformvideo.wos.upload;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadPreCheckResult {

    public final int code;
    public final String message;
    public int allhit;
    public String session;
    public int slice_size;
    public String url;
    public ArrayList<UploadPart> uploadparts;


    public UploadPreCheckResult(JSONObject response) {
        // -1 is used when "code" is absent or cannot be read as a number, so a missing code never
        // reads as 0.
        code = response.optInt("code", -1);
        message = response.optString("message");
        final JSONObject data = response.optJSONObject("data");
        // With no data object, session, url and uploadparts stay null and slice_size stays 0, so
        // callers must check uploadparts for null.
        if (data == null) {
            allhit = 0;
            return;
        }
        allhit = data.optInt("allhit");
        session = data.optString("session");
        slice_size = data.optInt("slice_size");
        url = data.optString("url");
        // The list is created before the array is checked, so when data exists but "uploadparts"
        // is missing or empty, the field is an empty list rather than null.
        uploadparts = new ArrayList<>();
        JSONArray partsArray = data.optJSONArray("uploadparts");

        if (partsArray == null || partsArray.length() == 0) {
            return;
        }
        final int length = partsArray.length();
        for (int i = 0; i < length; i++) {
            final JSONObject object = partsArray.optJSONObject(i);

            UploadPart part = new UploadPart();
            part.offset = object.optInt("offset");
            part.datalen = object.optInt("datalen");
            part.datasha = object.optString("datasha");
            uploadparts.add(part);
        }
    }


    @NonNull
    @Override
    public String toString() {
        // uploadparts goes through String.valueOf, so a null list prints as "null".
        return "UploadPreCheckResult={" +
                "'code':" + code +
                "'message':" + message +
                "'allhit':" + allhit +
                "'session':" + session +
                "'slice_size':" + slice_size +
                "'uploadparts':" + String.valueOf(uploadparts);
    }

    public static class UploadPart {

        public int offset;
        public int datalen;
        public String datasha;
    }

}
