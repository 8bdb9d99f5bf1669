/*
 * Feeds TribeCommonJumpParser.parse three strings and checks the TribeJumpEntity it returns: a
 * scheme URI, an old pagetrans JSON whose content is itself a JSON string, and a pagetrans JSON
 * whose content does not parse. The URI form takes tradeline and pagetype from its path and flags
 * from its query. The old form still reports tradeline "core". The unparsable content yields null.
 */
package com.dortefen.tribe.platformhybrid.jumpcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A tribe jump given as a wbmain uri or in the old JSON form is parsed into one entity.
 */
@RunWith(RobolectricTestRunner.class)
public class TribeCommonJumpParserTest {

    @Test
    public void parsesWbmainUriAndOldPagetransJson() {
        // The path gives tradeline "core" and pagetype "tribeDetail"; needLogin, ABMark and the
        // URL-decoded params come from the query.
        TribeJumpEntity uriJump = TribeCommonJumpParser.parse(
                "wbmain://jump/core/tribeDetail?needLogin=true&ABMark=m1&params=%7B%22aid%22%3A%2212%22%7D");
        assertFalse(uriJump.getUseOldProtocol());
        assertEquals("core", uriJump.getTradeline());
        assertEquals("tribeDetail", uriJump.getPagetype());
        assertTrue(uriJump.isLogin());
        assertEquals("m1", uriJump.getMark());
        assertEquals("{\"aid\":\"12\"}", uriJump.getParams());
        // Other query keys stay in commonParams as strings, while params is taken out into its own
        // field.
        assertEquals("true", uriJump.getCommonParams().get("needLogin"));
        assertFalse(uriJump.getCommonParams().containsKey("params"));

        // The content value is a JSON string nested inside the outer object, so its quotes are
        // escaped twice in Java.
        TribeJumpEntity jsonJump = TribeCommonJumpParser.parse(
                "{\"action\":\"pagetrans\",\"content\":\"{\\\"pagetype\\\":\\\"livebroadcast\\\",\\\"isfinish\\\":true}\"}");
        assertTrue(jsonJump.getUseOldProtocol());
        assertEquals("core", jsonJump.getTradeline());
        assertEquals("livebroadcast", jsonJump.getPagetype());
        assertTrue(jsonJump.isFinish());
        assertFalse(jsonJump.isLogin());

        // Content that is not JSON makes parse return null instead of an entity.
        assertNull(TribeCommonJumpParser.parse("{\"action\":\"pagetrans\",\"content\":\"not json\"}"));
    }
}
