/*
 * Tests the white data saver against an in-memory storage built as a dynamic proxy. A version 3
 * answer must be stored together with its data string, and a later version 2 answer must be
 * refused and leave that data in place.
 */
package com.dortefen.share.minipro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortefen.share.api.IShareStorage;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class WhiteRequestServiceTest {

    private final Map<String, Object> store = new HashMap<>();

    /**
     * The proxy backs only the three storage calls used here with a map; the stored version
     * defaults to -1, so version 3 counts as newer on the first save, and every other method
     * returns null.
     */
    private final IShareStorage storage = (IShareStorage) Proxy.newProxyInstance(
            IShareStorage.class.getClassLoader(), new Class<?>[]{IShareStorage.class}, (p, m, a) -> {
                switch (m.getName()) {
                    case "saveMiniProWhiteData":
                        store.put("data", a[0]);
                        return true;
                    case "saveMiniProWhiteFileVersion":
                        store.put("version", a[0]);
                        return null;
                    case "getMiniProWhiteFileVersion":
                        return store.containsKey("version") ? store.get("version") : -1L;
                    default:
                        return null;
                }
            });

    @Test
    public void newerVersionIsSavedOlderIsIgnored() throws Exception {
        assertTrue(WhiteRequestService.saveWhiteData("{\"version\":3,\"data\":\"[\\\"a\\\"]\"}", storage));
        assertEquals(3L, store.get("version"));
        assertEquals("[\"a\"]", store.get("data"));
        // Version 2 is below the stored 3, so the call returns false and the saved data is still
        // the array holding "a".
        assertFalse(WhiteRequestService.saveWhiteData("{\"version\":2,\"data\":\"[]\"}", storage));
        assertEquals("[\"a\"]", store.get("data"));
    }
}
