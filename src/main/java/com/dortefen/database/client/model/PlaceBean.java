/*
 * Not an entity itself: Room takes its annotated fields into each subclass entity, so a column
 * added here appears in both the area and the city table.
 */
package com.dortefen.database.client.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * The columns that the rows of the area table ({@link AreaBean}) and of the city table
 * ({@link CityBean}) share.
 */
public class PlaceBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The non-null primary key starts as an empty string so a new bean never holds null.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "id")
    public String id = "";
    @ColumnInfo(name = "name")
    public String name;
    @ColumnInfo(name = "dirname")
    public String dirname;
    @ColumnInfo(name = "pid")
    public String pid;
    @ColumnInfo(name = "pinyin")
    public String pinyin;
    /**
     * hot and sort are ints that default to 0 when not set.
     */
    @ColumnInfo(name = "hot")
    public int hot;
    @ColumnInfo(name = "sort")
    public int sort;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDirname() {
        return dirname;
    }

    public void setDirname(String dirname) {
        this.dirname = dirname;
    }

    /**
     * pid and pinyin are written through their public fields.
     */
    public String getPid() {
        return pid;
    }

    public String getPinyin() {
        return pinyin;
    }
}
