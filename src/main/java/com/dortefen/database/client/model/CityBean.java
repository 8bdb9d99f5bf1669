package com.dortefen.database.client.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;

/**
 * A row of the city table of the data database (see DataDataBase_Impl for its columns).
 * isAbroad is not stored: it is set by the code that builds the bean for an abroad city.
 */
@Entity(tableName = "city")
public class CityBean extends PlaceBean {
    private static final long serialVersionUID = 1L;

    @ColumnInfo(name = "proid")
    public String proid;
    @ColumnInfo(name = "tuan")
    public int tuan;
    @ColumnInfo(name = "versionname")
    public String versionname;
    @ColumnInfo(name = "versiontime")
    public String versiontime;
    @ColumnInfo(name = "capletter")
    public String capletter;
    @Ignore
    public boolean isAbroad;

    public boolean getIsAbroad() {
        return isAbroad;
    }

    public void setIsAbroad(boolean isAbroad) {
        this.isAbroad = isAbroad;
    }
}
