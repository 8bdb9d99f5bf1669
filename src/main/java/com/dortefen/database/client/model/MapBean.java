package com.dortefen.database.client.model;

import com.dortefen.commons.entity.BaseType;

import java.util.HashMap;

/**
 * One row of a city data update, column name to value (id, name, dirname, pid, proid, tuan, hot,
 * versionname, versiontime, pinyin, sort, capletter). A row whose "op" is "delete" removes the
 * city with that id.
 */
public class MapBean extends HashMap<String, String> implements BaseType {
    private static final long serialVersionUID = 1L;

    public static final String KEY_OP = "op";
    public static final String OP_DELETE = "delete";

    public boolean isDelete() {
        return OP_DELETE.equals(get(KEY_OP));
    }
}
