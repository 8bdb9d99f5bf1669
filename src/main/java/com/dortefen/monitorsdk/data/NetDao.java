/*
 * Declares the store of recorded HTTP calls: one insert, live queries by protocol, url text or id,
 * and deletion of one call or of all of them.
 */
package com.dortefen.monitorsdk.data;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Access to the recorded calls, newest first.
 */
public interface NetDao {
    long insert(NetData data);

    LiveData<List<NetData>> getAll();

    LiveData<List<NetData>> getByHttps(boolean isHttps);

    LiveData<List<NetData>> filterByUrl(String text);

    LiveData<List<NetData>> filterByUrl(String text, boolean isHttps);

    LiveData<NetData> queryById(long id);

    void delete(NetData data);

    void deleteAll();
}
