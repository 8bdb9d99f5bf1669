package com.dortefen.location;

import com.dortefen.walle.ext.location.ILocation.WubaLocation;

/**
 * Told the result of one device location attempt: the coordinates (and address), or null when
 * no fix was had.
 */
public interface LocationFinishedListener {
    void onLocationGeted(WubaLocation location);
}
