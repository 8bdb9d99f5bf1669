/*
 * Declares the data database with four entity tables, for CityBean, CityCoordinateBean, IMBean and
 * PromptBean, at schema version 75, versioned independently of AreaDataBase. It also declares four
 * abstract DAO getters, which DataDataBase_Impl implements.
 */
package com.dortefen.database.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.dortefen.database.client.model.CityBean;
import com.dortefen.database.client.model.CityCoordinateBean;
import com.dortefen.database.client.model.IMBean;
import com.dortefen.database.client.model.PromptBean;
import com.dortefen.database.room.datadbdao.RoomCityCoordinateDao;
import com.dortefen.database.room.datadbdao.RoomCityDao;
import com.dortefen.database.room.datadbdao.RoomIMDao;
import com.dortefen.database.room.datadbdao.RoomSuggestDao;

@Database(entities = {CityBean.class, CityCoordinateBean.class, IMBean.class, PromptBean.class}, version = 75)
abstract class DataDataBase extends RoomDatabase {
    public abstract RoomCityDao cityDao();

    public abstract RoomCityCoordinateDao cityCoordinateDao();

    public abstract RoomSuggestDao suggestDao();

    public abstract RoomIMDao imDao();
}
