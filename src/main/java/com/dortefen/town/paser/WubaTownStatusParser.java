/*
 * Turns town api bodies into beans with the lenient opt getters, so missing keys become false or
 * empty strings rather than errors. Only a non-empty body that is not a JSON object throws
 * JSONException. parserTown is shared by the status answer and by each entry of the near list.
 */
package com.dortefen.town.paser;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.town.databean.TownStatusResponse;
import com.dortefen.town.databean.WubaTownWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the town api's answers: {"status":true,"data":{town}} for a town status, and
 * {"towns":[{town}...]} for the towns near a location.
 */
public class WubaTownStatusParser extends AbstractParser<TownStatusResponse> {

    @Override
    public TownStatusResponse parse(String content) throws JSONException {
        TownStatusResponse response = new TownStatusResponse();
        // An empty body gives status false and no data, without parsing.
        if (TextUtils.isEmpty(content)) {
            return response;
        }
        JSONObject json = new JSONObject(content);
        response.status = json.optBoolean("status");
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            response.data = parserTown(data);
        }
        return response;
    }

    /**
     * Every missing key becomes an empty string, never null.
     */
    public static WubaTownWrapper.Town parserTown(JSONObject json) {
        WubaTownWrapper.Town town = new WubaTownWrapper.Town();
        town.town = json.optString("town");
        town.town_id = json.optString("town_id");
        town.othername = json.optString("othername");
        town.province_id = json.optString("province_id");
        town.city_id = json.optString("city_id");
        town.county_id = json.optString("county_id");
        town.dirname = json.optString("dirname");
        town.wbcid = json.optString("wbcid");
        return town;
    }

    public static WubaTownWrapper parseWrapper(String content) throws JSONException {
        WubaTownWrapper wrapper = new WubaTownWrapper();
        if (TextUtils.isEmpty(content)) {
            return wrapper;
        }
        // A body without a towns array yields an empty wrapper.
        JSONArray towns = new JSONObject(content).optJSONArray("towns");
        if (towns != null) {
            for (int i = 0; i < towns.length(); i++) {
                // Entries that are not objects are skipped, so the list may be shorter than the
                // array.
                JSONObject town = towns.optJSONObject(i);
                if (town != null) {
                    wrapper.nearTowns.add(parserTown(town));
                }
            }
        }
        return wrapper;
    }
}
