/*
 * Wraps a list of TownNormalItem entries behind a getter and setter.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;
import com.dortefen.town.databean.TownNormalItem;
import java.util.List;

/**
 * Towns the user visited recently (from the server).
 */
public class RecentTownsBean implements BaseType {
    /**
     * Null until set; the setter stores the given list without copying it.
     */
    private List<TownNormalItem> recentTowns;

    public List<TownNormalItem> getRecentTowns() {
        return recentTowns;
    }

    public void setRecentTowns(List<TownNormalItem> recentTowns) {
        this.recentTowns = recentTowns;
    }
}
