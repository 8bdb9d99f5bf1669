/*
 * Turns the cached abroad city json into a flat row list for a sectioned grid. For each country
 * object it appends a country row, then packs that country's cities into rows of three, filled
 * left to right. Missing or non-object entries are skipped and absent strings become empty text.
 * Only malformed top-level json throws JSONException. The raw content is kept on the result.
 */
package com.dortefen.international.parser;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.database.client.model.CityBean;
import com.dortefen.international.bean.AbroadCityBean;
import com.dortefen.international.bean.AbroadCityDataBean;
import com.dortefen.international.bean.AbroadCountryBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 海外城市 json：{"code":"000000","version":..,"data":[{"country","countryCN",
 * "cities":[{"id","name","dirname","pinyin"}]}]}，每个国家一行，其城市每三个一行
 */
public class AbroadCityListPaser extends AbstractParser<AbroadCityDataBean> {

    @Override
    public AbroadCityDataBean parse(String content) throws JSONException {
        AbroadCityDataBean bean = new AbroadCityDataBean();
        // Empty or null content gives an empty bean without throwing.
        if (TextUtils.isEmpty(content)) {
            return bean;
        }
        JSONObject json = new JSONObject(content);
        bean.json = content;
        bean.code = json.optString("code");
        bean.version = json.optString("version");
        JSONArray countries = json.optJSONArray("data");
        for (int i = 0; countries != null && i < countries.length(); i++) {
            JSONObject countryJson = countries.optJSONObject(i);
            if (countryJson == null) {
                continue;
            }
            AbroadCountryBean country = new AbroadCountryBean();
            country.country = countryJson.optString("country");
            country.countryCN = countryJson.optString("countryCN");
            bean.listBeans.add(country);
            JSONArray cities = countryJson.optJSONArray("cities");
            // The current partial row, reset for each country, so cities of different countries
            // never share a row.
            AbroadCityBean row = null;
            for (int j = 0; cities != null && j < cities.length(); j++) {
                JSONObject cityJson = cities.optJSONObject(j);
                if (cityJson == null) {
                    continue;
                }
                CityBean city = new CityBean();
                city.id = cityJson.optString("id");
                city.name = cityJson.optString("name");
                city.dirname = cityJson.optString("dirname");
                city.pinyin = cityJson.optString("pinyin");
                // Every city parsed here is marked as abroad.
                city.isAbroad = true;
                // A row is added as soon as its first city arrives, so a trailing row with one or
                // two cities is still listed.
                if (row == null) {
                    row = new AbroadCityBean();
                    bean.listBeans.add(row);
                }
                // For five cities A to E: A goes left, B middle, C right, and the row closes; D
                // and E then fill the left and middle of a new row, leaving its right null.
                if (row.left == null) {
                    row.left = city;
                } else if (row.middle == null) {
                    row.middle = city;
                } else {
                    row.right = city;
                    row = null;
                }
            }
        }
        return bean;
    }
}
