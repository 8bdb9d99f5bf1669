package com.dortefen.car.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Locale;

/**
 * Guards MapUtils.getDist against the default locale: under German, which writes decimals with a
 * comma, 1500 must still come out as "1.5km".
 */
public class MapUtilsTest {

    @Test
    public void aDistanceIsWrittenOnAPhoneSetToGerman() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("1.5km", MapUtils.getDist(1500));
        } finally {
            // Restored in finally so a failed assertion cannot leave later tests running under the
            // German locale.
            Locale.setDefault(before);
        }
    }
}
