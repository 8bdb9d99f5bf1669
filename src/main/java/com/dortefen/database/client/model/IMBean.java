package com.dortefen.database.client.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A row of the im table (see DataDataBase_Impl): a content stored under a key.
 */
@Entity(tableName = "im")
public class IMBean {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "im_id")
    public String id = "";
    @ColumnInfo(name = "im_key")
    public String key;
    @ColumnInfo(name = "im_content")
    public String content;
}
