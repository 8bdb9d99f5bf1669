package com.dortefen.town.databean;

import android.text.TextUtils;

import com.dortefen.commons.entity.BaseType;

/**
 * Whether a location is in a town: status, and the town when it is.
 */
public class TownStatusResponse implements BaseType {

    public boolean status;
    public WubaTownWrapper.Town data;

    /**
     * True when the answer names a town (an id and a name).
     */
    public boolean isDataValid() {
        return data != null && !TextUtils.isEmpty(data.town_id) && !TextUtils.isEmpty(data.town);
    }
}
