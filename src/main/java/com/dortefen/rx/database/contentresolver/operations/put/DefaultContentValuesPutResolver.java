/*
 * Put resolver for StorIO's content resolver that either inserts or updates, depending on whether
 * matching rows exist. performPut first queries with the UpdateQuery's uri, where clause and
 * arguments. If no rows come back, it inserts the values at that uri; if any rows match, it runs
 * the UpdateQuery itself.
 */
package com.dortefen.rx.database.contentresolver.operations.put;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.pushtorefresh.storio.contentresolver.StorIOContentResolver;
import com.pushtorefresh.storio.contentresolver.operations.put.PutResolver;
import com.pushtorefresh.storio.contentresolver.operations.put.PutResult;
import com.pushtorefresh.storio.contentresolver.queries.InsertQuery;
import com.pushtorefresh.storio.contentresolver.queries.Query;
import com.pushtorefresh.storio.contentresolver.queries.UpdateQuery;
import com.pushtorefresh.storio.internal.InternalQueries;

public class DefaultContentValuesPutResolver extends PutResolver<ContentValues> {

    /**
     * Supplies the uri, selection and arguments for both the existence check and the update.
     */
    private UpdateQuery updateQuery;

    public DefaultContentValuesPutResolver(UpdateQuery updateQuery) {
        this.updateQuery = updateQuery;
    }

    @NonNull
    @Override
    public PutResult performPut(@NonNull StorIOContentResolver storIOContentResolver, @NonNull ContentValues contentValues) {
        final Query query = Query.builder().uri(updateQuery.uri())
                .where(InternalQueries.nullableString(updateQuery.where()))
                .whereArgs((Object[]) InternalQueries.nullableArrayOfStrings(updateQuery.whereArgs()))
                .build();

        StorIOContentResolver.Internal internal = storIOContentResolver.internal();

        final Cursor cursor = internal.query(query);

        try {
            // Example: a where clause "id = ?" with argument "5" and no such row inserts the
            // values as a new row. If rows do match, every matching row is updated and the count
            // is returned.
            if (cursor.getCount() == 0) {
                final InsertQuery insertQuery = InsertQuery.builder()
                        .uri(updateQuery.uri())
                        .build();

                final Uri insertedUri = internal.insert(insertQuery, contentValues);
                return PutResult.newInsertResult(insertedUri, insertQuery.uri());
            } else {
                final int updateCount = internal.update(updateQuery, contentValues);
                return PutResult.newUpdateResult(updateCount, updateQuery.uri());
            }
        } finally {
            // The cursor is closed on every path, including when the insert or the update throws.
            cursor.close();
        }
    }
}
