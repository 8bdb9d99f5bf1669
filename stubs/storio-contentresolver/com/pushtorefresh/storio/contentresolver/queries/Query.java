// Stand-in for StorIO 1.x content-resolver (com.pushtorefresh.storio.contentresolver.queries.Query): a read of a content
// uri (all columns) with a where clause and its arguments.
package com.pushtorefresh.storio.contentresolver.queries;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Holds no column list and no sort order, unlike StorIO's Query, whose builder also takes columns
 * and sortOrder.
 */
public final class Query {

    private final Uri uri;
    private final String where;
    private final List<Object> whereArgs;

    private Query(Builder b) {
        uri = b.uri;
        where = b.where;
        whereArgs = Collections.unmodifiableList(new ArrayList<>(b.whereArgs));
    }

    public static Builder builder() {
        return new Builder();
    }

    public Uri uri() {
        return uri;
    }

    public String where() {
        return where;
    }

    public List<Object> whereArgs() {
        return whereArgs;
    }

    public static final class Builder {
        private Uri uri;
        private String where;
        private final List<Object> whereArgs = new ArrayList<>();

        Builder() {
        }

        public Builder uri(Uri value) {
            uri = value;
            return this;
        }

        public Builder where(String value) {
            where = value;
            return this;
        }

        public Builder whereArgs(Object... values) {
            whereArgs.clear();
            if (values != null) {
                whereArgs.addAll(Arrays.asList(values));
            }
            return this;
        }

        public Query build() {
            if (uri == null) {
                throw new IllegalStateException("Please specify uri");
            }
            if (where == null && !whereArgs.isEmpty()) {
                throw new IllegalStateException("You can not use whereArgs without where clause");
            }
            return new Query(this);
        }
    }
}
