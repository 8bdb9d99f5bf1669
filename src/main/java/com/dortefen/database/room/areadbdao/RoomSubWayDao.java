package com.dortefen.database.room.areadbdao;

import com.dortefen.database.client.model.SubwayBean;

import java.util.List;

/**
 * Room DAO of the subway table: lines of a city (pid = city id) and stations of a line.
 */
public abstract class RoomSubWayDao {

    public abstract List<SubwayBean> getSubwaysByPid(String pid);

    public abstract void insertSubways(List<SubwayBean> subways);
}
