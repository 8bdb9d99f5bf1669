/*
 * Declares the area database with three entity tables, for AreaBean, SubwayBean and
 * RelationCityBean, at schema version 73. It also declares three abstract DAO getters, which
 * AreaDataBase_Impl implements.
 */
package com.dortefen.database.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.dortefen.database.client.model.AreaBean;
import com.dortefen.database.client.model.RelationCityBean;
import com.dortefen.database.client.model.SubwayBean;
import com.dortefen.database.room.areadbdao.RoomAreaDao;
import com.dortefen.database.room.areadbdao.RoomRelationCityDao;
import com.dortefen.database.room.areadbdao.RoomSubWayDao;

@Database(entities = {AreaBean.class, SubwayBean.class, RelationCityBean.class}, version = 73)
abstract class AreaDataBase extends RoomDatabase {
    public abstract RoomAreaDao areaDao();

    public abstract RoomSubWayDao subWayDao();

    public abstract RoomRelationCityDao relationCityDao();
}
