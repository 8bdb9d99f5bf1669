package com.dortefen.frame.parse.ctrl;

import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

/**
 * Robolectric's close of a file descriptor reaches into java.io.FileDescriptor, which the test JVM
 * does not open (no --add-opens java.base/java.io): the call screen closes its ring file's
 * descriptor, so here closing leaves the test file open instead of failing.
 */
@Implements(ParcelFileDescriptor.class)
public class ShadowRingFileDescriptor extends ShadowParcelFileDescriptor {
    @Implementation
    @Override
    protected void close() {
    }
}
