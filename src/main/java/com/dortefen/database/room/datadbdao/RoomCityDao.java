package com.dortefen.database.room.datadbdao;

import com.dortefen.database.client.model.CityBean;

import java.util.List;

/**
 * Room DAO of the city table (no annotation processor runs; RoomCityDao_Impl is written by hand
 * in the generated style).
 */
public abstract class RoomCityDao {

    public abstract int getCountCity();

    /**
     * All cities ordered by pinyin.
     */
    public abstract List<CityBean> getAllCity();

    /**
     * Hot cities (hot = 1) in their sort order.
     */
    public abstract List<CityBean> getHotCity();

    public abstract CityBean getCityById(String id);

    public abstract CityBean getCityByDirname(String dirname);

    /**
     * Cities whose name, pinyin or dirname contains the text, ordered by pinyin.
     */
    public abstract List<CityBean> searchCity(String text);

    public abstract void insertCities(List<CityBean> cities);

    public abstract int deleteCityById(String id);
}
