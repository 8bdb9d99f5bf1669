/*
 * Put resolver for StorIO SQLite that always applies the passed ContentValues through the
 * UpdateQuery fixed at construction. It never inserts, even when no row matches.
 */
package com.dortefen.rx.database.sqlite.operations.put;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.operations.put.PutResolver;
import com.pushtorefresh.storio.sqlite.operations.put.PutResult;
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery;

public class DefaultSQLiteUpdateResolver extends PutResolver<ContentValues> {

    private UpdateQuery updateQuery;

    public DefaultSQLiteUpdateResolver(UpdateQuery updateQuery) {
        this.updateQuery = updateQuery;
    }

    @NonNull
    @Override
    public PutResult performPut(@NonNull StorIOSQLite storIOSQLite, @NonNull ContentValues contentValues) {
        final StorIOSQLite.Internal internal = storIOSQLite.internal();
        // Zero matching rows still yields an update result, with a count of 0, for the query's
        // table.
        final int numberOfRowsUpdated = internal.update(updateQuery, contentValues);
        return PutResult.newUpdateResult(numberOfRowsUpdated, updateQuery.table());
    }
}
