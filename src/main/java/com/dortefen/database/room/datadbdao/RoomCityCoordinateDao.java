/*
 * Declares the city_coordinate operations: one coordinate row looked up by city id, and a batch of
 * rows stored.
 */
package com.dortefen.database.room.datadbdao;

import com.dortefen.database.client.model.CityCoordinateBean;

import java.util.List;

/**
 * Room DAO of the city_coordinate table.
 */
public abstract class RoomCityCoordinateDao {

    public abstract CityCoordinateBean getCoordinateByCityId(String cityId);

    public abstract void insertCoordinates(List<CityCoordinateBean> coordinates);
}
