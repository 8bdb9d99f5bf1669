package com.dortefen.database.client.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A subway line or station: a row of the subway table (see AreaDataBase_Impl). Stations point at
 * their line through pid.
 */
@Entity(tableName = "subway")
public class SubwayBean {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "id")
    public String id = "";
    @ColumnInfo(name = "siteid")
    public String siteid;
    @ColumnInfo(name = "pid")
    public String pid;
    @ColumnInfo(name = "name")
    public String name;
    @ColumnInfo(name = "sort")
    public int sort;
}
