// Stand-in for StorIO 1.x content-resolver (com.pushtorefresh.storio.contentresolver.operations.put.PutResult): what a
// put did: the uri it inserted, or the number of rows it updated, and the uri it affected.
package com.pushtorefresh.storio.contentresolver.operations.put;

import android.net.Uri;

public final class PutResult {

    private final Uri insertedUri;
    private final Integer numberOfRowsUpdated;
    private final Uri affectedUri;

    private PutResult(Uri insertedUri, Integer numberOfRowsUpdated, Uri affectedUri) {
        this.insertedUri = insertedUri;
        this.numberOfRowsUpdated = numberOfRowsUpdated;
        this.affectedUri = affectedUri;
    }

    public static PutResult newInsertResult(Uri insertedUri, Uri affectedUri) {
        return new PutResult(insertedUri, null, affectedUri);
    }

    public static PutResult newUpdateResult(int numberOfRowsUpdated, Uri affectedUri) {
        if (numberOfRowsUpdated < 0) {
            throw new IllegalArgumentException("Number of rows updated must be >= 0, but was: " + numberOfRowsUpdated);
        }
        return new PutResult(null, numberOfRowsUpdated, affectedUri);
    }

    public boolean wasInserted() {
        return numberOfRowsUpdated == null;
    }

    public Uri insertedUri() {
        return insertedUri;
    }

    public Integer numberOfRowsUpdated() {
        return numberOfRowsUpdated;
    }

    public Uri affectedUri() {
        return affectedUri;
    }

    @Override
    public String toString() {
        return "PutResult{insertedUri=" + insertedUri + ", numberOfRowsUpdated=" + numberOfRowsUpdated
                + ", affectedUri=" + affectedUri + "}";
    }
}
