// Stand-in for StorIO 1.x content-resolver (com.pushtorefresh.storio.contentresolver.queries.UpdateQuery): an update of
// the rows of a content uri that a where clause (with its arguments) selects.
package com.pushtorefresh.storio.contentresolver.queries;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class UpdateQuery {

    private final Uri uri;
    private final String where;
    private final List<Object> whereArgs;

    private UpdateQuery(Uri uri, String where, List<Object> whereArgs) {
        this.uri = uri;
        this.where = where;
        this.whereArgs = Collections.unmodifiableList(new ArrayList<>(whereArgs));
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

        public UpdateQuery build() {
            if (uri == null) {
                throw new IllegalStateException("Please specify uri");
            }
            if (where == null && !whereArgs.isEmpty()) {
                throw new IllegalStateException("You can not use whereArgs without where clause");
            }
            return new UpdateQuery(uri, where, whereArgs);
        }
    }
}
