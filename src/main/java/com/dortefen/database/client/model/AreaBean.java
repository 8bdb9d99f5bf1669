package com.dortefen.database.client.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * A row of the area table of the area database (see AreaDataBase_Impl). haschild is not stored:
 * pickers set it when they know whether the area has sub-areas.
 */
@Entity(tableName = "area")
public class AreaBean implements Serializable {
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
    @ColumnInfo(name = "pinyin")
    public String pinyin;
    @ColumnInfo(name = "proid")
    public int proid;
    @ColumnInfo(name = "hot")
    public int hot;
    @ColumnInfo(name = "sort")
    public int sort;
    @Ignore
    private boolean haschild = true;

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

    public String getPid() {
        return pid;
    }

    public boolean isHaschild() {
        return haschild;
    }

    public void setHaschild(boolean haschild) {
        this.haschild = haschild;
    }
}
