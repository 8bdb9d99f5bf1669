/*
 * Delete resolver for StorIO SQLite that runs the given DeleteQuery directly and reports how many
 * rows were removed, tagged with the query's table.
 */
package com.dortefen.rx.database.sqlite.operations.delete;

import androidx.annotation.NonNull;

import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.operations.delete.DeleteResolver;
import com.pushtorefresh.storio.sqlite.operations.delete.DeleteResult;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;

public class DefaultSQLiteDeleteByQueryResolver extends DeleteResolver<DeleteQuery> {

    @NonNull
    @Override
    public DeleteResult performDelete(@NonNull StorIOSQLite storIOSQLite, @NonNull DeleteQuery deleteQuery) {
        final StorIOSQLite.Internal internal = storIOSQLite.internal();
        // The count comes straight from the internal delete, so a query with no matching rows
        // gives a result of zero.
        final int numberOfDeletedRows = internal.delete(deleteQuery);
        return DeleteResult.newInstance(numberOfDeletedRows, deleteQuery.table());
    }
}
