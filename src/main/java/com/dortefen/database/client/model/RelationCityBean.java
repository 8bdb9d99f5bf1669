package com.dortefen.database.client.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Which subway data version a city holds: a row of the relation_city table (see AreaDataBase_Impl).
 */
@Entity(tableName = "relation_city")
public class RelationCityBean {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "id")
    public String id = "";
    @ColumnInfo(name = "cityid")
    public String cityid;
    @ColumnInfo(name = "subway_version")
    public String subwayVersion;
}
