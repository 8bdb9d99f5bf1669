package com.dortefen.database.room.datadbdao;

import com.dortefen.database.client.model.IMBean;

/**
 * Room DAO of the im table: contents stored under a key.
 */
public abstract class RoomIMDao {

    public abstract IMBean getByKey(String key);

    public abstract void insert(IMBean bean);
}
