/*
 * Builds a PublishData around a JSON object holding a title, wraps it in a PublishRnData, and
 * parses its toString output back as JSON. This checks that the object is written under
 * publishData.jsonObj as nested JSON, with its title readable as "hello".
 */
package com.dortefen.tribe.floatwindow.window.upload.bean;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The publish data as text carries the post's own JSON fields. */
@RunWith(RobolectricTestRunner.class)
public class PublishRnDataTest {

    @Test
    public void jsonObjectIsWrittenAsItsContent() throws Exception {
        PublishData publishData = new PublishData(new JSONObject().put("title", "hello"), "", null, null, null);

        JSONObject text = new JSONObject(new PublishRnData(null, publishData).toString());

        assertEquals("hello", text.getJSONObject("publishData").getJSONObject("jsonObj").getString("title"));
    }
}
