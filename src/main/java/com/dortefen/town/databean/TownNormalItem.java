package com.dortefen.town.databean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A town as the city picker lists it: ids of the town and of its province, city and county, its
 * names, pinyin, dirname, the site city id (wbcid), and whether it came from the device location.
 */
public class TownNormalItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String othername;
    public String provinceid;
    public String cityid;
    public String countyid;
    public String pinyin;
    public String dirname;
    public String wbcid;
    public boolean isGpsRecord;

    /**
     * The other name when there is one, else the name.
     */
    public String getDisplayName() {
        return TextUtils.isEmpty(othername) ? name : othername;
    }
}
