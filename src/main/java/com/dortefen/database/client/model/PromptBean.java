package com.dortefen.database.client.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * A search suggestion: a row of the suggest table (see DataDataBase_Impl), keyed by id and key.
 * tags is not stored; it comes with suggestions read from the network.
 */
@Entity(tableName = "suggest", primaryKeys = {"suggest_id", "suggest_key"})
public class PromptBean {
    @NonNull
    @ColumnInfo(name = "suggest_id")
    public String id = "";
    @NonNull
    @ColumnInfo(name = "suggest_key")
    public String key = "";
    @ColumnInfo(name = "suggest_count")
    public String count;
    @ColumnInfo(name = "suggest_pinyin")
    public String pinyin;
    @androidx.room.Ignore
    public String tags;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
