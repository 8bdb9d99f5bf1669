/*
 * Stores the current town as plain strings in one private preferences file, with an empty string
 * as each getter's default. setWubaTownSingleData writes a TownStatusResponse as a small JSON
 * text, and getWubaTownSingleData rebuilds it from the same keys, so the two must change together.
 * changeWubaTown writes all town fields in one edit when subscribed and reports the outcome as a
 * Pair.
 */
package com.dortefen.town;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dortefen.model.Pair;
import com.dortefen.town.databean.TownStatusResponse;
import com.dortefen.town.databean.WubaTownBean;
import com.dortefen.town.databean.WubaTownWrapper;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * The town the user is in ("wuba_town" preferences): its id, name, county, the last town status
 * answer, and switching to another town.
 */
public final class TownDataManager {

    /**
     * The file and key names are package-private, so other classes in this package can reach the
     * same entries.
     */
    static final String PREFS = "wuba_town";
    static final String KEY_ID = "town_id";
    static final String KEY_NAME = "town_name";
    static final String KEY_DIRNAME = "town_dirname";
    static final String KEY_PINYIN = "town_pinyin";
    static final String KEY_COUNTY_ID = "town_county_id";
    static final String KEY_ORIGIN_CITY = "town_origin_city_id";
    static final String KEY_STATUS = "town_status";

    private TownDataManager() {
    }

    private static SharedPreferences prefs(Context context) {
        // Every accessor goes through here, so all keys share the one file, opened on the
        // application context.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setWubaTownId(Context context, String id) {
        prefs(context).edit().putString(KEY_ID, id).apply();
    }

    public static String getWubaTownId(Context context) {
        // Returns an empty string, not null, when no town was set.
        return prefs(context).getString(KEY_ID, "");
    }

    public static void setWubaTownName(Context context, String name) {
        prefs(context).edit().putString(KEY_NAME, name).apply();
    }

    public static String getWubaTownName(Context context) {
        return prefs(context).getString(KEY_NAME, "");
    }

    /**
     * Writes the same key that changeWubaTown fills from coutryid.
     */
    public static void setWubaTownCountryId(Context context, String countyId) {
        prefs(context).edit().putString(KEY_COUNTY_ID, countyId).apply();
    }

    /**
     * Keeps the last town status answer.
     */
    public static void setWubaTownSingleData(Context context, TownStatusResponse response) {
        if (response == null) {
            // A null response clears the kept answer, so the getter then returns null.
            prefs(context).edit().remove(KEY_STATUS).apply();
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("status", response.status);
            if (response.data != null) {
                JSONObject data = new JSONObject();
                // JSONObject.put drops a key whose value is null, so a null field is read back by
                // optString as an empty string.
                data.put("town", response.data.town);
                data.put("town_id", response.data.town_id);
                data.put("othername", response.data.othername);
                data.put("province_id", response.data.province_id);
                data.put("city_id", response.data.city_id);
                data.put("county_id", response.data.county_id);
                data.put("dirname", response.data.dirname);
                data.put("wbcid", response.data.wbcid);
                json.put("data", data);
            }
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            prefs(context).edit().putString(KEY_STATUS, json.toString()).apply();
        } catch (JSONException e) {
            // A JSONException from put is rethrown unchecked, so callers need no try.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The kept town status answer, or null.
     */
    public static TownStatusResponse getWubaTownSingleData(Context context) {
        String text = prefs(context).getString(KEY_STATUS, null);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            TownStatusResponse response = new TownStatusResponse();
            // A missing status reads as false.
            response.status = json.optBoolean("status");
            JSONObject data = json.optJSONObject("data");
            // Without a data object the response comes back with data null, so isDataValid is
            // false.
            if (data != null) {
                WubaTownWrapper.Town town = new WubaTownWrapper.Town();
                town.town = data.optString("town");
                town.town_id = data.optString("town_id");
                town.othername = data.optString("othername");
                town.province_id = data.optString("province_id");
                town.city_id = data.optString("city_id");
                town.county_id = data.optString("county_id");
                town.dirname = data.optString("dirname");
                town.wbcid = data.optString("wbcid");
                response.data = town;
            }
            return response;
        } catch (JSONException e) {
            // Text that is not valid JSON also yields null, the same as when no answer was kept.
            return null;
        }
    }

    /**
     * Makes the town the current one. Emits (true, town) once it is stored, (false, town) for a
     * town without id.
     */
    public static Observable<Pair> changeWubaTown(final Context context, final WubaTownBean town) {
        return Observable.create(new Observable.OnSubscribe<Pair>() {
            @Override
            public void call(Subscriber<? super Pair> subscriber) {
                // A town that is null or has an empty id is not stored, and the current town stays
                // as it was.
                boolean ok = town != null && !TextUtils.isEmpty(town.id);
                if (ok) {
                    // One edit, so all six fields are applied together.
                    prefs(context).edit()
                            .putString(KEY_ID, town.id)
                            .putString(KEY_NAME, town.name)
                            .putString(KEY_DIRNAME, town.dirname)
                            .putString(KEY_PINYIN, town.pinyin)
                            .putString(KEY_COUNTY_ID, town.coutryid)
                            .putString(KEY_ORIGIN_CITY, town.originCityId)
                            .apply();
                }
                // The work runs on each subscription, on the subscribing thread. A subscriber that
                // already left gets no events, though the preferences are still written.
                if (!subscriber.isUnsubscribed()) {
                    // Emitted for a failure too, with the flag false and the given town, which may
                    // be null.
                    subscriber.onNext(new Pair<Boolean, WubaTownBean>(ok, town));
                    subscriber.onCompleted();
                }
            }
        });
    }
}
