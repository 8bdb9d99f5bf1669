package com.dortefen.database.room.towndbdao;

import com.dortefen.database.client.model.TownTableVersionBean;

import java.util.List;

/**
 * Room DAO of the town_version table (data version of each town table).
 */
public abstract class RoomTownTableVersionDao {

    /**
     * Sets the version of the named table; returns the number of rows changed.
     */
    public abstract int updateTownTableVersion(String tableName, String version);

    public abstract List<TownTableVersionBean> getTownTableVersions();
}
