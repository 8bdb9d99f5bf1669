package com.dortefen.town.databean;

import android.text.TextUtils;

import com.dortefen.database.client.model.TownBean;

/**
 * Turns the town records of the database and the town api into the picker's and the switcher's
 * beans.
 */
public final class TownConverter {

    private TownConverter() {
    }

    /**
     * A picker item, or null when the name or id is missing.
     */
    public static TownNormalItem newTown(String name, String id, String provinceId, String cityId, String countyId,
                                         String othername, String pinyin, String dirname, String wbcid) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id)) {
            return null;
        }
        TownNormalItem item = new TownNormalItem();
        item.name = name;
        item.id = id;
        item.provinceid = provinceId;
        item.cityid = cityId;
        item.countyid = countyId;
        item.othername = othername;
        item.pinyin = pinyin;
        item.dirname = dirname;
        item.wbcid = wbcid;
        return item;
    }

    /**
     * True for an item of a real town: it has an id and belongs to a county.
     */
    public static boolean isTown(TownNormalItem item) {
        return item != null && !TextUtils.isEmpty(item.id) && !TextUtils.isEmpty(item.countyid);
    }

    public static WubaTownBean convert(TownNormalItem item) {
        if (item == null) {
            return null;
        }
        WubaTownBean bean = new WubaTownBean();
        bean.id = item.id;
        bean.name = item.getDisplayName();
        bean.dirname = item.dirname;
        bean.pinyin = item.pinyin;
        bean.coutryid = item.countyid;
        return bean;
    }

    public static WubaTownBean convert(TownBean town) {
        if (town == null || TextUtils.isEmpty(town.id)) {
            return null;
        }
        WubaTownBean bean = new WubaTownBean();
        bean.id = town.id;
        bean.name = TextUtils.isEmpty(town.othername) ? town.name : town.othername;
        bean.dirname = town.dirname;
        bean.pinyin = town.pinyin;
        bean.coutryid = town.countyid;
        return bean;
    }
}
