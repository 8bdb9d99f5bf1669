// Stand-in for StorIO 1.x content-resolver (com.pushtorefresh.storio.contentresolver.operations.put.PutResolver): how one
// object is put (inserted or updated) through a StorIOContentResolver.
package com.pushtorefresh.storio.contentresolver.operations.put;

import com.pushtorefresh.storio.contentresolver.StorIOContentResolver;

public abstract class PutResolver<T> {

    public abstract PutResult performPut(StorIOContentResolver storIOContentResolver, T object);
}
