package com.dortefen.tribe.publish.media;

import android.net.Uri;

/**
 * Hears that the device's media (pictures, videos) changed, so a picker can reload; true when the
 * change has been handled and others need not hear it.
 */
public interface OnMediaChangeListener {
    boolean onChange(boolean selfChange, Uri uri);
}
