package com.dortefen.database.client;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dortefen.database.client.model.ADBean;
import com.dortefen.database.client.model.Ad;

import java.util.ArrayList;

/**
 * Stored ads in the ad table: one row per ad, with the type (launch/banner), version and city of
 * its group.
 */
public class ADDAO extends UserActionDAO {

    static final String PATH = "ad";

    ADDAO(Context context) {
        super(context);
    }

    /**
     * The stored versions for the city: [0] banner ads, [1] launch (screen) ads; "" when none.
     */
    public String[] getAdVersion(String city) {
        return new String[]{version(ADBean.TYPE_BANNER, city), version(ADBean.TYPE_LAUNCH, city)};
    }

    /**
     * The version of the stored launch ads whatever their city; "" when none.
     */
    public String getLaunchAdVersion() {
        return version(ADBean.TYPE_LAUNCH, null);
    }

    /**
     * Picture urls of the ads stored with that version; null when there are none.
     */
    public ArrayList<String> getAdUrl(String version) {
        Cursor c = resolver().query(uri(PATH), new String[]{"img_url"}, "version = ?",
                new String[]{version == null ? "" : version}, "id");
        ArrayList<String> urls = new ArrayList<String>();
        try {
            while (c != null && c.moveToNext()) {
                String url = c.getString(0);
                if (url != null && url.length() > 0) {
                    urls.add(url);
                }
            }
        } finally {
            close(c);
        }
        return urls.isEmpty() ? null : urls;
    }

    /**
     * Replaces the stored ads of each group in the answer.
     */
    public void saveAd(ADBean bean) {
        if (bean == null) {
            return;
        }
        saveGroup(bean.getLaunchAds());
        saveGroup(bean.getBannerAds());
    }

    private void saveGroup(ADBean.AdGroup group) {
        if (group == null) {
            return;
        }
        resolver().delete(uri(PATH), "type = ?", new String[]{group.getType()});
        for (Ad ad : group.getAds()) {
            ContentValues values = new ContentValues();
            values.put("type", group.getType());
            values.put("version", group.getVersion());
            values.put("city", group.getCity());
            values.put("adid", ad.getAdid());
            values.put("img_url", ad.getImage_url());
            values.put("text", ad.getText());
            values.put("content", ad.getContent());
            values.put("template", ad.getTemplate());
            values.put("pos", ad.getPos());
            values.put("begin_date", ad.getBegin_date());
            values.put("end_date", ad.getEnd_date());
            values.put("statistics", ad.getStatistics());
            values.put("pvid", ad.getPvid());
            resolver().insert(uri(PATH), values);
        }
    }

    private String version(String type, String city) {
        Cursor c = city == null
                ? resolver().query(uri(PATH), new String[]{"version"}, "type = ?", new String[]{type}, "id DESC")
                : resolver().query(uri(PATH), new String[]{"version"}, "type = ? AND city = ?", new String[]{type, city}, "id DESC");
        try {
            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                return c.getString(0);
            }
            return "";
        } finally {
            close(c);
        }
    }
}
