package com.dortefen.rn;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** RN maps and arrays (a pay transaction, a user log) as the JSON the native side sends on. */
@RunWith(RobolectricTestRunner.class)
public class JsonConvertTest {

    @Test
    public void numbersInAnArrayKeepTheirFraction() throws Exception {
        JavaOnlyMap transaction = JavaOnlyMap.of("amounts", JavaOnlyArray.of(9.9, 3.0));

        assertEquals("{\"amounts\":[9.9,3]}", JsonConvert.reactToJSON(transaction).toString());
    }
}
