// Stand-in for StorIO 1.x content-resolver (com.pushtorefresh.storio.contentresolver.StorIOContentResolver): runs
// queries, inserts and updates on Android's ContentResolver.
package com.pushtorefresh.storio.contentresolver;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.pushtorefresh.storio.StorIOException;
import com.pushtorefresh.storio.contentresolver.queries.InsertQuery;
import com.pushtorefresh.storio.contentresolver.queries.Query;
import com.pushtorefresh.storio.contentresolver.queries.UpdateQuery;
import com.pushtorefresh.storio.internal.InternalQueries;

/**
 * Exposes only internal() and builder(), unlike StorIO, whose resolver also offers get, put and
 * delete operations and observation of uri changes.
 */
public abstract class StorIOContentResolver {

    public abstract Internal internal();

    public static Builder builder() {
        return new Builder();
    }

    /** The low-level operations, as the put resolvers call them. */
    public abstract static class Internal {

        public abstract Cursor query(Query query);

        public abstract Uri insert(InsertQuery insertQuery, ContentValues contentValues);

        public abstract int update(UpdateQuery updateQuery, ContentValues contentValues);
    }

    public static final class Builder {
        private ContentResolver contentResolver;

        Builder() {
        }

        public Builder contentResolver(ContentResolver resolver) {
            contentResolver = resolver;
            return this;
        }

        public StorIOContentResolver build() {
            if (contentResolver == null) {
                throw new IllegalStateException("Please specify content resolver");
            }
            final ContentResolver resolver = contentResolver;
            final Internal internal = new Internal() {
                @Override
                public Cursor query(Query query) {
                    // Asks for all columns and the provider's default order by passing null
                    // projection and sort order, as this stub's Query has neither.
                    Cursor cursor = resolver.query(query.uri(), null,
                            InternalQueries.nullableString(query.where()),
                            InternalQueries.nullableArrayOfStrings(query.whereArgs()), null);
                    if (cursor == null) {
                        throw new StorIOException("Cursor returned by content provider is null");
                    }
                    return cursor;
                }

                @Override
                public Uri insert(InsertQuery insertQuery, ContentValues contentValues) {
                    return resolver.insert(insertQuery.uri(), contentValues);
                }

                @Override
                public int update(UpdateQuery updateQuery, ContentValues contentValues) {
                    return resolver.update(updateQuery.uri(), contentValues,
                            InternalQueries.nullableString(updateQuery.where()),
                            InternalQueries.nullableArrayOfStrings(updateQuery.whereArgs()));
                }
            };
            return new StorIOContentResolver() {
                @Override
                public Internal internal() {
                    return internal;
                }
            };
        }
    }
}
