package com.dortefen.database.room.areadbdao;

import com.dortefen.database.client.model.AreaBean;

import java.util.List;

/**
 * Room DAO of the area table: the areas (districts, business circles) under a city or area.
 */
public abstract class RoomAreaDao {

    public abstract AreaBean getAreaById(String id);

    /**
     * Areas whose parent is pid, in their sort order.
     */
    public abstract List<AreaBean> getAreasByPid(String pid);

    /**
     * Number of areas whose parent is pid.
     */
    public abstract int countChildren(String pid);

    public abstract void insertAreas(List<AreaBean> areas);

    public abstract int deleteAreasByPid(String pid);
}
