package com.dortefen.database.client.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * A row of the city table of the data database (see DataDataBase_Impl for its columns).
 * isAbroad is not stored: it is set by the code that builds the bean for an abroad city.
 */
@Entity(tableName = "city")
public class CityBean implements Serializable {
    private static final long serialVersionUID = 1L;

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
    @ColumnInfo(name = "proid")
    public String proid;
    @ColumnInfo(name = "tuan")
    public int tuan;
    @ColumnInfo(name = "hot")
    public int hot;
    @ColumnInfo(name = "versionname")
    public String versionname;
    @ColumnInfo(name = "versiontime")
    public String versiontime;
    @ColumnInfo(name = "pinyin")
    public String pinyin;
    @ColumnInfo(name = "sort")
    public int sort;
    @ColumnInfo(name = "capletter")
    public String capletter;
    @Ignore
    public boolean isAbroad;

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

    public String getPinyin() {
        return pinyin;
    }

    public boolean getIsAbroad() {
        return isAbroad;
    }

    public void setIsAbroad(boolean isAbroad) {
        this.isAbroad = isAbroad;
    }
}
