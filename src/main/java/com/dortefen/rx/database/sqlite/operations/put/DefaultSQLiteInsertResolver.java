/*
 * Put resolver for StorIO SQLite that always inserts the passed ContentValues using the
 * InsertQuery fixed at construction. One resolver instance therefore targets the same table for
 * every put.
 */
package com.dortefen.rx.database.sqlite.operations.put;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.operations.put.PutResolver;
import com.pushtorefresh.storio.sqlite.operations.put.PutResult;
import com.pushtorefresh.storio.sqlite.queries.InsertQuery;

public class DefaultSQLiteInsertResolver extends PutResolver<ContentValues> {

    private InsertQuery insertQuery;

    public DefaultSQLiteInsertResolver(InsertQuery insertQuery) {
        this.insertQuery = insertQuery;
    }

    @NonNull
    @Override
    public PutResult performPut(@NonNull StorIOSQLite storIOSQLite, @NonNull ContentValues contentValues) {
        final StorIOSQLite.Internal internal = storIOSQLite.internal();
        // The returned row id is wrapped into an insert result together with the query's table.
        final long insertId = internal.insert(insertQuery, contentValues);
        return PutResult.newInsertResult(insertId, insertQuery.table());
    }
}
