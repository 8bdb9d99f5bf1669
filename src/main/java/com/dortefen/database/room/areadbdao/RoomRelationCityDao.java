package com.dortefen.database.room.areadbdao;

import com.dortefen.database.client.model.RelationCityBean;

/**
 * Room DAO of the relation_city table: the subway data version each city holds.
 */
public abstract class RoomRelationCityDao {

    public abstract RelationCityBean getByCityId(String cityId);

    public abstract void insert(RelationCityBean bean);
}
