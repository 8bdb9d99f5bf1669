/*
 * Room entity mapping each field to a column of city_coordinate; the getters and setters only pass
 * the public fields through.
 */
package com.dortefen.database.client.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The centre point of a city: a row of the city_coordinate table (see DataDataBase_Impl).
 */
@Entity(tableName = "city_coordinate")
public class CityCoordinateBean {
    /**
     * Room needs a non-null primary key, so id starts as an empty string rather than null.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "id")
    public String id = "";
    @ColumnInfo(name = "cityid")
    public String cityid;
    /**
     * The coordinates are stored as text; a reader must parse them to numbers itself.
     */
    @ColumnInfo(name = "lat")
    public String lat;
    @ColumnInfo(name = "lon")
    public String lon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }
}
