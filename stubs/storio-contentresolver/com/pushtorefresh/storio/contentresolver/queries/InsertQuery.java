// Stand-in for StorIO 1.x content-resolver (com.pushtorefresh.storio.contentresolver.queries.InsertQuery): an insert
// into a content uri.
package com.pushtorefresh.storio.contentresolver.queries;

import android.net.Uri;

public final class InsertQuery {

    private final Uri uri;

    private InsertQuery(Uri uri) {
        this.uri = uri;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Uri uri() {
        return uri;
    }

    public static final class Builder {
        private Uri uri;

        Builder() {
        }

        public Builder uri(Uri value) {
            uri = value;
            return this;
        }

        public InsertQuery build() {
            if (uri == null) {
                throw new IllegalStateException("Please specify uri");
            }
            return new InsertQuery(uri);
        }
    }
}
