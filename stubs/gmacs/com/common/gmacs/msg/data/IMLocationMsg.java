// Stand-in for the maker's IM SDK (com.common.gmacs.msg.data.IMLocationMsg): the content of a location message:
// coordinates and the address text. JSON: {"longitude": .., "latitude": .., "address": ".."}.
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class IMLocationMsg extends IMMessage {

    public static final String SHOW_TYPE = "location";

    public double mLongitude;
    public double mLatitude;
    public String mAddress;

    public IMLocationMsg() {
        super(SHOW_TYPE);
    }

    @Override
    public void encode(JSONObject json) {
        try {
            json.put("longitude", mLongitude).put("latitude", mLatitude).put("address", mAddress == null ? "" : mAddress);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void decode(JSONObject json) {
        mLongitude = json.optDouble("longitude");
        mLatitude = json.optDouble("latitude");
        mAddress = json.optString("address");
    }

    @Override
    public String getPlainText() {
        return "[位置]";
    }
}
